package com.sollario.reader_sdk.util;

/**
 * Texts the app's language settings give in place of the reader's own strings; a null text means
 * the reader's string is used.
 */
public class PSLanguageTranslations {
    private static PSLanguageTranslations instance;

    public String dpsDescriptionBookmark;
    public String dpsDescriptionRemoveBookmark;

    /**
     * Created lazily; synchronized so concurrent first calls get one shared instance.
     */
    public static synchronized PSLanguageTranslations getInstance() {
        if (instance == null) {
            instance = new PSLanguageTranslations();
        }
        return instance;
    }
}
