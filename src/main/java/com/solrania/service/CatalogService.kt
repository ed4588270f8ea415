/*
 * Stores and reads, through GreenDAOHelper, the manufacturers known for each material and the
 * identifiers linked to each manufacturer's catalogue id. Manufacturer rows are loaded by
 * catalogue id and identifier rows by identifier, so a gtin value resolves in two loads:
 * identifier to catalogue id, then catalogue id to material id and manufacturer name. Updates may
 * delete a material's manufacturers together with their identifiers before the incoming set is
 * inserted.
 */
package com.solrania.service

import android.util.Pair

import com.solrania.database.GreenDAOHelper
import com.solrania.model.dao.DbMaterialManufacturer
import com.solrania.model.dao.DbMaterialManufacturerDao
import com.solrania.model.dao.DbMaterialManufacturerIdentifier
import com.solrania.model.dao.DbMaterialManufacturerIdentifierDao
import com.solrania.model.response.ManufacturerIdentifierResponse
import com.solrania.model.response.ManufacturerResponse
import com.solrania.model.view.ManufactureIdentifierDetail
import com.solrania.model.view.ManufacturerDetail
import com.solrania.util.AppUtils

class CatalogService : ICatalogService {

    /**
     * A null list inserts nothing. Identifier rows are written inside the loop, one transaction
     * per manufacturer, before all manufacturer rows are written in one final transaction. An
     * entry without a catalogue id is skipped together with its identifiers.
     */
    fun insertMaterialManufacturers(materialId: String, manufacturerResponses: List<ManufacturerResponse>?) {
        manufacturerResponses?.let {
            val dbMaterialManufacturerDao = GreenDAOHelper.getDbMaterialManufacturerDao()
            val dbMaterialManufacturers = arrayListOf<DbMaterialManufacturer>()
            for (manufacturerResponse in manufacturerResponses) {
                // catalogue id is needed to do any care so if it is not exist then don't insert
                manufacturerResponse.catalogueId?.let {
                    val dbMaterialManufacturerModal = DbMaterialManufacturer()
                    dbMaterialManufacturerModal.catalogue_id = manufacturerResponse.catalogueId
                    dbMaterialManufacturerModal.manufacturer_id = manufacturerResponse.manufacturerId
                    dbMaterialManufacturerModal.material_id = materialId
                    dbMaterialManufacturerModal.name = manufacturerResponse.manufacturerName
                    insertManufacturerIdentifiers(manufacturerResponse.catalogueId, manufacturerResponse.manufacturerIdentifierResponseList)
                    dbMaterialManufacturers.add(dbMaterialManufacturerModal)
                }

            }
            // Because rows are loaded by catalogue id, inserting one whose catalogue id is already
            // stored replaces that row, whichever material it belonged to.
            dbMaterialManufacturerDao.insertOrReplaceInTx(dbMaterialManufacturers)
        }
    }

    fun insertManufacturerIdentifiers(catalogueId: String, manufacturerIdentifierResponses: List<ManufacturerIdentifierResponse>?) {
        manufacturerIdentifierResponses?.let {
            val dbMaterialManufacturerIdentifierDao = GreenDAOHelper.getDbMaterialManufacturerIdentifierDao()
            val dbMaterialManufacturerIdentifiers = arrayListOf<DbMaterialManufacturerIdentifier>()
            for (manufacturerIdentifierResponse in manufacturerIdentifierResponses) {
                //identifier & type is needed to do any care so if it is not exit then don't insert
                if (!AppUtils.isEmpty(manufacturerIdentifierResponse.identifier) && !AppUtils
                                .isEmpty(manufacturerIdentifierResponse.type)) {
                    val dbMaterialManufacturerIdentifierModal = DbMaterialManufacturerIdentifier()

                    dbMaterialManufacturerIdentifierModal.catalogue_id = catalogueId
                    dbMaterialManufacturerIdentifierModal.identifier = manufacturerIdentifierResponse.identifier
                    dbMaterialManufacturerIdentifierModal.type = manufacturerIdentifierResponse.type
                    dbMaterialManufacturerIdentifiers.add(dbMaterialManufacturerIdentifierModal)
                }

            }
            // Rows are loaded by identifier, so an identifier already stored is replaced and ends
            // up pointing at this catalogue id.
            dbMaterialManufacturerIdentifierDao.insertOrReplaceInTx(dbMaterialManufacturerIdentifiers)
        }
    }

    /**
     * Existing rows are deleted whenever an incoming list is given, or when the stored count
     * differs from the incoming count, with null counting as 0. For example, 3 stored and 2
     * incoming deletes all 3 and then inserts 2. The incoming rows are then inserted.
     */
    fun updateMaterialManufacturers(materialId: String, manufacturerResponses: List<ManufacturerResponse>?) {
        // Any non-null list already forces deletion, so the count check only runs for a null list,
        // where it compares the stored count with 0. For example, 2 stored rows and a null list
        // deletes both and inserts nothing.
        if (manufacturerResponses != null || shouldMaterialManufacturerWithIdentifierDeleted(materialId, manufacturerResponses?.size ?: 0)) {
            deleteMaterialManufacturers(materialId)
        }
        insertMaterialManufacturers(materialId, manufacturerResponses)
    }

    /**
     * Returns the material id and manufacturer name for a gtin value, or null when no manufacturer
     * row is stored under the catalogue id found for it.
     */
    override fun getMaterialIdManufacturerPair(gtin: String): Pair<String, String>? {
        val catalogId = getCatalogueId(gtin)
        val dbMaterialManufacturer: DbMaterialManufacturer?
        val dbMaterialManufacturerDao = GreenDAOHelper.getDbMaterialManufacturerDao()
        dbMaterialManufacturer = dbMaterialManufacturerDao.load(catalogId)
        dbMaterialManufacturer?.let {
            return Pair.create(dbMaterialManufacturer.material_id, dbMaterialManufacturer.name)
        }
        return null
    }

    /**
     * Loads the identifier row by its key and returns its catalogue id, or an empty string when no
     * row exists or its catalogue id is null.
     */
    fun getCatalogueId(gtinValue: String): String {
        val dbMaterialManufacturerIdentifier: DbMaterialManufacturerIdentifier?
        val dbMaterialManufacturerIdentifierDao = GreenDAOHelper.getDbMaterialManufacturerIdentifierDao()
        dbMaterialManufacturerIdentifier = dbMaterialManufacturerIdentifierDao.load(gtinValue)
        return if (dbMaterialManufacturerIdentifier != null) {
            dbMaterialManufacturerIdentifier.catalogue_id
                    ?: ""
        } else {
            ""
        }
    }

    fun getCatalogueForMaterialAndManufacturer(materialId: String, manufacturerName: String): String? {
        GreenDAOHelper.getDbMaterialManufacturerDao().queryBuilder()
                .where(DbMaterialManufacturerDao.Properties.Material_id.eq(materialId),
                        DbMaterialManufacturerDao.Properties.Name.eq(manufacturerName)).apply {
            // Returns the catalogue id of the first row matching both material and name, or null
            // when none matches; the whole matching list is loaded before the first is taken.
            list().forEach {
                return it.catalogue_id
            }
        }
        return null
    }

    fun getMaterialManufacturers(materialId: String): List<ManufacturerDetail> {
        // Each ManufacturerDetail carries its identifiers, fetched with a separate query per
        // manufacturer.
        val materialManufacturers = GreenDAOHelper.getDbMaterialManufacturerDao().queryBuilder().where(DbMaterialManufacturerDao.Properties.Material_id.eq(materialId)).list()
        val manufacturerDetails = arrayListOf<ManufacturerDetail>()
        for (dbMaterialManufacturer in materialManufacturers) {
            manufacturerDetails.add(ManufacturerDetail(dbMaterialManufacturer.catalogue_id,
                    dbMaterialManufacturer.manufacturer_id, dbMaterialManufacturer.name, getManufacturerIdentifiers(dbMaterialManufacturer.catalogue_id)))
        }
        return manufacturerDetails
    }


    fun getManufacturerIdentifiers(catalogueId: String): List<ManufactureIdentifierDetail> {
        val manufacturerIdentifierDetails = arrayListOf<ManufactureIdentifierDetail>()
        val manufacturerIdentifier = GreenDAOHelper.getDbMaterialManufacturerIdentifierDao().queryBuilder()
                .where(DbMaterialManufacturerIdentifierDao.Properties.Catalogue_id.eq(catalogueId)).list()
        for (dbMaterialManufacturerIdentifier in manufacturerIdentifier) {
            // Only identifier and type are copied; the catalogue id is not part of the detail.
            manufacturerIdentifierDetails.add(ManufactureIdentifierDetail(dbMaterialManufacturerIdentifier.identifier, dbMaterialManufacturerIdentifier.type))

        }
        return manufacturerIdentifierDetails;
    }

    /**
     * To check whether material manufacturer is removed or not
     */
    fun shouldMaterialManufacturerWithIdentifierDeleted(materialId: String, manufacturerCount: Int): Boolean {
        // Counts the stored rows without loading them. Any difference, larger or smaller, returns
        // true, while 3 stored against 3 incoming returns false even if the entries differ.
        val materialManufacturerCount = GreenDAOHelper.getDbMaterialManufacturerDao().queryBuilder().where(DbMaterialManufacturerDao.Properties.Material_id.eq(materialId)).buildCount().count()
        return manufacturerCount != materialManufacturerCount.toInt()
    }

    /**
     * Deletion from manufacturer
     */
    fun deleteMaterialManufacturers(materialId: String) {
        val dbMaterialManufacturerDao = GreenDAOHelper.getDbMaterialManufacturerDao()
        val dbMaterialManufacturer = dbMaterialManufacturerDao.queryBuilder().where(DbMaterialManufacturerDao.Properties.Material_id.eq(materialId)).list()
        // Identifiers are removed first because they are found through each manufacturer's
        // catalogue id, which can no longer be read once the manufacturer rows are gone.
        for (manufacturer in dbMaterialManufacturer) {
            deleteManufacturerIdentifiers(manufacturer.catalogue_id)
        }
        dbMaterialManufacturerDao.deleteInTx(dbMaterialManufacturer)
    }

    /**
     * Deleting manufacturers identifiers
     */
    fun deleteManufacturerIdentifiers(catalogueId: String) {
        val dbMaterialManufacturerIdentifierDao = GreenDAOHelper.getDbMaterialManufacturerIdentifierDao()
        // Deletes every identifier row carrying this catalogue id; when none are found, the delete
        // has nothing to remove.
        val dbMaterialManufacturerIdentifier = dbMaterialManufacturerIdentifierDao.queryBuilder().where(DbMaterialManufacturerIdentifierDao.Properties.Catalogue_id.eq(catalogueId)).list()
        dbMaterialManufacturerIdentifierDao.deleteInTx(dbMaterialManufacturerIdentifier)
    }
}
