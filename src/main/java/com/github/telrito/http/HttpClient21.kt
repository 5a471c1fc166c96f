/*
 * Runs a request shaped by the caller's init block over a copy of the client's default request,
 * then maps the response to T in order: null on 404 for nullable T, the response itself, its body
 * text, or Gson-decoded JSON.
 */
package com.github.telrito.http

import org.apache.hc.core5.http.HttpResponse

private suspend inline fun<reified T> HttpClient.sendRequest21(
    requestType: RequestType,
    init: RequestBuilder.() -> Unit
): T {
    val builder: RequestBuilder = config.defaultRequest.copy()
    builder.init()
    val request = builder.build(requestType)

    val httpUriRequest = prepareHttpUriRequest(request)
    val response = httpClient.execute(httpUriRequest)

    // typeInfo keeps nullability and generic arguments, which the 404 check and Gson both read.
    val typeInfo = typeInfo<T>()
    // A missing resource maps to null when the caller asked for a nullable type
    if (response.code == 404 && typeInfo.kotlinType?.isMarkedNullable == true)
        return null as T

    // For T as String?, T::class is String::class, so body text is returned.
    return when (T::class) {
        HttpResponse::class -> response as T
        String::class -> response.bodyText as T
        else -> config.gson.fromJson<T>(response.bodyText, typeInfo.reifiedType)
    }
}
