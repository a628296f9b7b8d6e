package com.norlalix.client.android.pages.map.roomlocations

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.model.LatLng
import com.norlalix.client.android.pages.map.roomlocations.viewholders.FocusRoomViewHolder
import com.norlalix.client.android.pages.map.roomlocations.viewholders.FooterSpinnerViewHolder
import com.norlalix.client.android.pages.map.roomlocations.viewholders.ScatteredRoomViewHolder
import com.norlalix.client.android.services.networking.models.LocationInfo
import com.norlalix.client.android.services.networking.models.LocationType

/**
 * Any viewType other than 0 or 1 gets the footer spinner holder.
 */
internal fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
    when (viewType) {
        0 ->
            ScatteredRoomViewHolder(
                parent
            )
        1 ->
            FocusRoomViewHolder(
                parent
            )
        else -> {
            FooterSpinnerViewHolder(
                parent
            )
        }
    }

/**
 * A missing or unparsable latitude or longitude becomes 0.0, placing the marker at that
 * coordinate.
 */
val LocationInfo.coordinate2D: LatLng
    get() =
        LatLng(
            latitude?.toDoubleOrNull() ?: 0.0,
            longitude?.toDoubleOrNull() ?: 0.0
        )

val LocationInfo.displayName: String
    get() =
        if (locationType == LocationType.Fouce.ordinal) {
            "$name（${roomTypeCount}个房型）"
        } else {
            "$name（${houseCount}套）"
        }
