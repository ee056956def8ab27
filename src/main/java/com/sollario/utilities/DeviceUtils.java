package com.sollario.utilities;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceUtils {

    /**
     * @return the screen's width and height in pixels, [0] = width, [1] = height
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static float getScreenDensityScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Phones are devices whose shortest side is under 600dp; the rest are tablets.
     */
    public static boolean isPhone(Context context) {
        // The shortest side does not change on rotation, so a phone stays a phone in landscape.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /**
     * False on Amazon (Kindle) devices, whose store and receipts differ from Google's.
     */
    public static boolean isGoogle() {
        return !"Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * A stable id for this device and user: the same pair always gives the same id.
     */
    public static String generateUdid(Context context, String user) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null user seeds the same as an empty one.
        String seed = androidId + ":" + (user != null ? user : "");
        // A name-based (MD5) UUID with no randomness, so equal seeds always give equal ids.
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
