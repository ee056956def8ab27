package com.sollario.timessdk.ui.fragment.reader.popover

import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import com.sollario.reader_sdk.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateImage
import com.sollario.timessdk.SdkManagerInstance

open class FragmentImage : FragmentImageAbstract<TemplateImage>() {
    protected open var mEditionGuid: String? = null

    override fun setupArguments(bundle: Bundle?) {
        super.setupArguments(bundle)
        // Read under the key "arg_edition_id"; a null bundle leaves it null, and it is passed on
        // unchanged to shouldUseLowResImages and checkAsset.
        this.mEditionGuid = bundle?.getString("arg_edition_id")
    }

    override fun loadContent() {
        try {
            if (this.mContent != null) {
                if (this.mImageTitle != null) {
                    var name: String? = this.mContent?.displayName
                    var visibility = View.VISIBLE
                    // A null or empty display name hides the title rather than leaving a blank
                    // line.
                    if (TextUtils.isEmpty(name)) {
                        visibility = View.GONE
                        name = ""
                    }
                    this.mImageTitle!!.text = name
                    this.mImageTitle!!.visibility = visibility
                }
                if (this.mImageDescription != null) {
                    var text: String? = ""
                    if (!TextUtils.isEmpty(this.mContent?.imageCopyright)) {
                        text = this.mContent?.imageCopyright
                    }
                    this.mImageDescription!!.text = text
                    this.mImageDescription!!.movementMethod = LinkMovementMethod.getInstance()
                }
                if (this.mImageView != null) {
                    // Stays false when no SDK instance exists.
                    var useLowRes = false
                    val instance = SdkManagerInstance.getInstance()
                    if (instance != null) {
                        useLowRes = instance.shouldUseLowResImages(this.mEditionGuid)
                    }
                    val imagePath = SdkManagerInstance.getInstance()?.checkAsset(
                        useLowRes,
                        this.mContent?.image,
                        this.mContent?.imageSmall,
                        this.mEditionGuid
                    )
                    // A null or empty path, which includes the case where the SDK instance is
                    // absent, skips loading entirely.
                    if (!TextUtils.isEmpty(imagePath)) {
                        // The tag records the requested path, so the load callback can later
                        // compare it with the placeholder URL.
                        this.mImageView!!.setTag(R.id.tag_imageUrl, imagePath)
                        ReaderManagerInstance.getInstance()!!.imageManager!!.loadImage(
                            this.mImageView,
                            imagePath,
                            this.mImageOptions,
                            object : IContentManager.IContentListener<ByteContent> {
                                // Load failures are only logged here; they are not sent to
                                // ReaderManager.reportError like the other errors in this class.
                                override fun failed(contentException: ContentException) {
                                    Log.e("FragmentImage", "failed: ", contentException)
                                }

                                override fun deliverContent(byteContent: ByteContent?) {
                                    try {
                                        if (this@FragmentImage.mImageView != null) {
                                            // The scale type is only replaced when the options
                                            // carry one; the base class sets FIT_CENTER.
                                            if (this@FragmentImage.mImageOptions?.loadedScaleType != null) {
                                                this@FragmentImage.mImageView!!.scaleType =
                                                    this@FragmentImage.mImageOptions?.loadedScaleType
                                            }
                                            // When the requested path equals the configured
                                            // placeholder URL, the view gets background -1, which
                                            // as an ARGB int is opaque white (0xFFFFFFFF).
                                            if (SdkManagerInstance.getInstance()?.getPlaceholderImageUrl() == this@FragmentImage.mImageView!!.getTag(
                                                    R.id.tag_imageUrl
                                                )
                                            ) {
                                                this@FragmentImage.mImageView!!.setBackgroundColor(-1)
                                            }
                                        }
                                    } catch (e: Throwable) {
                                        ReaderManager.reportError(
                                            ContentException(
                                                ContentException.Reason.EXCEPTION,
                                                javaClass.simpleName,
                                                e
                                            )
                                        )
                                    }
                                }
                            })
                    }
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
        }
    }
}
