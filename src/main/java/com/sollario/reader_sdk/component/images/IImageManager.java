package com.sollario.reader_sdk.component.images;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ByteContent;

/**
 * Loads images into views (through the cache and content managers) and keeps the default
 * placeholder, fallback and error images.
 */
public interface IImageManager {
    /**
     * Which default image is meant: the one shown while loading, when there is no image, or on
     * failure.
     */
    enum RESOURCE_TYPE {PLACEHOLDER, FALLBACK, ERROR}

    void tint(ImageView imageView, int color);

    void loadImage(ImageView imageView, String imageUrl);

    void loadImage(ImageView imageView, String imageUrl, ImageOptions imageOptions);

    void loadImage(ImageView imageView, String imageUrl, IContentManager.IContentListener<ByteContent> listener);

    void loadImage(ImageView imageView, String imageUrl, ImageOptions imageOptions,
                   IContentManager.IContentListener<ByteContent> listener);

    Drawable getDrawable(Context context, String drawableName);

    Drawable getDrawable(Context context, String drawableName, IContentManager.IContentListener<ByteContent> listener);

    /**
     * Fetches the bytes without a view; they arrive through the listener.
     */
    void downloadImage(Context context, String imageUrl, IContentManager.IContentListener<ByteContent> listener);

    void downloadImage(Context context, String imageUrl, ImageOptions imageOptions,
                       IContentManager.IContentListener<ByteContent> listener);

    /**
     * Decodes bytes already in memory, such as cached ones, into a drawable delivered to the
     * listener.
     */
    void loadBytesAsDrawable(byte[] data, RequestOptions requestOptions, RequestListener<Drawable> listener);

    String getPlaceholderUrl();

    void setPlaceholderUrl(String url);

    Drawable getPlaceholderDrawable();

    /**
     * Loads the placeholder image from its url; the result goes to the listener.
     */
    void loadPlaceholder(IContentManager.IContentListener<ByteContent> listener);

    void loadPlaceholder(ImageOptions options, IContentManager.IContentListener<ByteContent> listener);

    String getFallbackUrl();

    void setFallbackUrl(String url);

    Drawable getFallbackDrawable();

    void loadFallbackDrawable(IContentManager.IContentListener<ByteContent> listener);

    void loadFallbackDrawable(ImageOptions options, IContentManager.IContentListener<ByteContent> listener);

    String getErrorUrl();

    void setErrorUrl(String url);

    Drawable getErrorDrawable();

    void loadErrorDrawable(IContentManager.IContentListener<ByteContent> listener);

    void loadErrorDrawable(ImageOptions options, IContentManager.IContentListener<ByteContent> listener);
}
