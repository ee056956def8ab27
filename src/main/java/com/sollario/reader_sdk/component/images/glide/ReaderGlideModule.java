package com.sollario.reader_sdk.component.images.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor writes GlideApp, GlideRequests and
 * GlideRequest, which the image manager loads through, beside it.
 */
@GlideModule
public class ReaderGlideModule extends AppGlideModule {
}
