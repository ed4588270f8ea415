/*
 * Builds a fixed list of rows from the notification passed in. Arguments are read in onCreate, and
 * onCreateView inflates one row per entity, labelled with the name and the draft count in
 * parentheses. A tap sets the next screen on the handler from initialize() and asks the host to
 * open it. Nothing is reloaded after creation, so the counts are those of the notification as it
 * was passed.
 */
package com.solrania.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.view.Entity;
import com.solrania.model.view.Notification;
import com.solrania.plus.R;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;

/**
 * The stores that hold unsent drafts of one kind (a Notification's entity list, each with its
 * count of drafts). A row opens that store's screen, where its draft is shown and sent.
 * FRAG_UNSENT_ENTITIES lists the user's own stores, FRAG_UNSENT_RELATED_ENTITIES related ones.
 */
public class UnsentEntitiesFragment extends BaseFragment {
    /**
     * May be null when arguments were missing; onCreateView then lists nothing.
     */
    public Notification mNotification;
    /**
     * Only set as the active screen id when the view is made; rows behave the same for both
     * values.
     */
    public FragmentUtil.Frag mType;
    public String mTitle;
    public OnFragmentInteractionListener mListener;

    public UnsentEntitiesFragment() {
    }

    /**
     * @param notification the Notification whose entities are listed
     * @param type         FRAG_UNSENT_ENTITIES or FRAG_UNSENT_RELATED_ENTITIES
     * @param title        screen title
     */
    public static UnsentEntitiesFragment newInstance(Object notification, FragmentUtil.Frag type, String title) {
        UnsentEntitiesFragment fragment = new UnsentEntitiesFragment();
        Bundle args = new Bundle();
        // The cast throws ClassCastException for any non-null object that is not a Notification;
        // null passes and gives an empty list.
        args.putParcelable("notification", (Notification) notification);
        args.putSerializable("type", type);
        args.putString("title", title);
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
        if (getArguments() != null) {
            mNotification = getArguments().getParcelable("notification");
            mType = (FragmentUtil.Frag) getArguments().getSerializable("type");
            mTitle = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FragmentHandler fragHandler = FragmentHandler.initialize();
        fragHandler.setActiveFragId(mType);
        View view = inflater.inflate(R.layout.fragment_unsent_entities, container, false);
        LinearLayout llEntities = view.findViewById(R.id.ll_entities);
        // Either check failing leaves the list empty, with no error shown.
        if (mNotification != null && mNotification.entityArrayList != null) {
            for (final Entity entity : mNotification.entityArrayList) {
                // Each row is labelled on the next line with the name and saved-draft count, e.g.
                // a store named Depot with 3 drafts reads "Depot (3)".
                View row = inflater.inflate(R.layout.view_notification_child, llEntities, false);
                ((TextView) row.findViewById(R.id.txt_not_type)).setText(entity.getName() + " (" + entity.getCountSaved() + ")");
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every row opens the store details screen under the store details menu,
                        // whatever mType is; the store id travels as the passed data.
                        fragHandler.setActiveMenuId(FragmentUtil.MENUS.STORE_DETAILS);
                        fragHandler.setActiveMenuTitle(getString(R.string.store_details));
                        fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_STORE_DETAIL);
                        fragHandler.setPassedData(entity.getKid());
                        // Called last, after every handler field is set, because the host opens
                        // the screen that the next id names.
                        mListener.onFragmentInteraction();
                    }
                });
                llEntities.addView(row);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(mTitle, "");
        setBackButtonStatus(true);
    }

    @Override
    public String getScreenName() {
        return "Unsent stores screen";
    }
}
