/*
 * The presenter counts related stores from a where clause and its joined arguments, and fills the
 * selection text for a menu and kiosk id. The view shows or hides the receiving and issuing store
 * texts and their flag icons, and sets a select-type message.
 */
package com.solrania.contract;

import android.content.Context;

import com.solrania.util.FragmentUtil;

public interface RelatedEntitiesSelectionContract {
    interface Presenter {

        int getCountOfRelatedStores(String whereClause, String joinedArgs);

        void setRelatedEntitiesSelectionText(FragmentUtil.MENUS menu, String kid);
    }

    interface View {

        void setTextReceivingStores(final String textReceivingStores);

        void setTextIssuingStores(final String textIssuingStores);

        void hideImageIssuingFlag();

        void hideImageReceivingFlag();

        void showImageReceivingFlag();

        void showImageIssuingFlag();

        void hideReceivingStores();

        void hideIssuingStores();

        Context getCurrentContext();

        void setSelectTypeMessage(String selectTypeMessage);
    }
}
