/*
 * Wraps the Sourcepoint consent library to show a consent banner and a privacy manager, and
 * reports their lifecycle to a ConsentManager.ConsentListener. initCmp must run first to build the
 * library from the account, property and campaign IDs. loadBanner and loadPrivacyManager then
 * request UI, and both report NONE consent when the library was never built. The inner LocalClient
 * receives the library's callbacks and uses the shared flags loadingBanner and
 * loadingPrivacyManager to tell whether a view being shown or finished is the banner or the
 * privacy manager. A failure in any step clears those flags and reaches the listener as a
 * ContentException.
 */
package com.sollario.container.util

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.sdk.manager.ConsentManager
import com.sourcepoint.cmplibrary.NativeMessageController
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.creation.SpConfigDataBuilder
import com.sourcepoint.cmplibrary.creation.makeConsentLib
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.PMTab
import com.sourcepoint.cmplibrary.model.exposed.ActionType
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.SpCampaign

import java.net.UnknownHostException

import org.json.JSONObject

open class CMPConsentHelper
constructor (
    accountId: String ="",
    propertyId: String = "",
    propertyName: String = "",
    pmId: String? = "",
    gdprPmId: String = "",
    ccpaPmId: String = "",
    open var listener: ConsentManager.ConsentListener? = null
) {

    // loadBanner sets this flag and the library callbacks clear it; together with
    // loadingPrivacyManager it tells LocalClient which UI is active.
    private var loadingBanner = false
    private var loadingPrivacyManager = false

    protected open var spConsentLib: SpConsentLib? = null
    protected open var accountId = accountId//Account ID
    protected open var propertyId = propertyId//Property ID
    protected open var propertyName = propertyName//Property name

    // loadPrivacyManager uses this ID when no campaign-specific ID matches the requested consent
    // type.
    protected open var pmId: String? = pmId//General purpose ID
    protected open var gdprPmId = gdprPmId
    protected open var ccpaPmId = ccpaPmId

    open fun initCmp(
        activity: Activity
    ) {
        try {
            // If the account, property ID or property name is missing, no library is built and the
            // listener gets NONE consent. accountId and propertyId must parse as Int: for example
            // "12a" throws NumberFormatException, which the catch turns into a failed callback.
            if (!TextUtils.isEmpty(accountId) &&
                    !TextUtils.isEmpty(propertyId) &&
                    !TextUtils.isEmpty(propertyName)) {
                val spConfig =
                    if ((!TextUtils.isEmpty(gdprPmId)) &&
                        (!TextUtils.isEmpty(ccpaPmId))) {
                        //Both CCPA & GDPR defined
                        SpConfigDataBuilder()
                                .addAccountId(accountId.toInt())
                                .addPropertyId(propertyId.toInt())
                                .addPropertyName(propertyName)
                                .addCampaign(SpCampaign(
                                        CampaignType.GDPR,
                                        gdprPmId
                                ))
                                .addCampaign(SpCampaign(
                                        CampaignType.CCPA,
                                        ccpaPmId
                                ))
                                .build()
                    } else if (!TextUtils.isEmpty(gdprPmId)) {
                        //Only GDPR defined
                        SpConfigDataBuilder()
                                .addAccountId(accountId.toInt())
                                .addPropertyId(propertyId.toInt())
                                .addPropertyName(propertyName)
                                .addCampaign(SpCampaign(
                                        CampaignType.GDPR,
                                        gdprPmId
                                ))
                                .build()
                    } else if(!TextUtils.isEmpty(ccpaPmId)) {
                        //Only CCPA defined
                        SpConfigDataBuilder()
                                .addAccountId(accountId.toInt())
                                .addPropertyId(propertyId.toInt())
                                .addPropertyName(propertyName)
                                .addCampaign(SpCampaign(
                                        CampaignType.CCPA,
                                        ccpaPmId
                                ))
                                .build()
                    } else {//General purpose
                        // With no privacy manager IDs, both campaigns are still registered, by
                        // type only.
                        SpConfigDataBuilder()
                                .addAccountId(accountId.toInt())
                                .addPropertyName(propertyName)
                                .addPropertyId(propertyId.toInt())
                                .addCampaign(CampaignType.CCPA)
                                .addCampaign(CampaignType.GDPR)
                                .build()
                    }

                spConsentLib = makeConsentLib(
                        spConfig,
                        activity,
                        LocalClient()
                )


                // The listener hears initialized only after spConsentLib is assigned, so calling
                // loadBanner from that callback finds a library.
                listener?.initialized()
            } else {
                listener?.consentChanged(ConsentManager.ConsentType.NONE)
            }
        } catch (e: Throwable)  {
            // Clearing the flags keeps later callbacks from reading a stale banner or privacy
            // manager state.
            reset()
            e.printStackTrace()
            listener?.failed(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    fun loadBanner() {
        try {
            if (spConsentLib != null) {
                // The flag is set before loadMessage so that a following onUIReady reports the
                // view as the banner.
                loadingBanner = true
                spConsentLib?.loadMessage()
            } else {
                listener?.consentChanged(ConsentManager.ConsentType.NONE)
            }
        } catch (e: Throwable) {
            reset()
            e.printStackTrace()
            listener?.failed(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    fun loadPrivacyManager(consentType: ConsentManager.ConsentType = ConsentManager.ConsentType.NONE) {
        try {
            if (spConsentLib != null) {
                loadingPrivacyManager = true
                // Uses the campaign-specific ID for the requested type. A type whose ID is empty,
                // as well as NONE or ROW, falls back to pmId under the GDPR campaign, and a null
                // pmId loads nothing.
                if (consentType == ConsentManager.ConsentType.GDPR &&
                        !TextUtils.isEmpty(gdprPmId)) {
                    spConsentLib?.loadPrivacyManager(gdprPmId, PMTab.PURPOSES, CampaignType.GDPR, true)
                } else if (consentType == ConsentManager.ConsentType.CCPA &&
                        !TextUtils.isEmpty(ccpaPmId)) {
                    spConsentLib?.loadPrivacyManager(ccpaPmId, PMTab.PURPOSES, CampaignType.CCPA, true)
                } else {
                    //General feature
                    pmId?.let {
                        spConsentLib?.loadPrivacyManager(it, PMTab.PURPOSES, CampaignType.GDPR, true)
                    }
                }
            } else {
                listener?.consentChanged(ConsentManager.ConsentType.NONE)
            }
        } catch (e: Throwable) {
            reset()
            e.printStackTrace()
            listener?.failed(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    // Clearing the listener before dispose means nothing delivered afterwards through LocalClient
    // reaches a listener. Nulling spConsentLib makes later loads report NONE.
    fun onDestroy() {
        try {
            reset()
            listener = null
            if (spConsentLib != null) {
                spConsentLib?.dispose()
                spConsentLib = null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun reset() {
        loadingBanner = false
        loadingPrivacyManager = false
    }

    // Unlike onDestroy, this keeps the listener and the spConsentLib reference after disposing.
    fun dismiss() {
        try {
            reset()
            spConsentLib?.dispose()
        } catch (e: Exception) {
            reset()
            e.printStackTrace()
        }
    }

    // makeConsentLib receives an instance of this class in initCmp; it reads and writes the outer
    // flags and listener.
    inner class LocalClient : SpClient {

        override fun onNoIntentActivitiesFound(url: String) { }

        override fun onError(error: Throwable) {
            error.printStackTrace()

            // An unresolved host, as when there is no network, is reported as NONE consent plus a
            // dismissed banner rather than as a failure; every other error goes to failed.
            if (error.cause is UnknownHostException) {
                listener?.consentChanged(ConsentManager.ConsentType.NONE)
                listener?.bannerDismissed()
            } else {
                listener?.failed(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, error))
            }
            // The flags are cleared after any error, so the next load starts from a clean state.
            reset()
        }

        override fun onConsentReady(consent: SPConsents) {
            try {
                // CCPA is checked first, so if both campaigns apply the result is CCPA; if neither
                // applies the result is ROW.
                var constentType = if (consent.ccpa?.consent?.applies == true) {
                    ConsentManager.ConsentType.CCPA
                } else if (consent.gdpr?.consent?.applies == true) {
                    ConsentManager.ConsentType.GDPR
                } else {
                    ConsentManager.ConsentType.ROW
                }
                listener?.consentChanged(constentType)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        override fun onAction(view: View, consentAction: ConsentAction): ConsentAction {
            try {
                Log.w(javaClass.simpleName, "ConsentAction: ${consentAction.actionType}")
                when (consentAction.actionType) {
                    ActionType.ACCEPT_ALL, ActionType.SAVE_AND_EXIT, ActionType.REJECT_ALL -> {
                        // Both flags set means the privacy manager was opened from the banner
                        // through SHOW_OPTIONS. A choice there closes it, so the dismissal is
                        // reported here and only the privacy manager flag is cleared.
                        if (loadingBanner && loadingPrivacyManager) {
                            //Privacy Manager closed from button
                            listener?.privacyManagerDismissed()
                            loadingPrivacyManager = false
                        }
                    }
                    ActionType.SHOW_OPTIONS -> {
                        // The next onUIReady therefore reports privacyManagerShown instead of
                        // bannerShown.
                        loadingPrivacyManager = true
                    }
                    else -> {

                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // The action is returned unchanged.
            return consentAction
        }

        @Deprecated("onMessageReady callback will be removed in favor of onUIReady. Currently this callback is disabled.")
        override fun onMessageReady(message: JSONObject) {
        }

        override fun onUIReady(view: View) {
            try {
                // The view is attached first, then the listener is told which kind of UI it is.
                spConsentLib?.showView(view)
                if (loadingBanner && !loadingPrivacyManager) {
                    //Banner view shown
                    listener?.bannerShown()
                } else if (loadingPrivacyManager) {
                    listener?.privacyManagerShown()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        override fun onNativeMessageReady(message: MessageStructure, messageController: NativeMessageController) {
        }

        override fun onSpFinished(sPConsents: SPConsents) {
            // Trace: a banner accepted directly gives bannerDismissed. Banner, then SHOW_OPTIONS,
            // then save gives privacyManagerDismissed in onAction and bannerDismissed here. A
            // privacy manager loaded on its own never meets the onAction branch, so its dismissal
            // is reported here.
            if (loadingBanner && !loadingPrivacyManager) {
                //Privacy Manager never shown
                listener?.bannerDismissed()
                loadingBanner = false
            } else if (loadingPrivacyManager) {
                //Privacy Manager closed
                listener?.privacyManagerDismissed()
                loadingPrivacyManager = false
            }
        }

        override fun onUIFinished(view: View) {
            try {
                // Removes the view that onUIReady attached with showView.
                spConsentLib?.removeView(view)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
