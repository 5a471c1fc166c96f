/*
 * Builds, sends and decodes one HTTP request. The caller's block configures a copy of the client's
 * default request builder, which is built for the stored request type, prepared by the client and
 * executed through httpClient. The target type comes from HttpClientRequest15Type's TypeBase
 * argument, and a 404 yields null only when that type is marked nullable.
 */
package com.github.telrito.http

import java.lang.reflect.ParameterizedType
import org.apache.hc.core5.http.HttpResponse

class HttpClientRequest15(private val client: HttpClient, private val requestType: RequestType) {
    suspend operator fun invoke(block: RequestBuilder.() -> Unit): Any? {
        val builder = client.config.defaultRequest.copy().apply(block)
        val request = builder.build(requestType)
        val httpUriRequest = client.prepareHttpUriRequest(request)
        val httpResponse = client.httpClient.execute(httpUriRequest)
        // The response type is read from the generic superclass of a TypeBase subclass
        val superType = HttpClientRequest15Type().javaClass.genericSuperclass
        // The cast throws ClassCastException if the generic superclass is not parameterized.
        val reifiedType = (superType as ParameterizedType).actualTypeArguments.first()
        val typeInfo = TypeInfo(Any::class, reifiedType, null)
        return if (httpResponse.code == 404 && typeInfo.kotlinType?.isMarkedNullable == true) {
            null
        } else {
            when (Any::class) {
                HttpResponse::class -> httpResponse
                String::class -> httpResponse.bodyText
                else -> client.config.gson.fromJson(httpResponse.bodyText, typeInfo.reifiedType)
            }
        }
    }
}
