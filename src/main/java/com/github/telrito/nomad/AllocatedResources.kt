package com.github.telrito.nomad

import com.google.gson.annotations.SerializedName

/**
 * AllocatedResources is the set of resources to be used by an allocation.
 */
data class AllocatedResources(
        /**
         * Tasks is a map of Task "name" to the resources allocated specifically to that task
         */
        @SerializedName("Tasks")
        val tasks: Map<String, AllocatedTaskResources> = emptyMap(),
        /**
         * Shared is the set of resources shared by all tasks in the allocation
         */
        @SerializedName("Shared")
        val shared: AllocatedSharedResources? = null
)
