/*
 * Drives a map screen that pairs map markers with a list of rooms, for a host that feeds it
 * updates through the lambda sinks it returns. The host must call setup and forward
 * mapViewOnCreate before any update arrives. Each view model update is compared with the previous
 * one, so markers are rebuilt only when the locations or the selection change. The camera then
 * either fits all locations or pans to the selected one. Marker taps go back out as list indexes
 * through a relay. Extension helpers parse coordinates and build display names.
 */
package com.norlalix.client.android.pages.map.roomlocations

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.jakewharton.rxrelay2.PublishRelay
import com.norlalix.client.android.R
import com.norlalix.client.android.effects.gaodemap.MapTool
import com.norlalix.client.android.effects.gaodemap.RouteKind
import com.norlalix.client.android.pages.map.roomlocations.stylekitlabel.StyleKitLabel
import com.norlalix.client.android.pages.map.roomlocations.viewholders.FocusRoomViewHolder
import com.norlalix.client.android.pages.map.roomlocations.viewholders.FooterSpinnerViewHolder
import com.norlalix.client.android.pages.map.roomlocations.viewholders.ScatteredRoomViewHolder
import com.norlalix.client.android.publics.android.dpToPx
import com.norlalix.client.android.publics.rxdatasources.items
import com.norlalix.client.android.services.networking.models.LocationInfo
import com.norlalix.client.android.services.networking.models.LocationType
import com.norlalix.client.android.share.viewmodels.LocationInfoViewModel
import com.norlalix.client.android.share.viewmodels.getTitle
import java.text.NumberFormat
import java.util.HashMap
import java.util.Locale
import kotlinx.android.extensions.LayoutContainer

/**
 * Holds state shared across update calls: the last view model and the marker-to-index table. The
 * map view and the recycler view are looked up from containerView on each use.
 */
class MapRoomLocationsPresenter(private val context: Context,
                                override val containerView: View): LayoutContainer {

    /**
     * Used only to measure label text width, so its text size must match the size the labels are
     * drawn at for the widths to fit.
     */
    private val textPaint by lazy {
        TextPaint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            color = Color.WHITE
            textSize = Config.LABEL_FONT_SIZE
        }
    }
    /**
     * Emits the position in roomLocations of the marker the user tapped.
     */
    val onSelectLocationIndex: PublishRelay<Int> = PublishRelay.create()

    /**
     * Starts as null, so on the first update `null != list` makes the locations count as changed.
     */
    private var oldRoomLocationsViewModel: RoomLocationsViewModel? = null
    /**
     * Cleared and refilled together with the map markers, so an index always points into the
     * latest roomLocations.
     */
    private val infoIndexesByMarker = HashMap<Marker, Int>()
    val map by lazy { containerView.findViewById<MapView>(R.id.mapView).map }
    fun setup() {
        setupMap()
        setupRecyclerView()
    }

    private fun setupMap() {
        val uiSettings = map.uiSettings
        uiSettings.isZoomControlsEnabled = false
        // Fixed starting view, used until the first location list fits the camera.
        map.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(34.91233, 104.552502),
                3.8f
            )
        )
        // Returning true reports the tap as handled by this listener.
        map.setOnMarkerClickListener {
            val index = infoIndexesByMarker[it]
            // A marker missing from the table is ignored rather than emitting a bogus index.
            if (index != null) {
                onSelectLocationIndex.accept(index)
            }
            true
        }
    }

    private fun setupRecyclerView(){
        containerView.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(false)
        containerView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
    }

    /**
     * Returns a sink that pushes a cell list into the recycler view. The binder binds only when
     * the cell kind matches the holder class, so a mismatched pair leaves the holder as it was.
     */
    fun getCellStyles(): (List<CellStyle>) -> Unit {
        return containerView.findViewById<RecyclerView>(R.id.recyclerView).items(
            ::createViewHolder,
            { item: CellStyle, vh: RecyclerView.ViewHolder, _: Int ->
                if (item is CellStyle.RoomInfoCell && vh is ScatteredRoomViewHolder) {
                    vh.bind(item.roomInfo)
                } else if (item is CellStyle.FocusRoomInfoCell && vh is FocusRoomViewHolder) {
                    vh.bind(item.focusRoomInfo)
                } else if (item is CellStyle.FooterCell && vh is FooterSpinnerViewHolder) {
                    vh.bind(item.footerState)
                }
            }
        )
    }

    /**
     * The map view needs this lifecycle call before it renders.
     */
    fun mapViewOnCreate(savedInstanceState: Bundle?) {
        containerView.findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
    }

    /**
     * Returns a sink for view model updates. For example, the same list with selectedIndex going
     * from 2 to 3 redraws the markers and pans to location 3. A new list redraws the markers and
     * refits the camera, and its selection change does not pan. If nothing changed, the only
     * effect is remembering the model.
     */
    fun getRoomLocationsViewModel(): (RoomLocationsViewModel) -> Unit {
        return {
            val isRoomLocationsChanged = oldRoomLocationsViewModel?.roomLocations != it.roomLocations
            val isSelectedIndexChanged = oldRoomLocationsViewModel?.selectedIndex != it.selectedIndex

            if (isRoomLocationsChanged) {
                refreshMarkers(it)
                resetCamera(it)
            } else if (isSelectedIndexChanged) {
                refreshMarkers(it)
                val locationInfo = it.selectedLocationInfo
                if (locationInfo != null) {
                    showLocationInfo(locationInfo)
                }
            }

            oldRoomLocationsViewModel = it
        }
    }

    /**
     * Uses a measured height of 0 as the collapsed state, and animates only when the requested
     * state differs from the current one.
     */
    fun isRoomInfosShow(): (isShow: Boolean) -> Unit {
        return {
            val height = containerView.findViewById<View>(R.id.tableTopConstrain).measuredHeight
            when {
                it && height == 0 -> {
                    animateUpdateTableTopConstrain(Config.TABLE_HEIGHT)
                }
                !it && height != 0 -> {
                    animateUpdateTableTopConstrain(0)
                }
            }
        }
    }

    fun getSelectedLocationInfo(): (LocationInfo?) -> Unit {
        return {
            // A null selection keeps the previous header title.
            if (it != null) containerView.findViewById<TextView>(R.id.tableHeaderTextView).text = LocationInfoViewModel(it).getTitle()
        }
    }

    fun getRouteToLocation(): (locationInfo: LocationInfo) -> Unit {
        return { navigateToLocation(it) }
    }

    private fun navigateToLocation(locationInfo: LocationInfo) {
        // If the map app is absent, the user is sent to its download page instead of a route.
        if (!MapTool.isInstalled(context)) {
            MapTool.routeToDownloadPage(context)
        } else {
            MapTool.openMapAndRoute(context, "示例应用", locationInfo.displayName,
                locationInfo.latitude ?: "0", locationInfo.longitude ?: "0", RouteKind.DRIVE)
        }
    }

    private fun animateUpdateTableTopConstrain(height: Int) {
        // Animates from the current pixel height to the target converted from dp. For example, 355
        // dp becomes its pixel equivalent for the screen density.
        val valueAnimator = ValueAnimator.ofInt(containerView.findViewById<View>(R.id.tableTopConstrain).measuredHeight, height.dpToPx())
        valueAnimator.addUpdateListener { animator ->
            val params = containerView.findViewById<View>(R.id.tableTopConstrain).layoutParams
            // Reassigning layoutParams on each frame is what makes the view re-layout at the new
            // height.
            params.height = animator.animatedValue as Int
            containerView.findViewById<View>(R.id.tableTopConstrain).layoutParams = params
        }
        valueAnimator.start()
    }

    /**
     * A single point gives a bounds with no extent, so that case moves to the point at zoom 13.
     * Otherwise the camera animates to the bounds of all locations with 150 pixels of padding.
     */
    private fun resetCamera(roomLocationsViewModel: RoomLocationsViewModel) {
        val roomLocations = roomLocationsViewModel.roomLocations
        val builder = LatLngBounds.Builder()
        roomLocations.forEach {
            builder.include(it.getCoordinate2D())
        }
        val southWestAndNorthEastBounds = builder.build()
        if (roomLocationsViewModel.roomLocations.size == 1) {
            val locationInfo = roomLocationsViewModel.roomLocations[0]
            val longitude = locationInfo.longitude
            val latitude = locationInfo.latitude
            // The coordinates are parsed from their string form here, not through getCoordinate2D.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                LatLng(latitude.toString().toDouble(), longitude.toString().toDouble()),
                13f
            ))
        } else {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                southWestAndNorthEastBounds, Config.MAP_CAMERA_PADDING))
        }
    }

    /**
     * Scrolls by the offset from the visible centre to the location's screen point. For example, a
     * point at (600,300) with centre (540,400) scrolls by (60,-100), which brings the point to
     * that centre.
     */
    private fun showLocationInfo(locationInfo: LocationInfo) {
        val roomPointF = map.projection.toScreenLocation(locationInfo.getCoordinate2D())
        val mapCenterPoint =  getMinMapCenterPoint()
        val x = roomPointF.x - mapCenterPoint.x
        val y = roomPointF.y - mapCenterPoint.y
        map.animateCamera(CameraUpdateFactory.scrollBy(x.toFloat(), y.toFloat()))
    }

    // Center of the part of the map that stays visible above the table.
    private fun getMinMapCenterPoint() : Point {
        // Subtracts the table's pixel height, so the centre sits in the map area the table does
        // not cover.
        val mapHeight = containerView.findViewById<MapView>(R.id.mapView).measuredHeight - Config.TABLE_HEIGHT.dpToPx()
        val mapWidth = containerView.findViewById<MapView>(R.id.mapView).measuredWidth
        return Point(mapWidth / 2,mapHeight / 2)
    }

    /**
     * map.clear removes every overlay on the map, not only markers, and then one marker is added
     * per location in list order.
     */
    private fun refreshMarkers(roomLocationsViewModel: RoomLocationsViewModel) {
        map.clear()
        infoIndexesByMarker.clear()
        roomLocationsViewModel.roomLocations.forEachIndexed { index, locationInfo ->
            addMarker(locationInfo, index,
                roomLocationsViewModel.selectedIndex != null && index == roomLocationsViewModel.selectedIndex)
        }
    }

    private fun addMarker(locationInfo: LocationInfo, index: Int, isSelected: Boolean) {
        val markerOptions = createMarkerOption(context, locationInfo, isSelected)
        val marker = map.addMarker(markerOptions)
        // Keeps the selected label above any overlapping markers.
        if (isSelected) marker.setToTop()
        infoIndexesByMarker[marker] = index
    }

    private fun createMarkerOption(context: Context, locationInfo: LocationInfo, isSelected: Boolean): MarkerOptions
    {
        val markerIcon = createMarkerIcon(context, locationInfo, isSelected)
        return MarkerOptions()
            .position(locationInfo.getCoordinate2D())
            .icon(markerIcon)
    }

    /**
     * A null price yields the literal text "null". Otherwise the price is formatted as
     * China-locale currency with no fraction digits plus a suffix, so 1280.4 shows as 1,280 with
     * the currency sign.
     */
    private fun getMarkerSnippet(price: Double?) : String {
        if (price == null) return "null"
        val currency = NumberFormat.getCurrencyInstance(Locale("zh", "CN"))
        currency.maximumFractionDigits = 0
        return currency.format(price) + " 起"
    }

    /**
     * Selected labels prefix the name and use the darker colour. The label width follows the text
     * and the height is fixed at LABEL_ICON_HEIGHT.
     */
    private fun createMarkerIcon(context: Context, locationInfo: LocationInfo, isSelected: Boolean): BitmapDescriptor {
        val snippet = getMarkerSnippet(locationInfo.minPrice)
        var headerText = if (isSelected) {
            locationInfo.name + " "
        } else {
            ""
        }
        headerText += snippet
        val colorRes = if (isSelected) R.color.color_077575 else R.color.color_1fb6b5
        val label = StyleKitLabel.imageOfLabel(
            context, PointF(labelWidth(headerText), Config.LABEL_ICON_HEIGHT), context.resources.getColor(colorRes), headerText
        )
        return BitmapDescriptorFactory.fromBitmap(label)
    }

    /**
     * getTextBounds measures the drawn glyph box, and the fixed padding adds room around it. For
     * example, a 200-pixel text box gives a 266-pixel label.
     */
    private fun labelWidth(title: String): Float {
        val rect = Rect()
        textPaint.getTextBounds(title, 0, title.length, rect)
        return rect.width().toFloat() + Config.LABEL_TITLE_HORIZONTAL_PADDING
    }
    
    /**
     * TABLE_HEIGHT is in dp and is converted with dpToPx wherever it is used. The other values are
     * passed unconverted.
     */
    class Config {
        companion object {
            const val MAP_CAMERA_PADDING  = 150
            const val TABLE_HEIGHT  = 355
            const val LABEL_FONT_SIZE = 28f
            const val LABEL_ICON_HEIGHT = 132f
            const val LABEL_TITLE_HORIZONTAL_PADDING = 66f
        }
    }
}

/**
 * The view types map as 0 to scattered room, 1 to focus room, and any other value to the footer
 * spinner. They must match the view types the items adapter assigns to the cells.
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
 * A missing or unparseable coordinate becomes 0.0, so the point is placed at 0,0 instead of
 * throwing.
 */
fun LocationInfo.getCoordinate2D(): LatLng =
        LatLng(
            latitude?.toDoubleOrNull() ?: 0.0,
            longitude?.toDoubleOrNull() ?: 0.0
        )

/**
 * Locations whose type equals the Fouce ordinal show their room type count, and all others show
 * their house count.
 */
val LocationInfo.displayName: String
    get() =
        if (locationType == LocationType.Fouce.ordinal) {
            "$name（${roomTypeCount}个房型）"
        } else {
            "$name（${houseCount}套）"
        }
