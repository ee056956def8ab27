/*
 * Builds a default AppRatingConfig entirely from the app's packaged resources: strings, integers
 * and one boolean. The single method reads every field through mContext in one constructor call.
 * If any lookup throws, the error is reported through ReaderManager and the caller gets null
 * instead of a partly filled object. Both the context and the method are open, so subclasses can
 * replace either one.
 */
package com.sollario.container.util.builder

import android.content.Context
import com.sollario.configlib.model.AppRatingConfig
import com.sollario.container.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException

/***
 *  Build default published configuration for AppRating Module
 */
open class AppRatingBuilder(protected open val mContext: Context) {

    /**
     *  Build default published configuration for AppRating Module
     *  Reports ContentException.Reason.EXCEPTION and returns null for any general error
     */
    open fun buildDefault(): AppRatingConfig? {
        // The try covers every resource lookup, so one failing lookup discards the whole config
        // rather than leaving some fields unset.
        try {

            // Colours are passed on as the raw resource strings and are not parsed here, so a
            // malformed colour value does not fail at this point.
            return AppRatingConfig(
                    androidUrl = mContext.getString(R.string.appRating_androidUrl),
                    appOpenedThreshold = mContext.resources.getInteger(R.integer.appRating_appOpenedThreshold),
                    boxColor = mContext.getString(R.string.appRating_boxColor),
                    daysPassedThreshold = mContext.resources.getInteger(R.integer.appRating_daysPassedThreshold),
                    enabled = mContext.resources.getBoolean(R.bool.appRating_enabled),
                    firstQuestion = mContext.getString(R.string.appRating_firstQuestion),
                    iosUrl = mContext.getString(R.string.appRating_iosUrl),
                    negativeQuestion = mContext.getString(R.string.appRating_negativeQuestion),
                    negativeResponse1 = mContext.getString(R.string.appRating_negativeResponse1),
                    negativeResponse2 = mContext.getString(R.string.appRating_negativeResponse2),
                    negativeResponseTextColor = mContext.getString(R.string.appRating_negativeResponseTextColor),
                    positiveButtonColor = mContext.getString(R.string.appRating_positiveButtonColor),
                    positiveQuestion = mContext.getString(R.string.appRating_positiveQuestion),
                    positiveResponse1 = mContext.getString(R.string.appRating_positiveResponse1),
                    positiveResponse2 = mContext.getString(R.string.appRating_positiveResponse2),
                    questionTextColor = mContext.getString(R.string.appRating_questionTextColor),
                    supportMail = mContext.getString(R.string.appRating_supportMail)
            )

        } catch (e: Throwable) {
            // Catching Throwable reports errors as well as exceptions, tagged with the runtime
            // class's simple name, which is a subclass name when overridden.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
            // Callers must treat null as meaning no default config is available.
            return null
        }
    }
}
