@file:JvmName("TransporterApiServiceKt")

package com.solrania.networkjob

/**
 * Blob key telling whether a transporter fetch is a search
 */
const val IS_SEARCH = "is_search"
