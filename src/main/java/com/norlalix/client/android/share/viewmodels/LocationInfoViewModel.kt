/*
 * Wraps a LocationInfo so extension functions can format its title.
 */
package com.norlalix.client.android.share.viewmodels

import com.norlalix.client.android.services.networking.models.LocationInfo

class LocationInfoViewModel(val locationInfo: LocationInfo)
