// Stand-in for the Flutter engine (a host program, not served). Its DartExecutor is the messenger
// and also plays the Dart side: send() makes a method call on a channel, and native calls are
// answered from dartAnswers (method name to value), which the start or a test sets.
package io.flutter.embedding.engine

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterEngine {
    val dartExecutor = DartExecutor()
}

class DartExecutor : BinaryMessenger {
    val binaryMessenger: BinaryMessenger get() = this
    val dartAnswers = mutableMapOf<String, Any?>()
    private val handlers = mutableMapOf<String, MethodChannel.MethodCallHandler>()

    override fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    override fun invokeMethod(channel: String, call: MethodCall, result: MethodChannel.Result?) {
        if (dartAnswers.containsKey(call.method)) result?.success(dartAnswers[call.method])
        else result?.notImplemented()
    }

    /** Dart's call of [method] on [channel]; [reply] gets "success: value", "error: ..." or "notImplemented". */
    fun send(channel: String, method: String, arguments: Any?, reply: (String) -> Unit) {
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) = reply("success: $result")
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                reply("error: $errorCode $errorMessage")
            override fun notImplemented() = reply("notImplemented")
        }
        handlers[channel]?.onMethodCall(MethodCall(method, arguments), result) ?: result.notImplemented()
    }
}
