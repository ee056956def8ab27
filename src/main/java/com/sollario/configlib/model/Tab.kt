/*
 * Describes one tab by name, icon, appbar text, type, value and page; every argument is required,
 * though each may be null.
 */
package com.sollario.configlib.model

data class Tab(val appbarText: String?,
                        val page: PageXX?,
                        val tabIcon: String?,
                        val tabName: String?,
                        val type: String?,
                        val value: String?) {
}
