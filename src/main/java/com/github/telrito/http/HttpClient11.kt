/*
 * Builds a suspend sender that starts from the client's default request, applies the caller's
 * block, executes the result of build(requestType) and returns the response shaped as T.
 */
package com.github.telrito.http

import java.lang.reflect.ParameterizedType
import kotlin.reflect.typeOf
import org.apache.hc.core5.http.HttpResponse

@Suppress("UNCHECKED_CAST")
public inline fun <reified T> HttpClient.requestSender(requestType: RequestType): suspend (RequestBuilder.() -> Unit) -> T = { init ->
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
        // A String T gets the body text as is; any other T goes to config.gson with the reified
        // Type, so generic arguments such as List<Foo> reach the parser.
        String::class -> httpResponse.bodyText as T
        else -> config.gson.fromJson<T>(httpResponse.bodyText, typeInfo.reifiedType)
    }

}
