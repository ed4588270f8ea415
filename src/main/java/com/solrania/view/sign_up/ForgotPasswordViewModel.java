package com.solrania.view.sign_up;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.model.request.RChangePassword;
import com.solrania.model.request.RGenerateOtp;
import com.solrania.model.request.RResetPassword;
import com.solrania.model.response.ApiResponse;
import com.solrania.model.response.ErrorResponse;
import com.solrania.model.response.NetworkResponse;
import com.solrania.model.response.SaltResponse;
import com.solrania.util.AuthUtils;
import com.solrania.util.PasswordPolicy;
import com.solrania.web.DefaultNetworkHandler;
import com.solrania.web.RestClient;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The password screens' calls to the server: send a one-time password, get the user's salt, set
 * the new password, change the password. Each call returns a new LiveData that receives its one result.
 */
public class ForgotPasswordViewModel extends ViewModel {

    public static final String GENERATE_OTP_URL = "https://api.example/auth/generate-otp";
    public static final String GET_SALT_URL = "https://api.example/auth/get-salt/";
    public static final String RESET_PASSWORD_URL = "https://api.example/auth/reset-password";
    public static final String CHANGE_PASSWORD_URL = "https://api.example/auth/change-password";

    public DefaultNetworkHandler networkHandler = new DefaultNetworkHandler();

    /**
     * Sends a one-time password to the user's registered mobile number.
     */
    public LiveData<NetworkResponse<ApiResponse>> generateOtp(RGenerateOtp rGenerateOtp) {
        return enqueue(RestClient.getRestAPIService().generateOtp(GENERATE_OTP_URL, rGenerateOtp, AuthUtils.getAuthToken()),
                ApiResponse.class);
    }

    /**
     * Gets the salt the new password is hashed with.
     */
    public LiveData<NetworkResponse<SaltResponse>> getSalt(String username) {
        return enqueue(RestClient.getRestAPIService().getSalt(GET_SALT_URL + username), SaltResponse.class);
    }

    /**
     * Sets the new password when the one-time password matches.
     */
    public LiveData<NetworkResponse<ApiResponse>> onResetPassword(RResetPassword rResetPassword) {
        return enqueue(RestClient.getRestAPIService().resetPassword(RESET_PASSWORD_URL, rResetPassword), ApiResponse.class);
    }

    /**
     * Changes the logged-in user's password (the change-password screen).
     */
    public LiveData<NetworkResponse<ApiResponse>> changePassword(RChangePassword rChangePassword) {
        return enqueue(RestClient.getRestAPIService().changePassword(CHANGE_PASSWORD_URL, rChangePassword,
                AuthUtils.getAuthToken()), ApiResponse.class);
    }

    /**
     * Null when the password meets the policy; otherwise the message's string resource id and its
     * format arguments.
     */
    public Pair<Integer, List<String>> isPasswordPolicyMatches(String password, String username) {
        return PasswordPolicy.isPasswordPolicyMatches(password, username);
    }

    /**
     * A successful answer is read into type; an HTTP error carries the server's code and message
     * ("" when absent) with the local message for the status; a failed call carries the local
     * message for the exception.
     */
    private <T extends ApiResponse> LiveData<NetworkResponse<T>> enqueue(Call<JsonObject> call, final Class<T> type) {
        final MutableLiveData<NetworkResponse<T>> result = new MutableLiveData<>();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Gson gson = new Gson();
                if (response.isSuccessful()) {
                    T body = response.body() != null ? gson.fromJson(response.body(), type) : null;
                    result.postValue(new NetworkResponse<>(body, null, NetworkResponse.STATUS.SUCCESS));
                    return;
                }
                String errorBody = "";
                try {
                    if (response.errorBody() != null) {
                        errorBody = response.errorBody().string();
                    }
                } catch (Exception e) {
                    // The body is unreadable: only the status code is known.
                }
                ApiResponse error = null;
                try {
                    error = gson.fromJson(errorBody, ApiResponse.class);
                } catch (Exception e) {
                    // Not JSON: no server code or message.
                }
                int resourceId = networkHandler.handleApiError(response.code(), ResponseBody.create(null, errorBody));
                String code = error != null ? error.getCode() : null;
                String message = error != null && error.getMessage() != null ? error.getMessage() : "";
                result.postValue(new NetworkResponse<T>(null, new ErrorResponse(resourceId, response.code(), code, message),
                        NetworkResponse.STATUS.API_FAILURE));
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                result.postValue(new NetworkResponse<T>(null, new ErrorResponse(networkHandler.handleNetworkException(t)),
                        NetworkResponse.STATUS.NETWORK_EXCEPTION));
            }
        });
        return result;
    }
}
