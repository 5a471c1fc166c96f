package com.github.telrito.nomad

import com.github.telrito.http.RequestBuilder

/**
 * Targets job/<jobId>/summary and adds no parameters.
 */
internal class JobSummaryInit(private val jobId: String) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        val get = builder
        get.path = "job/$jobId/summary"
    }
}
