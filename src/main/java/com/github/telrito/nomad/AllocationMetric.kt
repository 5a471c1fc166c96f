package com.github.telrito.nomad

import com.google.gson.annotations.SerializedName

/**
 * What the scheduler did to place an allocation.
 */
data class AllocationMetric(
        @SerializedName("NodesEvaluated")
        val nodesEvaluated: Long? = null,
        @SerializedName("NodesFiltered")
        val nodesFiltered: Long? = null,
        @SerializedName("NodesExhausted")
        val nodesExhausted: Long? = null,
        @SerializedName("AllocationTime")
        val allocationTime: Long? = null
)
