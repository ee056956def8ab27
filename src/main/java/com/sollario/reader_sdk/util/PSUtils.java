/*
 * Static helpers for checking strings, urls and emails, editing url queries, pulling YouTube ids,
 * formatting times and byte counts, checking activity state and reading storage size. The only
 * state they share is the compiled YOUTUBE_ID pattern; isDebug reads Consts.isDebug.
 */
package com.sollario.reader_sdk.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers of the reader.
 */
public class PSUtils {
    private static final Pattern YOUTUBE_ID =
        Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/v/|/shorts/)([A-Za-z0-9_-]{11})");

    public static boolean isDebug() {
        return Consts.isDebug;
    }

    public static boolean isValidString(String value) {
        // Null, "" and the text null in any case with spaces around it, such as " NULL ", all
        // count as invalid.
        return !TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value.trim());
    }

    /** An http(s) url with a host. */
    public static boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"))
            && !TextUtils.isEmpty(Uri.parse(url).getHost());
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The url without its lm (last modified) query parameter of the given value. */
    public static String stripLastModified(String url, String lastModified) {
        if (url == null || lastModified == null) {
            return url;
        }
        String param = "lm=" + lastModified;
        // The replacements run in order: "&lm=5" is dropped, then "?lm=5&" becomes "?", then a
        // lone "?lm=5" goes, e.g. "a?lm=5&b=1" with "5" gives "a?b=1".
        return url.replace("&" + param, "").replace("?" + param + "&", "?").replace("?" + param, "");
    }

    /** Adds each entry of params to the url's query. */
    public static String appendQueryParamToUrl(String url, Bundle params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // params must not be null; each value is turned into a string with String.valueOf, so a
        // null value is appended as the text null.
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, String.valueOf(params.get(key)));
        }
        return builder.build().toString();
    }

    /** The two parts joined by "{|}", the separator page and pullout keys use. */
    public static String insertSeparator(String first, String second) {
        return first + "{|}" + second;
    }

    public static String getVideoIdFromYoutubeLink(String link) {
        if (link == null) {
            return "";
        }
        Matcher matcher = YOUTUBE_ID.matcher(link);
        // Only the first match counts; with no match the result is "", the same as for a null
        // link.
        return matcher.find() ? matcher.group(1) : "";
    }

    /** Milliseconds as h:mm:ss, or m:ss under an hour. */
    public static String millisToHMS(int millis) {
        // Example: 3,725,000 ms gives hours 1, minutes 62 % 60 = 2, seconds 3725 % 60 = 5, so
        // "1:02:05"; 65,000 ms gives "1:05".
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
            : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /** True when the context is an activity that is finishing or destroyed. */
    public static boolean isDestroyed(Context context) {
        // Unwraps ContextWrapper layers until an Activity is reached; any other context ends the
        // loop and gives false.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static long getTotalDiskSpace() {
        // Measures the partition of Environment.getDataDirectory().
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getAvailableDiskSpace() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /** A byte count in binary units, e.g. "1.5 GiB". */
    public static String humanReadableByteCountBin(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        // unit is the index of the highest set bit divided by 10, e.g. for 1536 that bit is 10, so
        // unit 1 ('K') and 1536 / 1024 gives "1.5 KiB"; index 0 of the letters is never used,
        // since counts under 1024 return above.
        int unit = (63 - Long.numberOfLeadingZeros(bytes)) / 10;
        return String.format(Locale.US, "%.1f %siB", bytes / (double) (1L << (unit * 10)), " KMGTPE".charAt(unit));
    }
}
