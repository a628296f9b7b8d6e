/*
 * Runs the room-locations map screen as a feedback loop: setupRx passes a null start value, the
 * three MapRequest calls, the result relay's accept and back to createSystem, and uiFeedback is
 * the only feedback given. uiFeedback maps each state onto presenter sinks (location list and
 * selection, info panel visibility, route target, list cells) and turns presenter clicks,
 * list-bottom hits and cell taps into MapRoomLocationsEvent values. The extension properties above
 * the class derive cells, footer state and the view model from state. onCreate must set the layout
 * and set up the presenter before setupRx, since the feedback reads presenter views.
 */
package com.norlalix.client.android.pages.map.roomlocations

import android.os.Bundle
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxrelay2.PublishRelay
import com.norlalix.client.android.R
import com.norlalix.client.android.pages.base.RxBaseActivity
import com.norlalix.client.android.pages.map.roomlocations.states.MapRoomLocationsEvent
import com.norlalix.client.android.pages.map.roomlocations.states.MapRoomLocationsState
import com.norlalix.client.android.pages.map.roomlocations.states.RoomInfosState
import com.norlalix.client.android.pages.map.roomlocations.states.RoomLocationsState
import com.norlalix.client.android.pages.map.roomlocations.states.createSystem
import com.norlalix.client.android.pages.map.roomlocations.states.hasMore
import com.norlalix.client.android.pages.map.roomlocations.states.selectedLocation
import com.norlalix.client.android.pages.map.roomlocations.states.shouldGetMore
import com.norlalix.client.android.publics.foundation.contentView
import com.norlalix.client.android.publics.rxdatasources.listReachBottom
import com.norlalix.client.android.publics.rxdatasources.onCellStyleSelected
import com.norlalix.client.android.publics.rxfeedback.react
import com.norlalix.client.android.services.channels.mappage.models.PushMapOutput
import com.norlalix.client.android.services.networking.MapRequest
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_map_search_apartment.*
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf
import org.notests.rxfeedback.Bindings
import org.notests.rxfeedback.bindSafe
import org.notests.sharedsequence.Signal
import org.notests.sharedsequence.asSignal
import org.notests.sharedsequence.debug
import org.notests.sharedsequence.distinctUntilChanged
import org.notests.sharedsequence.drive
import org.notests.sharedsequence.empty
import org.notests.sharedsequence.flatMapSignal
import org.notests.sharedsequence.just
import org.notests.sharedsequence.map
import org.notests.sharedsequence.switchMapSignal

/**
 * The focus-room list is used when isFocusRoom is set, otherwise the normal room list, and exactly
 * one footer cell is always appended; three room infos give four cells, with the footer last.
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

/**
 * Uses the same isFocusRoom choice as cellStyles, so the footer reflects the list it trails.
 */
val MapRoomLocationsState.loadingFooterState: LoadingFooterState
    get() =
        if (isFocusRoom) {
            focusRoomInfosState.loadingFooterState
        } else {
            roomInfosState.loadingFooterState
        }

/**
 * Checks run in order, so a pending request (trigger set) shows Loading even with a stored error,
 * and an error wins over having no more pages.
 */
val <R> RoomInfosState<R>.loadingFooterState: LoadingFooterState
    get() =
        when {
            trigger -> LoadingFooterState.Loading
            error != null -> LoadingFooterState.Error(error!!)
            !hasMore -> LoadingFooterState.LoadedAll
            else -> LoadingFooterState.LoadedWithMore
        }

/**
 * Copies only the location list and selected index out of the state.
 */
internal val RoomLocationsState.roomLocationsViewModel: RoomLocationsViewModel
    get() =
        RoomLocationsViewModel(
            roomLocations = locationInfos,
            selectedIndex = selectedIndex
        )

class MapSearchApartmentActivity : RxBaseActivity() {

    // Resolved from the Koin root scope on first use, not at construction.
    private val mapRequest: MapRequest by lazy {
        this.getKoin().rootScope.get<MapRequest>()
    }

    internal val presenter by lazy {
        // The presenter receives this activity and its content view, so it must first be touched
        // after setContentView, as onCreate does.
        this.getKoin().rootScope.get<MapRoomLocationsPresenter> { parametersOf(this, contentView) }
    }

    companion object {
        /**
         * Process-wide relay whose accept is handed to createSystem; result exposes it as a plain
         * Observable, and with no stored value only subscribers present at emission see a result.
         */
        internal val _result = PublishRelay.create<PushMapOutput>()

        val result: Observable<PushMapOutput> by lazy { _result }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_search_apartment)
        // The presenter's map view receives the saved state before setup.
        presenter.mapViewOnCreate(savedInstanceState)
        presenter.setup()
        setupRx()
    }

    private fun setupRx() {
        val system = MapRoomLocationsState.createSystem(
            null,
            mapRequest::roomLocations,
            mapRequest::roomInfos,
            mapRequest::focusRoomInfos,
            _result::accept,
            ::back
        )

        // Driving the system starts the loop, and the subscription is kept in disposables.
        disposables.add(system.system(listOf(uiFeedback())).drive())
    }

    //region feedback

    private fun uiFeedback() = bindSafe<MapRoomLocationsState, MapRoomLocationsEvent> { state ->
        val cellStyles = presenter.getCellStyles()
        // switchMapSignal drops the previous bottom-of-list listener on each new state, so at most
        // one get-more listener exists and only while the shown list (focus or normal) reports
        // shouldGetMore.
        val onTriggerGetMore = state.switchMapSignal {
            if (!it.isFocusRoom && it.roomInfosState.shouldGetMore) {
                presenter.recyclerView.listReachBottom!!.map {
                    MapRoomLocationsEvent.OnTriggerGetMoreRoomInfos as MapRoomLocationsEvent
                }
            } else if (it.isFocusRoom && it.focusRoomInfosState.shouldGetMore) {
                presenter.recyclerView.listReachBottom!!.map {
                    MapRoomLocationsEvent.OnTriggerGetMoreFocusRoomInfos as MapRoomLocationsEvent
                }
            } else Signal.empty()
        }
        // Only room and focus-room cells yield a selection event; the footer and any other cell
        // are ignored.
        val onSelected = presenter.recyclerView.onCellStyleSelected()!!.flatMapSignal {
            when (it) {
                is CellStyle.RoomInfoCell -> Signal.just<MapRoomLocationsEvent>(MapRoomLocationsEvent.OnSelectedRoom(it.roomInfo))
                is CellStyle.FocusRoomInfoCell -> Signal.just<MapRoomLocationsEvent>(MapRoomLocationsEvent.OnSelectedFocusRoom(it.focusRoomInfo))
                else -> Signal.empty()
            }
        }
        // Each sink gets one projection of state; the location view model is pushed only when
        // roomLocationsState's createAt changes, and the panel flag only when it changes.
        val subscriptions = listOf(
            state.map { it.roomLocationsState }
                .distinctUntilChanged { it.createAt }
                .map { it.value.roomLocationsViewModel }
                .drive(presenter.getRoomLocationsViewModel()),
            state.map { it.isRoomInfosShow }
                .distinctUntilChanged()
                .drive(presenter.isRoomInfosShow()),
            state.map { it.roomLocationsState.value.selectedLocation }
                .drive(presenter.getSelectedLocationInfo()),
            state.react { it.routeToLocation }
                .map { it.value }
                .drive(presenter.getRouteToLocation()),
            state.map { it.cellStyles }
                .drive(cellStyles)
        )
        // Presenter inputs become events; each source falls back to an empty signal on error.
        val events = listOf(
            presenter.onSelectLocationIndex.asSignal(Signal.empty())
                .map { MapRoomLocationsEvent.OnChangeRoomLocationSelectedIndex(it) as MapRoomLocationsEvent },
            presenter.closeTableButton.clicks().asSignal(Signal.empty())
                .map { MapRoomLocationsEvent.OnTriggerHideRoomInfos as MapRoomLocationsEvent },
            presenter.mapNavigationButton.clicks().asSignal(Signal.empty())
                .map { MapRoomLocationsEvent.OnTriggerRouteToLocation as MapRoomLocationsEvent },
            onTriggerGetMore,
            onSelected.debug("onSelected", ::println),
            presenter.backButton.clicks().asSignal(Signal.empty())
                .map { MapRoomLocationsEvent.OnBack as MapRoomLocationsEvent }
        )
        Bindings.safe(subscriptions, events)
    }

    //endregion

    //region view operator

    private fun back(animated: Boolean) {
        finish()
        // Passing zero resources right after finish suppresses the exit animation when animated is
        // false.
        if (!animated) {
            overridePendingTransition(0, 0)
        }
    }

    //endregion
}
