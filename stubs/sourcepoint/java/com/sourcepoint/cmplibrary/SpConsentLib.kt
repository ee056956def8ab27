// Stands in for Sourcepoint's consent library (not served here): it loads the consent message or the
// privacy manager, and shows and removes their views.
package com.sourcepoint.cmplibrary

import android.view.View
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.PMTab

interface SpConsentLib {
    fun loadMessage()
    fun loadPrivacyManager(pmId: String, pmTab: PMTab, campaignType: CampaignType, useGroupPmIfAvailable: Boolean)
    fun showView(view: View)
    fun removeView(view: View)
    fun dispose()
}
