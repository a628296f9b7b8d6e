package com.norlalix.client.android

import java.io.File
import kotlinx.android.synthetic.main.activity_map_search_apartment.*
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.OwnerServer

/**
 * The start (README): the app under Robolectric with the REST stand-in. The Dart side sends the
 * calls of the file that the property calls names, one "channel method [argument]" a line, and
 * each reply is printed; a page that the app opens is shown, a location chosen, and a room chosen.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private val server = OwnerServer()

    @After
    fun stop() {
        server.stop()
        stopKoin()
    }

    @Test
    fun start() {
        val app = startApp(server)
        File(System.getProperty("calls") ?: "stubs/server/calls.txt").readLines().filter { it.isNotBlank() }.forEach { line ->
            val words = line.split(" ", limit = 3)
            println("> $line")
            app.dart.send(words[0], words[1], words.getOrNull(2)) { println("< $it") }
            idleUntil { true }
            if (shadowOf(app).peekNextStartedActivity() != null) {
                val page = app.openStartedMapPage()
                println("map page: ${page.markers().size} markers at ${page.markers().map { it.position }}")
                page.presenter.onSelectLocationIndex.accept(0)
                idleUntil { page.rows().size > 1 }
                println("table: ${page.tableHeaderTextView.text}")
                page.rows().forEach { println("  $it") }
                while (page.footer() != "已经全部加载完毕") {
                    page.scrollToBottom()
                    println("  after scrolling to the bottom:")
                    page.rows().forEach { println("  $it") }
                }
                page.recyclerView.getChildAt(0).performClick()
                idleUntil { page.isFinishing }
            }
        }
    }
}
