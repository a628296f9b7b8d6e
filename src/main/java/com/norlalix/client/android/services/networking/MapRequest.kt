/*
 * Fetches room locations, rooms and focus room types as RxJava Singles of decoded model lists.
 * Each public method passes a path, query parameters and a decode lambda to the private list
 * helper. The helper waits for the base URL, sends a GET with URL-encoded parameters and merged
 * headers through rxJson, maps the raw body through the lambda, and passes any error to
 * request.errors. Every decode lambda parses the body, reads its "data" array and converts each
 * element with Klaxon.
 */
package com.norlalix.client.android.services.networking

import com.beust.klaxon.JsonObject
import com.beust.klaxon.JsonValue
import com.beust.klaxon.Klaxon
import com.beust.klaxon.KlaxonException
import com.beust.klaxon.Parser
import com.norlalix.client.android.effects.networking.errors.NetworkingError
import com.norlalix.client.android.effects.networking.request.Request
import com.norlalix.client.android.effects.networking.request.debugRequest
import com.norlalix.client.android.effects.networking.request.mergeHeaders
import com.norlalix.client.android.publics.foundation.filterNilValues
import com.norlalix.client.android.publics.networking.alamofire.HTTPMethod
import com.norlalix.client.android.publics.networking.alamofire.ParameterEncoding
import com.norlalix.client.android.publics.networking.alamofire.URLEncoding
import com.norlalix.client.android.publics.networking.rxalamofire.rxJson
import com.norlalix.client.android.services.networking.models.FocusRoomInfo
import com.norlalix.client.android.services.networking.models.LocationInfo
import com.norlalix.client.android.services.networking.models.RoomInfo
import io.reactivex.Single

/**
 * The base URL, headers, session manager and error relay all come from the wrapped Request; the
 * class keeps no other state, so calls do not affect one another.
 */
class MapRequest(private val request: Request) {
    fun roomLocations(cityId: String?): Single<List<LocationInfo>> {
        // Only this map is filtered, as cityId is the only nullable argument; the other methods
        // pass non-null values straight through.
        return list<LocationInfo>(
            "/roomLocation/locations",
            mapOf(
                "cityId" to cityId
            ).filterNilValues()
        ) { rawJson ->
            // The body must be a top-level JSON object; a top-level array fails this cast with
            // ClassCastException, not CantParseJson.
            val jsonObject = Parser().parse(StringBuilder(rawJson)) as JsonObject
            // A missing or non-array "data" fails with CantParseJson carrying the raw body; an
            // empty array yields an empty list.
            val data = jsonObject.array<Any>("data") ?:
            throw NetworkingError.CantParseJson(rawJson)

            // A new Klaxon is made for each response, so no decoder state is shared between calls.
            val decoder = Klaxon()
            val list = ArrayList<LocationInfo>()

            for (value in data) {
                if (value is JsonObject) {
                    // JSON objects go through fromJsonObject; a null result throws
                    // KlaxonException, which fails the whole Single rather than skipping the
                    // element.
                    list.add(decoder.fromJsonObject(value, LocationInfo::class.java, LocationInfo::class) as LocationInfo? ?: throw KlaxonException("Couldn't convert $value"))
                } else {
                    // Any other non-null element, such as a string or number, is handed to the
                    // converter Klaxon finds for LocationInfo; a single null element fails the
                    // whole list.
                    if (value != null) {
                        list.add(decoder.findConverterFromClass(LocationInfo::class.java, null)
                            .fromJson(JsonValue(value, null, null, decoder)) as LocationInfo)
                    } else {
                        throw KlaxonException("Couldn't convert $value")
                    }
                }
            }
            list
        }
    }

    fun roomInfos(locationId: String, page: Int): Single<List<RoomInfo>> {
        // The page number is sent under pageNum exactly as given.
        return list<RoomInfo>(
            "/roomInfo/rooms",
            mapOf(
                "locationId" to locationId,
                "pageNum" to page
            )
        ) { rawJson ->
            val jsonObject = Parser().parse(StringBuilder(rawJson)) as JsonObject
            val data = jsonObject.array<Any>("data") ?:
            throw NetworkingError.CantParseJson(rawJson)

            val decoder = Klaxon()
            val list = ArrayList<RoomInfo>()

            for (value in data) {
                if (value is JsonObject) {
                    list.add(decoder.fromJsonObject(value, RoomInfo::class.java, RoomInfo::class) as RoomInfo? ?: throw KlaxonException("Couldn't convert $value"))
                } else {
                    if (value != null) {
                        list.add(decoder.findConverterFromClass(RoomInfo::class.java, null)
                            .fromJson(JsonValue(value, null, null, decoder)) as RoomInfo)
                    } else {
                        throw KlaxonException("Couldn't convert $value")
                    }
                }
            }
            list
        }
    }

    fun focusRoomInfos(locationId: String, page: Int): Single<List<FocusRoomInfo>> {
        // This key is location_id, not locationId as in roomInfos, so the two parameter maps are
        // not interchangeable.
        return list<FocusRoomInfo>(
            "/officeLocation/roomTypes",
            mapOf(
                "location_id" to locationId,
                "pageNum" to page
            )
        ) { rawJson ->
            val jsonObject = Parser().parse(StringBuilder(rawJson)) as JsonObject
            val data = jsonObject.array<Any>("data") ?:
            throw NetworkingError.CantParseJson(rawJson)

            val decoder = Klaxon()
            val list = ArrayList<FocusRoomInfo>()

            for (value in data) {
                if (value is JsonObject) {
                    list.add(decoder.fromJsonObject(value, FocusRoomInfo::class.java, FocusRoomInfo::class) as FocusRoomInfo? ?: throw KlaxonException("Couldn't convert $value"))
                } else {
                    if (value != null) {
                        list.add(decoder.findConverterFromClass(FocusRoomInfo::class.java, null)
                            .fromJson(JsonValue(value, null, null, decoder)) as FocusRoomInfo)
                    } else {
                        throw KlaxonException("Couldn't convert $value")
                    }
                }
            }
            // The filled list becomes the value of the Single through map(decode).
            list
        }
    }

    // Requests path on the base URL, decodes the JSON body and reports failures to the error relay.
    private fun <T> list(
        path: String,
        parameters: Map<String, Any>?,
        decode: (String) -> List<T>
    ): Single<List<T>> {
        val method = HTTPMethod.GET
        val encoding: ParameterEncoding = URLEncoding.default
        // With headers null, mergedHeaders depends only on request.getHeaders, while debugRequest
        // is given the null value itself.
        val headers: Map<String, String>? = null
        val mergedHeaders = mergeHeaders(headers, request.getHeaders)
        // Building the URL inside flatMap holds the request until the base URL Single emits; an
        // error there skips the request and never reaches doOnError below.
        return request.getBaseURL.flatMap {
            val url = it.newBuilder().addPathSegments(path).build()
            // Decoding runs inside map, so a parse exception thrown by decode becomes an error of
            // this Single and is also reported to request.errors by the following doOnError.
            request.modelRequest.sessionManager.rxJson(method, url, parameters, encoding, mergedHeaders)
                .map(decode)
                .doOnError(request.errors::accept)
                .debugRequest(url, method, path, parameters, encoding, headers)
        }
    }
}
