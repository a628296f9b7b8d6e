package com.norlalix.client.android.publics.flutterchannel

import io.flutter.plugin.common.MethodChannel

/**
 * Only holds the given handler. Nothing in this class registers it on a channel.
 */
class FlutterChannel(val handler: MethodChannel.MethodCallHandler) {
    companion object {
    }
}
