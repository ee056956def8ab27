/*
 * Caches typefaces by name in a map guarded by getFont's lock, loading each from the assets' fonts
 * folder on first request.
 */
package com.sollario.reader_sdk.component.styling;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;

import java.util.HashMap;

/**
 * Gives the fonts the app ships in its assets, fonts/NAME.ttf or fonts/NAME.otf, by name; each is
 * loaded once.
 */
public class PSStylingManager extends BaseManager implements IStylingManager {
    private final HashMap<String, Typeface> mFonts = new HashMap<>();

    public PSStylingManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public synchronized Typeface getFont(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // containsKey is used rather than a null check, so a font found in neither format is
        // cached as null and never looked up again.
        if (!mFonts.containsKey(name)) {
            mFonts.put(name, loadFont(name));
        }
        return mFonts.get(name);
    }

    private Typeface loadFont(String name) {
        // .ttf is tried before .otf; createFromAsset throws a RuntimeException for a missing
        // asset, which moves on to the next extension.
        for (String extension : new String[]{".ttf", ".otf"}) {
            try {
                return Typeface.createFromAsset(mApplication.getAssets(), "fonts/" + name + extension);
            } catch (RuntimeException notThere) {
                // try the next extension
            }
        }
        return null;
    }
}
