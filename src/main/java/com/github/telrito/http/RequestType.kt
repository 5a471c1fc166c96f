package com.github.telrito.http

/**
 * The HTTP method of a request; its name is sent as the method.
 */
enum class RequestType {
    GET,
    POST,
    DELETE
}
