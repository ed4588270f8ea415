/*
 * Parcelable manufacturer details keyed by a fixed catalogueId, whose other fields start as null
 * and can be set later.
 */
package com.solrania.model.view

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ManufacturerDetail (
    val catalogueId: String,
    var manufacturerId: String? = null,
    var manufacturerName: String? = null,
    var identifierResponseList: List<ManufactureIdentifierDetail>? = null
) : Parcelable
