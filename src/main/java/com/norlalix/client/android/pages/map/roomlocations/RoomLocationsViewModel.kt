/*
 * Pairs room locations with an optional selected index; selectedLocationInfo returns the location
 * at that index, or null.
 */
package com.norlalix.client.android.pages.map.roomlocations

import com.norlalix.client.android.services.networking.models.LocationInfo

data class RoomLocationsViewModel(
    val roomLocations: List<LocationInfo>,
    val selectedIndex: Int?
)

val RoomLocationsViewModel.selectedLocationInfo: LocationInfo?
    get() = selectedIndex?.let { roomLocations[it] }
