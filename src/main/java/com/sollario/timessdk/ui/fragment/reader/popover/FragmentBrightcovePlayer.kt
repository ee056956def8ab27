/*
 * Plays one video item of the reader through the Brightcove player and reports its playback as
 * tracking actions. setupViews builds a single event listener, an event emitter and an
 * OfflineCatalog from the content's account id and policy, and wires the listener to the video
 * view's playback events. setupComponents then sets the caption and asks that catalog for the
 * content's video id, and the catalog's callback passes the result to loadVideo, which sets the
 * still image and adds the video to the view. setupComponents finds nothing unless setupViews
 * built the catalog first. onPause and pageNotVisible pause playback. onDestroyView tears the
 * player down and nulls the shared fields so a later setupViews can rebuild them.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.brightcove.player.edge.OfflineCatalog
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.event.EventEmitter
import com.brightcove.player.event.EventEmitterImpl
import com.brightcove.player.event.EventListener
import com.brightcove.player.event.EventType
import com.brightcove.player.model.Video
import com.brightcove.player.network.DownloadStatus
import com.brightcove.player.offline.MediaDownloadable
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo
import com.sollario.reader_sdk.fragment.BaseContentFragment
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.widget.PSBrightcoveVideoView
import java.io.Serializable

/**
 * Video Player Screen specifically for Brightcove
 * Extends [BaseContentFragment]
 */
open class FragmentBrightcovePlayer : BaseContentFragment<TemplateVideo>(), ITrackableFragment {
    /**
     * Read from the arguments in setupArguments; when true, the VIDEO_SIZE_KNOWN handler starts
     * playback as soon as the size is reported.
     */
    protected var mAutoplay: Boolean = false
    /**
     * Built in setupViews only when an application context is reachable; while it is null,
     * setupComponents requests no video and nothing is shown.
     */
    protected var mCatalog: OfflineCatalog? = null
    protected var mBrightcoveVideoView: PSBrightcoveVideoView? = null
    protected var mEventEmitter: EventEmitter? = null
    protected var mDownloadEventListener: MediaDownloadable.DownloadEventListener? = null
    protected var mCaption: AppCompatTextView? = null
    protected var mEditionGuid: String? = null
    /**
     * Set on DID_PAUSE and cleared on DID_PLAY and in onDestroyView; while it is true, setupViews
     * skips building the player and wiring its listeners.
     */
    protected var wasPaused: Boolean = false
    /**
     * Chooses between a 3000 ms auto-hide and 0 in enableControlsTimeout, and decides whether
     * showHideControls(false) hides the controls after a delay or at once.
     */
    var mControlsTimeoutEnabled = true
    /**
     * Set true by the DID_SET_VIDEO and VIDEO_SIZE_KNOWN handlers; onDestroyView does not reset
     * either flag.
     */
    protected var mVideoReady: Boolean = false
    protected var mVideoSizeKnown: Boolean = false

    override fun getLayout(): Int {
        return R.layout.fragment_brightcove
    }

    /**
     * Runs only when a view was passed in, the video view was found, the player was not left
     * paused and content is present; otherwise no emitter, catalog or listeners are created.
     */
    override fun setupViews(view: View?) {
        super.setupViews(view)

        try {
            view?.let{ itView ->
                mBrightcoveVideoView = itView.findViewById<View>(R.id.brightcove_video_view) as PSBrightcoveVideoView?
                mCaption = itView.findViewById<View>(R.id.image_description) as AppCompatTextView?

                mBrightcoveVideoView?.let { videoView ->
                    if (!wasPaused && mContent != null) {
                        // One listener serves every registered event type and branches on the
                        // type, so a new event needs both a branch here and a registration below.
                        val listener = EventListener { event ->
                            try {
                                // A null event gives a null type, which falls to the empty else
                                // branch.
                                when (event?.type) {
                                    // Playing turns the 3000 ms timeout back on, then asks for the
                                    // controls to hide; with the timeout enabled, that hide runs 3
                                    // s later.
                                    EventType.DID_PLAY -> {
                                        wasPaused = false
                                        enableControlsTimeout(true)
                                        showHideControls(false)
                                        trackVideo("video.play")

                                    }
                                    // Pausing sets the timeout to 0 and records wasPaused, so the
                                    // controls stay up while the video is stopped.
                                    EventType.DID_PAUSE -> {
                                        wasPaused = true
                                        enableControlsTimeout(false)
                                        trackVideo("video.pause")
                                    }
                                    EventType.COMPLETED -> trackVideo("video.finish")
                                    EventType.SEEK_TO -> trackVideo("video.timeupdate")
                                    EventType.DID_ENTER_FULL_SCREEN -> trackVideo("video.fullscreen")
                                    // This type is registered only through once() on the emitter,
                                    // so this branch runs at most once per emitter. It makes the
                                    // view visible and starts playback if autoplay was requested.
                                    EventType.VIDEO_SIZE_KNOWN -> {
                                        mVideoSizeKnown = true
                                        if (mBrightcoveVideoView?.getVisibility() != View.VISIBLE) {
                                            mBrightcoveVideoView?.setVisibility(View.VISIBLE)
                                        }

                                        if (mAutoplay) {
                                            mBrightcoveVideoView?.start()
                                        }
                                    }
                                    // When the video is set but not yet playing, the controls
                                    // timeout is turned off so the controls remain visible.
                                    EventType.DID_SET_VIDEO -> {
                                        mVideoReady = true
                                        if (mBrightcoveVideoView?.isPlaying() == false) {
                                            enableControlsTimeout(false)
                                        }
                                    }
                                    else -> { }
                                }
                            } catch (ex: Throwable) {
                                // Errors inside a callback are reported rather than thrown, so one
                                // failing event does not stop later ones.
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.getSimpleName(), ex))
                            }
                        }

                        // A fresh emitter is made on each setup and shared by the catalog and the
                        // view, so catalog and player events travel on the same channel.
                        val eventEmitter = EventEmitterImpl()
                        eventEmitter.enable()
                        eventEmitter.once(EventType.VIDEO_SIZE_KNOWN, listener)

                        // The application context is used rather than the activity itself; with no
                        // activity attached, mCatalog stays null.
                        activity?.applicationContext?.let { context ->
                            val catalog = OfflineCatalog.Builder(context, eventEmitter, mContent!!.videoAccountId)
                                .setPolicy(mContent!!.getVideoAccountPolicy())
                                .setBaseURL("https://edge.api.brightcove.com/playback/v1")
                                .build()
                            // Downloads are allowed on mobile data but refused on metered and
                            // roaming connections.
                            catalog.setMobileDownloadAllowed(true)
                            catalog.setMeteredDownloadAllowed(false)
                            catalog.setRoamingDownloadAllowed(false)
                            // Kept so it can be removed from the catalog in onDestroyView
                            val downloadEventListener = object :
                                MediaDownloadable.DownloadEventListener {
                                override fun onDownloadStarted(
                                    video: Video,
                                    duration: Long,
                                    bitrates: Map<String, Serializable>
                                ) {
                                }

                                override fun onDownloadRequested(video: Video) {
                                }

                                override fun onDownloadPaused(video: Video, status: DownloadStatus) {
                                }

                                override fun onDownloadFailed(video: Video, status: DownloadStatus) {
                                }

                                override fun onDownloadDeleted(video: Video) {
                                }

                                override fun onDownloadCompleted(
                                    video: Video,
                                    status: DownloadStatus
                                ) {
                                }

                                override fun onDownloadCanceled(video: Video) {
                                }

                                override fun onDownloadProgress(
                                    video: Video,
                                    status: DownloadStatus
                                ) {
                                }
                            }
                            // Stored in mDownloadEventListener as well, so onDestroyView can
                            // remove this exact instance from the catalog.
                            catalog.addDownloadEventListener(downloadEventListener)
                            mDownloadEventListener = downloadEventListener
                            mCatalog = catalog
                        }
                        mEventEmitter = eventEmitter
                        // The emitter is attached before the listeners are added, so the listeners
                        // are registered on the emitter the catalog also uses.
                        videoView.setEventEmitter(eventEmitter)

                        videoView.addListener(EventType.DID_PLAY, listener)
                        videoView.addListener(EventType.DID_PAUSE, listener)
                        videoView.addListener(EventType.COMPLETED, listener)
                        videoView.addListener(EventType.SEEK_TO, listener)
                        videoView.addListener(EventType.DID_ENTER_FULL_SCREEN, listener)
                        // DID_EXIT_FULL_SCREEN reaches the listener but has no branch, so it does
                        // nothing.
                        videoView.addListener(EventType.DID_EXIT_FULL_SCREEN, listener)
                        videoView.addListener(EventType.DID_SET_VIDEO, listener)
                    }
                }
            }
        } catch(ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.getSimpleName(), ex))
        }
    }

    /**
     * Sets the caption and starts an asynchronous catalog lookup for the video id. A null caption
     * view or null video id skips that step.
     */
    override fun setupComponents() {
        super.setupComponents()

        try {
            mCaption?.let{ itCaption ->
                itCaption.text = mContent?.videoCaption
            }

            // The lookup result arrives in onVideo and goes to loadVideo, which ignores a null
            // video.
            mContent?.videoId?.let{ videoId ->
                mCatalog?.findVideoByID(videoId, object: VideoListener() {
                    override fun onVideo(video: Video?) {
                        loadVideo(video)
                    }
                })
            }
        } catch(ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.getSimpleName(), ex))
        }
    }

    override fun setupArguments(arguments: Bundle?) {
        super.setupArguments(arguments)

        try {
            // A missing bundle or key gives false, so playback does not start by itself.
            mAutoplay = arguments?.getBoolean("arg_autoplay") ?: false
            mEditionGuid = arguments?.getString("arg_edition_id")
        } catch(ex: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.getSimpleName(), ex))
        }
    }

    /**
     * Returns early if the view was already cleared or the catalog gave no video.
     */
    protected fun loadVideo(video: Video?) {
        try {
            if (mBrightcoveVideoView == null || video == null) return

            // Picks the small or full image URL through the SDK's asset check; if the SDK instance
            // is null, useLowResImages is false and the still image is set to null.
            val useLowResImages = SdkManagerInstance.getInstance()?.shouldUseLowResImages(mEditionGuid) ?: false
            val url = SdkManagerInstance.getInstance()
                ?.checkAsset(useLowResImages, mContent?.videoImageUrl, mContent?.videoImageUrlSmall, mEditionGuid)
            // The still image must be on the video before it is added, so the player can show it
            // before playback.
            video.properties[Video.Fields.STILL_IMAGE_URI] = url

            mBrightcoveVideoView?.let{ itBrightcoveVideoView ->
            itBrightcoveVideoView.post(Runnable {
                    mBrightcoveVideoView?.add(video)
                })
            }

            // This is sent right away, before the queued add has run.
            trackVideo("video.loaded")
        } catch(ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.getSimpleName(), ex))
        }
    }

    /**
     * Sends one custom action with the event name, the content, and the view's duration and
     * position; both are null if the view is gone.
     */
    private fun trackVideo(customEvent: String) {
        try {
            val action: com.sollario.reader_sdk.component.action.Action =
                Action(Action.ActionName.CUSTOM_ACTION, this.javaClass.getSimpleName())
            action.addParam(Action.ActionParam.CUSTOM_ACTION_NAME, customEvent)
            action.addParam(Action.ActionParam.CONTENT, mContent)

            action.addParam(
                Action.ActionParam.DURATION,
                mBrightcoveVideoView?.getDuration()
            )
            action.addParam(
                Action.ActionParam.MEDIA_PROGRESS,
                mBrightcoveVideoView?.getCurrentPosition()
            )

            // Each step of the chain is null-safe, so a missing SDK, reader or action manager
            // silently drops the action.
            SdkManagerInstance.getInstance()?.getReaderManager()
                ?.getActionManager()?.notify(action);
        } catch(ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.getSimpleName(), ex))
        }
    }

    /**
     * Reports a page view on every post-resume, not only the first.
     */
    override fun doOnPostResume(isInitialized: Boolean) {
        super.doOnPostResume(isInitialized)

        onPageViewed()
    }

    /**
     * Pauses before the base class handles the pause, while the view is still in place.
     */
    override fun onPause() {
        mBrightcoveVideoView?.let { itBrightcoveVideoView  ->
            itBrightcoveVideoView.pause()
        }
        super.onPause()
    }

    /**
     * Stops and clears playback, drops the listeners on the view and its media controller, removes
     * child views, then detaches the download listener from the catalog, all before
     * super.onDestroyView. The fields are nulled only after super returns.
     */
    override fun onDestroyView() {
        mBrightcoveVideoView?.let { itBrightcoveVideoView  ->
            itBrightcoveVideoView.stopPlayback()
        }
        mBrightcoveVideoView?.let { itBrightcoveVideoView  ->
            itBrightcoveVideoView.clear()
        }
        mBrightcoveVideoView?.let { itBrightcoveVideoView  ->
            itBrightcoveVideoView.removeListeners()
        }
        mBrightcoveVideoView?.let { itBrightcoveVideoView  ->
            itBrightcoveVideoView.removeAllViews()
        }
        mBrightcoveVideoView?.let { itBrightcoveVideoView  ->
            itBrightcoveVideoView.brightcoveMediaController?.let { itBrightcoveMediaController  ->
                itBrightcoveMediaController.removeListeners()
            }
        }
        mDownloadEventListener?.let { itDownloadEventListener  ->
            mCatalog?.let{ itCatalog  ->
                itCatalog.removeDownloadEventListener(itDownloadEventListener)
            }
        }
        super.onDestroyView()

        mCaption = null
        mBrightcoveVideoView = null
        mEventEmitter = null
        mDownloadEventListener = null
        mCatalog = null
        // Resetting this lets the next setupViews rebuild the player even if the video was left
        // paused.
        wasPaused = false

        Log.d(this.javaClass.getSimpleName(), "onDestroyView: ")
    }

    /**
     * Sends a PAGE_VIEWED action through the ReaderManagerInstance singleton and writes the
     * content id to the Crashlytics log.
     */
    override fun onPageViewed() {
        try {
            val action: com.sollario.reader_sdk.component.action.Action =
                Action(Action.ActionName.PAGE_VIEWED, this.javaClass.getSimpleName())
            action.addParam(Action.ActionParam.CONTENT, mContent)
            ReaderManagerInstance.getInstance().getActionManager().notify(action)
            FirebaseCrashlytics.getInstance()
                .log(javaClass.getSimpleName().toString() + ".onPageViewed: " + mContent.getId())
        } catch(ex: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.getSimpleName(), ex))
        }
    }

    override fun decrypt(): Boolean {
        return false
    }

    /**
     * Pauses only when the player reports that it is playing; a null playing state counts as not
     * playing.
     */
    override fun pageNotVisible() {
        try {
            mBrightcoveVideoView?.let { itBrightcoveVideoView  ->
                if (itBrightcoveVideoView.isPlaying() ?: false) {
                    mBrightcoveVideoView?.let { itBrightcoveVideoView  ->
                        itBrightcoveVideoView.pause()
                    }
                }
            }
        } catch(ex: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.getSimpleName(), ex))
        }
    }

    /**
     * Stores the flag and applies it to the media controller: true sets a 3000 ms show/hide
     * timeout, false sets 0. With no view or controller, only the flag changes.
     */
    fun enableControlsTimeout(enableControlsTimeout: Boolean) {
        try {
            mControlsTimeoutEnabled = enableControlsTimeout;
            mBrightcoveVideoView?.let { itBrightcoveVideoView  ->
                itBrightcoveVideoView.brightcoveMediaController?.let { itBrightcoveMediaController  ->
                    itBrightcoveMediaController.setShowHideTimeout(if (mControlsTimeoutEnabled) 3000 else 0)
                }
            }
        } catch(ex: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.getSimpleName(), ex))
        }
    }

    /**
     * There are three cases. show=true shows the controls at once. show=false with the timeout
     * enabled posts a hide 3000 ms later on mUIHandler, and nothing is posted if that handler is
     * null. Otherwise the controls hide at once.
     */
    fun showHideControls(show: Boolean) {
        try {
            if (show) {
                mBrightcoveVideoView?.let { itBrightcoveVideoView  ->
                    itBrightcoveVideoView.brightcoveMediaController?.let { itBrightcoveMediaController  ->
                        itBrightcoveMediaController.show()
                    }
                }
            } else if (mControlsTimeoutEnabled) {
                mUIHandler?.let { itUIHandler ->
                    itUIHandler.postDelayed(Runnable {
                        // The delayed hide re-reads the view field, so it does nothing if
                        // onDestroyView has cleared it during the 3 s wait.
                        mBrightcoveVideoView?.let { itBrightcoveVideoView  ->
                            itBrightcoveVideoView.brightcoveMediaController?.let { itBrightcoveMediaController  ->
                                itBrightcoveMediaController.hide()
                            }
                        }
                    }, 3000L)
                }
            } else {
                mBrightcoveVideoView?.let { itBrightcoveVideoView  ->
                    itBrightcoveVideoView.brightcoveMediaController?.let { itBrightcoveMediaController  ->
                        itBrightcoveMediaController.hide()
                    }
                }
            }
        } catch(ex: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.getSimpleName(), ex))
        }
    }
}
