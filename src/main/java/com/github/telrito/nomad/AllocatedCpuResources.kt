package com.github.telrito.nomad

import com.google.gson.annotations.SerializedName

/**
 * Describes an allocated amount of CPU.
 */
data class AllocatedCpuResources(
        @SerializedName("CpuShares")
        val cpuShares: Long? = null
)
