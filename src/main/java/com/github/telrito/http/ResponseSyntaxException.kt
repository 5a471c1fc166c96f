package com.github.telrito.http

import java.lang.reflect.Type

/**
 * A response body that could not be parsed as type, kept with the request that got it.
 */
class ResponseSyntaxException(
    message: String?,
    val body: String?,
    val type: Type,
    val requestType: RequestType,
    val url: String
) : Exception(message)
