/*
 * Declares the Koin graph: shared preferences and the Preferences wrapper are singletons, while
 * the activity, Flutter messenger, config channel, requests and presenters are rebuilt on each
 * lookup. The activity and messenger come from the two top-level variables.
 */
package com.norlalix.client.android.app

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import com.norlalix.client.android.effects.networking.request.Request
import com.norlalix.client.android.effects.preferences.Preferences
import com.norlalix.client.android.pages.map.roomlocations.MapRoomLocationsPresenter
import com.norlalix.client.android.services.channels.config.ConfigChannel
import com.norlalix.client.android.services.networking.MapRequest
import io.flutter.plugin.common.BinaryMessenger
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

/**
 * Read lazily by the factories below, so assigning these after Koin starts still takes effect on
 * the next lookup.
 */
var mainActivity: MainActivity? = null
var mainBinaryMessenger: BinaryMessenger? = null
val myModule = module {
    factory<MainActivity?> {mainActivity}

    factory<BinaryMessenger?> {mainBinaryMessenger}

    single<SharedPreferences> {
        androidApplication().getSharedPreferences("com.norlalix.client.android", Context.MODE_PRIVATE)
    }
    single {
        Preferences(get())
    }

    // No channel until the Flutter messenger is available
    factory<ConfigChannel?> {
        mainBinaryMessenger?.let { messenger -> ConfigChannel(get<MainActivity>(), messenger) }
    }

    factory {
        // Appends the owner path to each city URL emitted, and an unparseable result throws.
        val url = get<ConfigChannel>().getCityURL().map { url -> "$url/ovulive/owner".toHttpUrlOrNull()!!}
        Request(url, null) {null}
    }

    factory {
        MapRequest(get())
    }

    // Callers pass the context and view as injection parameters, in this order.
    factory { (context: Context, view: View) -> MapRoomLocationsPresenter(context, view) }
}
