package com.github.telrito.http

/**
 * A request built by RequestBuilder: its method, full URL with query, and headers.
 */
class Request(val type: RequestType, val url: String, val headers: List<Pair<String, String>>)
