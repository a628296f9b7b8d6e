package com.norlalix.client.android.pages.map.roomlocations

import com.norlalix.client.android.pages.map.roomlocations.states.MapRoomLocationsState
import com.norlalix.client.android.pages.map.roomlocations.states.RoomInfosState
import com.norlalix.client.android.pages.map.roomlocations.states.RoomLocationsState
import com.norlalix.client.android.pages.map.roomlocations.states.hasMore

/**
 * The footer cell is always appended last, so the list holds at least one cell even with no rooms.
 */
val MapRoomLocationsState.cellStyles: List<CellStyle>
    get() =
        (
            if (isFocusRoom) {
                focusRoomInfosState.roomInfos.map { CellStyle.FocusRoomInfoCell(it) }
            } else {
                roomInfosState.roomInfos.map { CellStyle.RoomInfoCell(it) }
            }
            ) + loadingFooterState.let { CellStyle.FooterCell(it) }

val MapRoomLocationsState.loadingFooterState: LoadingFooterState
    get() =
        if (isFocusRoom) {
            focusRoomInfosState.loadingFooterState
        } else {
            roomInfosState.loadingFooterState
        }

val <R> RoomInfosState<R>.loadingFooterState: LoadingFooterState
    get() =
        when {
            trigger -> LoadingFooterState.Loading
            error != null -> LoadingFooterState.Error(error!!)
            !hasMore -> LoadingFooterState.LoadedAll
            else -> LoadingFooterState.LoadedWithMore
        }

internal val RoomLocationsState.roomLocationsViewModel: RoomLocationsViewModel
    get() =
        RoomLocationsViewModel(
            roomLocations = locationInfos,
            selectedIndex = selectedIndex
        )
