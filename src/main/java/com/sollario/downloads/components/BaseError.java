package com.sollario.downloads.components;

import android.content.Context;

/**
 * A failure reason (the error enums implement it): its name, and a message fit to show the user.
 */
public interface BaseError {

    /**
     * Matches Enum.name(), so an implementing enum needs no code for it.
     */
    String name();

    String getUserMsg(Context context);
}
