package com.sollario.reader_sdk.component.object.content;

/**
 * A piece of reader content that can take in the set fields of another piece of the same kind.
 */
public interface IContent {
    /**
     * Returns whether the content was taken in; on false this object is left unchanged.
     */
    boolean addContent(IContent content);
}
