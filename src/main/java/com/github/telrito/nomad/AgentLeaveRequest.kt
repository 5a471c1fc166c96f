package com.github.telrito.nomad

import com.github.telrito.http.RequestBuilder

/**
 * Targets agent/force-leave and sends exactly one node parameter.
 */
internal class AgentLeaveRequest(val node: String) : (RequestBuilder) -> Unit {
    override fun invoke(post: RequestBuilder) {
        post.path = "agent/force-leave"
        post.param("node", node)
    }
}
