// Stands in for Sourcepoint's native message controller (not served here): it takes the user's
// choice on a shown message.
package com.sourcepoint.cmplibrary

import com.sourcepoint.cmplibrary.model.exposed.ActionType

interface NativeMessageController {
    fun sendConsent(actionType: ActionType)
}
