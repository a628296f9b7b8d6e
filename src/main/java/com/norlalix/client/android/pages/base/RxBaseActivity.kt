/*
 * Base activity that owns a CompositeDisposable for subclasses' subscriptions and disposes them
 * all in onDestroy.
 */
package com.norlalix.client.android.pages.base

import androidx.appcompat.app.AppCompatActivity

import io.reactivex.disposables.CompositeDisposable

open class RxBaseActivity : AppCompatActivity() {

    protected val disposables by lazy { CompositeDisposable() }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

}
