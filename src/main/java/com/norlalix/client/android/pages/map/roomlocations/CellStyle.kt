/*
 * Defines the row kinds of the room-location list, one for each of room info, focused room and
 * loading footer, and gives each its own itemViewType.
 */
package com.norlalix.client.android.pages.map.roomlocations

import com.norlalix.client.android.publics.rxdatasources.IsCellStyle
import com.norlalix.client.android.services.networking.models.FocusRoomInfo
import com.norlalix.client.android.services.networking.models.RoomInfo

/**
 * Each subclass must keep a distinct number, or two row kinds would share one view type.
 */
sealed class CellStyle(override val itemViewType: Int) : IsCellStyle {
    data class RoomInfoCell(val roomInfo: RoomInfo) : CellStyle(0)
    data class FocusRoomInfoCell(val focusRoomInfo: FocusRoomInfo): CellStyle(1)
    data class FooterCell(val footerState: LoadingFooterState) : CellStyle(2)
}
