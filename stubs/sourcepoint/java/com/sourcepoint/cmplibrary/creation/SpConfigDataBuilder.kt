// Stands in for Sourcepoint's config builder (not served here): the account, the property and its campaigns.
package com.sourcepoint.cmplibrary.creation

import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.exposed.SpCampaign

class SpConfig(val accountId: Int, val propertyId: Int, val propertyName: String, val campaigns: List<SpCampaign>)

class SpConfigDataBuilder {
    private var accountId = 0
    private var propertyId = 0
    private var propertyName = ""
    private val campaigns = mutableListOf<SpCampaign>()

    fun addAccountId(accountId: Int) = apply { this.accountId = accountId }

    fun addPropertyId(propertyId: Int) = apply { this.propertyId = propertyId }

    fun addPropertyName(propertyName: String) = apply { this.propertyName = propertyName }

    fun addCampaign(campaign: SpCampaign) = apply { campaigns += campaign }

    fun addCampaign(campaignType: CampaignType) = apply { campaigns += SpCampaign(campaignType, null) }

    fun build() = SpConfig(accountId, propertyId, propertyName, campaigns.toList())
}
