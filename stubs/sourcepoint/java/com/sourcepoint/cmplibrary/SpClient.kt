// Stands in for Sourcepoint's client callbacks (Sourcepoint is not served here), which the app implements.
package com.sourcepoint.cmplibrary

import android.view.View
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import org.json.JSONObject

interface SpClient {
    fun onNoIntentActivitiesFound(url: String)
    fun onError(error: Throwable)
    fun onConsentReady(consent: SPConsents)
    fun onAction(view: View, consentAction: ConsentAction): ConsentAction
    fun onMessageReady(message: JSONObject)
    fun onUIReady(view: View)
    fun onNativeMessageReady(message: MessageStructure, messageController: NativeMessageController)
    fun onSpFinished(sPConsents: SPConsents)
    fun onUIFinished(view: View)
}
