/*
 * Handles consent callbacks for SplashscreenActivity. Once the consent manager reports it is
 * initialized, this asks for the banner. Both banner dismissal and failure run postConsentInit and
 * then finishSplashscreen, so the splash screen moves on either way. obtainedConsent is set on any
 * consent change and also on failure.
 */
package com.sollario.container.activity

import android.util.Log
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.ConsentManager

class SplashscreenConsentListener(
    private val activity: SplashscreenActivity
) :
    ConsentManager.ConsentListener {
    override fun initialized() {
        Log.d(javaClass.simpleName, "initialized: ")
        // If the SDK instance or its consentManager is null, the null-safe calls skip the request
        // and no banner is asked for.
        SdkManagerInstance.getInstance()?.consentManager?.showConsentBanner()
    }

    override fun consentChanged(consentType: ConsentManager.ConsentType) {
        activity.obtainedConsent = true
        Log.d(javaClass.simpleName, "consentChanged: $consentType")
    }

    override fun bannerShown() {
        Log.d(javaClass.simpleName, "bannerShown: ")
    }

    override fun bannerDismissed() {
        activity.postConsentInit()
        activity.finishSplashscreen()
        Log.d(javaClass.simpleName, "bannerDismissed: ")
    }

    override fun privacyManagerShown() {
        Log.d(javaClass.simpleName, "privacyManagerShown: ")
    }

    override fun privacyManagerDismissed() {
        Log.d(javaClass.simpleName, "privacyManagerDismissed: ")
    }

    override fun failed(ex: ContentException?) {
        Log.e(javaClass.simpleName, "consent failed: ")
        ReaderManager.reportError(ex)
        // Marks consent as obtained even though consent failed, then runs the same two calls as
        // bannerDismissed.
        activity.obtainedConsent = true
        activity.postConsentInit()
        activity.finishSplashscreen()
    }
}
