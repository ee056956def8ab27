/*
 * Builds the share or email intent and passes it to startChooser, which wraps it in a chooser and
 * starts it from the given context, or from the application when the context is null. The shorter
 * share overloads fill in a null title or file and end in the full overload. Any failure,
 * including no app able to handle the intent, is reported to the reader manager and not thrown.
 */
package com.sollario.reader_sdk.component.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Shares through Android's chooser: a link with its subject and body as text, or with an image
 * file when one is given, and emails through the user's mail app. The title, when given, heads
 * the chooser.
 */
public class PSSharingManager extends BaseManager implements ISharingManager {
    private static final String TAG = "PSSharingManager";

    public PSSharingManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public void share(Context context, String subject, String body, String shareLink, View parentLayout) {
        // The cast selects the title overload; a bare null would be ambiguous between the String
        // title and the Uri file parameter.
        share(context, subject, body, shareLink, (String) null, parentLayout);
    }

    @Override
    public void share(Context context, String subject, String body, String shareLink, Uri fileUri, View parentLayout) {
        share(context, subject, body, shareLink, null, fileUri, parentLayout);
    }

    public void share(Context context, String subject, String body, String shareLink, String shareTitle,
                      View parentLayout) {
        share(context, subject, body, shareLink, shareTitle, null, parentLayout);
    }

    /** The text shared is the body followed by the link. */
    public void share(Context context, String subject, String body, String shareLink, String shareTitle,
                      Uri fileUri, View parentLayout) {
        try {
            // Body "Read this" and link L give "Read this", a blank line, then L; an empty body
            // gives L alone and an empty link gives the body alone.
            String text = TextUtils.isEmpty(body) ? shareLink
                : TextUtils.isEmpty(shareLink) ? body : body + "\n\n" + shareLink;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            if (fileUri != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                // Lets the app that receives the intent read the file URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
            }
            startChooser(context, intent, shareTitle);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void email(Context context, String emailTo, String emailSubject, String emailBody, String title) {
        try {
            // ACTION_SENDTO with a mailto: URI limits the chooser to mail apps; without an address
            // the user fills in the recipient.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            if (emailTo != null) {
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo});
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
            intent.putExtra(Intent.EXTRA_TEXT, emailBody);
            startChooser(context, intent, title);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    private void startChooser(Context context, Intent intent, String title) {
        Context from = context != null ? context : mApplication;
        Intent chooser = Intent.createChooser(intent, title);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(from instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(chooser);
    }
}
