package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.IReaderManager;

import java.io.File;

/**
 * Keeps each published edition's content in the app's files directory, under
 * publication/edition/published guid (the guids that are null are left out).
 */
public class PSPathManager extends BaseManager implements IPathManager {

    public PSPathManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public String getPersistentDirFor(String publicationGuid, String editionGuid, String publishedGuid) {
        File dir = mApplication.getFilesDir();
        // Null guids are skipped, e.g. ("p", null, "x") gives filesDir/p/x/ rather than a "null"
        // folder.
        for (String part : new String[]{publicationGuid, editionGuid, publishedGuid}) {
            if (part != null) {
                dir = new File(dir, part);
            }
        }
        // Always ends in a separator, so a file name can be appended directly.
        return dir.getAbsolutePath() + File.separator;
    }
}
