/*
 * Gathers the default request, a Gson builder and an Apache async client builder, each changed in
 * place by its DSL function. create builds Gson but passes the client builder on unbuilt.
 */
package com.github.telrito.http

import com.google.gson.GsonBuilder
import org.apache.hc.client5.http.impl.async.HttpAsyncClientBuilder
import org.apache.hc.client5.http.impl.async.HttpAsyncClients

@DslHttpClient
class HttpConfigBuilder {
    private var defaultRequest = RequestBuilder()
    private var gson = GsonBuilder()
    private var builder: HttpAsyncClientBuilder = HttpAsyncClients.custom()

    /**
     * Repeated calls act on the same builder, so later blocks add to earlier ones.
     */
    fun defaultRequest(init: RequestBuilder.() -> Unit) {
        defaultRequest.init()
    }

    fun gson(init: GsonBuilder.() -> Unit) {
        gson.init()
    }

    fun client(init: HttpAsyncClientBuilder.() -> Unit) {
        builder.init()
    }

    internal fun create(): Config {
        return Config(builder, defaultRequest, gson.create())
    }
}
