package com.norlalix.client.android.publics.networking.rxalamofire

import com.norlalix.client.android.publics.networking.alamofire.HTTPMethod
import com.norlalix.client.android.publics.networking.alamofire.ParameterEncoding
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Sends the request on an I/O thread and gives the body as text; a status outside 2xx fails.
 */
fun OkHttpClient.rxJson(method: HTTPMethod, url: HttpUrl, parameters: Map<String, Any>?,
                        encoding: ParameterEncoding, headers: Map<String, String>?): Single<String> =
    Single.fromCallable {
        val request = Request.Builder()
            .url(encoding.encode(url, parameters))
            .method(method.name, null)
            .headers((headers ?: emptyMap()).toHeaders())
            .build()
        newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} ${response.message}")
            response.body!!.string()
        }
    }.subscribeOn(Schedulers.io())
