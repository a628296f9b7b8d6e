package com.norlalix.client.android.services.networking.models

/** label is a JSON array of strings; houseType is a HouseType value. */
data class RoomInfo(
    val id: String? = null,
    val name: String? = null,
    val houseName: String? = null,
    val locationName: String? = null,
    val houseType: Int? = null,
    val area: Double? = null,
    val floorName: String? = null,
    val regionalName: String? = null,
    val abusiness: String? = null,
    val rentUnitPrice: Double? = null,
    val img: String? = null,
    val label: String? = null
)

enum class HouseType(val value: Int) {
    SingleUser(1)
}
