package com.sollario.reader_sdk.component.encryption;

import android.net.Uri;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.downloads2.PSEndpointManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts encrypted page images (the pages whose isEncrypted flag is set, served under the
 * endpoints' encrypted directory). A page's key is its guid; its images are AES (ECB, PKCS5
 * padding) under the 128-bit MD5 of the key.
 */
public class PSEncryptionManager extends BaseManager implements IEncryptionManager {
    private static final String TAG = "PSEncryptionManager";

    public PSEncryptionManager(IReaderManager readerManager) {
        super(readerManager);
    }

    /** The guid of the encrypted page an image uri names, or null when it names none. */
    public static String getPageGuidFromUri(String uri) {
        // Only the last two segments count, e.g. pages/encrypted/abc.jpg gives abc, while
        // pages/abc.jpg gives null.
        List<String> segments = uri != null ? Uri.parse(uri).getPathSegments() : null;
        if (segments == null || segments.size() < 2
            || !PSEndpointManager.ENCRYPTED_DIR.equals(segments.get(segments.size() - 2))) {
            return null;
        }
        String name = segments.get(segments.size() - 1);
        // Cut at the first dot, so a.b.jpg gives a; a name with no dot, or a leading one, is kept
        // whole.
        int dot = name.indexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The key of a page's images: its guid (null without a page). */
    public static String getDecryptionKey(String pageGuid) {
        return pageGuid;
    }

    /** The data decrypted with the key; without a key the data is not encrypted and is returned as it is. */
    @Override
    public byte[] decryptImage(byte[] data, String key) {
        if (data == null || key == null) {
            return data;
        }
        try {
            // MD5 always yields 16 bytes, so the key is AES-128 whatever the guid's length.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // A wrong key or corrupt data is reported and gives null, not the encrypted bytes.
            ReaderManager.reportError(new ContentException(ContentException.Reason.INVALID_IMAGE, TAG, e));
            return null;
        }
    }
}
