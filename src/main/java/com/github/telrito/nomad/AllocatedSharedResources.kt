/*
 * Carries allocation-wide disk size and networks, which Gson fills from the DiskMB and Networks
 * keys.
 */
package com.github.telrito.nomad

import com.google.gson.annotations.SerializedName

data class AllocatedSharedResources(
        @SerializedName("DiskMB")
        val diskMb: Long? = null,
        @SerializedName("Networks")
        val networks: List<NetworkResource> = emptyList()
)
