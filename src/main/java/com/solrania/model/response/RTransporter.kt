/*
 * Gson model of a transporter whose short JSON keys, such as phnm and vhcl, map to descriptive
 * non-null properties.
 */
package com.solrania.model.response

import com.google.gson.annotations.SerializedName

data class RTransporter(
    @field:SerializedName("id") val transporterId: String,
    @field:SerializedName("name") val name: String,
    @field:SerializedName("type") val type: String,
    @field:SerializedName("phnm")val phoneNumber: String,
    @field:SerializedName("vhcl")val vehicleDetails: String
)
