/*
 * Archive description in which every field is nullable and has no default.
 */
package com.sollario.configlib.model

data class Archive(
    val archiveLimit: Int?,
    val id: Int?,
    val items: List<Item>?,
    val layout: String?,
    val name: String?,
    val supplementGroupGuids: List<String>?
)
