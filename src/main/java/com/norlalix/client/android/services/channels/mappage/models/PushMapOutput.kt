package com.norlalix.client.android.services.channels.mappage.models

import com.beust.klaxon.Klaxon
import com.norlalix.client.android.services.networking.models.FocusRoomInfo
import com.norlalix.client.android.services.networking.models.RoomInfo

/**
 * The room chosen on the map page: a scattered room or a focus room type.
 */
data class PushMapOutput(val roomInfo: RoomInfo? = null, val focusRoomInfo: FocusRoomInfo? = null) {
    fun toJson() = Klaxon().toJsonString(this)
}
