package com.sollario.reader_sdk.component.downloads2;

import android.net.Uri;
import android.text.TextUtils;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.MediaObject;

/**
 * Builds content urls under the endpoint root (R.string.urls_endPoints_config): page images at
 * pages/PAGE.jpg (encrypted ones at pages/encrypted/PAGE.jpg) and overlay media at
 * editions/EDITION/media/FILE. A lastModified above 0 is added as the lm parameter.
 */
public class PSEndpointManager extends BaseManager implements IEndpointManager {
    public static final String ENCRYPTED_DIR = "encrypted";

    public PSEndpointManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public Uri getMediaFileEndpoint(MediaObject mediaObject, long lastModified) {
        // Without a media object or a bitmap file name there is no url, so null is returned.
        if (mediaObject == null || TextUtils.isEmpty(mediaObject.getBitmapFile())) {
            return null;
        }
        return build(lastModified, "editions", mediaObject.getEditionGuid(), "media", mediaObject.getBitmapFile());
    }

    @Override
    public Uri getPageJpgEndpoint(String pageId, long lastModified) {
        return build(lastModified, "pages", pageId + ".jpg");
    }

    @Override
    public Uri getPageJpgEndpoint(String iosPid, boolean encrypted, long lastModified) {
        // Encrypted pages go under ENCRYPTED_DIR, which PSEncryptionManager looks for to find a
        // page guid; plain pages reuse the two-argument form.
        return encrypted ? build(lastModified, "pages", ENCRYPTED_DIR, iosPid + ".jpg") : getPageJpgEndpoint(iosPid, lastModified);
    }

    private Uri build(long lastModified, String... segments) {
        // The root is read from resources on every call. appendPath encodes each segment, so a
        // slash inside one is escaped and does not add a level.
        Uri.Builder builder = Uri.parse(mApplication.getString(R.string.urls_endPoints_config)).buildUpon();
        for (String segment : segments) {
            builder.appendPath(segment);
        }
        // Zero or below adds nothing, e.g. 1500 gives lm=1500 but 0 gives no lm.
        if (lastModified > 0) {
            builder.appendQueryParameter("lm", String.valueOf(lastModified));
        }
        return builder.build();
    }
}
