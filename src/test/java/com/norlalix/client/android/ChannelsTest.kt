/*
 * Tests the native side of the Flutter method channels under Robolectric. Each test starts the app
 * against a loopback OwnerServer and plays the Dart side through the stub DartExecutor. Replies
 * come back as text: "success: value", "error: code message" or "notImplemented". The After method
 * stops the server and Koin, because Koin's global context cannot be started again while a
 * previous start is still live.
 */
package com.norlalix.client.android

import com.norlalix.client.android.app.MainActivity
import com.norlalix.client.android.app.mainActivity
import com.norlalix.client.android.app.mainBinaryMessenger
import com.norlalix.client.android.effects.networking.request.Request
import com.norlalix.client.android.publics.apache.dumpValue
import com.norlalix.client.android.services.networking.MapRequest
import com.norlalix.client.android.services.networking.models.LocationInfo
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.OwnerServer

@RunWith(RobolectricTestRunner::class)
class ChannelsTest {
    private val server = OwnerServer()

    @After
    fun stop() {
        server.stop()
        stopKoin()
    }

    /**
     * Builds the JSON argument of the sign call. Only secret and currentTime can vary, so a test
     * can change one input at a time: sign(secret = "t") differs from sign() in that field alone.
     */
    private fun sign(secret: String = "s", currentTime: Long = 100) = """{"appKey": "k", "secret": "$secret", "currentTime": $currentTime, "expireTime": 200}"""

    @Test
    fun appStartsAndEveryChannelAnswers() {
        val app = startApp(server)
        // Once the app is up, Koin must already resolve MapRequest, and the global activity and
        // messenger must be this activity and its engine's executor.
        assertNotNull(GlobalContext.get().koin.rootScope.get<MapRequest>())
        assertEquals(app, mainActivity)
        assertEquals(app.dart, mainBinaryMessenger)

        // Only the prefix is checked here; the signature value itself is compared across calls in
        // the next test.
        assertTrue(app.call("faceIdChannel", "sign", sign())!!.startsWith("success: "))
        // This is a fresh Robolectric start, so no city URL is stored and the getter replies null.
        assertEquals("success: null", app.call("preferenceChannel", "getCityURL"))
        assertEquals("success: false", app.call("wechatChannel", "isWXAppInstalled"))
        assertEquals("notImplemented", app.call("openDoorChannel", "openDoor"))
        // No reply is awaited; the check is that MapSearchApartmentActivity was started, compared
        // by the class name after the last dot.
        app.call("mapPageChannel", "pushMapRoomLocations")
        assertEquals("MapSearchApartmentActivity", shadowOf(app).nextStartedActivity.component!!.shortClassName.substringAfterLast('.'))
    }

    @Test
    fun signIsHmacOfItsInputsAndAMissingFieldIsAnError() {
        val app = startApp(server)
        val signature = app.call("faceIdChannel", "sign", sign())
        // The same input signs identically, and changing either secret or currentTime changes the
        // signature.
        assertEquals(signature, app.call("faceIdChannel", "sign", sign()))
        assertNotEquals(signature, app.call("faceIdChannel", "sign", sign(secret = "t")))
        assertNotEquals(signature, app.call("faceIdChannel", "sign", sign(currentTime = 101)))

        // The reply format is "error: code message", so a missing field gives code "sign" with a
        // message starting "invalid argument". Text that is not JSON also gives code "sign".
        assertTrue(app.call("faceIdChannel", "sign", """{"appKey": "k", "secret": "s"}""")!!.startsWith("error: sign invalid argument"))
        assertTrue(app.call("faceIdChannel", "sign", "not json")!!.startsWith("error: sign"))
        assertEquals("notImplemented", app.call("faceIdChannel", "signOut"))
        // The same input still gives the earlier signature after the failed calls, so the failures
        // leave no state that changes signing.
        assertEquals(signature, app.call("faceIdChannel", "sign", sign()))
    }

    @Test
    fun detectionsAnswerTheSdkResultAsJson() {
        val app = startApp(server)
        // The face ID stub always reports code 1003 with its camera message. detectUserCard
        // therefore replies with a null bizToken, while detectFace echoes its argument "token"
        // back as bizToken.
        assertEquals("""success: {"bizToken" : null, "code" : 1003, "deltaData" : null, "message" : "无法打开相机"}""",
            app.call("faceIdChannel", "detectUserCard", """{"sign": "x", "signVersion": "hmac_sha1", "screenDirection": 1, "captureImage": 0}"""))
        assertEquals("""success: {"bizToken" : "token", "code" : 1003, "deltaData" : null, "message" : "无法打开相机"}""",
            app.call("faceIdChannel", "detectFace", "token"))
    }

    @Test
    fun preferencesAreKeptAcrossStartsAndNullRemovesThem() {
        // The second MainActivity runs in the same Robolectric application and reads the stored
        // URLs back. Setting the common URL to null removes that key only; the city URL stays.
        var app = startApp(server)
        app.call("preferenceChannel", "setCityURL", "https://a.example")
        app.call("preferenceChannel", "setCommonURL", "https://b.example")
        assertEquals("success: https://a.example", app.call("preferenceChannel", "getCityURL"))

        app = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("success: https://a.example", app.call("preferenceChannel", "getCityURL"))
        assertEquals("success: https://b.example", app.call("preferenceChannel", "getCommonURL"))
        app.call("preferenceChannel", "setCommonURL", null)
        assertEquals("success: null", app.call("preferenceChannel", "getCommonURL"))
        assertEquals("success: https://a.example", app.call("preferenceChannel", "getCityURL"))
    }

    @Test
    fun wechatSendsNeedTheirFields() {
        val app = startApp(server)
        assertEquals("success: null", app.call("wechatChannel", "shareWebPage", """{"url": "https://x.example", "title": "t", "scene": 1}"""))
        assertEquals("success: null", app.call("wechatChannel", "openMiniProgram", """{"username": "gh_1", "miniprogramType": 0}"""))
        // The same shareWebPage call without a url replies with an error whose code is the method
        // name.
        assertTrue(app.call("wechatChannel", "shareWebPage", """{"title": "t", "scene": 1}""")!!.startsWith("error: shareWebPage"))
    }

    @Test
    fun requestsGoToTheCityUrlThatDartGives() {
        startApp(server)
        val koin = GlobalContext.get().koin
        // Requests use the server's URL with /ovulive/owner appended. OwnerServer strips that
        // prefix before routing, and the three names are the locations its data file gives for id
        // "1", in file order.
        assertEquals("${server.url}/ovulive/owner", koin.rootScope.get<Request>().getBaseURL.blockingGet().toString())
        val locations = koin.rootScope.get<MapRequest>().roomLocations("1").blockingGet()
        assertEquals(listOf("Riverside", "Tower Block", "Old Town"), locations.map { it.name })
    }

    @Test
    fun dumpValuePrintsEachFieldOnAnIndentedLine() {
        val out = ByteArrayOutputStream()
        val console = System.out
        // dumpValue prints to System.out, so output is captured in a UTF-8 stream. The finally
        // block restores the console even if dumpValue throws.
        System.setOut(PrintStream(out, true, "UTF-8"))
        try {
            LocationInfo(id = "7", name = "Riverside").dumpValue()
        } finally {
            System.setOut(console)
        }
        val lines = out.toString("UTF-8").lines()
        // Each field must appear on its own line as a tab, two spaces, name=value and a trailing
        // comma.
        assertTrue(lines.contains("\t  id=7,"))
        assertTrue(lines.contains("\t  name=Riverside,"))
    }
}
