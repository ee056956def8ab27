package com.sollario.reader_sdk.component.reader;

/**
 * Loads editions into the reader.
 */
public interface IReaderLoader {
}
