/*
 * Tests MapSearchApartmentActivity, the page opened by Dart's pushMapRoomLocations, against
 * OwnerServer, using Robolectric's native graphics mode. Tests choose a location through the
 * presenter's onSelectLocationIndex, then wait on the rows and footer text the page shows. The
 * footer's texts stand for loading, more to load, all loaded and failure. A room chosen on the
 * page becomes the channel reply, which is kept in reply.
 */
package com.norlalix.client.android

import android.content.pm.PackageInfo
import com.norlalix.client.android.pages.map.roomlocations.MapRoomLocationsPresenter
import com.norlalix.client.android.pages.map.roomlocations.MapSearchApartmentActivity
import com.norlalix.client.android.effects.networking.errors.NetworkingError
import com.norlalix.client.android.publics.android.dpToPx
import com.norlalix.client.android.services.networking.MapRequest
import kotlinx.android.synthetic.main.activity_map_search_apartment.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.OwnerServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapPageTest {
    private var server = OwnerServer()
    /**
     * Holds the reply Dart gets for pushMapRoomLocations; it stays null until the page answers.
     */
    private var reply: String? = null

    @After
    fun stop() {
        server.stop()
        stopKoin()
    }

    private fun openMapPage(): MapSearchApartmentActivity {
        val app = startApp(server)
        app.dart.send("mapPageChannel", "pushMapRoomLocations", null) { reply = it }
        return app.openStartedMapPage()
    }

    private fun MapSearchApartmentActivity.select(index: Int) {
        presenter.onSelectLocationIndex.accept(index)
        // More than one row means at least one item plus the footer. Waiting for the footer to
        // stop showing its loading text ensures the first page has arrived.
        idleUntil { rows().size > 1 && !footer().startsWith("正在加载") }
    }

    @Test
    fun openingDrawsAPriceLabelledMarkerALocationAndTheSelectedOneNamed() {
        val page = openMapPage()
        val markers = page.markers()
        // There are four markers, at the latitudes of the data file. An unselected marker's icon
        // is a price label, wider than the title padding alone.
        assertEquals(listOf(30.274, 30.281, 30.262, 31.23), markers.map { it.position.latitude })
        val priceOnly = markers[0].icons[0].width
        assertTrue(priceOnly > MapRoomLocationsPresenter.Config.LABEL_TITLE_HORIZONTAL_PADDING)

        // Selecting location 0 widens its icon with the title. Selecting location 1 returns marker
        // 0 to the price-only width.
        page.select(0)
        assertTrue(page.markers()[0].icons[0].width > priceOnly)
        page.select(1)
        assertEquals(priceOnly, page.markers()[0].icons[0].width)
    }

    @Test
    fun aScatteredLocationListsItsRoomsAndAFocusOneItsRoomTypes() {
        val page = openMapPage()
        page.select(0)
        // Location 0 lists single rooms. The table opens at 355 dp, and the header gives the name
        // and the room count, here 4.
        assertEquals(355.dpToPx(), page.tableTopConstrain.layoutParams.height)
        assertEquals("Riverside 4套", page.tableHeaderTextView.text.toString())
        assertEquals(listOf(
            "[整租]Riverside·1-101 | 35.50 ㎡ | 1F | West Lake-Wulin | ¥ 1280/月 | south | balcony",
            "[合租]Riverside·1-102 | 18.00 ㎡ | 1F | West Lake-Wulin | ¥ 1300/月 | north"), page.rows().take(2))

        // Location 1 lists room types instead. Its two types fit one page, so the footer already
        // says everything is loaded.
        page.select(1)
        assertEquals("Tower Block (2个房型)", page.tableHeaderTextView.text.toString())
        assertEquals(listOf(
            "Studio | 30㎡ | south | Bright studio | ¥ 2300/月 | 可租赁",
            "Suite | 55㎡ | east | Two rooms | ¥ 3600/月 | 已满",
            "已经全部加载完毕"), page.rows())
    }

    @Test
    fun reachingTheBottomLoadsTheNextPageUntilAnEmptyOne() {
        val page = openMapPage()
        // OwnerServer pages by 3, so location 0's 4 rooms arrive as 3 and then 1. After the first
        // scroll the last page held 1 room, so the footer still offers more, and the last two
        // rooms are 2-201 and 2-202. The next scroll gets an empty page, which ends loading with 4
        // rooms plus the footer, 5 items.
        page.select(0)
        page.scrollToBottom()
        assertEquals("上拉加载更多", page.footer())
        assertEquals(listOf("2-201", "2-202"), page.rows().dropLast(1).map { it.substringAfter('·').substringBefore(' ') }.takeLast(2))
        page.scrollToBottom()
        assertEquals("已经全部加载完毕", page.footer())
        assertEquals(5, page.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun aFailedPageShowsItsErrorInTheFooter() {
        val page = openMapPage()
        // Stopping the server before the selection makes the room request fail to connect. The
        // footer then shows the failure text with the exception message.
        server.stop()
        page.presenter.onSelectLocationIndex.accept(2)
        idleUntil { page.footer().startsWith("加载失败: ") }
        assertTrue(page.footer().contains("Failed to connect"))
    }

    @Test
    fun aBodyWithoutDataIsCantParseJson() {
        startApp(server)
        // pageNum 0 makes OwnerServer answer {"code": 400, "message"} with no data. materialize
        // turns the resulting error into a notification, so blockingFirst returns it instead of
        // throwing.
        val error = GlobalContext.get().koin.rootScope.get<MapRequest>().roomInfos("1", 0).toObservable().materialize().blockingFirst().error
        assertTrue(error is NetworkingError.CantParseJson)
        assertTrue(error!!.message!!.contains("pageNum must be a positive number"))
    }

    @Test
    fun closeHidesTheTableAndNavigationRoutesInGaodeOrOpensItsDownloadPage() {
        val page = openMapPage()
        page.select(0)
        // Without the Gaode package installed, navigation opens its download page.
        page.mapNavigationButton.performClick()
        idleUntil { true }
        assertEquals("https://mobile.amap.com/", shadowOf(page).nextStartedActivity.dataString)

        // With the package installed, navigation opens a route URI to that package. The URI
        // carries location 0's coordinates and its percent-encoded name.
        shadowOf(page.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        page.mapNavigationButton.performClick()
        idleUntil { true }
        val route = shadowOf(page).nextStartedActivity
        assertEquals("com.autonavi.minimap", route.`package`)
        assertEquals("amapuri://route/plan/?sourceApplication=%E7%A4%BA%E4%BE%8B%E5%BA%94%E7%94%A8&dlat=30.274&dlon=120.155" +
            "&dname=Riverside%EF%BC%884%E5%A5%97%EF%BC%89&dev=0&t=0", route.dataString)

        page.closeTableButton.performClick()
        // The measured height reaches 0 first; the layout height reads 0 only after the main
        // looper runs one more second.
        idleUntil { page.tableTopConstrain.measuredHeight == 0 }
        shadowOf(page.mainLooper).idleFor(Duration.ofSeconds(1))
        assertEquals(0, page.tableTopConstrain.layoutParams.height)
    }

    @Test
    fun aChosenRoomIsTheReplyToDartAndClosesThePage() {
        val page = openMapPage()
        page.select(1)
        // Row 1 of location 1 is the second room type, id t2. It is sent as focusRoomInfo with
        // roomInfo null, and the page finishes.
        page.recyclerView.getChildAt(1).performClick()
        idleUntil { page.isFinishing }
        assertTrue(reply!!.startsWith("success: {\"focusRoomInfo\" : {"))
        assertTrue(reply!!.contains("\"id\" : \"t2\"") && reply!!.endsWith("\"roomInfo\" : null}"))
    }

    @Test
    fun theBackButtonClosesThePage() {
        val page = openMapPage()
        page.backButton.performClick()
        idleUntil { page.isFinishing }
        // Leaving by the back button finishes the page without answering Dart.
        assertEquals(null, reply)
    }
}
