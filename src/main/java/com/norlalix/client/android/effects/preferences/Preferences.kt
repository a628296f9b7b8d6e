/*
 * Wraps a SharedPreferences instance to read and write two nullable URL strings under fixed keys.
 * A getter returns null until its key has been written.
 */
package com.norlalix.client.android.effects.preferences

import android.content.SharedPreferences

class Preferences {
    val _preference: SharedPreferences
    constructor(preference: SharedPreferences) {
        _preference = preference
    }

    var commonURL: String?
        get() = this._preference.getString("Preferences.commonURL", null)
        set(value) {
            // apply() updates the in-memory value at once, so the getter sees it immediately, but
            // it writes to disk in the background.
            this._preference.edit().putString("Preferences.commonURL", value).apply()
        }


    var cityURL: String?
        get() = this._preference.getString("Preferences.cityURL", null)
        set(value) {
            this._preference.edit().putString("Preferences.cityURL", value).apply()
        }
}
