/*
 * Loads images into ImageView widgets and fetches raw image bytes, drawing on an in-memory LRU
 * bitmap cache, the SDK cache and content managers, optional decryption, and Glide for decoding
 * and display. The public loadImage overloads funnel into one background task that checks the
 * view's tag, shows a placeholder, then gets the image from memory, stored cache, server or a
 * drawable resource name. It passes bytes, a Bitmap or a Drawable to the private master loadImage,
 * which sizes a Glide request to the screen and posts it to the UI thread. The view's tag_imageUrl
 * tag must equal the requested url at each step, so recycled views drop stale loads. Placeholder,
 * fallback and error drawables downloaded by url are kept in shared fields for later loads.
 */
package com.sollario.reader_sdk.component.images;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.encryption.IEncryptionManager;
import com.sollario.reader_sdk.component.encryption.PSEncryptionManager;
import com.sollario.reader_sdk.component.images.glide.GlideApp;
import com.sollario.reader_sdk.component.images.glide.GlideRequest;
import com.sollario.reader_sdk.component.images.glide.GlideRequests;
import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.io.ByteArrayOutputStream;

public class PSImageManager extends BaseManager implements IImageManager {

    private static final String TAG = "PS_" + PSImageManager.class.getSimpleName();
    /**
     * Bitmaps keyed by url. Entries are weighed in kilobytes by sizeOf, so the capacity given in
     * the constructor is a kilobyte budget, not an entry count. Writes in addToMemCache lock on
     * this object, which is the same monitor LruCache uses for its own get and put.
     */
    private final LruCache<String, Bitmap> mMemCache;
    /**
     * Screen width at index 0 and height at index 1, as the fit-to-screen scaling reads them; it
     * stays null if the constructor's setup block threw.
     */
    private int[] mScreenSize;
    private ICacheManager mCacheManager;
    private IContentManager mContentManager;
    private IEncryptionManager mEncryptionManager;
    /**
     * Glide defaults for every request: no disk cache, immediate priority and Glide's own memory
     * cache skipped, so caching is left to mMemCache and the SDK cache manager.
     */
    private RequestOptions mDefaultRequestOptions;

    public PSImageManager(final IReaderManager readerManager) {
        super(readerManager);
        // Heap limit in kilobytes with one eighth given to the cache; for a 256 MB heap this is
        // 262144 KB, giving a 32768 KB (32 MB) cache budget.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;
        mMemCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Returns the bitmap size in KB to match the KB capacity. For a 1080x1920
                // ARGB_8888 bitmap, 8294400 bytes gives 8100 KB.
                int sizeInKB = 0;

                try {
                    sizeInKB = bitmap.getByteCount() / 1024;
                    // Integer division gives 0 for bitmaps under 1024 bytes; counting them as 1 KB
                    // keeps many tiny entries from filling the cache for free. If getByteCount
                    // throws, the entry is weighed as 0.
                    if (sizeInKB == 0)
                        sizeInKB = 1;
                } catch (Throwable t) {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                }
                return sizeInKB;
            }
        };

        // Each step depends on the one before only through the shared try, so one failure leaves
        // the later fields null, and methods that use them then throw inside their own try blocks
        // and report the error.
        try {
            mScreenSize = DeviceUtils.getScreenSize(mApplication);
            mCacheManager = readerManager.getCacheManager();
            mContentManager = readerManager.getContentManager();
            mEncryptionManager = readerManager.getEncryptionManager();
            mDefaultRequestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).priority(Priority.IMMEDIATE).skipMemoryCache(true);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Keeps the first bitmap stored under a key; a later put for the same key is ignored. The
     * lookup and put share one lock so two threads cannot both see a miss and both insert. A null
     * key or bitmap makes LruCache throw, which is caught and reported here.
     */
    public void addToMemCache(String key, Bitmap data) {
        try {
            synchronized (mMemCache) {
                if(getBitmapFromMemCache(key) == null) {
                    mMemCache.put(key, data);
                }
            }
        }catch (Throwable t){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void tint(ImageView imageView, int color) {
    }

    /**
     * Gate used before and during every view load: true only when the view's tag_imageUrl tag
     * equals uri. A missing tag, a different tag or any thrown exception all return false, which
     * callers treat as "this view now belongs to another image, stop".
     */
    public boolean checkTag(final View view, final String uri) {
        try {
            Object urlTag = view.getTag(R.id.tag_imageUrl);
            if (urlTag != null) {
                if(urlTag.equals(uri)) {
                    return true;
                }
                else{
                    Log.e(TAG, "Tag does not match: " + uri);
                    return false;
                }
            } else {
                Log.e(TAG, "Missing tag on image, expected: " + uri);
                return false;
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            return false;
        }
    }

    /**
     * Reads without the explicit lock; LruCache synchronizes get internally. A null key throws
     * from LruCache, and each caller here runs it inside a try block.
     */
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemCache.get(key);
    }

    /**
     * Convenience overloads: this one and the next two fill in a fresh ImageOptions and/or a null
     * listener, then delegate to the four-argument loadImage, reporting anything thrown while
     * scheduling.
     */
    @Override
    public void loadImage(ImageView imageView, String imageUrl){
        try{
             loadImage(imageView, imageUrl, new ImageOptions());
        }catch(Throwable t){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void loadImage(final ImageView imageView, final String imageUrl, final ImageOptions imageOptions) {
        try{
             loadImage(imageView, imageUrl, imageOptions, null);
        }catch(Throwable t){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Same delegation with default ImageOptions but a caller listener, which later receives
     * deliverContent or failed from the failsafe listener.
     */
    @Override
    public void loadImage(final ImageView imageView, final String imageUrl, final IContentManager.IContentListener<ByteContent> imageContentListener ) {
        try{
            loadImage(imageView, imageUrl, new ImageOptions(), imageContentListener);
        }catch(Throwable t){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Returns at once; the whole flow runs as one task on the PSThreadManager pool. Drawing on the
     * view only happens through submitOnUiThread, either directly for a ready placeholder or
     * through the master loadImage. The caller's listener is only ever reached through
     * failsafeListener, so it gets failed after a fallback attempt and deliverContent on success.
     */
    @Override
    public void loadImage(final ImageView imageView, final String imageUrl, final ImageOptions imageOptions, final IContentManager.IContentListener<ByteContent> imageContentListener) {
        PSThreadManager.getInstance().submit(() -> {
            /** Options used for placeholder and fallback loads always use the memory cache
             */
            Drawable existingImageDrawable = imageView.getDrawable();
            // Only useMemCache and placeholderScaleType are copied; every other field keeps what a
            // new ImageOptions holds, so placeholder and fallback loads do not inherit settings
            // such as isEncrypted from the main request.
            ImageOptions childImageOptions = new ImageOptions();
            childImageOptions.useMemCache = true;
            childImageOptions.placeholderScaleType = imageOptions.placeholderScaleType;

            // One mutable builder is shared by every callback of this load. Each build() call
            // takes a snapshot, so a placeholder set after a request was built does not reach that
            // request.
            RequestOptionsBuilder builder = new RequestOptionsBuilder();

            // An explicit drawable wins over the resource id; the same rule is used for the
            // fallback and error drawables below.
            Drawable placeholder = imageOptions.placeholder != null ?
                    imageOptions.placeholder :
                    ContextCompat.getDrawable(mApplication, imageOptions.placeholderResource);

            Drawable fallback = imageOptions.fallback != null ?
                    imageOptions.fallback :
                    ContextCompat.getDrawable(mApplication, imageOptions.fallbackResource);

            Drawable error = imageOptions.error != null ?
                    imageOptions.error :
                    ContextCompat.getDrawable(mApplication, imageOptions.errorResource);

            // The placeholder is deliberately not put on the builder here: it is either shown
            // straight away or added later from a url download or memory-cache hit.
            builder.fallback(fallback);
            builder.error(error);
            builder.priority(imageOptions.mPriority);
            
            /** Fail safe on failing to load all images
             * Load our internal fallback
             */
            final IContentManager.IContentListener<ByteContent> failsafeListener = new IContentManager.IContentListener<ByteContent>() {

                @Override
                public void deliverContent(final ByteContent byteContent) {
                    try {
                        if (imageContentListener != null) {
                            imageContentListener.deliverContent(byteContent);
                        }
                    } catch (Throwable t) {
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                    }
                }

                @Override
                public void failed(final ContentException ex) {
                    try {
                        /** If the view already shows another image, only set the fallback on the builder
                         */
                        if (hasImage(imageView) && imageView.getDrawable() != existingImageDrawable) {
                            builder.fallback(fallback); // Load some drawable, even if bad
                        } else {
                            // The fallback goes in as Drawable data with no Glide listener. If
                            // fallback is null, no type branch in the master loadImage matches and
                            // nothing is loaded.
                            loadImage(imageView, imageUrl, builder.build(), childImageOptions, fallback, null);
                        }
                        
                        // The caller is told of the failure after the fallback has been scheduled,
                        // not instead of it.
                        if (imageContentListener != null) {
                            imageContentListener.failed(ex);
                        }
                    } catch (Throwable t) {
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                    }
                }
            };
            try {
                /** Do not proceed if tag does not match as we are not meant to be retrieving this information anymore
                 * We are likely a recycled view
                 */
                if (!checkTag(imageView, imageUrl)) {
                    return;
                }

                // A ready placeholder that is not already on screen is set directly on the UI
                // thread, and the url-based placeholder logic in the else branch is skipped. That
                // branch runs when there is no placeholder drawable or it is already shown.
                if(placeholder != null && placeholder != existingImageDrawable){
                    PSThreadManager.getInstance().submitOnUiThread(() -> {
                        imageView.setImageDrawable(placeholder);
                    });
                }else{
                    /**
                     * Build out a glide listener to use with below placeholder
                     */
                    final RequestListener placeHolderListener = new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
                            failsafeListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                            Log.d(TAG, "onResourceReady: placeholder " + imageUrl + " " +  isFirstResource);
                            return false;
                        }
                    };

                    /** Use the provided placeholder url unless it is the stored one and its drawable is already loaded
                     * Otherwise use the stored placeHolder url if its drawable is not loaded yet
                     */
                    String placeHolderUrlToUse = null;
                    // Cases: options url "b" with stored url "a" picks "b"; options url "a" with
                    // stored "a" picks "a" only while the stored drawable is still null; no
                    // options url with stored "a" not yet loaded picks "a"; otherwise nothing is
                    // fetched.
                    if (!TextUtils.isEmpty(imageOptions.placeholderUrl)) {
                        if (!imageOptions.placeholderUrl.equals(getPlaceholderUrl()) || getPlaceholderDrawable() == null) {
                            placeHolderUrlToUse = imageOptions.placeholderUrl;
                        }
                    } else if (!TextUtils.isEmpty(getPlaceholderUrl()) && getPlaceholderDrawable() == null) {
                        placeHolderUrlToUse = getPlaceholderUrl();
                    }
                    /** If we were able to retrieve some type of placeHolder url, attempt to retrieve it
                     */
                    if (!TextUtils.isEmpty(placeHolderUrlToUse)) {
                        /** First, fetch our placeholder from memCache if available
                         */
                        Bitmap memPlaceHolder = getBitmapFromMemCache(placeHolderUrlToUse);
                        /** If we were successful, continue with glide
                         */
                        if (memPlaceHolder != null) {
                            // A cached placeholder only goes on the builder, so it appears as
                            // Glide's placeholder when the main request is built below.
                            Resources res = imageView.getResources();
                            builder.placeholder(new BitmapDrawable(res, memPlaceHolder));
                        } else {
                            // The download finishes later on another callback, by which time the
                            // view may have been rebound to another url, so the tag is checked
                            // again before using the result.
                            downloadImageResource(placeHolderUrlToUse, childImageOptions, drawable -> {
                                if (!checkTag(imageView, imageUrl)) {
                                    return;
                                }

                                if (drawable == null) {
                                    // A failed placeholder download is handled like a failed image
                                    // and brings in the fallback.
                                    failsafeListener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, TAG));
                                } else {
                                    /** If the view already shows another image, only set the placeholder on the builder
                                     */
                                    if (hasImage(imageView) && imageView.getDrawable() != existingImageDrawable) {
                                        builder.placeholder(drawable);
                                    } else {
                                        /**
                                         * Pass through our placeholder listener to catch load failures
                                         */
                                        loadImage(imageView, imageUrl, builder.build(), childImageOptions, drawable, placeHolderListener);
                                    }
                                }
                            }, RESOURCE_TYPE.PLACEHOLDER);
                        }
                    }
                }

                // The memory cache is consulted only when the caller opted in; a hit skips every
                // network and storage step and goes to the Bitmap branch at the end.
                Bitmap bmp = null;

                if(imageOptions.useMemCache){
                    bmp = getBitmapFromMemCache(imageUrl);
                }

                if(bmp == null) {
                    // Receives image bytes from the stored cache or the server and hands them to
                    // Glide. Null content or null bytes count as an invalid image and go to the
                    // fallback.
                    IContentManager.IContentListener<ByteContent> contentListener = new IContentManager.IContentListener<ByteContent>() {

                        @Override
                        public void deliverContent(final ByteContent byteContent) {
                            try {
                                if(byteContent != null){
                                    byte[] imageBytes = byteContent.getContent();
                                    if(imageBytes != null) {
                                        // Watches the Glide decode of the fetched bytes and
                                        // decides whether to store the result in memory and tell
                                        // the caller.
                                        RequestListener glideListener = new RequestListener<Bitmap>() {

                                            @Override
                                            public boolean onLoadFailed(@Nullable final GlideException e, final Object model, final Target<Bitmap> target, final boolean isFirstResource) {
                                                // Any Glide failure here, even a decode failure of
                                                // bytes already on the device, is reported with
                                                // reason CONNECTION_ERROR and leads to the fallback.
                                                try {
                                                    failsafeListener.failed(new ContentException(ContentException.Reason.CONNECTION_ERROR, TAG, e));
                                                }catch(Throwable t){
                                                    failsafeListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                                }
                                                return false;
                                            }

                                            /**
                                             * If bitmap was flagged for use mem cache
                                             * make our memory copy
                                             */
                                            @Override
                                            public boolean onResourceReady(final Bitmap resource, final Object model, final Target<Bitmap> target, final DataSource dataSource, final boolean isFirstResource) {
                                                try {
                                                    // The cache key is the view's current tag rather
                                                    // than imageUrl; after an lm retry the tag holds the
                                                    // stripped url, so the bitmap is stored under that.
                                                    // The caller hears of success only when the target
                                                    // is a ViewTarget with a non-empty tag, as with
                                                    // into(imageView).
                                                    if (target instanceof ViewTarget) {
                                                        View v = ((ViewTarget<?, ?>) target).getView();
                                                        String url = (String) v.getTag(R.id.tag_imageUrl);
                                                        if(!TextUtils.isEmpty(url)){
                                                            if(imageOptions.useMemCache){
                                                                addToMemCache(url, Bitmap.createBitmap(resource));
                                                            }
                                                            failsafeListener.deliverContent(byteContent);
                                                        }
                                                    }
                                                }catch(Throwable t){
                                                    failsafeListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                                }
                                                return false;
                                            }
                                        };
                                        /**
                                         * Pass new byte array to glide
                                         * with listener that will decide
                                         * how to handle this bitmap
                                         */
                                        loadImage(imageView, imageUrl, builder.build(), imageOptions, imageBytes, glideListener);
                                    }else{
                                        failsafeListener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, TAG));
                                    }
                                }else{
                                    failsafeListener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, TAG));
                                }
                            }catch(Throwable t){
                                failsafeListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                            }
                        }

                        @Override
                        public void failed(ContentException ex) {
                            try {
                                // Matches any url containing "lm", not only an lm query parameter.
                                // The retry uses the stripped url; if there is no lm parameter or
                                // stripping does not change the url, the load fails without retry.
                                if (imageUrl.contains("lm")) {
                                    // The view must be re-tagged before the recursive call,
                                    // because that call's checkTag compares the tag with the new
                                    // url and would stop at once if it still held the old one. The
                                    // retry restarts the whole flow, placeholder included.
                                    Uri uri = Uri.parse(imageUrl);
                                    String lastModified = uri.getQueryParameter("lm");
                                    String noLastModUrl = PSUtils.stripLastModified(imageUrl, lastModified);
                                    if (!imageUrl.equals(noLastModUrl)) {
                                        /** Re-tag view
                                         *  Re-request content
                                         */
                                        imageView.setTag(R.id.tag_imageUrl, noLastModUrl);
                                        loadImage(imageView, noLastModUrl, imageOptions, imageContentListener);
                                        return;
                                    }
                                }
                                Log.e(TAG, "Failed to load image: " + imageUrl);
                                failsafeListener.failed(ex);
                            } catch (Throwable t) {
                                failsafeListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                            }
                        }
                    };


                    // Anything PSUtils does not accept as a url is treated as a drawable resource
                    // name in the else branch.
                    if (PSUtils.isValidUrl(imageUrl)) {
                        // With checkForDownloaded set, stored content is tried first; the return
                        // below stops the direct server fetch from running as well.
                        if (imageOptions.checkForDownloaded) {
                            ICacheManager.CacheDaoListener cacheDaoListener = new ICacheManager.CacheDaoListener() {
                                @Override
                                public void success(CachedObject cachedObject) {
                                    try {
                                        if (cachedObject != null) {
                                            /** If there is a connection and our cachedObject is expired and it is not zipped,
                                             * fetch new content from Server
                                             */
                                            boolean fetchFromServer = (NetworkUtils.isConnected(mApplication) && cachedObject.isExpired() && !cachedObject.isFromZip());
                                            if (fetchFromServer) {
                                                mContentManager.getImage(imageUrl, new ContentOptions(imageOptions), contentListener);
                                                return;
                                            } else {
                                                cachedObject.setIsFromCache(true);
                                                if (cachedObject.data != null) {
                                                    ByteContent content = new ByteContent(cachedObject);
                                                    contentListener.deliverContent(content);
                                                    return;
                                                } else if (!TextUtils.isEmpty(cachedObject.getDirPath())) {
                                                    // The disk bytes are kept on the cached object, so
                                                    // this object's in-memory data check passes if it is
                                                    // used again.
                                                    cachedObject.data = mCacheManager.getCachedBytesFromDisk(cachedObject);
                                                    /** If we were able to retrieve bytes, return here
                                                     */
                                                    if (cachedObject.data != null) {
                                                        ByteContent content = new ByteContent(cachedObject);
                                                        contentListener.deliverContent(content);
                                                        return;
                                                    }
                                                }
                                            }
                                        }

                                        /** If it got this far; it couldn't initialize an object from storage. Request server fetch content
                                         */
                                        mContentManager.getImage(imageUrl, new ContentOptions(imageOptions), contentListener);
                                    } catch (Throwable t) {
                                        failsafeListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                    }
                                }

                                @Override
                                public void failure(String urlOrId, ContentException ex) {
                                    try {
                                        mContentManager.getImage(imageUrl, new ContentOptions(imageOptions), contentListener);
                                    } catch (Throwable t) {
                                        failsafeListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                    }
                                }
                            };
                            mCacheManager.getCachedObjectByUrl(imageUrl, cacheDaoListener);
                            return;
                        }

                        mContentManager.getImage(imageUrl, new ContentOptions(imageOptions), contentListener);

                    } else {
                        /** Not a url: treat it as a drawable resource name
                         */
                        Drawable d = getDrawable(imageView.getContext(), imageUrl, failsafeListener);
                        if (d != null) {

                            RequestListener glideListener = new RequestListener<Drawable>() {

                                @Override
                                public boolean onLoadFailed(@Nullable final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
                                    try {
                                        failsafeListener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, TAG, e));
                                    }catch(Throwable t){
                                        failsafeListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                                    try {
                                        // A resource has no bytes to hand back, so success is
                                        // signalled with null content.
                                        failsafeListener.deliverContent(null);
                                    }catch(Throwable t){
                                        failsafeListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                    }
                                    return false;
                                }
                            };

                            loadImage(imageView, imageUrl, builder.build(), imageOptions, d, glideListener);
                            return;
                        } else {
                            failsafeListener.deliverContent(null);
                        }
                    }
                }else{
                    // Memory-cache hit: the bitmap is given straight to Glide. Success is again
                    // signalled with null content because no bytes were fetched.
                    RequestListener glideListener = new RequestListener<Bitmap>() {

                        @Override
                        public boolean onLoadFailed(@Nullable final GlideException e, final Object model, final Target<Bitmap> target, final boolean isFirstResource) {
                            try {
                                failsafeListener.failed(new ContentException(ContentException.Reason.CONNECTION_ERROR, TAG, e));
                            }catch(Throwable t){
                                failsafeListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Bitmap resource, final Object model, final Target<Bitmap> target, final DataSource dataSource, final boolean isFirstResource) {
                            try{
                                failsafeListener.deliverContent(null);
                            }catch(Throwable t){
                                failsafeListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                            }
                            return false;
                        }
                    };
                    loadImage(imageView, imageUrl, builder.build(), imageOptions, bmp, glideListener);
                }

            } catch (Throwable t) {
                // Anything thrown in the flow ends up in the fallback path; the nested try makes
                // sure a throw from the failsafe itself is only reported.
                try {
                    failsafeListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                } catch (Throwable throwable) {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, throwable));
                }
            }
        });
    }

    /**
     * Master load image method
     */
    private void loadImage(final ImageView imageView, final String uri,
                           final RequestOptions requestOptions, final ImageOptions imageOptions, final Object imgData, final RequestListener<?> glideListener) {
        // Master load shared by all view loads: turns bytes, a Bitmap or a Drawable into one Glide
        // request with the given options and listener, then applies it to the view on the UI
        // thread. Any other data type, including null, builds no request and does nothing.
        try {
            Context context = imageView.getContext();

            // Glide cannot start a load for a destroyed activity context, and a failed tag check
            // means the view has moved on, so either condition skips the load silently.
            if (!PSUtils.isDestroyed(context) && checkTag(imageView, uri)) {
                // Class defaults are set first and the per-call options (placeholder, fallback,
                // error, priority) are applied over them.
                GlideRequests glideRequests = GlideApp.with(context)
                        .setDefaultRequestOptions(mDefaultRequestOptions)
                        .applyDefaultRequestOptions(requestOptions);

                GlideRequest<?> glideRequest = null;
                if (imgData instanceof byte[]) {
                    byte[] imageData = (byte[]) imgData;

                    // Decryption comes before measuring because the bounds decode below needs the
                    // real image bytes. The key comes from the page guid taken from the uri.
                    if (imageOptions != null && imageOptions.isEncrypted) {
                        String pageKey = PSEncryptionManager.getPageGuidFromUri(uri);
                        String key = PSEncryptionManager.getDecryptionKey(pageKey);
                        imageData = mEncryptionManager.decryptImage(imageData, key);
                    }

                    // inJustDecodeBounds reads only width and height without allocating pixels; if
                    // the bytes cannot be decoded, Android sets both to -1.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactoryInstrumentation.decodeByteArray(imageData, 0, imageData.length, options);
                    int targetWidth = options.outWidth;
                    int targetHeight = options.outHeight;

                    // Images at or above the screen size in either dimension are fitted inside the
                    // screen with aspect ratio kept; smaller ones keep their own size. Example,
                    // screen 1080x1920 and image 2160x3000: width scale 0.5 is below height scale
                    // 0.64, so height becomes round(1080*3000/2160)=1500 and width 1080.
                    if ((targetWidth >= (mScreenSize[0])) || (targetHeight >= (mScreenSize[1]))) {
                        float widthScale = (float) mScreenSize[0] / targetWidth;

                        if (widthScale <= ((float) mScreenSize[1] / targetHeight)) {
                            targetHeight = (int) Math.round((mScreenSize[0]) * (targetHeight / (double) targetWidth));
                            targetWidth = mScreenSize[0];
                        } else {
                            targetWidth = (int) Math.round((mScreenSize[1]) * (targetWidth / (double) targetHeight));
                            targetHeight = mScreenSize[1];
                        }
                    }
                    // Zero or negative sizes mean the bounds decode failed; no request is built,
                    // and the listener is told the load failed.
                    if (targetWidth > 0 && targetHeight > 0) {
                        // Byte data is always loaded as a Bitmap, so callers that pass bytes must
                        // pass a RequestListener for Bitmap for this cast to fit.
                        glideRequest = glideRequests.asBitmap().addListener((RequestListener<Bitmap>) glideListener).load(imageData).override(targetWidth, targetHeight);
                    } else {
                        Log.e(TAG, "loadImage - bitmap width: " + targetWidth + " height: " + targetHeight);
                        // The failure is reported directly, with no exception and no target,
                        // because no Glide request exists to report it.
                        glideListener.onLoadFailed(null, imageData, null, false);
                    }
                } else if (imgData instanceof Bitmap) {

                    Bitmap bitmap = (Bitmap) imgData;
                    // A recycled bitmap cannot be drawn, so no request is built and the listener
                    // is not called. SIZE_ORIGINAL keeps the cached bitmap's own dimensions.
                    if (!bitmap.isRecycled()) {
                        glideRequest = glideRequests.asBitmap().addListener((RequestListener<Bitmap>) glideListener).load(bitmap).override(Target.SIZE_ORIGINAL);
                    }
                } else if (imgData instanceof Drawable) {

                    Drawable d = (Drawable) imgData;
                    glideRequest = glideRequests.asDrawable().addListener((RequestListener<Drawable>) glideListener).load(d).override(Target.SIZE_ORIGINAL);
                }

                if (glideRequest != null) {
                    // Every data type gets the same FIT_CENTER downsampling and fade-in
                    // transition.
                    GlideRequest<?> gRequest = glideRequest
                            .downsample(DownsampleStrategy.FIT_CENTER)
                            .transition(GenericTransitionOptions.with(android.R.anim.fade_in));

                    // Glide requires into() on the main thread. The tag and context are checked
                    // again because the view can be rebound or the screen destroyed between
                    // posting and running.
                    PSThreadManager.getInstance().submitOnUiThread(() -> {
                        try {

                            if (!PSUtils.isDestroyed(context) && checkTag(imageView, uri)) {
                                gRequest.into(imageView);
                            }

                        } catch (Throwable t) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                        }
                    });
                }
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public Drawable getDrawable(final Context context, final String drawableName) {
        return getDrawable(context, drawableName, null);
    }

    /**
     * Load drawable from resource
     * Pass through to listener if error is thrown
     */
    @Override
    public Drawable getDrawable(final Context context, final String drawableName, IContentManager.IContentListener<ByteContent> listener) {
        // getIdentifier returns 0 when no drawable has that name in the app's package. A missing
        // name or a null drawable is reported to the listener as INVALID_IMAGE; a thrown exception
        // is only reported to ReaderManager. Every path except success returns null.
        try {
            int resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
            if (resId > 0) {
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                if (drawable != null) {
                    return drawable;
                } else if (listener != null) {
                    listener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, TAG));
                }
            } else if (listener != null) {
                listener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, TAG));
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return null;
    }

    /**
     * Asynch download image
     */
    @Override
    public void downloadImage(final Context context, final String imageUrl, final ImageOptions imageOptions, final IContentManager.IContentListener<ByteContent> imageContentListener ) {
        // Fetches image bytes for the caller with no view involved: memory cache, then stored
        // cache if checkForDownloaded is set, then the server, with results and failures sent
        // straight to the caller's listener.
        try {
            Drawable fallBackImage = ContextCompat.getDrawable(mApplication, imageOptions.fallbackResource);
            IContentManager.IContentListener<ByteContent> failsafeListener = new IContentManager.IContentListener<ByteContent>() {

                @Override
                public void deliverContent(ByteContent byteContent) {
                    try {
                        if (imageContentListener != null) {
                            imageContentListener.deliverContent(byteContent);
                        }
                    } catch (Throwable t) {
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                    }
                }

                @Override
                public void failed(ContentException ex) {
                    try {
                        if (imageContentListener != null) {
                            imageContentListener.failed(ex);
                        }
                    } catch (Throwable t) {
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                    }
                }
            };

            // The lookup runs on the pool thread, so the caller's listener is called from a
            // background or content-manager thread, not the UI thread.
            PSThreadManager.getInstance().submit(() -> {
                try {
                    Bitmap bmp = null;

                    if (imageOptions.useMemCache) {
                        bmp = getBitmapFromMemCache(imageUrl);
                    }

                    if (bmp == null) {
                        // Passes fetched bytes through unchanged. Null content or null bytes
                        // become INVALID_IMAGE, and an exception while delivering becomes UNKNOWN.
                        IContentManager.IContentListener<ByteContent> contentListener = new IContentManager.IContentListener<ByteContent>() {

                            @Override
                            public void deliverContent(final ByteContent byteContent) {
                                try {
                                        if (byteContent != null) {
                                            byte[] imageBytes = byteContent.getContent();
                                            if (imageBytes != null) {
                                                if (imageContentListener != null) {
                                                    imageContentListener.deliverContent(byteContent);
                                                }
                                            } else {
                                                if (imageContentListener != null) {
                                                    imageContentListener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, TAG));
                                                }
                                            }
                                        } else {
                                            if (imageContentListener != null) {
                                                imageContentListener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, TAG));
                                            }
                                        }
                                } catch (Throwable t) {
                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                    if (imageContentListener != null) {
                                        imageContentListener.failed(new ContentException(ContentException.Reason.UNKNOWN, TAG));
                                    }
                                }
                            }

                            @Override
                            public void failed(ContentException ex) {
                                try {
                                    Log.e(TAG, "Failed to load image2: " + imageUrl);
                                    if(imageContentListener != null) {
                                        imageContentListener.failed(ex);
                                    }
                                } catch (Throwable t) {
                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                }
                            }
                        };

                        if (PSUtils.isValidUrl(imageUrl)) {
                            if (imageOptions != null && imageOptions.checkForDownloaded) {
                                // Same stored-cache decision as in loadImage: server only when
                                // online, expired and not from a zip; otherwise in-memory data,
                                // then disk bytes, then the server.
                                ICacheManager.CacheDaoListener cacheDaoListener = new ICacheManager.CacheDaoListener() {
                                    @Override
                                    public void success(CachedObject cachedObject) {
                                        if (cachedObject != null) {
                                            try {
                                                /** If there is a connection and our cachedObject is expired and it is not zipped,
                                                 * fetch new content from Server
                                                 */
                                                boolean fetchFromServer = (NetworkUtils.isConnected(mApplication) && cachedObject.isExpired() && !cachedObject.isFromZip());
                                                if (fetchFromServer) {
                                                    mContentManager.getImage(imageUrl, new ContentOptions(imageOptions), contentListener);
                                                    return;
                                                } else {
                                                    cachedObject.setIsFromCache(true);
                                                    if (cachedObject.data != null) {
                                                        ByteContent content = new ByteContent(cachedObject);
                                                        contentListener.deliverContent(content);
                                                        return;
                                                    } else if (!TextUtils.isEmpty(cachedObject.getDirPath())) {
                                                        cachedObject.data = mCacheManager.getCachedBytesFromDisk(cachedObject);
                                                        /** If we were able to retrieve bytes, return here
                                                         */
                                                        if (cachedObject.data != null) {
                                                            ByteContent content = new ByteContent(cachedObject);
                                                            contentListener.deliverContent(content);
                                                            return;
                                                        }
                                                    }
                                                }
                                            } catch (Throwable t) {
                                                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                                try {
                                                    if (imageContentListener != null) {
                                                        imageContentListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                                    }
                                                } catch (Throwable throwable) {
                                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, throwable));
                                                }
                                            }
                                        }

                                        // Reached when there is no stored object or neither
                                        // in-memory nor disk bytes were found.
                                        try {
                                            mContentManager.getImage(imageUrl, new ContentOptions(imageOptions), contentListener);
                                        } catch (Throwable t) {
                                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                        }
                                    }

                                    @Override
                                    public void failure(String urlOrId, ContentException ex) {
                                        try {
                                            mContentManager.getImage(imageUrl, new ContentOptions(imageOptions), contentListener);
                                        } catch (Throwable t) {
                                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                        }
                                    }
                                };
                                mCacheManager.getCachedObjectByUrl(imageUrl, cacheDaoListener);
                            } else {
                                mContentManager.getImage(imageUrl, new ContentOptions(imageOptions), contentListener);
                            }
                        } else {
                            // A value that is not a valid url cannot be fetched here; unlike
                            // loadImage, resource names are not tried.
                            if (imageContentListener != null) {
                                imageContentListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, new Exception("Empty Image URL")));
                            }
                        }
                    } else {
                        try {
                            /**
                             * Convert bitmap to byte array and return
                             */
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // A memory-cache hit has no original bytes, so the bitmap is
                            // re-encoded as PNG; PNG is lossless and ignores the quality value.
                            // The result may differ in size and format from the bytes first
                            // downloaded.
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] bytes = stream.toByteArray();

                            ByteContent content = new ByteContent();
                            content.setContent(bytes);
                            if (imageContentListener != null) {
                                imageContentListener.deliverContent(content);
                            }

                        } catch (Throwable t) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                            if (imageContentListener != null) {
                                imageContentListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                            }
                        }
                    }
                } catch (Throwable t) {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                    if (imageContentListener != null) {
                        imageContentListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                    }
                }
            });
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void downloadImage(Context context, String imageUrl, IContentManager.IContentListener<ByteContent> imageContentListener) {
        // Uses a fresh ImageOptions, so the memory cache and stored-cache settings are whatever
        // its defaults hold.
        downloadImage(context, imageUrl, new ImageOptions(), imageContentListener);
    }

    /**
     * The placeholder url that the setter stored or that last loaded successfully in
     * downloadImageResource; paired with mPlaceHolder in loadImage's choice of which placeholder
     * url to fetch.
     */
    protected String mPlaceHolderUrl;

    @Override
    public String getPlaceholderUrl() {
        return mPlaceHolderUrl;
    }

    @Override
    public void setPlaceholderUrl(String url) {
        mPlaceHolderUrl = url;
    }

    /**
     * Written only by downloadImageResource when a placeholder download with a matching url
     * finishes; null until then.
     */
    protected Drawable mPlaceHolder;

    /**
     * To ensure the default placeHolder used on the surface is the same;
     * we expose it from this class
     */
    @Override
    public Drawable getPlaceholderDrawable() {
        return mPlaceHolder;
    }

    /**
     * Fallback url from the setter or the last successful fallback download; loadFallbackDrawable
     * without options fetches this one.
     */
    protected String mFallbackUrl;

    @Override
    public String getFallbackUrl() {
        return mFallbackUrl;
    }

    @Override
    public void setFallbackUrl(String url) {
        mFallbackUrl = url;
    }

    @Override
    public void loadFallbackDrawable(final ImageOptions options, IContentManager.IContentListener<ByteContent> listener) {
        try {
            // The listener never receives the drawable itself: success is null content, and the
            // drawable is read back through getFallbackDrawable once downloadImageResource has
            // stored it.
            downloadImageResource(options.fallbackUrl, options, drawable -> {
                if (drawable == null) {
                    if (listener != null) {
                        listener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE));
                    }
                } else {
                    if (listener != null) {
                        listener.deliverContent(null);
                    }
                }
            }, RESOURCE_TYPE.FALLBACK);
        } catch (Throwable e) {
            e.printStackTrace();
            if (listener != null) {
                listener.failed(new ContentException(ContentException.Reason.EXCEPTION, "PSStylingManager", e));
            }
        }
    }

    @Override
    public void loadFallbackDrawable(IContentManager.IContentListener<ByteContent> listener) {
        // Fetches whatever url was last set or loaded as the fallback; if it is not a valid url,
        // the listener gets INVALID_IMAGE.
        ImageOptions options = new ImageOptions();
        options.fallbackUrl = getFallbackUrl();
        loadFallbackDrawable(options, listener);
    }

    /**
     * Written only by downloadImageResource when a download's url matches the fallback url in its
     * options.
     */
    protected Drawable mFallback;

    /**
     * To ensure the default fallback used on the surface is the same;
     * we expose it from this class
     */
    @Override
    public Drawable getFallbackDrawable() {
        return mFallback;
    }

    /**
     * Error url from the setter or the last successful error download.
     */
    protected String mErrorUrl;

    @Override
    public String getErrorUrl() {
        return mErrorUrl;
    }

    @Override
    public void setErrorUrl(String url) {
        mErrorUrl = url;
    }

    @Override
    public void loadErrorDrawable(final ImageOptions options, final IContentManager.IContentListener<ByteContent> listener) {
        try {
            // Same pattern as loadFallbackDrawable: null content on success, with the drawable
            // kept in mError by downloadImageResource.
            downloadImageResource(options.errorUrl, options, drawable -> {
                if (drawable == null) {
                    if (listener != null) {
                        listener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE));
                    }
                } else {
                    if (listener != null) {
                        listener.deliverContent(null);
                    }
                }
            }, RESOURCE_TYPE.ERROR);
        } catch (Throwable e) {
            e.printStackTrace();
            if (listener != null) {
                listener.failed(new ContentException(ContentException.Reason.EXCEPTION, "PSStylingManager", e));
            }
        }
    }

    @Override
    public void loadErrorDrawable(IContentManager.IContentListener<ByteContent> listener) {
        ImageOptions options = new ImageOptions();
        options.errorUrl = getErrorUrl();
        loadErrorDrawable(options, listener);
    }

    /**
     * To ensure the default error used on the surface is the same;
     * we expose it from this class
     */
    @Override
    public Drawable getErrorDrawable() {
        return mError;
    }

    /**
     * Written only by downloadImageResource for an ERROR download whose url matches the options'
     * errorUrl.
     */
    protected Drawable mError;

    /**
     * Fetches a url straight from the content manager (no stored-cache check), decodes it through
     * loadBytesAsDrawable and, on success, stores it in the shared field for its type and
     * optionally in memory. An invalid url, a fetch failure or a decode failure gives the listener
     * null.
     */
    protected void downloadImageResource(final String url, final ImageOptions imageOptions, final Listeners.SimpleResult<Drawable> listener, final RESOURCE_TYPE type) {
        try {
            if (PSUtils.isValidUrl(url)) {
                IContentManager.IContentListener<ByteContent> contentListener = new IContentManager.IContentListener<ByteContent>() {
                    @Override
                    public void deliverContent(ByteContent byteContent) {
                        if (byteContent != null) {
                            try {
                                byte[] placeHolderBytes = byteContent.getContent();

                                if (placeHolderBytes != null) {
                                    RequestOptions requestOptions = new RequestOptions();
                                    loadBytesAsDrawable(placeHolderBytes, requestOptions, new RequestListener<Drawable>() {

                                        @Override
                                        public boolean onLoadFailed(@Nullable final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
                                            try {
                                                if (e != null) {
                                                    e.printStackTrace();
                                                } else {
                                                    Log.e(TAG, "Error loading placeholder");
                                                }

                                                if (listener != null) {
                                                    listener.result(null);
                                                }
                                            } catch (Throwable t) {
                                                t.printStackTrace();
                                            }
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            try {
                                                // A download only replaces a shared drawable when
                                                // its url matches the field of that type in the
                                                // options. The last branch checks only the url
                                                // against fallbackUrl, not the type, so any download
                                                // whose url equals the options' fallbackUrl updates
                                                // mFallback.
                                                if (type == RESOURCE_TYPE.PLACEHOLDER && url.equals(imageOptions.placeholderUrl)) {
                                                    mPlaceHolder = resource;
                                                    mPlaceHolderUrl = url;
                                                } else if (type == RESOURCE_TYPE.ERROR && url.equals(imageOptions.errorUrl)) {
                                                    mError = resource;
                                                    mErrorUrl = url;
                                                } else if (url.equals(imageOptions.fallbackUrl)) {
                                                    mFallback = resource;
                                                    mFallbackUrl = url;
                                                }

                                                // Only BitmapDrawables can go in the bitmap cache;
                                                // storing under the url is what lets loadImage's
                                                // memory-cache placeholder lookup hit on later
                                                // loads.
                                                if (imageOptions.useMemCache && resource instanceof BitmapDrawable) {
                                                    addToMemCache(url, ((BitmapDrawable) resource).getBitmap());
                                                }

                                                if (listener != null) {
                                                    listener.result(resource);
                                                }
                                            } catch (Throwable t) {
                                                t.printStackTrace();
                                            }
                                            return false;
                                        }
                                    });
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.result(null);
                                }
                            }
                        }
                    }

                    @Override
                    public void failed(ContentException ex) {
                        ex.printStackTrace();
                        if (listener != null) {
                            listener.result(null);
                        }
                    }
                };

                mContentManager.getImage(url, new ContentOptions(imageOptions), contentListener);

            } else {
                if (listener != null) {
                    listener.result(null);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (listener != null) {
                listener.result(null);
            }
        }
    }

    /**
     * Puts the url in the options field that matches the type, so the url checks in
     * onResourceReady pass and the right shared drawable is updated.
     */
    protected void downloadImageResource(final String url, final Listeners.SimpleResult<Drawable> listener, final RESOURCE_TYPE type) {
        ImageOptions options = new ImageOptions();
        if (type == RESOURCE_TYPE.PLACEHOLDER){
            options.placeholderUrl = url;
        } else if (type == RESOURCE_TYPE.ERROR) {
            options.errorUrl = url;
        } else {
            options.fallbackUrl = url;
        }
        downloadImageResource(url, options, listener, type);
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadBytesAsDrawable(final byte[] data, final RequestOptions
            requestOptions, final RequestListener<Drawable> glideListener) {
        try {
            // Uses the application context, so the load is not bound to any activity's lifetime.
            GlideRequests glideRequests = GlideApp.with(mApplication).setDefaultRequestOptions(mDefaultRequestOptions).applyDefaultRequestOptions(requestOptions);

            if (data != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, options);
                int targetWidth = options.outWidth;
                int targetHeight = options.outHeight;

                // Same fit-to-screen sizing as the master loadImage. Example, screen 1080x1920 and
                // image 1200x800: width scale 0.9 is below 2.4, so it becomes 1080x720.
                if ((targetWidth >= (mScreenSize[0])) || (targetHeight >= (mScreenSize[1]))) {
                    float widthScale = (float) mScreenSize[0] / targetWidth;

                    if (widthScale <= ((float) mScreenSize[1] / targetHeight)) {
                        targetHeight = (int) Math.round((mScreenSize[0]) * (targetHeight / (double) targetWidth));
                        targetWidth = mScreenSize[0];
                    } else {
                        targetWidth = (int) Math.round((mScreenSize[1]) * (targetWidth / (double) targetHeight));
                        targetHeight = mScreenSize[1];
                    }
                }
                if (targetWidth > 0 && targetHeight > 0) {
                    // The SimpleTarget ignores the resource, so the only consumer of the decoded
                    // drawable is glideListener; downloadImageResource stores it from there.
                    glideRequests
                            .asDrawable()
                            .addListener(glideListener)
                            .load(data)
                            .override(targetWidth, targetHeight)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(
                                        Drawable resource,
                                        Transition<? super Drawable> transition) {
                                }
                            });
                } else {
                    Log.e(TAG, "loadImage - bitmap width: " + targetWidth + " height: " + targetHeight);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void loadPlaceholder(final ImageOptions options, final IContentManager.IContentListener<ByteContent> listener) {
        try {
            // Uses the overload that builds its own options, so only options.placeholderUrl is
            // used and every other option is dropped.
            downloadImageResource(options.placeholderUrl, drawable -> {
                if (drawable == null) {
                    if (listener != null) {
                        listener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE));
                    }
                } else {
                    if (listener != null) {
                        listener.deliverContent(null);
                    }
                }
            }, RESOURCE_TYPE.PLACEHOLDER);
        } catch (Throwable e) {
            e.printStackTrace();
            if (listener != null) {
                listener.failed(new ContentException(ContentException.Reason.EXCEPTION, "PSStylingManager", e));
            }
        }
    }

    @Override
    public void loadPlaceholder(IContentManager.IContentListener<ByteContent> listener) {
        ImageOptions options = new ImageOptions();
        // Fetches the placeholder url last set or loaded; success is reported as null content and
        // the drawable is read through getPlaceholderDrawable.
        options.placeholderUrl = getPlaceholderUrl();
        loadPlaceholder(options, listener);
    }

    /**
     * A non-null drawable counts as an image unless it is a BitmapDrawable with no bitmap or a
     * ColorDrawable of color 0. Example: ColorDrawable(0x00000000) gives false,
     * ColorDrawable(0xFF000000) gives true, a null drawable gives false.
     */
    private boolean hasImage(@NonNull ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable) drawable).getBitmap() != null;
        } else if (hasImage && (drawable instanceof ColorDrawable)) {
            hasImage = ((ColorDrawable) drawable).getColor() != 0;
        }

        return hasImage;
    }

    /**
     * Chooses which shared drawable and url pair downloadImageResource may update when a download
     * finishes.
     */
    protected enum RESOURCE_TYPE {
        PLACEHOLDER, FALLBACK, ERROR
    }

    /**
     * Mutable holder so callbacks can change the placeholder or fallback after the load has
     * started; each build() makes a new RequestOptions from the current values, and unset fields
     * are passed to Glide as null.
     */
    public class RequestOptionsBuilder implements Glide.RequestOptionsFactory {
        private Drawable placeholder;
        private Drawable fallback;
        private Drawable error;
        private Priority priority;

        public void placeholder(Drawable d){
            placeholder = d;
        }

        public void fallback(Drawable d){
            fallback = d;
        }

        public void error(Drawable d){
            error = d;
        }

        public void priority(Priority priority) {
            this.priority = priority;
        }

        @Override
        public RequestOptions build() {
            return new RequestOptions()
                    .placeholder(placeholder)
                    .fallback(fallback)
                    .error(error)
                    .priority(priority);
        }
    }
}
