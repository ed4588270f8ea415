/*
 * Shows one user's profile (name, address lines, phone numbers, photo) read from local storage
 * through ProfileService, and lets the viewer edit, submit, clear, photograph or call that user as
 * permitted. onCreate reads the uid and title arguments. onCreateView takes the shared
 * FragmentHandler and its kid and ty_relation extras. onViewCreated loads the user on a background
 * AsyncTask, then on the main thread sets permissions, listeners, text, buttons, the overflow menu
 * and photos. Navigation fills the FragmentHandler and calls the attached listener, and sync
 * results come back as sticky EventBus events that are handled only while the fragment is
 * registered between onResume and onPause.
 */
package com.solrania.view.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.solrania.service.ProfileService;
import com.solrania.service.SyncService;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppConstants;
import com.solrania.util.AppUtils;
import com.solrania.util.AuthUtils;
import com.solrania.util.ButtonUtils;
import com.solrania.util.CameraUtil;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.ImageUtils;
import com.solrania.util.KioskContextHelper;
import com.solrania.util.LogUtils;
import com.solrania.util.MapUtil;
import com.solrania.util.NetworkUtil;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.TimeUtil;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.EntitiesFragment;
import com.solrania.view.HomeActivity;
import com.squareup.picasso.Callback;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Button clicks are not handled by this class's own onClick but by the inner ActionListener, which
 * reads an ACTION tag from each clicked view; the ScreenInfoProvider methods supply the screen
 * name and bundle logged in onViewCreated.
 */
public class UserDetailFragment extends BaseFragment implements View.OnClickListener, RestCallListener, ScreenInfoProvider {

    public static final String TAG = UserDetailFragment.class.getSimpleName();
    /**
     * Key of the user to show, copied from the "uid" argument in onCreate; it stays null when the
     * fragment was created without arguments.
     */
    public String mUid;
    public String mTitle;
    public OnFragmentInteractionListener mListener;
    public ImageView mImgUser;
    public TextView mTxtUserName;
    public TextView mTxtStreet;
    public TextView mTxtCityPin;
    public TextView mTxtDistrictState;
    public ImageView mImgCamera;
    public TextView mTxtPhoneNumber;
    public ImageView mImgPhone;
    public RelativeLayout mLLAltPhone;
    public TextView mTxtAltPhoneNumber;
    public ImageView mImgAltPhone;
    public RelativeLayout mLLBottomButtonPanel;
    public LinearLayout mLLActionButton;
    public ImageView mImgMoreActions;
    public LinearLayout mLLMoreMenuItems;
    /**
     * Replaced by initUserDetails, from a background thread during the first load and from the
     * main thread afterwards; every drawing and click handler reads it, and the view setup after
     * loading runs only when it is non-null.
     */
    public User mUser;
    public TextView mTxtUserId;
    public TextView mTxtModified;
    public ImageView imgUpload;
    public TextView mTxtUnsyncMsg;
    /**
     * Computed by setEditPermissions; when true the bottom button panel is hidden and enableCamera
     * hides the camera, unless the viewer is this same user.
     */
    public boolean hideEditProfile = false;
    //is user new entity or not
    public boolean isNewUser = false;
    /**
     * Value of the "kid" extra from the FragmentHandler; sent with the user post, used when
     * deleting a new user and when updating the kiosk, and preferred over the stored kid when
     * opening the store screen.
     */
    public String newKid = null;
    public FragmentHandler fragmentHandler;
    /**
     * The "ty_relation" extra; when null hasNodeToNodePermission grants access, and it is passed
     * on when returning to the store screen or closing the new-user screen.
     */
    public String relationType = null;
    /**
     * Filled from the user's blob by getUserUpdateRequestModel and emptied by resetModifications
     * and the success handler; it stays null until the first submit, which is why every clear
     * checks for null.
     */
    public Map<String, String> modified_fields;
    public Context mContext;
    /**
     * One dialog is shared by the load, submit and kiosk tasks and is dismissed by each event
     * handler, so whichever finishes first closes it.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Set by CameraUtil.takePhoto before the camera activity starts; onActivityResult uses the Uri
     * to revoke the permission and the path to open the image screen.
     */
    public Pair<String, Uri> photoPathAndUri;//return values of take a photo
    /**
     * Set in updateUser's background step to 19, 24 or 25 and read again in its onPostExecute: 19
     * redraws this screen, any other value closes the new-user screen and updates the kiosk.
     */
    public Integer syncMethod;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param uid the user id
     * @param title screen title
     * @return A new instance of fragment UserDetailFragment.
     */
    public static UserDetailFragment newInstance(Object uid, String title) {
        // uid is cast to String, so any other type throws ClassCastException.
        UserDetailFragment fragment = new UserDetailFragment();
        // Arguments are kept across fragment recreation, so onCreate reads uid and title from this
        // bundle instead of relying on fields set here.
        Bundle args = new Bundle();
        args.putString("uid", (String) uid);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picasso callback passed to every photo load; only a successful load attaches the tap and
     * long-press handlers and rechecks the photo limit, so after a failed load the image has no
     * handlers.
     */
    public Callback photoViewCallback = new Callback() {
        @Override
        public void onSuccess() {
            mImgUser.invalidate();

            // The media list is read once here and captured by the tap listener below, so the
            // gallery receives the list as it was when this load finished.
            List<com.solrania.model.dao.Media> medias = SyncService.getImageUrlByDomainKey(mUser.uid);
            //hide or show camera button based on number of photos present
            hideCameraOnLimit(medias);
            mImgUser.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Deletion happens only when enableCamera allows photo actions; the call also
                    // resets the camera icon's visibility as a side effect.
                    if (enableCamera()){
                        ImageUtils.deleteMedia(mContext, mImgUser, mUser.uid, true);
                    }
                    return true;
                }
            });
            mImgUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With zero stored photos the tap does nothing, so the placeholder image never
                    // opens an empty gallery.
                    if (ImageUtils.getNumberOfPhotos(mContext, mUser.uid) <= 0) {
                        return;
                    }
                    fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_GALLERY);
                    // The gallery receives this image view's id as its "index" extra and the media
                    // list converted to an ArrayList as passed data.
                    fragmentHandler.addExtraToMap("index", String.valueOf(mImgUser.getId()));
                    fragmentHandler.setPassedData(FragmentUtil.convertMediaListToArrayList(medias));
                    mListener.onFragmentInteraction();
                }
            });
        }

        @Override
        public void onError(Exception e) {
            // Load failures are ignored, so no click handlers are attached and the camera limit is
            // not rechecked.
            return;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments both mUid and mTitle stay null.
        if (arguments != null) {
            mUid = arguments.getString("uid");
            mTitle = arguments.getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        fragmentHandler = FragmentHandler.initialize();
        // Marks this screen as active and clears the pending next screen so an earlier navigation
        // target is not reused, then reads the kid and ty_relation extras from the handler's
        // shared map.
        fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_USER_DETAIL);
        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_INVALID);
        newKid = fragmentHandler.getValueFromMap("kid");
        relationType = fragmentHandler.getValueFromMap("ty_relation");

        return inflater.inflate(R.layout.fragment_user_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The context is cached because the background tasks and callbacks below use it after this
        // method returns.
        mContext = getContext();
        bindView(view);
        // The user is read off the main thread; all view setup waits for onPostExecute, where
        // permissions are set first because the buttons, camera and menu drawn after them depend
        // on hideEditProfile.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // An existing dialog is reused, so repeated view creation does not stack dialogs
                // on this field.
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(mContext);
                }
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Touches only ProfileService; views must not be changed here because this runs on
                // a worker thread.
                initUserDetails();
                return null;
            }

            @Override
            protected void onPostExecute(Void s) {
                // A missing user is treated as new; isNewUser later decides which sync method a
                // submit uses.
                if (mUser != null) {
                    isNewUser = mUser.isNew;
                } else {
                    isNewUser = true;
                }
                ViewUtil.dismissProgressDialog(progressDialog);
                // isAdded guards against the fragment being detached while loading; without a user
                // the dialog is just dismissed and nothing else is drawn.
                if (isAdded() && mUser != null) {
                    setEditPermissions();
                    setClickListeners();
                    drawData();
                    initializeBottomButtons();
                    initializeMoreMenuItems();
                    initializePhotos();
                }
            }
        }.execute();
        // The analytics screen event is logged on every view creation, independently of whether
        // the load succeeds.
        FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
    }

    /**
     * Looks up every view once; the action button and more-actions icon are searched inside the
     * bottom panel, so the layout must nest them there.
     */
    private void bindView(View view) {
        mImgUser = (ImageView) view.findViewById(R.id.img_user);
        mTxtUserName = (TextView) view.findViewById(R.id.txt_name);
        mTxtStreet = (TextView) view.findViewById(R.id.txt_street);
        mTxtCityPin = (TextView) view.findViewById(R.id.txt_city_pin);
        mTxtDistrictState = (TextView) view.findViewById(R.id.txt_district_state);
        mImgCamera = (ImageView) view.findViewById(R.id.img_camera);
        mTxtPhoneNumber = (TextView) view.findViewById(R.id.txt_phone_number);
        mImgPhone = (ImageView) view.findViewById(R.id.img_phone);
        mLLAltPhone = (RelativeLayout) view.findViewById(R.id.ll_alt_phone);
        mTxtAltPhoneNumber = (TextView) view.findViewById(R.id.txt_alternate_phone_number);
        mImgAltPhone = (ImageView) view.findViewById(R.id.img_alternate_phone);
        mLLBottomButtonPanel = (RelativeLayout) view.findViewById(R.id.rl_user_buttons);
        mLLActionButton = (LinearLayout) mLLBottomButtonPanel.findViewById(R.id.ll_action);
        mImgMoreActions = (ImageView) mLLBottomButtonPanel.findViewById(R.id.img_more_actions);
        mLLMoreMenuItems = (LinearLayout) view.findViewById(R.id.ll_more_menu_items);
        mTxtUserId = (TextView) view.findViewById(R.id.txt_user_id);
        mTxtModified = (TextView) view.findViewById(R.id.txt_user_modified);
        imgUpload = (ImageView) view.findViewById(R.id.img_upload);
        mTxtUnsyncMsg = (TextView) view.findViewById(R.id.txt_unsync_msg);
    }

    /**
     * Replaces mUser with a fresh read by uid and, when the record has a blob, passes it to
     * setModifiedFields before anything is drawn; callers run it both in background tasks and on
     * the main thread.
     */
    private void initUserDetails() {
        ProfileService profileService = new ProfileService();
        mUser = profileService.getUser(mUid);
        if (null != mUser && null != mUser.blob) {
            mUser.setModifiedFields(mUser.blob);
        }
    }

    /**
     * Writes every text field from the user's current values and hides rows that have no data; it
     * needs bound views and a loaded mUser, and runs again after clears, submits and sync events.
     */
    private void drawData() {
        ViewUtil.dismissProgressDialog(progressDialog);

        // Full name
        ViewUtil.setTextView(mTxtUserName, mUser.getCurrentFullName());
        ViewUtil.setTextView(mTxtUserId, mUser.uid);

        // City and pin are joined with a comma only when both exist: city "Pune" and pin "411001"
        // give "Pune, 411001", the pin alone gives "411001", and neither hides the row.
        StringBuilder cityPinBuilder = new StringBuilder();
        if (null != mUser.getCurrentCity()) {
            cityPinBuilder.append(mUser.getCurrentCity());
        }
        if (null != mUser.getCurrentPin()) {
            if (cityPinBuilder.length() > 0) {
                cityPinBuilder.append(", ");
            }
            cityPinBuilder.append(mUser.getCurrentPin());
        }
        if (cityPinBuilder.length() > 0) {
            ViewUtil.setTextView(mTxtCityPin, cityPinBuilder.toString());
            ViewUtil.setViewVisible(mTxtCityPin);
        } else {
            ViewUtil.setViewVisibilityGone(mTxtCityPin);
        }
        // Street address
        if (null != mUser.getCurrentStreet()) {
            mTxtStreet.setText(mUser.getCurrentStreet());
            ViewUtil.setViewVisible(mTxtStreet);
        } else {
            ViewUtil.setViewVisibilityGone(mTxtStreet);
        }
        // Taluk, district and state are joined the same way, skipping nulls: with only district D
        // and state S the line reads "D, S".
        StringBuilder distBuilder = new StringBuilder();
        if (null != mUser.getCurrentTaluk()) {
            distBuilder.append(mUser.getCurrentTaluk());
        }
        if (null != mUser.getCurrentDistrict()) {
            if (distBuilder.length() > 0) {
                distBuilder.append(", ");
            }
            distBuilder.append(mUser.getCurrentDistrict());
        }
        if (null != mUser.getCurrentState()) {
            if (distBuilder.length() > 0) {
                distBuilder.append(", ");
            }
            distBuilder.append(mUser.getCurrentState());
        }
        if (distBuilder.length() > 0) {
            ViewUtil.setTextView(mTxtDistrictState, distBuilder.toString());
            ViewUtil.setViewVisible(mTxtDistrictState);
        } else {
            ViewUtil.setViewVisibilityGone(mTxtDistrictState);
        }
        // Phone number
        if (null != mUser.getCurrentMobilePhone()) {
            ViewUtil.setTextView(mTxtPhoneNumber, mUser.getCurrentMobilePhone());
            ViewUtil.setViewVisible(mTxtPhoneNumber);
        } else {
            ViewUtil.setViewVisibilityGone(mTxtPhoneNumber);
        }
        // Alternate phone
        if (!AppUtils.isEmpty(mUser.getCurrentLandline())) {
            ViewUtil.setTextView(mTxtAltPhoneNumber, mUser.getCurrentLandline());
            ViewUtil.setViewVisible(mLLAltPhone);
        } else {
            ViewUtil.setViewVisibilityGone(mLLAltPhone);
        }
        // For an existing user this only sets the camera icon's visibility; the returned flag is
        // not used here.
        if(!isNewUser){
            enableCamera();
        }
        // The upload indicator follows isSubmitted, which updateUser sets before posting.
        if (mUser.isSubmitted) {
            imgUpload.setVisibility(View.VISIBLE);
        } else {
            imgUpload.setVisibility(View.GONE);
        }
        // Any exception while setting the title is logged and drawing continues with the sync
        // message below.
        try {
            if (getActivity() != null && mUser != null) {
                setActionBarTitle(getString(R.string.user_details), mUser.getCurrentFullName());
            }
        } catch (Exception e) {
            LogUtils.logR('e', "getActivity(): null", e.getMessage(), null, mContext);
        }
        // Offline, the sync message reflects the submitted flag and error; online, the message row
        // is hidden.
        if (!AppUtils.isNetworkAvailable(mContext)) {
            ViewUtil.showSyncMessage(mContext, mUser.isSubmitted, mUser.error, mTxtUnsyncMsg, getString(R.string.user_submitted_message));
        } else {
            ViewUtil.setViewVisibilityGone(mTxtUnsyncMsg);
        }
    }

    /**
     * Returns true and hides the camera once stored photos reach AppConstants.PHOTO_LIMIT_USER; a
     * null list is read again from SyncService and a still-null result counts as zero. With a
     * limit of N, N stored photos give true and N−1 give false, leaving visibility to
     * enableCamera.
     */
    private boolean hideCameraOnLimit(List<com.solrania.model.dao.Media> medias) {
        boolean limitExceeded = false;
        if (null == medias) {
            medias = SyncService.getImageUrlByDomainKey(mUser.uid);
        }
        int number_of_photos = medias == null ? 0 : medias.size();
        if (number_of_photos >= AppConstants.PHOTO_LIMIT_USER) {
            ViewUtil.setViewVisibilityGone(mImgCamera);
            limitExceeded = true;
        } else {
            if(enableCamera()){
                ViewUtil.setViewVisible(mImgCamera);
            }
        }
        return limitExceeded;
    }

    /**
     * Sets the camera visibility and returns whether photo actions are allowed: the viewer's own
     * profile, matched by the stored uid, always allows them, otherwise hideEditProfile decides;
     * mUser must already be loaded.
     */
    private boolean enableCamera(){
        if (SharedPref.getStringValue("uid").equals(mUser.uid)){
            mImgCamera.setVisibility(View.VISIBLE);
            return true;
        }else if(hideEditProfile){
            mImgCamera.setVisibility(View.GONE);
            return false;
        }else {
            mImgCamera.setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * Checks the current kiosk context held by HomeActivity: false when detached or when there is
     * no helper, true when no relation type was passed, otherwise the matching canManage flag,
     * with a missing context counting as false; the host activity must be a HomeActivity for the
     * cast.
     */
    private boolean hasNodeToNodePermission() {
        if (!isAdded()) {
            return false;
        }
        KioskContextHelper kioskContextHelper = ((HomeActivity) getActivity()).kioskContextHelper;
        if (kioskContextHelper == null) {
            return false;
        }
        KioskContext currentContext = kioskContextHelper.getCurrentContext();
        if (relationType == null) {
            return true;
        }
        // "c" is a customer relation, anything else a vendor relation
        if (relationType.equals("c")) {
            return currentContext != null && currentContext.canManageCustomer();
        }
        return currentContext != null && currentContext.canManageVendor();
    }

    /**
     * With editing hidden the whole panel is gone; otherwise the main button becomes Submit when
     * the user has pending changes and Edit when not, and both it and the more icon get an
     * ActionListener that dispatches by tag.
     */
    private void initializeBottomButtons() {

        if (hideEditProfile) {
            ViewUtil.setViewVisibilityGone(mLLBottomButtonPanel);
        } else {

            if (shouldEnableSubmit())
                setBottomButtonAction(ACTION.SUBMIT_USER);
            else
                setBottomButtonAction(ACTION.EDIT_USER);

            ButtonUtils.enableSave(mContext, mLLActionButton);
            ViewUtil.setViewVisible(mLLBottomButtonPanel);
            mLLActionButton.setOnClickListener(new ActionListener());
            mImgMoreActions.setTag(ACTION.MORE_ACTIONS);
            mImgMoreActions.setOnClickListener(new ActionListener());
        }

    }

    /**
     * Each overflow row is optional in the layout; rows that are present get an icon, a label, an
     * ACTION tag and a listener, and the "MORE" row keeps its own icon and label.
     */
    private void initializeMoreMenuItems() {

        if (null == mLLMoreMenuItems)
            return;
        LinearLayout llSubmit = (LinearLayout) mLLMoreMenuItems.findViewById(R.id.ll_more_submit);
        if (null != llSubmit) {
            setMoreMenuItemValues(llSubmit, R.drawable.ic_checkmark, getString(R.string.submit));
            ViewUtil.setTag(llSubmit, ACTION.SUBMIT_USER);
            llSubmit.setOnClickListener(new ActionListener());
        }

        LinearLayout llEditUser = (LinearLayout) mLLMoreMenuItems.findViewById(R.id.ll_more_edit_user);
        if (null != llEditUser) {
            setMoreMenuItemValues(llEditUser, R.drawable.ic_edit, getString(R.string.edit_user));
            ViewUtil.setTag(llEditUser, ACTION.EDIT_USER);
            llEditUser.setOnClickListener(new ActionListener());
        }

        LinearLayout llClearAll = (LinearLayout) mLLMoreMenuItems.findViewById(R.id.ll_more_clear_all);
        if (null != llClearAll) {
            setMoreMenuItemValues(llClearAll, R.drawable.ic_clear_white_24px, getString(R.string.clear_all));
            ViewUtil.setTag(llClearAll, ACTION.CLEAR_ALL);
            llClearAll.setOnClickListener(new ActionListener());
        }

        LinearLayout llMore = (LinearLayout) mLLMoreMenuItems.findViewById(R.id.ll_more_more);
        if (null != llMore) {
            setMoreMenuItemValues(llMore, R.drawable.ic_more, "MORE");
            ViewUtil.setTag(llMore, ACTION.OVERFLOW_MORE);
            llMore.setOnClickListener(new ActionListener());
        }

    }

    /**
     * A label equal to "MORE" in any case leaves the row's image and text unchanged; every other
     * row must contain views with the ids img and txt.
     */
    private void setMoreMenuItemValues(LinearLayout ll, int iconId, String label) {
        if (null == ll) {
            return;
        }

        if (!"MORE".equalsIgnoreCase(label)) {
            ImageView imageView = (ImageView) ll.findViewById(R.id.img);
            TextView textView = (TextView) ll.findViewById(R.id.txt);
            imageView.setImageResource(iconId);
            textView.setText(label);
        }
    }

    /**
     * With no locally stored media the image is fetched by uid with the default profile drawable;
     * otherwise the stored list is loaded. Both paths report to photoViewCallback, which attaches
     * the image handlers.
     */
    private void initializePhotos() {
        List<com.solrania.model.dao.Media> medias = SyncService.getImageUrlByDomainKey(mUser.uid);
        if (null == medias || medias.isEmpty()) {
            ImageUtils.fetchImageData(mUser.uid
                    , null
                    , R.drawable.default_profile
                    , mImgUser
                    , mContext
                    , photoViewCallback);
        } else {
            ImageUtils.loadPhoto(mContext
                    , mImgUser
                    , mUser.uid
                    , medias
                    , R.drawable.default_profile
                    , photoViewCallback);
        }

    }

    /**
     * Needs photoPathAndUri from a completed capture; sends the captured file path and the user's
     * uid to the image screen through the handler.
     */
    private void launchImageFragment() {
        fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_USER_DETAIL);
        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_IMAGE);
        com.solrania.model.view.Media media = new com.solrania.model.view.Media();
        media.filePath = photoPathAndUri.first;
        media.domainKey = mUser.uid;
        fragmentHandler.setPassedData(media);
        mListener.onFragmentInteraction();
    }

    /**
     * Submit shows the more-actions icon so that clear and edit remain reachable from the overflow
     * menu; Edit hides it. For either action the button is re-enabled and the panel is left
     * visible.
     */
    private void setBottomButtonAction(ACTION action) {

        if (null == mLLActionButton)
            return;
        if (action == ACTION.SUBMIT_USER) {
            ButtonUtils
                    .setBottomButton(mLLActionButton, getString(R.string.submit), R.drawable.ic_checkmark);
            mLLActionButton.setTag(ACTION.SUBMIT_USER);

            ViewUtil.setViewVisible(mImgMoreActions);
        } else if (action == ACTION.EDIT_USER) {
            ButtonUtils
                    .setBottomButton(mLLActionButton, getString(R.string.edit_user), R.drawable.ic_edit);
            mLLActionButton.setTag(ACTION.EDIT_USER);

            ViewUtil.setViewVisibilityGone(mImgMoreActions);
        }

        ButtonUtils.enableSave(mContext, mLLActionButton);

        if (mLLBottomButtonPanel.getVisibility() != View.VISIBLE) {
            ViewUtil.setViewVisible(mLLBottomButtonPanel);
        }
    }

    /**
     * Opens the store screen for newKid when set, otherwise for the kid stored in preferences,
     * carrying the relation type with it.
     */
    private void showStoreDetailFragment() {
        if (null != newKid) {
            fragmentHandler.setPassedData(newKid);
        } else {
            fragmentHandler.setPassedData(SharedPref.getStringValue("kid"));
        }
        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_STORE_DETAIL);
        fragmentHandler.setActiveMenuTitle(getString(R.string.store_details));
        fragmentHandler.addExtraToMap("ty_relation", relationType);
        mListener.onFragmentInteraction();
    }

    /**
     * Resets hideEditProfile and applies checks in order, the first deciding one winning: a new
     * user with pending changes stays editable; failing hasNodeToNodePermission hides; an "ep"
     * token in the configuration's trn hides and returns at once; lacking the "ents" create
     * permission, or a stored prms of "v" or "a", hides; otherwise the role rules decide.
     */
    private void setEditPermissions() {

        hideEditProfile = false;

        // A new user that is still being edited can always be edited
        if (mUser.isNew && mUser.isDirty) {
            hideEditProfile = false;
        } else if (!hasNodeToNodePermission()) {
            hideEditProfile = true;
        } else {
            String[] permissions = null;
            // A null trn skips the token check entirely; otherwise it is split into tokens by
            // AppUtils.stringSplit.
            if (null != fragmentHandler && null != fragmentHandler.getConfiguration().trn) {
                permissions = AppUtils.stringSplit(fragmentHandler.getConfiguration().trn);
            }
            if (null != permissions) {
                for (String p : permissions) {
                    if ("ep".equals(p)) {
                        hideEditProfile = true;
                        return;
                    }
                }
            }
            if (null != fragmentHandler
                    && !FragmentUtil
                    .getCreateEntityPermissions(fragmentHandler.getConfiguration(),
                            "ents")) {
                hideEditProfile = true;
            } else if (SharedPref.getStringValue("prms").equals("v") || SharedPref
                    .getStringValue("prms").equals("a")) {
                hideEditProfile = true;
            } else {
                setRoleBasedEditPermissions();
            }
        }
    }

    /**
     * Starts from the false set by setEditPermissions. A ROLE_su viewer edits anyone, ROLE_do
     * cannot edit a ROLE_su user, ROLE_sm may edit only ROLE_ko users, ROLE_ko edits no one, and
     * other roles keep edit. Viewing one's own profile then re-enables edit, and a submitted user
     * disables it last, so submission wins even on one's own profile; a ROLE_sm viewer on a
     * ROLE_do user is hidden.
     */
    private void setRoleBasedEditPermissions() {
        if (mUser == null) {
            return;
        }
        String role = null;
        String userRole = SharedPref.getStringValue("rle");
        userRole = SharedPref.getStringValue("rle");
        role = mUser.role;
        String currUserId = SharedPref.getStringValue("uid");
        if ("ROLE_su".equals(userRole)) {
            hideEditProfile = false;
        } else if ("ROLE_do".equals(userRole)) {
            if ("ROLE_su".equals(mUser.role)) {
                hideEditProfile = true;
            }
        } else if ("ROLE_sm".equals(userRole)) {
            if (!"ROLE_ko".equals(mUser.role)) {
                hideEditProfile = true;
            }
        } else if ("ROLE_ko".equals(userRole)) {
            hideEditProfile = true;
        }
        if (currUserId.equals(mUser.uid)) {
            hideEditProfile = false;
        }
        if (mUser.isSubmitted) {
            //hide edit if the user is submitted
            hideEditProfile = true;
        }
    }

    /**
     * The main phone listener reads mUser.mobile at tap time, while the landline listener is
     * attached only if a landline exists now and dials the number captured at this point.
     */
    private void setClickListeners() {
        // Phone click processing
        mImgPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = mUser.mobile;
                if (!AppUtils.isEmpty(phoneNumber)) {
                    startPhoneCall(phoneNumber);
                }
            }
        });
        // Alternate phone click processing
        String altPhoneNumber = mUser.landline;
        if (!AppUtils.isEmpty(altPhoneNumber)) {
            mImgAltPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPhoneCall(altPhoneNumber);
                }
            });
        }

        // Set listener for take a photo
        mImgCamera.setTag(ACTION.TAKE_PHOTO);
        mImgCamera.setOnClickListener(new ActionListener());
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in without placing the call, so no call
     * permission is needed; the number and the user's name are logged before it starts.
     */
    private void startPhoneCall(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        StringBuilder sb = new StringBuilder();
        sb.append(" ").append("mImgPhone:").append(number);
        String msg = sb.append(" name:").append(mUser.getCurrentFullName()).toString();
        LogUtils.logR('i', "mImgPhone-call", msg, null, mContext);
        startActivity(intent);
    }

    /**
     * Sticky, so a result posted while this screen was paused is delivered when onResume registers
     * again; removing the sticky event at the end stops it being delivered twice. Clears the
     * submitted_online flag set in updateUser and warns only on failure.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HTTPEventResponse msg) {
        ViewUtil.dismissProgressDialog(progressDialog);
        SharedPref.setBooleanValue("submitted_online", false);
        if (!msg.isSuccess) {
            AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(mContext,
                    getString(R.string.warning), msg.msg);
        }
        EventBus.getDefault().removeStickyEvent(msg);
    }

    /**
     * Request codes 5 and 6 both start the same capture when the first requested permission is
     * granted; a denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoPathAndUri = CameraUtil.takePhoto(mContext, getActivity(), CameraUtil.CAMERA_CAPTURE_USER_IMAGE_REQUEST_CODE);
                }
                break;
            case 6:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoPathAndUri = CameraUtil.takePhoto(mContext, getActivity(), CameraUtil.CAMERA_CAPTURE_USER_IMAGE_REQUEST_CODE);
                }
                break;
        }
    }

    /**
     * Only the user-image capture code is handled; on success with a stored capture target the Uri
     * permission is revoked before the image screen opens, and cancel or any other result only
     * shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CameraUtil.CAMERA_CAPTURE_USER_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (photoPathAndUri != null) {
                    CameraUtil.revokeUriPermission(getContext(), photoPathAndUri.second);
                    launchImageFragment();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getContext(), getString(R.string.user_cancelled_image_capture), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), getString(R.string.failed_to_capture_image), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Values stored as view tags and read back by ActionListener; views with no tag are ignored
     * there.
     */
    public enum ACTION {SUBMIT_USER, EDIT_USER, CLEAR_ALL, TAKE_PHOTO, MORE_ACTIONS, OVERFLOW_MORE}

    public class ActionListener implements View.OnClickListener {

        private ActionListener() {
        }

        @Override
        public void onClick(View v) {
            // The tag must be an ACTION value or null; any other tag type fails this cast.
            ACTION action = (ACTION) v.getTag();
            if (null == action)
                return;
            switch (action) {
                case SUBMIT_USER:
                    updateUser(mUser);
                    break;
                case EDIT_USER:
                    launchEditUser(v);
                    break;
                case CLEAR_ALL:
                    clearAll();
                    break;
                case TAKE_PHOTO:
                    // The limit is checked again at tap time with a fresh media read, so a camera
                    // icon left visible cannot start a capture past the limit; capture starts only
                    // when CameraUtil.checkPermission returns true.
                    if (hideCameraOnLimit(null)) {
                        ShowToast.setText(getString(R.string.maximum_photo_limit_reached, AppConstants.PHOTO_LIMIT_USER));
                        ViewUtil.setViewVisibilityGone(mImgCamera);
                    } else if (CameraUtil.checkPermission(getActivity(), true, true)) {
                        photoPathAndUri = CameraUtil.takePhoto(mContext, getActivity(), CameraUtil.CAMERA_CAPTURE_USER_IMAGE_REQUEST_CODE);
                    }
                    break;
                // These two actions swap the bottom panel and the overflow menu so only one of
                // them shows.
                case MORE_ACTIONS:
                    mLLMoreMenuItems.setVisibility(View.VISIBLE);
                    mLLBottomButtonPanel.setVisibility(View.GONE);
                    break;
                case OVERFLOW_MORE:
                    mLLMoreMenuItems.setVisibility(View.GONE);
                    mLLBottomButtonPanel.setVisibility(View.VISIBLE);
                    break;
                default:
                    getActivity().onBackPressed();
            }

        }

    }

    /**
     * Every view id takes the same branch; the user is read again on the main thread so the edit
     * screen gets current data, and the menu title is built from the first name.
     */
    private void launchEditUser(View v) {
        switch (v.getId()) {
            case R.id.ll_action:
            default:
                initUserDetails();
                fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_USER_DETAIL);
                fragmentHandler.setPassedData(mUser);
                fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_EDIT_USER);
                fragmentHandler.setActiveMenuTitle(getString(R.string.edit_user) + " - " + mUser
                        .getCurrentFirstName());
                mListener.onFragmentInteraction();
        }
    }

    /**
     * Pre-execute shows progress and sets submitted_online when online, or tells the user the
     * change was queued when offline. The background step builds the request, picks the sync
     * method, clears matching notifications, marks the user clean and submitted, then posts.
     * Post-execute redraws only when offline; online, the Response event handler does the refresh.
     */
    private void updateUser(final User user) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ViewUtil.setViewVisibilityGone(mLLMoreMenuItems);

                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    if (null == progressDialog) {
                        progressDialog = new CustomProgressDialog(mContext);
                    }
                    progressDialog.setMessage(getString(R.string.submitting_entity_user,
                            TimeUtil.getTodayDate()));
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
                UpdateKioskOrUser request = getUserUpdateRequestModel(user);

                // 19 for an existing user, 24 for a new one, and 25 for a new one with
                // smsUserDetails set; isNewUser comes from the load in onViewCreated.
                syncMethod = 19;
                if (isNewUser) {
                    syncMethod = 24;
                    if (user.smsUserDetails) {
                        syncMethod = 25; //create_and_sms_user
                    }
                }
                SyncService.removeUpdateUserNotificationInfo(SharedPref.getStringValue("kid"), user.uid, syncMethod);
                //After calling the notification service we update the "isDirty";
                ProfileService.markUserClean(mUser.uid);
                // Local flags change before the post, so on a failure Response the event handler
                // calls clearFailedExistingUser and redraws.
                ProfileService.markUserSubmitted(mUser.uid);
                RestUtils.postUserData(mContext, request, newKid, syncMethod);
                return null;
            }

            @Override
            protected void onPostExecute(Void dummy) {
                // Refresh the UI only while the fragment is attached and offline; errors are ignored
                if (isAdded()) {
                    // Skipped while the active menu is VIEW_NOTIFICATIONS; otherwise 19 removes
                    // the user fragment and redraws this screen, and 24 or 25 closes the new-user
                    // screen and posts the kiosk.
                    if (!NetworkUtil.isNetworkAvailable(mContext) && fragmentHandler.getActiveMenuId()!= FragmentUtil.MENUS.VIEW_NOTIFICATIONS) {
                        try {
                            if (19 == syncMethod) {
                                ((HomeActivity) getActivity()).removeUserFragment();
                                initUserDetails();
                                setEditPermissions();
                                drawData();
                                initializeBottomButtons();
                                initializeMoreMenuItems();
                            } else {
                                ((HomeActivity) getActivity()).removeNewUserFragment(SharedPref.getStringValue("kid"), relationType);
                                updateKiosk(newKid);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * A new user with pending changes is offered for deletion behind a yes/no dialog. Any other
     * user has its local changes dropped: the in-memory map, the stored changed fields and the
     * dirty flag are cleared, notifications for sync method 19 are removed, and the user is read
     * again and redrawn with Edit as the main action.
     */
    private void clearAll() {

        if (null == mUser) {
            return;
        }
        final String mobile = mUser.mobile;
        if (mUser.isNew && mUser.isDirty) {
            String title = mContext.getString(R.string.confirm);
            String ok = mContext.getString(R.string.yes);
            String cancel = mContext.getString(R.string.no);
            String message = mContext.getString(R.string.clear_entity);
            AlertDialogUtils.AlertMagnatic alertMagnatic = new AlertDialogUtils.AlertMagnatic() {
                @Override
                public void PositiveMethod(DialogInterface dialog, int id) {
                    deleteUser();
                }

                @Override
                public void NegativeMethod(DialogInterface dialog, int id) {
                }
            };
            AlertDialogUtils.getAlertDialog(mContext, title, message, ok, cancel, false, alertMagnatic);
        } else {
            resetModifications();

            ProfileService.clearUserChangedField(mUser.uid);
            ProfileService.markUserClean(mUser.uid);
            // Remove all notifications of update entity
            SyncService.removeUpdateUserNotificationInfo(SharedPref.getStringValue("kid"), mUser.uid, 19);

            //reinitialize the user to draw the current data
            mUser = new ProfileService().getUser(mUser.uid);
            final String refreshedmobile = mUser.mobile;
            renderView();
            ViewUtil.setViewVisibilityGone(mLLMoreMenuItems);
            setBottomButtonAction(ACTION.EDIT_USER);

        }

    }

    /**
     * return true if the user has changes that can be submitted
     */
    private boolean shouldEnableSubmit() {

        if (null == mUser) {
            return false;
        }
        return AppUtils.getValue(mUser.isDirty);
    }

    /**
     * Removes notifications for sync method 24, deletes the new user under newKid, then asks
     * HomeActivity to close the new-user screen; any exception from that last step, such as a null
     * activity after detach, is swallowed.
     */
    private void deleteUser() {
        if (null != mUser) {
            SyncService.removeUpdateUserNotificationInfo(SharedPref.getStringValue("kid"), mUser.uid, 24);
            //delete the existing contact
            new ProfileService().deleteNewUser(newKid, mUser.uid, null);
            try {
                ((HomeActivity) getActivity()).removeNewUserFragment(SharedPref.getStringValue("kid"), relationType);
            }catch (Exception e) {
            }
        }
    }

    /**
     * Clears only the in-memory map; stored changes are cleared separately through ProfileService.
     */
    private void resetModifications() {
        // Clear the hash map
        if (null != modified_fields) {
            modified_fields.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts from onResume to onPause; EventBus rejects registering the same
        // subscriber twice, so each register must be paired with this unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Builds the submit payload: each field takes the pending value from the user's blob when
     * present, else the stored value, so a blob changing only the mobile sends that mobile with
     * the stored names, role, email, state and landline. The password gets a new salt on each
     * call, and if the blob parses to null only uid, password and the preference defaults are set.
     */
    private UpdateKioskOrUser getUserUpdateRequestModel(User user) {
        UpdateKioskOrUser updateUser = null;
        modified_fields = MapUtil.stringToMap(user.blob);
        updateUser = new UpdateKioskOrUser();
        // The version and the lg, tz and cn defaults come from SharedPref, not from the user
        // record.
        updateUser.v = SharedPref.getStringValue("v");
        // Build the user
        UpdateKioskOrUser.User userInfo = new UpdateKioskOrUser.User();
        userInfo.uid = user.uid;
        userInfo.p = AuthUtils.getEncodedPassword(user.pwd, AuthUtils.generateSalt());
        //check for fields which are modified when sending the request to the server
        if (null != modified_fields) {
            if (null != modified_fields.get("state")) {
                userInfo.ste = (modified_fields.get("state"));
            } else {
                userInfo.ste = user.state;
            }
            if (null != modified_fields.get("first_name")) {
                userInfo.fn = (modified_fields.get("first_name"));
            } else {
                userInfo.fn = user.firstName;
            }
            if (null != modified_fields.get("last_name")) {
                userInfo.ln = (modified_fields.get("last_name"));
            } else {
                userInfo.ln = user.lastName;
            }
            if (null != modified_fields.get("mobile")) {
                userInfo.mob = (modified_fields.get("mobile"));
            } else {
                userInfo.mob = user.mobile;
            }
            if (null != modified_fields.get("landline")) {
                userInfo.ll = modified_fields.get("landline");
            } else {
                userInfo.ll = user.landline;
            }
            if (null != modified_fields.get("role")) {
                userInfo.rle = (modified_fields.get("role"));
            } else {
                userInfo.rle = user.role;
            }
            if (null != modified_fields.get("email")) {
                userInfo.eml = (modified_fields.get("email"));
            } else {
                userInfo.eml = user.email;
            }
        }
        //Take default values from SharedPreferences instead of table
        userInfo.lg = SharedPref.getStringValue("lg");
        userInfo.tz = SharedPref.getStringValue("tz");
        userInfo.cn = SharedPref.getStringValue("cn");
        // Set the user
        updateUser.u = userInfo;


        return updateUser;
    }

    /**
     * When mUser is not loaded yet an empty subtitle is set here, and drawData replaces it with
     * the full name later.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mUser != null) {
            setActionBarTitle(getString(R.string.user_details), mUser.getCurrentFullName());
        } else {
            setActionBarTitle(getString(R.string.user_details), "");
        }
    }

    /**
     * The host must implement the listener interface, otherwise ListenerNotFoundException is
     * thrown during attach; the check tests EntitiesFragment's nested interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EntitiesFragment.OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new ListenerNotFoundException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Permissions are set first so the redrawn camera, bottom buttons and overflow menu reflect
     * the current edit rules.
     */
    private void renderView() {
        // Set the edit permissions, so top menu show correct status with respected to edit permissions
        setEditPermissions();
        drawData();
        initializeBottomButtons();
        initializeMoreMenuItems();
    }

    /**
     * Dispatches by sync id: 19 toasts, drops the map, removes the user fragment and redraws with
     * Edit; 24 toasts, clears the map, removes that fragment and posts the kiosk; 18 opens the
     * store screen; 26 reloads the photo and hides the camera at the limit; 45 or 46 reload the
     * remaining photo or reset to the default. A failure drops the failed local changes and
     * redraws.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Response response) {
        ViewUtil.dismissProgressDialog(progressDialog);
        SharedPref.setBooleanValue("submitted_online", false);
        if (response.isSuccess) {
            if (19 == response.getSyncId()) {
                ShowToast.setTextLong(getString(R.string.user_updated));
                resetModifications();
                try {
                    ((HomeActivity) getActivity()).removeUserFragment();
                } catch (Exception ignored) {
                }
                initUserDetails();
                drawData();
                setBottomButtonAction(ACTION.EDIT_USER);
            } else if (24 == response.getSyncId()) {
                // NEW USER ID
                ShowToast.setTextLong(getString(R.string.new_user_created));
                // Clear the map
                if (null != modified_fields) {
                    modified_fields.clear();
                }
                try {
                    ((HomeActivity) getActivity()).removeUserFragment();
                } catch (Exception ignored) {
                }
                updateKiosk(newKid);
            } else if (18 == response.getSyncId()) {
                ShowToast.setTextLong(getString(R.string.entity_updated));
                showStoreDetailFragment();
            } else if (26 == response.getSyncId()) {
                ShowToast.setText(getString(R.string.photo_was_successfully_uploaded));
                ImageUtils.loadPhoto(mContext, mImgUser, mUser.uid, null, R.drawable.default_profile, photoViewCallback);
                // After an upload the count is read again so the camera disappears as soon as the
                // limit is reached.
                if (ImageUtils.getNumberOfPhotos(mContext, mUser.uid) >= AppConstants.PHOTO_LIMIT_USER) {
                    ViewUtil.setViewVisibilityGone(mImgCamera);
                }
            } else if (46 == response.getSyncId() || 45 == response.getSyncId()) {
                ShowToast.setText(getString(R.string.photo_was_deleted));
                if (ImageUtils.getNumberOfPhotos(mContext, mUser.uid) > 0) {
                    ImageUtils.loadPhoto(mContext, mImgUser, mUser.uid, null, R.drawable.default_entity_profile, photoViewCallback);
                } else {
                    mImgUser.setImageResource(R.drawable.default_profile);
                }
            }
        } else {
            ShowToast.setText(response.getMessage());
            ProfileService.clearFailedExistingUser(mUser.uid);
            initUserDetails();
            renderView();
        }
        EventBus.getDefault().removeStickyEvent(response);
    }

    /**
     * Dismisses the dialog only if it is showing; type 10000 also shows a warning, other types are
     * just consumed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Message event) {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (event.getType() == 10000) {
            AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(mContext,
                    getString(R.string.warning), event.getMessage());
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Fixed name used both as the analytics screen name and inside the screen info bundle.
     */
    public String getScreenName() {
        return "User detail screen";
    }

    public Bundle getScreenInfoBundle() {
        Bundle params = new Bundle();
        params.putString("item_category", "Screen");
        params.putString("Screen_Name", getScreenName());
        return params;
    }

    /**
     * Reads the store for kid and, when it exists and is not new, posts its kiosk request with
     * sync id 18, whose Response opens the store detail screen; otherwise the dialog is dismissed.
     * A dialog is created and shown only if none existed, so an existing one keeps its earlier
     * message and state.
     */
    private void updateKiosk(final String kid) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                ViewUtil.setViewVisibilityGone(mLLMoreMenuItems);
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    if (null == progressDialog) {
                        progressDialog = new CustomProgressDialog(mContext);
                        progressDialog.setMessage(getString(R.string.updating_entity));
                        progressDialog.show();
                    }
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                StoreDetail store = new ProfileService()
                        .getStoreDetail(kid, relationType, kid);
                if (null != store && !store.is_new) {
                    ProfileService ps = new ProfileService();
                    UpdateKioskOrUser request = ps.getKiosk(store, null, null);
                    RestUtils.postKioskData(mContext, request, 18);
                } else {
                    ViewUtil.dismissProgressDialog(progressDialog);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
            }
        }.execute();
    }
}
