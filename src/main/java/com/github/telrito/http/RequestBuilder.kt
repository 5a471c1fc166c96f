package com.github.telrito.http

import org.apache.hc.core5.net.URIBuilder

/**
 * Collects the url, path, headers and query parameters of a request.
 */
class RequestBuilder {
    var url: String = ""
    var path: String = ""
    private val headers = mutableListOf<Pair<String, String>>()
    private val params = mutableListOf<Pair<String, String>>()

    fun header(name: String, value: String) {
        headers += name to value
    }

    /**
     * Adds one query parameter; a null value adds none.
     */
    fun param(name: String, value: Any?) {
        if (value != null) params += name to value.toString()
    }

    /**
     * A copy with its own headers and params, so changes to it leave this builder as it is.
     */
    fun copy(): RequestBuilder = RequestBuilder().also {
        it.url = url
        it.path = path
        it.headers += headers
        it.params += params
    }

    /**
     * Joins url and path and adds the params as an encoded query.
     */
    fun build(type: RequestType): Request {
        val uri = URIBuilder(url + path).apply { params.forEach { addParameter(it.first, it.second) } }.build()
        return Request(type, uri.toString(), headers.toList())
    }
}
