package com.norlalix.client.android.services.channels.config

import android.app.Activity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.reactivex.Single

/**
 * Native code's questions to the Dart side.
 */
class ConfigChannel(private val _context: Activity, private val _channel: MethodChannel) {
    constructor(context: Activity, messenger: BinaryMessenger) : this(context, MethodChannel(messenger, "configChannel"))

    /** The city's server address, as the Dart side answers it. */
    fun getCityURL(): Single<String> = Single.create { emitter ->
        _channel.invokeMethod("getCityURL", null, object : MethodChannel.Result {
            override fun success(result: Any?) = emitter.onSuccess(result as String)
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                emitter.onError(IllegalStateException("$errorCode: $errorMessage"))
            override fun notImplemented() = emitter.onError(NotImplementedError("getCityURL"))
        })
    }
}
