/*
 * Sends a request made from the client's default request plus the caller's builder block, and
 * decodes the reply as a JsonObject. After prepareHttpUriRequest and httpClient.execute, the
 * target type is read reflectively from an anonymous TypeBase subclass. It is packed with the
 * Kotlin type into a TypeInfo, whose nullability governs the error paths. A 404 raises
 * HttpResponseException; any other status is parsed by config.gson.
 */
package com.github.telrito.nomad

import com.github.telrito.http.HttpClient
import com.github.telrito.http.HttpResponseException
import com.github.telrito.http.RequestBuilder
import com.github.telrito.http.RequestType
import com.github.telrito.http.ResponseSyntaxException
import com.github.telrito.http.TypeBase
import com.github.telrito.http.TypeInfo
import com.github.telrito.http.execute
import com.github.telrito.http.executeToStream
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.channels.Channel
import org.apache.hc.client5.http.async.methods.SimpleRequestProducer
import org.apache.hc.core5.http.HttpResponse
import kotlin.reflect.typeOf

suspend fun HttpClient.agentJoinPost(type: RequestType, init: RequestBuilder.() -> Unit): JsonObject {
    // The caller's init runs on a copy of config.defaultRequest before build(type) yields the
    // request.
    val request = config.defaultRequest.copy().apply(init).build(type)
    val httpRequest = prepareHttpUriRequest(request)
    if (JsonObject::class == Channel::class) {
        val channel = Channel<Byte>()
        httpClient.executeToStream(SimpleRequestProducer.create(httpRequest), channel)
    }
    val response = httpClient.execute(httpRequest)
    // The full generic type is read from the type argument of an anonymous TypeBase subclass
    val superType = object : TypeBase<JsonObject>() {}.javaClass.genericSuperclass!!
    // For TypeBase<JsonObject> the first type argument is JsonObject's Type, which gson parses
    // against below.
    val reifiedType = (superType as ParameterizedType).actualTypeArguments.first()!!
    val typeInfo = TypeInfo(JsonObject::class, reifiedType, typeOf<JsonObject>())
    return if (response.code == 404) {
        // kotlinType comes from typeOf<JsonObject>(), which is not marked nullable; a null
        // kotlinType also fails this check.
        if (typeInfo.kotlinType?.isMarkedNullable == true) {
            null as JsonObject
        } else {
            throw HttpResponseException(response.code, response.reasonPhrase, request.type, request.url)
        }
    } else {
        when (JsonObject::class) {
            HttpResponse::class -> response as JsonObject
            String::class -> response.bodyText as JsonObject
            else -> try {
                config.gson.fromJson<JsonObject>(response.bodyText, typeInfo.reifiedType)
            } catch (se: JsonSyntaxException) {
                if (typeInfo.kotlinType?.isMarkedNullable == true) {
                    null as JsonObject
                } else {
                    // The wrapped exception keeps the raw body and the target type beside the
                    // method and URL.
                    throw ResponseSyntaxException(
                        se.message,
                        response.bodyText,
                        typeInfo.reifiedType,
                        request.type,
                        request.url
                    )
                }
            }
        }
    }
}
