package com.norlalix.client.android.services.networking.models

/** locationType is a LocationType ordinal. */
data class LocationInfo(
    val id: String? = null,
    val name: String? = null,
    val latitude: String? = null,
    val longitude: String? = null,
    val locationType: Int? = null,
    val houseCount: Int? = null,
    val roomTypeCount: Int? = null,
    val minPrice: Double? = null
)

enum class LocationType {
    Scattered,
    Fouce
}
