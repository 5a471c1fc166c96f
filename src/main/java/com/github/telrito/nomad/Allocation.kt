/*
 * Holds one allocation record as an immutable data class that Gson maps to and from JSON. Each
 * @SerializedName gives the capitalized JSON key for a camelCase property, so "EvalID" fills
 * evalId. Nested values such as Resources, Job and TaskState use other types from this package,
 * and the maps are keyed by the JSON's own string keys.
 */
package com.github.telrito.nomad

import com.google.gson.annotations.SerializedName
import java.math.BigInteger

/**
 * Nine properties have no default and must be passed to the constructor: name, id, evalId, nodeId,
 * nodeName, jobId and the three indexes. Every other property is nullable or defaults to an empty
 * map or list, so code that builds one by hand can leave them out. The indexes are BigInteger,
 * which holds any integer a JSON number carries, even past Long.MAX_VALUE. Data-class equality
 * compares every field, so two copies that differ only in modifyIndex are unequal.
 */
data class Allocation(
    @SerializedName("Name")
    val name: String,
    @SerializedName("Resources")
    val resources: Resources? = null,
    @SerializedName("ID")
    val id: String,
    @SerializedName("Namespace")
    val namespace: String? = null,
    @SerializedName("EvalID")
    val evalId: String,
    @SerializedName("NodeID")
    val nodeId: String,
    @SerializedName("NodeName")
    val nodeName: String,
    @SerializedName("JobID")
    val jobId: String,
    @SerializedName("Job")
    val job: Job? = null,
    @SerializedName("TaskGroup")
    val taskGroup: String? = null,
    @SerializedName("TaskResources")
    val taskResources: Map<String, Resources> = mapOf(),
    @SerializedName("AllocatedResources")
    val allocatedResources: AllocatedResources? = null,
    @SerializedName("Services")
    val services: Map<String, String> = mapOf(),
    @SerializedName("Metrics")
    val metrics: AllocationMetric? = null,
    @SerializedName("DesiredStatus")
    val desiredStatus: String? = null,
    @SerializedName("DesiredDescription")
    val desiredDescription: String? = null,
    @SerializedName("DesiredTransition")
    val desiredTransition: DesiredTransition? = null,
    @SerializedName("ClientStatus")
    val clientStatus: String? = null,
    @SerializedName("ClientDescription")
    val clientDescription: String? = null,
    @SerializedName("TaskStates")
    val taskStates: Map<String, TaskState> = mapOf(),
    @SerializedName("DeploymentID")
    val deploymentId: String? = null,
    @SerializedName("DeploymentStatus")
    val deploymentStatus: AllocDeploymentStatus? = null,
    @SerializedName("FollowupEvalID")
    val followupEvalId: String? = null,
    @SerializedName("PreviousAllocation")
    val previousAllocation: String? = null,
    @SerializedName("NextAllocation")
    val nextAllocation: String? = null,
    @SerializedName("RescheduleTracker")
    val rescheduleTracker: RescheduleTracker? = null,
    @SerializedName("PreemptedAllocations")
    val preemptedAllocations: List<String> = listOf(),
    @SerializedName("PreemptedByAllocation")
    val preemptedByAllocation: String? = null,
    @SerializedName("CreateIndex")
    val createIndex: BigInteger,
    @SerializedName("ModifyIndex")
    val modifyIndex: BigInteger,
    @SerializedName("AllocModifyIndex")
    val allocModifyIndex: BigInteger,
    @SerializedName("CreateTime")
    val createTime: Long? = null,
    @SerializedName("ModifyTime")
    val modifyTime: Long? = null
)
