package com.github.telrito.nomad

import com.google.gson.annotations.SerializedName

/**
 * The state of one task of an allocation.
 */
data class TaskState(
        @SerializedName("State")
        val state: String? = null,
        @SerializedName("Failed")
        val failed: Boolean? = null,
        @SerializedName("Restarts")
        val restarts: Long? = null
)
