package com.norlalix.client.android.services.channels.opendoor

import android.app.Activity
import com.norlalix.client.android.publics.flutterchannel.FlutterChannel
import com.norlalix.client.android.publics.flutterchannel.root
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/**
 * Has no method yet: every call is answered notImplemented.
 */
class OpenDoorChannel(private val _context: Activity, private val _channel: MethodChannel) {
    constructor(context: Activity, messenger: BinaryMessenger) : this(context, MethodChannel(messenger, "openDoorChannel"))

    fun setup() {
        _channel.setMethodCallHandler(FlutterChannel.root().handler)
    }
}
