package com.sourcepoint.cmplibrary.exception

// Stands in for Sourcepoint's campaign types (not served here): the privacy laws a property asks consent for.
enum class CampaignType {
    GDPR,
    CCPA
}
