/*
 * Shows a form for adding a user and hands the filled form back to the previous screen. Lifecycle
 * order sets up the state: onCreate reads the title and marks this screen as the active fragment,
 * onCreateView splits the stored mobile number, onViewCreated binds views, fills the state spinner
 * and reports the screen, and onActivityCreated sets the action bar title. When the first name
 * loses focus, a user id and a numeric password are filled in from it. Save validates, stores a
 * request object in the shared FragmentHandler through getFormData, and then goes back.
 */
package com.solrania.view.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.AutoCompleteAdapter;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.request.UpdateKioskOrUser;
import com.solrania.model.view.User;
import com.solrania.plus.R;
import com.solrania.service.LoginService;
import com.solrania.service.ProfileService;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.SharedPref;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * This fragment used to add new user
 */
public class NewUserFragment extends Fragment implements View.OnClickListener, ScreenInfoProvider {
    public static final String ARG_PARAM1 = "param1";
    public static final String TAG = "NewUserFragment";
    /**
     * One generator shared by all instances, used only to pick decimal digits for ids and
     * passwords.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    public Context mContext;
    public OnFragmentInteractionListener mListener;
    public TextView mTxtUserName, mTxtInfo, mTxtFirstName, mTxtLastName, mTxtPhone, mTxtStateList, mTxtUserPwdAutoGenerate, mTxtUserId,
            mTxtPwd, mTxtCnfPwd, mTxtLoginInfoSms;
    public EditText mEdtFirstName, mEdtLastName, mEdtPhone, mEdtCountryCode, mEdtUserId, mEdtPwd, mEdtCnfPwd;
    public CheckBox mChbLoginInfoSms;
    public Spinner mSpnState;
    public LinearLayout mLLUserId, mLLPwd, mLLCnfPwd, mLLLoginSms;
    public Button mBtnSend, mBtnCancel;
    public String mTitle;
    /**
     * Holds the stored "mob" value split on spaces, so "+1 5550123" gives two parts; getFormData
     * uses the first part as a prefix only when there are exactly two.
     */
    public String[] mobileNumberWithCountryCode;
    /**
     * Filled in initialize with the districts of the profile user's state, when that state is set.
     */
    public ArrayList<String> districtList = new ArrayList<>();
    public AutoCompleteAdapter autoCompleteAdapter;
    public FragmentHandler fragmentHandler;

    public NewUserFragment() {
// Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param title  title
     * @return A new instance of fragment NewUserFragment.
     */
    public static NewUserFragment newInstance(Object param1, String title) {
        NewUserFragment fragment = new NewUserFragment();
        Bundle args = new Bundle();
        // param1 is cast to String, so passing any other non-null type throws ClassCastException
        // here.
        args.putString(ARG_PARAM1, (String) param1);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the user id, password and confirm fields from a first name, and does nothing on an
     * empty name. The name is lowercased and cut to four characters, non-word characters are
     * removed, and three random digits are appended. "Jonathan" gives "jona" plus, for example,
     * "482". "Al-B" keeps four characters, becomes "alb", then gets three digits. The password is
     * six random digits, written into both the password and confirm fields so they match.
     */
    private void generateUserCredentials(String fName) {
        if (fName.isEmpty()) {
            return;
        }
        String lowerName = fName.toLowerCase();
        if (fName.length() > 4) {
            lowerName = lowerName.substring(0, 4);
        }
        String userId = lowerName.replaceAll("[^\\w]", "") + getRandomStr(3);
        String pwd = getRandomStr(6);
        mEdtUserId.setText(userId);
        mEdtPwd.setText(pwd);
        mEdtCnfPwd.setText(pwd);
    }

    /**
     * Builds a string of random decimal digits, one per loop pass, counting length down to zero; a
     * length of 0 returns an empty string.
     */
    public static String getRandomStr(int length) {
        StringBuilder randStr = new StringBuilder();
        while (length-- != 0) {
            String character = "0123456789";
            int ranNum = RANDOM.nextInt(character.length());
            randStr.append(character.charAt(ranNum));
        }
        return randStr.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentHandler = FragmentHandler.initialize();
        // Marks this screen as the active one in the handler before any view exists.
        fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_NEW_USER);
        if (getArguments() != null) {
            mTitle = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The stored mobile number is read here so that the country code is ready before
        // getFormData builds the request.
        String mobileNo = SharedPref.getStringValue("mob");
        if (mobileNo != null) {
            mobileNumberWithCountryCode = mobileNo.split(" ");
        }
// Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_user, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mContext = getContext();
        initialize(view);
        // Passes this screen's name and info bundle to FirebaseUtil after all views are bound.
        FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
    }

    /**
     * Validate first name and phone
     *
     * @return true, if successfully validated
     */
    private boolean isValid() {
        // Both checks always run, so the first-name error is shown even when the phone is also
        // empty. An empty phone fails validation without any error text. A view that was not found
        // is treated as valid.
        boolean error_free = true;
        if (mEdtFirstName != null && mEdtFirstName.getText().length() == 0) {
            mEdtFirstName.setError(mContext.getString(R.string.enter_first_name));
            error_free = false;
        }
        if (mEdtPhone != null && mEdtPhone.getText().length() == 0) {
            error_free = false;
        }
        return error_free;
    }

    public void initialize(View view) {
        mTxtUserName = view.findViewById(R.id.txt_user_name);
        mTxtInfo = view.findViewById(R.id.txt_info);
        mTxtFirstName = view.findViewById(R.id.txt_first_name);
        mTxtLastName = view.findViewById(R.id.txt_last_name);
        mTxtPhone = view.findViewById(R.id.txt_phone);
        mTxtStateList = view.findViewById(R.id.txt_state_list);
        mTxtUserPwdAutoGenerate = view.findViewById(R.id.txt_user_id_pwd_generate);
        mTxtUserId = view.findViewById(R.id.txt_user_id);
        mTxtPwd = view.findViewById(R.id.txt_pwd);
        mTxtCnfPwd = view.findViewById(R.id.txt_cnf_pwd);
        mEdtUserId = view.findViewById(R.id.et_user_id);
        mEdtPwd = view.findViewById(R.id.et_pwd);
        mEdtCnfPwd = view.findViewById(R.id.et_cnf_pwd);
        mTxtLoginInfoSms = view.findViewById(R.id.txt_login_sms);
        mEdtFirstName = view.findViewById(R.id.et_first_name);
        mEdtLastName = view.findViewById(R.id.et_last_name);
        mEdtPhone = view.findViewById(R.id.edt_phone);
        mSpnState = view.findViewById(R.id.spn_state_list);
        mChbLoginInfoSms = view.findViewById(R.id.chb_login_sms);
        mLLUserId = view.findViewById(R.id.ll_user_id);
        mLLLoginSms = view.findViewById(R.id.ll_login_sms);
        mBtnSend = view.findViewById(R.id.btn_save);
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        mTxtFirstName.setText(getString(R.string.first_name));
        mTxtLastName.setText(getString(R.string.last_name));
        mTxtPhone.setText(getString(R.string.phone));
        mTxtStateList.setText(getString(R.string.state));
        mTxtUserPwdAutoGenerate.setText(getString(R.string.user_id_password_generated));
        mTxtUserId.setText(getString(R.string.user_id));
        mTxtPwd.setText(getString(R.string.password));
        mTxtCnfPwd.setText(getString(R.string.confirm_password));
        mLLLoginSms.setVisibility(View.VISIBLE);
        // The user id and password block starts hidden, and only a tap on the auto-generate text
        // shows it. Generated values are still written into the hidden fields.
        mLLUserId.setVisibility(View.GONE);
        mBtnCancel.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mTxtUserPwdAutoGenerate.setOnClickListener(this);
        // Credentials are regenerated each time the first name loses focus, which replaces any id
        // or password typed earlier.
        mEdtFirstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    generateUserCredentials(mEdtFirstName.getText().toString());
            }
        });
        ProfileService pService = new ProfileService();
        // The profile of the logged-in uid supplies the state used to preselect the spinner and to
        // load districts.
        User prUser = pService.getUser(SharedPref.getStringValue("uid"));
        LoginService service = LoginService.getInstance(getContext());
        ArrayList<String> states = service.getStates(getContext());
        if (!AppUtils.isEmpty(prUser.state)) {
            ArrayList<String> districts = LoginService.getInstance(getContext()).getDistricts(prUser.state, getContext());
            districtList.addAll(districts);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, states);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        mSpnState.setAdapter(dataAdapter);
        // Selects the profile user's state by its position in the list returned by getStates.
        mSpnState.setSelection(states.indexOf(prUser.state));
    }

    @Override
    public void onClick(View v) {
        // Save leaves only when validation passes. The form data goes into the handler before
        // going back, so it is already in place when the previous screen returns.
        if (v == mBtnSend) {
            if (isValid()) {
                fragmentHandler.setPassedData(getFormData());
                getActivity().onBackPressed();
            }
        } else if (v == mTxtUserPwdAutoGenerate) {
            mLLUserId.setVisibility(View.VISIBLE);
        } else if (v == mBtnCancel) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interaction listener; if it does not, attaching
        // throws ListenerNotFoundException.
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host is cast to AppCompatActivity to reach its support action bar; the title comes
        // from the "title" argument read in onCreate.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(mTitle);
        }
    }

    public UpdateKioskOrUser.User getFormData() {
        UpdateKioskOrUser.User user = new UpdateKioskOrUser.User();
        user.fn = mEdtFirstName.getText().toString();
        user.ln = mEdtLastName.getText().toString();
        // Every user built by this form gets the fixed role "ROLE_ko".
        user.rle = "ROLE_ko";
        // A mobile number is sent whenever a phone is entered. The stored country code, when
        // present, is prefixed with no space, so "+1" and "5550123" give "+15550123".
        // Otherwise mob is left unset.
        if (mEdtPhone.getText().length() > 0) {
            StringBuilder builder = new StringBuilder();
            if (mobileNumberWithCountryCode != null && mobileNumberWithCountryCode.length == 2) {
                builder.append(mobileNumberWithCountryCode[0]);
            }
            builder.append(mEdtPhone.getText());
            user.mob = builder.toString();
        }
        // The id and password come from their fields even while they are hidden. They stay empty
        // if the first name never lost focus and nothing was typed.
        user.uid = mEdtUserId.getText().toString();
        user.p = mEdtPwd.getText().toString();
        // The request holds the spinner's selected state string.
        user.ste = (String) mSpnState.getSelectedItem();
        // Language, time zone and the "cn" value are copied from SharedPref rather than entered on
        // this form.
        user.lg = SharedPref.getStringValue("lg");
        user.tz = SharedPref.getStringValue("tz");
        user.cn = SharedPref.getStringValue("cn");
        // A checked SMS box stores "np" as "true" while the data is built. An unchecked box leaves
        // any earlier value unchanged.
        if (mChbLoginInfoSms.isChecked()) {
            SharedPref.setStringValue("np", "true");
        }
        return user;
    }

    @Override
    public String getScreenName() {
        return "New user screen";
    }

    @Override
    public Bundle getScreenInfoBundle() {
        // The bundle tags this as a screen event and repeats the screen name under "Screen_Name".
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "Screen");
        bundle.putString("Screen_Name", getScreenName());
        return bundle;
    }
}
