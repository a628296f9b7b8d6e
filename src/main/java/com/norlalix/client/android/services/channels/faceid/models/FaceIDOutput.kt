package com.norlalix.client.android.services.channels.faceid.models

import com.beust.klaxon.Klaxon

data class FaceIDOutput(val code: Int, val message: String, val bizToken: String?, val deltaData: String?) {
    fun toJson() = Klaxon().toJsonString(this)
}
