package com.github.telrito.nomad

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * The reschedule events of an allocation, each as sent.
 */
data class RescheduleTracker(
        @SerializedName("Events")
        val events: List<JsonObject> = emptyList()
)
