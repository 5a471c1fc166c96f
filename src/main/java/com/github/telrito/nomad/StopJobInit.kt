package com.github.telrito.nomad

import com.github.telrito.http.HttpClient
import com.github.telrito.http.RequestBuilder
import com.github.telrito.http.RequestType

/**
 * Stops the job, and with purge true removes it at once; an unknown job throws
 * HttpResponseException.
 */
suspend fun HttpClient.stopJob(jobId: String, purge: Boolean? = null): EvaluationResponse =
    jobsStopDelete(RequestType.DELETE, StopJobInit(jobId, purge))

/**
 * Targets job/<jobId> and passes purge, even when null, to param.
 */
internal class StopJobInit(private val jobId: String, private val purge: Boolean?) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        builder.path = "job/$jobId"
        builder.param("purge", purge)
    }
}
