package com.sourcepoint.cmplibrary.model

// Stands in for Sourcepoint's privacy manager tabs (not served here).
enum class PMTab {
    PURPOSES
}
