package com.sollario.reader_sdk.component.object.content;

/**
 * A publication, as stored in JSON.
 */
public class ReaderPublication {
    /**
     * Field names are the JSON keys, so renaming a field stops it being read.
     */
    private String id;
    private String name;
}
