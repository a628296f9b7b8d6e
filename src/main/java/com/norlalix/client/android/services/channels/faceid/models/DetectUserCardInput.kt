package com.norlalix.client.android.services.channels.faceid.models

import com.beust.klaxon.JsonObject
import com.beust.klaxon.Klaxon

data class DetectUserCardInput(val sign: String, val signVersion: String, val screenDirection: Int, val captureImage: Int) {
    companion object {
        fun fromJson(jsonObject: JsonObject) = Klaxon().parseFromJsonObject<DetectUserCardInput>(jsonObject)
    }
}
