// Stands in for Sourcepoint's consent library (not served here): it shows the app's own consent
// message and turns the user's choice into the SpClient callbacks.
package com.sourcepoint.cmplibrary.creation

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.example.cmplibrary.R
import com.sourcepoint.cmplibrary.NativeMessageController
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.PMTab
import com.sourcepoint.cmplibrary.model.exposed.ActionType
import com.sourcepoint.cmplibrary.model.exposed.SPConsent
import com.sourcepoint.cmplibrary.model.exposed.SPConsentWrapper
import com.sourcepoint.cmplibrary.model.exposed.SPConsents

// It reaches no consent service. The message is the app's own native message layout
// (sample_native_message_v6), handed to the client as a native message and as the view to show; the
// privacy manager is the same layout without the options button, its last button saving and
// closing. Each button goes through the NativeMessageController into onAction, onUIFinished,
// onConsentReady and onSpFinished. A choice (accept or reject all) is kept on the device, and once
// made no message is shown again. Not knowing where the user is, it counts the law of the
// property's first campaign as the one that applies.
fun makeConsentLib(spConfig: SpConfig, activity: Activity, spClient: SpClient): SpConsentLib =
    ConsentLib(spConfig, activity, spClient)

private class ConsentLib(
    private val config: SpConfig,
    private val activity: Activity,
    private val client: SpClient
) : SpConsentLib {
    private val handler = Handler(Looper.getMainLooper())
    private val choices = activity.getSharedPreferences("sourcepoint_consents", Context.MODE_PRIVATE)
    private val shownViews = mutableListOf<View>()
    private val applying = config.campaigns.first().campaignType

    override fun loadMessage() {
        handler.post {
            if (choiceOf(applying) != null) finish() else show(applying, false)
        }
    }

    // pmId, pmTab and useGroupPmIfAvailable are ignored in this stub, which always shows the same
    // local layout. Sourcepoint loads the privacy manager with that id.
    override fun loadPrivacyManager(pmId: String, pmTab: PMTab, campaignType: CampaignType, useGroupPmIfAvailable: Boolean) {
        handler.post { show(campaignType, true) }
    }

    override fun showView(view: View) {
        activity.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        shownViews += view
    }

    override fun removeView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
        shownViews -= view
    }

    override fun dispose() {
        handler.removeCallbacksAndMessages(null)
        shownViews.toList().forEach(::removeView)
    }

    private fun show(campaignType: CampaignType, privacyManager: Boolean) {
        val view = activity.layoutInflater.inflate(R.layout.sample_native_message_v6, null)
        val message = MessageStructure(campaignType, activity.getString(R.string.default_title), activity.getString(R.string.default_message_body))
        val controller = object : NativeMessageController {
            override fun sendConsent(actionType: ActionType) = act(view, campaignType, actionType)
        }
        fun button(id: Int, actionType: ActionType?) = view.findViewById<View>(id)?.run {
            if (actionType == null) visibility = View.GONE else setOnClickListener { controller.sendConsent(actionType) }
        }
        button(R.id.accept_all_btn, ActionType.ACCEPT_ALL)
        button(R.id.reject_all_btn, ActionType.REJECT_ALL)
        button(R.id.show_options_btn, if (privacyManager) null else ActionType.SHOW_OPTIONS)
        button(R.id.cancel_btn, if (privacyManager) ActionType.SAVE_AND_EXIT else ActionType.MSG_CANCEL)
        client.onNativeMessageReady(message, controller)
        client.onUIReady(view)
    }

    private fun act(view: View, campaignType: CampaignType, actionType: ActionType) {
        val action = client.onAction(view, ConsentAction(actionType, campaignType))
        client.onUIFinished(view)
        when (action.actionType) {
            ActionType.SHOW_OPTIONS -> return show(action.campaignType, true)
            ActionType.ACCEPT_ALL, ActionType.REJECT_ALL ->
                choices.edit().putString(key(action.campaignType), action.actionType.name).apply()
            else -> {}
        }
        finish()
    }

    private fun finish() {
        val consents = SPConsents(consentFor(CampaignType.GDPR), consentFor(CampaignType.CCPA))
        client.onConsentReady(consents)
        client.onSpFinished(consents)
    }

    private fun consentFor(campaignType: CampaignType) =
        if (config.campaigns.none { it.campaignType == campaignType }) null
        else SPConsentWrapper(SPConsent(campaignType == applying, choiceOf(campaignType)))

    private fun choiceOf(campaignType: CampaignType) = choices.getString(key(campaignType), null)?.let { ActionType.valueOf(it) }

    private fun key(campaignType: CampaignType) = "${config.accountId}/${config.propertyId}/$campaignType"
}
