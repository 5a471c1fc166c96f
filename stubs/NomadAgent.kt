/*
 * A plain stand-in for a Nomad agent's HTTP API, not Nomad: it answers the six calls that the
 * nomad package makes, from allocations loaded out of a JSON file, and keeps them in memory only.
 */
package com.github.telrito.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

/**
 * Serves on port (0 picks a free one) the allocations of the JSON array allocationsJson.
 */
fun startNomadAgent(port: Int, allocationsJson: String): HttpServer {
    val gson = Gson()
    val allocations = gson.fromJson(allocationsJson, JsonArray::class.java).map { it.asJsonObject }.toMutableList()
    var index = allocations.maxOfOrNull { it["ModifyIndex"]?.asLong ?: 0 } ?: 0
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    server.createContext("/v1/") { exchange ->
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.map {
            val (name, value) = (it.split("=", limit = 2) + "")
            URLDecoder.decode(name, Charsets.UTF_8) to URLDecoder.decode(value, Charsets.UTF_8)
        }
        val path = exchange.requestURI.path.removePrefix("/v1/")
        val method = exchange.requestMethod
        val job = Regex("job/([^/]+)(/summary)?").matchEntire(path)
        val jobAllocations = job?.let { match -> allocations.filter { it["JobID"]?.asString == match.groupValues[1] } }
        when {
            // Nomad's agent tries to join each address and counts only the joins that succeed.
            // This one counts the address parameters, even for addresses that cannot be reached.
            method == "POST" && path == "agent/join" ->
                exchange.answer(200, gson.toJson(mapOf("error" to "", "num_joined" to query.count { it.first == "address" })))
            method == "POST" && path == "agent/force-leave" -> exchange.answer(200, "")
            job != null && jobAllocations!!.isEmpty() -> exchange.answer(404, "job not found")
            // Nomad answers a job stop by creating an evaluation that the scheduler acts on later.
            // Here the allocations are marked stop, or removed on purge, at once, and the EvalID
            // is a random UUID that names no evaluation.
            method == "DELETE" && job != null && job.groupValues[2].isEmpty() -> {
                if (("purge" to "true") in query) allocations.removeAll(jobAllocations!!)
                else jobAllocations!!.forEach { it.addProperty("DesiredStatus", "stop") }
                val jobModifyIndex = ++index
                val evalCreateIndex = ++index
                exchange.answer(200, gson.toJson(mapOf("EvalID" to UUID.randomUUID().toString(),
                    "EvalCreateIndex" to evalCreateIndex, "JobModifyIndex" to jobModifyIndex)))
            }
            method == "GET" && job != null -> {
                val statuses = mapOf("pending" to "Starting", "running" to "Running", "complete" to "Complete",
                    "failed" to "Failed", "lost" to "Lost")
                val summary = jobAllocations!!.groupBy { it["TaskGroup"]?.asString ?: "" }.mapValues { (_, group) ->
                    val counts = linkedMapOf("Queued" to 0, "Complete" to 0, "Failed" to 0, "Running" to 0,
                        "Starting" to 0, "Lost" to 0)
                    group.mapNotNull { statuses[it["ClientStatus"]?.asString] }.forEach { counts[it] = counts[it]!! + 1 }
                    counts
                }
                val namespace = jobAllocations.first()["Namespace"]?.asString ?: "default"
                // Nomad's job summary also carries Children, CreateIndex and ModifyIndex, which
                // this one leaves out.
                exchange.answer(200, gson.toJson(mapOf("JobID" to job.groupValues[1], "Namespace" to namespace,
                    "Summary" to summary)))
            }
            method == "GET" && path == "allocations" -> {
                val prefix = query.firstOrNull { it.first == "prefix" }?.second ?: ""
                exchange.answer(200, gson.toJson(allocations.filter { it["ID"].asString.startsWith(prefix) }))
            }
            method == "GET" && path.startsWith("allocation/") -> {
                val found = allocations.firstOrNull { it["ID"].asString == path.removePrefix("allocation/") }
                if (found != null) exchange.answer(200, gson.toJson(found)) else exchange.answer(404, "alloc not found")
            }
            else -> exchange.answer(404, "not found")
        }
    }
    server.start()
    return server
}

private fun HttpExchange.answer(status: Int, body: String) {
    val bytes = body.toByteArray()
    sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    responseBody.use { it.write(bytes) }
    println("$requestMethod ${requestURI.rawPath}${requestURI.rawQuery?.let { "?$it" } ?: ""} $status")
}

/**
 * Arguments: the port (default 4646) and the allocations file (default stubs/allocations.json).
 */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 4646
    val file = File(args.getOrNull(1) ?: "stubs/allocations.json")
    startNomadAgent(port, file.readText())
    println("Nomad stand-in on http://127.0.0.1:$port serving ${file.path}")
}
