// Stands in for Sourcepoint's action types (not served here): the buttons of the consent message
// and privacy manager.
package com.sourcepoint.cmplibrary.model.exposed

enum class ActionType {
    ACCEPT_ALL,
    REJECT_ALL,
    SHOW_OPTIONS,
    SAVE_AND_EXIT,
    MSG_CANCEL
}
