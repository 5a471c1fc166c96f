package com.github.telrito.nomad

import com.github.telrito.http.HttpClient
import com.github.telrito.http.HttpResponseException
import kotlinx.coroutines.runBlocking

/**
 * Runs the one call that args name against the agent at NOMAD_ADDR and prints its result:
 * join ADDR..., force-leave NODE, stop JOB [purge], summary JOB, allocations PREFIX, allocation ID.
 */
fun main(args: Array<String>) = runBlocking {
    val address = System.getenv("NOMAD_ADDR") ?: "http://127.0.0.1:4646"
    HttpClient { defaultRequest { url = "$address/v1/" } }.use { client ->
        val result: Any? = try {
            when (args.firstOrNull()) {
                "join" -> client.agentJoin(*args.drop(1).toTypedArray())
                "force-leave" -> client.agentForceLeave(args[1])
                "stop" -> client.stopJob(args[1], if (args.getOrNull(2) == "purge") true else null)
                "summary" -> client.jobSummary(args[1])
                "allocations" -> client.allocations(args.getOrElse(1) { "" })
                "allocation" -> client.allocation(args[1])
                else -> "usage: join ADDR... | force-leave NODE | stop JOB [purge] | summary JOB | " +
                    "allocations PREFIX | allocation ID"
            }
        } catch (e: HttpResponseException) {
            e
        }
        println(result)
    }
}
