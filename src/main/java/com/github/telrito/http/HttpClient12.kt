/*
 * Creates a suspend runner that configures a request from the client defaults and a caller block,
 * executes it, and returns null, the raw response, the body text or a Gson object depending on T.
 */
package com.github.telrito.http

import java.lang.reflect.ParameterizedType
import kotlin.reflect.typeOf
import org.apache.hc.core5.http.HttpResponse

/**
 * Each branch below casts its value to T, which the compiler cannot check, so the unchecked
 * warning is suppressed.
 */
@Suppress("UNCHECKED_CAST")
public inline fun <reified T> HttpClient.requestRunner(requestType: RequestType): suspend (RequestBuilder.() -> Unit) -> T = { init ->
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
        null as T
    } else when (T::class) {
        HttpResponse::class -> httpResponse as T
        String::class -> httpResponse.bodyText as T
        else -> config.gson.fromJson<T>(httpResponse.bodyText, typeInfo.reifiedType)
    }

}
