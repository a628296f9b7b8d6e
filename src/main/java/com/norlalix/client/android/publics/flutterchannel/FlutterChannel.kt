package com.norlalix.client.android.publics.flutterchannel

import com.beust.klaxon.JsonObject
import com.beust.klaxon.KlaxonException
import com.beust.klaxon.Parser
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Only holds the given handler. Nothing in this class registers it on a channel.
 */
class FlutterChannel(val handler: MethodChannel.MethodCallHandler) {
    companion object {
    }
}

/** The end of every chain: a call that no matcher took is not implemented. */
fun FlutterChannel.Companion.root() = FlutterChannel { _, result -> result.notImplemented() }

/**
 * Answers the calls named methodName with the handler's output, mapped by serialization; every
 * other call goes on to the channel this one was chained on. An argument that input cannot read
 * and a failed result are answered with an error.
 */
private fun <I, O> FlutterChannel.match(
    methodName: String,
    input: (MethodCall) -> I,
    serialization: (O) -> Any?,
    handler: (I, (Result<O>) -> Unit) -> Unit
) = FlutterChannel { call, result ->
    if (call.method != methodName) {
        this.handler.onMethodCall(call, result)
    } else {
        runCatching { input(call) }.fold(
            { parsed ->
                handler(parsed) { output ->
                    output.fold({ result.success(serialization(it)) }, { result.error(methodName, it.message, null) })
                }
            },
            { result.error(methodName, "invalid argument ${call.arguments}: ${it.message}", null) }
        )
    }
}

/** The argument is a JSON object text, read by deserialization; null means it does not fit. */
private fun <I> parsed(deserialization: (JsonObject) -> I?): (MethodCall) -> I = { call ->
    deserialization(Parser.default().parse(StringBuilder(call.arguments as String)) as JsonObject)
        ?: throw KlaxonException("Couldn't parse ${call.arguments}")
}

fun <I, O> FlutterChannel.matchWithParsedInputAndOutput(
    methodName: String,
    deserialization: (JsonObject) -> I?,
    handler: (I, (Result<O>) -> Unit) -> Unit
) = match(methodName, parsed(deserialization), { it }, handler)

fun <I, O> FlutterChannel.matchWithParsedInputAndMappedOutput(
    methodName: String,
    deserialization: (JsonObject) -> I?,
    serialization: (O) -> Any?,
    handler: (I, (Result<O>) -> Unit) -> Unit
) = match(methodName, parsed(deserialization), serialization, handler)

/** The argument is handed on as it came: a text, or null. */
fun <O> FlutterChannel.matchWithInputAndMappedOutput(
    methodName: String,
    serialization: (O) -> Any?,
    handler: (String?, (Result<O>) -> Unit) -> Unit
) = match(methodName, { it.arguments as String? }, serialization, handler)
