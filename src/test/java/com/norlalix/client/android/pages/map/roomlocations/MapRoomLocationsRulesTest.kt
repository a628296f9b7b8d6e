/*
 * Plain JUnit tests, without Robolectric, of the state rules behind the map page. They cover the
 * footer state a RoomInfosState gives, when it asks for another page, which cells a
 * MapRoomLocationsState lists, and how a location is picked and placed.
 */
package com.norlalix.client.android.pages.map.roomlocations

import com.norlalix.client.android.pages.map.roomlocations.states.MapRoomLocationsState
import com.norlalix.client.android.pages.map.roomlocations.states.RoomInfosState
import com.norlalix.client.android.pages.map.roomlocations.states.RoomLocationsState
import com.norlalix.client.android.pages.map.roomlocations.states.selectedLocation
import com.norlalix.client.android.pages.map.roomlocations.states.shouldGetMore
import com.norlalix.client.android.services.networking.models.FocusRoomInfo
import com.norlalix.client.android.services.networking.models.LocationInfo
import com.norlalix.client.android.services.networking.models.RoomInfo
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MapRoomLocationsRulesTest {
    /**
     * A single shared error instance, so the expected Error footer holds the very same exception.
     */
    private val error = IOException("down")

    @Test
    fun theFooterShowsLoadingThenTheErrorThenWhetherMoreIsLeft() {
        // A pending trigger shows Loading even when an error is set. Without a trigger, an error
        // wins over the page count. A last page of 0 items means all loaded, and any other count,
        // such as 3, means more.
        assertEquals(LoadingFooterState.Loading, RoomInfosState<RoomInfo>("1", trigger = true, error = error).loadingFooterState)
        assertEquals(LoadingFooterState.Error(error), RoomInfosState<RoomInfo>("1", lastPageCount = 0, error = error).loadingFooterState)
        assertEquals(LoadingFooterState.LoadedAll, RoomInfosState<RoomInfo>("1", lastPageCount = 0).loadingFooterState)
        assertEquals(LoadingFooterState.LoadedWithMore, RoomInfosState<RoomInfo>("1", lastPageCount = 3).loadingFooterState)
    }

    @Test
    fun moreIsAskedForOnlyOfALocationWithMoreAndNothingLoading() {
        // A location with no page loaded yet asks for more, as does one with an error and items
        // left. A null location id, a pending trigger or an empty last page each stop it.
        assertTrue(RoomInfosState<RoomInfo>("1").shouldGetMore)
        assertTrue(RoomInfosState<RoomInfo>("1", lastPageCount = 3, error = error).shouldGetMore)
        assertFalse(RoomInfosState<RoomInfo>(null).shouldGetMore)
        assertFalse(RoomInfosState<RoomInfo>("1", trigger = true).shouldGetMore)
        assertFalse(RoomInfosState<RoomInfo>("1", lastPageCount = 0).shouldGetMore)
    }

    @Test
    fun theCellsAreTheRoomsOfTheLocationsKindThenTheFooter() {
        val room = RoomInfo(id = "r")
        val roomType = FocusRoomInfo(id = "t")
        val state = MapRoomLocationsState(
            roomInfosState = RoomInfosState("1", listOf(room), lastPageCount = 0),
            focusRoomInfosState = RoomInfosState("1", listOf(roomType), trigger = true)
        )
        assertEquals(listOf(CellStyle.RoomInfoCell(room), CellStyle.FooterCell(LoadingFooterState.LoadedAll)), state.cellStyles)
        // isFocusRoom picks which of the two states fills the cells. The footer follows the chosen
        // state: LoadedAll from lastPageCount 0, or Loading from its trigger.
        assertEquals(listOf(CellStyle.FocusRoomInfoCell(roomType), CellStyle.FooterCell(LoadingFooterState.Loading)),
            state.copy(isFocusRoom = true).cellStyles)
    }

    @Test
    fun aLocationIsSelectedOnlyByAnIndexInTheListAndPlacedAtZeroWithoutCoordinates() {
        val locations = listOf(LocationInfo(id = "1"), LocationInfo(id = "2", latitude = "30.5", longitude = "east"))
        // Index 2 of a two-item list and a null index both give no location.
        assertEquals(locations[1], RoomLocationsState(locations, 1).selectedLocation)
        assertNull(RoomLocationsState(locations, null).selectedLocation)
        assertNull(RoomLocationsState(locations, 2).selectedLocation)
        // The latitude "30.5" parses, while the longitude "east" is not a number and becomes 0.0.
        assertEquals(30.5, locations[1].getCoordinate2D().latitude, 0.0)
        assertEquals(0.0, locations[1].getCoordinate2D().longitude, 0.0)
    }
}
