// Stand-in for Flutter's method channels (the Flutter embedding is a host program, not served).
package io.flutter.plugin.common

/**
 * Flutter's BinaryMessenger carries encoded ByteBuffers; this one hands MethodCall objects to
 * handlers unencoded.
 */
interface BinaryMessenger {
    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?)
    fun invokeMethod(channel: String, call: MethodCall, result: MethodChannel.Result?)
}

class MethodCall(val method: String, val arguments: Any?)

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setMethodCallHandler(name, handler)

    fun invokeMethod(method: String, arguments: Any?, callback: Result?) =
        messenger.invokeMethod(name, MethodCall(method, arguments), callback)
}
