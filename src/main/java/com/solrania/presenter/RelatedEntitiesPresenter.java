package com.solrania.presenter;

import com.solrania.contract.RelatedEntitiesContract;
import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.KioskLink;
import com.solrania.model.view.Entity;
import com.solrania.service.ProfileService;
import com.solrania.service.SyncService;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.SharedPref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Presenter of a store's customer ("c") or vendor ("v") list. A store picked for a transaction or
 * a new order becomes the linked store ("lkid") of what follows; a new order first asks whether
 * it is a sales order (customer) or a purchase order (vendor). From the profile menus a picked
 * store opens its details.
 */
public class RelatedEntitiesPresenter implements RelatedEntitiesContract.Presenter {

    public RelatedEntitiesContract.View mView;
    public FragmentHandler fragmentHandler;
    /**
     * "c" for customers, "v" for vendors.
     */
    public String relationType;

    public RelatedEntitiesPresenter(RelatedEntitiesContract.View view, String relationType) {
        this.mView = view;
        this.relationType = relationType;
        this.fragmentHandler = FragmentHandler.initialize();
    }

    /**
     * The store's stored customers or vendors by name. Those edited, or holding unsent drafts of
     * the menu's kind (orders or transactions), are marked dirty.
     */
    public List<Entity> getRelatedEntities(String kid, FragmentUtil.MENUS menu) {
        List<String> draftKids = SyncService.getLinkedKioskListByKidAndType(kid,
                menu != null && menu.isOrderMenuFlow() ? "ORDER" : "TRANSACTION");
        ProfileService profileService = new ProfileService();
        List<Entity> entities = new ArrayList<>();
        for (KioskLink link : GreenDAOHelper.getKioskLinkDao()
                .queryRaw("WHERE KID = ? AND TYPE = ?", kid, relationType)) {
            Entity entity = profileService.getEntity(link.getLkid());
            if (entity != null) {
                entity.isDirty = entity.isDirty || draftKids.contains(entity.getKid());
                entities.add(entity);
            }
        }
        Collections.sort(entities);
        return entities;
    }

    @Override
    public void handleFragmentInteraction(String entityId, String name, Entity entity, FragmentUtil.MENUS previousMenu) {
        if (!isNextFragmentMaterial(previousMenu)) {
            mView.handleCustomerOrVendorsClick(entity, previousMenu);
            return;
        }
        SharedPref.setStringValue("lkid", entityId);
        SharedPref.setStringValue("lkid_name", name);
        fragmentHandler.addExtraToMap("lkid", entityId);
        fragmentHandler.addExtraToMap("lkname", name);
        if (previousMenu.isNewOrderMenuFlow()) {
            if ("c".equals(relationType)) {
                mView.showSalesOrderDialog(entityId, name);
            } else {
                mView.showPurchaseOrderDialog(entityId, name);
            }
        } else {
            mView.fragInteractionForTransactionAndPurchaseOrder();
        }
    }

    /**
     * True for the menus whose next screen is the material list (transactions and new orders).
     */
    @Override
    public boolean isNextFragmentMaterial(FragmentUtil.MENUS menus) {
        return menus != null && (menus.isTransactionMenuFlow() || menus.isNewOrderMenuFlow());
    }
}
