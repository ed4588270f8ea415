/*
 * Lets the logged-in user change their password. onAttach takes the host as the listener, and
 * onActivityCreated creates the view model and sets the title. A click on the button checks the
 * fields before any network call. A valid form then runs two requests in sequence: first the salt
 * for the saved user id, then the change request with both passwords hashed with that salt. Each
 * result arrives through a LiveData observed by this fragment. The progress dialog is shown before
 * the first request and hidden on a failure or on the final answer.
 */
package com.solrania.view.sign_up;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.model.request.RChangePassword;
import com.solrania.model.response.ApiResponse;
import com.solrania.model.response.NetworkResponse;
import com.solrania.model.response.SaltResponse;
import com.solrania.plus.R;
import com.solrania.util.AppUtils;
import com.solrania.util.AuthUtils;
import com.solrania.util.NetworkUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.view.BaseFragment;

import java.util.List;

/**
 * The change-password screen, opened from a store's menu. Both passwords are hashed with the
 * user's salt, as at login; on success the screen closes back to the store.
 */
public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach, so it is usable only while the fragment is
     * attached.
     */
    public LoginFragment.OnFragmentInteractionListener mListener;
    /**
     * Created in onActivityCreated; onClick and changePassword call it for validation and
     * requests.
     */
    public ForgotPasswordViewModel mViewModel;
    public EditText edtOldPassword;
    public EditText edtNewPassword;
    public EditText edtConfirmPassword;
    public CustomProgressDialog progressDialog;

    public ChangePasswordFragment() {
    }

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        edtOldPassword = view.findViewById(R.id.edt_old_password);
        edtNewPassword = view.findViewById(R.id.edt_new_password);
        edtConfirmPassword = view.findViewById(R.id.edt_confirm_password);
        view.findViewById(R.id.btn_change_password).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(ForgotPasswordViewModel.class);
        // Uses mListener, which onAttach has already set because attaching comes before activity
        // creation.
        mListener.changeFragmentTitle(getString(R.string.change_password));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginFragment.OnFragmentInteractionListener) {
            mListener = (LoginFragment.OnFragmentInteractionListener) context;
        } else {
            // A host without the interface fails when the fragment attaches, not later at the
            // title change.
            throw new ListenerNotFoundException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public String getScreenName() {
        return "Change password screen";
    }

    @Override
    public void onClick(View v) {
        final String oldPassword = edtOldPassword.getText().toString();
        final String newPassword = edtNewPassword.getText().toString();
        final String userId = SharedPref.getStringValue("uid");
        // The policy check also takes the user id, so the verdict can depend on the user name. It
        // is computed before the empty-field test but only shown when both passwords are filled.
        Pair<Integer, List<String>> policyMatch = mViewModel.isPasswordPolicyMatches(newPassword, userId);
        // Only the first failing check is shown: empty fields, then policy, then confirmation
        // mismatch, then network. For example, an empty old password with a weak new one shows
        // only the required-fields message.
        if (oldPassword.isEmpty() || newPassword.isEmpty()) {
            ShowToast.setText(getString(R.string.all_fields_are_required));
        } else if (policyMatch != null) {
            // A policy message with arguments is formatted with its first argument only; with no
            // arguments the plain resource string is shown.
            ShowToast.setTextLong(policyMatch.second.isEmpty() ? getString(policyMatch.first)
                    : getString(policyMatch.first, policyMatch.second.get(0)));
        } else if (!newPassword.equals(edtConfirmPassword.getText().toString())) {
            ShowToast.setText(getString(R.string.new_password_and_confirmation_password_doesnot_match));
        } else if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ShowToast.setText(getString(R.string.operation_requires_network));
        } else {
            showProgressDialog();
            // Observing with this fragment as owner ties the callback to the fragment's lifecycle.
            mViewModel.getSalt(userId).observe(this, new Observer<NetworkResponse<SaltResponse>>() {
                @Override
                public void onChanged(NetworkResponse<SaltResponse> response) {
                    if (response.getStatus() == NetworkResponse.STATUS.SUCCESS) {
                        String salt = response.getResponse().getSalt();
                        // With no salt the plain passwords are sent; otherwise each is hashed with
                        // sha512 and the same salt, as at login.
                        changePassword(new RChangePassword(userId,
                                salt == null ? oldPassword : AuthUtils.sha512(oldPassword, salt),
                                salt == null ? newPassword : AuthUtils.sha512(newPassword, salt)));
                    } else {
                        hideProgressDialog();
                        showError(response);
                    }
                }
            });
        }
    }

    private void changePassword(RChangePassword rChangePassword) {
        mViewModel.changePassword(rChangePassword).observe(this, new Observer<NetworkResponse<ApiResponse>>() {
            @Override
            public void onChanged(NetworkResponse<ApiResponse> response) {
                // The request chain ends here, so the dialog is hidden before either outcome.
                hideProgressDialog();
                if (response.getStatus() == NetworkResponse.STATUS.SUCCESS) {
                    ShowToast.setTextLong(getString(R.string.password_changed_successfully));
                    // Success finishes the whole host activity, not just this fragment.
                    getActivity().finish();
                } else {
                    showError(response);
                }
            }
        });
    }

    /**
     * The server's message when it gave one, else the local message for the failure.
     */
    private void showError(NetworkResponse<?> response) {
        // The view model's enqueue sets an ErrorResponse for both API and network failures. A
        // network failure has no server message, so the local resource text is shown.
        String message = response.getErrorResponse().getApiErrorMessage();
        ShowToast.setTextLong(!AppUtils.isEmpty(message) ? message
                : getString(response.getErrorResponse().getErrorResourceId()));
    }

    private void showProgressDialog() {
        // Created on the first request and reused for later clicks.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getContext());
            progressDialog.setMessage(getString(R.string.loading));
        }
        progressDialog.show();
    }

    private void hideProgressDialog() {
        // Does nothing when no dialog exists or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
