package com.github.telrito.nomad

import com.github.telrito.http.RequestBuilder

/**
 * Targets job/<jobId> and passes purge, even when null, to param.
 */
internal class StopJobInit(private val jobId: String, private val purge: Boolean?) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        val delete = builder
        delete.path = "job/$jobId"
        delete.param("purge", purge)
    }
}
