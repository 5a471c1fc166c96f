package com.github.telrito.nomad

import com.github.telrito.http.HttpClient
import com.github.telrito.http.RequestBuilder
import com.github.telrito.http.RequestType
import com.google.gson.JsonObject

/**
 * The job's allocations counted per task group by client status; an unknown job throws
 * HttpResponseException.
 */
suspend fun HttpClient.jobSummary(jobId: String): JsonObject =
    jobsSummaryGet(RequestType.GET, JobSummaryInit(jobId))

/**
 * Targets job/<jobId>/summary and adds no parameters.
 */
internal class JobSummaryInit(private val jobId: String) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        builder.path = "job/$jobId/summary"
    }
}
