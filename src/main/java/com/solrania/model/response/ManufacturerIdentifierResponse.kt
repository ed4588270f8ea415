/*
 * Gson model pairing a manufacturer identifier with its type; both fields may be null.
 */
package com.solrania.model.response

import com.google.gson.annotations.SerializedName

data class ManufacturerIdentifierResponse(
    @field:SerializedName("identifier") val identifier: String? = null,
    @field:SerializedName("type") val type: String? = null
)
