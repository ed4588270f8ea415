/*
 * Declares lookup of material id and manufacturer name by gtin.
 */
package com.solrania.service

import android.util.Pair

interface ICatalogService {

    fun getMaterialIdManufacturerPair(gtin: String): Pair<String, String>?
}
