package com.github.telrito.nomad

import com.google.gson.annotations.SerializedName

/**
 * The job an allocation belongs to.
 */
data class Job(
        @SerializedName("ID")
        val id: String? = null,
        @SerializedName("Name")
        val name: String? = null,
        @SerializedName("Type")
        val type: String? = null,
        @SerializedName("Status")
        val status: String? = null
)
