/*
 * Starts the apartment-search map screen from the given context and returns that activity's shared
 * result stream, so the caller can subscribe to its output.
 */
package com.norlalix.client.android.pages.map

import android.content.Context
import android.content.Intent

import com.norlalix.client.android.pages.map.roomlocations.MapSearchApartmentActivity
import com.norlalix.client.android.services.channels.mappage.models.PushMapOutput

import io.reactivex.Observable

class MapNavigator {

    val _context: Context

    constructor(context: Context) {
        _context = context
    }

    fun pushMapRoomLocationsViewController(): Observable<PushMapOutput> {
        _context.startActivity(Intent(_context, MapSearchApartmentActivity::class.java))

        // startActivity only queues the launch, so the caller gets this stream and subscribes
        // before the new activity runs.
        return MapSearchApartmentActivity.result
    }
}
