package com.github.telrito.nomad

import com.github.telrito.http.RequestBuilder

/**
 * Targets agent/join and adds one address parameter per array entry. An empty array adds none.
 */
internal class AgentJoinRequest(val address: Array<String>) : (RequestBuilder) -> Unit {
    override fun invoke(post: RequestBuilder) {
        post.path = "agent/join"
        address.forEach { post.param("address", it) }
    }
}
