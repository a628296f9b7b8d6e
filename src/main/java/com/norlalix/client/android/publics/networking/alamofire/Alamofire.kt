package com.norlalix.client.android.publics.networking.alamofire

import okhttp3.HttpUrl

enum class HTTPMethod {
    GET
}

interface ParameterEncoding {
    fun encode(url: HttpUrl, parameters: Map<String, Any>?): HttpUrl
}

/** Puts the parameters into the URL's query. */
class URLEncoding : ParameterEncoding {
    companion object {
        val default = URLEncoding()
    }

    override fun encode(url: HttpUrl, parameters: Map<String, Any>?): HttpUrl {
        val builder = url.newBuilder()
        parameters?.forEach { (name, value) -> builder.addQueryParameter(name, value.toString()) }
        return builder.build()
    }
}
