// Stands in for Sourcepoint's consent action (not served here): what the user chose, for which campaign.
package com.sourcepoint.cmplibrary.model

import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.exposed.ActionType

class ConsentAction(val actionType: ActionType, val campaignType: CampaignType)
