/*
 * Turns a stored image path into a full URL using the tool's prefix, and passes null through
 * unchanged.
 */
@file:JvmName("QiNiuToolKt")

package com.norlalix.client.android.effects.qiniu

fun QiNiuTool.url(path: String?): String?{
    return when (path) {
        null -> {
            null
        }
        else -> {
            if (path.startsWith("http"))
                path
            else
                "${this.imagePreURL}/${path}"
        }
    }
}
