package com.github.telrito.nomad

import com.google.gson.annotations.SerializedName

/**
 * The transitions that the servers want an allocation to make.
 */
data class DesiredTransition(
        @SerializedName("Migrate")
        val migrate: Boolean? = null,
        @SerializedName("Reschedule")
        val reschedule: Boolean? = null,
        @SerializedName("ForceReschedule")
        val forceReschedule: Boolean? = null
)
