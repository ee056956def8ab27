/*
 * Builds a view intent for a link or a send-to intent for e-mail and starts it from any Context.
 * Outside an Activity it adds the new-task flag, and any failure to start is caught and printed.
 */
package com.sollario.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Hands a link or an e-mail to whichever app handles it; with no such app nothing happens.
 */
public class IntentUtils {

    public static void openUrl(Context context, String url) {
        // A null or empty URL starts nothing. Any other string is parsed as it is, so a link no
        // app handles fails inside start and is caught there.
        if (!TextUtils.isEmpty(url)) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public static void sendEmail(Context context, String address, String subject, String body) {
        // With ACTION_SENDTO, the bare mailto: data leaves only e-mail apps to choose from. The
        // recipient goes in EXTRA_EMAIL as a one-element array and is left out when empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        if (!TextUtils.isEmpty(address)) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                // Starting an activity from a Context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
