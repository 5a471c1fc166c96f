package com.github.telrito.nomad

import com.google.gson.annotations.SerializedName

/**
 * AllocatedTaskResources are the set of resources allocated to a task.
 */
data class AllocatedTaskResources(
        /**
         * Cpu is the allocated CPU resources for a task.
         */
        @SerializedName("Cpu")
        val cpu: AllocatedCpuResources? = null,
        /**
         * Memory is the allocated memory resources for a task.
         */
        @SerializedName("Memory")
        val memory: AllocatedMemoryResources? = null,
        /**
         * Networks are the allocated network resources for a task.
         */
        @SerializedName("Networks")
        val networks: List<NetworkResource> = emptyList()
)
