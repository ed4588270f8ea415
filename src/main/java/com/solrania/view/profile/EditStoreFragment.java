/*
 * Edits an existing store or creates a new one, either a plain store or one related to the
 * signed-in kiosk through a relation type such as "c" or "v". onCreate reads the arguments and the
 * shared FragmentHandler, and it loads a saved draft when no store is passed. onViewCreated calls
 * init to bind views and listeners, builds the route tag and entity tag controls, then calls
 * setViewData to fill the form and setModifiedFieldData to lay pending edits from the store's blob
 * over it. On Save, saveKiosk sends new entities through getFormData and
 * ProfileService.saveNewKiosk, and turns changes to existing ones into a field map stored as the
 * store's blob. The state, district and taluk lists are shared by the spinner and autocomplete
 * listeners and by validation, while hasDataChanged and editTextMetaData together decide whether
 * leaving the screen asks to confirm.
 */
package com.solrania.view.profile;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.AutoCompleteAdapter;
import com.solrania.adapter.CustomArrayAdapter;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.listener.RestCallListener;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.Message;
import com.solrania.model.request.UpdateKioskOrUser;
import com.solrania.model.view.StoreDetail;
import com.solrania.model.view.User;
import com.solrania.plus.R;
import com.solrania.service.GeoLocationService;
import com.solrania.service.LoginService;
import com.solrania.service.ProfileService;
import com.solrania.service.SyncService;
import com.solrania.util.AppUtils;
import com.solrania.util.ButtonUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.GeoLocationUtil;
import com.solrania.util.KioskContextHelper;
import com.solrania.util.MapUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.StringUtils;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.CustomEditTextWatcher;
import com.solrania.view.EditTextMetaData;
import com.solrania.view.HomeActivity;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditStoreFragment extends BaseFragment implements BackNavigationListener,
    AdapterView.OnItemSelectedListener, View.OnClickListener, Observer,
    RestCallListener,
    ScreenInfoProvider {
  public static final String TAG = EditStoreFragment.class.getSimpleName();

  /**
   * Created in onCreateView and handed to ViewUtil.addTags when the entity tag chips are built in
   * onViewCreated.
   */
  public LayoutInflater mLayoutInflater;
  public CheckBox mCheckBoxCurrentLoc;
  public TextView mTxtCurrentLoc;
  public TextView mTxtLatLngOverview;
  // Store being edited.
  public StoreDetail storeDetail;
  /**
   * Read from the FragmentHandler map key "ty_relation" in onCreate. Null means a plain store; a
   * value shows the make-me-user card and picks the related-entity notification in saveNewEntity.
   */
  public String relationType;
  public TextView mTxtLatitudeLongitude;
  /**
   * True when the store argument or the draft is flagged is_new, or when there is no store at all;
   * saveKiosk uses it to choose between creating and updating.
   */
  public boolean isNewEntity = false;
  public TextView mTxtEntityTags;
  public FlowLayout mFlEntityTags;
  /**
   * Holds the "kid" argument that newInstance stores when it is given a String.
   */
  public String passedKidName;
  public String mTitle;
  /**
   * Save button inside the bottom panel, found in onViewCreated. Change listeners enable it, and
   * setViewData disables it after the programmatic fill.
   */
  public LinearLayout llSave;
  public LinearLayout currentLocationLL;
  public RelativeLayout llBottomButtonPanel;
  public TextInputLayout mTxtNewStore;

  /**
   * Hosting activity, set in onAttach and cleared in onDetach; saveNewEntity calls it to move on
   * to the store detail screen.
   */
  public OnFragmentInteractionListener mListener;

  public AutoCompleteTextView mAutoCompleteDistrict;
  public AutoCompleteTextView mAutoCompleteTaluk;

  public Context mContext;
  public CardView cardViewTags;
  public CardView cardViewMakeMeUser;
  public Button imgRouteInfo;
  public LinearLayout llUserInfo;
  public TextView mTxtRouteTag;
  public TextView mTxtRouteTagInfo;
  public Spinner mSpnRouteTag;
  /**
   * Route tag choices. Index 0 holds the select_route_tag prompt and the configured tags follow
   * it, so position 0 means no tag is chosen.
   */
  public ArrayList<String> tagList;
  public TextView txtMakeMeUser;
  public TextView mTxtErrCity;
  public TextView mTxtErrDistrict;
  public TextView mTxtErrTaluk;


  public TextInputEditText mEdtStreet, mEdtPinCode, mEdtOldStore, mEdtCityOrVillage, mEdtNewStore;
  public Spinner mSpnStateList;
  public CheckBox mCheckBoxMakeMeUser;
  public TextInputLayout mTxtOldStore, mTxtStreet, mTxtPinCode,
      mTxtCityOrVillage, mTxtDistrict, mTxtTaluk;
  public TextView mTxtState, mTxtStoreMng, mTxtStateErr, mTxtErrStore;
  public FragmentHandler fragmentHandler;
  public EditTextMetaData editTextMetaData;
  /**
   * State used to look up districts and taluks. It is set from the loaded store, from the saved
   * "ste" preference, or from a later state spinner pick.
   */
  public String currentState;
  public String currentDistrict;
  public AdapterView.OnItemSelectedListener onItemSelectedListener;
  /**
   * Backing lists for the district and taluk autocomplete adapters. They are cleared and refilled
   * in place, so the existing AutoCompleteAdapter instances show the new entries after
   * notifyDataSetChanged.
   */
  public ArrayList<String> districtList = new ArrayList<>();
  public ArrayList<String> stateList;
  public ArrayList<String> talukList = new ArrayList<>();
  public ArrayList<String> entityTagList;
  /**
   * Counts calls to this class's own onItemSelected so that the first call can be skipped.
   */
  public int check = 0;
  public String textBeforeChange = "";
  /**
   * A spinner reports a selection once when it is first laid out with its adapter. These flags
   * swallow that first call so the initial fill is not counted as a user edit.
   */
  public boolean firstTimeStateTrigger = true;
  public boolean firstTimeRouteTagTrigger = true;
  /**
   * Tracks changes that editTextMetaData does not see, such as spinners, checkboxes and the
   * current-location button. Either flag makes back navigation ask for confirmation.
   */
  public boolean hasDataChanged = false;
  public AutoCompleteAdapter autComplAdpDistrict;
  public AutoCompleteAdapter autoComplAdpTaluk;
  public UpdateKioskOrUser.User user;
  /**
   * Shared by the current-location and make-me-user checkboxes: any click counts as a change and
   * enables Save, whether the box ends up checked or not.
   */
  public View.OnClickListener checkedClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      hasDataChanged = true;
      ButtonUtils.enableSave(mContext, llSave);
    }
  };

  /**
   * Action for primary header action button.
   */
  public enum ACTION {

    /**
     * Update new changes to the system.
     */
    SAVE,

    /**
     * Use the current geo codes of the device.
     */
    CHANGE_GEOCODES,

    /**
     * Route tag info button.
     */
    ROUTE_INFO
  }

  /**
   * Default constructor.
   */
  public EditStoreFragment() {
    // Required empty public constructor
  }

  /**
   * Get StoreDetail with incomplete information.
   *
   * @return the saved draft entity, or null if there is none.
   */
  private StoreDetail getDraftNewEntity(String relationType) {
    StoreDetail kiosk = null;
    final String kid = SharedPref.getStringValue("kid");
    // Drafts are looked up by the signed-in kiosk ("kid" preference) and the relation type. A null
    // id means there is no draft, and the method returns null without reading a store.
    String draftEntityId = ProfileService.getSavedEntity(kid, relationType);
    // If a kiosk context is set, its parent kiosk is used as the parent of the draft entity
    if (draftEntityId != null) {
      // The host activity is cast to HomeActivity, so this only works while the fragment sits in
      // that activity.
      KioskContextHelper kioskContextHelper = ((HomeActivity) this.getActivity()).kioskContextHelper;
      // Without a kiosk context, the draft id itself is passed as the parent id to getStoreDetail.
      String pkid = draftEntityId;
      if (kioskContextHelper != null && !kioskContextHelper.isContextEmpty()) {
        pkid = kioskContextHelper.getCurrentContext().getParentKioskId();
      }
      ProfileService profileService = new ProfileService();
      kiosk = profileService.getStoreDetail(draftEntityId, relationType, pkid);
    }
    return kiosk;
  }

  /**
   * Builds a complete StoreDetail for a new entity from the form. District and taluk are copied
   * only when they exactly match an entry in the loaded lists, so typed text that is not in the
   * lists is dropped. The route tag is skipped while the prompt is selected. Coordinates come from
   * the saved "lat"/"lng" preferences: with no geo error they are taken whenever latitude is
   * non-empty, otherwise only if the current-location box is checked.
   */
  private StoreDetail getFormData() {
    StoreDetail storeDetail = new StoreDetail();
    storeDetail.name = mEdtOldStore.getText().toString();
    storeDetail.state = mSpnStateList.getSelectedItem().toString();
    storeDetail.city = mEdtCityOrVillage.getText().toString();
    // The configuration's cu value is used as a preference key, and the string stored under that
    // key becomes the currency.
    storeDetail.currency = SharedPref.getStringValue(fragmentHandler.getConfiguration().cu);
    if (districtList.contains(mAutoCompleteDistrict.getText().toString())) {
      storeDetail.district = mAutoCompleteDistrict.getText().toString();
    }
    if (talukList.contains(mAutoCompleteTaluk.getText().toString())) {
      storeDetail.taluk = mAutoCompleteTaluk.getText().toString();
    }
    storeDetail.street = mEdtStreet.getText().toString();
    storeDetail.pin = mEdtPinCode.getText().toString();
    if (mSpnRouteTag.getVisibility() == View.VISIBLE &&
        !getString(R.string.select_route_tag).equals(mSpnRouteTag.getSelectedItem().toString())) {
      storeDetail.route_tag = mSpnRouteTag.getSelectedItem().toString();
    }
    if (SharedPref.getIntValue("geo_error") == GeoLocationService.NO_ERROR) {
      if (!AppUtils.isEmpty(SharedPref.getStringValue("lat"))) {
        storeDetail.latitude = SharedPref.getStringValue("lat");
        storeDetail.longitude = SharedPref.getStringValue("lng");
      }
    } else {
      if (mCheckBoxCurrentLoc.isChecked()) {
        storeDetail.latitude = SharedPref.getStringValue("lat");
        storeDetail.longitude = SharedPref.getStringValue("lng");
      }
    }
    if (mFlEntityTags.getVisibility() == View.VISIBLE) {
      View view = getView();
      FlowLayout flEntityTags = (FlowLayout) view.findViewById(R.id.fl_entity_tags);
      ViewUtil.FlowLayoutTagListener listener = (ViewUtil.FlowLayoutTagListener) flEntityTags.getTag();
      if (listener != null) {
        String selectedTags = listener.getSelectedTags();
        if (!selectedTags.isEmpty()) {
          storeDetail.entity_tag = selectedTags;
        }
      }
    }
    // The signed-in user (the "uid" preference) becomes the only entry of users. A plain store
    // always gets it; a related entity gets it only when make-me-user is checked.
    ArrayList<User> users = new ArrayList<>();
    User user = new User();
    user.uid = SharedPref.getStringValue("uid");
    users.add(user);
    // The else further down pairs with this relationType check, not with the checkbox check.
    if (relationType != null)
      if (mCheckBoxMakeMeUser.isChecked()) {
        storeDetail.make_me_user = true;
        storeDetail.users = users;
      } else {
        storeDetail.make_me_user = false;
      }
    else {
      storeDetail.users = users;
    }
    return storeDetail;
  }

  /**
   * Compares currently set values in fields with the old one if fields have any changes then add it
   * into map along with updated value and field name
   */
  private HashMap<String, String> getMapOfChangedFields() {
    // Keys such as "name", "pin", "district" and "rtt" are the ones setModifiedFieldData later
    // reads back from the blob. Every comparison ignores case, so changing only the letter case of
    // a value records nothing.
    HashMap<String, String> kioskUpdateMap = new HashMap<>();
    final String mEdtNewStoreValue = mEdtNewStore.getText().toString().trim();
    // Name and city are recorded only when the field is non-empty, so clearing them never produces
    // an entry. The separate new-name field is compared against the stored name.
    if (!AppUtils.isEmpty(mEdtNewStoreValue) && !mEdtNewStoreValue
        .equalsIgnoreCase(storeDetail.name)) {
      kioskUpdateMap.put("name", mEdtNewStoreValue);
    }
    final String mEdtCityValue = mEdtCityOrVillage.getText().toString().trim();
    if (!AppUtils.isEmpty(mEdtCityValue) && !mEdtCityValue
        .equalsIgnoreCase(storeDetail.city)) {
      kioskUpdateMap.put("city", mEdtCityValue);
    }
    final String mEdtStreetValue = mEdtStreet.getText().toString().trim();
    // Street, pin, taluk, district and state may be cleared. An entry is made when either side is
    // non-empty and the two differ; for example, a stored pin "12345" with an empty field records
    // pin -> "".
    if ((!AppUtils.isEmpty(mEdtStreetValue) ||
        !AppUtils.isEmpty(storeDetail.street)) && !mEdtStreetValue
        .equalsIgnoreCase(storeDetail.street)) {
      kioskUpdateMap.put("street", mEdtStreetValue);
    }
    final String mEdtPinCodeVale = mEdtPinCode.getText().toString().trim();
    if ((!AppUtils.isEmpty(mEdtPinCodeVale) ||
        !AppUtils.isEmpty(storeDetail.pin)) && !mEdtPinCodeVale
        .equalsIgnoreCase(storeDetail.pin)) {
      kioskUpdateMap.put("pin", mEdtPinCodeVale);
    }
    final String mEdtTalukValue = mAutoCompleteTaluk.getText().toString().trim();
    if ((!AppUtils.isEmpty(mEdtTalukValue) ||
        !AppUtils.isEmpty(storeDetail.taluk)) && !mEdtTalukValue
        .equalsIgnoreCase(storeDetail.taluk)) {
      kioskUpdateMap.put("taluk", mEdtTalukValue);
    }
    final String mEdtDistrictValue = mAutoCompleteDistrict.getText().toString().trim();
    if ((!AppUtils.isEmpty(mEdtDistrictValue) ||
        !AppUtils.isEmpty(storeDetail.district)) && !mEdtDistrictValue
        .equalsIgnoreCase(storeDetail.district)) {
      kioskUpdateMap.put("district", mEdtDistrictValue);
    }
    final String mSpnStateListValue = mSpnStateList.getSelectedItem().toString().trim();
    if ((!AppUtils.isEmpty(mSpnStateListValue) ||
        !AppUtils.isEmpty(storeDetail.state)) && !mSpnStateListValue
        .equalsIgnoreCase(storeDetail.state)) {
      kioskUpdateMap.put("state", mSpnStateListValue);
    }
    // The selected item can be null when the route tag spinner has no adapter, which happens when
    // route tags are not configured.
    if (mSpnRouteTag != null && mSpnRouteTag.getSelectedItem() != null) {
      final String mSpnRouteTagValue = mSpnRouteTag.getSelectedItem().toString();
      // An entry is made when a real tag is selected or a tag is already stored, and the choice
      // differs from the stored one. Going back to the prompt records an empty "rtt", which
      // setModifiedFieldData maps back to position 0.
      if ((mSpnRouteTag.getSelectedItemPosition() != 0 || !AppUtils.isEmpty(storeDetail.route_tag)) &&
          !mSpnRouteTagValue.equalsIgnoreCase(storeDetail.route_tag)) {
        if (!getString(R.string.select_route_tag).equals(mSpnRouteTag.getSelectedItem().toString())) {
          kioskUpdateMap.put("rtt", mSpnRouteTag.getSelectedItem().toString());
        } else {
          kioskUpdateMap.put("rtt", "");
        }
      }
    }
    // Coordinates are sent only when the current-location panel is visible and its box is checked.
    // Without saved preference coordinates, the store's existing values are repeated.
    if (currentLocationLL.getVisibility() == View.VISIBLE && mCheckBoxCurrentLoc.isChecked()) {
      String latitude = storeDetail.latitude;
      String longitude = storeDetail.longitude;
      if (!AppUtils.isEmpty(SharedPref.getStringValue("lat")) && !AppUtils
          .isEmpty(SharedPref.getStringValue("lng"))) {
        kioskUpdateMap.put("lat", SharedPref.getStringValue("lat"));
        kioskUpdateMap.put("lng", SharedPref.getStringValue("lng"));
      } else {
        kioskUpdateMap.put("lat", storeDetail.latitude);
        kioskUpdateMap.put("lng", storeDetail.longitude);
      }
    }
    // Entity tags are added only when at least one tag is selected, so deselecting every tag
    // records no entry.
    if (mFlEntityTags.getVisibility() == View.VISIBLE) {
      View view = getView();
      FlowLayout flEntityTags = (FlowLayout) view.findViewById(R.id.fl_entity_tags);
      ViewUtil.FlowLayoutTagListener listener = (ViewUtil.FlowLayoutTagListener) flEntityTags.getTag();
      if (listener != null) {
        String selectedTags = listener.getSelectedTags();
        if (!selectedTags.isEmpty()) {
          kioskUpdateMap.put("ett", selectedTags);
        }
      }
    }
    return kioskUpdateMap;
  }

  /**
   * Construct Kiosk info with data available in view.
   */
  private StoreDetail getStoreDetailKioskFromView() {
    // Copies kid, taluk and currency from the loaded store and reads name, state, district and
    // city from the form. Coordinates follow the same visible-panel-and-checked rule as
    // getMapOfChangedFields.
    StoreDetail storeDetail = new StoreDetail();
    storeDetail.name = mEdtOldStore.getText().toString();
    storeDetail.kid = this.storeDetail.kid;
    storeDetail.taluk = this.storeDetail.taluk;
    storeDetail.state = (String) mSpnStateList.getSelectedItem();
    storeDetail.district = mAutoCompleteDistrict.getText().toString();
    //Set Geo code location to Current geo code information if current geo code info is visible and checkbox is checked
    if (currentLocationLL.getVisibility() == View.VISIBLE && mCheckBoxCurrentLoc.isChecked()) {
      if (!AppUtils.isEmpty(SharedPref.getStringValue("lat")) && !AppUtils
          .isEmpty(SharedPref.getStringValue("lng"))) {
        storeDetail.latitude = SharedPref.getStringValue("lat");
        storeDetail.longitude = SharedPref.getStringValue("lng");
      }
      // Else set geocode info present in KiosModel
      else {
        storeDetail.latitude = this.storeDetail.latitude;
        storeDetail.longitude = this.storeDetail.longitude;
      }
    }
    storeDetail.currency = this.storeDetail.currency;
    storeDetail.city = mEdtCityOrVillage.getText().toString();
    return storeDetail;
  }

  /**
   * Binds every form view and attaches the listeners. It must run before setViewData and every
   * other method that reads these fields, which is why onViewCreated calls it first.
   */
  private void init(View view) {
    mTxtOldStore = (TextInputLayout) view.findViewById(R.id.txt_old_store);
    mTxtErrStore = (TextView) view.findViewById(R.id.txt_entity_error_msg);
    mTxtNewStore = (TextInputLayout) view.findViewById(R.id.txt_new_store);
    mTxtState = (TextView) view.findViewById(R.id.txt_state_list);
    mTxtCityOrVillage = (TextInputLayout) view.findViewById(R.id.txt_city_or_village);
    mTxtErrCity = (TextView) view.findViewById(R.id.txt_city_error_msg);
    mTxtErrDistrict = (TextView) view.findViewById(R.id.txt_district_error_msg);
    mTxtErrTaluk = (TextView) view.findViewById(R.id.txt_taluk_error_msg);
    mTxtStreet = (TextInputLayout) view.findViewById(R.id.txt_street);
    mTxtPinCode = (TextInputLayout) view.findViewById(R.id.txt_pin_code);
    mTxtDistrict = (TextInputLayout) view.findViewById(R.id.txt_district);
    mTxtTaluk = (TextInputLayout) view.findViewById(R.id.txt_taluk);
    mTxtLatLngOverview = (TextView) view.findViewById(R.id.txt_lat_lng_overview);
    mTxtLatitudeLongitude = (TextView) view.findViewById(R.id.txt_latitude_longitude);
    mAutoCompleteDistrict = (AutoCompleteTextView) view.findViewById(R.id.ac_txt_district);
    // Picking a district suggestion starts the taluk reload in districtAutoComplItemClickListener.
    mAutoCompleteDistrict.setOnItemClickListener(districtAutoComplItemClickListener);
    mAutoCompleteTaluk = (AutoCompleteTextView) view.findViewById(R.id.ac_txt_taluk);
    llUserInfo = (LinearLayout) view.findViewById(R.id.ll_user_info);
    mTxtStateErr = (TextView) view.findViewById(R.id.txt_state_err);
    mEdtOldStore = (TextInputEditText) view.findViewById(R.id.et_old_store);
    mEdtNewStore = (TextInputEditText) view.findViewById(R.id.et_new_store);
    mEdtCityOrVillage = (TextInputEditText) view.findViewById(R.id.et_city_or_village);
    mEdtStreet = (TextInputEditText) view.findViewById(R.id.et_street);
    mEdtPinCode = (TextInputEditText) view.findViewById(R.id.et_pin_code);
    mSpnStateList = (Spinner) view.findViewById(R.id.spn_state_list);
    mSpnRouteTag = (Spinner) view.findViewById(R.id.spn_route_tag);
    mTxtRouteTagInfo = (TextView) view.findViewById(R.id.txt_route_tag_info);

    mSpnStateList.setOnItemSelectedListener(onItemSelectedListener);
    cardViewTags = (CardView) view.findViewById(R.id.cardview_tag);
    cardViewMakeMeUser = (CardView) view.findViewById(R.id.cardview_makemeuser);
    imgRouteInfo = (Button) view.findViewById(R.id.img_routetag_info);
    mTxtEntityTags = (TextView) view.findViewById(R.id.txt_str_entity_tags);
    mFlEntityTags = (FlowLayout) view.findViewById(R.id.fl_entity_tags);
    mTxtEntityTags.setText(getString(R.string.entity_tag));
    // Each text field reports edits to the shared editTextMetaData, whose observer callback
    // (update) enables Save.
    mEdtOldStore.addTextChangedListener(
        new CustomEditTextWatcher(mEdtOldStore, editTextMetaData));
    mEdtNewStore.addTextChangedListener(
        new CustomEditTextWatcher(mEdtNewStore, editTextMetaData));
    mEdtCityOrVillage.addTextChangedListener(
        new CustomEditTextWatcher(mEdtCityOrVillage, editTextMetaData));
    mEdtPinCode.addTextChangedListener(
        new CustomEditTextWatcher(mEdtPinCode, editTextMetaData));
    mEdtStreet.addTextChangedListener(
        new CustomEditTextWatcher(mEdtStreet, editTextMetaData));
    mAutoCompleteDistrict.addTextChangedListener(
        new CustomEditTextWatcher(mAutoCompleteDistrict, editTextMetaData));
    mAutoCompleteTaluk.addTextChangedListener(
        new CustomEditTextWatcher(mAutoCompleteTaluk, editTextMetaData));
    llBottomButtonPanel = (RelativeLayout) view.findViewById(R.id.rl_save_buttons);
    currentLocationLL = (LinearLayout) view.findViewById(R.id.ll_current_location);
    mCheckBoxCurrentLoc = (CheckBox) view.findViewById(R.id.chb_current_location);
    mTxtCurrentLoc = (TextView) view.findViewById(R.id.txt_current_location);
    mCheckBoxMakeMeUser = (CheckBox) view.findViewById(R.id.chb_make_me_user);
    txtMakeMeUser = (TextView) view.findViewById(R.id.txt_make_me_user);
    mCheckBoxCurrentLoc.setOnClickListener(checkedClickListener);
    mCheckBoxMakeMeUser.setOnClickListener(checkedClickListener);
    // This replaces the listener set a few lines above, so only this anonymous listener receives
    // state changes.
    mSpnStateList
        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                       @Override
                                       public void onItemSelected(AdapterView<?> parent, View view, int position,
                                                                  long id) {
                                         if (firstTimeStateTrigger) {
                                           firstTimeStateTrigger = false;
                                           hasDataChanged = false;
                                         } else {
                                           hasDataChanged = true;
                                           ButtonUtils.enableSave(mContext, llSave);
                                           // A real state change reloads districts synchronously
                                           // from LoginService.
                                           currentState = parent.getItemAtPosition(position).toString();
                                           LoginService loginService =
                                               LoginService.getInstance(getContext());
                                           ArrayList<String> tempDistrict =
                                               loginService.getDistricts(currentState, getContext());
                                           // Districts are cleared and refilled in place. The
                                           // district and taluk text is cleared because those
                                           // picks belonged to the previous state.
                                           districtList.clear();
                                           if (tempDistrict != null) {
                                             districtList.addAll(tempDistrict);
                                             mAutoCompleteDistrict.getEditableText().clear();
                                             mAutoCompleteTaluk.getEditableText().clear();
                                             // In the new-store branch of setViewData, the
                                             // adapters exist only when a "ste" preference was
                                             // saved, so they are created here on the first state
                                             // change if still missing.
                                             if (autComplAdpDistrict == null) {
                                               autComplAdpDistrict = new AutoCompleteAdapter(getContext(), districtList);
                                               mAutoCompleteDistrict.setAdapter(autComplAdpDistrict);
                                               autoComplAdpTaluk = new AutoCompleteAdapter(getContext(), talukList);
                                               mAutoCompleteTaluk.setAdapter(autoComplAdpTaluk);
                                             }
                                             autComplAdpDistrict.notifyDataSetChanged();
                                           }
                                         }
                                       }

                                       @Override
                                       public void onNothingSelected(AdapterView<?> parent) {

                                       }
                                     }
        );



    mSpnRouteTag
    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                   @Override
                                   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                     // Same first-call guard as the state spinner: the first
                                     // selection comes from layout rather than from the user.
                                     if (firstTimeRouteTagTrigger) {
                                       firstTimeRouteTagTrigger = false;
                                       hasDataChanged = false;
                                     } else {
                                       hasDataChanged = true;
                                       ButtonUtils.enableSave(mContext, llSave);
                                     }
                                   }

                                   @Override
                                   public void onNothingSelected(AdapterView<?> parent) {

                                   }
                                 }
    );

  }

  /**
   * Validates the form for new entities and shows or hides each error label. Every check runs even
   * after one fails, so all errors appear together.
   */
  private boolean isValid() {
    boolean isValid = true;
    // A null selection means the state list is empty.
    if (mSpnStateList != null && mSpnStateList.getSelectedItem() == null) {
      mTxtStateErr.setVisibility(View.VISIBLE);
      isValid = false;
    } else {
      mTxtStateErr.setVisibility(View.GONE);
    }
    if (mEdtOldStore != null && mEdtOldStore.getText().length() == 0) {
      mTxtErrStore.setVisibility(View.VISIBLE);
      isValid = false;
    } else {
      mTxtErrStore.setVisibility(View.GONE);
    }
    if (mEdtCityOrVillage != null && mEdtCityOrVillage.getText().length() == 0) {
      mTxtErrCity.setVisibility(View.VISIBLE);
      isValid = false;
    } else {
      mTxtErrCity.setVisibility(View.GONE);
    }
    // A non-empty district must be one of the loaded districts; an empty one is accepted.
    if (!mAutoCompleteDistrict.getText().toString().isEmpty() && !districtList.contains(mAutoCompleteDistrict.getText().toString())) {
      mTxtErrDistrict.setVisibility(View.VISIBLE);
      isValid = false;
    } else {
      mTxtErrDistrict.setVisibility(View.GONE);
    }
    if (!mAutoCompleteDistrict.getText().toString().isEmpty() && !talukList.contains(mAutoCompleteTaluk.getText().toString())) {
      mTxtErrTaluk.setVisibility(View.VISIBLE);
      isValid = false;
    } else {
      mTxtErrTaluk.setVisibility(View.GONE);
    }
    // Offline, a related entity can only be created when make-me-user is checked. Otherwise a
    // toast is shown and the make-me-user label turns red; it returns to grey on the next
    // successful check.
    if (!AppUtils.isNetworkAvailable(mContext) && relationType != null
        && cardViewMakeMeUser.getVisibility() == View.VISIBLE && !mCheckBoxMakeMeUser.isChecked()) {
      isValid = false;
      ShowToast.setTextLong(mContext.getString(R.string.cannot_create_entity_offline));
      txtMakeMeUser.setTextColor(ContextCompat.getColor(mContext, R.color.red));
    } else {
      txtMakeMeUser.setTextColor(ContextCompat.getColor(mContext, R.color.th_grey));
    }
    return isValid;
  }

  /**
   * Create instance of fragment passing related information to be used.
   *
   * @param param  Kiosk id, or store details of the kiosk.
   * @param title  title of the fragment
   * @return EditStoreFragment containing the passed in parameters.
   */
  public static EditStoreFragment newInstance(Object param, String title) {
    EditStoreFragment fragment = new EditStoreFragment();
    Bundle args = new Bundle();
    // A String is stored under "kid", and any other non-null value is cast to StoreDetail, so
    // passing another type throws ClassCastException. A null param stores only the title.
    if (param instanceof String) {
      args.putString("kid", (String) param);
    } else if (param != null) {
      args.putParcelable("store", (StoreDetail) param);
    }

    args.putString("title", title);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Leaves at once when nothing changed; otherwise the activity's save confirmation takes over.
   * The activity is reached only through HomeActivity.
   */
  private void onBackOrUpPressed(String intentFrom) {
    if (getActivity() instanceof HomeActivity) {
      HomeActivity activity = ((HomeActivity) getActivity());
      if (editTextMetaData.getHasChangedAny() || hasDataChanged) {
        activity.confirmSaveChanges(null);
      } else {
        activity.onPopBackStack();
      }
    }
  }

  /**
   * Loads districts for the picked state on a background task, skipping the first call through
   * check. onPreExecute reads the state on the main thread, doInBackground refills districtList,
   * and onPostExecute clears the district text and refreshes its adapter. A null district result
   * makes addAll throw a NullPointerException, which is caught, leaving the list empty.
   */
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    //we don't need to take any action on first step.
    check++;
    if (check > 1) {
      new AsyncTask<Void, Void, Void>() {
        @Override
        public void onPreExecute() {
          currentState = parent.getItemAtPosition(position).toString();
        }

        @Override
        public Void doInBackground(Void... params) {
          if (districtList != null) {
            districtList.clear();
          }
          try {
            LoginService loginService = LoginService.getInstance(getContext());
            districtList.addAll(loginService.getDistricts(currentState, getContext()));
          } catch (NullPointerException e) {
            //ignore
          }
          return null;
        }

        @Override
        public void onPostExecute(Void result) {
          mAutoCompleteDistrict.getEditableText().clear();
          autComplAdpDistrict.notifyDataSetChanged();
        }
      }.execute();
    }
  }

  public void onNothingSelected(AdapterView<?> parent) {
  }

  @Override
  public void onNavigationUp() {
    onBackOrUpPressed(null);
  }

  /**
   * Shows the store's mapped coordinates, or a not-mapped message, then the device location from
   * the "lat", "lng" and "accuracy" preferences. With a location, the current-location checkbox is
   * shown and pre-checked, so saving will send those coordinates unless the user unchecks it.
   */
  private void renderGeoCodeInfo() {
    if (storeDetail != null &&
        !AppUtils.isEmpty(storeDetail.latitude) && !AppUtils.isEmpty(
        storeDetail.longitude)) {
      mTxtLatLngOverview
          .setText(getString(R.string.entity_mapped_location,
              storeDetail.latitude +
                  ", " + storeDetail.longitude));
    } else {
      mTxtLatLngOverview.setText(getString(R.string.location_not_mapped));
    }
    if (GeoLocationUtil.hasGeo()) {
      mTxtCurrentLoc.setText(getString(R.string.your_current_location_is,
          SharedPref.getStringValue("lat"),
          SharedPref.getStringValue("lng"),
          SharedPref.getStringValue("accuracy")));
      ViewUtil.setViewVisible(mCheckBoxCurrentLoc);
      mCheckBoxCurrentLoc.setChecked(true);
    } else {
      mTxtCurrentLoc.setText(getString(R.string.no_location_available));
      mCheckBoxCurrentLoc.setChecked(false);
      ViewUtil.setViewVisibilityGone(mCheckBoxCurrentLoc);
    }
  }

  /**
   * New entities (no store, or a store flagged is_new) go through full validation in
   * saveNewEntity, which keeps a draft's kid. Existing stores need only a state and a city. Their
   * changes become a map, which MapUtil serializes into the store's blob, and markKioskDirty
   * stores the result. Both change flags are reset before the back press, so leaving does not
   * prompt again.
   */
  private void saveKiosk() {
    if ((storeDetail == null || isNewEntity)) {
      saveNewEntity(storeDetail != null ? storeDetail.kid : null);
    } else {
      if (verifyFormData()) {
        SyncService.saveUpdateKioskNotificationInfo(storeDetail.kid, 18);
        HashMap<String, String> kioskUpdatedList = getMapOfChangedFields();
        final String blob = MapUtil.mapToString(kioskUpdatedList);
        // When mapToString returns null, the store's previous blob is left in place, and the null
        // is still passed to markKioskDirty.
        if (blob != null) {
          storeDetail.blob = blob;
        }
        ProfileService.markKioskDirty(storeDetail.kid, blob);
        hasDataChanged = false;
        editTextMetaData.setHasChangedForAll(false);
        getActivity().onBackPressed();
      }
    }
  }

  /**
   * Requires isValid first; nothing is saved and the form stays open when validation fails.
   * Without a draft id, the current time in milliseconds becomes the kid.
   */
  private void saveNewEntity(String kioskId) {
    if (isValid()) {
      StoreDetail store = getFormData();
      ProfileService profileService = new ProfileService();
      if (kioskId == null) {
        store.kid = String.valueOf(System.currentTimeMillis());
      } else {
        store.kid = kioskId;
      }
      profileService.saveNewKiosk(store, SharedPref.getStringValue("kid"), relationType);
      // A related entity records a notification against the parent kiosk ("kid"), with code 59 for
      // "c" and 60 for "v"; other relation values record none. A plain store records code 23 for
      // its own kid.
      if (relationType != null) {
        if (relationType.equals("c")) {
          SyncService.saveNewRelatedKioskNotificationInfo(SharedPref.getStringValue("kid"),
              store.kid, 59);
        } else if (relationType.equals("v")) {
          SyncService.saveNewRelatedKioskNotificationInfo(SharedPref.getStringValue("kid"),
              store.kid, 60);

        }
      } else {
        SyncService.saveUpdateKioskNotificationInfo(store.kid, 23);
      }
      editTextMetaData.setHasChangedForAll(false);
      hasDataChanged = false;
      // The new kid and relation type reach the next screen through the shared FragmentHandler.
      // "ty_relation" is removed for plain stores so a value from an earlier flow does not carry
      // over.
      fragmentHandler.setPassedData(store.kid);
      if (relationType != null) {
        fragmentHandler.addExtraToMap("ty_relation", relationType);
      } else {
        fragmentHandler.removeKeyFromMap("ty_relation");
      }
      fragmentHandler.setActiveMenuTitle(getString(R.string.store_details));
      fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_STORE_DETAIL);
      mListener.onFragmentInteraction();
    }
  }


  /**
   * Replays pending edits from the store's blob onto the form so that reopening a store shows
   * changes not yet synced. The name goes into the new-name field, because the original name field
   * is locked for existing stores.
   */
  private void setModifiedFieldData() {
    Map<String, String> fieldData = MapUtil.stringToMap(storeDetail.blob);
    if (fieldData != null) {
      if (fieldData.get("name") != null)
        ViewUtil
            .setTextToEditText(mEdtNewStore, fieldData.get("name"));

      if (fieldData.get("street") != null)
        ViewUtil
            .setTextToEditText(mEdtStreet, fieldData.get("street"));

      if (fieldData.get("pin") != null)
        ViewUtil
            .setTextToEditText(mEdtPinCode, fieldData.get("pin"));

      if (fieldData.get("taluk") != null) {
        ViewUtil
            .setTextToEditText(mAutoCompleteTaluk, fieldData.get("taluk"));
      }

      // State is restored before district because the taluk lookup below reads the spinner's
      // current selection.
      if (fieldData.get("state") != null) {
        mSpnStateList.setSelection(stateList.indexOf(fieldData.get("state")), false);

      }
      if (fieldData.get("district") != null) {
        mAutoCompleteDistrict.setText(fieldData.get("district"));
        // Setting the district also reloads talukList for the restored state and district.
        talukList.clear();
        talukList.addAll(LoginService.getInstance(getContext()).getTaluks(mSpnStateList.getSelectedItem().toString(),
            fieldData.get("district"), getContext()));
      }

      if (fieldData.get("city") != null) {
        ViewUtil
            .setTextToEditText(mEdtCityOrVillage, fieldData.get("city"));
      }

      if (fieldData.get("rtt") != null) {
        // An empty "rtt" means the prompt at position 0; otherwise the tag's position in tagList
        // is selected.
        mSpnRouteTag.setSelection(fieldData.get("rtt").isEmpty() ? 0 : tagList.indexOf(fieldData.get("rtt")), false);
      }

      // The make-me-user box is set only when the blob could be parsed.
      if (storeDetail.make_me_user) {
        mCheckBoxMakeMeUser.setChecked(true);
      } else {
        mCheckBoxMakeMeUser.setChecked(false);
      }
    }
  }


  /**
   * Fills the form. The state spinner is loaded from LoginService. For an existing store, the
   * original name is locked, its district and taluk lists are loaded and its values selected. For
   * a new entity with no store, state and district come from the "ste"/"dst" preferences. It ends
   * by showing location info and disabling Save, since the programmatic fill looks like edits.
   */
  private void setViewData(View view) {
    Resources resources = getResources();
    StringBuilder title = new StringBuilder();
    LoginService loginService = LoginService.getInstance(getContext());
    stateList = loginService.getStates(getContext());


    if (storeDetail != null && !AppUtils.isEmpty(storeDetail.name)) {
      title.append(getResources().getString(R.string.edit)).append(" ")
          .append(storeDetail.name);
    } else {
      title.append(getString(R.string.enter_entity_details));
    }


    mTxtNewStore.setHint(resources.getString(R.string.new_entity_name));
    mTxtState.setText(resources.getString(R.string.state) + "*");
    mTxtCityOrVillage.setHint(resources.getString(R.string.city_village) + "*");
    mTxtStreet.setHint(resources.getString(R.string.street));
    mTxtPinCode.setHint(resources.getString(R.string.pincode));
    mTxtDistrict.setHint("" + resources.getString(R.string.district_county));
    mTxtTaluk.setHint("" + resources.getString(R.string.taluk));

    @SuppressWarnings("unchecked") ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
        android.R.layout.simple_spinner_item, stateList
    );
    adapter.setDropDownViewResource(R.layout.spinner_dropdown);
    mSpnStateList.setAdapter(adapter);
    // Drafts also take this branch, and the isNewEntity block below switches them back to an
    // editable new-entity layout.
    if (storeDetail != null) {
      mTxtOldStore.setHint(resources.getString(R.string.entity_name));

      mEdtOldStore.setEnabled(false);
      cardViewMakeMeUser.setVisibility(View.GONE);
      llUserInfo.setVisibility(View.GONE);
      ViewUtil.setTextToEditText(mEdtOldStore, storeDetail.name);
      ViewUtil.setTextToEditText(mEdtCityOrVillage, storeDetail.city);
      ViewUtil.setTextToEditText(mEdtStreet, storeDetail.street);
      ViewUtil.setTextToEditText(mEdtPinCode, storeDetail.pin);
      if (!AppUtils.isEmpty(storeDetail.state)) {
        currentState = storeDetail.state;
        ArrayList<String> temdistrictList = loginService
            .getDistricts(storeDetail.state, getContext());
        if (temdistrictList != null) {
          districtList.addAll(temdistrictList);
        }

        // Taluks can only be loaded when both state and district are known; otherwise talukList
        // stays empty.
        if (!AppUtils.isEmpty(storeDetail.state) && !AppUtils.isEmpty(storeDetail.district)) {
          currentDistrict = storeDetail.district;
          List<String> tempList = loginService.getTaluks(storeDetail.state,
              storeDetail.district, getContext());
          if (tempList != null) {
            talukList.addAll(tempList);
          }
        }
        // The route tag position comes from tagList, which onViewCreated fills before calling this
        // method.
        mSpnStateList.setSelection(stateList.indexOf(storeDetail.state));
        mSpnRouteTag.setSelection(tagList.indexOf(storeDetail.route_tag));
        autComplAdpDistrict = new AutoCompleteAdapter(getContext(), districtList);
        mAutoCompleteDistrict.setAdapter(autComplAdpDistrict);
        // Suggestions appear after one typed character here and after two in the new-store branch
        // below.
        mAutoCompleteDistrict.setThreshold(1);
        if (!AppUtils.isEmpty(storeDetail.district)) {
          mAutoCompleteDistrict.setText(storeDetail.district);
        }
        autoComplAdpTaluk = new AutoCompleteAdapter(getContext(), talukList);
        mAutoCompleteTaluk.setAdapter(autoComplAdpTaluk);
        mAutoCompleteTaluk.setThreshold(1);
        if (!AppUtils.isEmpty(storeDetail.taluk)) {
          ViewUtil.setTextToEditText(mAutoCompleteTaluk, storeDetail.taluk);
        }
        FlowLayout flEntityTags = (FlowLayout) view.findViewById(R.id.fl_entity_tags);
        ViewUtil.FlowLayoutTagListener listener = (ViewUtil.FlowLayoutTagListener) flEntityTags
            .getTag();
        // Stored entity tags are a delimited string; StringUtils turns it into the array the tag
        // listener preselects.
        if (listener != null && !AppUtils.isEmpty(storeDetail.entity_tag)) {
          String[] tags = StringUtils.stringToList(storeDetail.entity_tag)
              .toArray(new String[]{});
          listener.setSelectedTags(tags);
        }
      }

      // A draft flagged is_new reuses the new-entity layout: the name is editable, the new-name
      // field is hidden, and the user options are shown.
      if (isNewEntity) {
        if (relationType != null) {
          cardViewMakeMeUser.setVisibility(View.VISIBLE);
        } else {
          llUserInfo.setVisibility(View.VISIBLE);
        }
        mEdtOldStore.setEnabled(true);
        mTxtNewStore.setVisibility(View.GONE);
        mEdtNewStore.setVisibility(View.GONE);
      }
    } else {
      currentState = "";
      currentDistrict = "";
      mTxtOldStore.setHint(resources.getString(R.string.entity_name) + "*");
      if (relationType != null) {
        cardViewMakeMeUser.setVisibility(View.VISIBLE);
      } else {
        llUserInfo.setVisibility(View.VISIBLE);
      }
      // The saved "ste" state preselects the state and loads its districts; taluks load only when
      // a non-empty "dst" district is saved too.
      if (SharedPref.getStringValue("ste") != null) {
        mSpnStateList.setSelection(stateList.indexOf(SharedPref.getStringValue("ste")));
        currentState = SharedPref.getStringValue("ste");
        districtList.clear();
        districtList.addAll(loginService.getDistricts(SharedPref.getStringValue
            ("ste"), getContext()));
        if (SharedPref.getStringValue("dst") != null
            && SharedPref.getStringValue("dst").length() > 0) {
          talukList.clear();
          talukList.addAll(loginService.getTaluks(SharedPref.getStringValue("ste"),
              SharedPref.getStringValue("dst"), getContext()));
        }
        autComplAdpDistrict = new AutoCompleteAdapter(getContext(), districtList);
        mAutoCompleteDistrict.setAdapter(autComplAdpDistrict);
        mAutoCompleteDistrict.setThreshold(2);
        autoComplAdpTaluk = new AutoCompleteAdapter(getContext(), talukList);
        mAutoCompleteTaluk.setAdapter(autoComplAdpTaluk);
        mAutoCompleteTaluk.setThreshold(2);
      }
    }
    renderGeoCodeInfo();
    ButtonUtils.disableSave(mContext, llSave);
  }

  /**
   * Lighter check for updates to existing stores: only a selected state and a non-blank city are
   * required, and the city error is shown on the field itself rather than on a separate label.
   */
  private boolean verifyFormData() {
    boolean isValid = true;
    String cityOrVillage;
    if (mSpnStateList != null && mSpnStateList.getSelectedItem() == null) {
      mTxtStateErr.setVisibility(View.VISIBLE);
      isValid = false;
    } else {
      mTxtStateErr.setVisibility(View.GONE);
    }
    cityOrVillage = mEdtCityOrVillage.getText().toString().trim();
    if (AppUtils.isEmpty(cityOrVillage)) {
      mEdtCityOrVillage.setError(getString(R.string.enter_city_or_village));
      isValid = false;
    }
    return isValid;
  }

  @Override
  public Bundle getScreenInfoBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("item_category", "Screen");
    bundle.putString("Screen_Name", getScreenName());
    return bundle;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The action bar shows the title argument together with the "kid_name" preference.
    setActionBarTitle(mTitle, SharedPref.getStringValue("kid_name"));
    setBackButtonStatus(true);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement OnFragmentInteractionListener; otherwise attaching fails with
    // ListenerNotFoundException.
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new ListenerNotFoundException(
          context + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onBackPressed() {
    onBackOrUpPressed(null);
  }

  /**
   * Dispatches on the ACTION tag that ViewUtil.setTag stored on the clicked view; views without a
   * tag are ignored.
   */
  @Override
  public void onClick(View v) {

    ACTION command = (ACTION) v.getTag();
    if (command == null) {
      return;
    }

    switch (command) {
      case SAVE:
        saveKiosk();
        break;
      // Copies the saved device coordinates into the store when either one is present and enables
      // Save, then toggles the current-location panel, which gates whether getMapOfChangedFields
      // sends coordinates.
      case CHANGE_GEOCODES:
        final String mGeoCodedLat = SharedPref.getStringValue("lat");
        final String mGeoCodedLon = SharedPref.getStringValue("lng");
        if (!AppUtils.isEmpty(mGeoCodedLat) || !AppUtils.isEmpty(mGeoCodedLon)) {
          if (storeDetail != null) {
            storeDetail.latitude = mGeoCodedLat;
            storeDetail.longitude = mGeoCodedLon;
          }
          ButtonUtils.enableSave(mContext, llSave);
        }
        if (currentLocationLL.getVisibility() == View.GONE) {
          currentLocationLL.setVisibility(View.VISIBLE);
        } else {
          currentLocationLL.setVisibility(View.GONE);
        }
        break;
      case ROUTE_INFO:
        mTxtRouteTagInfo.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }

  /**
   * Reads the arguments, then the relation type, then a draft. Order matters: drafts are looked up
   * per relation type, so relationType must be set before getDraftNewEntity runs.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    if (args != null) {
      storeDetail = args.getParcelable("store");
      mTitle = args.getString("title");
      passedKidName = args.getString("kid");
    }

    // The FragmentHandler is shared navigation state; marking this fragment as active lets other
    // screens know where the user is.
    fragmentHandler = FragmentHandler.initialize();

    fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_EDIT_STORE);

    if (fragmentHandler.getValueFromMap("ty_relation") != null)
      relationType = fragmentHandler.getValueFromMap("ty_relation");

    // A store passed in wins over any saved draft; with neither, the screen creates a brand-new
    // entity.
    if (storeDetail != null) {
      isNewEntity = storeDetail.is_new;
    } else if (null == storeDetail) {

      storeDetail = getDraftNewEntity(relationType);
      if (storeDetail != null) {
        isNewEntity = storeDetail.is_new;
      } else {
        isNewEntity = true;
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // An existing tracker is reset rather than replaced when the view is recreated; this fragment
    // then observes it so update can enable Save.
    mLayoutInflater = LayoutInflater.from(getContext());
    EditTextMetaData oldObj =  editTextMetaData;
    editTextMetaData = (oldObj != null)
        ? oldObj.reset()
        : new EditTextMetaData();
    editTextMetaData.addObserver(this);
    return inflater.inflate(R.layout.fragment_edit_store, container, false);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  public String getScreenName() {
    return "Edit store screen";
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(Message message) {
    // Type 0 closes the screen; any other type shows the message text as a toast.
    if (message.getType() == 0) {
      getActivity().onBackPressed();
    } else {
      ShowToast.setText(message.getMessage());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(HTTPEventResponse event) {
    // Only failed HTTP responses are surfaced, as a toast with their message.
    if (!event.isSuccess)
      ShowToast.setText(event.msg);
  }

  @Override
  public void onPause() {
    // The fragment is registered with EventBus only while resumed, so events posted while paused
    // are not delivered here.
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
    init(view);
    tagList = new ArrayList<>();
    entityTagList = new ArrayList<>();
    mContext = getContext();
    // Route tags appear only when the configuration has a non-empty rtt and arte equals "true".
    // For example, if rtt splits into "A" and "B", tagList becomes [prompt, "A", "B"].
    if (fragmentHandler.getConfiguration().rtt != null &&
        fragmentHandler.getConfiguration().rtt.length() > 0
        && fragmentHandler.getConfiguration().arte != null &&
        "true".equals(fragmentHandler.getConfiguration().arte)) {
      String[] tag = AppUtils.stringSplit(fragmentHandler.getConfiguration().rtt);
      if (tag.length > 0) {
        tagList.add(getString(R.string.select_route_tag));
        tagList.addAll(Arrays.asList(tag));
      }
      CustomArrayAdapter customArrayAdapter =
          new CustomArrayAdapter(getContext(), R.layout.spinner_item, tagList);
      mSpnRouteTag.setVisibility(View.VISIBLE);
      mSpnRouteTag.setAdapter(customArrayAdapter);
      cardViewTags.setVisibility(View.VISIBLE);
    } else {
      mSpnRouteTag.setVisibility(View.GONE);
      mTxtRouteTagInfo.setVisibility(View.GONE);
      cardViewTags.setVisibility(View.GONE);
    }
    // llSave is looked up before addTags because that call receives it to enable Save when tags
    // change.
    llSave = (LinearLayout) llBottomButtonPanel.findViewById(R.id.ll_save);
    if (llSave != null) {
      llSave.setOnClickListener(this);
      ViewUtil.setTag(llSave, ACTION.SAVE);

      ((ImageView) llSave.findViewById(R.id.img))
          .setImageResource(R.drawable.ic_checkmark);

      ((TextView) llSave.findViewById(R.id.txt)).setText(R.string.save);

    }
    // Entity tag chips are built from the configuration's ett list; with no tags, both the label
    // and the chip layout are hidden.
    final List<String> entityTag = fragmentHandler.getConfiguration().ett != null ? fragmentHandler
        .getConfiguration().ett : null;
    if (entityTag != null && !entityTag.isEmpty()) {
      ViewUtil.addTags(mFlEntityTags, entityTag, mLayoutInflater, mContext, true, llSave);
    } else {
      ViewUtil.setViewVisibilityGone(mTxtEntityTags);
      ViewUtil.setViewVisibilityGone(mFlEntityTags);
    }
    if (imgRouteInfo != null) {
      imgRouteInfo.setOnClickListener(this);
      ViewUtil.setTag(imgRouteInfo, ACTION.ROUTE_INFO);
    }
    // setViewData runs before setModifiedFieldData, so pending blob edits overwrite the stored
    // values shown in the form.
    setViewData(view);
    if (storeDetail != null) {
      setModifiedFieldData();
    } else {
      mTxtNewStore.setVisibility(View.GONE);
      mEdtNewStore.setVisibility(View.GONE);
      new UpdateKioskOrUser.Kiosk();
    }
    FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
    // Clears the tracker after every programmatic text fill, so only later user edits enable Save.
    editTextMetaData.setHasChangedForAll(false);
  }


  /**
   * Reloads taluks for the picked district in the background, falling back to the "ste" preference
   * when no state is known. The list is swapped on the main thread in onPostExecute, and the taluk
   * text is cleared because it belonged to the old district.
   */
  public AdapterView.OnItemClickListener districtAutoComplItemClickListener =
      new AdapterView.OnItemClickListener() {
        public void onItemClick(final AdapterView<?> parent, View v, final int position, long id) {
          new AsyncTask<Void, Void, Void>() {
            private List<String> loadedTaluks;

            @Override
            public void onPreExecute() {
              currentDistrict = parent.getItemAtPosition(position).toString();
            }

            @Override
            public Void doInBackground(Void... params) {
              try {
                LoginService loginService = LoginService.getInstance(getContext());
                String stateName = currentState == null ? SharedPref.getStringValue("ste") : currentState;
                // A NullPointerException from the lookup is caught, and the taluk list is then
                // left empty.
                loadedTaluks = loginService.getTaluks(stateName, currentDistrict, getContext());
              } catch (NullPointerException ignored) {
              }
              return null;
            }

            @Override
            public void onPostExecute(Void result) {
              if (talukList != null) {
                talukList.clear();
                if (loadedTaluks != null) {
                  talukList.addAll(loadedTaluks);
                }
              }
              mAutoCompleteTaluk.getEditableText().clear();
              autoComplAdpTaluk.notifyDataSetChanged();
            }
          }.execute();
        }
      };

  /**
   * Called by editTextMetaData when a watched field changes; Save is enabled only when a view is
   * reported and the tracker says something changed.
   */
  @Override
  public void update(Observable o, Object arg) {
    if (o instanceof EditTextMetaData) {
      if (arg != null && arg instanceof View && (editTextMetaData.getHasChangedAny())) {
        ButtonUtils.enableSave(mContext, llSave);
      }
    }
  }
}
