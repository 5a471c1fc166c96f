/*
 * Produces, for a request type, a suspend function that applies a caller block to a builder taken
 * from config.defaultRequest.copy(), builds and executes the request, then maps the response onto
 * the reified type T.
 */
package com.github.telrito.http

import java.lang.reflect.ParameterizedType
import kotlin.reflect.typeOf
import org.apache.hc.core5.http.HttpResponse

@Suppress("UNCHECKED_CAST")
public inline fun <reified T> HttpClient.requestExecutor(requestType: RequestType): suspend (RequestBuilder.() -> Unit) -> T = { init ->
    val requestBuilder = config.defaultRequest.copy()
    requestBuilder.init()
    val request = requestBuilder.build(requestType)
    val httpRequest = prepareHttpUriRequest(request)
    val httpResponse = httpClient.execute(httpRequest)
    // an anonymous subclass keeps the reified T in its generic superclass
    val subclass = object : TypeBase<T>() {}

    val superType = subclass.javaClass.genericSuperclass!!
    val reifiedType = (superType as ParameterizedType).actualTypeArguments.first()!!
    val typeInfo = TypeInfo(T::class, reifiedType, typeOf<T>())
    if (httpResponse.code == 404 && typeInfo.kotlinType?.isMarkedNullable == true) {
        // A 404 yields null only when T is nullable; with a non-null T the 404 body goes through
        // the branches below.
        null as T
    } else when (T::class) {
        HttpResponse::class -> httpResponse as T
        String::class -> httpResponse.bodyText as T
        else -> config.gson.fromJson<T>(httpResponse.bodyText, typeInfo.reifiedType)
    }

}
