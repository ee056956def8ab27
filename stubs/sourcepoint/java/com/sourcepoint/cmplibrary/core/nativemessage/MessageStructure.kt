// Stands in for Sourcepoint's native message (not served here): the campaign it asks about and its text.
package com.sourcepoint.cmplibrary.core.nativemessage

import com.sourcepoint.cmplibrary.exception.CampaignType

class MessageStructure(val campaignType: CampaignType, val title: String, val body: String)
