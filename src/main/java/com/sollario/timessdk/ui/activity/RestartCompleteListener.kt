/*
 * Finishes a restart request for the reader activity. On completion it hides the working
 * indicator, then restarts at once when online or asks the user first when offline. On failure it
 * only hides the indicator. complete re-posts itself to the main thread before touching any UI,
 * and every error is reported through ReaderManager instead of propagating.
 */
package com.sollario.timessdk.ui.activity

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R
import com.sollario.utilities.Listeners
import com.sollario.utilities.NetworkUtils

class RestartCompleteListener internal constructor(private val activityRef: TemplateReaderActivity)
    : Listeners.CompleteFailedListener {
    override fun complete() {
        // The deletion ends on a worker thread: the offline dialog and the restart run on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) return activityRef.runOnUiThread { complete() }
        try {
            // The indicator is hidden before either branch, so it is gone whether the restart runs
            // now, waits on the dialog or never happens.
            activityRef.dismissWorking()
            val activity = activityRef
            // If we're not connected, give the user the option to restart anyway
            if (NetworkUtils.isConnected(activityRef.applicationContext)) {
                ReaderManager.restartApp(activity)
            } else {
                val dialog = AlertDialog.Builder(activity)
                        .setTitle(R.string.restartOffline_title)
                        .setMessage(R.string.restartOffline_desc)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok) {
                            _, _ -> try {
                                ReaderManager.restartApp(activity)
                            } catch (ex: Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
                            }
                        }
                        .setNegativeButton(android.R.string.cancel, null)
                        .create()
                dialog.show()
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    override fun failed() {
        activityRef.dismissWorking()
    }
}
