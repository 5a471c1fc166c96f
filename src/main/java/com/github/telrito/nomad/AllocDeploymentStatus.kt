package com.github.telrito.nomad

import com.google.gson.annotations.SerializedName
import java.math.BigInteger

/**
 * The health of an allocation within its deployment.
 */
data class AllocDeploymentStatus(
        @SerializedName("Healthy")
        val healthy: Boolean? = null,
        @SerializedName("Canary")
        val canary: Boolean? = null,
        @SerializedName("ModifyIndex")
        val modifyIndex: BigInteger? = null
)
