package com.norlalix.client.android.effects.gaodemap

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/** The Gaode map app's route kinds, by their value in its route request. */
enum class RouteKind(val value: Int) {
    DRIVE(0)
}

/** Routes in the Gaode map app, through its URI API. */
object MapTool {
    private const val PACKAGE_NAME = "com.autonavi.minimap"

    fun isInstalled(context: Context) = try {
        context.packageManager.getPackageInfo(PACKAGE_NAME, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun routeToDownloadPage(context: Context) =
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile.amap.com/")))

    fun openMapAndRoute(context: Context, sourceApplication: String, name: String,
                        latitude: String, longitude: String, kind: RouteKind) {
        val uri = Uri.Builder().scheme("amapuri").authority("route").path("/plan/")
            .appendQueryParameter("sourceApplication", sourceApplication)
            .appendQueryParameter("dlat", latitude)
            .appendQueryParameter("dlon", longitude)
            .appendQueryParameter("dname", name)
            .appendQueryParameter("dev", "0")
            .appendQueryParameter("t", kind.value.toString())
            .build()
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).setPackage(PACKAGE_NAME))
    }
}
