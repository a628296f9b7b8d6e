/*
 * Hosts the Flutter UI and wires native Android features to Dart when the engine is configured.
 * Generated plugins are registered, then five channels are set up on the engine's binary
 * messenger.
 */
package com.norlalix.client.android.app

import com.norlalix.client.android.effects.preferences.Preferences
import com.norlalix.client.android.services.channels.faceid.FaceIdChannel
import com.norlalix.client.android.services.channels.mappage.MapPageChannel
import com.norlalix.client.android.services.channels.opendoor.OpenDoorChannel
import com.norlalix.client.android.services.channels.preference.PreferenceChannel
import com.norlalix.client.android.services.channels.wechat.WechatChannel

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

import org.koin.android.ext.android.inject

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        // Koin resolves this lazily, so the lookup happens only when the preference channel is
        // built below.
        val preferences: Preferences by inject()
        // Stores the activity and messenger in shared properties so other code can reach them;
        // each engine configuration overwrites them.
        mainActivity = this
        mainBinaryMessenger = flutterEngine.dartExecutor.binaryMessenger
        // Every channel gets the same activity and messenger, and setup() runs once per engine
        // configuration.
        FaceIdChannel(this, flutterEngine.dartExecutor.binaryMessenger).setup()
        MapPageChannel(this, flutterEngine.dartExecutor.binaryMessenger).setup()
        OpenDoorChannel(this, flutterEngine.dartExecutor.binaryMessenger).setup()
        PreferenceChannel(this, flutterEngine.dartExecutor.binaryMessenger, preferences).setup()
        WechatChannel(this, flutterEngine.dartExecutor.binaryMessenger).setup()
    }


}
