/*
 * Wraps a FocusRoomInfo so extension functions can format it for display.
 */
package com.norlalix.client.android.share.viewmodels

import com.norlalix.client.android.services.networking.models.FocusRoomInfo

class FocusRoomViewModel(val focusRoomInfo: FocusRoomInfo)
