package com.norlalix.client.android.pages.map.roomlocations.states

import com.norlalix.client.android.publics.rxfeedback.react
import com.norlalix.client.android.services.channels.mappage.models.PushMapOutput
import com.norlalix.client.android.services.networking.models.FocusRoomInfo
import com.norlalix.client.android.services.networking.models.LocationInfo
import com.norlalix.client.android.services.networking.models.LocationType
import com.norlalix.client.android.services.networking.models.RoomInfo
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicLong
import org.notests.rxfeedback.SignalFeedback
import org.notests.rxfeedback.system
import org.notests.sharedsequence.Signal
import org.notests.sharedsequence.asSignal
import org.notests.sharedsequence.empty
import org.notests.sharedsequence.flatMapSignal
import org.notests.sharedsequence.switchMapSignal

private val creations = AtomicLong()

/** A value and when it was made: two requests of one value differ by createAt. */
data class Versioned<T>(val value: T, val createAt: Long = creations.incrementAndGet())

data class RoomLocationsState(val locationInfos: List<LocationInfo> = emptyList(), val selectedIndex: Int? = null)

val RoomLocationsState.selectedLocation: LocationInfo?
    get() = selectedIndex?.let { locationInfos.getOrNull(it) }

/**
 * The rooms of one location, loaded a page at a time: page is the last page loaded, trigger is
 * set while the next one loads, lastPageCount is null before the first page.
 */
data class RoomInfosState<R>(
    val locationId: String? = null,
    val roomInfos: List<R> = emptyList(),
    val page: Int = 0,
    val lastPageCount: Int? = null,
    val trigger: Boolean = false,
    val error: Throwable? = null
)

/** An empty page ends the list. */
val RoomInfosState<*>.hasMore: Boolean
    get() = lastPageCount != 0

val RoomInfosState<*>.shouldGetMore: Boolean
    get() = locationId != null && hasMore && !trigger

private val RoomInfosState<*>.pageQuery: Pair<String, Int>?
    get() = if (trigger && locationId != null) locationId to page + 1 else null

private fun <R> RoomInfosState<R>.getMore() = if (shouldGetMore) copy(trigger = true, error = null) else this

private fun <R> RoomInfosState<R>.loaded(result: Result<List<R>>) = result.fold(
    { copy(roomInfos = roomInfos + it, page = page + 1, lastPageCount = it.size, trigger = false) },
    { copy(trigger = false, error = it) }
)

data class MapRoomLocationsState(
    val roomLocationsRequest: Versioned<String?>? = null,
    val roomLocationsState: Versioned<RoomLocationsState> = Versioned(RoomLocationsState()),
    val isRoomInfosShow: Boolean = false,
    val isFocusRoom: Boolean = false,
    val roomInfosState: RoomInfosState<RoomInfo> = RoomInfosState(),
    val focusRoomInfosState: RoomInfosState<FocusRoomInfo> = RoomInfosState(),
    val routeToLocation: Versioned<LocationInfo>? = null,
    val result: Versioned<PushMapOutput>? = null,
    val back: Versioned<Boolean>? = null
) {
    companion object
}

sealed class MapRoomLocationsEvent {
    data class OnRoomLocations(val result: Result<List<LocationInfo>>) : MapRoomLocationsEvent()
    data class OnChangeRoomLocationSelectedIndex(val index: Int) : MapRoomLocationsEvent()
    object OnTriggerHideRoomInfos : MapRoomLocationsEvent()
    object OnTriggerRouteToLocation : MapRoomLocationsEvent()
    object OnTriggerGetMoreRoomInfos : MapRoomLocationsEvent()
    object OnTriggerGetMoreFocusRoomInfos : MapRoomLocationsEvent()
    data class OnRoomInfos(val result: Result<List<RoomInfo>>) : MapRoomLocationsEvent()
    data class OnFocusRoomInfos(val result: Result<List<FocusRoomInfo>>) : MapRoomLocationsEvent()
    data class OnSelectedRoom(val roomInfo: RoomInfo) : MapRoomLocationsEvent()
    data class OnSelectedFocusRoom(val focusRoomInfo: FocusRoomInfo) : MapRoomLocationsEvent()
    object OnBack : MapRoomLocationsEvent()
}

private fun reduce(state: MapRoomLocationsState, event: MapRoomLocationsEvent): MapRoomLocationsState = with(state) {
    when (event) {
        is MapRoomLocationsEvent.OnRoomLocations -> copy(
            roomLocationsRequest = null,
            roomLocationsState = event.result.getOrNull()?.let { Versioned(RoomLocationsState(it)) } ?: roomLocationsState
        )
        is MapRoomLocationsEvent.OnChangeRoomLocationSelectedIndex -> {
            val roomLocations = roomLocationsState.value.copy(selectedIndex = event.index)
            val location = roomLocations.selectedLocation ?: return this
            val isFocusRoom = location.locationType == LocationType.Fouce.ordinal
            copy(
                roomLocationsState = Versioned(roomLocations),
                isRoomInfosShow = true,
                isFocusRoom = isFocusRoom,
                roomInfosState = RoomInfosState(location.id, trigger = !isFocusRoom),
                focusRoomInfosState = RoomInfosState(location.id, trigger = isFocusRoom)
            )
        }
        MapRoomLocationsEvent.OnTriggerHideRoomInfos -> copy(isRoomInfosShow = false)
        MapRoomLocationsEvent.OnTriggerRouteToLocation ->
            roomLocationsState.value.selectedLocation?.let { copy(routeToLocation = Versioned(it)) } ?: this
        MapRoomLocationsEvent.OnTriggerGetMoreRoomInfos -> copy(roomInfosState = roomInfosState.getMore())
        MapRoomLocationsEvent.OnTriggerGetMoreFocusRoomInfos -> copy(focusRoomInfosState = focusRoomInfosState.getMore())
        is MapRoomLocationsEvent.OnRoomInfos -> copy(roomInfosState = roomInfosState.loaded(event.result))
        is MapRoomLocationsEvent.OnFocusRoomInfos -> copy(focusRoomInfosState = focusRoomInfosState.loaded(event.result))
        is MapRoomLocationsEvent.OnSelectedRoom -> copy(result = Versioned(PushMapOutput(roomInfo = event.roomInfo)))
        is MapRoomLocationsEvent.OnSelectedFocusRoom -> copy(result = Versioned(PushMapOutput(focusRoomInfo = event.focusRoomInfo)))
        MapRoomLocationsEvent.OnBack -> copy(back = Versioned(true))
    }
}

private fun <T> Single<T>.asEvent(event: (Result<T>) -> MapRoomLocationsEvent): Signal<MapRoomLocationsEvent> =
    map { event(Result.success(it)) }.onErrorReturn { event(Result.failure(it)) }.toObservable().asSignal(Signal.empty())

class MapRoomLocationsSystem(
    private val initialState: MapRoomLocationsState,
    private val feedbacks: List<SignalFeedback<MapRoomLocationsState, MapRoomLocationsEvent>>
) {
    fun system(uiFeedbacks: List<SignalFeedback<MapRoomLocationsState, MapRoomLocationsEvent>>) =
        Signal.system(initialState, ::reduce, uiFeedbacks + feedbacks)
}

/**
 * Loads the city's locations at start, and the pages of the selected location's rooms; a chosen
 * room goes to pushResult before the page goes back.
 */
fun MapRoomLocationsState.Companion.createSystem(
    cityId: String?,
    roomLocations: (String?) -> Single<List<LocationInfo>>,
    roomInfos: (String, Int) -> Single<List<RoomInfo>>,
    focusRoomInfos: (String, Int) -> Single<List<FocusRoomInfo>>,
    pushResult: (PushMapOutput) -> Unit,
    back: (Boolean) -> Unit
) = MapRoomLocationsSystem(
    MapRoomLocationsState(roomLocationsRequest = Versioned(cityId)),
    listOf(
        { state -> state.react { it.roomLocationsRequest }.switchMapSignal {
            roomLocations(it.value).asEvent(MapRoomLocationsEvent::OnRoomLocations) } },
        { state -> state.react { it.roomInfosState.pageQuery }.switchMapSignal { (locationId, page) ->
            roomInfos(locationId, page).asEvent(MapRoomLocationsEvent::OnRoomInfos) } },
        { state -> state.react { it.focusRoomInfosState.pageQuery }.switchMapSignal { (locationId, page) ->
            focusRoomInfos(locationId, page).asEvent(MapRoomLocationsEvent::OnFocusRoomInfos) } },
        { state -> state.react { it.result }.flatMapSignal {
            pushResult(it.value)
            back(true)
            Signal.empty<MapRoomLocationsEvent>() } },
        { state -> state.react { it.back }.flatMapSignal {
            back(it.value)
            Signal.empty<MapRoomLocationsEvent>() } }
    )
)
