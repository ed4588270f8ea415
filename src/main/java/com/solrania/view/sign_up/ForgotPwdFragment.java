/*
 * Runs the forgot-password screen: the user enters a username, requests an OTP, then fills in the
 * OTP and a new password and submits. Proceed (button or keyboard action) stores the lowercased
 * username and asks the view model for an OTP; on success the ViewStub is inflated once into a
 * ResetPasswordView that validates each field when it loses focus. Submit validates the whole
 * form, fetches a salt, hashes the password with it when one is returned, and sends the reset
 * request; success shows a dialog that clears stored credentials and returns to the login
 * activity. The fragment's username, resetPasswordView, view model and progress dialog are shared
 * by these steps. onAttach must supply the listener before onActivityCreated uses it, and the view
 * model exists only from onActivityCreated on.
 */
package com.solrania.view.sign_up;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.model.request.RGenerateOtp;
import com.solrania.model.request.RResetPassword;
import com.solrania.model.response.ApiResponse;
import com.solrania.model.response.NetworkResponse;
import com.solrania.model.response.SaltResponse;
import com.solrania.plus.LoginActivity;
import com.solrania.plus.R;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.AuthUtils;
import com.solrania.util.NetworkUtil;
import com.solrania.util.ShowToast;
import com.solrania.util.StringUtils;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Objects;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ForgotPwdFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ForgotPwdFragment extends BaseFragment implements ScreenInfoProvider, View.OnClickListener {


    /**
     * Bound in onCreateView and released through the stored unbinder in onDestroyView.
     */
    @BindView(R.id.tiet_username)
    public TextInputEditText tietUserName;
    @BindView(R.id.card_receive_otp)
    public CardView cardReceiveOtp;

    @BindView(R.id.stub_reset_password)
    public ViewStub viewStubResetPassword;

    @BindView(R.id.btn_proceed)
    public Button btnProceed;

    /**
     * Set in onAttach, where a host that does not implement the interface makes attachment throw;
     * cleared again in onDetach.
     */
    public LoginFragment.OnFragmentInteractionListener mListener;
    public Unbinder unbinder;
    /**
     * Obtained with this fragment as its scope in onActivityCreated, so every request method
     * depends on that callback having run.
     */
    public ForgotPasswordViewModel mViewModel;


    /**
     * Captured at proceed time; the OTP, salt and reset requests and the resend action use this
     * stored value, not whatever the field holds later.
     */
    public String username = "";
    /**
     * Null until the first successful OTP response; the helpers that dereference it are reached
     * only from inside that form.
     */
    public ResetPasswordView resetPasswordView;
    /**
     * Created lazily by showDialog and reused for every later request.
     */
    public CustomProgressDialog customProgressDialog;

    public ForgotPwdFragment() {

    }

    @OnEditorAction(R.id.tiet_username)
    public boolean onEditorAction(TextView v, int actionId,
                                  KeyEvent event) {
        // Any of the GO, DONE, SEND or NEXT actions runs the same path as tapping proceed.
        if (actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_NEXT) {
            btnProceed.performClick();
            // Both branches return false, so the keyboard's own handling of the action is not
            // suppressed.
            return false;
        }
        return false;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ForgotPwdFragment.
     */
    public static ForgotPwdFragment newInstance() {
        // No arguments are attached; the fragment needs none.
        ForgotPwdFragment fragment = new ForgotPwdFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The proceed button routes into this fragment's onClick rather than through an annotation
        // binding.
        btnProceed.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(ForgotPasswordViewModel.class);
        // Relies on mListener having been set in onAttach, which runs before this callback.
        mListener.changeFragmentTitle(getString(R.string.forgot_pwd));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_pwd, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails immediately with
        // ListenerNotFoundException.
        if (context instanceof LoginFragment.OnFragmentInteractionListener)
            mListener = (LoginFragment.OnFragmentInteractionListener) context;
        else
            throw new ListenerNotFoundException(context + " must "
                    + "implement OnFragmentInteractionListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public Bundle getScreenInfoBundle() {
        Bundle bundle = new Bundle();
        // Screen metadata for the ScreenInfoProvider contract; the name comes from getScreenName.
        bundle.putString("item_category", "Screen");
        bundle.putString("Screen_Name", getScreenName());
        return bundle;
    }


    @Override
    public String getScreenName() {
        return "Forgot password screen";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_proceed) {
            // Stored lowercased, so "John.Doe" becomes "john.doe"; the text is not trimmed.
            username = tietUserName.getText().toString().toLowerCase();
            handleGenerateOtp();
        }
    }

    private void handleGenerateOtp() {
        // An empty name only shows a toast and makes no request.
        if (username.isEmpty()) {
            ShowToast.setText(getString(R.string.please_enter_user_name));
        } else {
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                // The dialog is shown before the request and hidden in the observer on every
                // emission, including a null one.
                showDialog(getString(R.string.loading));
                // Observed with the fragment as lifecycle owner, so the callback is delivered only
                // while the fragment is active.
                mViewModel.generateOtp(new RGenerateOtp(username)).observe(this, new Observer<NetworkResponse<ApiResponse>>() {
                    @Override
                    public void onChanged(@Nullable NetworkResponse<ApiResponse> apiResponseNetworkResponse) {
                        hideDialog();
                        // A null emission only dismisses the dialog.
                        if (apiResponseNetworkResponse != null)
                            handleGenerateOtpNetworkResponse(apiResponseNetworkResponse);

                    }
                });
            } else {
                ShowToast.setText(getContext().getString(R.string.operation_requires_network));
            }
        }
    }

    private void navigateToLoginScreen() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        // The current activity is finished, and the clear-task flags give LoginActivity a fresh
        // task, so back navigation cannot return to this screen.
        getActivity().finish();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Handle generate otp api response
     *
     * @param response
     */

    private void handleGenerateOtpNetworkResponse(@NonNull NetworkResponse<ApiResponse> response) {
        // Three outcomes: SUCCESS, NETWORK_EXCEPTION, and every other status, treated as a server
        // error.
        switch (response.getStatus()) {
            case SUCCESS:
                // A ViewStub has a parent only until it is inflated, so only the first successful
                // OTP builds the form; a later success from resend keeps the existing form and its
                // input.
                if (viewStubResetPassword.getParent() != null) {
                    View view = viewStubResetPassword.inflate();
                    resetPasswordView = new ResetPasswordView(view, this);
                    resetPasswordView.layoutResetPassword.setVisibility(View.VISIBLE);
                    // The username card is hidden once the reset form is shown.
                    cardReceiveOtp.setVisibility(View.GONE);
                }
                break;
            case NETWORK_EXCEPTION:
                // A network failure carries a string resource id instead of server text.
                ShowToast.setTextLong(getString(response.getErrorResponse().getErrorResourceId()));
                break;
            default:
                int responseCode = response.getErrorResponse().getResponseCode();
                String errorMessage;
                // HTTP 404 replaces the server message with the user-not-found string, formatted
                // with the field's current text rather than the stored lowercased username.
                if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    errorMessage = getString(R.string.user_not_found, tietUserName.getText().toString());
                } else {
                    errorMessage = response.getErrorResponse().getApiErrorMessage();
                }
                // Checked in order: 401 leaves for login without a toast; then code USR001 shows
                // user-not-found; then any non-empty message; otherwise the fallback resource. A
                // 404 with any other code therefore shows user-not-found through the
                // non-empty-message branch.
                if (HttpURLConnection.HTTP_UNAUTHORIZED == responseCode) {
                    navigateToLoginScreen();
                } else if (Objects.equals("USR001", response.getErrorResponse().getApiErrorCode())) {
                    ShowToast.setTextLong(getString(R.string.user_not_found, tietUserName.getText().toString()));
                } else if (!StringUtils.isEmpty(errorMessage)) {
                    ShowToast.setTextLong(errorMessage);
                } else {
                    ShowToast.setTextLong(getString(response.getErrorResponse().getErrorResourceId()));
                }

        }

    }

    /**
     * Inner class, so it uses the enclosing fragment's view model, username and reset form; the
     * stored fragment serves only as the lifecycle owner for the salt observer.
     */
    public class OnSubmitClickListener implements View.OnClickListener {

        public ForgotPwdFragment fragment;

        public OnSubmitClickListener(ForgotPwdFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            // Validation shows its own error labels; nothing is sent when it fails.
            if (isValidPasswordResetForm()) {
                // With a valid form, all three error labels are hidden before the request starts.
                ViewUtil.setViewVisibilityGone(new View[]{resetPasswordView.txtOtpErrMsg, resetPasswordView.txtNewPasswordErrMsg, resetPasswordView.txtConfirmNewPasswordErrMsg});
                if (AppUtils.isNetworkAvailable(getContext())) {
                    showDialog(getString(R.string.loading));
                    // The salt is requested for the username stored at proceed time.
                    mViewModel.getSalt(username)
                            .observe(fragment, new Observer<NetworkResponse<SaltResponse>>() {
                                @Override
                                public void onChanged(@Nullable NetworkResponse<SaltResponse> saltResponseNetworkResponse) {

                                    // The dialog is dismissed when the salt arrives, before the
                                    // reset request is made.
                                    hideDialog();
                                    if (saltResponseNetworkResponse != null)
                                        handleSaltResponse(saltResponseNetworkResponse);

                                }
                            });
                } else {
                    ShowToast.setTextLong(getString(R.string.operation_requires_network));
                }
            }
        }
    }

    /**
     * Holds the widgets of the inflated reset form and validates each field when it loses focus;
     * it is created only from a successful OTP response.
     */
    public class ResetPasswordView {

        @BindView(R.id.tiet_otp)
        public TextInputEditText tietOtp;
        @BindView(R.id.tiet_new_password)
        public TextInputEditText tietNewPassword;
        @BindView(R.id.tiet_confirm_new_password)
        public TextInputEditText tietConfirmNewPassword;

        @BindView(R.id.txt_otp_err_msg)
        public TextView txtOtpErrMsg;

        @BindView(R.id.txt_new_password_err_msg)
        public TextView txtNewPasswordErrMsg;

        @BindView(R.id.txt_confirm_new_password_err_msg)
        public TextView txtConfirmNewPasswordErrMsg;

        @BindView(R.id.layout_reset_password)
        public View layoutResetPassword;


        public ResetPasswordView(View inflated, ForgotPwdFragment fragment) {
            // Binds the fields and the focus and resend handlers declared in this class onto the
            // inflated layout.
            ButterKnife.bind(this, inflated);
            LinearLayout linearLayoutSubmit = inflated.findViewById(R.id.ll_submit);
            // ll_submit holds an icon and a text child: the icon is hidden and the text is set to
            // the submit label.
            linearLayoutSubmit.findViewById(R.id.img).setVisibility(View.GONE);
            ((TextView) linearLayoutSubmit.findViewById(R.id.txt))
                    .setText(getString(R.string.submit));
            // Submit taps go to OnSubmitClickListener, which validates the whole form.
            linearLayoutSubmit.setOnClickListener(new OnSubmitClickListener(fragment));
        }

        @OnFocusChange(value = R.id.tiet_otp)
        public void onOtpFocusChange(View view, boolean focused) {
            // Gaining focus does nothing; checks run only when the field loses focus.
            if (focused) {
                return;
            }
            // Only emptiness is checked here; the label keeps the text it already has.
            if (tietOtp.getText().length() == 0) {
                txtOtpErrMsg.setVisibility(View.VISIBLE);
            } else {
                txtOtpErrMsg.setVisibility(View.GONE);
            }
        }

        @OnFocusChange(value = R.id.tiet_new_password)
        public void onNewPasswordTextChanged(View view, boolean hasFocus) {
            if (hasFocus) {
                return;
            }

            // An empty password shows the required-field message; otherwise the view model's
            // policy check decides.
            if (tietNewPassword.getText().length() == 0) {
                txtNewPasswordErrMsg.setText(getString(R.string.new_password_is_a_required_field));
                txtNewPasswordErrMsg.setVisibility(View.VISIBLE);
            } else {
                // A null result means the password meets the policy; otherwise the pair holds a
                // message resource and its format arguments. The check uses the username field's
                // current text, lowercased.
                Pair<Integer, List<String>> policyMatch = mViewModel.isPasswordPolicyMatches(tietNewPassword.getText().toString(), tietUserName.getText().toString().toLowerCase());
                if (policyMatch != null) {
                    showPolicyMatchError(policyMatch);
                } else {
                    txtNewPasswordErrMsg.setVisibility(View.GONE);
                }
            }

        }

        @OnFocusChange(value = R.id.tiet_confirm_new_password)
        public void onConfirmPasswordTextChanged(View view, boolean hasFocus) {
            if (hasFocus) {
                return;
            }

            // This visibility can be overridden right below, because the match check sets the same
            // label.
            if (tietConfirmNewPassword.getText().length() == 0) {
                txtConfirmNewPasswordErrMsg.setVisibility(View.VISIBLE);
            } else {
                txtConfirmNewPasswordErrMsg.setVisibility(View.GONE);
            }

            // Check for password and confirm password match
            boolean isValid = isPasswordSame(tietNewPassword.getText().toString(), tietConfirmNewPassword.getText().toString());
            // For example, if the confirmation is empty and the new password is "abc", the
            // mismatch branch shows the label with the mismatch text; if both are empty, they
            // count as equal and the label ends up hidden.
            handlePasswordAndConfirmPasswordDoesNotMatch(isValid);
        }


        @OnClick(R.id.layout_resend_otp)
        public void onResendOtpClick() {
            // Resend reuses the OTP request with the stored username; a success does not rebuild
            // the form.
            handleGenerateOtp();
        }
    }

    /**
     * Sets both the text and the visibility of the confirmation label, so earlier messages there
     * are replaced.
     */
    private void handlePasswordAndConfirmPasswordDoesNotMatch(boolean isAllPasswordSame) {
        if (!isAllPasswordSame) {
            resetPasswordView.txtConfirmNewPasswordErrMsg.setVisibility(View.VISIBLE);
            resetPasswordView.txtConfirmNewPasswordErrMsg.setText(R.string.new_password_and_confirmation_password_doesnot_match);
        } else {
            resetPasswordView.txtConfirmNewPasswordErrMsg.setVisibility(View.GONE);
        }
    }

    private void showPolicyMatchError(Pair<Integer, List<String>> policyMatch) {
        resetPasswordView.txtNewPasswordErrMsg.setVisibility(View.VISIBLE);
        // first is a message resource; an empty argument list shows it as is, otherwise only the
        // list's first element fills the format. For example, ["8"] yields getString(first, "8").
        if (policyMatch.second.isEmpty()) {
            resetPasswordView.txtNewPasswordErrMsg.setText(policyMatch.first);
        } else {
            resetPasswordView.txtNewPasswordErrMsg.setText(getString(policyMatch.first, policyMatch.second.get(0)));
        }
    }


    /**
     * Checks every field before returning, so each invalid field shows its label in a single pass.
     * The match check runs only when the OTP and both passwords are filled and the policy passes.
     */
    private boolean isValidPasswordResetForm() {
        boolean isValid = true;

        // Validating for otp
        if (TextUtils.isEmpty(resetPasswordView.tietOtp.getText().toString())) {
            resetPasswordView.txtOtpErrMsg.setVisibility(View.VISIBLE);
            isValid = false;
        }

        //Check valid password
        String newPassword = resetPasswordView.tietNewPassword.getText().toString();
        // The policy is evaluated before the emptiness check; for an empty password the result is
        // not used.
        Pair<Integer, List<String>> passwordPolicyMatch = mViewModel
                .isPasswordPolicyMatches(newPassword, tietUserName.getText().toString().toLowerCase());

        if (TextUtils.isEmpty(newPassword)) {
            resetPasswordView.txtNewPasswordErrMsg.setText(getString(R.string.new_password_is_a_required_field));
            resetPasswordView.txtNewPasswordErrMsg.setVisibility(View.VISIBLE);
            isValid = false;
        } else if (passwordPolicyMatch != null) {
            showPolicyMatchError(passwordPolicyMatch);
            isValid = false;
        } else {
            resetPasswordView.txtNewPasswordErrMsg.setVisibility(View.GONE);
        }

        // Validation for confirm password
        if (TextUtils.isEmpty(resetPasswordView.tietConfirmNewPassword.getText().toString())) {
            // A non-empty confirmation does not reset this label here; the match check below sets
            // it.
            resetPasswordView.txtConfirmNewPasswordErrMsg.setText(R.string.confirm_password_is_a_required_field);
            resetPasswordView.txtConfirmNewPasswordErrMsg.setVisibility(View.VISIBLE);
            isValid = false;
        }

        // Any empty field or policy failure returns before the match check.
        if (!isValid) {
            // return false immediate if any errors came from all error filed
            return false;
        }

        // Check for password and confirm password match
        boolean isAllPasswordSame = isPasswordSame(resetPasswordView.tietNewPassword.getText().toString(), resetPasswordView.tietConfirmNewPassword.getText().toString());

        // Shows or hides the mismatch message; the form is valid only when both passwords are
        // equal.
        handlePasswordAndConfirmPasswordDoesNotMatch(isAllPasswordSame);

        return isAllPasswordSame;
    }

    private boolean isPasswordSame(String password, String confirmPassword) {
        // Null-safe comparison; two empty strings count as equal.
        return Objects.equals(password, confirmPassword);
    }

    private void handleSaltResponse(@NonNull NetworkResponse<SaltResponse> response) {
        switch (response.getStatus()) {
            case SUCCESS:
                SaltResponse saltResponse = response.getResponse();
                // With no salt, the plain password is sent; otherwise sha512 of the password with
                // the salt is sent.
                String newPassword = saltResponse.getSalt() == null
                        ? resetPasswordView.tietNewPassword.getText().toString() : AuthUtils.sha512(resetPasswordView.tietNewPassword.getText().toString(), saltResponse.getSalt());
                observerResetPasswordResponse(newPassword);
                break;
            case NETWORK_EXCEPTION:
                ShowToast.setTextLong(getString(response.getErrorResponse().getErrorResourceId()));
                break;
            default:

                int responseCode = response.getErrorResponse().getResponseCode();

                String errorMessage = response.getErrorResponse().getApiErrorMessage();

                // Code G008 shows the incorrect-credentials message; otherwise any non-empty
                // server message, else the fallback resource.
                if (Objects.equals("G008", response.getErrorResponse().getApiErrorCode())) {
                    ShowToast.setTextLong(getString(R.string.username_password_incorrect));
                } else if (!errorMessage.isEmpty()) {
                    ShowToast.setTextLong(response.getErrorResponse().getApiErrorMessage());
                } else {
                    ShowToast.setTextLong(getString(response.getErrorResponse().getErrorResourceId()));
                }

                // Unlike the OTP handler, a 401 here first shows a toast and then goes to the
                // login screen.
                if (HttpURLConnection.HTTP_UNAUTHORIZED == responseCode) {
                    navigateToLoginScreen();
                }

        }
    }

    private void hideDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
    }


    private void showDialog(String message) {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(getContext());
            // The message is set only when the dialog is first created; later calls reuse it with
            // its first message.
            customProgressDialog.setMessage(message);
        }
        customProgressDialog.show();
    }


    private void handleResetPasswordNetworkResponse(@NonNull NetworkResponse<ApiResponse> response) {

        switch (response.getStatus()) {
            case SUCCESS:
                // Success
                AlertDialogUtils.getAlertDialogWithNeutralCallback(getContext(),
                        getString(R.string.information),
                        getString(R.string.password_reset_successfully_login_using_new_password),
                        false, new AlertDialogUtils.DialogListenter() {
                            @Override
                            public void NeutralMethod(DialogInterface dialog, int which) {
                                // Choosing the neutral button clears the stored login credentials
                                // before going back to login.
                                AuthUtils.resetLoginCredentials();
                                navigateToLoginScreen();
                            }

                            // The positive and negative callbacks do nothing; the dialog only uses
                            // its neutral button.
                            @Override
                            public void PositiveMethod(DialogInterface dialog, int which) {

                            }

                            @Override
                            public void NegativeMethod(DialogInterface dialog, int which) {

                            }
                        });
                break;
            case NETWORK_EXCEPTION:
                // Network not available
                ShowToast.setTextLong(getString(response.getErrorResponse().getErrorResourceId()));
                break;
            default:
                int responseCode = response.getErrorResponse().getResponseCode();
                String errorMessage = response.getErrorResponse().getApiErrorMessage();
                // Code UA002 shows the invalid-OTP message; otherwise any non-empty server
                // message, else the fallback resource.
                if (Objects.equals("UA002", response.getErrorResponse().getApiErrorCode())) {
                    ShowToast.setTextLong(getString(R.string.invalid_otp));
                } else if (!errorMessage.isEmpty()) {
                    ShowToast.setTextLong(response.getErrorResponse().getApiErrorMessage());
                } else {
                    ShowToast.setTextLong(getString(response.getErrorResponse().getErrorResourceId()));
                }

                // A 401 goes to the login screen after its toast.
                if (HttpURLConnection.HTTP_UNAUTHORIZED == responseCode) {
                    navigateToLoginScreen();
                }
        }
    }

    private void observerResetPasswordResponse(String newPassword) {
        // The request carries the stored username, the plain or salted-hash password, and the OTP
        // as typed; the observer dismisses the progress dialog before handling the result.
        mViewModel.onResetPassword(new RResetPassword(username, newPassword, resetPasswordView.tietOtp.getText().toString())).observe(this, new Observer<NetworkResponse<ApiResponse>>() {
            @Override
            public void onChanged(@Nullable NetworkResponse<ApiResponse> apiResponseNetworkResponse) {
                hideDialog();
                if (apiResponseNetworkResponse != null)
                    handleResetPasswordNetworkResponse(apiResponseNetworkResponse);

            }
        });
    }


}
