// Stands in for Sourcepoint's campaign entry (not served here): a campaign type and its group privacy manager id.
package com.sourcepoint.cmplibrary.model.exposed

import com.sourcepoint.cmplibrary.exception.CampaignType

class SpCampaign(val campaignType: CampaignType, val groupPmId: String?)
