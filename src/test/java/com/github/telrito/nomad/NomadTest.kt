/*
 * Runs the nomad client calls against the agent from startNomadAgent, loaded with three
 * allocations. Two belong to job web in task group app (running and pending), and one belongs to
 * job db (failed). JUnit makes a new instance per test, so each test gets a fresh agent and
 * client. @AfterEach closes both, so stopped or purged jobs never leak into another test. Channel
 * results are collected under a timeout, so a stream that never closes fails the test instead of
 * hanging it.
 */
package com.github.telrito.nomad

import com.github.telrito.http.HttpClient
import com.github.telrito.http.HttpResponseException
import com.github.telrito.http.RequestType
import com.github.telrito.http.ResponseSyntaxException
import com.github.telrito.http.testServer
import com.github.telrito.http.url
import com.github.telrito.stubs.startNomadAgent
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class NomadTest {
    /**
     * The highest ModifyIndex here is 9, so the agent's index counter starts at 9.
     */
    private val agent = startNomadAgent(0, """[
        {"ID": "aa1", "Name": "web.app[0]", "EvalID": "e1", "NodeID": "n1", "NodeName": "one", "JobID": "web",
         "TaskGroup": "app", "DesiredStatus": "run", "ClientStatus": "running",
         "CreateIndex": 5, "ModifyIndex": 6, "AllocModifyIndex": 5},
        {"ID": "ab2", "Name": "web.app[1]", "EvalID": "e1", "NodeID": "n2", "NodeName": "two", "JobID": "web",
         "TaskGroup": "app", "DesiredStatus": "run", "ClientStatus": "pending",
         "CreateIndex": 5, "ModifyIndex": 7, "AllocModifyIndex": 5},
        {"ID": "bb3", "Name": "db.main[0]", "EvalID": "e2", "NodeID": "n1", "NodeName": "one", "JobID": "db",
         "TaskGroup": "main", "DesiredStatus": "run", "ClientStatus": "failed",
         "CreateIndex": 8, "ModifyIndex": 9, "AllocModifyIndex": 8}
    ]""")
    private val client = HttpClient { defaultRequest { url = "http://127.0.0.1:${agent.address.port}/v1/" } }

    @AfterEach
    fun stop() {
        client.close()
        agent.stop(0)
    }

    @Test
    fun `join counts the addresses`() = runBlocking {
        // The agent counts the address parameters, so two addresses give 2.
        assertEquals(2, client.agentJoin("10.1.0.1", "10.1.0.2")["num_joined"].asInt)
    }

    @Test
    fun `force-leave succeeds on an empty body`() = runBlocking {
        // force-leave is answered with 200 and no body. The call must give null here rather than
        // fail to parse.
        assertNull(client.agentForceLeave("two"))
    }

    @Test
    fun `stop marks the job's allocations, and with purge removes the job`() = runBlocking {
        // Each stop raises the index twice. The first stop gives jobModifyIndex 10 and
        // evalCreateIndex 11, and the purge gives 12 and 13, so 13 > 11.
        val first = client.stopJob("web")
        assertEquals(listOf("stop", "stop"), client.allocations("a").map { it.desiredStatus })
        val purged = client.stopJob("web", purge = true)
        assertTrue(purged.evalCreateIndex!! > first.evalCreateIndex!!)
        // The purge removed all of web's allocations, so the job is no longer found and the
        // summary gets a 404.
        assertEquals(404, assertThrows<HttpResponseException> { runBlocking { client.jobSummary("web") } }.code)
        // A channel result streams the body of the one request sent
        val body = withTimeout(5000) { client.jobsStopDelete<Channel<Byte>>(RequestType.DELETE) { path = "job/db" }.toList() }
        val streamed = Gson().fromJson(String(body.toByteArray()), EvaluationResponse::class.java)
        // The streamed DELETE of db takes indexes 14 and 15. db was not purged, so stopping it
        // again takes 16 and 17, which is 15 + 2. This proves the channel call sent exactly one
        // request.
        assertEquals(streamed.evalCreateIndex!! + 2.toBigInteger(), client.stopJob("db").evalCreateIndex)
    }

    @Test
    fun `summary counts allocations per task group by client status`() = runBlocking {
        val app = client.jobSummary("web")["Summary"].asJsonObject["app"].asJsonObject
        // aa1 is running and counts under Running. ab2 is pending and counts under Starting.
        assertEquals(listOf(1, 1, 0), listOf("Running", "Starting", "Failed").map { app[it].asInt })
        val body = withTimeout(5000) { client.jobsSummaryGet<Channel<Byte>>(RequestType.GET) { path = "job/web/summary" }.toList() }
        assertEquals(client.jobSummary("web"), JsonParser.parseString(String(body.toByteArray())))
    }

    @Test
    fun `allocations are filtered by ID prefix`() = runBlocking {
        // The prefix "a" matches aa1 and ab2 but not bb3.
        assertEquals(listOf("aa1", "ab2"), client.allocations("a").map { it.id })
    }

    @Test
    fun `an allocation is read by its ID`() = runBlocking {
        assertEquals("db", client.allocation("bb3").jobId)
    }

    @Test
    fun `an unknown allocation or a body that is not JSON throws`() = runBlocking {
        assertEquals(404, assertThrows<HttpResponseException> { runBlocking { client.allocation("zz9") } }.code)
        // This server answers every path with 200 and a non-JSON body. The exception keeps that
        // raw body.
        val notJson = testServer { 200 to "not json" }
        HttpClient { defaultRequest { url = notJson.url } }.use { other ->
            val e = assertThrows<ResponseSyntaxException> { runBlocking { other.allocation("aa1") } }
            assertEquals("not json", e.body)
        }
        notJson.stop(0)
    }
}
