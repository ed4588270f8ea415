/*
 * Builds the draft list of one store, whose id and title come in through newInstance's arguments
 * and are read in onCreate. onCreateView marks this screen as active in the FragmentHandler and
 * reads the "unsent_entities" flag from its map. onViewCreated then fills three cards, one render
 * method each. Each method adds clickable rows and calls showCard, which hides the card if it got
 * no rows; the no-drafts text appears only when all three are empty. A row either calls a
 * HomeActivity method or sets the handler's next fragment, passed data and title and then calls
 * the host listener, which onAttach requires.
 */
package com.solrania.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.view.Notification;
import com.solrania.plus.R;
import com.solrania.service.SyncService;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.ViewUtil;

import java.util.List;
import java.util.Map;

/**
 * The drafts of a store not yet sent: saved transactions by type, orders by type, and store and
 * user drafts (changed or new stores, customers, vendors and users). A row opens the draft: the
 * material screen of that transaction type, the order list, or the store or user screen; new
 * stores open the new-entities drafts (a single-store user, "unsent_entities" true) or the list of
 * new stores.
 */
public class AllNotificationsFragment extends BaseFragment {
    public Context mContext;
    public String mKid;
    public String mTitle;
    public FragmentHandler mFragHandler;
    public OnFragmentInteractionListener mListener;
    /**
     * True only when the handler's map holds exactly the string "true"; it picks which screen the
     * new-stores row opens.
     */
    public boolean mUnsentEntities;

    public AllNotificationsFragment() {
    }

    /**
     * @param kid   the store (a String)
     * @param title screen title
     */
    public static AllNotificationsFragment newInstance(Object kid, String title) {
        // The store id is cast to String, so passing any other non-null type throws
        // ClassCastException here.
        AllNotificationsFragment fragment = new AllNotificationsFragment();
        Bundle args = new Bundle();
        args.putString("kid", (String) kid);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rows later call mListener.onFragmentInteraction(), so a host that cannot receive it is
        // rejected as soon as it attaches.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new ListenerNotFoundException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host once the fragment leaves it.
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, for example when the no-arg constructor is used directly, mKid and
        // mTitle stay null.
        if (getArguments() != null) {
            mKid = getArguments().getString("kid");
            mTitle = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragHandler = FragmentHandler.initialize();
        mFragHandler.setActiveFragId(FragmentUtil.Frag.FRAG_ALL_NOTIFICATIONS);
        // Read each time the view is created, so a flag changed in the handler is picked up when
        // this screen is rebuilt.
        mUnsentEntities = "true".equals(mFragHandler.getValueFromMap("unsent_entities"));
        return inflater.inflate(R.layout.fragment_all_notifications, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subtitle is left empty on this screen.
        setActionBarTitle(mTitle, "");
        setBackButtonStatus(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mContext = getContext();
        // Non-short-circuit |= makes sure every card is built and hidden as needed; with || the
        // later cards would be skipped once one card had rows.
        boolean any = renderTransactions(view);
        any |= renderOrders(view);
        any |= renderStores(view);
        if (!any) {
            ViewUtil.setViewVisible(view.findViewById(R.id.txt_no_drafts));
        }
    }

    private boolean renderTransactions(View view) {
        LinearLayout ll = view.findViewById(R.id.ll_transactions);
        List<Integer> types = SyncService.getDirtyOperationMenu(mKid);
        for (final Integer type : types) {
            int name = getTransactionName(type);
            // Types with no known name (-1) get no row.
            if (name != -1) {
                addRow(ll, getString(name), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((HomeActivity) getActivity()).removeNotificationsPathFragments(mKid, type);
                    }
                });
            }
        }
        return showCard(view, ll, R.id.txt_transactions, R.id.card_transactions);
    }

    private boolean renderOrders(View view) {
        LinearLayout ll = view.findViewById(R.id.ll_orders);
        for (final Map.Entry<Integer, Notification> entry : SyncService.getDraftOrdersMap(mKid).entrySet()) {
            int type = entry.getKey();
            // Types 41, 42 and 64 are labelled as transfers and all others as orders. For type 41
            // with count 3, the plural is chosen by 3, and 3 plus the transfers name are its
            // format arguments.
            String name = getString(type == 41 || type == 42 || type == 64 ? R.string.menu_transfers
                    : R.string.view_orders);
            int count = entry.getValue().count;
            addRow(ll, getResources().getQuantityString(R.plurals.unsent_orders, count, count, name),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((HomeActivity) getActivity()).removeOrderPathFragments(mKid, entry.getKey());
                        }
                    });
        }
        return showCard(view, ll, R.id.txt_orders, R.id.card_orders);
    }

    private boolean renderStores(View view) {
        LinearLayout ll = view.findViewById(R.id.ll_stores);
        for (final Map.Entry<Integer, Notification> entry : SyncService.getDraftKioskMap(mKid, false).entrySet()) {
            final int type = entry.getKey();
            final Notification notification = entry.getValue();
            int text = getStoreDraftText(type);
            // Unknown types are skipped. Type 23 (new stores) is also skipped here because it gets
            // its own row below, so it does not appear twice.
            if (text == -1 || type == 23) {
                continue;
            }
            addRow(ll, getResources().getQuantityString(text, notification.count, notification.count),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openStoreDraft(type, notification);
                        }
                    });
        }
        // New stores are kept under their own ids, so they are read across all stores.
        final Notification newStores = SyncService.getDraftKioskMap(mKid, true).get(23);
        // No row is added when no new-store draft exists.
        if (newStores != null) {
            addRow(ll, getResources().getQuantityString(R.plurals.unsent_entities, newStores.count,
                    newStores.count), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the flag, the store id goes to the entities-drafts screen; without it,
                    // the Notification itself goes to the unsent-entities list.
                    if (mUnsentEntities) {
                        mFragHandler.setPassedData(mKid);
                        mFragHandler.setNextFragId(FragmentUtil.Frag.FRAG_ENTITIES_NOTIFICATIONS);
                    } else {
                        mFragHandler.setPassedData(newStores);
                        mFragHandler.setNextFragId(FragmentUtil.Frag.FRAG_UNSENT_ENTITIES);
                    }
                    mFragHandler.setActiveMenuTitle(getString(R.string.drafts));
                    mListener.onFragmentInteraction();
                }
            });
        }
        return showCard(view, ll, R.id.txt_stores, R.id.card_stores);
    }

    /**
     * Opens the store or user a draft belongs to, as NewEntitiesNotificationsFragment does.
     */
    private void openStoreDraft(int type, Notification notification) {
        // Every store draft opens under the store-details menu, whatever screen is chosen below.
        mFragHandler.setActiveMenuId(FragmentUtil.MENUS.STORE_DETAILS);
        // Types 19, 24 and 25 are user drafts and open the user screen with the draft's userId.
        if (type == 19 || type == 24 || type == 25) {
            mFragHandler.setActiveMenuTitle(getString(R.string.user));
            mFragHandler.setNextFragId(FragmentUtil.Frag.FRAG_USER_DETAIL);
            mFragHandler.setPassedData(notification.userId);
        } else {
            mFragHandler.setActiveMenuTitle(getString(R.string.store_details));
            mFragHandler.setNextFragId(FragmentUtil.Frag.FRAG_STORE_DETAIL);
            // Type 18 is a change to this store itself, so the current store id is passed. Other
            // types open the related store by lkid: 59 is marked "c" and any other type "v", so 60
            // opens with lkid and "v".
            if (type == 18) {
                mFragHandler.setPassedData(mKid);
            } else {
                mFragHandler.setPassedData(notification.lkid);
                mFragHandler.addExtraToMap("ty_relation", type == 59 ? "c" : "v");
            }
        }
        mListener.onFragmentInteraction();
    }

    private void addRow(LinearLayout ll, String text, View.OnClickListener listener) {
        View row = LayoutInflater.from(mContext).inflate(R.layout.view_notification_child, ll, false);
        ((TextView) row.findViewById(R.id.txt_not_type)).setText(text);
        row.setOnClickListener(listener);
        ll.addView(row);
    }

    private boolean showCard(View view, LinearLayout ll, int titleId, int cardId) {
        // Returns whether the card has rows. An empty card loses both its title and the card, and
        // the caller uses false to decide on the no-drafts text.
        if (ll.getChildCount() == 0) {
            ViewUtil.setViewVisibilityGone(view.findViewById(titleId), (CardView) view.findViewById(cardId));
            return false;
        }
        return true;
    }

    /**
     * Maps a transaction type to its menu string, or -1 when the type has no entry;
     * renderTransactions skips those.
     */
    private int getTransactionName(int type) {
        switch (type) {
            case 10:
                return R.string.menu_enter_issue;
            case 11:
                return R.string.menu_enter_receipt;
            case 12:
                return R.string.menu_enter_stock_count;
            case 13:
                return R.string.menu_enter_transfer_stock;
            case 21:
                return R.string.menu_enter_discard;
            default:
                return -1;
        }
    }

    /**
     * Maps a store-draft type to its plural, or -1 when unknown. Type 23 is mapped, but
     * renderStores builds that row on its own.
     */
    private int getStoreDraftText(int type) {
        switch (type) {
            case 18:
                return R.plurals.unsent_modified_entity;
            case 19:
                return R.plurals.unsent_modified_user;
            case 23:
                return R.plurals.unsent_entities;
            case 24:
            case 25:
                return R.plurals.unsent_users;
            case 59:
                return R.plurals.unsent_customers;
            case 60:
                return R.plurals.unsent_vendors;
            default:
                return -1;
        }
    }

    @Override
    public String getScreenName() {
        // Replaces the default class-name screen name in the analytics bundle with a fixed name.
        return "Drafts screen";
    }
}
