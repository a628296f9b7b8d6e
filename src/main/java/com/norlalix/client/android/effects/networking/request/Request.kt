package com.norlalix.client.android.effects.networking.request

import com.jakewharton.rxrelay2.PublishRelay
import com.norlalix.client.android.publics.apache.dumpValue
import com.norlalix.client.android.publics.networking.alamofire.HTTPMethod
import com.norlalix.client.android.publics.networking.alamofire.ParameterEncoding
import io.reactivex.Single
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

class ModelRequest(val sessionManager: OkHttpClient)

/**
 * What every request of one server shares: its base URL, a session (a new one where null is
 * given), the headers sent with each request, and a relay of every request's errors.
 */
class Request(val getBaseURL: Single<HttpUrl>, modelRequest: ModelRequest?, val getHeaders: () -> Map<String, String>?) {
    val modelRequest = modelRequest ?: ModelRequest(OkHttpClient())
    val errors: PublishRelay<Throwable> = PublishRelay.create()
}

/** The request's own headers win over the shared ones. */
fun mergeHeaders(headers: Map<String, String>?, getHeaders: () -> Map<String, String>?): Map<String, String>? {
    val shared = getHeaders() ?: return headers
    return shared + (headers ?: emptyMap())
}

/** Prints each request when it is sent. */
fun <T> Single<T>.debugRequest(url: HttpUrl, method: HTTPMethod, path: String, parameters: Map<String, Any>?,
                               encoding: ParameterEncoding, headers: Map<String, String>?): Single<T> =
    doOnSubscribe {
        println("$method $path parameters: $parameters headers: $headers encoding: ${encoding.javaClass.simpleName}")
        url.dumpValue()
    }
