package com.github.telrito.http

import com.google.gson.Gson
import org.apache.hc.client5.http.impl.async.HttpAsyncClientBuilder

/**
 * What HttpConfigBuilder collected: the unbuilt client builder, the default request and Gson.
 */
class Config(val clientBuilder: HttpAsyncClientBuilder, val defaultRequest: RequestBuilder, val gson: Gson)
