package com.github.telrito.nomad

import com.google.gson.annotations.SerializedName

/**
 * Describes an allocated amount of memory.
 */
data class AllocatedMemoryResources(
        /**
         * Allocated memory in MB.
         */
        @SerializedName("MemoryMB")
        val memoryMb: Long? = null
)
