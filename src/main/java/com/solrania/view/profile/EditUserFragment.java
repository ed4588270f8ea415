/*
 * Shows a form for creating a new user or editing an existing one, and saves the result locally
 * for later sync. onCreate reads the user and title from the arguments and sets isNewUser.
 * onCreateView prepares the shared EditTextMetaData change tracker. onViewCreated binds the views,
 * reloads the stored user, fills the form with setTextToView and then overlays any pending edits
 * with setModifiedFieldData. Text watchers, checkbox clicks and spinner picks mark the form as
 * changed, which enables the save button. Saving validates the form, then either stores the
 * changed fields as a JSON blob on the existing user or creates a new user and moves on to the
 * user detail screen. EventBus events are received only between onResume and onPause.
 */
package com.solrania.view.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.CustomArrayAdapter;
import com.solrania.custom_view.PrefixEditText;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.listener.RestCallListener;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.Message;
import com.solrania.model.request.UpdateKioskOrUser;
import com.solrania.model.view.User;
import com.solrania.plus.R;
import com.solrania.service.LoginService;
import com.solrania.service.ProfileService;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.ButtonUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.MapUtil;
import com.solrania.util.PasswordPolicy;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.CustomEditTextWatcher;
import com.solrania.view.EditTextMetaData;
import com.solrania.view.HomeActivity;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Back and up navigation arrive through onBackPressed and onNavigationUp. Field edits are reported
 * through update. Analytics details come from getScreenInfoBundle and getScreenName.
 */
public class EditUserFragment extends BaseFragment
        implements RestCallListener, BackNavigationListener, Observer, ScreenInfoProvider {

    public static final String TAG = "EditUserFrag";
    public static final String ARG_PARAM1 = "param1";
    public User user;
    /**
     * Set in onCreate: true when no user argument was passed, otherwise the argument's isNew flag.
     * It decides which sections onViewCreated shows and whether saveUser creates a user or records
     * changes to an existing one.
     */
    public Boolean isNewUser = false;
    /**
     * Both values are read from the FragmentHandler map in onCreate and passed on to the detail
     * screen after a new user is saved. When newKid is null, saveNewUser links the user to the
     * "kid" preference instead.
     */
    public String newKid, relationType;
    /**
     * roleMap maps a displayed role label to its role code, and roleValueMap maps a code back to
     * its label. Both are filled in setTextToView. roleMap holds only the manager and operator
     * labels, so the placeholder label has no entry and looks up to null.
     */
    public HashMap<String, String> roleMap = new HashMap<>(), roleValueMap = new HashMap<>();
    /**
     * Used by the role spinner to ignore its first selection callback. That callback fires after
     * the adapter and the initial selection are set in code, so only later picks count as user
     * changes.
     */
    public boolean firstTimeStateTrigger = true;
    public OnFragmentInteractionListener mListener;
    public AdapterView.OnItemSelectedListener onItemSelectedListener;
    public String mTitle;
    public LinearLayout mLLActionButton;
    public EditTextMetaData editTextMetaData;
    public Spinner mSpnState, mSpnRole;
    public String textBeforeChange;
    public TextInputEditText mEdtFirstName, mEdtLastName, mEdtUserId, mEdtPassword,
            mEdtConfPassword, mEdtEmail;
    public PrefixEditText mEdtPhone, mEdtAlternatePhone;
    public Context mContext;
    /**
     * Set by checkbox clicks, by role and state picks, and by a non-empty pending blob. Cleared
     * just before a save leaves the screen. onBackOrUpPressed reads it together with
     * editTextMetaData to decide whether to ask for confirmation.
     */
    public Boolean hasDataChanged = false;
    public FragmentHandler fragmentHandler;
    /**
     * Shows the card with the manual user id and password fields while the manual-entry box is
     * checked, and hides it otherwise. It is attached only for new users, and it also runs when
     * setTextToView restores the box in code.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if (checked) {
                cardAddUser.setVisibility(View.VISIBLE);
            } else {
                cardAddUser.setVisibility(View.GONE);

            }
        }
    };
    /**
     * Click listeners fire on user taps but not on setChecked. Restoring the checkboxes in
     * setTextToView therefore does not count as a change, while a tap marks the form dirty and
     * enables save.
     */
    public View.OnClickListener checkedClickListener = view -> {
        hasDataChanged = true;
        ButtonUtils
                .enableSave(mContext, mLLActionButton);
    };
    public ArrayList<String> roleList;
    public RelativeLayout mLLBottomButtonPanel;
    public TextView mTxtErrState, mTxtErrEmail;
    public TextInputLayout mTxtFirstName, mTxtPhone, mTxtEmail;
    /**
     * Each array is a pending phone value split on its single space into code and number, for
     * example "+1 5550100" becomes ["+1","5550100"]. setModifiedFieldData fills them from the
     * blob, and they stay null when the blob has no phone entry. getPhoneText and getFormData
     * compare element 1 with the current field text.
     */
    public String[] mobileNumberWithCountryCode, landlineWithCountryCode;
    public View editUserView;
    public LinearLayout mLLUserInfo, mLLManualUserId, mLLSMSUser;
    public CardView cardAddUser;
    public TextView mTxtErrPassword, mTxtErrUserId, mTxtErrRole;
    public CheckBox checkBoxManuallyEnterUser, checkBoxSendSMS;
    /**
     * The logged-in user's "mob" preference split on a space, set in onCreateView. Element 0 is
     * used as the default prefix tag for phone fields that have no stored number.
     */
    public String[] loginUserCountryCode;
    /**
     * Loaded in setTextToView. Selections are made with indexOf, which returns -1 when a state is
     * not in the list.
     */
    public ArrayList<String> stateList;

    public EditUserFragment() {
    }

    /**
     * A String argument is stored under ARG_PARAM1. Any other non-null argument is cast to User,
     * so a different type throws ClassCastException, and is stored as "user". A null argument
     * stores nothing, so onCreate finds no user and treats the screen as creating a new one.
     * onCreate reads back only the user and title entries.
     */
    public static EditUserFragment newInstance(Object param1, String title) {
        EditUserFragment fragment = new EditUserFragment();
        Bundle args = new Bundle();
        if (param1 instanceof String) {
            args.putString(ARG_PARAM1, (String) param1);
        } else if (param1 != null) {
            args.putParcelable("user", (User) param1);
        }
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns a map from field keys to new values that holds only the fields that differ from the
     * loaded user. It returns an empty map when user is null. saveUser serialises this map into
     * user.blob, and setModifiedFieldData later reads the same keys back. Names and email are
     * compared ignoring case, so a change in letter case alone is not recorded.
     */
    private HashMap<String, String> changedFieldsData() {
        HashMap<String, String> map = new HashMap<>();

        if (user != null) {
            if (!mEdtFirstName.getText().toString().equalsIgnoreCase(user.firstName)) {
                map.put("first_name", mEdtFirstName.getText().toString());
            }

            String lastNameVal = mEdtLastName.getText().toString();

            // An entry is added only when the old or the new last name is non-empty and the two
            // differ. A null old value with "Smith" typed is recorded, because
            // equalsIgnoreCase(null) is false; a null old value with an empty field is skipped.
            if ((!AppUtils.isEmpty(user.lastName) || (!AppUtils.isEmpty(lastNameVal))) &&
                    !lastNameVal.equalsIgnoreCase(user.lastName)) {
                map.put("last_name", lastNameVal);
            }

            // Phones are compared as the full composed string, for example "+1 5550100".
            // getPhoneText never returns null, so when the stored mobile is null a mobile entry is
            // always added, possibly an empty one.
            String mobileVal = getPhoneText(mobileNumberWithCountryCode, mEdtPhone);

            if (user.mobile != null) {
                if (!user.mobile.equals(mobileVal)) {
                    map.put("mobile", mobileVal);
                }
            } else if (mobileVal != null) {
                map.put("mobile", mobileVal);
            }

            String landlineVal = getPhoneText(landlineWithCountryCode, mEdtAlternatePhone);
            if (user.landline != null) {
                if (!user.landline.equals(landlineVal)) {
                    map.put("landline", landlineVal);
                }
            } else if (landlineVal != null) {
                map.put("landline", landlineVal);
            }

            // A state change is recorded only when the user already has a stored state that
            // differs from the selection.
            if (mSpnState != null && mSpnState.getSelectedItem() != null) {
                if (user.state != null &&
                        !user.state.equalsIgnoreCase(mSpnState.getSelectedItem().toString())) {
                    map.put("state", mSpnState.getSelectedItem().toString());
                }
            }

            // To save role
            if (mSpnRole != null && mSpnRole.getSelectedItem() != null &&
                    !getString(R.string.select_role).equals(mSpnRole.getSelectedItem().toString())) {
                if (user.role != null &&
                        !user.role.equalsIgnoreCase(roleMap.get(mSpnRole.getSelectedItem()))) {
                    if (roleMap != null && roleMap.size() > 0) {
                        map.put("role", roleMap.get(mSpnRole.getSelectedItem()));
                    }
                }
            }

            // To save Email id
            String emailStr = mEdtEmail.getText().toString();
            if ((!AppUtils.isEmpty(user.email) || (!AppUtils.isEmpty(emailStr))) &&
                    !emailStr.equalsIgnoreCase(user.email)) {
                map.put("email", emailStr);
            }
        }
        return map;
    }

    /**
     * Fills the user id, password and confirmation fields with generated values. The user id is
     * the first two letters of each name, or the first four of the first name when there is no
     * last name, plus five random digits. The password is the first three letters of the first
     * name plus four digits. For example, "Alexander Smith" gives a user id of "alsm" plus five
     * digits and a password of "ale" plus four digits. An empty first name leaves the fields
     * untouched.
     */
    private void generateUserCredentials(String firstName, String lastName) {
        if (firstName.isEmpty()) {
            return;
        }

        String userIdPrefix;
        String passwordPrefix;

        if (lastName.isEmpty()) {
            String tempUserIdPrefix = firstName.toLowerCase();
            userIdPrefix =
                    (firstName.length() > 4) ? tempUserIdPrefix.substring(0, 4)
                            : tempUserIdPrefix;
        } else {
            String tempFrntUserId = firstName.toLowerCase();
            String front;
            if (firstName.length() > 2) {
                front = tempFrntUserId.substring(0, 2);
            } else {
                front = tempFrntUserId;
            }

            String tempBackUserId = lastName.toLowerCase();
            String back;
            if (lastName.length() > 2) {
                back = tempBackUserId.substring(0, 2);
            } else {
                back = tempBackUserId;
            }

            userIdPrefix = front.concat(back);
        }

        // Names shorter than the cut length are used whole, so "Al" with no last name gives "al"
        // followed by five digits.
        userIdPrefix = userIdPrefix.concat(getRandomStr(5));

        String tempPasswordPrefix = firstName.toLowerCase();
        passwordPrefix =
                (firstName.length() > 3) ? tempPasswordPrefix.substring(0, 3) : tempPasswordPrefix;
        passwordPrefix = passwordPrefix.concat(getRandomStr(4));


        // UserId
        mEdtUserId.setText(userIdPrefix);

        // Password
        mEdtPassword.setText(passwordPrefix);
        // The confirmation gets the same value so that the match check in isFormValid passes.
        mEdtConfPassword.setText(passwordPrefix);
    }

    /**
     * Builds the stored phone string for one field. When the pending value has two parts and the
     * typed number differs from its number part, the result is the code, a space, and the typed
     * text; the code is left out if the text is empty. Otherwise, when both the text and the
     * field's tag are non-empty, the result is the tag followed by the text; the tag already ends
     * with a space. For example, a tag of "+1 " and a text of "5550100" give "+1 5550100". In all
     * other cases the result is "".
     */
    private String getPhoneText(String[] phoneWithCountryCode, TextInputEditText txtPhone) {
        String phone = "";
        String code = "phoneWithCountryCode: " +
                ((phoneWithCountryCode == null) ? "NULL" : phoneWithCountryCode.length);

        if (phoneWithCountryCode != null && phoneWithCountryCode.length > 0) {
            code = phoneWithCountryCode[0];
        }

        if (phoneWithCountryCode != null && phoneWithCountryCode.length == 2 &&
                !phoneWithCountryCode[1].equalsIgnoreCase(txtPhone.getText().toString())) {
            StringBuilder phoneTmp = new StringBuilder();
            String phoneTxt = txtPhone.getText().toString();

            if (phoneWithCountryCode.length == 2) {
                if (!AppUtils.isEmpty(phoneTxt)) {
                    phoneTmp.append(phoneWithCountryCode[0]);
                    phoneTmp.append(" ");
                }
            } else if (loginUserCountryCode != null && loginUserCountryCode.length == 2 &&
                    !AppUtils.isEmpty(phoneTxt)) {
                phoneTmp.append(loginUserCountryCode[0]);
                phoneTmp.append(" ");
            }
            phoneTmp.append(phoneTxt);

            phone = phoneTmp.toString();
        } else if (!AppUtils.isEmpty(txtPhone.getText().toString())
                && !AppUtils.isEmpty(txtPhone.getTag().toString())) {
            phone = txtPhone.getTag().toString() + txtPhone.getText().toString();
        }
        return phone;
    }

    /**
     * Returns len decimal digits drawn from SecureRandom. len must be zero or positive; zero
     * returns an empty string.
     */
    public static String getRandomStr(int len) {
        final String characters = "0123456789";
        SecureRandom random = new SecureRandom();

        StringBuilder result = new StringBuilder();
        while (len != 0) {
            result.append(characters.charAt(random.nextInt(characters.length())));
            len--;
        }
        return result.toString();
    }

    /**
     * Builds an update request from the form for updateUser. Phones are copied as raw field text
     * without a code, and the password is blank. The role comes from roleMap unless the
     * placeholder is selected, in which case rle stays unset; when roleMap is empty, the stored
     * role is kept. It needs this.user and a state selection to be non-null.
     */
    private UpdateKioskOrUser getUserFromView() {
        UpdateKioskOrUser createUserRequest = new UpdateKioskOrUser();
        UpdateKioskOrUser.User user1 = new UpdateKioskOrUser.User();
        createUserRequest.v = SharedPref.getStringValue("v");
        user1.ste = mSpnState.getSelectedItem().toString();
        user1.fn = mEdtFirstName.getText().toString();
        user1.ln = mEdtLastName.getText().toString();
        user1.mob = mEdtPhone.getText().toString();
        user1.ll = mEdtAlternatePhone.getText().toString();
        user1.uid = this.user.uid;
        if (roleMap != null && mSpnRole != null && roleMap.size() > 0) {
            if (!getString(R.string.select_role).equals(mSpnRole.getSelectedItem().toString())) {
                user1.rle = roleMap.get(mSpnRole.getSelectedItem());
            }
        } else {
            user1.rle = this.user.role;
        }
        user1.p = "";
        user1.lg = SharedPref.getStringValue("lg");
        user1.tz = SharedPref.getStringValue("tz");
        user1.cn = SharedPref.getStringValue("cn");
        createUserRequest.u = user1;
        return createUserRequest;
    }

    /**
     * Copies the non-null first_name, last_name, mobile, landline and state entries onto user,
     * creating an empty User first if needed, and returns that same instance. Role and email
     * entries are not applied.
     */
    private User getUserModelFromChanges(Map<String, String> changesMap) {
        if (user == null) {
            user = new User();
        }

        if (changesMap != null && !changesMap.isEmpty()) {
            if (changesMap.get("first_name") != null) {
                user.firstName = changesMap.get("first_name");
            }

            if (changesMap.get("last_name") != null) {
                user.lastName = changesMap.get("last_name");
            }

            if (changesMap.get("mobile") != null) {
                user.mobile = changesMap.get("mobile");
            }

            if (changesMap.get("landline") != null) {
                user.landline = changesMap.get("landline");
            }

            if (changesMap.get("state") != null) {
                user.state = changesMap.get("state");
            }
        }

        return user;
    }

    /**
     * The save button is tagged with ACTION.SAVE_USER so that ActionListener can send its click to
     * saveUser. onViewCreated disables the button again at its end, whatever this sets.
     */
    private void initializeBottomButtons(View rootView) {

        mLLBottomButtonPanel = (RelativeLayout) rootView.findViewById(R.id.rl_save_buttons);
        mLLActionButton = (LinearLayout) mLLBottomButtonPanel.findViewById(R.id.ll_save);

        ButtonUtils.setBottomButton(mLLActionButton,
                getString(R.string.save),
                R.drawable.ic_checkmark);

        if (hasDataChanged) {
            ButtonUtils.enableSave(mContext, mLLActionButton);
        } else {
            ButtonUtils.disableSave(mContext, mLLActionButton);
        }

        mLLActionButton.setTag(ACTION.SAVE_USER);
        mLLActionButton.setOnClickListener(new ActionListener());
    }

    /**
     * Runs every check instead of stopping at the first failure, so all errors show at once. Each
     * of the three flags starts at 1 and a failed check sets one of them to 0. The result is the
     * AND of all three, so which flag a check clears does not change the outcome.
     */
    private boolean isFormValid() {
        int isPhoneEdtValid;
        int isUserFormValid;
        int isEmailEdtValid;

        isPhoneEdtValid = 1;
        isUserFormValid = 1;
        isEmailEdtValid = 1;

        // Hides the user id and password errors from a previous attempt. They are shown again only
        // if their checks fail now.
        mTxtErrUserId.setVisibility(View.GONE);
        mTxtErrPassword.setVisibility(View.GONE);

        // Validate First name
        if (AppUtils.isEmpty(mEdtFirstName.getText().toString())) {
            isPhoneEdtValid = 0;
            mEdtFirstName.setError(getString(R.string.please_enter_firstname));
        }

        // Validate Phone
        if (AppUtils.isEmpty(mEdtPhone.getText().toString())) {
            isUserFormValid = 0;
            mEdtPhone.setError(getString(R.string.please_enter_phone));
        }

        // A null selection, as with an empty role list when no "rle" preference exists, skips both
        // the role check and the required-email check.
        if (roleMap != null && mSpnRole.getSelectedItem() != null && getString(R.string.select_role).equals(
                mSpnRole.getSelectedItem().toString())) {
            isEmailEdtValid = 0;

            mTxtErrRole.setText(getString(R.string.select_role));
            mTxtErrRole.setVisibility(View.VISIBLE);
        } else {
            mTxtErrRole.setVisibility(View.GONE);
            // Validate Email
            if (roleMap != null && mSpnRole.getSelectedItem() != null && !roleMap.get(mSpnRole.getSelectedItem()).equals("ROLE_ko")) {
                if (AppUtils.isEmpty(mEdtEmail.getText().toString())) {
                    isEmailEdtValid = 0;
                    mEdtEmail.setError(getString(R.string.enter_email));
                }
            }
        }

        // Format is checked for any non-empty email, whatever the role.
        if (!AppUtils.isEmpty(mEdtEmail.getText().toString())) {
            if (!AppUtils.isValidEmail(mEdtEmail.getText().toString())) {
                isEmailEdtValid = 0;
                String emailError = getString(R.string.invalid_email_address);
                mEdtEmail.setError(emailError);
            }
        }

        // Validate manually entered user id and password
        if (isNewUser) {
            if (checkBoxManuallyEnterUser.isChecked()) {
                // Validating User Id
                if (AppUtils.isEmpty((mEdtUserId.getText().toString()))) {

                    isUserFormValid = 0;
                    mEdtUserId.setError(getString(R.string.user_id));
                } else {


                    // The minimum length comes from the username_min_length integer resource.
                    // Existence is checked only once the length passes, using the trimmed text.
                    if (mEdtUserId.length() < getContext().getResources().getInteger(R.integer.username_min_length)) {
                        isUserFormValid = 0;
                        String username_length_err_msg =
                                getString(R.string.userid_min_max);

                        mTxtErrUserId.setText(username_length_err_msg);
                        mTxtErrUserId.setVisibility(View.VISIBLE);
                    } else if (ProfileService.isUserExists(mEdtUserId.getText().toString().trim())) {
                        isUserFormValid = 0;
                        mTxtErrUserId.setText(getString(R.string.userid_exists));
                        mTxtErrUserId.setVisibility(View.VISIBLE);
                    } else {
                        mTxtErrUserId.setVisibility(View.GONE);
                    }
                }

                // PasswordPolicy returns null when the password passes, and the user id is also
                // given to it. Otherwise first is a string resource id, and second holds format
                // arguments, of which only the first is used.
                Pair<Integer, List<String>> messageValidity = PasswordPolicy.isPasswordPolicyMatches(String.valueOf(mEdtPassword.getText()), String.valueOf(mEdtUserId.getText()));
                if (messageValidity != null) {
                    isUserFormValid = 0;
                    if (messageValidity.second.isEmpty()) {
                        mTxtErrPassword.setText(messageValidity.first);
                    } else {
                        mTxtErrPassword.setText(getString(messageValidity.first, messageValidity.second.get(0)));
                    }
                    mTxtErrPassword.setVisibility(View.VISIBLE);
                } else if (!mEdtPassword.getText().toString().equals(mEdtConfPassword.getText().toString())) {
                    isUserFormValid = 0;
                    mTxtErrPassword.setText(getString(R.string.password_confirm_mismatch));
                    mTxtErrPassword.setVisibility(View.VISIBLE);
                } else {
                    mTxtErrPassword.setVisibility(View.GONE);
                }
            }
        }

        return (isUserFormValid != 0) && (isPhoneEdtValid != 0) && (isEmailEdtValid != 0);
    }

    /**
     * Does nothing unless the host is HomeActivity. With any unsaved edit the activity is asked to
     * confirm; otherwise the back stack is popped.
     */
    private void onBackOrUpPressed(String fragmentAction) {
        if (getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            if (editTextMetaData.getHasChangedAny() || hasDataChanged) {
                homeActivity.confirmSaveChanges(null);
            } else {
                homeActivity.onPopBackStack();
            }
        }
    }

    // Utility function to save new user
    private void saveNewUser() {
        // In automatic mode with an empty user id, credentials are generated into the fields
        // first, so the reads below pick them up.
        User user = new User();
        ProfileService profileService = new ProfileService();
        boolean isManuallyEnterUser = checkBoxManuallyEnterUser.isChecked();

        if (!isManuallyEnterUser && AppUtils.isEmpty(mEdtUserId.getText().toString())) {
            generateUserCredentials(mEdtFirstName.getText().toString(),
                    mEdtLastName.getText().toString());
        }

        user.firstName = mEdtFirstName.getText().toString();
        user.lastName = mEdtLastName.getText().toString();
        user.mobile = getPhoneText(mobileNumberWithCountryCode, mEdtPhone);
        user.landline = getPhoneText(landlineWithCountryCode, mEdtAlternatePhone);
        user.email = mEdtEmail.getText().toString();
        user.uid = mEdtUserId.getText().toString();
        user.pwd = mEdtPassword.getText().toString();
        // The state is taken from the "ste" preference, not from the spinner.
        user.state = SharedPref.getStringValue("ste");
        user.manualUserDetails = isManuallyEnterUser;
        user.smsUserDetails = checkBoxSendSMS.isChecked();

        // The role is set only while the role spinner is visible. Otherwise it stays unset on the
        // new User.
        if (roleMap != null) {
            if (mSpnRole.getVisibility() == View.VISIBLE) {
                user.role = roleMap.get(mSpnRole.getSelectedItem());
            }
        }

        // Links the new user to the pending kid from FragmentHandler, or to the current "kid"
        // preference when there is none.
        String kidTobeLinked = newKid == null ? SharedPref.getStringValue("kid") : newKid;

        // Change flags are cleared before navigating so that leaving the screen does not ask to
        // confirm unsaved changes.
        hasDataChanged = false;
        editTextMetaData.setHasChangedForAll(hasDataChanged);

        profileService.saveNewUser(user, kidTobeLinked);
        // Records notification info for the current kid and the new uid using code 24.
        SyncService.saveUpdateUserNotificationInfo(SharedPref.getStringValue("kid"), user.uid, 24);
        // Passes the uid, title, kid and relation type to the user detail screen, which the
        // listener then opens.
        fragmentHandler.setPassedData(user.uid);
        fragmentHandler.setActiveMenuTitle(getString(R.string.user_details));
        fragmentHandler.addExtraToMap("kid", newKid);
        fragmentHandler.addExtraToMap("ty_relation", relationType);
        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_USER_DETAIL);
        mListener.onFragmentInteraction();
    }

    // Utility function to save user
    private void saveUser() {
        // Nothing happens until the form is valid. An existing user with no changed fields still
        // leaves the screen without writing anything.
        if (isFormValid()) {
            if (!isNewUser) {
                HashMap<String, String> changedFieldsMap = changedFieldsData();
                if (changedFieldsMap != null && !changedFieldsMap.isEmpty()) {
                    // The changes map is saved as a JSON string in user.blob and passed to
                    // markUserDirty. setModifiedFieldData reads this blob back when the screen is
                    // opened again.
                    SyncService.saveUpdateUserNotificationInfo(SharedPref.getStringValue("kid"), user.uid, 19);
                    String jsonStr = MapUtil.mapToString(changedFieldsMap);
                    if (jsonStr != null) {
                        user.blob = jsonStr;
                    }
                    ProfileService.markUserDirty(user.uid, jsonStr);
                }
                // Cleared before leaving so that onBackOrUpPressed, if it is reached, pops the
                // screen instead of asking to confirm.
                hasDataChanged = false;
                editTextMetaData.setHasChangedForAll(hasDataChanged);
                getActivity().onBackPressed();
            } else {
                saveNewUser();
            }
        }
    }

    /**
     * Overlays the pending edits stored in user.blob onto the form and marks the form changed when
     * any exist. Phone entries are split into code and number and kept in the phone arrays, which
     * getPhoneText later compares against. user must be non-null.
     */
    private void setModifiedFieldData() {
        Map<String, String> changesMap = MapUtil.stringToMap(user.blob);

        if (changesMap != null && !changesMap.isEmpty()) {
            hasDataChanged = true;

            if (changesMap.get("first_name") != null) {
                ViewUtil.setTextToEditText(mEdtFirstName, changesMap.get("first_name"));
            }

            if (changesMap.get("last_name") != null) {
                ViewUtil.setTextToEditText(mEdtLastName, changesMap.get("last_name"));
            }

            if (changesMap.get("mobile") != null) {
                mobileNumberWithCountryCode = changesMap.get("mobile").split(" ");
                setPhoneText(mobileNumberWithCountryCode, mEdtPhone, true);
            }

            if (changesMap.get("landline") != null) {
                landlineWithCountryCode = changesMap.get("landline").split(" ");
                setPhoneText(landlineWithCountryCode, mEdtAlternatePhone, false);
            }

            if (changesMap.get("state") != null) {
                // A state that is not in stateList gives an index of -1.
                mSpnState.setSelection(stateList.indexOf(changesMap.get("state")));
            }
        } else {
            hasDataChanged = false;
        }
    }

    /**
     * Stores "code " as the field's tag and the number as its text, so getPhoneText can rebuild
     * the full value. With a null array it splits the stored mobile or landline instead, and
     * writes only when that split gives exactly two parts. A non-null array must have at least two
     * elements.
     */
    private void setPhoneText(String[] phoneWithCountryCode, TextInputEditText txtPhone,
                              Boolean isMobile) {
        if (phoneWithCountryCode == null) {
            String[] userCountryPhoneWithCountryCode;
            if (isMobile) {
                userCountryPhoneWithCountryCode = user.mobile.split(" ");
            } else {
                userCountryPhoneWithCountryCode = user.landline.split(" ");
            }

            if (userCountryPhoneWithCountryCode.length == 2) {
                txtPhone.setTag(userCountryPhoneWithCountryCode[0] + " ");
                ViewUtil.setTextToEditText(txtPhone, userCountryPhoneWithCountryCode[1]);
            }
        } else {
            txtPhone.setTag(phoneWithCountryCode[0] + " ");
            ViewUtil.setTextToEditText(txtPhone, phoneWithCountryCode[1]);
        }
    }

    private void setTextToView() {
        mTxtFirstName.setHint(getString(R.string.first_name) + "*");
        mTxtPhone.setHint(getString(R.string.phone) + "*");

        // With no user, both phone tags default to the login user's code, so loginUserCountryCode
        // must be non-null in that case.
        if (user != null) {
            if (!AppUtils.isEmpty(user.mobile)) {
                // Set Mobile
                setPhoneText(mobileNumberWithCountryCode, mEdtPhone, true);

            } else if (loginUserCountryCode != null && loginUserCountryCode.length > 0) {
                mEdtPhone.setTag(loginUserCountryCode[0] + " ");
            }

            ViewUtil.setTextToEditText(mEdtFirstName, user.firstName);

            if (!AppUtils.isEmpty(user.lastName)) {
                ViewUtil.setTextToEditText(mEdtLastName, user.lastName);
            }

            // Set Landline
            if (!AppUtils.isEmpty(user.landline)) {
                setPhoneText(landlineWithCountryCode, mEdtAlternatePhone, false);
            } else if (loginUserCountryCode != null && loginUserCountryCode.length > 0) {
                mEdtAlternatePhone.setTag(loginUserCountryCode[0] + " ");
            }

            if (!AppUtils.isEmpty(user.email)) {
                ViewUtil.setTextToEditText(mEdtEmail, user.email);
            }

            if (!AppUtils.isEmpty(user.uid)) {
                ViewUtil.setTextToEditText(mEdtUserId, user.uid);
            }

            if (!AppUtils.isEmpty(user.pwd)) {
                ViewUtil.setTextToEditText(mEdtPassword, user.pwd);
                ViewUtil.setTextToEditText(mEdtConfPassword, user.pwd);
            }

            // setChecked runs checkedChangeListener when attached, so a restored manual-entry
            // state also shows the credentials card.
            checkBoxManuallyEnterUser.setChecked(user.manualUserDetails);
            checkBoxSendSMS.setChecked(user.smsUserDetails);
        } else {
            mEdtAlternatePhone.setTag(loginUserCountryCode[0] + " ");
            mEdtPhone.setTag(loginUserCountryCode[0] + " ");
        }

        // Set User State

        stateList =
                LoginService.getInstance(getContext()).getStates(getContext());
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, stateList);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        mSpnState.setAdapter(adapter);

        // The user's own state is selected first, otherwise the "ste" preference.
        if (user != null && !AppUtils.isEmpty(user.state)) {
            mSpnState.setSelection(stateList.indexOf(user.state));
        } else if (SharedPref.getStringValue("ste") != null) {
            mSpnState.setSelection(stateList.indexOf(SharedPref.getStringValue("ste")));
        }

        // Replaces any listener set on this spinner in onViewCreated. A state pick only sets
        // hasDataChanged and does not enable the save button.
        mSpnState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (user != null && user.state != null && !(user.state.equalsIgnoreCase(
                        mSpnState.getSelectedItem().toString()))) {

                    hasDataChanged = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // roleValueMap knows four codes, but roleMap holds only manager and operator, so only
        // those two can be chosen and saved from this form.
        roleValueMap.put("ROLE_su", getString(R.string.super_user));
        roleValueMap.put("ROLE_do", getString(R.string.administrator));
        roleValueMap.put("ROLE_sm", getString(R.string.manager));
        roleValueMap.put("ROLE_ko", getString(R.string.operator));
        roleMap.put(getString(R.string.manager), "ROLE_sm");
        roleMap.put(getString(R.string.operator), "ROLE_ko");

        String loginUserRole = SharedPref.getStringValue("rle");
        roleList = new ArrayList<>();

        // The options depend on the login role. "ROLE_do" and "ROLE_su" get placeholder, manager
        // and operator. "ROLE_sm" gets placeholder and operator, plus manager only when editing
        // their own record. Any other role gets placeholder and operator. An empty role gives an
        // empty list. For example, a manager creating a user gets two items, so operator at index
        // 1 is preselected.
        if (loginUserRole != null && !AppUtils.isEmpty(loginUserRole)) {
            if (loginUserRole.equals("ROLE_do") || loginUserRole.equals("ROLE_su")) {
                roleList.add(getString(R.string.select_role));
                roleList.add(getString(R.string.manager));
                roleList.add(getString(R.string.operator));
            } else {
                roleList.add(getString(R.string.select_role));

                if (loginUserRole.equals("ROLE_sm")) {
                    if (user!=null&&
                            user.uid.equals(SharedPref.getStringValue("uid"))) {
                        roleList.add(getString(R.string.manager));
                    }
                }

                roleList.add(getString(R.string.operator));
            }
        }

        CustomArrayAdapter roleAdapter =
                new CustomArrayAdapter(getContext(), R.layout.spinner_item, roleList);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        mSpnRole.setAdapter(roleAdapter);

        // An existing user's code is turned into its label for the selection. Any role other than
        // operator stars the email hint, because isFormValid requires an email for it.
        if (user != null && !AppUtils.isEmpty(user.role)) {
            String userRole = roleValueMap.get(user.role);
            mSpnRole.setSelection(roleList.indexOf(userRole));
            if (!userRole.equals(getString(R.string.operator))) {
                mTxtEmail.setHint(getString(R.string.email) + "*");
            }
        } else if (roleList != null && roleList.size() == 2) {
            mSpnRole.setSelection(1);
        }

        // Replaces any listener set in onViewCreated. The first callback, caused by setting the
        // selection in code, is swallowed.
        mSpnRole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {


                if (firstTimeStateTrigger) {
                    firstTimeStateTrigger = false;
                } else {
                    hasDataChanged = true;
                    ButtonUtils
                            .enableSave(mContext, mLLActionButton);

                    if (!mSpnRole.getSelectedItem().equals(getString(R.string.operator)))
                        mTxtEmail.setHint(getString(R.string.email) + "*");

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Needs the network and otherwise only shows a toast. The request is queued as a Sync record
     * with id uid#kid#lkid#19, for example "jdoe#K1#K2#19", header 2, method 19, url
     * "type=UPDATE_USER" and the request as Gson JSON. A refresh is then triggered with the same
     * values.
     */
    private void updateUser() {
        if (!AppUtils.isNetworkAvailable(mContext)) {
            ShowToast.setTextLong(mContext.getString(R.string.operation_requires_network));
            return;
        }

        UpdateKioskOrUser request = getUserFromView();
        StringBuilder tag = new StringBuilder();
        Sync sync = new Sync();
        tag.append(request.u.uid).append("#").append(SharedPref.getStringValue("kid"))
                .append("#").append(SharedPref.getStringValue("lkid")).append("#")
                .append(19);
        sync.setId(tag.toString());
        sync.setHeader(2);
        sync.setMethod(19);
        // The builder is reused: clearing it switches it from building the id to building the url.
        tag.setLength(0);
        tag.append("type=UPDATE_USER");
        sync.setUrl(tag.toString());
        sync.setPayload(new Gson().toJson(request));
        sync.setTimestamp(System.currentTimeMillis());
        sync.setKiosk_id(SharedPref.getStringValue("kid"));
        new SyncService().saveSyncData(sync);
        SyncUtils.TriggerRefresh(2, 19, tag.toString());
    }

    /**
     * Unlike getUserFromView, a phone is set only when its pending value has two parts and the
     * typed number differs; it is then "code text", and otherwise mob or ll stays unset. The role
     * is set whenever a selection exists, so the placeholder gives a null rle.
     */
    public UpdateKioskOrUser.User getFormData() {

        UpdateKioskOrUser.User user = new UpdateKioskOrUser.User();

        user.uid = this.user.uid;

        user.fn = mEdtFirstName.getText().toString();
        user.ln = mEdtLastName.getText().toString();


        // Set Mobile
        if (mobileNumberWithCountryCode != null && mobileNumberWithCountryCode.length == 2 &&
                !mobileNumberWithCountryCode[1].equalsIgnoreCase(mEdtPhone.getText().toString())) {
            StringBuilder phoneTmp = new StringBuilder();

            if (mobileNumberWithCountryCode.length == 2) {
                phoneTmp.append(mobileNumberWithCountryCode[0]);
                phoneTmp.append(" ");
            }

            phoneTmp.append(mEdtPhone.getText());
            user.mob = phoneTmp.toString();
        }

        // Set Landline
        if (landlineWithCountryCode != null && landlineWithCountryCode.length == 2 &&
                !landlineWithCountryCode[1]
                        .equalsIgnoreCase(mEdtAlternatePhone.getText().toString())) {
            StringBuilder phoneTmp = new StringBuilder();

            if (landlineWithCountryCode.length == 2) {
                phoneTmp.append(landlineWithCountryCode[0]);
                phoneTmp.append(" ");
            }

            phoneTmp.append(mEdtAlternatePhone.getText());
            user.ll = phoneTmp.toString();
        }

        user.ste = (String) mSpnState.getSelectedItem();

        user.lg = SharedPref.getStringValue("lg");
        user.tz = SharedPref.getStringValue("tz");
        user.cn = SharedPref.getStringValue("cn");

        // To save role
        if (roleMap != null && mSpnRole != null && roleMap.size() > 0 &&
                mSpnRole.getSelectedItem() != null) {
            user.rle = roleMap.get(mSpnRole.getSelectedItem());
        }

        return user;
    }

    /**
     * Passed to FirebaseUtil.setScreen from onViewCreated.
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
        setActionBarTitle(mTitle, SharedPref.getStringValue("kid_name"));
        setBackButtonStatus(true);
    }

    /**
     * The host must implement OnFragmentInteractionListener, otherwise ListenerNotFoundException
     * is thrown. The reference is cleared in onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new ListenerNotFoundException(
                    context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onBackPressed() {
        onBackOrUpPressed(null);
    }

    /**
     * Runs before the view exists, so isNewUser is known when onViewCreated chooses which sections
     * to show.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentHandler = FragmentHandler.initialize();
        fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_EDIT_USER);
        Bundle args = getArguments();
        if (args != null) {
            user = args.getParcelable("user");
            mTitle = args.getString("title");
        }

        newKid = fragmentHandler.getValueFromMap("kid");
        relationType = fragmentHandler.getValueFromMap("ty_relation");

        // With no user argument the screen creates a new user.
        if (this.user != null) {
            isNewUser = this.user.isNew;
        } else if (this.user == null) {
            isNewUser = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        editUserView = inflater.inflate(R.layout.fragment_edit_user, container, false);
        // A tracker left from an earlier view of this fragment is reset and reused instead of
        // replaced. java.util.Observable.addObserver ignores an observer that is already
        // registered, so this fragment is added once.
        editTextMetaData = (editTextMetaData != null) ? editTextMetaData.reset() : new EditTextMetaData();
        editTextMetaData.addObserver(this);

        String mob = SharedPref.getStringValue("mob");
        // When the "mob" preference is null, loginUserCountryCode keeps its current value.
        if (mob != null) loginUserCountryCode = mob.split(" ");
        return editUserView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Delivered on the main thread, only while registered between onResume and onPause. Type 0
     * leaves the screen and shows a success toast; type 1 shows the message text.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        if (message.getType() == 0) {
            getActivity().onBackPressed();
            ShowToast.setText("Successfully updated");
        } else if (message.getType() == 1) {
            ShowToast.setText(message.getMessage());
        }
    }

    @Override
    public void onNavigationUp() {
        onBackOrUpPressed(null);
    }

    /**
     * Unregisters before pausing, matching the register in onResume, so events reach the fragment
     * only while it is resumed.
     */
    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Watchers are attached before the form is filled, so filling it marks fields as changed. The
     * tracker is therefore reset after setTextToView and setModifiedFieldData, and save is
     * disabled last.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mContext = getContext();

        mTxtFirstName = (TextInputLayout) view.findViewById(R.id.txt_first_name);
        mTxtPhone = (TextInputLayout) view.findViewById(R.id.txt_phone);
        mTxtErrState = (TextView) view.findViewById(R.id.txt_state_err_msg);
        mEdtPhone = (PrefixEditText) view.findViewById(R.id.edt_phone);
        mSpnState = (Spinner) view.findViewById(R.id.spn_state_list);
        mEdtFirstName = (TextInputEditText) view.findViewById(R.id.et_first_name);
        mEdtLastName = (TextInputEditText) view.findViewById(R.id.et_last_name);
        mEdtAlternatePhone = (PrefixEditText) view.findViewById(R.id.edt_alternate_phone);
        // Both spinner listeners set here are replaced in setTextToView.
        mSpnState.setOnItemSelectedListener(onItemSelectedListener);
        mSpnRole = (Spinner) view.findViewById(R.id.spn_user_role);
        mSpnRole.setOnItemSelectedListener(onItemSelectedListener);
        mTxtErrRole = (TextView) view.findViewById(R.id.txt_role_err);
        mTxtEmail = (TextInputLayout) view.findViewById(R.id.txt_email);
        mTxtErrEmail = (TextView) view.findViewById(R.id.txt_email_err);
        mEdtEmail = (TextInputEditText) view.findViewById(R.id.edt_email);
        mLLUserInfo = (LinearLayout) view.findViewById(R.id.ll_user_info);
        mLLManualUserId = (LinearLayout) view.findViewById(R.id.ll_manual_userid);
        mLLSMSUser = (LinearLayout) view.findViewById(R.id.ll_sms_user);
        cardAddUser = (CardView) view.findViewById(R.id.card_add_user);

        // Initialize enable manual user id form
        checkBoxManuallyEnterUser =
                (CheckBox) view.findViewById(R.id.chb_manually_enter_user);
        checkBoxSendSMS = (CheckBox) view.findViewById(R.id.chb_sendlogin_sms);
        mEdtUserId = (TextInputEditText) view.findViewById(R.id.et_user_id);
        mEdtPassword = (TextInputEditText) view.findViewById(R.id.et_password);
        mEdtConfPassword = (TextInputEditText) view.findViewById(R.id.et_confirm_password);
        mTxtErrPassword = (TextView) view.findViewById(R.id.txt_password_err);
        mTxtErrUserId = (TextView) view.findViewById(R.id.txt_userid_err);

        // The credentials, manual-entry and SMS sections and their listeners exist only for new
        // users.
        if (isNewUser) {
            mLLUserInfo.setVisibility(View.VISIBLE);
            mLLManualUserId.setVisibility(View.VISIBLE);
            mLLSMSUser.setVisibility(View.VISIBLE);
            checkBoxManuallyEnterUser.setOnCheckedChangeListener(checkedChangeListener);
            checkBoxManuallyEnterUser.setOnClickListener(checkedClickListener);
            checkBoxSendSMS.setOnClickListener(checkedClickListener);
        } else {
            mLLUserInfo.setVisibility(View.GONE);
            mLLManualUserId.setVisibility(View.GONE);
            mLLSMSUser.setVisibility(View.GONE);
            cardAddUser.setVisibility(View.GONE);
        }

        mEdtFirstName.addTextChangedListener(new CustomEditTextWatcher(mEdtFirstName, editTextMetaData));
        mEdtLastName.addTextChangedListener(new CustomEditTextWatcher(mEdtLastName, editTextMetaData));
        mEdtPhone.addTextChangedListener(new CustomEditTextWatcher(mEdtPhone, editTextMetaData));
        mEdtAlternatePhone.addTextChangedListener(new CustomEditTextWatcher(mEdtAlternatePhone, editTextMetaData));
        mEdtUserId.addTextChangedListener(new CustomEditTextWatcher(mEdtUserId, editTextMetaData));
        mEdtPassword.addTextChangedListener(new CustomEditTextWatcher(mEdtPassword, editTextMetaData));
        mEdtConfPassword.addTextChangedListener(new CustomEditTextWatcher(mEdtConfPassword, editTextMetaData));
        mEdtEmail.addTextChangedListener(new CustomEditTextWatcher(mEdtEmail, editTextMetaData));

        // Initialize bottom save button
        initializeBottomButtons(view);

        // Replaces the argument copy with the stored record for the same uid, so the pending blob
        // and the field values come from storage.
        if (user != null) {
            String blob = user.blob;
            User isUserExist = new ProfileService().getUser(user.uid);
            user = isUserExist;
        }

        setTextToView();
        if (user != null && user != null) {
            setModifiedFieldData();
        }
        editTextMetaData.setHasChangedForAll(false);

        FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
        ButtonUtils.disableSave(mContext, mLLActionButton);
    }

    /**
     * Takes effect only if called before onViewCreated, and setTextToView later replaces it.
     */
    public void setOnItemSelectedListener(
            AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Called by editTextMetaData with the edited view. It only ever enables save and never
     * disables it.
     */
    @Override
    public void update(Observable observable, Object view) {
        if (observable instanceof EditTextMetaData && view != null && view instanceof View) {
            editTextMetaData.getParentByView((View) view);
            if (editTextMetaData.getHasChangedAny()) {
                ButtonUtils.enableSave(mContext, mLLActionButton);
            }
        }
    }

    public enum ACTION {SAVE_USER}

    /**
     * Shows failure messages; successful responses are ignored.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HTTPEventResponse response) {
        if (!response.isSuccess) {
            ShowToast.setText(response.msg);
        }
    }

    /**
     * Reported as Screen_Name in the analytics bundle and to FirebaseUtil.setScreen.
     */
    public String getScreenName() {
        return "Edit user screen";
    }

    /**
     * Sends clicks to actions by the view's ACTION tag, and views without a tag are ignored. The
     * private constructor means only this fragment creates it.
     */
    public class ActionListener implements View.OnClickListener {

        private ActionListener() {
        }

        @Override
        public void onClick(View v) {
            ACTION tag = (ACTION) v.getTag();

            if (tag == null) {
                return;
            }

            switch (tag) {
                case SAVE_USER:
                    saveUser();
                    break;
            }
        }
    }
}
