package com.github.telrito.nomad

import com.google.gson.annotations.SerializedName

/**
 * Describes a network device, its addresses and its bandwidth.
 */
data class NetworkResource(
        @SerializedName("Device")
        val device: String? = null,
        @SerializedName("CIDR")
        val cidr: String? = null,
        @SerializedName("IP")
        val ip: String? = null,
        @SerializedName("MBits")
        val mBits: Long? = null
)
