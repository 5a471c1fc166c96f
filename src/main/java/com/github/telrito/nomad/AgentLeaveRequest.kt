package com.github.telrito.nomad

import com.github.telrito.http.HttpClient
import com.github.telrito.http.RequestBuilder
import com.github.telrito.http.RequestType
import com.google.gson.JsonObject

/**
 * Forces the node out of the cluster; Nomad answers with an empty body, so the result is null.
 */
suspend fun HttpClient.agentForceLeave(node: String): JsonObject? =
    agentLeavePost(RequestType.POST, AgentLeaveRequest(node))

/**
 * Targets agent/force-leave and sends exactly one node parameter.
 */
internal class AgentLeaveRequest(val node: String) : (RequestBuilder) -> Unit {
    override fun invoke(post: RequestBuilder) {
        post.path = "agent/force-leave"
        post.param("node", node)
    }
}
