package com.github.telrito.nomad

import com.github.telrito.http.RequestBuilder

/**
 * Init for the allocations list call, sending prefix as a query parameter.
 */
private class AllocationListInit(private val prefix: String) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        builder.path = "allocations"
        builder.param("prefix", prefix)
    }
}
