/*
 * Wraps an Apache async HTTP client behind a configuration DSL and turns its responses into typed
 * values. The constructor runs the DSL, freezes it into a Config, and builds and starts the client
 * before any request. Each request copies the default RequestBuilder, applies per-call settings,
 * converts the built Request into a SimpleHttpRequest and sends it. The reply is then returned
 * raw, as body text, or parsed by Gson into the requested type.
 */
package com.github.telrito.http

import com.google.gson.JsonObject
import java.io.Closeable
import java.lang.reflect.ParameterizedType
import kotlin.reflect.typeOf
import kotlinx.coroutines.runBlocking
import mu.KotlinLogging
import org.apache.hc.client5.http.async.methods.SimpleHttpRequest
import org.apache.hc.client5.http.async.methods.SimpleHttpResponse
import org.apache.hc.client5.http.impl.async.CloseableHttpAsyncClient
import org.apache.hc.core5.http.HttpResponse

private val logger = KotlinLogging.logger {}

@OptIn(ExperimentalStdlibApi::class)
fun main() {
    // runBlocking keeps main waiting until the block, including the client's close through use,
    // has finished.
    runBlocking {
        HttpClient {
            defaultRequest {
                // -Dhttpbin.url=http://127.0.0.1:5000/ points it at a local httpbin
                url = System.getProperty("httpbin.url", "http://httpbin.org/")
                header("name", "value")
                param("v", "f")
            }
        }.use { client ->

            val builder = client.config.defaultRequest.copy()
            // httpbin's headers endpoint echoes the received request headers as JSON, so the
            // output should show the name header set by the default request.
            builder.path = "headers"
            val req = builder.build(RequestType.GET)
            val httpRequest = client.prepareHttpUriRequest(req)
            val response: SimpleHttpResponse = client.httpClient.execute(httpRequest)

            // The anonymous subclass keeps JsonObject as the type argument of its generic
            // superclass, and reading that argument back gives the Type that Gson parses into.
            val typeToken = object : TypeBase<JsonObject>() {}
            val superType = typeToken.javaClass.genericSuperclass!!
            val reifiedType = (superType as ParameterizedType).actualTypeArguments.first()!!
            val jsonTypeInfo = TypeInfo(JsonObject::class, reifiedType, typeOf<JsonObject>())
            val headers: JsonObject = if (response.code != 404 || jsonTypeInfo.kotlinType?.isMarkedNullable != true) {
                // JsonObject::class matches neither HttpResponse nor String, so Gson parses the
                // body.
                when (JsonObject::class){
                    HttpResponse::class -> response as JsonObject
                    String::class -> response.bodyText as JsonObject
                    else -> client.config.gson.fromJson(response.bodyText, jsonTypeInfo.reifiedType)
                }
            } else {
                null as JsonObject
            }
            println("headers: $headers")
        }
    }
}

/**
 * Holds one started async client for its whole lifetime; close releases it, so use the client
 * inside use or close it yourself.
 */
class HttpClient(block: (HttpConfigBuilder.() -> Unit)) : Closeable {

    val config: Config
    val httpClient: CloseableHttpAsyncClient

    init {
        val configBuilder = HttpConfigBuilder().apply(block)
        config = configBuilder.create()
        httpClient = config.clientBuilder.build()
        // Apache async clients must be started before they execute requests.
        httpClient.start()
    }

    /**
     * Makes the request that the async client sends: method, full URI and headers.
     */
    fun prepareHttpUriRequest(request: Request): SimpleHttpRequest =
        SimpleHttpRequest.create(request.type.name, request.url).apply {
            // addHeader appends, so a header name given twice is sent twice rather than replaced.
            request.headers.forEach { addHeader(it.first, it.second) }
        }

    override fun close() {
        httpClient.close()
    }

    @OptIn(ExperimentalStdlibApi::class)
    inline fun <reified T> execute(requestType: RequestType): suspend (RequestBuilder.() -> Unit) -> T = { init ->
        val builder = config.defaultRequest.copy()
        builder.init()
        val req = builder.build(requestType)
        val httpRequest = prepareHttpUriRequest(req)
        val response: SimpleHttpResponse = httpClient.execute(httpRequest)

        // the type argument of an anonymous subclass carries the full generic type of T
        val typeToken = object : TypeBase<T>() {}
        val superType = typeToken.javaClass.genericSuperclass!!
        val reifiedType = (superType as ParameterizedType).actualTypeArguments.first()!!
        val reifiedTypeInfo = TypeInfo(T::class, reifiedType, typeOf<T>())
        // a 404 yields null only when the requested type is nullable
        if (response.code != 404 || reifiedTypeInfo.kotlinType?.isMarkedNullable != true) {
            // HttpResponse returns the SimpleHttpResponse itself, String returns its body text,
            // and any other type is parsed with its full generic Type, so List<Foo> keeps Foo.
            when (T::class) {
                HttpResponse::class -> response as T
                String::class -> response.bodyText as T
                else -> config.gson.fromJson<T>(response.bodyText, reifiedTypeInfo.reifiedType)
            }
        } else {
            null as T
        }
    }

}
