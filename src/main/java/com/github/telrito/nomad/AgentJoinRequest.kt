package com.github.telrito.nomad

import com.github.telrito.http.HttpClient
import com.github.telrito.http.RequestBuilder
import com.github.telrito.http.RequestType
import com.google.gson.JsonObject

/**
 * Asks the agent to join the given addresses; the answer's num_joined counts those it joined.
 */
suspend fun HttpClient.agentJoin(vararg address: String): JsonObject =
    agentJoinPost(RequestType.POST, AgentJoinRequest(arrayOf(*address)))

/**
 * Targets agent/join and adds one address parameter per array entry. An empty array adds none.
 */
internal class AgentJoinRequest(val address: Array<String>) : (RequestBuilder) -> Unit {
    override fun invoke(post: RequestBuilder) {
        post.path = "agent/join"
        address.forEach { post.param("address", it) }
    }
}
