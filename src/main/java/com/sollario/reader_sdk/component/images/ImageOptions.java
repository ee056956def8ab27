package com.sollario.reader_sdk.component.images;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.sollario.reader_sdk.R;

/**
 * How an image is loaded: the drawables (or their resource ids) shown while loading, when there is
 * no image and on failure, their urls, scale types, whether the memory cache and the downloaded
 * copy are used, whether the bytes are encrypted, and the load priority.
 */
public class ImageOptions {
    public Drawable placeholder;
    public Drawable fallback;
    public Drawable error;
    public int placeholderResource = R.drawable.pagebrowser_placeholder;
    public int fallbackResource = R.drawable.pagebrowser_fallback;
    public int errorResource = R.drawable.ic_error_fallback;
    public String placeholderUrl;
    public String fallbackUrl;
    public String errorUrl;
    public String requestedPath;
    public ImageView.ScaleType placeholderScaleType;
    public ImageView.ScaleType errorScaleType;
    public ImageView.ScaleType loadedScaleType;
    /**
     * Both start false, so neither the memory cache nor a downloaded copy is used unless set.
     */
    public boolean useMemCache;
    public boolean checkForDownloaded;
    public boolean isEncrypted;
    /**
     * Loads start at Glide's highest priority unless this is lowered.
     */
    public Priority mPriority = Priority.IMMEDIATE;
}
