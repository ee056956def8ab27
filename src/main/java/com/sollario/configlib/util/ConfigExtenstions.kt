/*
 * Copies each key-value pair of a JSONObject into a new HashMap, with unchecked casts to the
 * caller's key and value types.
 */
package com.sollario.configlib.util

import org.json.JSONObject

fun <S, T> JSONObject.convertToMap(): HashMap<S, T> {
    val map = HashMap<S, T>()
    val iter = this.keys()
    while (iter.hasNext()) {
        val key = iter.next()
        val value = this.get(key)
        if (value != null) {
            // The casts are unchecked, so wrong types fail only later, where entries are read;
            // JSONObject.NULL is a non-null object and is copied too.
            map[key as S] = value as T
        }
    }
    return map
}
