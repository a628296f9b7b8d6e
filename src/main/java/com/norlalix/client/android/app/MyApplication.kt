/*
 * Starts Koin with the app context and myModule when the process launches, then registers the
 * WeChat effect.
 */
package com.norlalix.client.android.app

import android.app.Application
import com.norlalix.client.android.effects.wechat.Wechat
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidLogger()

            // Android context
            androidContext(this@MyApplication)

            // modules
            modules(myModule)
        }
        // Runs after startKoin, so the module graph already exists.
        Wechat.register(this, "YOUR_WECHAT_APP_ID")
    }
}
