/*
 * Gson model of a manufacturer entry; the JSON array "identifiers" maps to a list of
 * ManufacturerIdentifierResponse, and every field may be null.
 */
package com.solrania.model.response

import com.google.gson.annotations.SerializedName

data class ManufacturerResponse(
    @field:SerializedName("catalogue_id") val catalogueId: String? = null,
    @field:SerializedName("manufacturer_id") val manufacturerId: String? = null,
    @field:SerializedName("manufacturer_name") val manufacturerName: String? = null,
    @field:SerializedName("identifiers")
    val manufacturerIdentifierResponseList: List<ManufacturerIdentifierResponse>? = null
)
