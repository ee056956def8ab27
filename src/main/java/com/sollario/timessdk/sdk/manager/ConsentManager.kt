/*
 * Base consent handler that tracks which consent regime applies and whether a banner or privacy
 * manager is on screen, and relays every change to a single ConsentListener. The overridable
 * initialize, showConsentBanner and showPrivacyManager show nothing in this base form: the show
 * methods settle on NONE and report an immediate dismissal. The on... methods update the
 * visibility flags before notifying, so a listener reading them during a callback sees the new
 * state. Until initialize runs, consentListener is null, so these methods change state but notify
 * no one.
 */
package com.sollario.timessdk.sdk.manager

import android.app.Activity

import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.component.content.BaseManager
import com.sollario.reader_sdk.component.listener.BaseListener
import com.sollario.reader_sdk.component.`object`.content.ContentException

open class ConsentManager(mReaderManager: IReaderManager?) : BaseManager(mReaderManager)
{
    enum class ConsentType
    {
        CCPA,
        GDPR,
        ROW,
        NONE
    }

    protected var currentActivity: Activity? = null

    /**
     * Starts as null, so the first onConsentChanged call always notifies, even with NONE.
     */
    protected var consentType: ConsentType? = null
    protected var consentListener: ConsentListener? = null

    var isBannerVisible = false
        protected set
    var isPrivacyManagerVisible = false
        protected set
    protected var isInitialized = false


    //Methods to implement
    open fun initialize(activity: Activity, initListener: ConsentListener)
    {
        // The given listener is kept in consentListener and told about initialisation.
        currentActivity = activity
        consentListener = initListener
        onInitialized()
    }

    open fun showConsentBanner()
    {
        // Reports NONE and then a dismissal with no preceding bannerShown; isBannerVisible stays
        // false throughout.
        onConsentChanged(ConsentType.NONE)
        consentListener?.bannerDismissed()
    }

    open fun showPrivacyManager()
    {
        onConsentChanged(ConsentType.NONE)
        consentListener?.privacyManagerDismissed()
    }


    //Methods to call
    open fun onInitialized()
    {
        isInitialized = true
        consentListener?.initialized()
    }

    open fun onBannerShown()
    {
        isBannerVisible = true
        consentListener?.bannerShown()
    }

    open fun onBannerDismissed()
    {
        isBannerVisible = false
        consentListener?.bannerDismissed()
    }

    open fun onPrivacyManagerShown()
    {
        isPrivacyManagerVisible = true
        consentListener?.privacyManagerShown()
    }

    open fun onPrivacyManagerDismissed()
    {
        isPrivacyManagerVisible = false
        consentListener?.privacyManagerDismissed()
    }

    open fun onConsentChanged(consentType: ConsentType)
    {
        // Only real changes reach the listener: calling with NONE twice notifies once.
        if(consentType != this.consentType)
        {
            this.consentType = consentType
            consentListener?.consentChanged(consentType)
        }
    }


    //Actions
    open fun onActivityChanged()
    {
        // After this, callbacks notify no one and checkActivity throws until initialize is called
        // again.
        currentActivity = null
        consentListener = null
    }

    open fun checkActivity()
    {
        // Throws UninitializedPropertyAccessException when no activity is held, that is, before
        // initialize or after onActivityChanged.
        currentActivity ?: throw UninitializedPropertyAccessException()
    }

    open fun dismiss()
    {
        // The privacy manager takes priority when both flags are set, so each call closes one
        // surface at most; a second call would then close the banner.
        if(isPrivacyManagerVisible)
        {
            onPrivacyManagerDismissed()
        }
        else if(isBannerVisible)
        {
            onBannerDismissed()
        }
    }

    interface ConsentListener : BaseListener
    {
        fun initialized()
        fun bannerShown()
        fun bannerDismissed()
        fun privacyManagerShown()
        fun privacyManagerDismissed()
        // NONE applies whenever a caller omits the argument.
        fun consentChanged(consentType: ConsentType = ConsentType.NONE)
        override fun failed(ex: ContentException?)
    }
}
