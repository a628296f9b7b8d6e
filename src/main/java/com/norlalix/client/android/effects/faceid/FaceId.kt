package com.norlalix.client.android.effects.faceid

import android.app.Activity
import android.util.Base64
import faceid.sdk.FaceDetector
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

data class FaceIdResult(val code: Int, val message: String?, val bizToken: String?, val deltaData: String?)

class FaceId {
    companion object {
        /**
         * Base64 of the HMAC-SHA1 of "a=appKey&b=currentTime&c=expireTime" under the secret,
         * followed by that text.
         */
        fun sign(appKey: String, secret: String, currentTime: Long, expireTime: Long): String {
            val raw = "a=$appKey&b=$currentTime&c=$expireTime"
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(SecretKeySpec(secret.toByteArray(), "HmacSHA1"))
            return Base64.encodeToString(mac.doFinal(raw.toByteArray()) + raw.toByteArray(), Base64.NO_WRAP)
        }

        /** The callback gets the result and the biz token that the card detection gives. */
        fun detectUserCard(context: Activity, sign: String, signVersion: String, screenDirection: Int, captureImage: Int,
                           callback: (FaceIdResult, String?) -> Unit) {
            FaceDetector.detectIdCard(context, sign, signVersion, screenDirection, captureImage) { code, message, bizToken ->
                callback(FaceIdResult(code, message, bizToken, null), bizToken)
            }
        }

        fun detectFace(context: Activity, bizToken: String?, callback: (FaceIdResult) -> Unit) {
            FaceDetector.detectFace(context, bizToken) { code, message, token, deltaData ->
                callback(FaceIdResult(code, message, token, deltaData))
            }
        }
    }
}
