/*
 * Gson maps the JSON keys results, numFound and offset onto this holder, with numFound stored as
 * count.
 */
package com.solrania.model.response

import com.google.gson.annotations.SerializedName

data class TransportersResponse(
        @SerializedName("results") val results: List<RTransporter>,
        @SerializedName("numFound") val count: Int,
        @SerializedName("offset") val offset: Int)
