/*
 * Sends a request through the client's Apache async HTTP client and decodes the reply into one
 * Allocation. The steps run in order: build the request from init, execute it, read the target
 * type from AllocationReadType, then reject a 404 or parse the body with the configured Gson.
 */
package com.github.telrito.nomad

import com.github.telrito.http.executeToStream
import com.github.telrito.http.execute
import com.github.telrito.http.HttpClient
import com.github.telrito.http.HttpResponseException
import com.github.telrito.http.RequestBuilder
import com.github.telrito.http.RequestType
import com.github.telrito.http.ResponseSyntaxException
import com.github.telrito.http.TypeInfo
import com.google.gson.JsonSyntaxException
import java.lang.reflect.ParameterizedType
import kotlin.reflect.typeOf
import kotlinx.coroutines.channels.Channel
import org.apache.hc.client5.http.async.methods.SimpleRequestProducer
import org.apache.hc.core5.http.HttpResponse

suspend inline fun HttpClient.readAllocation(
    requestType: RequestType,
    init: RequestBuilder.() -> Unit
): Allocation {
    // The copied default request is the receiver for init, and build then applies the method; the
    // result is kept for error reporting.
    val request = config.defaultRequest.copy().apply(init).build(requestType)
    // prepare the raw http request
    val httpRequest = prepareHttpUriRequest(request)

    if (Allocation::class == Channel::class) {
        val out: Channel<Unit> = Channel()
        httpClient.executeToStream(SimpleRequestProducer.create(httpRequest), out)
    }
    // get response
    val response = httpClient.execute(httpRequest)

    // resolve the full generic type from the TypeBase subclass
    val superType = AllocationReadType().javaClass.genericSuperclass!!
    // The first type argument of AllocationReadType's generic superclass is Allocation, given to
    // Gson as a java.lang.reflect.Type for parsing the body.
    val reifiedType = (superType as ParameterizedType).actualTypeArguments.first()!!
    val typeInfo = TypeInfo(Allocation::class, reifiedType, typeOf<Allocation>())

    if (response.code == 404) {
        // a nullable result type would map 404 to null
        if (typeInfo.kotlinType?.isMarkedNullable == true) {
            return null as Allocation
        }
        // The exception carries status code, reason phrase, method and URL; other codes are not
        // checked here.
        throw HttpResponseException(response.code, response.reasonPhrase, request.type, request.url)
    }

    // transform the response to the expected value
    return when {
        Allocation::class == HttpResponse::class -> response as Allocation
        Allocation::class == String::class -> response.bodyText as Allocation
        else -> try {
            config.gson.fromJson<Allocation>(response.bodyText, typeInfo.reifiedType)
        } catch (jse: JsonSyntaxException) {
            if (typeInfo.kotlinType?.isMarkedNullable == true) {
                null as Allocation
            } else {
                // A body Gson cannot parse is rethrown together with the parser message, raw text,
                // target type, method and URL.
                throw ResponseSyntaxException(
                    jse.message,
                    response.bodyText,
                    typeInfo.reifiedType,
                    request.type,
                    request.url
                )
            }
        }
    }
}
