/*
 * Sends a request through the client's Apache async HTTP client and decodes the reply into a
 * List<Allocation>. Control runs straight through: build the request from init, execute it,
 * recover the generic type from AllocationListType, then reject a 404 or parse the body with the
 * configured Gson.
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

suspend inline fun HttpClient.listAllocations(
    requestType: RequestType,
    init: RequestBuilder.() -> Unit
): List<Allocation> {
    // init runs with a copy of config.defaultRequest as receiver, then build fixes the given
    // method; this request object supplies the method and URL to both exceptions.
    val request = config.defaultRequest.copy().apply(init).build(requestType)
    // prepare the raw http request
    val httpRequest = prepareHttpUriRequest(request)

    if (List::class == Channel::class) {
        val out: Channel<Unit> = Channel()
        httpClient.executeToStream(SimpleRequestProducer.create(httpRequest), out)
    }
    // get response
    val response = httpClient.execute(httpRequest)

    // resolve the full generic type from the TypeBase subclass
    val superType = AllocationListType().javaClass.genericSuperclass!!
    // A subclass of a generic TypeBase keeps its type argument in class metadata despite erasure,
    // so this yields List<Allocation> with its element type, which Gson needs to build Allocation
    // objects rather than maps.
    val reifiedType = (superType as ParameterizedType).actualTypeArguments.first()!!
    val typeInfo = TypeInfo(List::class, reifiedType, typeOf<List<Allocation>>())

    if (response.code == 404) {
        // a nullable result type would map 404 to null
        if (typeInfo.kotlinType?.isMarkedNullable == true) {
            return null as List<Allocation>
        }
        // Only 404 is checked here; other status codes go on to parsing.
        throw HttpResponseException(response.code, response.reasonPhrase, request.type, request.url)
    }

    // transform the response to the expected value
    return when {
        List::class == HttpResponse::class -> response as List<Allocation>
        List::class == String::class -> response.bodyText as List<Allocation>
        else -> try {
            config.gson.fromJson<List<Allocation>>(response.bodyText, typeInfo.reifiedType)
        } catch (jse: JsonSyntaxException) {
            if (typeInfo.kotlinType?.isMarkedNullable == true) {
                null as List<Allocation>
            } else {
                // Malformed JSON is rethrown with the parser message, raw body, target type,
                // method and URL.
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
