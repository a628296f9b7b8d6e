/*
 * Wraps the WeChat open SDK around one shared IWXAPI in the companion object. register must run
 * before anything else, because the other functions read the lateinit _api and throw
 * UninitializedPropertyAccessException until it is set. shareWebPage and openMiniProgram each
 * build a request and pass it to sendReq, and isWXAppInstalled queries the same client.
 */
package com.norlalix.client.android.effects.wechat

import android.content.Context
import android.graphics.Bitmap

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class Wechat {

    companion object {
        private lateinit var _api: IWXAPI

        /**
         * 注册微信API，例如：
         * Wechat.register(this, "YOUR_WECHAT_APP_ID")
         *
         * @param context
         * @param appId 微信AppID
         */
        fun register(context: Context, appId: String) {
            // Calling register again replaces the shared client for every later call.
            _api = WXAPIFactory.createWXAPI(context, appId)
            // 将应用的appId注册到微信
            _api.registerApp(appId)
        }

        fun shareWebPage(url: String, title: String, description: String? = null, scene: Int, bitmap: Bitmap? = null) {
            val req = SendMessageToWX.Req()
            val webpage = WXWebpageObject()
            webpage.webpageUrl = url
            val msg = WXMediaMessage(webpage)
            msg.title = title
            msg.description = description
            // A thumbnail is optional; without one the message carries only the title and
            // description.
            if (bitmap != null) {
                msg.setThumbImage(bitmap)
            }

            // The scene value selects where the page is shared, using the SendMessageToWX.Req
            // scene constants.
            req.scene = scene
            req.message = msg
            _api.sendReq(req)
        }

        fun isWXAppInstalled(): Boolean {
            return _api.isWXAppInstalled
        }

        fun openMiniProgram(username: String, path: String?, miniprogramType: Int) {
            val req = WXLaunchMiniProgram.Req()
            req.userName = username // 填小程序原始id
            // When path is null, req.path keeps its default value.
            if (path != null) {
                req.path = path
            }

            req.miniprogramType = miniprogramType
            _api.sendReq(req)
        }

    }
}
