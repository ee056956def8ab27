// Stands in for Sourcepoint's privacy manager tabs (not served here).
package com.sourcepoint.cmplibrary.model

enum class PMTab {
    PURPOSES
}
