package com.sollario.reader_sdk.component.content;

/**
 * Where the reader keeps files.
 */
public interface IPathManager {
    /** The directory (ending in a separator) kept for one published edition's content. */
    String getPersistentDirFor(String publicationGuid, String editionGuid, String publishedGuid);
}
