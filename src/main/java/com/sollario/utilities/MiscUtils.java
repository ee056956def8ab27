package com.sollario.utilities;

import android.content.Context;

public class MiscUtils {

    /**
     * @return the app's version name, e.g. "7.2.8", or null when it can't be read
     */
    public static String getAppVersion(Context context) {
        try {
            // versionName is null as well when the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
