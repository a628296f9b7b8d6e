package com.norlalix.client.android.services.networking.models

/** A room type of a focus location. */
data class FocusRoomInfo(
    val id: String? = null,
    val name: String? = null,
    val img: String? = null,
    val area: Double? = null,
    val orientation: String? = null,
    val rentPrice: Double? = null,
    val briefIntroduction: String? = null,
    val freeRoomNum: Int? = null
)
