// Stand-in for the registrant that Flutter generates (a host program, not served): this app's
// Dart side uses no plugins, so it registers nothing.
package io.flutter.plugins

import io.flutter.embedding.engine.FlutterEngine

object GeneratedPluginRegistrant {
    fun registerWith(flutterEngine: FlutterEngine) {}
}
