package com.norlalix.client.android.publics.foundation

import android.app.Activity
import android.view.View
import android.view.ViewGroup

@Suppress("UNCHECKED_CAST")
fun <K, V : Any> Map<K, V?>.filterNilValues() = filterValues { it != null } as Map<K, V>

/** The view that setContentView set. */
val Activity.contentView: View
    get() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
