/*
 * Removes editions whose last recorded download is older than a retention period in days, and
 * records the download times that check depends on. saveEditionDownload writes the current time
 * for each edition guid into a dedicated preferences file. At startup, init compares every stored
 * time with now, drops the stale entries from that file and asks the content manager to delete
 * those editions. init either gives the startup listener a verdict of true directly or passes it
 * to an EditionDeletionListener for when deletion finishes, and it reports errors instead of
 * throwing them.
 */
package com.sollario.timessdk.sdk.manager

import android.content.Context
import android.text.format.DateUtils
import android.util.Log

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.content.PSContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.timessdk.R

open class SdkEditionManager(
        protected open val mContext: Context,
        protected open val mContentManager: IContentManager?
) : ISdkEditionManager {

    override fun init(startupListener: ReaderManager.StartupListener?)
    {
        try
        {
            val userPrefs = ReaderPreferences.getUserPrefs()

            // The resource default is written only when the key is missing, so a value already
            // stored is kept.
            if (!userPrefs.contains("deleteEditionsOlderThan")) {
                //Store the default retention period from resources
                userPrefs.edit().putInt("deleteEditionsOlderThan", mContext.resources.getInteger(R.integer.defaults_editionManagement_deletion)).commit()
            }

            // A missing key reads as -1; any value of zero or less turns cleanup off and goes
            // straight to the verdict.
            val autoCleanupDays = userPrefs.getInt("deleteEditionsOlderThan", -1)
            if (autoCleanupDays > 0) {
                //Get list of editions to delete
                val timingSharedPref = mContext.getSharedPreferences(FILE_PREFS_EDITION_TIMESTAMP, Context.MODE_PRIVATE)
                val allEntries: Map<String, *> = timingSharedPref.getAll()
                if (allEntries.isNotEmpty()) {
                    val currentTimeStamp: Long = System.currentTimeMillis()
                    val deleteEditions: ArrayList<String> = ArrayList()
                    for (entry in allEntries.entries) {
                        val lastDownloadedTimeStamp = entry.value
                        // Values that are not Long are skipped rather than cast.
                        if (lastDownloadedTimeStamp is Long) {
                            val timeStampDiff = currentTimeStamp - lastDownloadedTimeStamp
                            // Int times Long gives a Long, so the product cannot overflow. With 30
                            // days the limit is 30 × 86,400,000 = 2,592,000,000 ms. A download
                            // from 31 days ago differs by 2,678,400,000 ms and is deleted, while
                            // one exactly 30 days old is kept because the comparison is strict.
                            val numberOfDays = autoCleanupDays * DateUtils.DAY_IN_MILLIS
                            if (timeStampDiff > numberOfDays) { //Delete this edition
                                Log.w("Harlow", "Deletion required: ${entry.key}")
                                deleteEditions.add(entry.key)
                            }
                        }
                    }
                    deleteEditions.trimToSize()
                    if (deleteEditions.size > 0) {
                        // Timestamps are removed before deletion is requested, so these editions
                        // are not selected again on the next start even if the deletion fails.
                        val editor = timingSharedPref.edit()
                        for (edition in deleteEditions) {
                            editor.remove(edition)
                        }
                        editor.commit()

                        //Delete list of editions
                        val psContentManager = mContentManager as? PSContentManager
                        // If the content manager is not a PSContentManager, or is null, deletion
                        // is skipped and startup proceeds at once; the safe call below then does
                        // nothing.
                        if (psContentManager == null) startupListener?.startupVerdict(true)
                        psContentManager?.deleteEditionsByGuid(
                                deleteEditions,
                                EditionDeletionListener(startupListener),
                                ContentOptions().apply {
                                    pageType = "template"
                                    downloaded = true
                                }
                        )
                    }
                    else
                    {
                        startupListener?.startupVerdict(true)
                    }
                }
                else
                {
                    startupListener?.startupVerdict(true)
                }
            }
            else
            {
                startupListener?.startupVerdict(true)
            }
        }
        catch (ex: Throwable)
        {
            // Any failure is reported, and startup still continues with a true verdict.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
            startupListener?.startupVerdict(true)
        }
    }

    override fun saveEditionDownload(editionGuid: String)
    {
        try
        {
            // Entries are keyed by edition guid, so saving the same guid again overwrites its time
            // and restarts its retention period.
            mContext.getSharedPreferences(FILE_PREFS_EDITION_TIMESTAMP, Context.MODE_PRIVATE)
                    .edit()
                    .putLong(editionGuid, System.currentTimeMillis())
                    .commit()
        }
        catch (ex: Throwable)
        {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    companion object {
        /**
         * Name of the preferences file that saveEditionDownload writes and init scans.
         */
        const val FILE_PREFS_EDITION_TIMESTAMP = "editionDownloadedTimeStamps"
    }
}
