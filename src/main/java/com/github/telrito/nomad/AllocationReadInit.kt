package com.github.telrito.nomad

import com.github.telrito.http.RequestBuilder

private class AllocationReadInit(private val id: String) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        // The id goes into the path as given; for example, abc gives allocation/abc.
        builder.path = "allocation/$id"
    }
}
