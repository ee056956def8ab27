/*
 * Drives the SDK consent flow through a CMP consent helper configured from the app config's
 * cmpConsent block. initialize must run first: it stores the activity and outer listener, creates
 * the helper once with an internal listener that forwards helper events to the base class
 * handlers, and starts the CMP. showConsentBanner and showPrivacyManager act only when
 * isInitialized is true and neither isBannerVisible nor isPrivacyManagerVisible is set. Failures
 * reset those three flags and go to the listener, or to ReaderManager.reportError when no listener
 * is set.
 */
package com.sollario.container.manager

import android.app.Activity
import android.util.Log

import com.sollario.container.util.CMPConsentHelper
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.ConsentManager

/**
 * Manager class for holding consent logic
 */
open class ContainerConsentManager(readerManager: IReaderManager) :
    ConsentManager(readerManager) {

    /**
     * Created by the first initialize that finds a cmpConsent config and then kept, so later calls
     * reuse the ids it was built with; onActivityChanged calls its onDestroy but leaves the field
     * set.
     */
    protected var mCMPConsentHelper: CMPConsentHelper? = null

    override fun initialize(activity: Activity, initListener: ConsentListener) {
        try {
            val cmpConsent =
                SdkManagerInstance.getInstance()?.getConfigModel()?.app?.cmpConsent
            // Without a cmpConsent block nothing is stored or started, and no listener callback is
            // made.
            if (cmpConsent != null) {
                currentActivity = activity
                consentListener = initListener

                // The object reads the manager's fields at call time, so a reused helper that
                // keeps an older instance of this listener still reaches the consentListener set
                // by the latest initialize.
                val cmpListener = object : ConsentListener {
                    override fun initialized() {
                        onInitialized()
                    }

                    override fun consentChanged(consentType: ConsentType) {
                        onConsentChanged(consentType)
                    }

                    override fun bannerShown() {
                        onBannerShown()
                    }

                    override fun bannerDismissed() {
                        onBannerDismissed()
                    }

                    override fun privacyManagerShown() {
                        onPrivacyManagerShown()
                    }

                    override fun privacyManagerDismissed() {
                        onPrivacyManagerDismissed()
                    }

                    // All three state flags are cleared before forwarding, so both show methods
                    // refuse to open anything until isInitialized is set again.
                    override fun failed(ex: ContentException?) {
                        isBannerVisible = false
                        isPrivacyManagerVisible = false
                        isInitialized = false
                        consentListener?.failed(ex)
                    }
                }

                if (mCMPConsentHelper == null) {
                    mCMPConsentHelper = CMPConsentHelper(
                        cmpConsent.accountId ?: "",
                        cmpConsent.propertyId ?: "",
                        cmpConsent.propertyName ?: "",
                        cmpConsent.pmId ?: "",
                        cmpConsent.gdprGroupPmId ?: "",
                        cmpConsent.ccpaGroupPmId ?: "",
                        cmpListener
                    )
                } else if(mCMPConsentHelper!!.listener == null){
                    // A helper whose listener was cleared gets the new one, while a helper that
                    // still has a listener keeps it.
                    mCMPConsentHelper?.listener = cmpListener
                }
                Log.d(javaClass.simpleName, "initConsent: ")
                mCMPConsentHelper?.initCmp(activity)
            }
        } catch (t: Throwable) {
            // An error while reading config or starting the CMP resets the same flags as a helper
            // failure. It is reported to initListener directly because consentListener may not
            // have been assigned yet.
            isBannerVisible = false
            isPrivacyManagerVisible = false
            isInitialized = false
            initListener.failed(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    t
                )
            )
        }
    }

    override fun showConsentBanner() {
        checkActivity()
        try {
            if (mCMPConsentHelper != null) {
                // Nothing is requested while consent is uninitialized or while the banner or
                // privacy manager is already visible, so only one consent screen is asked for at a
                // time. A null helper means initialize never set one up, and the call does
                // nothing.
                if(isInitialized && !isBannerVisible && !isPrivacyManagerVisible) {
                    mCMPConsentHelper?.loadBanner()
                } else
                    Log.e(javaClass.simpleName, "Consent banner is not ready to be shown")
            }
        } catch (testEx: UninitializedPropertyAccessException){
            // An UninitializedPropertyAccessException here is treated as initialize not having
            // been called, and it is only logged, not passed to any listener.
            Log.e(
                javaClass.simpleName,
                "Activity has not been set, call initialize() first"
            )
        }catch (e: Exception) {
            val ex = ContentException(
                ContentException.Reason.EXCEPTION,
                javaClass.simpleName,
                e
            )
            // The error goes to the consent listener when one is registered, otherwise to the
            // global error reporter.
            consentListener?.failed(ex) ?: ReaderManager.reportError(ex)
        }
    }

    override fun showPrivacyManager() {
        checkActivity()
        try {
            if (mCMPConsentHelper != null) {
                if(isInitialized && !isBannerVisible && !isPrivacyManagerVisible)
                    // This uses the same readiness check as the banner, and a null consentType
                    // opens the privacy manager with ConsentType.NONE.
                    mCMPConsentHelper?.loadPrivacyManager(consentType ?: ConsentType.NONE)
                else
                    Log.e(javaClass.simpleName, "Consent privacy manager is not ready to be shown")
            }
        } catch (testEx: UninitializedPropertyAccessException){
            Log.e(
                javaClass.simpleName,
                "Activity has not been set, call initialize() first"
            )
        }catch (e: Exception) {
            val ex = ContentException(
                ContentException.Reason.EXCEPTION,
                javaClass.simpleName,
                e
            )
            consentListener?.failed(ex) ?: ReaderManager.reportError(ex)
        }
    }

    override fun onActivityChanged() {
        super.onActivityChanged()
        // Base handling runs first, then the helper's onDestroy. The helper object itself stays,
        // so the next initialize reuses it.
        mCMPConsentHelper?.onDestroy()
    }

    override fun dismiss() {
        // The helper closes its own UI before the base dismiss runs.
        mCMPConsentHelper?.dismiss()
        super.dismiss()
    }
}
