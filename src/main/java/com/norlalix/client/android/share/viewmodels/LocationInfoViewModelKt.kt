/*
 * Extension function that builds a location title, with a suffix that depends on the location
 * type.
 */
@file:JvmName("LocationInfoViewModelKt")

package com.norlalix.client.android.share.viewmodels

import com.norlalix.client.android.services.networking.models.LocationType

fun LocationInfoViewModel.getTitle(): String {
        // The Int locationType is compared with the enum ordinal. Any other value falls to the
        // house-count branch, and missing counts show as 0.
        return if (locationInfo.locationType == LocationType.Fouce.ordinal) {
            "${locationInfo.name ?: ""} (${locationInfo.roomTypeCount ?: 0}个房型)"
        } else {
            "${locationInfo.name ?: ""} ${locationInfo.houseCount ?: 0}套"
        }
    }
