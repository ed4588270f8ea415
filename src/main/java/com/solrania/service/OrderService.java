package com.solrania.service;

import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.Consignment;
import com.solrania.model.dao.ConsignmentDao;
import com.solrania.model.dao.DeliveryRequest;
import com.solrania.model.dao.DeliveryRequestDao;
import com.solrania.model.dao.DemandItem;
import com.solrania.model.dao.DemandItemBatch;
import com.solrania.model.dao.DemandItemBatchDao;
import com.solrania.model.dao.DemandItemDao;
import com.solrania.model.dao.Material;
import com.solrania.model.dao.OrderAllocation;
import com.solrania.model.dao.OrderAllocationDao;
import com.solrania.model.dao.OrderApproval;
import com.solrania.model.dao.OrderApprovalDao;
import com.solrania.model.dao.OrderComment;
import com.solrania.model.dao.OrderCommentDao;
import com.solrania.model.dao.OrderDao;
import com.solrania.model.dao.OrderTag;
import com.solrania.model.dao.RefreshStatus;
import com.solrania.model.dao.Shipment;
import com.solrania.model.dao.ShipmentBatch;
import com.solrania.model.dao.ShipmentBatchDao;
import com.solrania.model.dao.ShipmentDao;
import com.solrania.model.dao.ShipmentMaterial;
import com.solrania.model.dao.ShipmentMaterialDao;
import com.solrania.model.request.ROrder;
import com.solrania.model.response.Configuration;
import com.solrania.model.response.OrderResponse;
import com.solrania.model.view.Approval;
import com.solrania.model.view.Order;
import com.solrania.model.view.VBatch;
import com.solrania.model.view.VConsignment;
import com.solrania.model.view.VTransporter;
import com.solrania.util.AppUtils;
import com.solrania.util.OrderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps orders in the local database: the server's orders (ORDER with its DEMAND_ITEM,
 * DEMAND_ITEM_BATCH, SHIPMENT*, ORDER_TAG, ORDER_COMMENT and ORDER_APPROVAL rows), the local
 * new-order draft (an ORDER row with IS_NEW set), the local edits of an existing order (the
 * order's BLOB, an item's DIRTY_Q and BLOB, and items added locally with IS_NEW set) and the
 * allocations saved on this device (ORDER_ALLOCATION).
 * A demand item's id is "oid#mid" and a demand item batch's id is "did#bid", like the
 * allocation ids the allocation screens build.
 */
public class OrderService {

    /**
     * Prefix of the temporary id of a new order, before the server gives it its own.
     */
    private static final String NEW_ORDER_ID_PREFIX = "new_";

    /**
     * The id of the kiosk's new-order draft: the oid of its new, unsubmitted order when one is
     * stored, else the next free temporary id. The same value comes back until the draft is
     * committed.
     */
    public static String getNewOrderId(String kid) {
        OrderDao orderDao = GreenDAOHelper.getOrderDao();
        List<com.solrania.model.dao.Order> drafts = orderDao.queryRaw(
                "WHERE KID= ? AND IS_NEW= ? AND IS_SUBMITTED= ?", kid, "1", "0");
        if (!drafts.isEmpty()) {
            return drafts.get(0).getOid();
        }
        String prefix = NEW_ORDER_ID_PREFIX + kid + "_";
        int next = 1;
        for (com.solrania.model.dao.Order order : orderDao.queryRaw("WHERE OID LIKE ?", prefix + "%")) {
            try {
                next = Math.max(next, Integer.parseInt(order.getOid().substring(prefix.length())) + 1);
            } catch (NumberFormatException e) {
                // not one of ours
            }
        }
        return prefix + next;
    }

    /**
     * Sets or clears the flag that says the order's changes were sent and await the server.
     */
    public static void saveOrderSubmittedFlag(String oid, boolean isSubmitted) {
        OrderDao orderDao = GreenDAOHelper.getOrderDao();
        com.solrania.model.dao.Order order = oid == null ? null : orderDao.load(oid);
        if (order != null) {
            order.setIs_submitted(isSubmitted);
            orderDao.update(order);
        }
    }

    /**
     * Keeps a status change made offline ("fl", "cn", "sp") until the server's order replaces it.
     */
    public static void updateOrderStatus(String oid, String status) {
        OrderDao orderDao = GreenDAOHelper.getOrderDao();
        com.solrania.model.dao.Order order = oid == null ? null : orderDao.load(oid);
        if (order != null) {
            order.setOrder_status(status);
            order.setOstt(System.currentTimeMillis());
            orderDao.update(order);
        }
    }

    /**
     * Drops the local edits of an existing order: the order's blob and each of its items' edited
     * quantity and blob.
     */
    public static void clearUpdatedOrderContentForOrder(String kid, String oid) {
        OrderDao orderDao = GreenDAOHelper.getOrderDao();
        com.solrania.model.dao.Order order = oid == null ? null : orderDao.load(oid);
        if (order != null && order.getBlob() != null) {
            order.setBlob(null);
            orderDao.update(order);
        }
        DemandItemDao demandItemDao = GreenDAOHelper.getDemandItemDao();
        List<DemandItem> items = demandItemDao.queryRaw("WHERE OID= ? AND KID= ?", oid, kid);
        for (DemandItem item : items) {
            item.setDirty_q(null);
            item.setBlob(null);
        }
        demandItemDao.updateInTx(items);
    }

    /**
     * Records that the kiosk's orders of this kind were downloaded.
     */
    public static void updateOrderRefreshStatus(String kid, boolean isSle, boolean isTransfer) {
        org.greenrobot.greendao.AbstractDao<RefreshStatus, String> dao = GreenDAOHelper.getOrderRefreshStatusDao();
        RefreshStatus status = dao.load(kid);
        if (status == null) {
            status = new RefreshStatus();
            status.setKid(kid);
        }
        if (isTransfer) {
            if (isSle) {
                status.setTransfer_sle(true);
            } else {
                status.setTransfer_prc(true);
            }
        } else if (isSle) {
            status.setSle(true);
        } else {
            status.setPrc(true);
        }
        dao.insertOrReplace(status);
    }

    /**
     * Removes the allocations saved on this device for the order.
     */
    public static void deleteOrderAllocations(String oid) {
        OrderAllocationDao dao = GreenDAOHelper.getOrderAllocationDao();
        dao.deleteInTx(dao.queryRaw("WHERE OID= ?", oid));
    }

    /**
     * The stored demand items of the order, from the server and added locally.
     */
    public static List<DemandItem> getDemandItemList(String oid) {
        return GreenDAOHelper.getDemandItemDao().queryRaw("WHERE OID= ?", oid);
    }

    /**
     * Whether approvals are enabled for the kiosk's orders of this type ("prc", "sle"), or for
     * transfers when the order type is "tr".
     */
    public static boolean isOrderApprovalEnabled(String kid, String creationType, String orderType,
                                                 Configuration configuration) {
        Configuration.ApprvObj apprvObj = getApprovalConfig(kid, orderType, configuration);
        return apprvObj != null && ("true".equalsIgnoreCase(apprvObj.enb) || "1".equals(apprvObj.enb));
    }

    /**
     * An order created as a purchase that was already visible to its vendor without an approval,
     * that is, sent before approvals applied to it.
     */
    public static boolean isOrderCreatedBeforeApprovals(String creationType, String orderType, boolean vtv) {
        String type = AppUtils.isEmpty(creationType) ? orderType : creationType;
        return "prc".equals(type) && vtv;
    }

    /**
     * Whether an allocation saved on this device, for this order or another one, holds one of the
     * order's materials from the kiosk's stock.
     */
    public static boolean isAllocationSavedOrSubmittedForThisOrAnyOtherOrder(String kid, Order order) {
        if (order == null) {
            return false;
        }
        return hasAllocation(kid, null, getMaterialIds(order.getDemandItems()));
    }

    /**
     * Whether another order holds an allocation, saved on this device from the kiosk's stock, of
     * one of this order's materials.
     */
    public static boolean doesOrderMaterialHaveAllocationInAnyOtherOrder(String kid, Order order) {
        if (kid == null || order == null) {
            return false;
        }
        return hasAllocation(kid, order.oid, getMaterialIds(order.getDemandItems()));
    }

    /**
     * Whether an order holds an allocation, saved on this device from the kiosk's stock, of one
     * of the new order's materials.
     */
    public static boolean doesNewOrderMaterialHaveAllocationInAnyOtherOrder(String kid, ROrder rOrder) {
        if (kid == null || rOrder == null || rOrder.mt == null) {
            return false;
        }
        Set<String> mids = new HashSet<>();
        for (ROrder.RMaterial material : rOrder.mt) {
            mids.add(material.mid);
        }
        return hasAllocation(kid, null, mids);
    }

    private static Set<String> getMaterialIds(List<com.solrania.model.view.DemandItem> items) {
        Set<String> mids = new HashSet<>();
        if (items != null) {
            for (com.solrania.model.view.DemandItem item : items) {
                mids.add(item.mid);
            }
        }
        return mids;
    }

    /**
     * An allocation counts for a kiosk when the kiosk made it or is the vendor of its order.
     */
    private static boolean hasAllocation(String kid, String exceptOid, Set<String> mids) {
        if (mids.isEmpty()) {
            return false;
        }
        OrderDao orderDao = GreenDAOHelper.getOrderDao();
        for (OrderAllocation allocation : GreenDAOHelper.getOrderAllocationDao().loadAll()) {
            if (!mids.contains(allocation.getMid()) || allocation.getOid() == null
                    || allocation.getOid().equals(exceptOid)
                    || allocation.getAlq() == null || allocation.getAlq() <= 0) {
                continue;
            }
            com.solrania.model.dao.Order order = orderDao.load(allocation.getOid());
            if (kid.equals(allocation.getCreatorKid())
                    || (order != null && kid.equals(order.getVendor_id()))) {
                return true;
            }
        }
        return false;
    }

    private static Configuration.ApprvObj getApprovalConfig(String kid, String orderType,
                                                            Configuration configuration) {
        if (configuration == null || configuration.apprvls == null) {
            return null;
        }
        if ("tr".equals(orderType)) {
            return configuration.apprvls.trf;
        }
        if (configuration.apprvls.ords == null) {
            return null;
        }
        Configuration.ApprovalType type = configuration.apprvls.ords.get(kid);
        if (type == null) {
            return null;
        }
        return "sle".equals(orderType) ? type.sle : type.prc;
    }

    /**
     * The approvers configured for the kiosk's orders of this type; empty lists when none are.
     */
    public Configuration.OrdApprvrs getOrderApprovers(String kid, String orderType, Configuration configuration) {
        Configuration.ApprvObj apprvObj = getApprovalConfig(kid, orderType, configuration);
        if (apprvObj == null || apprvObj.apprvrs == null) {
            return new Configuration.OrdApprvrs();
        }
        return apprvObj.apprvrs;
    }

    /**
     * The order as the screens show it, seen from kiosk kid, or null when it is not stored.
     * Local edits are applied: an item's edited quantity is its modifiedCount, and the order is
     * modified when it holds a blob. Items added locally are left to
     * getDemandItemListOfAddedMaterials.
     */
    public Order getOrder(String oid, String kid, boolean isSle, boolean isTransfer) {
        if (oid == null) {
            return null;
        }
        com.solrania.model.dao.Order stored = GreenDAOHelper.getOrderDao().load(oid);
        if (stored == null) {
            return null;
        }
        Order order = new Order();
        order.oid = stored.getOid();
        order.isTransfer = stored.getIs_transfer() || isTransfer;
        order.orderType = isSle ? "sle" : "prc";
        order.kid = stored.getKid();
        order.vendorId = stored.getVendor_id();
        order.customerName = stored.getKnm();
        order.cname = stored.getKnm();
        order.ccty = stored.getKcty();
        order.vendorName = stored.getVnm();
        order.vname = stored.getVnm();
        order.vcty = stored.getVcty();
        order.uid = stored.getCbid();
        order.uname = stored.getCbn();
        order.updatedByName = stored.getUbn();
        order.quantity = stored.getQ();
        order.noOfItems = stored.getQ();
        order.orderStatus = stored.getOrder_status();
        order.orderStatusChangeTimestamp = stored.getOstt();
        order.currency = stored.getCurrency();
        order.totalPrice = stored.getTotal_price();
        order.createdTimestamp = stored.getTimestamp();
        order.updatedTimestamp = stored.getUpdated_time();
        order.paidAmount = stored.getPaid_amount();
        order.creationType = stored.getCreation_type();
        order.rbd = stored.getRbd();
        order.eta = stored.getEta();
        order.osht = stored.getOsht();
        order.blob = stored.getBlob();
        order.is_modified = stored.getBlob() != null;
        order.cancelledReason = stored.getRsnco();
        order.tm = stored.getTm();
        order.creditLimit = stored.getCredit_limit();
        order.payable = stored.getPayable();
        order.isSubmitted = Boolean.TRUE.equals(stored.getIs_submitted());
        order.isNew = Boolean.TRUE.equals(stored.getIs_new());
        order.error = stored.getError();
        order.vtv = Boolean.TRUE.equals(stored.getVtv());
        order.vtc = Boolean.TRUE.equals(stored.getVtc());
        order.salesRefId = stored.getSle_ref_id();
        order.purchaseRefId = stored.getPrc_ref_id();
        order.transferRefId = stored.getTrf_ref_id();
        OrderTag tag = GreenDAOHelper.getOrderTagDao().load(oid);
        order.tags = tag != null ? tag.getTag() : null;

        order.demandItems = new ArrayList<>();
        for (DemandItem item : GreenDAOHelper.getDemandItemDao()
                .queryRaw("WHERE OID= ? AND (IS_NEW IS NULL OR IS_NEW= ?)", oid, "0")) {
            order.demandItems.add(toViewDemandItem(item, kid));
        }
        order.shipments = getShipments(oid);
        order.approvals = getApprovals(oid);
        order.comments = new ArrayList<>();
        for (OrderComment stComment : GreenDAOHelper.getOrderCommentDao()
                .queryBuilder().where(OrderCommentDao.Properties.Oid.eq(oid))
                .orderAsc(OrderCommentDao.Properties.Id).list()) {
            Order.Comment comment = new Order.Comment();
            comment.uid = stComment.getUid();
            comment.userName = stComment.getUser_name();
            comment.message = stComment.getMessage();
            comment.timestamp = stComment.getTimestamp();
            order.comments.add(comment);
        }
        return order;
    }

    /**
     * An order item as the screens read it: its own batches are demandBatches; the stock the store
     * kid holds of the material (what it can allocate: available, in transit and its batches in bt)
     * comes from that store's inventory, when it has one.
     */
    private com.solrania.model.view.DemandItem toViewDemandItem(DemandItem item, String kid) {
        com.solrania.model.view.DemandItem viewItem = new com.solrania.model.view.DemandItem();
        viewItem.mid = item.getMid();
        Material material = GreenDAOHelper.getMaterialDao().load(item.getMid());
        if (material != null) {
            viewItem.name = material.getName();
            viewItem.smid = material.getCmid();
            viewItem.isBatchEnabled = material.getBatch_enabled();
        }
        viewItem.is_new = Boolean.TRUE.equals(item.getIsNew());
        viewItem.count = item.getQ();
        viewItem.q = item.getQ();
        viewItem.modifiedCount = item.getDirty_q();
        viewItem.oq = item.getOq();
        viewItem.roq = item.getRoq();
        viewItem.alq = item.getAlq();
        viewItem.flq = item.getFlq();
        viewItem.rsn = item.getReason();
        viewItem.rsneoq = item.getRsneoq();
        viewItem.rsnirq = item.getRsnirq();
        viewItem.rsnpf = item.getRsnpf();
        viewItem.mst = item.getMst();
        viewItem.blob = item.getBlob();
        List<DemandItemBatch> batches = GreenDAOHelper.getDemandItemBatchDao().queryBuilder()
                .where(DemandItemBatchDao.Properties.Did.eq(item.getDid())).list();
        com.solrania.model.view.Inventory stock = new InventoryService().getInventory(kid, item.getMid());
        if (stock != null) {
            viewItem.avq = stock.getAvq();
            viewItem.itq = stock.getItq();
            viewItem.bt = stock.getBatches();
        }
        if (!batches.isEmpty()) {
            viewItem.demandBatches = new ArrayList<>();
            for (DemandItemBatch batch : batches) {
                VBatch vBatch = new VBatch();
                vBatch.bid = batch.getBid();
                vBatch.q = batch.getQ();
                vBatch.alq = batch.getAlq();
                vBatch.flq = batch.getFlq();
                vBatch.batch_expiry = batch.getBatch_expiry();
                vBatch.manufactured_by = batch.getBatch_manufacturer_name();
                vBatch.batch_manufactured_date = batch.getBatch_manufactured_date();
                vBatch.timestamp = batch.getTimestamp();
                vBatch.mst = batch.getMst();
                viewItem.demandBatches.add(vBatch);
            }
        }
        return viewItem;
    }

    private List<com.solrania.model.view.Shipment> getShipments(String oid) {
        List<com.solrania.model.view.Shipment> shipments = new ArrayList<>();
        for (Shipment stored : GreenDAOHelper.getShipmentDao().queryBuilder()
                .where(ShipmentDao.Properties.Order_id.eq(oid)).orderAsc(ShipmentDao.Properties.Id).list()) {
            com.solrania.model.view.Shipment shipment = new com.solrania.model.view.Shipment();
            shipment.sid = stored.getId();
            shipment.uname = stored.getUname();
            shipment.status = stored.getSt();
            shipment.timestamp = stored.getT();
            shipment.trackingId = stored.getTrid();
            shipment.pksz = stored.getPksz();
            shipment.ead = stored.getEad();
            shipment.dar = stored.getDar();
            shipment.ssht = stored.getSsht();
            shipment.rsnps = stored.getRsnps();
            shipment.sales_ref_id = stored.getRid();
            if (stored.getTransporterId() != null || stored.getTransporterName() != null) {
                shipment.transporter = new VTransporter();
                shipment.transporter.setId(stored.getTransporterId());
                shipment.transporter.setName(stored.getTransporterName());
                shipment.transporter.setPhoneNumber(stored.getTransporterPhoneNumber());
                shipment.transporter.setVehicleDetails(stored.getVehicleDetails());
            }
            List<Consignment> consignments = GreenDAOHelper.getConsignmentDao().queryBuilder()
                    .where(ConsignmentDao.Properties.ShipmentId.eq(stored.getId())).list();
            if (!consignments.isEmpty()) {
                Consignment consignment = consignments.get(0);
                shipment.consignment = new VConsignment();
                shipment.consignment.packageCount = consignment.getPackageCount();
                shipment.consignment.weight = consignment.getWeight();
                shipment.consignment.value = consignment.getValue();
                shipment.consignment.length = consignment.getLength();
                shipment.consignment.width = consignment.getWidth();
                shipment.consignment.height = consignment.getHeight();
                shipment.consignment.contentDeclaration = consignment.getContentDeclaration();
            }
            shipment.deliveryRequests = new ArrayList<>();
            for (DeliveryRequest request : GreenDAOHelper.getDeliveryRequestDao().queryBuilder()
                    .where(DeliveryRequestDao.Properties.ShipmentId.eq(stored.getId())).list()) {
                com.solrania.model.view.VDeliveryRequest vRequest = new com.solrania.model.view.VDeliveryRequest();
                vRequest.id = request.getId();
                vRequest.timestamp = request.getTimestamp();
                vRequest.createdOn = request.getCreatedOn();
                vRequest.statusCode = getDeliveryRequestStatus(request.getStatusCode());
                vRequest.deliveryType = request.getDeliveryType();
                vRequest.trackingId = request.getTrackingId();
                vRequest.trackingUrl = request.getTrackingUrl();
                shipment.deliveryRequests.add(vRequest);
            }
            shipment.demandItems = new ArrayList<>();
            for (ShipmentMaterial material : GreenDAOHelper.getShipmentMaterialDao().queryBuilder()
                    .where(ShipmentMaterialDao.Properties.Sid.eq(stored.getId())).list()) {
                com.solrania.model.view.DemandItem item = new com.solrania.model.view.DemandItem();
                item.mid = material.getMid();
                item.smid = material.getCmid();
                Material dbMaterial = GreenDAOHelper.getMaterialDao().load(material.getMid());
                item.name = dbMaterial != null ? dbMaterial.getName() : null;
                item.isBatchEnabled = dbMaterial != null ? dbMaterial.getBatch_enabled() : null;
                item.q = material.getQ();
                item.count = material.getQ();
                item.alq = material.getAlq();
                item.flq = material.getFlq();
                item.rsnpf = material.getRsnpf();
                item.mst = material.getMst();
                item.fmst = material.getFmst();
                List<ShipmentBatch> batches = GreenDAOHelper.getShipmentBatchDao().queryBuilder()
                        .where(ShipmentBatchDao.Properties.Smid.eq(material.getId())).list();
                if (!batches.isEmpty()) {
                    item.bt = new ArrayList<>();
                    for (ShipmentBatch batch : batches) {
                        VBatch vBatch = new VBatch();
                        vBatch.bid = batch.getBid();
                        vBatch.q = batch.getQ();
                        vBatch.alq = batch.getAlq();
                        vBatch.flq = batch.getFlq();
                        vBatch.mst = batch.getMst();
                        vBatch.fmst = batch.getFmst();
                        vBatch.rsnpf = batch.getRsnpf();
                        vBatch.batch_expiry = batch.getBexp();
                        vBatch.manufactured_by = batch.getBmfnm();
                        vBatch.batch_manufactured_date = batch.getBmfdt();
                        vBatch.timestamp = batch.getT();
                        vBatch.catalogueId = batch.getCatalogueId();
                        item.bt.add(vBatch);
                    }
                }
                shipment.demandItems.add(item);
            }
            shipments.add(shipment);
        }
        return shipments;
    }

    private static com.solrania.model.view.DeliveryRequestStatus getDeliveryRequestStatus(String code) {
        if (code == null) {
            return null;
        }
        try {
            return com.solrania.model.view.DeliveryRequestStatus.valueOf(code.toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The order's approval requests, the newest first, as the screens read the first one.
     */
    private List<Approval> getApprovals(String oid) {
        return new ApprovalService().getOrderApprovals(oid);
    }

    /**
     * Adds a material to the kiosk's new-order draft, creating the draft (a new, unsubmitted
     * order of kid with vendor lkid) when it is not stored yet.
     */
    public void saveNewOrder(DemandItem demandItem, String kid, String lkid, String oid) {
        OrderDao orderDao = GreenDAOHelper.getOrderDao();
        com.solrania.model.dao.Order order = orderDao.load(oid);
        if (order == null) {
            order = new com.solrania.model.dao.Order(oid);
            order.setIs_new(true);
            order.setIs_submitted(false);
            order.setKid(kid);
            order.setCreatorKid(kid);
            order.setTimestamp(String.valueOf(System.currentTimeMillis()));
        }
        order.setVendor_id(lkid);
        orderDao.insertOrReplace(order);
        demandItem.setDid(getDemandItemId(oid, demandItem.getMid()));
        demandItem.setOid(oid);
        demandItem.setKid(kid);
        demandItem.setIsNew(true);
        demandItem.setTimestamp(String.valueOf(System.currentTimeMillis()));
        GreenDAOHelper.getDemandItemDao().insertOrReplace(demandItem);
    }

    /**
     * Stores the order the server created from a local one.
     */
    public void saveNewOrder(OrderResponse.Order order, boolean saveItems, boolean isTransfer) {
        saveOrder(order, isTransfer, saveItems);
    }

    /**
     * Keeps materials added to an existing order, as new items of that order.
     */
    public void saveDemandItemForAddOrder(List<com.solrania.model.view.DemandItem> demandItems, String kid, String oid) {
        if (demandItems == null || oid == null) {
            return;
        }
        List<DemandItem> items = new ArrayList<>();
        for (com.solrania.model.view.DemandItem viewItem : demandItems) {
            DemandItem item = new DemandItem(getDemandItemId(oid, viewItem.mid));
            item.setIsNew(true);
            item.setOid(oid);
            item.setKid(kid);
            item.setMid(viewItem.mid);
            item.setQ(viewItem.count);
            item.setDirty_q(viewItem.count);
            item.setOq(viewItem.oq);
            item.setRoq(viewItem.roq);
            item.setReason(viewItem.rsn);
            item.setTimestamp(String.valueOf(System.currentTimeMillis()));
            items.add(item);
        }
        GreenDAOHelper.getDemandItemDao().insertOrReplaceInTx(items);
    }

    /**
     * Stores an order the server sent after a status change, with its items and shipments.
     */
    public void saveOrder(OrderResponse.Order order, Boolean isTransfer, Configuration.Account account) {
        saveOrder(order, Boolean.TRUE.equals(isTransfer), true);
    }

    /**
     * Stores an order the server sent after an update, with its items and shipments.
     */
    public void updateOrder(OrderResponse.Order order, boolean isTransfer, Configuration.Account account) {
        saveOrder(order, isTransfer, true);
    }

    /**
     * Stores one page of the kiosk's orders.
     */
    public void saveOrders(ArrayList<OrderResponse.Order> orders, boolean isTransfer) {
        if (orders == null) {
            return;
        }
        for (OrderResponse.Order order : orders) {
            saveOrder(order, isTransfer, true);
        }
    }

    /**
     * Stores the order fetched alone (order detail refresh).
     */
    public void saveGetOrderResponse(OrderResponse.Order order, boolean isTransfer) {
        saveOrder(order, isTransfer, true);
    }

    /**
     * Removes the server's rows of these orders (their items, shipments, tags and comments) so
     * that saving them again leaves just what the server returned. Local edits stay: items added
     * or edited here and orders holding a blob.
     */
    public void deleteOrders(ArrayList<OrderResponse.Order> orders, String kid) {
        if (orders == null) {
            return;
        }
        for (OrderResponse.Order order : orders) {
            if (order.tid != null) {
                deleteServerRows(order.tid);
            }
        }
    }

    private void deleteServerRows(String oid) {
        DemandItemDao demandItemDao = GreenDAOHelper.getDemandItemDao();
        List<DemandItem> items = demandItemDao.queryRaw("WHERE OID= ?", oid);
        for (DemandItem item : items) {
            deleteDemandItemBatches(item.getDid());
            if (!Boolean.TRUE.equals(item.getIsNew()) && item.getDirty_q() == null && item.getBlob() == null) {
                demandItemDao.delete(item);
            }
        }
        deleteShipments(oid);
        GreenDAOHelper.getOrderCommentDao().deleteInTx(
                GreenDAOHelper.getOrderCommentDao().queryRaw("WHERE OID= ?", oid));
        GreenDAOHelper.getOrderTagDao().deleteByKey(oid);
    }

    private void deleteDemandItemBatches(String did) {
        DemandItemBatchDao dao = GreenDAOHelper.getDemandItemBatchDao();
        dao.deleteInTx(dao.queryRaw("WHERE DID= ?", did));
    }

    private void deleteShipments(String oid) {
        ShipmentDao shipmentDao = GreenDAOHelper.getShipmentDao();
        List<Shipment> shipments = shipmentDao.queryRaw("WHERE ORDER_ID= ?", oid);
        for (Shipment shipment : shipments) {
            ShipmentMaterialDao materialDao = GreenDAOHelper.getShipmentMaterialDao();
            List<ShipmentMaterial> materials = materialDao.queryRaw("WHERE SID= ?", shipment.getId());
            for (ShipmentMaterial material : materials) {
                GreenDAOHelper.getShipmentBatchDao().deleteInTx(
                        GreenDAOHelper.getShipmentBatchDao().queryRaw("WHERE SMID= ?", material.getId()));
            }
            materialDao.deleteInTx(materials);
            GreenDAOHelper.getConsignmentDao().deleteInTx(
                    GreenDAOHelper.getConsignmentDao().queryRaw("WHERE SHIPMENT_ID= ?", shipment.getId()));
            GreenDAOHelper.getDeliveryRequestDao().deleteInTx(
                    GreenDAOHelper.getDeliveryRequestDao().queryRaw("WHERE SHIPMENT_ID= ?", shipment.getId()));
        }
        shipmentDao.deleteInTx(shipments);
    }

    /**
     * Writes the server's order over the stored one. The local blob and the error are kept;
     * the submitted flag is kept too, callers clear it when the change it waited for came back.
     */
    private void saveOrder(OrderResponse.Order response, boolean isTransfer, boolean saveItems) {
        if (response == null || response.tid == null) {
            return;
        }
        // In one transaction: a screen reading the order meanwhile sees all of it or none of it.
        GreenDAOHelper.getDaoSession().runInTx(() -> storeOrder(response, isTransfer, saveItems));
    }

    private void storeOrder(OrderResponse.Order response, boolean isTransfer, boolean saveItems) {
        String oid = response.tid;
        OrderDao orderDao = GreenDAOHelper.getOrderDao();
        com.solrania.model.dao.Order order = orderDao.load(oid);
        if (order == null) {
            order = new com.solrania.model.dao.Order(oid);
        }
        order.setIs_transfer(isTransfer || "tr".equals(response.oty));
        order.setKid(response.kid);
        order.setKnm(response.knm);
        order.setKcty(response.kcty);
        order.setVendor_id(response.vid);
        order.setVnm(response.vnm);
        order.setVcty(response.vcty);
        order.setIs_new(false);
        order.setQ(response.q);
        order.setCredit_limit(response.crl);
        order.setOrder_status(response.ost);
        order.setOstt(response.ostt);
        order.setCurrency(response.cu);
        order.setTotal_price(response.tp);
        order.setTp(response.tp);
        order.setTimestamp(response.t);
        order.setPaid_amount(response.pymt);
        order.setUpdated_time(response.ut);
        order.setCbid(response.cbid);
        order.setCbn(response.cbn);
        order.setUbid(response.ubid);
        order.setUbn(response.ubn);
        order.setUpdated_by(response.ubn);
        order.setRsnco(response.rsnco);
        order.setRsnpf(response.rsnpf);
        order.setRbd(response.rbd);
        order.setRid(response.rid);
        order.setEta(response.eta);
        order.setOsht(response.osht);
        order.setTm(response.tm);
        order.setPayable(response.pybl);
        order.setVtv(response.vtv);
        order.setVtc(response.vtc);
        order.setCreatorKid(response.ckid);
        order.setSle_ref_id(response.sales_ref_id);
        order.setPrc_ref_id(response.purchase_ref_id);
        order.setTrf_ref_id(response.transfer_ref_id);
        if (order.getIs_submitted() == null) {
            order.setIs_submitted(false);
        }
        orderDao.insertOrReplace(order);

        if (saveItems) {
            deleteServerRows(oid);
        }
        if (response.tg != null) {
            GreenDAOHelper.getOrderTagDao().insertOrReplace(new OrderTag(oid, response.tg));
        } else {
            GreenDAOHelper.getOrderTagDao().deleteByKey(oid);
        }
        saveApprovals(oid, response.apprvl);
        if (!saveItems) {
            return;
        }
        saveDemandItems(oid, response.kid, response.mt);
        saveShipments(oid, response.shps);
        if (response.cmnts != null && response.cmnts.msgs != null) {
            List<OrderComment> comments = new ArrayList<>();
            int index = 0;
            for (OrderResponse.Message message : response.cmnts.msgs) {
                comments.add(new OrderComment(oid + "#" + String.format("%05d", index++), oid,
                        message.msg, message.uid, message.n, message.t));
            }
            GreenDAOHelper.getOrderCommentDao().insertOrReplaceInTx(comments);
        }
    }

    private void saveApprovals(String oid, OrderResponse.Apprvl apprvl) {
        if (apprvl == null) {
            return;
        }
        saveApproval(oid, "prc", apprvl.prc);
        saveApproval(oid, "sle", apprvl.sle);
    }

    private void saveApproval(String oid, String type, OrderResponse.ApprvlInfo info) {
        if (info == null || info.apprid == null) {
            return;
        }
        OrderApprovalDao dao = GreenDAOHelper.getOrderApprovalDao();
        OrderApproval approval = dao.load(info.apprid);
        if (approval == null) {
            approval = new OrderApproval(info.apprid);
        }
        approval.setApprvl_id(info.apprid);
        approval.setOrder_id(oid);
        approval.setApprvl_status(info.st);
        approval.setReqapprvl_uid(info.reqr);
        approval.setReqapprvl_n(info.reqrn);
        approval.setAppvl_created_milli(info.t);
        approval.setApprvl_expiry_milli(info.expt);
        approval.setActive_approver_type(info.actappr);
        approval.setApprvl_status_updated_by_uid(info.arrpvr);
        approval.setApprvl_status_updated_by_n(info.arrpvrn);
        approval.setApprvl_status_timestamp(info.reqrt);
        approval.setApproval_type(type);
        dao.insertOrReplace(approval);
    }

    private void saveDemandItems(String oid, String kid, List<OrderResponse.Material> materials) {
        if (materials == null) {
            return;
        }
        DemandItemDao demandItemDao = GreenDAOHelper.getDemandItemDao();
        List<DemandItem> items = new ArrayList<>();
        List<DemandItemBatch> batches = new ArrayList<>();
        for (OrderResponse.Material material : materials) {
            String did = getDemandItemId(oid, material.mid);
            DemandItem item = demandItemDao.load(did);
            if (item == null) {
                item = new DemandItem(did);
                item.setKid(kid);
            }
            // The server now holds the item, so it is no longer one added here.
            item.setIsNew(false);
            item.setOid(oid);
            item.setMid(material.mid);
            item.setQ(material.q);
            item.setTimestamp(material.t);
            item.setReason(material.rsn);
            item.setRsneoq(material.rsneoq);
            item.setRsnirq(material.rsnirq);
            item.setRsnpf(material.rsnpf);
            item.setOq(material.oq);
            item.setRoq(material.roq);
            item.setAlq(material.alq);
            item.setFlq(material.flq);
            item.setRp(material.rp);
            item.setOst(material.ost);
            item.setMst(material.mst);
            items.add(item);
            if (material.bt != null) {
                for (OrderResponse.Batch batch : material.bt) {
                    batches.add(new DemandItemBatch(did + "#" + batch.bid, did, batch.bid, batch.q,
                            batch.alq, batch.flq, batch.bexp, batch.bmfnm, batch.bmfdt, batch.t,
                            batch.mst));
                }
            }
        }
        demandItemDao.insertOrReplaceInTx(items);
        GreenDAOHelper.getDemandItemBatchDao().insertOrReplaceInTx(batches);
    }

    private void saveShipments(String oid, List<OrderResponse.Shipment> responseShipments) {
        if (responseShipments == null) {
            return;
        }
        for (OrderResponse.Shipment response : responseShipments) {
            if (response.sid == null) {
                continue;
            }
            Shipment shipment = new Shipment(response.sid);
            shipment.setOrder_id(oid);
            shipment.setSt(response.st);
            shipment.setT(response.t);
            shipment.setSsht(response.ssht);
            shipment.setUid(response.uid);
            shipment.setUname(response.n);
            shipment.setTrid(response.trid);
            shipment.setRsnps(response.rsnps);
            shipment.setDar(response.dar);
            shipment.setEad(response.ead);
            shipment.setRsnco(response.rsnco);
            shipment.setPksz(response.pksz);
            shipment.setRid(response.sales_ref_id);
            if (response.transporter != null) {
                shipment.setTransporterId(response.transporter.transporterId);
                shipment.setTransporterName(response.transporter.name);
                shipment.setTransporterPhoneNumber(response.transporter.phoneNumber);
                shipment.setVehicleDetails(response.transporter.vehicleDetails);
            }
            GreenDAOHelper.getShipmentDao().insertOrReplace(shipment);
            if (response.consignment != null) {
                com.solrania.model.response.Consignment c = response.consignment;
                GreenDAOHelper.getConsignmentDao().insertOrReplace(new Consignment(
                        c.Id != null ? c.Id : response.sid, response.sid, c.packageCount,
                        c.weightInKg, c.value, c.length, c.width, c.height, c.contentDeclaration));
            }
            if (response.deliveryRequests != null) {
                for (com.solrania.model.response.DeliveryRequest r : response.deliveryRequests) {
                    GreenDAOHelper.getDeliveryRequestDao().insertOrReplace(new DeliveryRequest(
                            r.id, response.sid, r.timestamp, r.createdOn, r.statusCode,
                            r.deliveryType, r.trackingId, r.trackingUrl));
                }
            }
            if (response.mt == null) {
                continue;
            }
            for (OrderResponse.Material material : response.mt) {
                String smid = response.sid + "#" + material.mid;
                GreenDAOHelper.getShipmentMaterialDao().insertOrReplace(new ShipmentMaterial(smid,
                        response.sid, material.mid, material.cmid, material.alq, material.q,
                        material.flq, material.rsnpf, material.t, material.ms, material.mst,
                        material.fmst));
                if (material.bt == null) {
                    continue;
                }
                for (OrderResponse.Batch batch : material.bt) {
                    GreenDAOHelper.getShipmentBatchDao().insertOrReplace(new ShipmentBatch(
                            smid + "#" + batch.bid, smid, batch.bid, batch.mst, batch.fmst,
                            batch.rsnpf, batch.q, batch.alq, batch.flq, batch.bmfdt, batch.bmfnm,
                            batch.bexp, batch.t, batch.catalogueId));
                }
            }
        }
    }

    /**
     * Marks the order's last change as refused by the server, keeping the message.
     */
    public void updateOrderWithErrorMsg(String oid, String ms) {
        OrderDao orderDao = GreenDAOHelper.getOrderDao();
        com.solrania.model.dao.Order order = oid == null ? null : orderDao.load(oid);
        if (order != null) {
            order.setError(ms);
            order.setIs_submitted(false);
            orderDao.update(order);
        }
    }

    /**
     * Removes the items added locally to the order.
     */
    public void removeDemandItemsForOrder(String oid) {
        DemandItemDao demandItemDao = GreenDAOHelper.getDemandItemDao();
        List<DemandItem> items = demandItemDao.queryRaw("WHERE OID= ? AND IS_NEW= ?", oid, "1");
        for (DemandItem item : items) {
            deleteDemandItemBatches(item.getDid());
        }
        demandItemDao.deleteInTx(items);
    }

    /**
     * Removes the kiosk's new-order draft, with its items, when one is stored unsubmitted. The
     * second argument is not read.
     */
    public void deleteNewOrder(String kid, Object unused) {
        List<com.solrania.model.dao.Order> drafts = GreenDAOHelper.getOrderDao().queryRaw(
                "WHERE KID= ? AND IS_NEW= ? AND IS_SUBMITTED= ?", kid, "1", "0");
        for (com.solrania.model.dao.Order draft : drafts) {
            deleteNewOrder(draft.getOid());
        }
    }

    /**
     * Removes a locally created order and its items, once the server's copy replaced it.
     */
    public void deleteNewOrder(String oid) {
        if (oid == null) {
            return;
        }
        DemandItemDao demandItemDao = GreenDAOHelper.getDemandItemDao();
        demandItemDao.deleteInTx(demandItemDao.queryRaw("WHERE OID= ?", oid));
        deleteOrderAllocations(oid);
        GreenDAOHelper.getOrderDao().deleteByKey(oid);
    }

    /**
     * Marks the new-order draft as sent: it is now the pending order of orderKid with vendor lkid
     * and itemCount items, and a new draft gets a new id.
     */
    public void locallyCommitOrder(String kid, String oid, String orderKid, String lkid, int itemCount) {
        OrderDao orderDao = GreenDAOHelper.getOrderDao();
        com.solrania.model.dao.Order order = orderDao.load(oid);
        if (order == null) {
            order = new com.solrania.model.dao.Order(oid);
            order.setIs_new(true);
        }
        order.setKid(orderKid != null ? orderKid : kid);
        order.setVendor_id(lkid);
        order.setCreatorKid(kid);
        order.setOrder_status(OrderUtil.PENDING_CODE);
        order.setQ(itemCount);
        order.setIs_submitted(true);
        order.setTimestamp(String.valueOf(System.currentTimeMillis()));
        orderDao.insertOrReplace(order);
    }

    /**
     * Marks the local changes of an existing order as sent.
     */
    public void locallyCommitOrder(String oid) {
        saveOrderSubmittedFlag(oid, true);
    }

    /**
     * Material id to edited quantity, for the items of the order that hold one.
     */
    public Map<String, Double> getDirtyDemandItemMidQuantityMap(String kid, String oid) {
        Map<String, Double> map = new HashMap<>();
        for (DemandItem item : GreenDAOHelper.getDemandItemDao()
                .queryRaw("WHERE OID= ? AND DIRTY_Q IS NOT NULL", oid)) {
            map.put(item.getMid(), item.getDirty_q());
        }
        return map;
    }

    /**
     * The materials added locally to an existing order, as new items.
     */
    public List<com.solrania.model.view.DemandItem> getDemandItemListOfAddedMaterials(String oid) {
        List<com.solrania.model.view.DemandItem> items = new ArrayList<>();
        for (DemandItem item : GreenDAOHelper.getDemandItemDao()
                .queryRaw("WHERE OID= ? AND IS_NEW= ?", oid, "1")) {
            items.add(toViewDemandItem(item, null));
        }
        return items;
    }

    /**
     * Keeps the edited quantities (modifiedCount) of the order's items; an item not stored yet
     * is kept as a new one. Purchase orders key the items by kid, the others by the vendor.
     */
    public void updateDemandItemList(List<com.solrania.model.view.DemandItem> demandItems, String oid,
                                     String kid, String vendorId, String orderType) {
        String itemKid = "prc".equals(orderType) ? kid : vendorId;
        DemandItemDao demandItemDao = GreenDAOHelper.getDemandItemDao();
        List<DemandItem> items = new ArrayList<>();
        for (com.solrania.model.view.DemandItem viewItem : demandItems) {
            String did = getDemandItemId(oid, viewItem.mid);
            DemandItem item = demandItemDao.load(did);
            if (item == null) {
                item = new DemandItem(did);
                item.setIsNew(viewItem.is_new);
                item.setOid(oid);
                item.setMid(viewItem.mid);
                item.setQ(viewItem.count);
                item.setOq(viewItem.oq);
                item.setRoq(viewItem.roq);
            }
            item.setKid(itemKid);
            item.setDirty_q(viewItem.modifiedCount != null ? viewItem.modifiedCount : item.getDirty_q());
            item.setReason(viewItem.rsn != null ? viewItem.rsn : item.getReason());
            item.setRsneoq(viewItem.rsneoq);
            item.setRsnirq(viewItem.rsnirq);
            item.setRsnpf(viewItem.rsnpf);
            if (viewItem.blob != null) {
                item.setBlob(viewItem.blob);
            }
            items.add(item);
        }
        demandItemDao.insertOrReplaceInTx(items);
    }

    /**
     * Resets the given items: new ones are removed, the others lose their edited quantity and
     * blob.
     */
    public void clearDemandItemList(ArrayList<com.solrania.model.view.DemandItem> demandItems, String oid, String kid) {
        DemandItemDao demandItemDao = GreenDAOHelper.getDemandItemDao();
        for (com.solrania.model.view.DemandItem viewItem : demandItems) {
            DemandItem item = demandItemDao.load(getDemandItemId(oid, viewItem.mid));
            if (item == null) {
                continue;
            }
            if (Boolean.TRUE.equals(item.getIsNew())) {
                deleteDemandItemBatches(item.getDid());
                demandItemDao.delete(item);
            } else {
                item.setDirty_q(null);
                item.setBlob(null);
                demandItemDao.update(item);
            }
        }
    }

    /**
     * Keeps the order-level changes (tags, payment, dates...) made here.
     */
    public void updateBlob(String oid, String kid, String blob) {
        OrderDao orderDao = GreenDAOHelper.getOrderDao();
        com.solrania.model.dao.Order order = orderDao.load(oid);
        if (order != null) {
            order.setBlob(blob);
            orderDao.update(order);
        }
    }

    /**
     * Drops the order-level changes made here.
     */
    public void clearBlob(String oid, String kid) {
        updateBlob(oid, kid, null);
    }

    /**
     * Keeps the changes (reasons...) made here to one item of the order.
     */
    public void updateDemandItemBlob(String mid, String oid, String kid, String blob) {
        DemandItemDao demandItemDao = GreenDAOHelper.getDemandItemDao();
        DemandItem item = demandItemDao.load(getDemandItemId(oid, mid));
        if (item != null) {
            item.setBlob(blob);
            demandItemDao.update(item);
        }
    }

    /**
     * Drops the changes made here to one item of the order.
     */
    public void clearDemandItemBlob(String mid, String oid, String kid) {
        updateDemandItemBlob(mid, oid, kid, null);
    }

    /**
     * Keeps the allocations entered for an order's items and batches.
     */
    public void saveOrderAllocations(List<OrderAllocation> orderAllocations) {
        if (orderAllocations == null || orderAllocations.isEmpty()) {
            return;
        }
        GreenDAOHelper.getOrderAllocationDao().insertOrReplaceInTx(orderAllocations);
    }

    private static String getDemandItemId(String oid, String mid) {
        return oid + "#" + mid;
    }
}
