/*
 * Builds a GET request for one allocation and passes it to readAllocation, which sends it and
 * decodes the JSON body.
 */
package com.github.telrito.nomad

import com.github.telrito.http.HttpClient
import com.github.telrito.http.RequestBuilder
import com.github.telrito.http.RequestType

/**
 * The allocation with this ID; an unknown ID throws HttpResponseException.
 */
suspend fun HttpClient.allocation(id: String): Allocation =
    readAllocation(RequestType.GET, AllocationReadInit(id))

private class AllocationReadInit(private val id: String) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        // The ID becomes the last path segment; for example, id abc gives allocation/abc.
        builder.path = "allocation/$id"
    }
}
