/*
 * Event bundling a transporter list with a message, type code and search flag.
 */
package com.solrania.model.event

import com.solrania.model.view.VTransporter

data class TransporterList(
    val kioskId: String = "",
    val message: String,
    val type: Int,
    val isSearch: Boolean,
    val transporters: List<VTransporter>
)
