/*
 * Shows the unsent draft entries for one id as clickable rows in a stores card, and leaves the
 * host activity to switch screens when a row is tapped. onCreate reads the id and title from the
 * arguments, and onCreateView sets up the shared FragmentHandler. onViewCreated binds the views
 * and builds the rows from SyncService.getDraftKioskMap. A row's click handler writes the target
 * screen and its data into the FragmentHandler, then calls the host listener so the host can read
 * them. The fragment receives Message and HTTPEventResponse events over EventBus only between
 * onResume and onPause.
 */
package com.solrania.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.listener.RestCallListener;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.Message;
import com.solrania.model.request.RInventory;
import com.solrania.model.view.Notification;
import com.solrania.plus.R;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.ViewUtil;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ScreenInfoProvider so that getScreenName and getScreenInfoBundle can feed
 * FirebaseUtil.setScreen in onViewCreated. The view fields stay null until onViewCreated runs.
 */
public class NewEntitiesNotificationsFragment extends BaseFragment implements RestCallListener, ScreenInfoProvider {
  public static final String TAG = "EntitiesNotifications";
  public Context mContext;
  public String mTitle;
  public TextView mTxtStores;
  public CardView mCardStores;
  /**
   * Set in onCreateView. Each click handler stores the menu id, title, next fragment id and passed
   * data here before it calls mListener.onFragmentInteraction.
   */
  public FragmentHandler mFragHandler;
  public Boolean newUnsentEntities = false;
  /**
   * Read from the "kid" argument. It is the key for getDraftKioskMap and the passed data for rows
   * with key 18. It stays null if the fragment was created without arguments.
   */
  public String mKid;

  public TextView mTxtOrders;
  public CardView mCardOrders;

  public TextView mTxtTransactions;
  public CardView mCardTransactions;

  public OnFragmentInteractionListener mListener;

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters
   *
   * @return A new instance of this fragment.
   */
  public static NewEntitiesNotificationsFragment newInstance(Object id, String title) {
    // The id is cast to String, so any other non-null type throws ClassCastException here. The
    // values go into the arguments Bundle, which onCreate reads back.
    NewEntitiesNotificationsFragment fragment = new NewEntitiesNotificationsFragment();
    Bundle args = new Bundle();
    args.putString("kid", (String) id);
    args.putString("title", title);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public String getScreenName() {
    return "New entity drafts screen";
  }

  @Override
  public Bundle getScreenInfoBundle() {
    // The "Screen_Name" entry repeats getScreenName, so the two values cannot drift apart.
    Bundle bundle = new Bundle();
    bundle.putString("item_category", "Screen");
    bundle.putString("Screen_Name", getScreenName());
    return bundle;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setActionBarTitle(mTitle, "");
    setBackButtonStatus(true);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement the listener, because every row click calls it. Attaching to any
    // other context throws ListenerNotFoundException at once.
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new ListenerNotFoundException(context + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments is null only when the fragment was built without newInstance. In that case mKid
    // and mTitle stay null.
    if (getArguments() != null) {
      mKid = getArguments().getString("kid");
      mTitle = getArguments().getString("title");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // The next fragment id set here is a default. A row click replaces it with the user or store
    // detail screen.
    mFragHandler = FragmentHandler.initialize();
    mFragHandler.setActiveFragId(FragmentUtil.Frag.FRAG_ENTITIES_NOTIFICATIONS);
    mFragHandler.setNextFragId(FragmentUtil.Frag.FRAG_UNSENT_ENTITIES);
    return inflater.inflate(R.layout.fragment_all_notifications, container, false);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Drops the reference to the host activity once the fragment is detached.
    mListener = null;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(Message eventMsg) {
    // The cast assumes the host is a HomeActivity. Any exception from the cast or the call is
    // caught and printed, so a Message event never throws out of this handler.
    try {
      ((HomeActivity) getActivity())
          .removeNotificationsPathFragments(eventMsg.getMessage(), eventMsg.getType());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPause() {
    // Unregistering here, paired with registering in onResume, limits event delivery to the time
    // the fragment is in the foreground.
    EventBus.getDefault().unregister(this);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    EventBus.getDefault().register(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // mContext has to be set before renderView, because renderStoreInfo and getNotificationStr
    // inflate views and resolve resources through it.
    mContext = getContext();
    mTxtTransactions = (TextView) view.findViewById(R.id.txt_transactions);
    mCardTransactions = (CardView) view.findViewById(R.id.card_transactions);
    mTxtOrders = (TextView) view.findViewById(R.id.txt_orders);
    mCardOrders = (CardView) view.findViewById(R.id.card_orders);
    mTxtStores = (TextView) view.findViewById(R.id.txt_stores);
    mCardStores = (CardView) view.findViewById(R.id.card_stores);
    FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
    renderView();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(HTTPEventResponse event) {
    // Only failed responses are reported, in a warning dialog that shows event.msg. Successful
    // responses are ignored.
    if (!event.isSuccess) {
      AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(mContext, getString(R.string.warning),
          event.msg);
    }
  }

  private void renderView() {
    // The transactions and orders sections are always hidden, so the stores card is the only
    // content this screen fills.
    ViewUtil.setViewVisibilityGone(mTxtTransactions, mCardTransactions);
    ViewUtil.setViewVisibilityGone(mTxtOrders, mCardOrders);
    renderStoreInfo();
  }

  private void renderStoreInfo() {
    // The map is keyed by notification type, and each value holds a count plus the ids that the
    // click handlers pass on.
    Map<Integer, Notification> notifications = SyncService.getDraftKioskMap(mKid, true);

    // hasStores returns false for a null or empty map, so both the label and the card are hidden
    // and nothing below runs.
    if (!hasStores(notifications)) {
      ViewUtil.setViewVisibilityGone(mTxtStores, mCardStores);
      return;
    }

    // Rows are appended to the ll_stores layout inside the card, in the map's iteration order.
    LinearLayout llStores = (LinearLayout) mCardStores.findViewById(R.id.ll_stores);
    for (final Map.Entry<Integer, Notification> entry : notifications.entrySet()) {
      // Only keys 18, 19, 23, 24, 25, 59 and 60 produce a row. Every other key is skipped.
      if (entry.getKey() == 18 ||
          entry.getKey() == 19 ||
          entry.getKey() == 23 ||
          entry.getKey() == 24 ||
          entry.getKey() == 25 ||
          entry.getKey() == 59
          || entry.getKey() == 60) {

        final Notification notification = entry.getValue();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The row is inflated with attachToRoot false so that llStores supplies its layout params.
        // It is attached later by addView.
        View storeCardChild = inflater.inflate(R.layout.view_notification_child, llStores, false);
        TextView txtStore = (TextView) storeCardChild.findViewById(R.id.txt_not_type);
        txtStore.setText(
            getNotificationStr(entry.getKey(), notification.count));
        // The row's view id is set to the notification key, for example 23 for that row.
        storeCardChild.setId(entry.getKey());
        storeCardChild.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Picks the destination from the key. Keys 19, 24 and 25 open user detail with
            // notification.userId. Key 18 opens store detail with this fragment's own mKid. Key 23
            // opens store detail with notification.kid. Keys 59 and 60 open store detail with
            // notification.lkid. Each branch sets all the handler fields before it notifies the
            // listener.
            if (entry.getKey() == 19 ||
                entry.getKey() == 24
                || entry.getKey() == 25) {
              mFragHandler.setActiveMenuId(FragmentUtil.MENUS.STORE_DETAILS);
              mFragHandler.setActiveMenuTitle(getString(R.string.user));
              mFragHandler.setNextFragId(FragmentUtil.Frag.FRAG_USER_DETAIL);
              mFragHandler.setPassedData(notification.userId);
              mListener.onFragmentInteraction();
            } else if (entry.getKey() == 18) {
              mFragHandler.setActiveMenuId(FragmentUtil.MENUS.STORE_DETAILS);
              mFragHandler.setActiveMenuTitle(getString(R.string.store_details));
              mFragHandler.setNextFragId(FragmentUtil.Frag.FRAG_STORE_DETAIL);
              mFragHandler.setPassedData(mKid);
              mListener.onFragmentInteraction();
            } else if (entry.getKey() == 23) {
              mFragHandler.setActiveMenuId(FragmentUtil.MENUS.STORE_DETAILS);
              mFragHandler.setActiveMenuTitle(getString(R.string.store_details));
              mFragHandler.setNextFragId(FragmentUtil.Frag.FRAG_STORE_DETAIL);
              mFragHandler.setPassedData(notification.kid);
              mListener.onFragmentInteraction();
            } else if (entry.getKey() == 59
                || entry.getKey() == 60) {
              mFragHandler.setActiveMenuId(FragmentUtil.MENUS.STORE_DETAILS);
              mFragHandler.setActiveMenuTitle(getString(R.string.store_details));
              mFragHandler.setNextFragId(FragmentUtil.Frag.FRAG_STORE_DETAIL);
              mFragHandler.setPassedData(notification.lkid);
              // "c" marks a customer relation, "v" a vendor relation
              String relation =
                  (entry.getKey() == 59) ? "c" :
                      "v";
              // The extra goes into the FragmentHandler's map next to the passed data, so the
              // store detail screen can tell the two relation kinds apart.
              mFragHandler.addExtraToMap("ty_relation", relation);
              mListener.onFragmentInteraction();
            }
          }
        });
        llStores.addView(storeCardChild);
      }
    }
  }

  /**
   * Chooses a plurals resource from the key and passes cnt both as the quantity and as the format
   * argument. For example, a count of 3 selects the plural form for 3 and inserts 3 into the text.
   * Any key without a case returns an empty string.
   */
  private String getNotificationStr(int type, int cnt) {
    StringBuilder sb = new StringBuilder();
    switch (type) {
      case 18:
        sb.append(
            mContext.getResources().getQuantityString(R.plurals.unsent_modified_entity, cnt, cnt));
        break;
      case 19:
        sb.append(mContext.getResources().getQuantityString(R.plurals.unsent_modified_user, cnt,
            cnt));
        break;

      case 23:
        sb.append(mContext.getResources().getQuantityString(R.plurals.unsent_entities, cnt, cnt));
        break;

      case 24:
        sb.append(mContext.getResources().getQuantityString(R.plurals.unsent_users, cnt, cnt));
        break;

      case 59:
        sb.append(mContext.getResources().getQuantityString(R.plurals.unsent_customers, cnt, cnt));
        break;

      case 60:
        sb.append(mContext.getResources().getQuantityString(R.plurals.unsent_vendors, cnt, cnt));
        break;
      default:
        sb.append("");
    }

    return sb.toString();
  }

  private boolean hasStores(Map<Integer, Notification> notifications) {
    // Returns true as soon as the count of matching keys is above zero. For example, a map with
    // keys {23, 40} gives a count of 1 and returns true.
    if (notifications != null && !notifications.isEmpty()) {
      int count = 0;
      for (final Map.Entry<Integer, Notification> entry : notifications.entrySet()) {
        if (entry.getKey() == 18 ||
            entry.getKey() == 19 ||
            entry.getKey() == 23 ||
            entry.getKey() == 24 ||
            entry.getKey() == 59 ||
            entry.getKey() == 60) {
          count++;
        }
      }
      return count != 0;
    }

    return false;

  }

  private int getCategoryType(int type) {
    switch (type) {
      case 18:
      case 19:
      case 23:
      case 24:
      case 25:
      case 59:
      case 60:
        return 3;
    }
    return -1;
  }

  private void getDataToSyncByType(Integer transactionType) {

    List<RInventory> rInventories = SyncService.getSavedKioskDataByType(transactionType);

    SyncService syncService = new SyncService();

    for (RInventory rInventory : rInventories) {
      StringBuilder sb = new StringBuilder();
      Sync sync = new Sync();
      sync.setId(sb.append(SharedPref.getStringValue("uid")).append("#")
          .append(rInventory.getKid()).append("#")
          .append(rInventory.getLkid()).append("#").append(transactionType).toString());
      sync.setHeader(2);
      sync.setMethod(transactionType);
      sb.setLength(0);
      sb.append("type=");
      sb.append(String.valueOf(transactionType));
      sync.setUrl(sb.toString());
      sync.setPayload(new Gson().toJson(rInventory));
      sync.setPriority(2);
      sync.setKiosk_id(rInventory.getKid());
      syncService.saveSyncData(sync);
      SyncUtils.TriggerRefresh(2, transactionType, sb.toString());
    }
  }

  private void handleSendBtnClick(int transactionType) {
    if (AppUtils.isTransactions(transactionType)) {
      if (mKid != null) {
        mFragHandler.setNextFragId(FragmentUtil.Frag.FRAG_REVIEW_TRANSACTION);
        mFragHandler.setPassedData(SharedPref.getStringValue("kid"));
        mListener.onFragmentInteraction();
      }
    } else {
      getDataToSyncByType(transactionType);
    }
  }

  private void showDialog(final Integer transactionType) {
    AlertDialogUtils
        .getAlertDialog(getContext(), getString(R.string.warning),
            getString(R.string.do_you_want_to_send),
            getString(R.string.yes), getString(R.string.no), true,
            new AlertDialogUtils.AlertMagnatic() {
              @Override
              public void NegativeMethod(DialogInterface dialog, int intValue) {
                dialog.dismiss();
              }

              @Override
              public void PositiveMethod(DialogInterface dialog, int intValue) {
                handleSendBtnClick(transactionType);
              }
            });
  }


}
