package com.solrania.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.contract.RelatedEntitiesContract;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.view.Entity;
import com.solrania.plus.R;
import com.solrania.presenter.RelatedEntitiesPresenter;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.KioskContextHelper;
import com.solrania.util.SharedPref;
import com.solrania.util.StringUtils;

import java.util.HashMap;

/**
 * A store's customers ("c", FRAG_RECEIVING_ENTITIES) or vendors ("v", FRAG_ISSUING_ENTITIES). A
 * tap picks the linked store of a transaction or new order, or opens the store's details from the
 * profile menus.
 */
public class RelatedEntitiesFragment extends BaseFragment implements RelatedEntitiesContract.View {

    public String mKid;
    public String mRelationType;
    public String mTitle;
    public String mKname;
    public FragmentUtil.MENUS mActiveMenuId;
    /**
     * The material and its tag when the list was opened from a material's stock screen.
     */
    public String mMid;
    public String mInventoryTag;
    public RelatedEntitiesPresenter mPresenter;
    public FragmentHandler fragmentHandler;
    public OnFragmentInteractionListener mListener;
    /**
     * True while the details of a store picked here are open on top of this list, under that
     * store's relationship context.
     */
    public boolean isRelationshipContextPushed;

    public RelatedEntitiesFragment() {
    }

    /**
     * @param kid          the store whose related stores are listed
     * @param relationType "c" for customers, "v" for vendors
     * @param title        screen title
     * @param map          "knm": the store's name, shown under the title
     * @param menuId       the menu the list was opened from
     * @param mid          the material, when opened from its stock screen
     * @param inventoryTag the material's tag, when opened from its stock screen
     */
    public static RelatedEntitiesFragment newInstance(Object kid, String relationType, String title,
                                                      HashMap<String, Object> map, FragmentUtil.MENUS menuId,
                                                      String mid, String inventoryTag) {
        RelatedEntitiesFragment fragment = new RelatedEntitiesFragment();
        Bundle args = new Bundle();
        if (kid instanceof String) {
            args.putString("kid", (String) kid);
        }
        args.putString("ty", relationType);
        args.putString("title", title);
        if (map != null && map.get("knm") instanceof String) {
            args.putString("knm", (String) map.get("knm"));
        }
        args.putSerializable("menu_id", menuId);
        args.putString("mid", mid);
        args.putString("inventoryTag", inventoryTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new ListenerNotFoundException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mKid = args.getString("kid");
            mRelationType = args.getString("ty");
            mTitle = args.getString("title");
            mKname = args.getString("knm");
            mActiveMenuId = (FragmentUtil.MENUS) args.getSerializable("menu_id");
            mMid = args.getString("mid");
            mInventoryTag = args.getString("inventoryTag");
        }
        mPresenter = new RelatedEntitiesPresenter(this, mRelationType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentHandler = FragmentHandler.initialize();
        fragmentHandler.setActiveFragId("c".equals(mRelationType)
                ? FragmentUtil.Frag.FRAG_RECEIVING_ENTITIES : FragmentUtil.Frag.FRAG_ISSUING_ENTITIES);
        View view = inflater.inflate(R.layout.fragment_unsent_entities, container, false);
        LinearLayout llEntities = view.findViewById(R.id.ll_entities);
        for (final Entity entity : mPresenter.getRelatedEntities(mKid, mActiveMenuId)) {
            View row = inflater.inflate(R.layout.item_entities_list, llEntities, false);
            ((TextView) row.findViewById(R.id.txt_name)).setText(entity.getName());
            ((TextView) row.findViewById(R.id.txt_address)).setText(
                    StringUtils.appendStrSeperatedByComma(entity.getCity(), entity.getState(), entity.getPin()));
            row.findViewById(R.id.img_flag).setVisibility(entity.isDirty ? View.VISIBLE : View.GONE);
            row.findViewById(R.id.img_sync).setVisibility(View.GONE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.handleFragmentInteraction(entity.getKid(), entity.getName(), entity, mActiveMenuId);
                }
            });
            llEntities.addView(row);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(mTitle, mKname);
        setBackButtonStatus(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from a picked store's details: its relationship context is left.
        KioskContextHelper kioskContextHelper = getKioskContextHelper();
        if (isRelationshipContextPushed && kioskContextHelper != null) {
            kioskContextHelper.removeRelationshipKioskContext();
        }
        isRelationshipContextPushed = false;
    }

    @Override
    public String getScreenName() {
        return "c".equals(mRelationType) ? "Customers screen" : "Vendors screen";
    }

    /**
     * From the profile menus: the store's details open under its relationship to this store.
     */
    @Override
    public void handleCustomerOrVendorsClick(Entity entity, FragmentUtil.MENUS previousMenu) {
        KioskContextHelper kioskContextHelper = getKioskContextHelper();
        if (kioskContextHelper != null && !kioskContextHelper.isContextEmpty()) {
            int permission = KioskContextHelper.getPermission(kioskContextHelper.getCurrentContext(),
                    "c".equals(mRelationType));
            kioskContextHelper.pushKioskContext(getContext(), mKid, entity.getKid(), permission);
            isRelationshipContextPushed = true;
        }
        fragmentHandler.setPassedData(entity.getKid());
        fragmentHandler.addExtraToMap("ty_relation", mRelationType);
        fragmentHandler.setActiveMenuTitle(getString(R.string.store_details));
        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_STORE_DETAIL);
        mListener.onFragmentInteraction();
    }

    @Override
    public void showPurchaseOrderDialog(String entityId, String name) {
        showOrderDialog(false, getString(R.string.new_purchase_order), getString(R.string.order_from_vendor, name));
    }

    @Override
    public void showSalesOrderDialog(String entityId, String name) {
        showOrderDialog(true, getString(R.string.new_sales_order), getString(R.string.order_for_customer, name));
    }

    /**
     * Opens the next screen with the picked store as the linked one: the material's entry screen
     * when the list was opened from its stock screen, else the material list.
     */
    @Override
    public void fragInteractionForTransactionAndPurchaseOrder() {
        if (mMid != null && mActiveMenuId == FragmentUtil.MENUS.VIEW_STOCK) {
            fragmentHandler.addExtraToMap("mid", mMid);
            fragmentHandler.addExtraToMap("inventoryTag", mInventoryTag);
            fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.values()[SharedPref.getIntValue("VIEW_STOCK_MENU_ID")]);
            fragmentHandler.setNextFragId(FragmentUtil.Frag.values()[SharedPref.getIntValue("VIEW_STOCK_FRAG_ID")]);
        } else {
            fragmentHandler.setActiveMenuId(mActiveMenuId);
            fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_MATERIAL);
        }
        fragmentHandler.setPassedData(mKid);
        mListener.onFragmentInteraction();
    }

    /**
     * On Yes the new order is a sales order (isSales) or a purchase order, under that title.
     */
    private void showOrderDialog(final boolean isSales, final String title, String message) {
        AlertDialogUtils.getAlertDialog(getContext(), title, message, getString(R.string.yes), getString(R.string.no),
                false, new AlertDialogUtils.AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int which) {
                        SharedPref.setBooleanValue("SLE", isSales);
                        fragmentHandler.setActiveMenuTitle(title);
                        fragInteractionForTransactionAndPurchaseOrder();
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int which) {
                    }
                });
    }

    private KioskContextHelper getKioskContextHelper() {
        return getActivity() instanceof HomeActivity ? ((HomeActivity) getActivity()).kioskContextHelper : null;
    }
}
