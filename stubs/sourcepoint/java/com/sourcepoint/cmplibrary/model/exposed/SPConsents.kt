// Stands in for Sourcepoint's consent result (not served here): for each campaign of the property,
// whether its law applies to the user and the choice last made for it (null when none).
package com.sourcepoint.cmplibrary.model.exposed

class SPConsents(val gdpr: SPConsentWrapper?, val ccpa: SPConsentWrapper?)

class SPConsentWrapper(val consent: SPConsent)

class SPConsent(val applies: Boolean, val choice: ActionType?)
