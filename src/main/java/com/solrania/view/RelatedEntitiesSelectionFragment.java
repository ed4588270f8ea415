/*
 * Shows a two-choice screen and reports the choice to the host. Arguments are read in onCreate,
 * and views are found and click listeners set in onCreateView. The presenter fills the texts, flag
 * icons and row visibility through the view methods on every resume, so the choices are redrawn
 * each time the screen comes back. A tap on a row stores the store id, the next screen id and, for
 * transfers and returns, the chosen relation in the FragmentHandler from initialize(), then calls
 * the host.
 */
package com.solrania.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.contract.RelatedEntitiesSelectionContract;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.plus.R;
import com.solrania.presenter.RelatedEntitiesSelectionPresenter;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;

/**
 * Asks whether the next step goes with one of the store's customers (receiving stores) or one of
 * its vendors (issuing stores), then opens that list.
 */
public class RelatedEntitiesSelectionFragment extends BaseFragment implements RelatedEntitiesSelectionContract.View {

    /**
     * Null when the kid argument was not a String.
     */
    public String mKid;
    public String mTitle;
    /**
     * Decides in openRelatedStores whether the relation is recorded, and is passed to the
     * presenter on each resume.
     */
    public FragmentUtil.MENUS mActiveMenuId;
    public RelatedEntitiesSelectionContract.Presenter mPresenter;
    public FragmentHandler fragmentHandler;
    public OnFragmentInteractionListener mListener;
    public TextView txtSelectType;
    public TextView txtReceivingStores;
    public TextView txtIssuingStores;
    /**
     * The whole row areas: they take the clicks and are hidden by the presenter, while the
     * TextViews inside them only get texts.
     */
    public View llReceivingStores;
    public View llIssuingStores;
    public View imgReceivingFlag;
    public View imgIssuingFlag;

    public RelatedEntitiesSelectionFragment() {
    }

    /**
     * @param kid    the store whose customers or vendors are chosen from
     * @param title  screen title
     * @param menuId the menu the choice was opened from
     */
    public static RelatedEntitiesSelectionFragment newInstance(Object kid, String title, FragmentUtil.MENUS menuId) {
        RelatedEntitiesSelectionFragment fragment = new RelatedEntitiesSelectionFragment();
        Bundle args = new Bundle();
        // A kid that is not a String is dropped, which leaves mKid null after onCreate.
        if (kid instanceof String) {
            args.putString("kid", (String) kid);
        }
        args.putString("title", title);
        args.putSerializable("menu_id", menuId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, not at the first tap, when the host cannot receive interactions.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new ListenerNotFoundException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer holds the host after detaching.
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mKid = args.getString("kid");
            mTitle = args.getString("title");
            mActiveMenuId = (FragmentUtil.MENUS) args.getSerializable("menu_id");
        }
        // Created after the arguments are read; it gets this view so it can push texts and
        // visibility back through the setter methods below.
        mPresenter = new RelatedEntitiesSelectionPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentHandler = FragmentHandler.initialize();
        // Marks this screen as the active one before the host is asked to move on from it.
        fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_RELATED_ENTITIES_SELECTION);
        View view = inflater.inflate(R.layout.fragment_related_entities_selection, container, false);
        txtSelectType = view.findViewById(R.id.txt_select_type);
        txtReceivingStores = view.findViewById(R.id.txt_receiving_stores);
        txtIssuingStores = view.findViewById(R.id.txt_issuing_stores);
        llReceivingStores = view.findViewById(R.id.ll_receiving_stores);
        llIssuingStores = view.findViewById(R.id.ll_issuing_stores);
        imgReceivingFlag = view.findViewById(R.id.img_receiving_flag);
        imgIssuingFlag = view.findViewById(R.id.img_issuing_flag);
        llReceivingStores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRelatedStores("c", FragmentUtil.Frag.FRAG_RECEIVING_ENTITIES);
            }
        });
        llIssuingStores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRelatedStores("v", FragmentUtil.Frag.FRAG_ISSUING_ENTITIES);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passes an empty second part, unlike the customer and vendor lists, which pass the
        // store's name there.
        setActionBarTitle(mTitle, "");
        setBackButtonStatus(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume rather than once at creation, so the texts, flags and rows are
        // recomputed whenever the screen returns to view.
        mPresenter.setRelatedEntitiesSelectionText(mActiveMenuId, mKid);
    }

    @Override
    public String getScreenName() {
        return "Customer or vendor selection screen";
    }

    /**
     * Transfers and returns also record which side was chosen ("ty_relation").
     */
    private void openRelatedStores(String relationType, FragmentUtil.Frag next) {
        // Example: ENTER_TRANSFER_STOCK with the customer row adds ty_relation "c"; any other
        // menu, such as VIEW_STOCK, adds nothing.
        if (mActiveMenuId == FragmentUtil.MENUS.ENTER_TRANSFER_STOCK || mActiveMenuId == FragmentUtil.MENUS.ENTER_RETURNS) {
            fragmentHandler.addExtraToMap("ty_relation", relationType);
        }
        // The store id and next screen id are set before the host call, because the host opens the
        // screen that the next id names.
        fragmentHandler.setPassedData(mKid);
        fragmentHandler.setNextFragId(next);
        mListener.onFragmentInteraction();
    }

    @Override
    public void setTextReceivingStores(final String textReceivingStores) {
        txtReceivingStores.setText(textReceivingStores);
    }

    @Override
    public void setTextIssuingStores(final String textIssuingStores) {
        txtIssuingStores.setText(textIssuingStores);
    }

    @Override
    public void hideImageIssuingFlag() {
        imgIssuingFlag.setVisibility(View.GONE);
    }

    @Override
    public void hideImageReceivingFlag() {
        imgReceivingFlag.setVisibility(View.GONE);
    }

    @Override
    public void showImageReceivingFlag() {
        imgReceivingFlag.setVisibility(View.VISIBLE);
    }

    @Override
    public void showImageIssuingFlag() {
        imgIssuingFlag.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole row, so it can no longer be tapped either.
     */
    @Override
    public void hideReceivingStores() {
        llReceivingStores.setVisibility(View.GONE);
    }

    @Override
    public void hideIssuingStores() {
        llIssuingStores.setVisibility(View.GONE);
    }

    /**
     * Gives the presenter a Context; getContext returns null while the fragment is not attached.
     */
    @Override
    public Context getCurrentContext() {
        return getContext();
    }

    @Override
    public void setSelectTypeMessage(String selectTypeMessage) {
        txtSelectType.setText(selectTypeMessage);
    }
}
