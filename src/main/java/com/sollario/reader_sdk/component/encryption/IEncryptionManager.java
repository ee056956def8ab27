package com.sollario.reader_sdk.component.encryption;

/**
 * Decrypts encrypted content.
 */
public interface IEncryptionManager {
    /**
     * Returns the plain bytes; a null key means the data is not encrypted.
     */
    byte[] decryptImage(byte[] data, String key);
}
