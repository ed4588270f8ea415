/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, whose implementation
 * RestClient.initialize builds with retrofit.create against BASE_URL and its lenient Gson
 * converter. Fixed-path methods combine the literal query string in the annotation with the
 * caller's QueryMap. @Url methods take a full or relative address from the caller, which Retrofit
 * resolves against the base URL. Each method returns an unstarted Call that the caller must
 * execute or enqueue. Most send the session token as x-access-token, and some add
 * If-Modified-Since for incremental fetches or x-req-id.
 */
package com.solrania.web;

import com.google.gson.JsonObject;
import com.solrania.Assets.AssetStatusChangeRequest;
import com.solrania.messaging.MessagingTokenModel;
import com.solrania.model.request.RChangePassword;
import com.solrania.model.request.RConversation;
import com.solrania.model.request.RGenerateOtp;
import com.solrania.model.request.ROrderApproval;
import com.solrania.model.request.RResetPassword;
import com.solrania.returns.model.request.ReturnRequest;
import com.solrania.returns.model.request.UpdateRequest;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RestAPIService {

    /**
     * Interface fields are implicitly public, static and final. The fixed-path requests below
     * write their page size as a literal s= value in the annotation instead of reading these
     * constants, so changing a constant here does not alter those query strings.
     */
    public int PAGE_SIZE = 50;
    public int INVENTORY_PAGE_SIZE = 50;
    public int VENDOR_PAGE_SIZE = 50;
    public int CUSTOMER_PAGE_SIZE = 50;
    public int ORDERS_PAGE_SIZE = 25;
    public int TRANSACTIONS_PAGE_SIZE = 25;

    /**
     * Change user Password
     *
     * @param url         Relative URL to the service with app ID
     * @param newPassword New password to be updated
     * @param authToken   User Authentication Token
     * @return Response object containing the success of change password operation.
     */
    @POST
    Call<JsonObject> changePassword(@Url String url, @Body RChangePassword newPassword, @Header("x-access-token") String authToken);

    /**
     * The literal parameters in the path are sent first and the entries of config are appended
     * after them. Retrofit leaves out a header whose argument is null, so a null LastSync sends
     * the request without If-Modified-Since.
     */
    @GET("api/l?a=fp&ty=p&au=o")
    Call<JsonObject> getForgotPassword(@QueryMap Map<String, String> config, @Header("x-access-token") String authToken, @Header("If-Modified-Since") String LastSync);

    /**
     * Login user
     *
     * @param config      Configuration for requesting login service
     * @param basicAuth   Basic Authentication
     * @param authToken   User Authentication Token
     * @param LastSync    Latest sync time
     * @param deviceId    device id
     * @param appVersion  app version
     * @return Response object containing the details of the user and Master data.
     */
    @GET("api/l?a=li&s=50&mrsp=2&skip_inventory=true")
    Call<JsonObject> getLogin(@QueryMap Map<String, String> config, @Header("AUTHORIZATION") String basicAuth, @Header("x-access-token") String authToken, @Header("If-Modified-Since") String LastSync, @Header("x-device-id") String deviceId, @Header("x-app-ver") String appVersion);

    /**
     * Uses the same query as getLogin minus skip_inventory, and authenticates with the token alone
     * instead of the AUTHORIZATION, device and version headers.
     */
    @GET("api/l?a=li&s=50&mrsp=2")
    Call<JsonObject> getMasterData(@QueryMap Map<String, String> config, @Header("x-access-token") String authToken, @Header("If-Modified-Since") String LastSync);

    /**
     * Get Assets list
     */
    @GET
    Call<JsonObject> getAssetsList(@Url String url, @Header("x-access-Token") String authToken);

    /**
     * Get Asset configurations
     */
    @GET
    Call<JsonObject> getAssetConfiguration(@Url String url, @Header("x-access-Token") String authToken);

    /**
     * Get Asset Details
     */
    @GET
    Call<JsonObject> getAssetDetail(@Url String url, @Header("x-access-Token") String authToken);

    /**
     * get list of like users
     */
    @GET
    Call<JsonObject> getLikesList(@Url String url, @Header("x-access-Token") String authToken);

    /**
     * get asset activity
     */
    @GET
    Call<JsonObject> getAssetActivity(@Url String url, @Header("x-access-Token") String authToken);

    /**
     * Retrofit appends the map's entries to the literal parameters rather than replacing them, so
     * a key that the path already holds is sent a second time.
     */
    @GET("api/i?a=exp")
    Call<JsonObject> getExport(@QueryMap Map<String, String> config, @Header("x-access-token") String authToken, @Header("If-Modified-Since") String lastSyncTime);


    @GET("api/o?a=go")
    Call<JsonObject> getOrder(@QueryMap Map<String, String> queryMap, @Header("x-access-token") String authToken, @Header("If-Modified-Since") String lastSyncTime);


    @FormUrlEncoded
    @POST("api/i")
    Call<JsonObject> updateInventory(@Field("a") String action, @Field("ty") String type,
                                     @Field("j") String json, @Header("x-access-token") String authToken);

    @FormUrlEncoded
    @POST("api/i")
    Call<JsonObject> postBulkTransactions(@Field("a") String action,
                                          @Field("j") String json, @Header("x-access-token") String authToken);

    /**
     * createKioskWithUser, createUser and updateKioskOrUser share this endpoint and identical
     * fields, so only the values passed in a and ty distinguish the requests.
     */
    @FormUrlEncoded
    @POST("api/s")
    Call<JsonObject> createKioskWithUser(@Field("a") String action,
                                         @Field("ty") String type, @Field("uid") String user_iD,
                                         @Field("j") String json, @Header("x-access-token") String authToken);

    @FormUrlEncoded
    @POST("api/s")
    Call<JsonObject> createUser(@Field("a") String action,
                                @Field("ty") String type, @Field("uid") String user_iD,
                                @Field("j") String json, @Header("x-access-token") String authToken);

    @FormUrlEncoded
    @POST("api/s")
    Call<JsonObject> createUserAndNotify(@Field("a") String action,
                                         @Field("ty") String type, @Field("uid") String user_iD,
                                         @Field("np") String notify, @Field("j") String json,
                                         @Header("x-access-token") String authToken);

    @FormUrlEncoded
    @POST("api/s")
    Call<JsonObject> updateKioskOrUser(@Field("a") String action,
                                       @Field("ty") String type, @Field("uid") String user_iD,
                                       @Field("j") String json, @Header("x-access-token") String authToken);

    /**
     * postNewOrder sends a, ty and j to api/o, while newUpdateOrderStatus below sends only a and
     * j.
     */
    @FormUrlEncoded
    @POST("api/o")
    Call<JsonObject> postNewOrder(@Field("a") String action,
                                  @Field("ty") String type, @Field("j") String json,
                                  @Header("x-access-token") String authToken);

    @FormUrlEncoded
    @POST("api/o")
    Call<JsonObject> newUpdateOrderStatus(@Field("a") String action,
                                       @Field("j") String json,
                                       @Header("x-access-token") String authToken);

    /**
     * The status change is sent as a GET, with every queryMap entry placed in the URL after the
     * fixed a parameter.
     */
    @GET("api/o?a=updos")
    Call<JsonObject> updateOrderStatus(@QueryMap Map<String, String> queryMap
            , @Header("x-access-token") String authToken);


    /**
     * A relative url is resolved against the base URL, while an absolute one replaces it entirely.
     */
    @GET
    Call<JsonObject> getInventory(@Url String url, @Header("x-access-token") String authToken);


    @GET
    Call<JsonObject> getInventorySearchResults(@Url String url, @Header("x-access-token") String authToken);

    /**
     * The literal s parameter fixes the page at 25 records. Paging or filter values go in
     * queryMap, and LastSync becomes the standard conditional If-Modified-Since header.
     */
    @GET("api/o?a=gos&ld=0&mrsp=1&s=25")
    Call<JsonObject> getOrders(@QueryMap Map<String, String> queryMap, @Header("x-access-token") String authToken, @Header("If-Modified-Since") String LastSync);


    @GET("api/i?a=gi&s=50")
    Call<JsonObject> getInventories(@QueryMap Map<String, String> queryMap, @Header("x-access-token") String authToken, @Header("If-Modified-Since") String LastSync);

    @GET("api/t?a=gt&s=25")
    Call<JsonObject> getTransactions(@QueryMap Map<String, String> queryMap, @Header("x-access-token") String authToken, @Header("If-Modified-Since") String LastSync);


    @GET("_ah/api/mediaendpoint/v1/mediaforDomain/{id}")
    Call<JsonObject> getImages(@Path("id") String dId, @Header("x-access-token") String authToken);

    /**
     * The part name closes its own quote early, so the Content-Disposition header reads
     * name="file"; filename="image.jpg" and the part is treated as a file. The long checksum is
     * sent as its decimal string in LG-CS.
     */
    @Multipart
    @POST("_ah/api/mediaendpoint/v2/media/{id}")
    Call<JsonObject> uploadImage(@Part("file\"; filename=\"image.jpg") RequestBody profileImage, @Path("id") String uid, @Header("LG-CS") long checksum, @Header("x-access-token") String authToken);

    /**
     * Returns the raw body instead of parsed JSON, and the caller has to close it to release the
     * connection.
     */
    @DELETE("_ah/api/mediaendpoint/v1/media/{id}")
    Call<ResponseBody> deleteImage(@Path("id") String id, @Header("x-access-token") String authToken);


    @GET
    Call<JsonObject> getTransporters(@Url String url, @Header("x-access-token") String authToken);


    @FormUrlEncoded
    @POST("api/feedback")
    Call<ResponseBody> postFeedback(@Field("uid") String uId, @Field("text") String text, @Header("x-access-token") String authToken);

    /**
     * The body goes out exactly as the caller built it, with its own media type, and does not pass
     * through the Gson converter.
     */
    @POST("api/mlog")
    Call<ResponseBody> postLog(@Body RequestBody body, @Header("x-access-token") String authToken);


    //Receiving and Issuing stores
    @GET("api/s?a=gre&r=v&s=50")
    Call<JsonObject> getIssuingStores(@QueryMap Map<String, String> queryMap, @Header("x-access-token") String authToken, @Header("If-Modified-Since") String LastSync);

    @GET("api/s?a=gre&r=c&s=50")
    Call<JsonObject> getReceivingStores(@QueryMap Map<String, String> queryMap, @Header("x-access-token") String authToken, @Header("If-Modified-Since") String LastSync);

    @GET("api/loc?a=getlocationconfig")
    Call<JsonObject> getLocationConfig(@QueryMap Map<String, String> queryMap, @Header("x-access-token") String authToken, @Header("If-Modified-Since") String LastSync);

    @GET
    Call<JsonObject> getConversation(@Url String url, @Header("x-access-token") String authToken);

    /**
     * change approval request status from one to another
     */
    @PUT
    Call<JsonObject> changeApprovalRequestStatus(@Url String url, @Body ROrderApproval body, @Header("x-access-token") String authToken, @Header("x-req-id") String requestId);

    /**
     * Changes asset status
     */
    @POST
    Call<JsonObject> changeAssetStatus(@Url String url, @Body AssetStatusChangeRequest request, @Header("x-access-token") String authToken, @Header("x-req-id") String requestId);

    /**
     * get approval request
     */
    @GET
    Call<JsonObject> getApprovalRequest(@Url String url, @Header("x-access-token") String authToken);

    @GET
    Call<JsonObject> getIotaConfiguration(@Url String url, @Header("x-access-token") String authToken);

    @POST
    Call<JsonObject> sendMessagingToken(@Url String url, @Header("x-access-token") String authToken, @Body MessagingTokenModel token);

    /**
     * create approval request
     */
    @POST
    Call<JsonObject> createApprovalRequest(@Url String url, @Body ROrderApproval body, @Header("x-access-token") String authToken, @Header("x-req-id") String requestId);

    /**
     * Changes password for user
     */
    @POST
    Call<JsonObject> resetPassword(@Url String url, @Body RResetPassword body);

    @POST
    Call<JsonObject> generateOtp(@Url String url, @Body RGenerateOtp body, @Header("x-access-token") String authToken);

    /**
     * x-req-id is sent only by the methods that change approval, asset, conversation or return
     * state, and each caller supplies the id.
     */
    @PUT
    Call<JsonObject> updateConversation(@Url String url, @Body RConversation body, @Header("x-access-token") String authToken, @Header("x-req-id") String requestId);


    @GET
    @Streaming
    Call<ResponseBody> downloadOrderInvoice(@Url String uri, @Header("x-access-token") String authToken);

    @POST
    Call<JsonObject> returnRequest(@Url String url, @Body ReturnRequest body, @Header("x-access-token") String authToken, @Header("x-req-id") String requestId);

    @GET
    Call<JsonObject> getReturns(@Url String url, @Header("x-access-token") String authToken);

    /**
     * Unlike getReturns, this method also passes LastSync as If-Modified-Since.
     */
    @GET
    Call<JsonObject> getReturnItems(@Url String url, @Header("x-access-token") String authToken, @Header("If-Modified-Since") String LastSync);

    @POST
    Call<JsonObject> receiveReturnRequest(@Url String url, @Body UpdateRequest updateRequest, @Header("x-access-token") String authToken, @Header("x-req-id") String requestId);

    /**
     * Apart from resetPassword, this is the only request here that carries no access token header.
     */
    @GET
    Call<JsonObject> getSalt(@Url String url);
}
