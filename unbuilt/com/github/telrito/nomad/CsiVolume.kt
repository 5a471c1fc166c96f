/*
 * Describes one CSI volume as an immutable record that Gson fills from JSON, with each property
 * bound by SerializedName to a capitalized key such as ExternalID. It holds no logic: data enters
 * through deserialization or the constructor, and the data-class copy method yields changed
 * versions.
 */
package com.github.telrito.nomad

import com.google.gson.annotations.SerializedName
import java.math.BigInteger
import java.util.Date

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; Gson can start
 * from it, leaving lists empty, flags false and other fields null when a key is absent. The index
 * fields use BigInteger, so index values beyond the Long range still parse.
 */
data class CsiVolume(
  @SerializedName("ExternalID") val externalId: String? = null,
  @SerializedName("Namespace") val namespace: String? = null,
  @SerializedName("Topologies") val topologies: List<CsiTopology> = emptyList(),
  @SerializedName("AccessMode") val accessMode: String? = null,
  @SerializedName("AttachmentMode") val attachmentMode: String? = null,
  @SerializedName("MountOptions") val mountOptions: CsiMountOptions? = null,
  @SerializedName("Secrets") val secrets: List<String> = emptyList(),
  @SerializedName("ReadAllocs") val readAllocs: List<String> = emptyList(),
  @SerializedName("WriteAllocs") val writeAllocs: List<String> = emptyList(),
  @SerializedName("Allocations") val allocations: List<AllocationListStub> = emptyList(),
  @SerializedName("Schedulable") val schedulable: Boolean = false,
  @SerializedName("PluginID") val pluginId: String? = null,
  @SerializedName("Provider") val provider: String? = null,
  @SerializedName("ProviderVersion") val providerVersion: String? = null,
  @SerializedName("ControllerRequired") val controllerRequired: Boolean = false,
  @SerializedName("ControllersHealthy") val controllersHealthy: Int? = null,
  @SerializedName("ControllersExpected") val controllersExpected: Int? = null,
  @SerializedName("NodesHealthy") val nodesHealthy: Int? = null,
  @SerializedName("NodesExpected") val nodesExpected: Int? = null,
  @SerializedName("ResourceExhausted") val resourceExhausted: Date? = null,
  @SerializedName("CreateIndex") val createIndex: BigInteger? = null,
  @SerializedName("ModifyIndex") val modifyIndex: BigInteger? = null,
  @SerializedName("Name") val name: String? = null,
  @SerializedName("Context") val context: List<String> = emptyList(),
  @SerializedName("ID") val id: String? = null,
  @SerializedName("Parameters") val parameters: List<String> = emptyList()
)
