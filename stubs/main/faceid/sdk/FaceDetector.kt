// Stand-in for the face ID detection SDK (a camera device and an identity service, not rebuilt):
// it answers as the SDK does where no camera is there, with a failure code and message.
package faceid.sdk

import android.content.Context

object FaceDetector {
    const val CAMERA_UNAVAILABLE = 1003
    private const val CAMERA_UNAVAILABLE_MESSAGE = "无法打开相机"

    fun detectIdCard(context: Context, sign: String, signVersion: String, screenDirection: Int, captureImage: Int,
                     callback: (code: Int, message: String?, bizToken: String?) -> Unit) =
        callback(CAMERA_UNAVAILABLE, CAMERA_UNAVAILABLE_MESSAGE, null)

    fun detectFace(context: Context, bizToken: String?,
                   callback: (code: Int, message: String?, bizToken: String?, deltaData: String?) -> Unit) =
        callback(CAMERA_UNAVAILABLE, CAMERA_UNAVAILABLE_MESSAGE, bizToken, null)
}
