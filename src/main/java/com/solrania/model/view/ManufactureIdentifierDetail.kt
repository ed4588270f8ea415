/*
 * A parcelable pair of an identifier and its type, generated by Parcelize.
 */
package com.solrania.model.view

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ManufactureIdentifierDetail(
    val identifier: String,
    val type: String
) : Parcelable
