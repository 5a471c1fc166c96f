/*
 * Fixes JsonObject as the TypeBase type argument that agentLeavePost reads reflectively.
 */
package com.github.telrito.nomad

import com.github.telrito.http.TypeBase
import com.google.gson.JsonObject

class AgentLeavePostType : TypeBase<JsonObject>()
