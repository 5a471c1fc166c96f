/*
 * Applies the caller's init block to the client's default request, sends it, and maps the response
 * onto T: the raw HttpResponse when T is HttpResponse, the body text when T is String, and a
 * Gson-parsed body for every other type.
 */
package com.github.telrito.http

import java.lang.reflect.ParameterizedType
import kotlin.reflect.typeOf
import org.apache.hc.core5.http.HttpResponse

internal suspend inline fun <reified T> HttpClient.request19(requestType: RequestType, init: RequestBuilder.() -> Unit): T {
    val requestBuilder = config.defaultRequest.copy()
    requestBuilder.apply(init)
    val request = requestBuilder.build(requestType)
    val httpRequest = prepareHttpUriRequest(request)
    val response = httpClient.execute(httpRequest)
    // An anonymous subclass keeps T's full generic type for Gson
    val base = object : TypeBase<T>() {}
    val superType = base.javaClass.genericSuperclass!!
    // For T = Set<Long>, this yields the parameterized Set<Long> that Gson needs to build the
    // right element types.
    val reifiedType = (superType as ParameterizedType).actualTypeArguments.first()!!
    val typeInfo = TypeInfo(T::class, reifiedType, typeOf<T>())
    // When T is nullable, such as Item?, a 404 short-circuits to null and the body is never read.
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
