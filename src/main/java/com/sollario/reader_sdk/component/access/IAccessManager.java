package com.sollario.reader_sdk.component.access;

/**
 * Grants access to content.
 */
public interface IAccessManager {
}
