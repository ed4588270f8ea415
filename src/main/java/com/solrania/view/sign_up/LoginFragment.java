package com.solrania.view.sign_up;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.Message;
import com.solrania.plus.LoginActivity;
import com.solrania.plus.R;
import com.solrania.util.AppConstants;
import com.solrania.util.AppUtils;
import com.solrania.util.AuthUtils;
import com.solrania.util.NetworkUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.view.BaseFragment;
import com.solrania.view.HomeActivity;
import com.solrania.web.GetResponseHandler;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The login screen: user id and password. It asks for the user's salt, logs in with the hashed
 * password, and opens the home screen once the login pages and the location configuration are
 * saved. "Forgot password" asks the host to show the forgot-password screen.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    public static final String ARG_SHOW_BACK_HEADER = "show_back_header";

    public OnFragmentInteractionListener mListener;
    public EditText edtUserId;
    public EditText edtPassword;
    public CustomProgressDialog progressDialog;
    /**
     * The user id and password of the login in progress, kept until the salt arrives.
     */
    public String userId;
    public String password;

    public LoginFragment() {
    }

    /**
     * @param showBackHeader true when the screen is shown after a logout or reset, with a back
     *                       header that closes the app
     */
    public static LoginFragment newInstance(boolean showBackHeader) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_BACK_HEADER, showBackHeader);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        edtUserId = view.findViewById(R.id.edt_user_id);
        edtPassword = view.findViewById(R.id.edt_password);
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        view.findViewById(R.id.txt_forgot_password).setOnClickListener(this);
        View backHeader = view.findViewById(R.id.ll_back_header);
        backHeader.setVisibility(getArguments() != null && getArguments().getBoolean(ARG_SHOW_BACK_HEADER)
                ? View.VISIBLE : View.GONE);
        backHeader.setOnClickListener(this);
        // The last user's id is offered again.
        edtUserId.setText(SharedPref.getStringValue("uid"));
        return view;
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
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public String getScreenName() {
        return "Login screen";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            login();
        } else if (v.getId() == R.id.txt_forgot_password) {
            HashMap<String, String> map = new HashMap<>();
            map.put("ID", LoginActivity.LOGIN);
            mListener.onFragmentInteraction(map);
        } else if (v.getId() == R.id.ll_back_header) {
            getActivity().onBackPressed();
        }
    }

    /**
     * A user other than the last one logs in as "switch_user", which clears the last user's data.
     * Without a valid token the new one is saved ("update_auth"). "reset_app" (set by an app reset
     * or a remote logout) makes it a reset login.
     */
    private void login() {
        String uid = edtUserId.getText().toString().trim();
        String pwd = edtPassword.getText().toString();
        if (uid.isEmpty()) {
            ShowToast.setText(getString(R.string.please_enter_user_name));
        } else if (pwd.isEmpty()) {
            ShowToast.setText(getString(R.string.please_enter_password));
        } else if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ShowToast.setText(getString(R.string.operation_requires_network));
        } else {
            userId = uid;
            password = pwd;
            String lastUserId = SharedPref.getStringValue("uid");
            SharedPref.setBooleanValue("switch_user", !AppUtils.isEmpty(lastUserId) && !lastUserId.equals(uid));
            if (!AuthUtils.isAuthTokenValid()) {
                SharedPref.setBooleanValue("update_auth", true);
            }
            showProgressDialog();
            GetResponseHandler.getUploadManager(getContext()).getSalt(uid);
        }
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getContext());
            progressDialog.setMessage(getString(R.string.logging_in));
        }
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 74 brings the salt and sends the login; 1 (LOGIN_SUCCESS) opens the home screen; 0
     * (LOGIN_FAILED) and 401 show the server's message.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Message event) {
        switch (event.getType()) {
            case 74:
                GetResponseHandler.getUploadManager(getContext())
                        .loginRequest(0, userId, password, SharedPref.getBooleanValue("reset_app"), event.getMessage());
                break;
            case LoginActivity.LOGIN_SUCCESS:
                EventBus.getDefault().removeStickyEvent(event);
                hideProgressDialog();
                startActivity(new Intent(getActivity(), HomeActivity.class));
                getActivity().finish();
                break;
            case LoginActivity.LOGIN_FAILED:
            case AppConstants.HTTP_UNAUTHORIZED:
                EventBus.getDefault().removeStickyEvent(event);
                hideProgressDialog();
                ShowToast.setTextLong(event.getMessage());
                break;
            default:
                break;
        }
    }

    /**
     * A failed request (e.g. an unknown user's salt) ends the login with its message.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HTTPEventResponse event) {
        hideProgressDialog();
        if (!AppUtils.isEmpty(event.msg)) {
            ShowToast.setTextLong(event.msg);
        }
    }

    /**
     * The host of the login, forgot-password and change-password screens.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Shows the title of the screen in the host's tool bar.
         */
        void changeFragmentTitle(String strTitle);

        /**
         * Map "ID" = LoginActivity.LOGIN asks for the forgot-password screen.
         */
        void onFragmentInteraction(HashMap<String, String> map);
    }
}
