package com.sollario.reader_sdk.component.styling;

import android.graphics.Typeface;

/**
 * Provides the reader's fonts by name; null for a font it does not have.
 */
public interface IStylingManager {
    /**
     * Callers must handle null; a missing font is not an error.
     */
    Typeface getFont(String name);
}
