// Stands in for Sourcepoint's campaign types (not served here): the privacy laws a property asks consent for.
package com.sourcepoint.cmplibrary.exception

enum class CampaignType {
    GDPR,
    CCPA
}
