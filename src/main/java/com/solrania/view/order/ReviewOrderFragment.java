/*
 * Shows a read-only review of an order passed in as a parcelable ROrder, and submits it for
 * syncing when the user presses send. onCreate reads the order and its materials, onCreateView
 * registers the screen with the shared FragmentHandler, and onViewCreated binds views and renders
 * the material rows and the header card; the header rendering reads fetchedOrder, so the stored
 * copy is loaded first. On send, the fragment either saves at once or waits for a location update;
 * saveSync then runs saveSyncData off the main thread to write a Sync record, commit the order
 * locally and trigger a sync. Results come back as sticky EventBus events (OrderMsg,
 * HTTPEventResponse, Message), received only between onResume and onPause, which dismiss the
 * shared progress dialog, show a toast or alert and navigate away.
 */
package com.solrania.view.order;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.listener.RestCallListener;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.Message;
import com.solrania.model.event.OrderMsg;
import com.solrania.model.request.ROrder;
import com.solrania.model.view.Order;
import com.solrania.plus.R;
import com.solrania.service.GeoLocationService;
import com.solrania.service.OrderService;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppConstants;
import com.solrania.util.AppUtils;
import com.solrania.util.ButtonUtils;
import com.solrania.util.CountDownTimerUtil;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.LogUtils;
import com.solrania.util.MapUtil;
import com.solrania.util.MultiSpinner;
import com.solrania.util.NetworkUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.TimeUtil;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.HomeActivity;
import com.solrania.view.OperationFragment;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ReviewOrderFragment to list the order details of selected view.
 */
public class ReviewOrderFragment extends BaseFragment implements View.OnClickListener,
        MultiSpinner.MultiSpinnerListener, RestCallListener, ScreenInfoProvider {

    public static final String TAG = "ReviewOrderFragment";
    /**
     * The order under review, read from the "order" argument; saveSyncData fills, clears and
     * reformats its fields in place before serialising it.
     */
    public ROrder order;
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    public OnFragmentInteractionListener mListener;
    /**
     * Obtained in onCreateView; its active menu id decides which sync type is used and whether the
     * order is rendered at all.
     */
    public FragmentHandler fragmentHandler;
    public LayoutInflater layoutInflater;
    public CardView cardReviewHeader;
    /**
     * Assigned in onViewCreated; every render method and the dialogs use it, so none of them may
     * run before that point.
     */
    public Context context;
    /**
     * Created lazily and reused by onClick and saveSync; onPause and every event handler dismiss
     * it if it is showing.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Non-null only while a strict-location send is waiting; a Message of type 27 saves the order
     * only when this is still set, then clears it so the save runs once.
     */
    public CountDownTimerUtil countDownTimer;
    public ImageView imgMoreActions;
    public LinearLayout llSend;
    public LinearLayout llMoreCancel, llDetailMoreMenuItems, llMoreMoreAction;
    public RelativeLayout llButtomButtonPanel;
    public String mTitle;
    /**
     * After onCreate this is the same list object as order.mt, or null when the order has no
     * materials.
     */
    public List<ROrder.RMaterial> materials = new ArrayList<>();
    /**
     * Assigned the same object as order in saveSyncData, so changes made through either name are
     * seen by both.
     */
    public ROrder reqOrder;
    /**
     * Stored copy of the order loaded in renderOrderMaterialView; supplies the old values shown as
     * "removed" and fills fields the order leaves null before submission.
     */
    public Order fetchedOrder = null;

    /**
     * Inflates one batch row into llBatch showing the batch id, allocated quantity, expiry,
     * manufacture date, manufacturer and status, each labelled by a string resource formatted with
     * ": ".
     */
    private void addBatchView(LinearLayout llBatch, ROrder.RBatch bt) {
        View view = layoutInflater.inflate(R.layout.new_review_batch_row, llBatch, false);

        TextView tvBatchId = view.findViewById(R.id.txt_batch_name);
        ViewUtil.setTextView(tvBatchId, bt.bid);

        TextView tvBatchQuantity = view.findViewById(R.id.txt_batch_quantity);
        ViewUtil.setTextView(tvBatchQuantity, bt.alq);


        TextView tvBatchExpDate =  view.findViewById(R.id.txt_batch_expiry);
        ViewUtil.setTextViewPartialBold(tvBatchExpDate,context.getString(R.string.expiry,": "),bt.exp);

        TextView tvBmfDate = view.findViewById(R.id.txt_batch_manufactured_date);
        ViewUtil.setTextViewPartialBold(tvBmfDate,context.getString(R.string.batch_manufactured_date,": "),bt.bmfdt);

        TextView tvBmfName = view.findViewById(R.id.txt_batch_manufactured_by);
        ViewUtil.setTextViewPartialBold(tvBmfName,context.getString(R.string.batch_manufactured_by,": "),bt.bmfn);

        TextView tvStatus = view.findViewById(R.id.txt_status);
        ViewUtil.setTextViewPartialBold(tvStatus,context.getString(R.string.status,": "),bt.mst);
        // The review row only shows allocation data, so the timestamp and the available/allocated
        // views of the row layout are hidden.
        view.findViewById(R.id.txt_timestamp).setVisibility(View.GONE);
        view.findViewById(R.id.line_layout_available).setVisibility(View.GONE);
        view.findViewById(R.id.txt_available).setVisibility(View.GONE);
        view.findViewById(R.id.txt_allocated).setVisibility(View.GONE);
        view.findViewById(R.id.txt_batch_available).setVisibility(View.GONE);
        view.findViewById(R.id.txt_batch_allocated).setVisibility(View.GONE);
        llBatch.addView(view);
    }

    /**
     * Fills flowLayout with one capsule TextView per tag, 12sp white text on a red fill and red
     * 2px stroke, padded 12dp horizontally and 8dp vertically.
     */
    public static void addOrderTags(FlowLayout flowLayout, List<String> orderTags, LayoutInflater layoutInflater, Context context) {

        int vPaddingPx = ViewUtil.dpToPx(8);
        int hPaddingPx = ViewUtil.dpToPx(12);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A FlowLayoutTagListener is stored as the FlowLayout's own tag so callers can read the
        // selection back later; it is stored before the null check, so even a null tag list leaves
        // a listener in place.
        FlowLayoutTagListener listener = new FlowLayoutTagListener(flowLayout,orderTags,context);
        flowLayout.setTag(listener);
        if(orderTags == null)
            return;
        for(String tag :orderTags){
            TextView tvTagsView = (TextView) layoutInflater.inflate(R.layout.template_textview, flowLayout, false);
            tvTagsView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            tvTagsView.setBackgroundResource(R.drawable.capsule);
            tvTagsView.setTextColor(ContextCompat.getColor(context, R.color.white));
            // The cast assumes the capsule background inflates as a GradientDrawable; its fill and
            // stroke are then recoloured per view.
            GradientDrawable drawable = (GradientDrawable) tvTagsView.getBackground();
            drawable.setColor(ContextCompat.getColor(context,R.color.th_red));
            drawable.setStroke(2,ContextCompat.getColor(context,R.color.th_red));
            tvTagsView.setLayoutParams(layoutParams);
            tvTagsView.setPadding(hPaddingPx,vPaddingPx,hPaddingPx,vPaddingPx);
            tvTagsView.setText(tag);
            // The tag text is also set as the view's tag, which is what
            // FlowLayoutTagListener.onClick reads to identify the tag.
            tvTagsView.setTag(tag);
            flowLayout.addView(tvTagsView);
        }
    }

    /**
     * Passes a null callback, so the four-argument overload supplies the default one that opens
     * the order detail screen.
     */
    private void alertAndMoveToOrderDetailScreen(final String tid, String title, String msg) {
        alertAndMoveToOrderDetailScreen(tid, title, msg, null);
    }

    /**
     * Maps the active menu and order type to a sync type id, returning -1 for any other menu, for
     * example VIEW_NOTIFICATIONS. Example: VIEW_ORDERS, not an allocation request, oty "prc" gives
     * 40; NEW_ORDER with oty "sle" gives 55. A null or unknown oty falls to the last branch of
     * each case. NEW_ORDER ignores isAllocationRequest. Switching on a null menu id throws
     * NullPointerException.
     */
    private int getSyncId(FragmentUtil.MENUS fragId, String oty) {
        int syncId = -1;
        switch (fragId) {
            case VIEW_ORDERS:
                // The allocation-request check comes first, so it wins over the order type.
                if (order.isAllocationRequest) {
                    syncId = 63;
                } else if ("sle".equals(oty)) {
                    syncId = 39;
                } else if ("prc".equals(oty)) {
                    syncId = 40;
                } else {
                    syncId = 32;
                }
                break;
            case NEW_ORDER:
                if ("sle".equals(oty)) {
                    syncId = 55;
                } else if ("prc".equals(oty)) {
                    syncId = 56;
                } else {
                    syncId = 14;
                }
                break;
            case VIEW_TRANSFERS:
                if (order.isAllocationRequest) {
                    syncId = 64;
                } else if ("sle".equals(oty)) {
                    syncId = 41;
                } else if ("prc".equals(oty)) {
                    syncId = 42;
                } else {
                    syncId = 36;
                }
                break;
        }
        return syncId;
    }

    /**
     * Asks HomeActivity to drop the new-order screens and show the order with serverTid, passing
     * the sync type for the current menu and whether that type counts as a transfer. Any
     * exception, such as the activity not being a HomeActivity or being null, is swallowed, so
     * nothing happens.
     */
    private void moveToOrderDetailScreen(String serverTid) {
        try {
            ((HomeActivity) getActivity()).removeNewOrderPathFragments(SharedPref.getStringValue("kid"), getSyncId(fragmentHandler.getActiveMenuId(),order.oty), serverTid, order.oty, isTransfer(getSyncId(fragmentHandler.getActiveMenuId(),order.oty)));
        } catch (Exception e) {
        }
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ReviewOrderFragment.
     */
    public static ReviewOrderFragment newInstance(Object order, String title) {
        // Only an ROrder argument is stored; any other object leaves the "order" key absent and
        // order stays null in onCreate.
        ReviewOrderFragment fragment = new ReviewOrderFragment();
        Bundle args = new Bundle();
        if (order instanceof ROrder)
            args.putParcelable("order", (ROrder) order);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the order's comments, or hides both comment views when order.ms is null; returns
     * whether anything was shown so the header card can be hidden when empty. An empty string
     * still counts as shown.
     */
    private boolean renderCommentInfo() {
        String comments = null;
        TextView txtCommentTitle = cardReviewHeader.findViewById(R.id.txt_str_comments);
        TextView txtComments = cardReviewHeader.findViewById(R.id.txt_comments);
        txtCommentTitle.setText(getString(R.string.comments));
        if ((comments = order.ms) != null) {
            txtComments.setText(comments);
            return true;
        } else {
            ViewUtil.setViewVisibilityGone(txtCommentTitle);
            ViewUtil.setViewVisibilityGone(txtComments);
        }
        return false;

    }

    /**
     * Renders the related entity block and the payment block, returning true when either is shown.
     * The entity title reads customer or vendor from relatedKiosk.isCustomer. The payment option
     * row is shown only when a payment value exists, so a payment option without a payment stays
     * hidden.
     */
    private boolean renderCustOrVendInfo() {
        boolean isEntityRelation = false;
        TextView txtCOVTitle = cardReviewHeader.findViewById(R.id.txt_str_cust_or_vend);
        TextView txtCOV = cardReviewHeader.findViewById(R.id.txt_cust_or_vend);
        TextView txtCOVAddress = cardReviewHeader.findViewById(R.id.txt_cust_or_vend_address);
        View covLine = cardReviewHeader.findViewById(R.id.view_line_cust_or_vend);
        TextView txtTitlePayment = cardReviewHeader.findViewById(R.id.txt_str_payment);
        TextView txtPayment = cardReviewHeader.findViewById(R.id.txt_payment);
        TextView txtTitlePaymentOption = cardReviewHeader.findViewById(R.id.txt_str_payment_option);
        TextView txtPaymentOption = cardReviewHeader.findViewById(R.id.txt_payment_option);
        if (order.relatedKiosk != null) {
            isEntityRelation = true;
            if (order.relatedKiosk.isCustomer)
                txtCOVTitle.setText(context.getString(R.string.customer, ""));
            else
                txtCOVTitle.setText(context.getString(R.string.vendor, ""));
            ViewUtil.setTextView(txtCOV, order.relatedKiosk.relatedKioskName);
            ViewUtil.setTextView(txtCOVAddress, order.relatedKiosk.relatedKioskAddress);
        } else {
            ViewUtil.setViewVisibilityGone(txtCOVTitle);
            ViewUtil.setViewVisibilityGone(txtCOV);
            ViewUtil.setViewVisibilityGone(txtCOVAddress);
            ViewUtil.setViewVisibilityGone(covLine);
        }
        String pymt;
        if ((pymt = order.pymt) != null) {
            txtPayment.setText(pymt);
            ViewUtil.setViewVisible(txtPayment);
            ViewUtil.setViewVisible(txtTitlePayment);
            String popt;
            if ((popt = order.popt) != null) {
                txtPaymentOption.setText(popt);
                ViewUtil.setViewVisible(txtPaymentOption);
                ViewUtil.setViewVisible(txtTitlePaymentOption);
            } else {
                ViewUtil.setViewVisibilityGone(txtPaymentOption);
                ViewUtil.setViewVisibilityGone(txtTitlePaymentOption);
            }
            isEntityRelation = true;
        } else {
            ViewUtil.setViewVisibilityGone(txtPayment);
            ViewUtil.setViewVisibilityGone(txtTitlePayment);
            ViewUtil.setViewVisibilityGone(txtPaymentOption);
            ViewUtil.setViewVisibilityGone(txtTitlePaymentOption);
        }
        return isEntityRelation;
    }

    /**
     * Renders a material that has batches: the material name, ordered quantity, allocated quantity
     * and status, then one nested row per batch. Callers pass only materials whose bt list is
     * non-null.
     */
    private void renderOrderAllocationBatchView(LinearLayout llItems, ROrder.RMaterial mt) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_allocation_row, llItems, false);
        LinearLayout llBatch = view.findViewById(R.id.ll_batch);
        TextView txtMaterialname = view.findViewById(R.id.txt_material_name);
        txtMaterialname.setText(mt.n);
        TextView txtQuantity = view.findViewById(R.id.txt_quantity);
        ViewUtil.setTextView(txtQuantity, mt.q);
        TextView tvLabelAllocated = view.findViewById(R.id.txt_str_allocated);
        TextView txtAllocated = view.findViewById(R.id.txt_allocated);
        ViewUtil.setTextView(tvLabelAllocated, getString(R.string.allocated, ""));
        ViewUtil.setTextView(txtAllocated, mt.alq);
        TextView txtStatus = view.findViewById(R.id.txt_status);
        ViewUtil.setTextView(txtStatus, mt.mst);
        // Only batches with a non-null, non-zero allocated quantity are listed; batches allocated
        // 5.0, 0.0 and null give one row.
        for (ROrder.RBatch bt : mt.bt) {
            if ( bt.alq != null && bt.alq != 0.0 ) {
                addBatchView(llBatch, bt);
            }
        }
        llItems.addView(view);
    }

    /**
     * Render a material row (name, quantity, recommended and allocated count, status)
     *
     * @param llItems container to render the view
     */
    private void renderOrderAllocationView(LinearLayout llItems, ROrder.RMaterial mt) {
        // Renders a material without batches. The recommended quantity is shown only when roq is
        // non-null and not -1; for roq -1.0 Double.compare returns 0 and all recommendation views
        // are hidden. The recommendation reason is shown only when non-empty and different from
        // the str_reason placeholder text.
        View view = layoutInflater.inflate(R.layout.layout_review_order_materials, llItems, false);

        // Return if the row could not be inflated
        if (view == null) {
            return;
        }


        TextView txtMaterialName = view.findViewById(R.id.txt_material_name);
        txtMaterialName.setText(mt.n);
        TextView txtCount = view.findViewById(R.id.txt_count);
        ViewUtil.setTextView(txtCount, mt.q);

        TextView tvLabelRecommended = view.findViewById(R.id.txt_recommended);
        tvLabelRecommended.setText(getString(R.string.recommended));
        TextView txtRecommendCount = view.findViewById(R.id.txt_recommend_count);
        TextView txtRecommendReason = view.findViewById(R.id.txt_recommend_rsn);
        TextView tvModificationReason = view.findViewById(R.id.txt_order_modification_rsn);
        Double roq = mt.roq;

        if (roq != null) {
            if (Double.compare(mt.roq, -1) != 0) {
                if (!AppUtils.isEmpty(mt.rsn) && !mt.rsn.equals(getString(R.string.str_reason))) {
                    txtRecommendReason.setText(mt.rsn);
                    ViewUtil.setViewVisible(txtRecommendReason);
                } else {
                    ViewUtil.setViewVisibilityGone(txtRecommendReason);
                }
                ViewUtil.setTextView(txtRecommendCount, roq);
                tvLabelRecommended.setVisibility(View.VISIBLE);
                txtRecommendCount.setVisibility(View.VISIBLE);
            } else {
                tvLabelRecommended.setVisibility(View.GONE);
                txtRecommendReason.setVisibility(View.GONE);
                txtRecommendCount.setVisibility(View.GONE);
            }
        } else {
            tvLabelRecommended.setVisibility(View.GONE);
            txtRecommendReason.setVisibility(View.GONE);
            txtRecommendCount.setVisibility(View.GONE);
        }

        // The reason for editing the ordered quantity appears only when rsneoq is set.
        if (mt.rsneoq != null) {
            tvModificationReason.setVisibility(View.VISIBLE);
            tvModificationReason.setText(mt.rsneoq);
        } else
            tvModificationReason.setVisibility(View.GONE);

        TextView txtLabelAllocated = view.findViewById(R.id.txt_str_allocated);
        TextView txtAllocated = view.findViewById(R.id.txt_allocated);
        TextView txtStatus = view.findViewById(R.id.txt_status);
        Double alq = mt.alq;
        // The allocated quantity and status are hidden together when alq is null; when alq is set
        // but mst is null, the status view keeps its layout visibility.
        if (alq != null) {
            ViewUtil.setTextView(txtAllocated, alq);
            ViewUtil.setTextView(txtStatus, mt.mst);
            txtAllocated.setVisibility(View.VISIBLE);
            txtLabelAllocated.setVisibility(View.VISIBLE);
            if ((mt.mst) != null)
                txtStatus.setVisibility(View.VISIBLE);
        } else {
            txtAllocated.setVisibility(View.GONE);
            txtStatus.setVisibility(View.GONE);
            txtLabelAllocated.setVisibility(View.GONE);
        }
        llItems.addView(view);
    }

    /**
     * Render materials into LLItems Linearlayout
     * @param rootView parent view to bind the linearlayout
     */
    private void renderOrderMaterialView(View rootView) {
        // Hides the items header and card when there are no materials, otherwise shows a plural
        // item count, e.g. three materials give the "items" plural for 3.
        TextView textItemCount = rootView.findViewById(R.id.txt_items_count);
        TextView txtItems = rootView.findViewById(R.id.txt_items);
        CardView cardItem = rootView.findViewById(R.id.card_order_items);
        LinearLayout llMaterials = rootView.findViewById(R.id.ll_order_items);
        if (materials == null || materials.isEmpty()) {
            ViewUtil.setViewVisibilityGone(txtItems, textItemCount, cardItem);
        } else {
            txtItems.setText(getString(R.string.items));
            textItemCount.setText(context.getResources().getQuantityString(R.plurals.items, materials.size(), materials.size()));
            if (materials.size() == 0)
                txtItems.setVisibility(View.GONE);
        }
        if (materials != null) {
            // A material with a batch list takes the batch row layout; one without takes the plain
            // row with recommended and allocated values.
            for (ROrder.RMaterial mt : materials) {
                if (mt.bt == null)
                    renderOrderAllocationView(llMaterials, mt);
                else
                    renderOrderAllocationBatchView(llMaterials, mt);
            }
        }
        // Transfer status here comes from the active menu, not from the sync type.
        boolean isTransfer = fragmentHandler.getActiveMenuId() == FragmentUtil.MENUS.VIEW_TRANSFERS;
        // The stored order must be loaded before renderReviewHeader, because renderRbdRidInfo
        // reads fetchedOrder to show removed values. This line needs order to be non-null.
        fetchedOrder = new OrderService().getOrder(order.tid, SharedPref.getStringValue("kid"), "sle".equals(order.oty), isTransfer);
        renderReviewHeader();

    }

    /**
     * Renders reference id, required-by date, estimated arrival date and tags, returning true if
     * any is shown. For each field, null means it is not part of the edit and its views are
     * hidden, while an empty string means it was cleared and the stored value from fetchedOrder is
     * shown through the "removed" string. Example: rbd "" with a stored rbd shows removed
     * formatted with TimeUtil.getDate of the stored date.
     */
    private boolean renderRbdRidInfo() {
        if (order == null)
            return false;
        boolean isRbdRid = false;
        TextView txtTitleRID = cardReviewHeader.findViewById(R.id.txt_str_reference_id);
        TextView txtRid = cardReviewHeader.findViewById(R.id.txt_reference_id);
        // The label picks the sales or purchase wording from oty, but a value is shown only for
        // "sle" and "prc"; any other type hides both views below.
        boolean flag = "sle".equals(order.oty);
        if (flag) {
            txtTitleRID.setText(getString(R.string.sales_ref_id, ""));
        } else {
            txtTitleRID.setText(getString(R.string.purchase_ref_id, ""));
        }

        TextView txtTitleRbd = cardReviewHeader.findViewById(R.id.txt_str_required_by_date);
        TextView txtRbd = cardReviewHeader.findViewById(R.id.txt_required_by_date);
        txtTitleRbd.setText(getString(R.string.required_by_date, ""));

        TextView txtTitleEAD = cardReviewHeader.findViewById(R.id.txt_str_estimated_arrival_date);
        TextView txtEAD = cardReviewHeader.findViewById(R.id.txt_estimated_arrival_date);
        txtTitleEAD.setText(getString(R.string.estimated_date_of_arrival, ""));

        TextView tvTagsTitle = cardReviewHeader.findViewById(R.id.txt_str_order_tags);
        TextView tvOrderTagsRemoved = cardReviewHeader.findViewById(R.id.txt_order_tags_removed);
        FlowLayout flOrderTags = cardReviewHeader.findViewById(R.id.fl_order_tags);
        tvTagsTitle.setText(context.getString(R.string.order_tags));

        List<String> orderTags = new ArrayList<>();
        String tg;
        if ((tg = order.tg) != null) {
            isRbdRid = true;
            // A non-empty tag string is split by AppUtils.stringSplit into capsules; an empty one
            // hides the capsules and shows the removed tags instead.
            if(tg.length()!= 0) {
                orderTags.addAll(Arrays.asList(AppUtils.stringSplit(order.tg)));
                addOrderTags(flOrderTags,orderTags,layoutInflater,context);
            } else {
                ViewUtil.setViewVisibilityGone(flOrderTags);
                ViewUtil.setViewVisible(tvOrderTagsRemoved);
                if(fetchedOrder != null)
                    tvOrderTagsRemoved.setText(getString(R.string.removed,fetchedOrder.tags));
            }
        } else {
            ViewUtil.setViewVisibilityGone(tvTagsTitle);
            ViewUtil.setViewVisibilityGone(flOrderTags);
            ViewUtil.setViewVisibilityGone(tvOrderTagsRemoved);
        }

        String sales_ref_id;
        if ("sle".equals(order.oty) && (sales_ref_id = order.sales_ref_id) != null) {
            isRbdRid = true;
            txtRid.setText(sales_ref_id);
            if(order.sales_ref_id.length() == 0) {
                if(fetchedOrder != null)
                    txtRid.setText(getString(R.string.removed,fetchedOrder.salesRefId));
            }
        } else if ("prc".equals(order.oty) && (sales_ref_id = order.purchase_ref_id) != null) {
            isRbdRid = true;
            txtRid.setText(sales_ref_id);
            if(order.purchase_ref_id.length() == 0) {
                if(fetchedOrder != null)
                    txtRid.setText(getString(R.string.removed,fetchedOrder.purchaseRefId));
            }
        } else {
            ViewUtil.setViewVisibilityGone(txtRid);
            ViewUtil.setViewVisibilityGone(txtTitleRID);
        }

        String sales_rbd;
        if ((sales_rbd = order.rbd) != null) {
            isRbdRid = true;
            txtRbd.setText(sales_rbd);
            if(order.rbd.length() == 0) {
                if(fetchedOrder != null)
                    txtRbd.setText(getString(R.string.removed, TimeUtil.getDate(fetchedOrder.rbd)));
            }
        } else {
            ViewUtil.setViewVisibilityGone(txtRbd);
            ViewUtil.setViewVisibilityGone(txtTitleRbd);
        }
        String eta;
        if ((eta = order.eta) != null) {
            isRbdRid = true;
            txtEAD.setText(eta);
            if(order.eta.length() == 0) {
                if(fetchedOrder != null)
                    txtEAD.setText(getString(R.string.removed,TimeUtil.getDate(fetchedOrder.eta)));
            }
        } else {
            ViewUtil.setViewVisibilityGone(txtEAD);
            ViewUtil.setViewVisibilityGone(txtTitleEAD);
        }
        return isRbdRid;

    }

    /**
     * Each render call is placed before the || so short-circuiting never skips it; swapping the
     * operands would leave sections unrendered and unhidden. The card is hidden only when no
     * section had content.
     */
    private void renderReviewHeader() {
        boolean isCustOrVend = renderCustOrVendInfo();
        boolean isOrder = renderRbdRidInfo() || isCustOrVend;
        isOrder = renderCommentInfo() || isOrder;
        if (!isOrder)
            ViewUtil.setViewVisibilityGone(cardReviewHeader);
    }

    /**
     * Saves the transaction locally to be synced to the server
     */
    private void saveSync() {
        // The sync type is taken from the active menu; for VIEW_NOTIFICATIONS this gives -1, and
        // doInBackground reads the type from the navigation map instead.
        final int syncId = getSyncId(fragmentHandler.getActiveMenuId(),order.oty);
        // Allocation requests are refused offline with a toast and nothing is saved.
        if (order.isAllocationRequest && !AppUtils.isNetworkAvailable(context)) {
            ShowToast.setTextLong(context.getString(R.string.operation_requires_network));
            return;
        }


        // For sync type 55 with the ords.atallc setting on, the order asks whether creation is
        // allowed for lkid; if not, an information dialog offers to open that entity's drafts and
        // the save stops.
        if (syncId == 55 && fragmentHandler.getConfiguration() != null && fragmentHandler.getConfiguration().ords != null && fragmentHandler.getConfiguration().ords.atallc) {
            Pair<Boolean, String> responsePair = order.canAllowSalesOrderCreation(context,order.lkid);
            if(!responsePair.first){
                AlertDialogUtils.getAlertDialog(context, context.getString(R.string.information), responsePair.second, context.getString(R.string.view_drafts), context.getString(R.string.ok), false, new AlertDialogUtils.AlertMagnatic() {
                    @Override
                    public void NegativeMethod(android.content.DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }

                    @Override
                    public void PositiveMethod(android.content.DialogInterface dialogInterface, int i) {
                        try {
                            ((HomeActivity) getActivity()).showDraftsFragment(order.lkid);
                        } catch (Exception e) {
                        }
                    }
                });
                return;
            }
        }

        // Types 55 and 56 log a submit event; 55 reports the order's lkid, 56 its kid.
        if(syncId == 55 || syncId == 56)
            FirebaseUtil.logNewOrderSubmitEvent((syncId == 55 ? order.lkid : order.kid), syncId);

        // onPreExecute runs on the main thread, saveSyncData runs in the background, and
        // onPostExecute runs back on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            public void onPreExecute() {
                // The progress dialog appears only when online, since offline the result is shown
                // in onPostExecute instead of through an event.
                if (AppUtils.isNetworkAvailable(context)) {
                    if (progressDialog == null) {
                        progressDialog = new CustomProgressDialog(context);
                        progressDialog.setCancelable(false);
                    }
                    progressDialog.setMessage(getString(R.string.submitting_order, TimeUtil.getTodayDate()));
                    progressDialog.show();
                }
                // Location fields are copied from SharedPref when location is used; otherwise only
                // the stored geo error code is sent. sntm records the send time in epoch
                // milliseconds.
                if (GeoLocationService.useLocation(getContext())) {
                    order.lat = SharedPref.getStringValue("lat");
                    order.lng = SharedPref.getStringValue("lng");
                    order.gacc = SharedPref.getStringValue("accuracy");
                } else {
                    order.gerr = String.valueOf(SharedPref.getIntValue("geo_error"));
                }
                order.sntm= String.valueOf(Calendar.getInstance().getTimeInMillis());
            }

            @Override
            public String doInBackground(Void... params) {
                String tid = null;
                try {
                    // When opened from notifications, the sync type is taken from the navigation map
                    if (fragmentHandler.getActiveMenuId() == FragmentUtil.MENUS.VIEW_NOTIFICATIONS) {
                        // Integer.valueOf throws NumberFormatException for a missing or
                        // non-numeric "ty", which the catch below logs, leaving tid null.
                        tid = saveSyncData(Integer.valueOf(fragmentHandler.<String>getValueFromMap("ty")));
                    } else {
                        tid = saveSyncData(getSyncId(fragmentHandler.getActiveMenuId(),order.oty));
                    }
                    // The local or new order id is written back into order.tid so later alerts can
                    // navigate to it.
                    if (order != null && tid != null)
                        order.tid = tid;
                } catch (NumberFormatException e) {
                    LogUtils.logR('i', "saveSync", "doInBackground NumberFormatException, uid: ' uid: " + SharedPref.getStringValue("uid"), null, context);
                }
                return tid;
            }

            @Override
            public void onPostExecute(String tid) {
                // Offline submissions outside notifications get an alert saying the order was
                // queued; online ones wait for an event instead.
                if (!NetworkUtil.isNetworkAvailable(context) && !(fragmentHandler.getActiveMenuId() == FragmentUtil.MENUS.VIEW_NOTIFICATIONS)) {
                    alertAndMoveToOrderDetailScreen(tid,getString(R.string.information), getString(R.string.network_not_available_added_to_sync));
                }
            }
        }.execute();
    }

    @Override
    public Bundle getScreenInfoBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("item_category","Screen");
        bundle.putString("Screen_Name",getScreenName());
        return bundle;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (order != null) {
            if (order.tid != null) {
                mTitle =getString(R.string.review_order, " - " + order.tid);
            }
            setActionBarTitle(mTitle, SharedPref.getStringValue("kid_name"));

        }
        setBackButtonStatus(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OperationFragment.OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new ListenerNotFoundException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == llSend) {
            if(fragmentHandler.getConfiguration().gcds != null && fragmentHandler.getConfiguration().gcds.equals("s")) {
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context);
                    progressDialog.setCancelable(false);
                }
                progressDialog.setMessage(getString(R.string.fetching_location));
                progressDialog.show();
                GeoLocationService.triggerLocationUpdate(context, true, true, false);
                countDownTimer = new CountDownTimerUtil(AppConstants.LOCATION_WAIT_DURATION_STRICT, 1000);
                countDownTimer.start();
            } else {
                GeoLocationService.triggerLocationUpdate(getContext(), false, false, false);
                saveSync();
            }
            ButtonUtils.disableSave(context, llSend);
        } else if (v == imgMoreActions) {
            ViewUtil.setViewVisibilityGone(llButtomButtonPanel);
            ViewUtil.setViewVisible(llDetailMoreMenuItems);
        } else if (v == llMoreCancel) {
            getActivity().onBackPressed();
        } else if (v == llMoreMoreAction) {
            ViewUtil.setViewVisibilityGone(llDetailMoreMenuItems);
            ViewUtil.setViewVisible(llButtomButtonPanel);
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            order = bundle.getParcelable("order");
            mTitle = bundle.getString("title");
            if (order != null)
                materials = order.mt;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layoutInflater = LayoutInflater.from(getContext());
        fragmentHandler = FragmentHandler.initialize();
        fragmentHandler.setPrevFragId(fragmentHandler.getActiveFragId());
        fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_REVIEW_ORDER);
        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_INVALID);
        return inflater.inflate(R.layout.fragment_review_order, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemsSelected(boolean[] selectedFilter) {

    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
        ViewUtil.dismissProgressDialog(progressDialog);
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OrderMsg orderMsg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (orderMsg.isSuccess()) {
            if (40 == orderMsg.getSyncType() || 39 == orderMsg.getSyncType() ||
                    63 == orderMsg.getSyncType() || 32 == orderMsg.getSyncType() ||
                    41 == orderMsg.getSyncType() || 64 == orderMsg.getSyncType() || 42 == orderMsg.getSyncType()||
                    36 == orderMsg.getSyncType()) {
                ShowToast.setTextLong(getString(R.string.order_updated, orderMsg.getTid()));
            } else
                ShowToast.setTextLong(getString(R.string.order_created, orderMsg.getTid()));

        }else {
            ShowToast.setTextLong(orderMsg.getMessage());
        }
        SharedPref.setBooleanValue("submitted_online", false);

        // Exceptions from the navigation call are swallowed, so a missing or different activity
        // leaves the screen in place.
        try {
            if (fragmentHandler.getActiveMenuId() == FragmentUtil.MENUS.VIEW_NOTIFICATIONS) {
                ((HomeActivity) getActivity()).removeOrderPathFragments(orderMsg.getKid(), orderMsg.getSyncType());
            } else {
                ((HomeActivity) getActivity()).removeNewOrderPathFragments(orderMsg.getKid(), orderMsg.getSyncType(), orderMsg.getTid(), orderMsg.isSle() ? "sle" : "prc", orderMsg.isTransfer());
            }
        }catch (Exception e) {
        }
        EventBus.getDefault().removeStickyEvent(orderMsg);
    }

    public String getScreenName() {
        return "Order review screen";
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HTTPEventResponse event) {
        SharedPref.setBooleanValue("submitted_online", false);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (!event.isSuccess && !AppUtils.isEmpty(event.msg)) {
            alertAndMoveToOrderDetailScreen(order.tid, getString(R.string.warning), event.msg);
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Only types 41, 42 and 64 count as transfers here; 36, which getSyncId also returns for
     * VIEW_TRANSFERS, does not.
     */
    private boolean isTransfer(int syncId) {
        return 42 == syncId || 41 == syncId || 64 == syncId;
    }

    /**
     * Binds the views and renders the order once the fragment view is created.
     *
     * @param savedInstanceState Fragment's previous state
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        context = getContext();


        cardReviewHeader = view.findViewById(R.id.card_review_header_vendor);
        llSend = view.findViewById(R.id.ll_send);
        llDetailMoreMenuItems = view.findViewById(R.id.ll_detail_more_menu_items);
        llMoreCancel = llDetailMoreMenuItems.findViewById(R.id.ll_more_cancel);
        llMoreMoreAction = llDetailMoreMenuItems.findViewById(R.id.ll_more_more_action);
        llButtomButtonPanel = view.findViewById(R.id.ll_export);
        imgMoreActions = view.findViewById(R.id.img_more_actions);

        llSend.setOnClickListener(this);
        llDetailMoreMenuItems.setOnClickListener(this);
        llMoreCancel.setOnClickListener(this);
        llMoreMoreAction.setOnClickListener(this);
        // The more-actions icon may be absent from the layout, so its listener is set only when
        // found.
        if (imgMoreActions != null)
            imgMoreActions.setOnClickListener(this);
        // Initialize the view
        if (fragmentHandler.getActiveMenuId() == FragmentUtil.MENUS.VIEW_ORDERS || fragmentHandler.getActiveMenuId() == FragmentUtil.MENUS.NEW_ORDER || fragmentHandler.getActiveMenuId() == FragmentUtil.MENUS.VIEW_NOTIFICATIONS || fragmentHandler.getActiveMenuId() == FragmentUtil.MENUS.VIEW_TRANSFERS) {
            renderOrderMaterialView(view);
        }
        FirebaseUtil.setScreen(getActivity(),getScreenName(),getScreenInfoBundle());
    }


    /**
     * Save the order to the local database and trigger a sync to the server
     */
    public String saveSyncData(int type) {
        // Marks an online submission so later event handlers can reset the flag.
        if (NetworkUtil.isNetworkAvailable(context))
            SharedPref.setBooleanValue("submitted_online", true);
        StringBuilder id = new StringBuilder();
        Sync sync = new Sync();
        //Populate the UID
        id.append(SharedPref.getStringValue("uid"));
        id.append("#");
        //populate the kiosk id
        id.append(SharedPref.getStringValue("kid"));

        id.append("#");
        id.append(SharedPref.getStringValue("lkid"));

        //populate the sync type
        id.append("#");
        id.append(type);
        String oid;

        // A new order takes its id from OrderService.getNewOrderId for the current kiosk; an
        // existing order uses its tid.
        if (order.tid == null) {
            id.append("#");
            id.append(OrderService.getNewOrderId(SharedPref.getStringValue("kid")));
            ArrayMap<String, String> dataMap = new ArrayMap<>(1);
            dataMap.put("oid", OrderService.getNewOrderId(SharedPref.getStringValue("kid")));
            sync.setBlob(MapUtil.mapToString(dataMap));
        } else {
            id.append("#");
            id.append(order.tid);
            ArrayMap<String, String> dataMap = new ArrayMap<>(1);
            dataMap.put("oid", order.tid);
            sync.setBlob(MapUtil.mapToString(dataMap));
        }
        sync.setId(id.toString());
        sync.setHeader(2);
        sync.setMethod(type);
        // The builder is reused for the url, so from here id holds "type=" plus the type, which is
        // also passed to TriggerRefresh below.
        id.setLength(0);
        id.append("type=");
        id.append(String.valueOf(type));
        sync.setUrl(id.toString());

        // Fields the order left null inherit the stored values, so untouched fields are sent
        // unchanged.
        if(fetchedOrder != null) {
            if (!AppUtils.isEmpty(fetchedOrder.salesRefId) && order.sales_ref_id == null)
                order.sales_ref_id = fetchedOrder.salesRefId;
            if (!AppUtils.isEmpty(fetchedOrder.purchaseRefId) && order.purchase_ref_id== null)
                order.purchase_ref_id = fetchedOrder.purchaseRefId;
            if (!AppUtils.isEmpty(fetchedOrder.transferRefId) && order.transfer_ref_id == null)
                order.transfer_ref_id = fetchedOrder.transferRefId;
            if (!AppUtils.isEmpty(fetchedOrder.eta) && order.eta == null)
                order.eta = fetchedOrder.eta;
            if (!AppUtils.isEmpty(fetchedOrder.tags) && order.tg == null)
                order.tg = fetchedOrder.tags;
            if (!AppUtils.isEmpty(fetchedOrder.rbd) && order.rbd == null)
                order.rbd = fetchedOrder.rbd;
        }
        // Fields cleared to an empty string are sent as null after the merge above; tg is not
        // treated this way and stays an empty string.
        if(order.sales_ref_id != null && order.sales_ref_id.length() == 0)
            order.sales_ref_id = null;
        if(order.purchase_ref_id != null && order.purchase_ref_id.length() == 0)
            order.purchase_ref_id = null;
        if(order.transfer_ref_id != null && order.transfer_ref_id.length() == 0)
            order.transfer_ref_id = null;
        if(order.eta != null && order.eta.length() == 0)
            order.eta = null;
        if(order.rbd != null && order.rbd.length() == 0)
            order.rbd = null;
        // relatedKiosk is only for display, so it is dropped before serialisation.
        order.relatedKiosk = null;
        reqOrder = order;
        // Because reqOrder is the same object as order, the server date formats replace order.rbd
        // and order.eta too.
        if(!AppUtils.isEmpty(order.rbd))
            reqOrder.rbd = TimeUtil.getDateAsServerFormat(order.rbd);
        if(!AppUtils.isEmpty(order.eta))
            reqOrder.eta = TimeUtil.getDateAsServerFormat(order.eta);
        sync.setPayload(new Gson().toJson(reqOrder));

        sync.setTimestamp(System.currentTimeMillis());
        sync.setKiosk_id(SharedPref.getStringValue("kid"));
        sync.setTimestamp(System.currentTimeMillis());

        // After saving, an existing order is committed locally by id; for a new order any saved
        // notification info for the kiosk is deleted first.
        new SyncService().saveSyncData(sync);
        if(order.tid != null){
            SyncService.locallyCommitExistingOrder(SharedPref.getStringValue("kid"),
                    order.tid);
        }
        else {
            SyncService.deleteSavedOrderEntityNotificationInfo(SharedPref.getStringValue("kid"), null);
        }
        if (order.tid == null)
            oid = OrderService.getNewOrderId(SharedPref.getStringValue("kid"));
        else
            oid = order.tid;
        // A new order is committed with its new id, kid, lkid and material count; an existing one
        // only by tid.
        if (order.tid == null) {
            if ("sle".equalsIgnoreCase(order.oty)) {
                new OrderService().locallyCommitOrder(SharedPref.getStringValue("kid"),
                        OrderService.getNewOrderId(SharedPref.getStringValue("kid")),
                        order.kid, order.lkid, order.mt.size());
            } else {
                new OrderService().locallyCommitOrder(SharedPref.getStringValue("kid"),
                        OrderService.getNewOrderId(SharedPref.getStringValue("kid")),
                        order.kid, order.lkid, order.mt.size());
            }
        } else {
            new OrderService().locallyCommitOrder(order.tid);
        }
        SyncUtils.TriggerRefresh(2, type, id.toString());
        return oid;
    }

    /**
     * Tracks which tag capsules in a FlowLayout are selected, using a set of tag strings, and
     * recolours the capsules to match.
     */
    public static class FlowLayoutTagListener implements  View.OnClickListener {

        public FlowLayout flowLayout;
        public List<String> tagList;
        public HashSet<String> selectedSet = new HashSet<>();
        public Context context;

        public FlowLayoutTagListener(FlowLayout flowLayout, List<String> tagList, Context context) {
            this.flowLayout = flowLayout;
            this.tagList = tagList;
            this.context = context;
        }

        /**
         * Joins the selected tags with commas; the set does not keep order, so the output order is
         * not fixed.
         */
        public String getSelectedTags() {
            StringBuilder list = new StringBuilder();
            for (String string:selectedSet) {
                if (list.length() > 0)
                    list.append(",");
                list.append(string);
            }
            return list.toString();
        }

        @Override
        public void onClick(View v) {
            TextView tvSelectedView = (TextView) v;
            String matTag = (String)(v.getTag());
            if(matTag == null)
                return;
            if(selectedSet.contains(matTag)) {
                // Unselect it
                selectedSet.remove(matTag);
                GradientDrawable drawable = (GradientDrawable) tvSelectedView.getBackground();
                tvSelectedView.setTextColor(ContextCompat.getColor(context,R.color.th_grey));
                drawable.setColor(ContextCompat.getColor(context, R.color.white));
                drawable.setStroke(2, ContextCompat.getColor(context, R.color.th_grey));
            } else {
                selectedSet.add(matTag);
                // Select it
                tvSelectedView.setTextColor(ContextCompat.getColor(context,R.color.white));
                GradientDrawable drawable = (GradientDrawable) tvSelectedView.getBackground();
                drawable.setColor(ContextCompat.getColor(context, R.color.th_red));
                drawable.setStroke(2, ContextCompat.getColor(context, R.color.th_red));
            }
        }

        /**
         * Adds the given tags to the selection and colours each child whose text matches; children
         * not in the set keep their current colours.
         */
        public void setSelectedTags(String[] selectTagList) {
            for(String tag:selectTagList) {
                selectedSet.add(tag);
            }

            for(int i=0;i<flowLayout.getChildCount();i++) {
                TextView tv = (TextView) flowLayout.getChildAt(i);
                if(tv != null) {
                    String item = String.valueOf(tv.getText());
                    if (selectedSet.contains(item)) {
                        tv.setTextColor(ContextCompat.getColor(context,R.color.white));
                        GradientDrawable drawable = (GradientDrawable) tv.getBackground();
                        drawable.setColor(ContextCompat.getColor(context, R.color.th_red));
                        drawable.setStroke(2, ContextCompat.getColor(context, R.color.th_red));
                    }
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Message event) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        String message;

        switch (event.getType()) {
            case 14:
            case 55:
            case 56:
                message = (AppUtils.isEmpty(event.getMessage()) ? getContext().getString(R.string.system_error_server_resubmit) : event.getMessage());
                alertAndMoveToOrderDetailScreen(order.tid, getString(R.string.warning), message, new AlertDialogUtils.SingleCallback() {
                    @Override
                    public void PositiveMethod(DialogInterface dialogInterface, int i) {
                        SharedPref.setBooleanValue("submitted_online", false);
                        getActivity().onBackPressed();
                    }
                });
                break;
            case 27:
                // For type 27 the save runs once, for the send that is waiting for location.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                    saveSync();
                }
                break;

            case 32:
            case 36:
                message = (AppUtils.isEmpty(event.getMessage()) ? getContext().getString(R.string
                        .system_error_server_resubmit) : event.getMessage());
                alertAndMoveToOrderDetailScreen(order.tid, getString(R.string.warning), message, new AlertDialogUtils.SingleCallback() {
                    @Override
                    public void PositiveMethod(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        SharedPref.setBooleanValue("submitted_online", false);
                        getActivity().onBackPressed();
                    }
                });
                break;
            case 111:
                saveSync();
                break;
            case 10000:
                message = AppUtils.isEmpty(event.getMessage()) ? getContext().getString(R.string.system_error_server_resubmit) : event.getMessage();
                alertAndMoveToOrderDetailScreen(order.tid, getString(R.string.warning), message);
                break;

        }

        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Shows a dialog unless HomeActivity already shows one, so alerts do not stack. The default
     * callback opens the detail screen for order.tid, not for the tid argument. With neither tid
     * nor order.tid there is nowhere to go, so a plain dialog with only a positive button is
     * shown, titled with the warning string whatever title was passed.
     */
    private void alertAndMoveToOrderDetailScreen(final String tid, String title, String msg,AlertDialogUtils.SingleCallback callback) {
        AlertDialogUtils.SingleCallback actionCallback = callback == null?new AlertDialogUtils.SingleCallback() {
            @Override
            public void PositiveMethod(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if(order != null && order.tid != null) {
                    moveToOrderDetailScreen(order.tid);
                }
            }
        }:callback;

        if(((HomeActivity) getActivity()).isMessageDialogShowing())
            return;

        if(tid != null || (order != null && order.tid != null)) {
            AlertDialogUtils.getAlertDialog(context, title, msg, getString(R.string.ok), false, actionCallback);
        } else{
            AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(context,getString(R.string.warning),msg);
        }
    }
}
