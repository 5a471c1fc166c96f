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

    val httpPost = prepareHttpUriRequest(request)
    val theResponse = httpClient.execute(httpPost)

    // an anonymous subclass keeps the full generic type of T
    val genericSuperclass = object : TypeBase<T>() {}.javaClass.genericSuperclass!!
    val superType: ParameterizedType = genericSuperclass as ParameterizedType
    val type = superType.actualTypeArguments.first()!!
    val typeInfo = TypeInfo(T::class, type, typeOf<T>())


    // Only a nullable T turns a 404 into null; otherwise the 404 body is parsed like any other
    // status.
    if (theResponse.code == 404) {
        val kotlinType = typeInfo.kotlinType
        if ((kotlinType != null) && kotlinType.isMarkedNullable) {
            return null as T
        }
    }

    // Matches the exact class, and String? gives String::class, so a nullable String also returns
    // raw text.
    val r = when (T::class) {
        HttpResponse::class -> theResponse as T
        String::class -> theResponse.bodyText as T
        else -> config.gson.fromJson(theResponse.bodyText, typeInfo.reifiedType)
    }
    return r
}
