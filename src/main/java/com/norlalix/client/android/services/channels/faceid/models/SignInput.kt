package com.norlalix.client.android.services.channels.faceid.models

import com.beust.klaxon.JsonObject
import com.beust.klaxon.Klaxon

data class SignInput(val appKey: String, val secret: String, val currentTime: Long, val expireTime: Long) {
    companion object {
        fun fromJson(jsonObject: JsonObject) = Klaxon().parseFromJsonObject<SignInput>(jsonObject)
    }
}
