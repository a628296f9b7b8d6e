/*
 * Wraps a RoomInfo so extension functions can format it for display.
 */
package com.norlalix.client.android.share.viewmodels

import com.norlalix.client.android.services.networking.models.RoomInfo

class RoomViewModel(val roomInfo: RoomInfo)
