/*
 * Reads and writes a kiosk's transporters in a GreenDAO store, where a Transporter row holds the
 * transporter's details and an EntityTransporter row links it to a kiosk by entity id. Reads join
 * the two tables on the transporter id and filter by kiosk, while writes upsert each transporter
 * and then its link. A link's id is the kiosk id and transporter id joined by "#". Counting reads
 * only link rows.
 */
package com.solrania.service

import com.solrania.database.GreenDAOHelper
import com.solrania.model.dao.EntityTransporter
import com.solrania.model.dao.EntityTransporterDao
import com.solrania.model.dao.Transporter
import com.solrania.model.dao.TransporterDao
import com.solrania.model.response.RTransporter
import com.solrania.model.view.VTransporter
import org.greenrobot.greendao.query.QueryBuilder

class TransporterService {

    /**
     * Joins each Transporter to the EntityTransporter rows whose transporterId equals its id and
     * keeps those linked to kioskId. Each match becomes a VTransporter carrying id, name, phone
     * number and vehicle details, and the result is an empty list when nothing matches.
     */
    fun getTransporters(kioskId: String): List<VTransporter> {
        val qb: QueryBuilder<Transporter> = GreenDAOHelper.getTransporterDao().queryBuilder()
        qb.join(
            TransporterDao.Properties.Id,
            EntityTransporter::class.java,
            EntityTransporterDao.Properties.TransporterId
        )
            .where(EntityTransporterDao.Properties.EntityId.eq(kioskId))

        val results = qb.list()
        val transporters = ArrayList<VTransporter>(results.size)
        for (transporter in results) {
            transporters.add(
                VTransporter(
                    transporter.id,
                    transporter.name,
                    transporter.phoneNumber,
                    transporter.vehicleDetails
                )
            )
        }
        return transporters
    }

    /**
     * Counts link rows for kioskId without reading the transporter table. The Long count from
     * GreenDAO is narrowed to Int.
     */
    fun getTransportersCount(kioskId: String): Int {
        return GreenDAOHelper.getEntityTransporterDao()
            .queryBuilder()
            .where(
                EntityTransporterDao.Properties.EntityId.eq(kioskId)
            ).count().toInt()
    }

    /**
     * Nothing is written when kioskId is null.
     */
    fun saveTransporter(kioskId: String?, viewTransporter: VTransporter) {
        kioskId?.let {
            val transporter = Transporter().apply {
                id = viewTransporter.id
                name = viewTransporter.name
                phoneNumber = viewTransporter.phoneNumber
                vehicleDetails = viewTransporter.vehicleDetails
            }
            val entityTransporter = EntityTransporter().apply {
                // The composite key makes the link unique per pair. For example, kiosk "K1" with
                // transporter 42 gives "K1#42", so saving the same pair again replaces the link
                // instead of adding a second row.
                id = kioskId + "#" + viewTransporter.id
                entityId = kioskId
                transporterId = viewTransporter.id
            }
            val transporterDao = GreenDAOHelper.getTransporterDao()
            val entityTransporterDao = GreenDAOHelper.getEntityTransporterDao()
            // The transporter row is upserted before the link that points to it.
            transporterDao.insertOrReplace(transporter)
            entityTransporterDao.insertOrReplace(entityTransporter)
        }
    }

    /**
     * Nothing is written when kioskId or the list is null. An empty list leads to batch writes
     * with no rows.
     */
    fun saveTransporters(kioskId: String?, transporterList: List<RTransporter>?) {
        kioskId?.let {
            if (transporterList != null) {
                val transporters = arrayListOf<Transporter>()
                val entityTransporters = arrayListOf<EntityTransporter>()
                for (transporter in transporterList) {
                    transporters.add(
                        Transporter(
                            transporter.transporterId,
                            transporter.name,
                            transporter.vehicleDetails,
                            transporter.phoneNumber,
                            transporter.type,
                            null
                        ).apply {
                            id = transporter.transporterId
                            name = transporter.name
                            phoneNumber = transporter.phoneNumber
                            type = transporter.type
                            vehicleDetails = transporter.vehicleDetails
                        })
                    // Uses the same kioskId#transporterId key as saveTransporter, so both save
                    // paths replace rather than duplicate a kiosk's link to a transporter.
                    entityTransporters.add(EntityTransporter().apply {
                        id = kioskId + "#" + transporter.transporterId
                        entityId = kioskId
                        transporterId = transporter.transporterId
                    })
                }
                val transporterDao = GreenDAOHelper.getTransporterDao()
                val entityTransporterDao = GreenDAOHelper.getEntityTransporterDao()
                // insertOrReplaceInTx writes each batch in its own transaction, transporters first
                // and then their links.
                transporterDao.insertOrReplaceInTx(transporters)
                entityTransporterDao.insertOrReplaceInTx(entityTransporters)
            }
        }
    }

}
