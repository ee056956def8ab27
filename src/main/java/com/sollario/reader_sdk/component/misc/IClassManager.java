package com.sollario.reader_sdk.component.misc;

/**
 * Names the classes the reader builds its screens from.
 */
public interface IClassManager {
}
