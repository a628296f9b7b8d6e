package com.norlalix.client.android.services.channels.preference

import android.app.Activity
import com.norlalix.client.android.effects.preferences.Preferences
import com.norlalix.client.android.publics.flutterchannel.FlutterChannel
import com.norlalix.client.android.publics.flutterchannel.root
import com.norlalix.client.android.publics.flutterchannel.matchWithInputAndMappedOutput
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import kotlin.reflect.KMutableProperty0

class PreferenceChannel(private val _context: Activity, private val _channel: MethodChannel, private val _preferences: Preferences) {
    constructor(context: Activity, messenger: BinaryMessenger, preferences: Preferences) :
        this(context, MethodChannel(messenger, "preferenceChannel"), preferences)

    fun setup() {
        val flutterChannel = FlutterChannel
            .root()
            .matchURL("CommonURL", _preferences::commonURL)
            .matchURL("CityURL", _preferences::cityURL)
        _channel.setMethodCallHandler(flutterChannel.handler)
    }

    /** get<name> answers the stored URL; set<name> stores the argument (null removes it) and answers it. */
    private fun FlutterChannel.matchURL(name: String, url: KMutableProperty0<String?>) = this
        .matchWithInputAndMappedOutput("get$name", { value: String? -> value }) { _, callback ->
            callback(Result.success(url.get()))
        }
        .matchWithInputAndMappedOutput("set$name", { value: String? -> value }) { value, callback ->
            url.set(value)
            callback(Result.success(value))
        }
}
