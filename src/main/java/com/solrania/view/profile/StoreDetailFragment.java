/*
 * Shows one store (kiosk) record, either the entity itself or a customer or vendor related to it,
 * and lets the user edit, submit, clear, add users to it and attach photos. onViewCreated loads
 * the record through ProfileService on a background task, and renderView then draws it, preferring
 * pending local edits parsed from the record's blob over the saved fields. renderView must run
 * enableEditProfile, drawData, initializeMoreMenuItems and initializeBottomButtons in that order,
 * because later steps read hideEditProfile and the menu rows set up by earlier ones. Navigation
 * works by filling the shared FragmentHandler and then calling mListener.onFragmentInteraction().
 * Outcomes of submissions, photo uploads and like counts arrive as sticky EventBus events, which
 * are received only between onResume and onPause.
 */
package com.solrania.view.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.listener.RestCallListener;
import com.solrania.model.dao.Media;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.Message;
import com.solrania.model.event.Response;
import com.solrania.model.request.UpdateKioskOrUser;
import com.solrania.model.view.KioskContext;
import com.solrania.model.view.StoreDetail;
import com.solrania.model.view.User;
import com.solrania.plus.R;
import com.solrania.service.InventoryService;
import com.solrania.service.ProfileService;
import com.solrania.service.SyncService;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppConstants;
import com.solrania.util.AppUtils;
import com.solrania.util.ButtonUtils;
import com.solrania.util.CameraUtil;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.ImageUtils;
import com.solrania.util.KioskContextHelper;
import com.solrania.util.LikeUtil;
import com.solrania.util.LogUtils;
import com.solrania.util.MapUtil;
import com.solrania.util.NetworkUtil;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.StringUtils;
import com.solrania.util.TimeUtil;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.EntitiesFragment;
import com.solrania.view.HomeActivity;
import com.nex3z.flowlayout.FlowLayout;
import com.squareup.picasso.Callback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View.OnClickListener is implemented with an empty body; every real click goes through
 * ActionListener, which dispatches on the ACTION tag stored on each view. ScreenInfoProvider
 * supplies the name and bundle passed to FirebaseUtil.setScreen in onResume.
 */
public class StoreDetailFragment extends BaseFragment implements View.OnClickListener, RestCallListener, ScreenInfoProvider {
    public static final String TAG = "StoreDetailFrag";
    public ImageView imgStoreUpload;
    public LinearLayout thumbnailsContainer;
    public HorizontalScrollView hsvImageGallery;
    public LinearLayout mLLUserList;
    public TextView name;
    public ImageView mImgCamera;
    public ImageView mImgEntity;
    public RelativeLayout llBottomButtonPanel;
    public LinearLayout llActionButton;
    /**
     * These more-menu rows are found in initializeMoreMenuItems, not in bindView, so they stay
     * null until the first renderView; setExtraMenuVisibility relies on them already being set.
     */
    public LinearLayout llMoreSubmit, llMoreEditEntity, llMoreClearAll, llMoreAddUser, llMoreMore;
    public LinearLayout mLLMoreMenuItems;
    public TextView txtStreet, txtCityPin, txtDistrictState, txtNoUsers, txtUnsyncMsg,
            txtRouteTag, txtRouteTagValue, txtCreditLimit, txtEntityTag;
    public View creditLimitLine;
    public ImageView mImgMoreActions;
    public CustomProgressDialog progressDialog;
    /**
     * Recomputed from scratch by enableEditProfile on every renderView; when true,
     * initializeBottomButtons hides the whole bottom panel.
     */
    public boolean hideEditProfile = false;
    public int processUserPos = 0;
    /**
     * Id of the displayed store, read from the "kid" argument in onCreate; it is also the domain
     * key for photos and the key for the like count.
     */
    public String kid;
    /**
     * Replaced by initStoreDetails both on the background load and on the main thread after events
     * and edits; it is null when ProfileService finds no record.
     */
    public StoreDetail storeDetail;
    public Context mContext;
    /**
     * Copied from storeDetail.is_new, or set to true when no record is found; it decides whether
     * photos, likes and the camera are offered and which sync id a submit uses.
     */
    public Boolean isNewEntity = false;
    //customer,vendor key will tell what kisok detail we are fetching
    public String relationType = null;
    public String mTitle;
    public Resources resources;
    public FlowLayout mFlEntityTags;
    public LayoutInflater mLayoutInflater;
    /**
     * Parsed from the store blob in drawData, then overwritten with each user's blob map in
     * renderUsers, so after a full render it holds the last user's map; resetModifications clears
     * whichever map it holds at that point.
     */
    public Map<String, String> modified_fields;
    /**
     * Starts as kid and is replaced in onViewCreated by the parent kiosk id from the current kiosk
     * context; it is passed to ProfileService when loading and submitting.
     */
    public String parentKid;
    public CardView cardLikes;
    /**
     * Shared navigation state: callers set the next fragment id, passed data and extras here
     * before calling mListener.onFragmentInteraction().
     */
    public FragmentHandler fragmentHandler;
    public OnFragmentInteractionListener mListener;
    /**
     * Returned by CameraUtil.takePhoto: first is the file path handed to the image fragment,
     * second is the Uri whose permission is revoked once the capture returns.
     */
    public Pair<String, Uri> photoPathAndUri;
    /**
     * creditLimit and payable are only overwritten when the record has a non-null value, so a
     * value from an earlier render persists if a later record lacks it.
     */
    public String creditLimit;
    public String payable;
    /**
     * Written by updateKiosk's background step and read in its onPostExecute, which runs on the
     * main thread.
     */
    public Integer syncType;

    /**
     * The framework needs an empty public constructor to re-create the fragment; arguments travel
     * through newInstance instead.
     */
    public StoreDetailFragment() {
    }

    /**
     * kid is cast to String, so a non-String argument throws ClassCastException here; both values
     * are read back in onCreate.
     */
    public static StoreDetailFragment newInstance(Object kid, String mTitle) {
        StoreDetailFragment storeDetailFragment = new StoreDetailFragment();
        Bundle args = new Bundle();
        args.putString("kid", (String) kid);
        args.putString("title", mTitle);
        storeDetailFragment.setArguments(args);
        return storeDetailFragment;
    }

    /**
     * Binds the views of fragment_store_detail; the action button and more-actions icon are looked
     * up inside the bottom panel, so that panel must exist in the layout.
     */
    private void bindView(View view) {
        name = (TextView) view.findViewById(R.id.name);
        txtStreet = (TextView) view.findViewById(R.id.street);
        txtCityPin = (TextView) view.findViewById(R.id.city_pin);
        txtDistrictState = (TextView) view.findViewById(R.id.district_state);
        txtRouteTag = (TextView) view.findViewById(R.id.txt_route_tag);
        txtEntityTag = (TextView) view.findViewById(R.id.txt_entity_tag);
        txtRouteTagValue = (TextView) view.findViewById(R.id.txt_route_tag_value);
        mLLUserList = (LinearLayout) view.findViewById(R.id.ll_user);
        mImgCamera = (ImageView) view.findViewById(R.id.img_camera);
        mImgEntity = (ImageView) view.findViewById(R.id.img_entity);
        llBottomButtonPanel = (RelativeLayout) view.findViewById(R.id.rl_entity_buttons);
        llActionButton = (LinearLayout) llBottomButtonPanel.findViewById(R.id.ll_action);
        mImgMoreActions = (ImageView) llBottomButtonPanel.findViewById(R.id.img_more_actions);
        mLLMoreMenuItems = (LinearLayout) view.findViewById(R.id.ll_more_menu_items);
        txtCreditLimit = (TextView) view.findViewById(R.id.txt_credit_limit);
        creditLimitLine = view.findViewById(R.id.view_line_credit);
        mFlEntityTags = (FlowLayout) view.findViewById(R.id.fl_entity_tags);
        txtNoUsers = (TextView) view.findViewById(R.id.txt_no_users);
        imgStoreUpload = (ImageView) view.findViewById(R.id.img_upload);
        txtUnsyncMsg = (TextView) view.findViewById(R.id.txt_unsync_msg);
        cardLikes = (CardView) view.findViewById(R.id.card_likes);
    }

    /**
     * On API 23 and above, when camera permission is missing, it requests camera and storage
     * together with request code 5 and returns false; the answer arrives in
     * onRequestPermissionsResult case 5. Below API 23, or when the check throws, it returns true.
     */
    private boolean grantCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            5);

                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Builds a file under the public Pictures directory in the "evin" folder. Without storage
     * permission it requests it with code 6 and returns null for this call; it also returns null
     * when storage is not mounted, the folder cannot be created, or the type is neither image nor
     * video.
     */
    private File getOutputMediaFile(int type) {
        File mediaStorageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "evin");
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
            }
        }
        // No storage directory available (storage not mounted or permission missing)
        if (mediaStorageDir == null) {
            return null;
        }
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        // Names use "IMG_" or "VID_" plus yyyyMMdd_HHmmss, so two calls within the same second
        // produce the same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == CameraUtil.MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else if (type == CameraUtil.MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * A null file passes through as a null Uri; otherwise the result is a file-scheme Uri.
     */
    public Uri getOutputMediaFileUri(int type) {
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * Two paths: for a saved entity or one with no pending edits, pending edits are dropped and
     * the record is reloaded from the database; for a new entity that has local changes, the user
     * is asked to confirm, and a yes deletes the entity entirely.
     */
    private void clearAll() {
        if (storeDetail == null) {
            return;
        }
        // Example: is_new true and is_dirty false takes this reset branch, and only is_new and
        // is_dirty both true reach the delete confirmation.
        if (!(storeDetail.is_new && storeDetail.is_dirty)) {
            SyncService.removeUpdateKioskNotificationInfo(storeDetail.kid, 18);

            ProfileService profileService = new ProfileService();
            // The changed fields are cleared and the record is marked clean before the reload, so
            // getStoreDetail returns the stored values without a blob.
            ProfileService.clearKioskChangedField(kid);
            ProfileService.markKioskClean(kid);
            // The reload can return null, which is why rendering below is guarded.
            storeDetail = profileService.getStoreDetail(kid, relationType, parentKid);
            resetModifications();
        } else {
            AlertDialogUtils.getAlertDialog(mContext, mContext.getString(R.string.confirm),
                    mContext.getString(R.string.clear_entity),
                    mContext.getString(R.string.yes), mContext.getString(R.string.no),
                    false, new AlertDialogUtils.AlertMagnatic() {
                        @Override
                        public void PositiveMethod(DialogInterface dialog, int id) {
                            deleteEntity();
                        }

                        @Override
                        public void NegativeMethod(DialogInterface dialog, int id) {
                        }
                    });
        }
        // In the confirmation branch this re-render runs right away, before the user answers the
        // dialog.
        if (storeDetail != null) {
            renderView();
        }
        ViewUtil.setViewVisibilityGone(mLLMoreMenuItems);
        // Called after renderView, so it overrides whichever action initializeBottomButtons picked
        // and resets the main button to edit.
        setBottomButtonAction(ACTION.EDIT_ENTITY);
    }

    /**
     * Picks the sync id from the relation: "c" gives 59, any other relation gives 60, no relation
     * gives 23. It drops the pending notification for that id, deletes the local new kiosk and
     * asks HomeActivity to close the new-entity screens.
     */
    private void deleteEntity() {
        // The local kid shadows the field and is taken from the record.
        String kid, dkid = null;
        int syncId = 59;
        StoreDetail storeDetail = this.storeDetail;
        if (storeDetail != null) {
            kid = storeDetail.kid;
            if (relationType != null) {
                // dkid is the logged-in kiosk id from SharedPref "kid" and is set only for
                // customer or vendor relations; for the entity itself it stays null.
                dkid = SharedPref.getStringValue("kid");
                if ("c".equals(relationType)) {
                    SyncService.removeNewRelatedKioskNotificationInfo(SharedPref.getStringValue("kid"), kid, 59);
                } else {
                    SyncService.removeNewRelatedKioskNotificationInfo(SharedPref.getStringValue("kid"), kid, 60);
                    syncId = 60;
                }
            } else {
                SyncService.removeUpdateKioskNotificationInfo(kid, 23);
                syncId = 23;
            }
            new ProfileService().deleteNewKiosk(kid, dkid);
            // The cast or call fails when the host is not a HomeActivity or has no matching
            // container; that failure is swallowed and the deletion still stands.
            try {
                ((HomeActivity) getActivity()).removeNewEntityFragments(SharedPref.getStringValue("kid"), syncId);
            } catch (Exception ex) {
                //Fragment container not found
            }
        }
    }

    /**
     * Every field shown prefers a pending edit from the blob map over the saved value, looked up
     * under the keys name, rtt, ett, city, pin, street, taluk, district and state.
     */
    private void drawData() {
        ViewUtil.dismissProgressDialog(progressDialog);
        if (storeDetail != null) {
            // The blob is parsed again on each draw, so after clearAll marks the record clean the
            // overrides disappear on the next render.
            modified_fields = MapUtil.stringToMap(storeDetail.blob);
            String tempName = storeDetail.name;
            if (modified_fields != null && modified_fields.get("name") != null) {
                tempName = modified_fields.get("name");
            }
            // Example: a saved name "A" with blob entry name "B" shows "B" here, while the action
            // bar subtitle set further down still uses the saved "A".
            ViewUtil.setTextView(name, tempName);

            String tempRouteTag = storeDetail.route_tag;
            if (modified_fields != null && modified_fields.get("rtt") != null) {
                tempRouteTag = modified_fields.get("rtt");
            }
            // The route tag label and value are shown or hidden together; an empty value hides
            // both.
            if (!AppUtils.isEmpty(tempRouteTag)) {
                txtRouteTag.setText(getString(R.string.route_tag));
                txtRouteTagValue.setText(tempRouteTag);
                ViewUtil.setViewVisible(txtRouteTag);
                ViewUtil.setViewVisible(txtRouteTagValue);
            } else {
                ViewUtil.setViewVisibilityGone(txtRouteTag);
                ViewUtil.setViewVisibilityGone(txtRouteTagValue);
            }

            String tempEntTag = this.storeDetail.entity_tag;
            if (modified_fields != null && modified_fields.get("ett") != null) {
                tempEntTag = modified_fields.get("ett");
            }
            if (!AppUtils.isEmpty(tempEntTag)) {
                ViewUtil.setViewVisible(txtEntityTag);
                mFlEntityTags.setVisibility(View.VISIBLE);
                ArrayList<String> list = StringUtils.stringToList(tempEntTag);
                // Existing chips are removed first so a re-render does not add the tags twice. On
                // the first render llMoreSubmit is still null here, because
                // initializeMoreMenuItems runs after drawData.
                mFlEntityTags.removeAllViews();
                ViewUtil.addTags(mFlEntityTags, list, mLayoutInflater, mContext, false, llMoreSubmit);
            } else {
                ViewUtil.setViewVisibilityGone(txtEntityTag);
                mFlEntityTags.setVisibility(View.GONE);
            }
            StringBuilder cityPin = new StringBuilder();
            String tempCity = this.storeDetail.city;
            if (modified_fields != null && modified_fields.get("city") != null) {
                tempCity = modified_fields.get("city");
            }
            if (!AppUtils.isEmpty(tempCity)) {
                // Example: city "X" and pin "123" gives "X, 123"; an empty city with pin "123"
                // gives ", 123"; an empty pin gives just "X".
                cityPin.append(tempCity);
            }

            String tempPin = this.storeDetail.pin;
            if (modified_fields != null && modified_fields.get("pin") != null) {
                tempPin = modified_fields.get("pin");
            }
            if (!AppUtils.isEmpty(tempPin)) {
                cityPin.append(", ").append(tempPin);
            }

            ViewUtil.setTextView(txtCityPin, cityPin.toString());

            String tempStreet = this.storeDetail.street;
            if (modified_fields != null && modified_fields.get("street") != null) {
                tempStreet = modified_fields.get("street");
            }
            if (!AppUtils.isEmpty(tempStreet)) {
                txtStreet.setText(tempStreet);
                ViewUtil.setViewVisible(txtStreet);
            } else {
                ViewUtil.setTextView(txtStreet, "");
            }

            StringBuilder districtState = new StringBuilder();

            String tempTaluk = this.storeDetail.taluk;
            if (modified_fields != null && modified_fields.get("taluk") != null) {
                tempTaluk = modified_fields.get("taluk");
            }
            if (!AppUtils.isEmpty(tempTaluk)) {
                // Each present part except state adds a trailing ", ". Example: taluk "T", empty
                // district, state "S" gives "T, S", while taluk "T" alone gives "T, ".
                districtState.append(tempTaluk).append(", ");
            }
            String tempDistrict = this.storeDetail.district;
            if (modified_fields != null && modified_fields.get("district") != null) {
                tempDistrict = modified_fields.get("district");
            }
            if (!AppUtils.isEmpty(tempDistrict)) {
                districtState.append(tempDistrict).append(", ");
            }
            String tempState = this.storeDetail.state;
            if (modified_fields != null && modified_fields.get("state") != null) {
                tempState = modified_fields.get("state");
            }
            if (!AppUtils.isEmpty(tempState)) {
                districtState.append(tempState);
            }
            ViewUtil.setTextView(txtDistrictState, districtState.toString());

            // The upload marker shows that the record has already been submitted.
            if (this.storeDetail.is_submitted) {
                imgStoreUpload.setVisibility(View.VISIBLE);
            } else {
                imgStoreUpload.setVisibility(View.GONE);
            }
            // Also sets the camera icon's visibility for existing entities.
            enableCamera();

            if (storeDetail.credit_limit != null) {
                creditLimit = String.valueOf(storeDetail.credit_limit);
            }
            if (storeDetail.payable != null) {
                payable = String.valueOf(storeDetail.payable);
            }
            // The credit line is shown only for a customer relation ("c", any case) with a
            // non-empty credit limit.
            if (creditLimit != null && !creditLimit.isEmpty()
                    && "c".equalsIgnoreCase(relationType)) {

                Double creditLimitValue = Double.parseDouble(creditLimit);

                // Payable defaults to the credit limit. Example: credit limit 5000.0 and no
                // payable passes 5000.0 for both to getAvailableCreditLimit.
                Double payableValue = creditLimitValue;
                if (payable != null) {
                    payableValue = Double.parseDouble(payable);
                }
                Spannable spannable = FragmentUtil.getAvailableCreditLimit(mContext,
                        storeDetail.currency, creditLimitValue, payableValue);

                txtCreditLimit.setText(spannable, TextView.BufferType.SPANNABLE);
                txtCreditLimit.setVisibility(View.VISIBLE);

                creditLimitLine.setVisibility(View.VISIBLE);
            } else {
                txtCreditLimit.setVisibility(View.GONE);
                creditLimitLine.setVisibility(View.GONE);
            }

            // The subtitle uses the saved name, not any pending name from the blob.
            if ((AppCompatActivity) getActivity() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(this.storeDetail.name);
            }


            // The unsynced or submitted notice is shown only while offline; online it is always
            // hidden.
            if (!AppUtils.isNetworkAvailable(mContext)) {
                ViewUtil.showSyncMessage(mContext, storeDetail.is_submitted, storeDetail.error, txtUnsyncMsg, getString(R.string.entity_submitted_message));
            } else {
                ViewUtil.setViewVisibilityGone(txtUnsyncMsg);
            }

            // When the user list is null the user rows from an earlier render are left in place.
            List<User> user = this.storeDetail.users;
            if (user != null) {
                renderUsers(user);
            }
        }
    }

    /**
     * To enable add user only for manage_customer or manage_vendor permission
     *
     * @return true if canAddUser
     */
    private boolean canAddUser() {
        // Each scope checks its own create permission key in the configuration: "csts" for
        // customers, "vnds" for vendors and "ents" for the entity itself. A relation other than
        // "c" or "v" returns false.
        if (relationType != null) {
            if ("c".equals(relationType)) {
                if (FragmentUtil.getCreateEntityPermissions(fragmentHandler.getConfiguration(), "csts")) {
                    return true;
                }
            } else if ("v".equals(relationType)) {
                if (FragmentUtil.getCreateEntityPermissions(fragmentHandler.getConfiguration(), "vnds")) {
                    return true;
                }
            }
        } else {
            if (FragmentUtil.getCreateEntityPermissions(fragmentHandler.getConfiguration(), "ents")) {
                return true;
            }

        }
        return false;
    }

    /**
     * To enable edit of relations of current kiosk.
     *
     * @return return true if current kiosk's relations can be edited.
     */
    private boolean canEditRelationships() {
        // For a relation, both the configuration permission and the current kiosk context's
        // manage-vendor or manage-customer right are required, and an empty context returns false.
        // For the entity itself only the "ents" permission counts. The host must be a HomeActivity
        // for the cast.
        if (relationType != null) {
            KioskContextHelper myKioskContextHelper = ((HomeActivity) getActivity()).kioskContextHelper;

            if (myKioskContextHelper != null && !myKioskContextHelper.isContextEmpty()) {
                KioskContext kioskContext = myKioskContextHelper.getCurrentContext();
                if ("v".equalsIgnoreCase(relationType)) {
                    if (FragmentUtil.getCreateEntityPermissions(fragmentHandler.getConfiguration(), "vnds")) {
                        if (kioskContext.canManageVendor()) {
                            return true;
                        }
                    }
                } else if ("c".equalsIgnoreCase(relationType)) {
                    if (FragmentUtil.getCreateEntityPermissions(fragmentHandler.getConfiguration(), "csts")) {
                        if (kioskContext.canManageCustomer()) {
                            return true;
                        }
                    }
                }
            }
        } else {
            return FragmentUtil.getCreateEntityPermissions(fragmentHandler.getConfiguration(), "ents");
        }
        return false;
    }

    /**
     * Returns true and shows the camera only for an existing entity, while attached, with a
     * non-empty kiosk context that grants camera permission. Only the explicit no-permission case
     * hides the icon; every other false result leaves its visibility unchanged.
     */
    private boolean enableCamera() {
        if (!isNewEntity) {
            if (isAdded()) {
                KioskContextHelper myKioskContextHelper = ((HomeActivity) getActivity()).kioskContextHelper;
                if (myKioskContextHelper != null && !myKioskContextHelper.isContextEmpty()) {
                    KioskContext kioskContext = myKioskContextHelper.getCurrentContext();
                    if (kioskContext.getKioskCameraPermission()) {
                        mImgCamera.setVisibility(View.VISIBLE);
                        return true;
                    } else {
                        mImgCamera.setVisibility(View.GONE);
                    }
                }
            }
        }
        return false;
    }

    private void enableEditProfile() {
        // The flag is reset first, and each rule below can only set it to true, so any single rule
        // is enough to hide editing.
        hideEditProfile = false;
        /*
        Hide the edit profile for view-only or authenticated permission, if relationships can't be edited,
        if the "ep" transaction is restricted, or if the entity is already submitted.
         */
        if (!isNewEntity) {
            // A stored "prms" value of "v" or "a" hides editing.
            if (SharedPref.getStringValue("prms").equals("v") || SharedPref.getStringValue("prms").equals("a")) {
                hideEditProfile = true;
            } else if (!canEditRelationships()) {
                hideEditProfile = true;
            }
            // An empty array means no transaction restrictions when the configuration or its trn
            // string is missing.
            String[] transactionPermissions = {};
            if (fragmentHandler.getConfiguration() != null && fragmentHandler.getConfiguration().trn != null) {
                transactionPermissions = AppUtils.stringSplit(fragmentHandler.getConfiguration().trn);
            }
            for (String transactionPermission : transactionPermissions) {
                // An "ep" entry in the restricted transactions list hides editing.
                if ("ep".equals(transactionPermission)) {
                    hideEditProfile = true;
                    break;
                }
            }
        }
        // This rule also applies to new entities, which skip all the checks above.
        if (storeDetail != null && storeDetail.is_submitted) {
            hideEditProfile = true;
        }
    }


    /**
     * Picks the main button in priority order: add user, then submit, then edit. The chosen
     * action's menu row is enabled, and the more-actions icon opens the overflow menu.
     */
    private void initializeBottomButtons() {
        if (hideEditProfile) {
            ViewUtil.setViewVisibilityGone(llBottomButtonPanel);
        } else {
            // A new ActionListener is attached on each render; the actions are read from view
            // tags, so replacing the listener keeps the same behavior.
            llActionButton.setOnClickListener(new ActionListener());
            if (shouldEnableAddUser()) {
                setBottomButtonAction(ACTION.ADD_USER);
                ButtonUtils.enableSave(mContext, llMoreAddUser);
            } else if (shouldEnableSendNow()) {
                setBottomButtonAction(ACTION.SUBMIT_ENTITY);
                ButtonUtils.enableSave(mContext, llMoreSubmit);
            } else {
                setBottomButtonAction(ACTION.EDIT_ENTITY);
            }

            ButtonUtils.enableSave(mContext, llActionButton);
            ViewUtil.setViewVisible(llBottomButtonPanel);

            mImgMoreActions.setTag(ACTION.MORE_ACTIONS);
            mImgMoreActions.setOnClickListener(new ActionListener());
        }
    }

    /**
     * Sets up the icon, label, action tag and click handler of each overflow row. The add-user
     * row's visibility set here is adjusted again by setExtraMenuVisibility whenever the main
     * action changes.
     */
    private void initializeMoreMenuItems() {
        if (mLLMoreMenuItems == null) {
            return;
        }
        llMoreSubmit = (LinearLayout) mLLMoreMenuItems.findViewById(R.id.ll_more_submit);
        if (llMoreSubmit != null) {
            setMoreMenuItemValues(llMoreSubmit, R.drawable.ic_checkmark, getString(R.string.submit));
            ViewUtil.setTag(llMoreSubmit, ACTION.SUBMIT_ENTITY);
            llMoreSubmit.setOnClickListener(new ActionListener());
        }
        llMoreEditEntity = (LinearLayout) mLLMoreMenuItems.findViewById(R.id.ll_more_edit_entity);
        if (llMoreEditEntity != null) {
            setMoreMenuItemValues(llMoreEditEntity, R.drawable.ic_edit, getString(R.string.edit_entity));
            ViewUtil.setTag(llMoreEditEntity, ACTION.EDIT_ENTITY);
            llMoreEditEntity.setOnClickListener(new ActionListener());
        }
        llMoreClearAll = (LinearLayout) mLLMoreMenuItems.findViewById(R.id.ll_more_clear_all);
        if (llMoreClearAll != null) {
            setMoreMenuItemValues(llMoreClearAll, R.drawable.ic_clear_white_24px, getString(R.string.clear_all));
            ViewUtil.setTag(llMoreClearAll, ACTION.CLEAR_ALL);
            llMoreClearAll.setOnClickListener(new ActionListener());
        }
        llMoreAddUser = (LinearLayout) mLLMoreMenuItems.findViewById(R.id.ll_more_add_user);
        if (llMoreAddUser != null) {
            setMoreMenuItemValues(llMoreAddUser, R.drawable.ic_add_user, getString(R.string.add_new_user));
            ViewUtil.setTag(llMoreAddUser, ACTION.ADD_USER);
            llMoreAddUser.setOnClickListener(new ActionListener());
            if (canAddUser()) {
                llMoreAddUser.setVisibility(View.VISIBLE);
            } else {
                llMoreAddUser.setVisibility(View.GONE);
            }
        }

        llMoreMore = (LinearLayout) mLLMoreMenuItems.findViewById(R.id.ll_more_more);
        if (llMoreMore != null) {
            // The "MORE" label tells setMoreMenuItemValues to keep this row's own icon and text.
            setMoreMenuItemValues(llMoreMore, R.drawable.ic_more, "MORE");
            ViewUtil.setTag(llMoreMore, ACTION.OVERFLOW_MORE);
            llMoreMore.setOnClickListener(new ActionListener());
        }

    }

    /**
     * Synchronized because it runs on the loading AsyncTask's background thread and also on the
     * main thread from event handlers and the edit action, and both paths replace storeDetail and
     * isNewEntity.
     */
    private synchronized void initStoreDetails() {
        ProfileService profileService = new ProfileService();
        storeDetail = profileService.getStoreDetail(kid, relationType, parentKid);
        if (storeDetail != null) {
            isNewEntity = storeDetail.is_new;
            List<User> tempUserList = storeDetail.users;
            if (tempUserList != null) {
                for (User user : tempUserList) {
                    // Each listed user takes the blob from its own user record, so pending user
                    // edits appear in renderUsers.
                    User user1 = new ProfileService().getUser(user.uid);
                    if (user1 != null) {
                        user.blob = user1.blob;
                    }
                }
            }
        } else {
            if (storeDetail == null) {
                isNewEntity = true;
            }
        }
    }

    /**
     * With no media stored locally for the kid, the image is fetched by key; otherwise it is
     * loaded from the stored list. Both paths report to photoViewCallback.
     */
    private void initializePhotos() {
        List<Media> mediaList = SyncService.getImageUrlByDomainKey(kid);
        if (mediaList == null || mediaList.isEmpty()) {
            ImageUtils.fetchImageData(kid, kid,
                    R.drawable.default_entity_profile, mImgEntity, mContext, photoViewCallback);
        } else {
            ImageUtils.loadPhoto(mContext, mImgEntity, kid, mediaList,
                    R.drawable.default_entity_profile, photoViewCallback);
        }
    }

    /**
     * Listeners are attached only after an image loads, so a failed load leaves the image without
     * the click and long-press handlers set here.
     */
    public Callback photoViewCallback = new Callback() {
        @Override
        public void onSuccess() {
            mImgEntity.invalidate();
            // The media list is read again after loading, so the camera limit check and the
            // gallery see the current photos.
            final List<Media> mediaUrlList = SyncService.getImageUrlByDomainKey(kid);
            hideCameraOnLimit(mediaUrlList);
            mImgEntity.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long-press deletes the current photo only while the camera is allowed for
                    // this user and entity.
                    if (enableCamera()) {
                        ImageUtils.deleteMedia(mContext, mImgEntity, kid, true);
                    }
                    return true;
                }
            });

            mImgEntity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_GALLERY);
                    // The gallery receives the image view's id as the "index" extra and the media
                    // list captured when the image loaded.
                    fragmentHandler.addExtraToMap("index", String.valueOf(mImgEntity.getId()));
                    fragmentHandler.setPassedData(FragmentUtil.convertMediaListToArrayList(mediaUrlList));
                    mListener.onFragmentInteraction();
                }
            });
        }

        @Override
        public void onError(Exception e) {

        }
    };

    /**
     * Shows the cached like count from SharedPref under LikeUtil's key for this kid. With
     * isRefresh set, an online device and a count not yet refreshed, it shows a spinner and
     * requests a fresh count; the reply arrives as a Response with sync id 66, which redraws from
     * cache with isRefresh false.
     */
    private void setLikesCardData(boolean isRefresh) {
        TextView txtLikesCount = (TextView) cardLikes.findViewById(R.id.txt_likes_count);
        final ProgressBar pbLikes = (ProgressBar) cardLikes.findViewById(R.id.pb_likes);

        int count = SharedPref.getIntValue(LikeUtil.getLikeKey(kid));

        // getQuantityString picks the plural form from count, and count also fills the
        // placeholder.
        txtLikesCount.setText(mContext.getResources().getQuantityString(
                R.plurals.pl_likes_count, count, count));
        cardLikes.setOnClickListener(cardLikesListener);

        if (isRefresh && !ProfileService.isLikeRefreshed(kid) && NetworkUtil.isNetworkAvailable(mContext)) {
            pbLikes.setVisibility(View.VISIBLE);
            txtLikesCount.setText(mContext.getString(R.string.loading));
            RestUtils.getLikesCount(mContext, kid);
        } else {
            pbLikes.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the likes screen for this kid.
     */
    public View.OnClickListener cardLikesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_LIKES);
            fragmentHandler.setPassedData(kid);
            mListener.onFragmentInteraction();

        }
    };

    /**
     * Rebuilds the user rows from scratch. Each row gets a click handler, a name that prefers blob
     * edits, the uid, the mobile number and an upload marker; a missing context returns before any
     * view is touched.
     */
    private void renderUsers(List<User> userList) {
        if (mContext == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        //check if currently logged in user exists or not
        boolean userIncluded = isContainsUser(userList);

        //Comparative value to the currently logged in user
        int self = 0;
        if (mLLUserList.getChildCount() > 0) {
            mLLUserList.removeAllViews();
        }

        for (int i = 0; i < userList.size(); i++) {

            User user = userList.get(i);
            View userRow = inflater.inflate(R.layout.layout_user_row, mLLUserList, false);
            setClickActionOnUser(userRow, user);
            TextView txtUserName = (TextView) userRow.findViewById(R.id.txt_user_name);
            TextView txtUserPhone = (TextView) userRow.findViewById(R.id.txt_user_phone);
            TextView txtUserId = (TextView) userRow.findViewById(R.id.txt_user_id);
            ImageView imgUpload = (ImageView) userRow.findViewById(R.id.img_upload);

            boolean isCurrentLoggedInUser =
                    compareRoles(SharedPref.getStringValue("rle"), user.role) == self;
            if (isCurrentLoggedInUser) {
                boolean isThisLocatorUser = SharedPref.getStringValue("uid").equals(user.uid);
            }

            // This replaces the store-level map parsed in drawData; after the loop the field holds
            // the last user's map.
            modified_fields = MapUtil.stringToMap(user.blob);
            StringBuilder nameBuilder = new StringBuilder();
            if (modified_fields != null && modified_fields.get("first_name") != null) {
                nameBuilder.append(modified_fields.get("first_name")).append(" ");
            } else {
                // Example: firstName "A", lastName null and no blob entries gives "A" after the
                // trim below.
                nameBuilder.append(user.firstName).append(" ");
            }
            if (modified_fields != null && modified_fields.get("last_name") != null) {
                nameBuilder.append(modified_fields.get("last_name")).append(" ");
            } else {
                if (user.lastName != null) {
                    nameBuilder.append(user.lastName).append(" ");
                }
            }
            // The row shows the first and last name, preferring any pending edit in the blob.
            txtUserName.setText(nameBuilder.toString().trim());
            txtUserId.setText(user.uid);
            txtUserPhone.setText(user.mobile);

            if (user.isSubmitted) {
                imgUpload.setVisibility(View.VISIBLE);
            } else {
                imgUpload.setVisibility(View.GONE);
            }

            // Row ids are list positions starting at 0, and rows are inserted at the same index.
            userRow.setId(i);
            mLLUserList.addView(userRow, i);
        }
        // The no-users text is shown only for an empty list.
        if (userList.size() == 0) {
            txtNoUsers.setVisibility(View.VISIBLE);
        } else {
            txtNoUsers.setVisibility(View.GONE);
        }
    }


    /**
     * The click passes the user's uid, kid and relation to the user detail screen and titles it
     * with the user's current full name.
     */
    private void setClickActionOnUser(View userRowItem, final User user) {
        userRowItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentHandler.setPassedData(user.uid);
                fragmentHandler.addExtraToMap("kid", String.valueOf(kid));
                fragmentHandler.addExtraToMap("uid", String.valueOf(user.uid));
                fragmentHandler.addExtraToMap("ty_relation", relationType);
                fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_USER_DETAIL);
                fragmentHandler.setActiveMenuTitle(user.getCurrentFullName());
                mListener.onFragmentInteraction();
            }
        });
    }

    /**
     * True when the logged-in uid stored in SharedPref "uid" matches any user in the list.
     */
    private boolean isContainsUser(List<User> userList) {
        for (User user : userList) {
            if (SharedPref.getStringValue("uid").equals(user.uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the sign of the rank difference. Example: "ROLE_su" (3) against "ROLE_ko" (0) gives
     * 1, and two unrecognized roles both rank -1 and give 0.
     */
    private int compareRoles(String role1, String role2) {
        int userRole1 = getUserRoleValue(role1);
        int userRole2 = getUserRoleValue(role2);
        if (userRole1 > userRole2) {
            return 1;
        } else if (userRole1 < userRole2) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Ranks from highest to lowest: ROLE_su 3, ROLE_do 2, ROLE_sm 1, ROLE_ko 0; any other value,
     * including null, ranks -1.
     */
    private int getUserRoleValue(String role) {
        if ("ROLE_su".equals(role)) {
            return 3;
        } else if ("ROLE_do".equals(role)) {
            return 2;
        } else if ("ROLE_sm".equals(role)) {
            return 1;
        } else if ("ROLE_ko".equals(role)) {
            return 0;
        }
        return -1;
    }

    /**
     * Submits only when there are pending edits (a non-null blob) or the entity is new; otherwise
     * the click does nothing. storeDetail must already be loaded.
     */
    private void sendBtnClick() {
        StoreDetail details = storeDetail;
        if (details.blob != null || isNewEntity) {
            updateKiosk(details);
        }
    }

    /**
     * Submits the kiosk on a background task. Online, it shows a progress dialog and sets
     * "submitted_online", which the event handlers clear; offline, it tells the user the change
     * was queued for sync. Either way the record is marked clean and submitted and then posted.
     */
    private void updateKiosk(final StoreDetail details) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                ViewUtil.setViewVisibilityGone(mLLMoreMenuItems);
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    if (progressDialog == null) {
                        progressDialog = new CustomProgressDialog(mContext);
                    }
                    progressDialog.setMessage(getString(R.string.submitting_entity_user, TimeUtil.getTodayDate()));
                    SharedPref.setBooleanValue("submitted_online", true);
                    progressDialog.show();
                } else {
                    AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(mContext,
                            getString(R.string.information),
                            getString(R.string.network_not_available_added_to_sync));
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                ProfileService service = new ProfileService();
                // ProfileService builds the request from the record, the relation and parentKid;
                // without a kiosk id nothing is marked or posted.
                UpdateKioskOrUser kiosk = service.getKiosk(details, relationType, parentKid);
                String kioskId = (kiosk != null && kiosk.k != null) ? kiosk.k.kid : null;
                if (kioskId != null) {
                    ProfileService.markKioskClean(kioskId);
                    ProfileService.markKioskSubmitted(kioskId);
                    // An existing entity posts with sync id 18. A new one uses 23, or 59 for a "c"
                    // relation and 60 for a "v" relation, and the pending notification for the
                    // same id is removed before posting.
                    if (!isNewEntity) {
                        RestUtils.postKioskData(mContext, kiosk, 18);
                        SyncService.removeUpdateKioskNotificationInfo(kioskId, 18);
                        syncType = 18;
                    } else {
                        syncType = 23;
                        new InventoryService().saveEntityStatus(kioskId, 4);
                        if (relationType != null) {
                            if (relationType.equals("c")) {
                                syncType = 59;
                                SyncService.removeNewRelatedKioskNotificationInfo(SharedPref.getStringValue("kid"), kioskId, 59);
                            } else if (relationType.equals("v")) {
                                syncType = 60;
                                SyncService.removeNewRelatedKioskNotificationInfo(SharedPref.getStringValue("kid"), kioskId, 60);
                            }
                        } else {
                            SyncService.removeUpdateKioskNotificationInfo(kiosk.k.kid, 23);
                        }
                        RestUtils.postKioskData(mContext, kiosk, syncType);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // When offline, the new-entity screens are closed right away, except while the
                // notifications menu is active. When online, onEvent(Response) closes them once a
                // create succeeds.
                if (isAdded() && !NetworkUtil.isNetworkAvailable(mContext)
                        && fragmentHandler.getActiveMenuId() != FragmentUtil.MENUS.VIEW_NOTIFICATIONS) {
                    try {
                        ((HomeActivity) getActivity()).removeNewEntityFragments(SharedPref.getStringValue("kid"), syncType);
                    } catch (Exception ex) {
                    }
                }
            }
        }.execute();
    }

    /**
     * Uses the given list, or queries the stored media when null. At or above PHOTO_LIMIT_ENTITY
     * it hides the camera and returns true. Example: with a limit of N, N photos hide it and N-1
     * leave it to enableCamera.
     */
    private boolean hideCameraOnLimit(final List<Media> mediaUrlList) {
        final List<Media> mediaList = mediaUrlList == null ? SyncService.getImageUrlByDomainKey(kid) : mediaUrlList;
        int size = mediaList == null ? 0 : mediaList.size();
        if (size >= AppConstants.PHOTO_LIMIT_ENTITY) {
            ViewUtil.setViewVisibilityGone(mImgCamera);
            return true;
        } else if (enableCamera()) {
            ViewUtil.setViewVisible(mImgCamera);
        }
        return false;
    }

    /**
     * Analytics bundle sent with the screen name in onResume.
     */
    public Bundle getScreenInfoBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "Screen");
        bundle.putString("Screen_Name", getScreenName());
        return bundle;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On first creation the load started in onViewCreated has usually not finished here, so
        // the subtitle starts empty and drawData sets it later.
        if (storeDetail != null && storeDetail.name != null) {
            setActionBarTitle(getString(R.string.store_details), storeDetail.name);
        } else {
            setActionBarTitle(getString(R.string.store_details), "");
        }
        setBackButtonStatus(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After a successful capture the Uri permission granted for the camera app is revoked
            // before the captured path goes to the image screen. The getString calls for the
            // toasts throw when detached, which is why they are wrapped and logged.
            case CameraUtil.CAMERA_CAPTURE_ENTITY_IMAGE_REQUEST_CODE: {
                if (resultCode == Activity.RESULT_OK) {
                    if (photoPathAndUri != null) {
                        CameraUtil.revokeUriPermission(this.getContext(), photoPathAndUri.second);
                        launchImageFragment();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    try {
                        Toast.makeText(mContext, getString(R.string.user_cancelled_image_capture), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        LogUtils.logR('e', "onActivityResult()", e.getMessage(), null, mContext);
                    }
                } else {
                    try {
                        Toast.makeText(mContext, getString(R.string.failed_to_capture_image), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        LogUtils.logR('e', "onActivityResult()", e.getMessage(), null, mContext);
                    }
                }
                break;
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement EntitiesFragment.OnFragmentInteractionListener, and it is stored
        // as the listener package's OnFragmentInteractionListener. Any other host throws
        // ListenerNotFoundException.
        if (context instanceof EntitiesFragment.OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new ListenerNotFoundException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was made through newInstance; otherwise kid and
        // mTitle stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            kid = bundle.getString("kid");
            mTitle = bundle.getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Marks this screen as active and clears any pending next screen. It reads the relation
        // ("ty_relation") that the previous screen put into the handler's map.
        fragmentHandler = FragmentHandler.initialize();
        fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_STORE_DETAIL);
        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_INVALID);
        relationType = fragmentHandler.getValueFromMap("ty_relation");
        mLayoutInflater = inflater;
        return inflater.inflate(R.layout.fragment_store_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        resources = getResources();
        // mContext is first set here, so nothing that uses it can run before onViewCreated.
        mContext = getContext();
        bindView(view);
        mImgCamera.setTag(ACTION.TAKE_PHOTO);
        mImgCamera.setOnClickListener(new ActionListener());
        // parentKid defaults to kid and is replaced by the current context's parent kiosk id; when
        // the two are equal the screen shows the entity itself, and the relation is cleared.
        parentKid = kid;
        KioskContextHelper myKioskContextHelper = ((HomeActivity) getActivity()).kioskContextHelper;
        if (myKioskContextHelper != null && kid != null && !myKioskContextHelper.isContextEmpty()) {
            parentKid = myKioskContextHelper.getCurrentContext().getParentKioskId();
        }
        if (Objects.equals(parentKid, kid)) {
            relationType = null;
        }
        // The record is loaded off the main thread. Rendering happens only if the fragment is
        // still attached when loading ends, and photos and likes are loaded only for existing
        // entities.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new CustomProgressDialog(mContext);
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                initStoreDetails();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                ViewUtil.dismissProgressDialog(progressDialog);
                if (isAdded()) {
                    renderView();
                    if (!isNewEntity) {
                        initializePhotos();
                        setLikesCardData(true);
                    }
                }
            }
        }.execute();
    }

    /**
     * Hands the captured file path and this kid as the domain key to the image screen;
     * photoPathAndUri must already be set, which onActivityResult checks.
     */
    private void launchImageFragment() {
        fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_STORE_DETAIL);
        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_IMAGE);
        com.solrania.model.view.Media media = new com.solrania.model.view.Media();
        media.filePath = photoPathAndUri.first;
        media.domainKey = kid;
        fragmentHandler.setPassedData(media);
        mListener.onFragmentInteraction();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach cannot navigate through the old host.
        mListener = null;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sticky events are removed at the end so they are not delivered again on the next register in
     * onResume. The sync id picks the branch: 18 updated, 23, 59 or 60 created, 45 photo deleted
     * for this kid, 26 photo uploaded, and 66 like count for this kid.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Response response) {
        ViewUtil.dismissProgressDialog(progressDialog);
        SharedPref.setBooleanValue("submitted_online", false);
        String message = response.getMessage();
        if (response.isSuccess) {
            int syncType = response.syncId;
            if (18 == syncType) {
                ShowToast.setTextLong(getString(R.string.entity_updated));
                // Reload and re-render run on the main thread, then the main button is reset to
                // edit.
                initStoreDetails();
                resetModifications();
                renderView();
                setBottomButtonAction(ACTION.EDIT_ENTITY);
            } else if (23 == syncType || 59 == syncType
                    || 60 == syncType) {
                if (23 == response.syncId) {
                    ShowToast.setTextLong(getString(R.string.entity_created));
                } else if (59 == response.syncId) {
                    ShowToast.setTextLong(getString(R.string.customer_created));
                } else if (60 == response.syncId) {
                    ShowToast.setTextLong(getString(R.string.vendor_created));
                }
                // After a create succeeds, the host closes the new-entity screens for the
                // logged-in kiosk; a host that is not a HomeActivity is ignored.
                try {
                    ((HomeActivity) getActivity()).removeNewEntityFragments(SharedPref.getStringValue("kid"), response.syncId);
                } catch (Exception ex) {
                }
            } else if (45 == response.getSyncId() && kid.equals(response.getKid())) {
                ShowToast.setText(getString(R.string.photo_was_deleted));
                // With more than one photo counted the image is reloaded; otherwise the default
                // picture is shown.
                if (ImageUtils.getNumberOfPhotos(mContext, kid) > 1) {
                    ImageUtils.loadPhoto(mContext, mImgEntity, kid,
                            null, R.drawable.default_entity_profile, photoViewCallback);
                } else {
                    mImgEntity.setImageResource(R.drawable.default_entity_profile);
                }
            } else if (26 == response.getSyncId()) {
                ShowToast.setText(getString(R.string.photo_was_successfully_uploaded));
                ImageUtils.loadPhoto(mContext, mImgEntity, kid, null, R.drawable.default_entity_profile, photoViewCallback);
                // After an upload, reaching the limit hides the camera.
                if (ImageUtils.getNumberOfPhotos(mContext, kid) >= AppConstants.PHOTO_LIMIT_ENTITY) {
                    ViewUtil.setViewVisibilityGone(mImgCamera);
                }
            } else if (66 == response.getSyncId() && Objects.equals(kid, response.getKid())) {
                setLikesCardData(false);
            }
        } else {
            // To display Error message
            ShowToast.setText(message);
            // On failure the failed local changes for this kid are dropped and the record is
            // reloaded and redrawn.
            ProfileService.clearFailedExistingEntity(kid);
            initStoreDetails();
            renderView();
        }
        EventBus.getDefault().removeStickyEvent(response);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HTTPEventResponse response) {
        ViewUtil.dismissProgressDialog(progressDialog);
        SharedPref.setBooleanValue("submitted_online", false);
        // Failures show the server message in a warning dialog; the like count is then redrawn
        // from cache without a new request.
        if (!response.isSuccess) {
            AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(getContext(), getString(R.string.warning),
                    response.msg);
        }
        setLikesCardData(false);
        EventBus.getDefault().removeStickyEvent(response);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Only messages of type 10000 raise a warning dialog; every message dismisses the progress
        // dialog and redraws the likes.
        if (message.getType() == 10000) {
            AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(getContext(), getString(R.string.warning),
                    message.getMessage());
        }
        setLikesCardData(false);
        EventBus.getDefault().removeStickyEvent(message);
    }

    @Override
    public void onPause() {
        // Events posted while paused stay sticky and are delivered when onResume registers again.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
        // Registering after super.onResume delivers any sticky events on the main thread once the
        // views exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 5 and 6 match the requests in grantCamera and getOutputMediaFile; only the first
        // grant result is checked, and either grant launches the camera straight away.
        switch (requestCode) {
            case 5: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoPathAndUri = CameraUtil.takePhoto(mContext, getActivity(), CameraUtil.CAMERA_CAPTURE_ENTITY_IMAGE_REQUEST_CODE);
                }
                return;
            }
            case 6: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoPathAndUri = CameraUtil.takePhoto(mContext, getActivity(), CameraUtil.CAMERA_CAPTURE_ENTITY_IMAGE_REQUEST_CODE);
                }
                return;
            }
        }
    }

    /**
     * The order matters: hideEditProfile must be computed before the buttons, and the menu rows
     * must exist before initializeBottomButtons calls setExtraMenuVisibility.
     */
    private void renderView() {
        enableEditProfile();
        drawData();
        initializeMoreMenuItems();
        initializeBottomButtons();
    }

    /**
     * The null check covers calls made before bindView. Only submit, edit and add user relabel the
     * main button and update the menu; every call re-enables the button and makes the panel
     * visible.
     */
    private void setBottomButtonAction(ACTION action) {
        if (llActionButton == null) {
            return;
        }
        if (action == ACTION.SUBMIT_ENTITY) {
            ButtonUtils.setBottomButton(llActionButton, getString(R.string.submit), R.drawable.ic_checkmark);
            llActionButton.setTag(ACTION.SUBMIT_ENTITY);
            setExtraMenuVisibility(action);
        } else if (action == ACTION.EDIT_ENTITY) {
            ButtonUtils.setBottomButton(llActionButton, getString(R.string.edit_entity), R.drawable.ic_edit);
            llActionButton.setTag(ACTION.EDIT_ENTITY);
            setExtraMenuVisibility(action);
        } else if (action == ACTION.ADD_USER) {
            ButtonUtils.setBottomButton(llActionButton, getString(R.string.add_new_user), R.drawable.ic_add_user);
            llActionButton.setTag(ACTION.ADD_USER);
            setExtraMenuVisibility(action);
        }
        ButtonUtils.enableSave(mContext, llActionButton);
        if (llBottomButtonPanel.getVisibility() != View.VISIBLE) {
            ViewUtil.setViewVisible(llBottomButtonPanel);
        }
    }

    /**
     * The action shown on the main button is removed from or disabled in the overflow menu, and
     * the more-actions icon is shown only when the menu has something to offer. The menu rows must
     * already be set by initializeMoreMenuItems.
     */
    private void setExtraMenuVisibility(ACTION defaultAction) {
        if (defaultAction == ACTION.SUBMIT_ENTITY) {
            ViewUtil.setViewVisible(mImgMoreActions);
            if (canAddUser() && !isNewEntity) {
                llMoreAddUser.setVisibility(View.VISIBLE);
            } else {
                llMoreAddUser.setVisibility(View.GONE);
            }
            llMoreClearAll.setVisibility(View.VISIBLE);
            llMoreSubmit.setVisibility(View.GONE);
            llMoreEditEntity.setVisibility(View.VISIBLE);
            llMoreMore.setVisibility(View.VISIBLE);
        } else if (defaultAction == ACTION.EDIT_ENTITY) {
            // For edit, a new entity, or a user without the add-user permission, gets no
            // more-actions icon at all.
            if (canAddUser()) {
                if (canAddUser() && !isNewEntity) {
                    llMoreAddUser.setVisibility(View.VISIBLE);
                    llMoreMore.setVisibility(View.VISIBLE);
                    ViewUtil.setViewVisible(mImgMoreActions);
                } else {
                    llMoreAddUser.setVisibility(View.GONE);
                    llMoreMore.setVisibility(View.GONE);
                    ViewUtil.setViewVisibilityGone(mImgMoreActions);
                }
                llMoreClearAll.setVisibility(View.GONE);
                llMoreEditEntity.setVisibility(View.GONE);
            } else {
                ViewUtil.setViewVisibilityGone(mImgMoreActions);
            }
        } else if (defaultAction == ACTION.ADD_USER) {
            if (canAddUser()) {
                ViewUtil.setViewVisible(mImgMoreActions);
                llMoreAddUser.setVisibility(View.GONE);
                llMoreClearAll.setVisibility(View.VISIBLE);
                llMoreEditEntity.setVisibility(View.VISIBLE);
                // In add-user mode, submit is listed but disabled until a user exists.
                llMoreSubmit.setVisibility(View.VISIBLE);
                // Disable the Submit button.
                ButtonUtils.disableSave(mContext, llMoreSubmit);
                llMoreMore.setVisibility(View.VISIBLE);
            } else {
                ViewUtil.setViewVisibilityGone(mImgMoreActions);
            }
        }
    }

    /**
     * Values are stored as view tags and read back by ActionListener.onClick.
     */
    public enum ACTION {
        SUBMIT_ENTITY, EDIT_ENTITY, CLEAR_ALL, ADD_USER, TAKE_PHOTO, MORE_ACTIONS, OVERFLOW_MORE
    }

    /**
     * These rules determine whether to enable send-now button or modify button.
     *
     * @return true if send-now button be shown
     */
    private boolean shouldEnableSendNow() {
        if (storeDetail == null) {
            return false;
        }
        //If it is new relation and has single user just added, do not enable sendNow. Redirect to add user.
        if (isNewEntity && (relationType != null && storeDetail.users.size() == 1 && storeDetail.users.get(0).isNew)) {
            return false;
        } else {
            if (storeDetail.blob != null || isNewEntity) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enable Add user if the entity is new and has no users.
     *
     * @return true if add user button must come in place of send-now button
     */
    private boolean shouldEnableAddUser() {
        // True only for a new record with no users, provided the user may add users and the record
        // is either a relation or an existing entity. Every other case, including one freshly
        // added user, returns false.
        if (canAddUser() && storeDetail != null && (relationType != null || !isNewEntity)) {
            if (storeDetail.is_new && (storeDetail.users == null || storeDetail.users.isEmpty())) {
                return true;
            }
            //If relation is new (and only one user is added then we don't add)
            if (storeDetail.users.size() == 1 && storeDetail.users.get(0).isNew) {
                return false;
            }
        }
        return false;
    }

    /**
     * Clears the locally modified fields.
     */
    private void resetModifications() {
        // reset the data.
        if (modified_fields != null) {
            // The map is cleared in place; drawData parses a new one from the blob on the next
            // render.
            modified_fields.clear();
        }
    }

    private void setMoreMenuItemValues(LinearLayout layout, int resId, String txtValue) {
        if (layout == null) {
            return;
        }
        // Rows labelled "MORE" keep their layout icon and text; every other row must contain the
        // img and txt views.
        if (!"MORE".equalsIgnoreCase(txtValue)) {
            ImageView imgMoreItem = (ImageView) layout.findViewById(R.id.img);
            TextView txtMoreItem = (TextView) layout.findViewById(R.id.txt);

            imgMoreItem.setImageResource(resId);
            txtMoreItem.setText(txtValue);
        }
    }

    public String getScreenName() {
        return "Store detail screen";
    }

    /**
     * Dispatches on the ACTION tag of the clicked view; views without a tag are ignored.
     */
    public class ActionListener implements View.OnClickListener {
        private ActionListener() {
        }

        @Override
        public void onClick(View v) {
            ACTION action = (ACTION) v.getTag();

            String LOG = "action = " + action;
            if (action == null) {
                return;
            }
            switch (action) {
                case SUBMIT_ENTITY:
                    sendBtnClick();
                    break;
                case CLEAR_ALL:
                    clearAll();
                    break;
                case ADD_USER:
                    fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_STORE_DETAIL);
                    fragmentHandler.setPassedData(null);
                    fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_EDIT_USER);
                    fragmentHandler.addExtraToMap("kid", storeDetail.kid);
                    fragmentHandler.addExtraToMap("ty_relation", relationType);
                    if (relationType != null) {
                        fragmentHandler.addExtraToMap("ty_relation", relationType);
                    }
                    fragmentHandler.setActiveMenuTitle(getString(R.string.add_new_user));
                    mListener.onFragmentInteraction();
                    break;
                case EDIT_ENTITY:
                    fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_STORE_DETAIL);
                    // The record is reloaded synchronously so the edit screen gets the latest
                    // stored values.
                    initStoreDetails();
                    fragmentHandler.setPassedData(storeDetail);
                    fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_EDIT_STORE);
                    if (relationType != null) {
                        fragmentHandler.addExtraToMap("ty_relation", relationType);
                    }
                    fragmentHandler.setActiveMenuTitle(getString(R.string.edit_entity));
                    mListener.onFragmentInteraction();
                    break;
                case TAKE_PHOTO:
                    // The limit is checked before the permission, so at the limit the camera is
                    // hidden and no permission prompt appears.
                    if (hideCameraOnLimit(null)) {
                        ShowToast.setText(getString(R.string.maximum_photo_limit_reached, AppConstants.PHOTO_LIMIT_ENTITY));
                        ViewUtil.setViewVisibilityGone(mImgCamera);
                        return;
                    }
                    if (CameraUtil.checkPermission(getActivity(), true, true)) {
                        photoPathAndUri = CameraUtil.takePhoto(mContext, getActivity(), CameraUtil.CAMERA_CAPTURE_ENTITY_IMAGE_REQUEST_CODE);
                    }
                    break;
                case MORE_ACTIONS:
                    // MORE_ACTIONS swaps the bottom panel for the overflow menu, and OVERFLOW_MORE
                    // swaps them back.
                    mLLMoreMenuItems.setVisibility(View.VISIBLE);
                    llBottomButtonPanel.setVisibility(View.GONE);
                    break;
                case OVERFLOW_MORE:
                    mLLMoreMenuItems.setVisibility(View.GONE);
                    llBottomButtonPanel.setVisibility(View.VISIBLE);
                    break;
                default:
                    getActivity().onBackPressed();
                    break;
            }
        }
    }
}
