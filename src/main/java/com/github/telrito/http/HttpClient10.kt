/*
 * Returns a suspend handler for the given request type that runs a builder block on top of the
 * client's default request, executes the built request and converts the response according to T.
 */
package com.github.telrito.http

import java.lang.reflect.ParameterizedType
import kotlin.reflect.typeOf
import org.apache.hc.core5.http.HttpResponse

@Suppress("UNCHECKED_CAST")
public inline fun <reified T> HttpClient.requestHandler(requestType: RequestType): suspend (RequestBuilder.() -> Unit) -> T = { init ->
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
        // Reached only on a 404 with nullable T, so callers see null instead of a parsed body.
        null as T
    } else when (T::class) {
        // Asking for HttpResponse skips body reading and returns the executed response object.
        HttpResponse::class -> httpResponse as T
        String::class -> httpResponse.bodyText as T
        else -> config.gson.fromJson<T>(httpResponse.bodyText, typeInfo.reifiedType)
    }

}
