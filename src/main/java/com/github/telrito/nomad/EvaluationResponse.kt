package com.github.telrito.nomad

import com.google.gson.annotations.SerializedName
import java.math.BigInteger

/**
 * The evaluation that a job write created, with the indexes of the write.
 */
data class EvaluationResponse(
        @SerializedName("EvalID")
        val evalId: String? = null,
        @SerializedName("EvalCreateIndex")
        val evalCreateIndex: BigInteger? = null,
        @SerializedName("JobModifyIndex")
        val jobModifyIndex: BigInteger? = null
)
