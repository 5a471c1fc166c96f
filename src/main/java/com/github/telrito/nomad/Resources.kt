package com.github.telrito.nomad

import com.google.gson.annotations.SerializedName

/**
 * Describes the resources asked for or given to an allocation or task.
 */
data class Resources(
        @SerializedName("CPU")
        val cpu: Long? = null,
        @SerializedName("MemoryMB")
        val memoryMb: Long? = null,
        @SerializedName("DiskMB")
        val diskMb: Long? = null,
        @SerializedName("Networks")
        val networks: List<NetworkResource> = emptyList()
)
