package com.solrania.presenter;

import android.content.Context;

import com.solrania.contract.RelatedEntitiesSelectionContract;
import com.solrania.database.GreenDAOHelper;
import com.solrania.plus.R;
import com.solrania.service.SyncService;
import com.solrania.util.FragmentUtil;

/**
 * Presenter of the choice between a store's customers (receiving stores) and its vendors (issuing
 * stores). Each side shows how many stores it holds, is hidden when it holds none, and is flagged
 * when one of its stores has unsent drafts of the menu's kind (orders or transactions).
 */
public class RelatedEntitiesSelectionPresenter implements RelatedEntitiesSelectionContract.Presenter {

    /**
     * The store links of one store and one type; the arguments are the store id and the type.
     */
    public static final String RELATED_STORES_QUERY = "WHERE KID = ? AND TYPE = ?";

    public RelatedEntitiesSelectionContract.View mView;

    public RelatedEntitiesSelectionPresenter(RelatedEntitiesSelectionContract.View view) {
        this.mView = view;
    }

    /**
     * @param whereClause a WHERE clause on the store links
     * @param joinedArgs  its arguments joined by "#", e.g. "kid#c"
     */
    @Override
    public int getCountOfRelatedStores(String whereClause, String joinedArgs) {
        return GreenDAOHelper.getKioskLinkDao()
                .queryRaw(whereClause, joinedArgs.split("#")).size();
    }

    @Override
    public void setRelatedEntitiesSelectionText(FragmentUtil.MENUS menu, String kid) {
        Context context = mView.getCurrentContext();
        mView.setSelectTypeMessage(context.getString(R.string.select_related_store_type));

        int customers = getCountOfRelatedStores(RELATED_STORES_QUERY, kid + "#c");
        int vendors = getCountOfRelatedStores(RELATED_STORES_QUERY, kid + "#v");
        mView.setTextReceivingStores(context.getString(R.string.related_stores_count,
                context.getString(R.string.receiving_stores), customers));
        mView.setTextIssuingStores(context.getString(R.string.related_stores_count,
                context.getString(R.string.issuing_stores), vendors));
        if (customers == 0) {
            mView.hideReceivingStores();
        }
        if (vendors == 0) {
            mView.hideIssuingStores();
        }

        boolean customerDrafts = false;
        boolean vendorDrafts = false;
        for (String lkid : SyncService.getLinkedKioskListByKidAndType(kid,
                menu != null && menu.isOrderMenuFlow() ? "ORDER" : "TRANSACTION")) {
            customerDrafts |= getCountOfRelatedStores(RELATED_STORES_QUERY + " AND LKID = ?", kid + "#c#" + lkid) > 0;
            vendorDrafts |= getCountOfRelatedStores(RELATED_STORES_QUERY + " AND LKID = ?", kid + "#v#" + lkid) > 0;
        }
        if (customerDrafts) {
            mView.showImageReceivingFlag();
        } else {
            mView.hideImageReceivingFlag();
        }
        if (vendorDrafts) {
            mView.showImageIssuingFlag();
        } else {
            mView.hideImageIssuingFlag();
        }
    }
}
