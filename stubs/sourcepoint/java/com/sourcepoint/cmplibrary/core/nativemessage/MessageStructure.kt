package com.sourcepoint.cmplibrary.core.nativemessage

import com.sourcepoint.cmplibrary.exception.CampaignType

// Stands in for Sourcepoint's native message (not served here): the campaign it asks about and its text.
class MessageStructure(val campaignType: CampaignType, val title: String, val body: String)
