/*
 * Connects a Flutter method channel to the FaceId calls. The methods "sign", "detectUserCard" and
 * "detectFace" are chained onto a FlutterChannel root, each with its own input parsing and output
 * mapping, and the combined handler is installed on the MethodChannel. setup() must run before
 * Dart calls arrive, and the Activity is passed into both detection flows.
 */
package com.norlalix.client.android.services.channels.faceid

import android.app.Activity
import android.util.Log

import com.norlalix.client.android.effects.faceid.FaceId
import com.norlalix.client.android.effects.faceid.FaceIdResult
import com.norlalix.client.android.publics.flutterchannel.FlutterChannel
import com.norlalix.client.android.publics.flutterchannel.matchWithInputAndMappedOutput
import com.norlalix.client.android.publics.flutterchannel.matchWithParsedInputAndMappedOutput
import com.norlalix.client.android.publics.flutterchannel.matchWithParsedInputAndOutput
import com.norlalix.client.android.publics.flutterchannel.root
import com.norlalix.client.android.services.channels.faceid.models.DetectUserCardInput
import com.norlalix.client.android.services.channels.faceid.models.FaceIDOutput
import com.norlalix.client.android.services.channels.faceid.models.SignInput

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class FaceIdChannel(private val _context: Activity, private val _channel: MethodChannel) {
    /**
     * Builds the channel under the name "faceIdChannel", so the Dart side must open a channel with
     * exactly that name.
     */
    constructor(context: Activity, messenger: BinaryMessenger) : this(
        context,
        MethodChannel(
            messenger,
            "faceIdChannel"
        )
    )

    /**
     * "sign" replies right away with the value FaceId.sign returns, while both detect methods
     * reply only when their FaceId callback fires.
     */
    fun setup() {
        val flutterChannel = FlutterChannel
            .root()
            .matchWithParsedInputAndOutput(
                methodName = "sign",
                deserialization = { jsonObject -> SignInput.fromJson(jsonObject) },
                handler = { input, callback ->
                    val result = FaceId.sign(input.appKey, input.secret, input.currentTime, input.expireTime)
                    callback(Result.success(result))
                }
            )
            .matchWithParsedInputAndMappedOutput(
                methodName = "detectUserCard",
                deserialization = { jsonObject -> DetectUserCardInput.fromJson(jsonObject) },
                serialization = { results -> results.toJson() },
                handler = { input, callback ->
                    FaceId.detectUserCard(_context, input.sign, input.signVersion, input.screenDirection, input.captureImage) { r, t ->
                        Log.d("FaceIdChannel", "detectUserCard code: " + r.code.toString() + " message: " + r.message)
                        // Card detection puts the callback's second value t in the third field and
                        // null in the fourth; a null message is replaced by the fixed fallback
                        // text, so the output always has a message.
                        val output = FaceIDOutput(
                            r.code,
                            r.message ?: "未知错误 8000",
                            t,
                            null
                        )
                        // Every outcome is sent as Result.success, so Dart learns of a failed
                        // detection only from code and message, never from a channel error.
                        callback(Result.success(output))
                    }
                }
            )
            .matchWithInputAndMappedOutput(
                methodName = "detectFace",
                serialization = { r -> r.toJson() },
                handler = { bizToken, callback ->
                    FaceId.detectFace(_context, bizToken) { r: FaceIdResult ->
                        Log.d("FaceIdChannel", "detectFace code: " + r.code.toString() + " message: " + r.message)
                        // Face detection takes the token and delta data from the result itself,
                        // not from the token it was given.
                        val output = FaceIDOutput(
                            r.code,
                            r.message ?: "未知错误 8000",
                            r.bizToken,
                            r.deltaData
                        )
                        callback(Result.success(output))
                    }
                }
            )
        // Calling setup() again installs a new handler chain in place of the previous one.
        _channel.setMethodCallHandler(flutterChannel.handler)
    }
}
