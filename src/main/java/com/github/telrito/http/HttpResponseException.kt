package com.github.telrito.http

/**
 * A response whose status the call does not accept, with the request that got it.
 */
class HttpResponseException(
    val code: Int,
    val reasonPhrase: String?,
    val requestType: RequestType,
    val url: String
) : Exception("$code $reasonPhrase: $requestType $url")
