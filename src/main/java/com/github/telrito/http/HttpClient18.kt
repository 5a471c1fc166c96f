/*
 * Builds a request from the client's default request and the caller's init block, executes it, and
 * returns the response as T: the raw HttpResponse, the body text when T is String, or otherwise
 * the body parsed by Gson.
 */
package com.github.telrito.http

import java.lang.reflect.ParameterizedType
import kotlin.reflect.typeOf
import org.apache.hc.core5.http.HttpResponse

internal suspend inline fun <reified T> HttpClient.request18(requestType: RequestType, init: RequestBuilder.() -> Unit): T {
    val requestBuilder = config.defaultRequest.copy().apply(init)
    val request = requestBuilder.build(requestType)
    val httpRequest = prepareHttpUriRequest(request)
    val response = httpClient.execute(httpRequest)
    // An anonymous subclass keeps T's full generic type for Gson
    val base = object : TypeBase<T>() {}
    val superType = base.javaClass.genericSuperclass!!
    // The superclass is TypeBase<T>, so its single type argument is T with generics kept, e.g.
    // Map<String, Int>.
    val reifiedType = (superType as ParameterizedType).actualTypeArguments.first()!!
    val typeInfo = TypeInfo(T::class, reifiedType, typeOf<T>())
    // A 404 becomes null only when T is declared nullable, such as User?.
    if (typeInfo.kotlinType?.isMarkedNullable == true && response.code == 404) {
        return null as T
    }
    return if (T::class == HttpResponse::class) {
        response as T
    } else if (T::class == String::class) {
        response.bodyText as T
    } else {
        config.gson.fromJson(response.bodyText, typeInfo.reifiedType)
    }
}
