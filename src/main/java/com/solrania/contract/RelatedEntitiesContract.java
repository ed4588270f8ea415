/*
 * Splits related entity handling. The presenter receives a chosen entity together with the menu it
 * came from. The view opens a purchase order or sales order dialog, or handles a customer or
 * vendor click.
 */
package com.solrania.contract;

import com.solrania.model.view.Entity;
import com.solrania.util.FragmentUtil;

public interface RelatedEntitiesContract {
    interface Presenter {
        void handleFragmentInteraction(String entityId, String name, Entity entity, FragmentUtil.MENUS previousMenu);

        boolean isNextFragmentMaterial(FragmentUtil.MENUS menus);

    }

    interface View {
        void handleCustomerOrVendorsClick(Entity entity, FragmentUtil.MENUS previousMenu);

        void showPurchaseOrderDialog(String entityId, String name);

        void showSalesOrderDialog(String entityId, String name);

        void fragInteractionForTransactionAndPurchaseOrder();

    }
}
