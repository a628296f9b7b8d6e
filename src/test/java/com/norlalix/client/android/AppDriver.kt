package com.norlalix.client.android

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.maps.model.Marker
import com.norlalix.client.android.app.MainActivity
import com.norlalix.client.android.pages.map.roomlocations.MapSearchApartmentActivity
import io.flutter.embedding.engine.DartExecutor
import java.time.Duration
import kotlinx.android.synthetic.main.activity_map_search_apartment.*
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.OwnerServer

/** Runs the main looper (and its animations) until condition holds; fails after five seconds. */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Starts the app as Android does; its Dart side answers configChannel with the server's URL. */
fun startApp(server: OwnerServer): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    activity.dart.dartAnswers["getCityURL"] = server.url
    return activity
}

val MainActivity.dart: DartExecutor get() = flutterEngine!!.dartExecutor

/** Dart's call; the reply, where one comes before the looper is idle. */
fun MainActivity.call(channel: String, method: String, argument: String? = null): String? {
    var reply: String? = null
    dart.send(channel, method, argument) { reply = it }
    shadowOf(Looper.getMainLooper()).idle()
    return reply
}

/** Launches the activity that the app started, and waits for the city's locations. */
fun MainActivity.openStartedMapPage(): MapSearchApartmentActivity {
    val intent: Intent = shadowOf(this).nextStartedActivity
    val page = Robolectric.buildActivity(MapSearchApartmentActivity::class.java, intent).setup().get()
    idleUntil { page.markers().isNotEmpty() }
    return page
}

@Suppress("UNCHECKED_CAST")
fun MapSearchApartmentActivity.markers(): List<Marker> {
    val field = presenter.javaClass.getDeclaredField("infoIndexesByMarker").apply { isAccessible = true }
    return (field.get(presenter) as Map<Marker, Int>).entries.sortedBy { it.value }.map { it.key }
}

/** Each row of the table, bound as the list binds it: its texts, joined. */
fun MapSearchApartmentActivity.rows(): List<String> {
    val adapter = recyclerView.adapter!!
    return (0 until adapter.itemCount).map {
        val holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(it))
        adapter.bindViewHolder(holder, it)
        texts(holder.itemView).joinToString(" | ")
    }
}

private fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun MapSearchApartmentActivity.footer() = rows().last()

/** Scrolls the table to its last row, and lets what that starts run. */
fun MapSearchApartmentActivity.scrollToBottom() {
    recyclerView.scrollToPosition(recyclerView.adapter!!.itemCount - 1)
    idleUntil { true }
    idleUntil { !footer().startsWith("正在加载") }
}
