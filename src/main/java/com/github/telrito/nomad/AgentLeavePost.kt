/*
 * Posts a request made from the default request and the caller's block, then turns the reply into
 * a JsonObject or null. It goes through prepareHttpUriRequest and httpClient.execute, reads
 * AgentLeavePostType's type argument reflectively, and checks the status. A 404 raises
 * HttpResponseException, and any other status goes to config.gson. Malformed bodies become
 * ResponseSyntaxException carrying the raw body.
 */
package com.github.telrito.nomad

import com.github.telrito.http.HttpClient
import com.github.telrito.http.HttpResponseException
import com.github.telrito.http.RequestBuilder
import com.github.telrito.http.RequestType
import com.github.telrito.http.ResponseSyntaxException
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

/**
 * Follows the same flow as agentJoinPost, but reads the target type from AgentLeavePostType
 * instead of an anonymous subclass. An empty body, as Nomad answers on success, gives null.
 */
suspend fun HttpClient.agentLeavePost(type: RequestType, init: RequestBuilder.() -> Unit): JsonObject? {
    // init edits a copy of config.defaultRequest; the built request also supplies the method and
    // URL for the exceptions below.
    val request = config.defaultRequest.copy().apply(init).build(type)
    val httpRequest = prepareHttpUriRequest(request)
    if (JsonObject::class == Channel::class) {
        val channel = Channel<Byte>()
        httpClient.executeToStream(SimpleRequestProducer.create(httpRequest), channel)
    }
    val response = httpClient.execute(httpRequest)
    // The full generic type is read from the type argument of the TypeBase subclass
    val superType = AgentLeavePostType().javaClass.genericSuperclass!!
    // AgentLeavePostType extends TypeBase<JsonObject>, so its first type argument is JsonObject's
    // Type.
    val reifiedType = (superType as ParameterizedType).actualTypeArguments.first()!!
    val typeInfo = TypeInfo(JsonObject::class, reifiedType, typeOf<JsonObject>())
    return if (response.code == 404) {
        // kotlinType comes from typeOf<JsonObject>(), which is not marked nullable; a null
        // kotlinType also counts as false.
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
                // Invalid JSON, or JSON that is not an object, makes Gson throw
                // JsonSyntaxException, which is handled below.
                config.gson.fromJson<JsonObject>(response.bodyText, typeInfo.reifiedType)
            } catch (se: JsonSyntaxException) {
                if (typeInfo.kotlinType?.isMarkedNullable == true) {
                    null as JsonObject
                } else {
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
