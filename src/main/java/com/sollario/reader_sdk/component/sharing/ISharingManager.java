package com.sollario.reader_sdk.component.sharing;

import android.content.Context;
import android.net.Uri;
import android.view.View;

/**
 * Shares content (a link, optionally with an image file) from the reader.
 */
public interface ISharingManager {
    void share(Context context, String subject, String body, String shareLink, View parentLayout);

    /**
     * fileUri, when given, is shared as an image with the text.
     */
    void share(Context context, String subject, String body, String shareLink, Uri fileUri, View parentLayout);
}
