/*
 * Builds an HTTP request from a copy of the client's default request, runs the caller's init block
 * on it, executes it and turns the response into the reified type T. A 404 gives null only when T
 * is nullable; otherwise T selects the raw HttpResponse, the body text, or Gson decoding with the
 * captured generic type.
 */
package com.github.telrito.http

import java.lang.reflect.ParameterizedType
import kotlin.reflect.typeOf
import org.apache.hc.core5.http.HttpResponse

@OptIn(ExperimentalStdlibApi::class)
internal suspend inline fun <reified T : Any?> HttpClient.sendRequest6(
    requestType: RequestType,
    init: RequestBuilder.() -> Unit
): T {
    val requestBuilder = config.defaultRequest.copy()
    requestBuilder.init()
    val request = requestBuilder.build(requestType)

    val httpRequest = prepareHttpUriRequest(request)
    val response = httpClient.execute(httpRequest)

    // an anonymous subclass keeps the full generic type of T
    val genericSuperclass = object : TypeBase<T>() {}.javaClass.genericSuperclass!!
    val superType: ParameterizedType = genericSuperclass as ParameterizedType
    val type = superType.actualTypeArguments.first()!!
    val typeInfo = TypeInfo(T::class, type, typeOf<T>())


    // When T is not nullable a 404 is not special, and its body goes through the same conversion
    // below.
    if (response.code == 404) {
        val kotlinType = typeInfo.kotlinType
        if ((kotlinType != null) && kotlinType.isMarkedNullable) {
            return null as T
        }
    }

    return when (T::class) {
        HttpResponse::class -> response as T
        String::class -> response.bodyText as T
        else -> config.gson.fromJson(response.bodyText, typeInfo.reifiedType)
    }
}
