package com.norlalix.client.android.services.channels.mappage

import android.app.Activity
import com.norlalix.client.android.pages.map.MapNavigator
import com.norlalix.client.android.publics.flutterchannel.FlutterChannel
import com.norlalix.client.android.publics.flutterchannel.root
import com.norlalix.client.android.publics.flutterchannel.matchWithInputAndMappedOutput
import com.norlalix.client.android.services.channels.mappage.models.PushMapOutput
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class MapPageChannel(private val _context: Activity, private val _channel: MethodChannel) {
    constructor(context: Activity, messenger: BinaryMessenger) : this(context, MethodChannel(messenger, "mapPageChannel"))

    fun setup() {
        val flutterChannel = FlutterChannel
            .root()
            .matchWithInputAndMappedOutput(
                methodName = "pushMapRoomLocations",
                serialization = { output: PushMapOutput -> output.toJson() },
                handler = { _, callback ->
                    // The reply waits for the room chosen on the map page.
                    MapNavigator(_context).pushMapRoomLocationsViewController().take(1)
                        .subscribe { callback(Result.success(it)) }
                }
            )
        _channel.setMethodCallHandler(flutterChannel.handler)
    }
}
