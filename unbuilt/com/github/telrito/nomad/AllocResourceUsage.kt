/*
 * Gson-mapped record pairing a ResourceUsage value with a list of task strings and a numeric
 * timestamp.
 */
package com.github.telrito.nomad

import com.google.gson.annotations.SerializedName

data class AllocResourceUsage(
        @SerializedName("ResourceUsage")
        val resourceUsage: ResourceUsage? = null,
        @SerializedName("Tasks")
        val tasks: List<String> = emptyList(),
        @SerializedName("Timestamp")
        val timestamp: Long? = null
)
