/*
 * Builds a GET request for allocations whose ID starts with a prefix and hands it to
 * listAllocations, which sends it and decodes the JSON list.
 */
package com.github.telrito.nomad

import com.github.telrito.http.HttpClient
import com.github.telrito.http.RequestBuilder
import com.github.telrito.http.RequestType

/**
 * The allocations whose ID starts with prefix.
 */
suspend fun HttpClient.allocations(prefix: String): List<Allocation> =
    listAllocations(RequestType.GET, AllocationListInit(prefix))

/**
 * A plain function type works where listAllocations expects a receiver lambda.
 */
private class AllocationListInit(private val prefix: String) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        builder.path = "allocations"
        builder.param("prefix", prefix)
    }
}
