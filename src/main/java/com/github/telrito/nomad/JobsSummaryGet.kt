/*
 * Builds a request from the client's default request and the caller's init block, sends it, and
 * converts the reply to the reified type T. A Channel result streams into a new channel. Otherwise
 * a 404 yields null or HttpResponseException, and the body is returned as the raw response, as
 * text, or decoded by Gson.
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
import com.google.gson.JsonSyntaxException

import java.lang.reflect.ParameterizedType

import kotlin.reflect.typeOf

import kotlinx.coroutines.channels.Channel

import org.apache.hc.client5.http.async.methods.SimpleRequestProducer
import org.apache.hc.core5.http.HttpResponse

@OptIn(ExperimentalStdlibApi::class)
internal suspend inline fun <reified T: Any> HttpClient.jobsSummaryGet(requestType: RequestType, noinline init: RequestBuilder.() -> Unit): T {
    val builder = config.defaultRequest.copy()
    builder.init()
    val request = builder.build(requestType)
    val httpRequest = prepareHttpUriRequest(request)

    // The channel is returned before any status check or parsing runs.
    if (T::class == Channel::class) {
        val out = Channel<Any>()
        val producer = SimpleRequestProducer.create(httpRequest)
        httpClient.executeToStream(producer, out)
        return out as T
    }
    val response = httpClient.execute(httpRequest)
    val type = request.type
    val url = request.url
    // The reified type is read back from the generic superclass of an anonymous TypeBase
    val superType = object : TypeBase<T>() {}.javaClass.genericSuperclass!!
    // With a single type argument on TypeBase, T = JsonObject gives a one-element list holding
    // JsonObject.
    val reifiedType = (superType as ParameterizedType).actualTypeArguments.first()!!
    val typeInfo = TypeInfo(T::class, reifiedType, typeOf<T>())
    val status = response.code
    @Suppress("UNCHECKED_CAST")
    return when {
        // A nullable result type turns a missing resource into null
        status == 404 ->        if (typeInfo.kotlinType?.isMarkedNullable == true) null as T
                                else throw HttpResponseException(status, response.reasonPhrase, type, url)
        else -> when (T::class) {
            // No status but 404 is checked, so any other status arrives here.
            HttpResponse::class ->  response as T
            String::class ->    response.bodyText as T
            else -> try {
                // Passing the Java Type instead of T::class lets Gson keep generic arguments such
                // as List<X>.
                config.gson.fromJson(response.bodyText, typeInfo.reifiedType)
            }
            catch (jse: JsonSyntaxException) {
                // A nullable T maps a malformed body to null, just as it does a 404.
                if (typeInfo.kotlinType?.isMarkedNullable == true) null as T
                else throw ResponseSyntaxException(jse.message, response.bodyText, typeInfo.reifiedType, type, url)
            }
        }
    }
}
