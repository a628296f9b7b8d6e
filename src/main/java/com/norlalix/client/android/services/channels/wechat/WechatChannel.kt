package com.norlalix.client.android.services.channels.wechat

import android.app.Activity
import com.beust.klaxon.Klaxon
import com.norlalix.client.android.effects.wechat.Wechat
import com.norlalix.client.android.publics.flutterchannel.FlutterChannel
import com.norlalix.client.android.publics.flutterchannel.root
import com.norlalix.client.android.publics.flutterchannel.matchWithInputAndMappedOutput
import com.norlalix.client.android.publics.flutterchannel.matchWithParsedInputAndOutput
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

data class ShareWebPageInput(val url: String, val title: String, val description: String? = null, val scene: Int)

data class OpenMiniProgramInput(val username: String, val path: String? = null, val miniprogramType: Int)

class WechatChannel(private val _context: Activity, private val _channel: MethodChannel) {
    constructor(context: Activity, messenger: BinaryMessenger) : this(context, MethodChannel(messenger, "wechatChannel"))

    fun setup() {
        val flutterChannel = FlutterChannel
            .root()
            .matchWithInputAndMappedOutput(
                methodName = "isWXAppInstalled",
                serialization = { installed: Boolean -> installed },
                handler = { _, callback -> callback(Result.success(Wechat.isWXAppInstalled())) }
            )
            .matchWithParsedInputAndOutput(
                methodName = "shareWebPage",
                deserialization = { jsonObject -> Klaxon().parseFromJsonObject<ShareWebPageInput>(jsonObject) },
                handler = { input, callback: (Result<Unit?>) -> Unit ->
                    Wechat.shareWebPage(input.url, input.title, input.description, input.scene)
                    callback(Result.success(null))
                }
            )
            .matchWithParsedInputAndOutput(
                methodName = "openMiniProgram",
                deserialization = { jsonObject -> Klaxon().parseFromJsonObject<OpenMiniProgramInput>(jsonObject) },
                handler = { input, callback: (Result<Unit?>) -> Unit ->
                    Wechat.openMiniProgram(input.username, input.path, input.miniprogramType)
                    callback(Result.success(null))
                }
            )
        _channel.setMethodCallHandler(flutterChannel.handler)
    }
}
