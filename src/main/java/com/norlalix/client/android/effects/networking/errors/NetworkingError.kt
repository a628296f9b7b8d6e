package com.norlalix.client.android.effects.networking.errors

sealed class NetworkingError(message: String) : Exception(message) {
    /** The body is not the JSON that the request expects. */
    class CantParseJson(val json: String) : NetworkingError("Can't parse JSON: $json")
}
