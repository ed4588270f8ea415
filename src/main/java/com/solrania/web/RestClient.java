package com.solrania.web;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Handles REST API service Retrofit implementation.
 */

public final class RestClient {
    /**
     * Retrofit rejects a base URL whose path does not end in "/".
     */
    public static final String BASE_URL = "https://web.inventory.example/";
    public static final String MOBILE_API_URL = "https://mapi-web.inventory.example/";
    public static final String TAG = "RestClient";
    /**
     * System property naming the server to use instead of the addresses in the code, e.g.
     * -Dsolrania.server=http://127.0.0.1:8089/. Unset, the code's own addresses stay.
     */
    public static final String SERVER_PROPERTY = "solrania.server";
    /**
     * The hosts that the code names: BASE_URL, MOBILE_API_URL and those of the tasks and handlers.
     */
    public static final String[] SERVER_HOSTS = {"web.inventory.example", "mapi-web.inventory.example",
            "mapi-web.example", "api.example"};
    /**
     * The server that replaces the code's hosts, or null to keep them.
     */
    public static String serverAddress = System.getProperty(SERVER_PROPERTY);

    public static RestAPIService restAPIService;
    public static OkHttpClient client;
    public static Retrofit retrofit;

    /**
     * Points the code's hosts at another server.
     *
     * @param address base address of the server, e.g. http://127.0.0.1:8089/, or null for the
     *                code's own addresses
     */
    public static void setServerAddress(String address) {
        serverAddress = address;
    }

    /**
     * Cancel all active and queued requests
     */
    public static void cancelAllRequests() {
        if (client != null) {
            // Both queued and running calls are cancelled; their callbacks receive an IOException.
            client.dispatcher().cancelAll();
        }
    }

    /**
     * Interface to hit service on web
     *
     * @return RestAPIService interface instance.
     */
    public static RestAPIService getRestAPIService() {
        // Built on first use; later calls return the same instance until initialize runs again.
        if (restAPIService == null) {
            initialize();
        }
        return restAPIService;
    }

    /**
     * Get retrofit instance with all configurations
     *
     * @return retrofit instance
     */
    public static Retrofit getRetrofit() {
        // Null until initialize has run.
        return retrofit;
    }

    /**
     * Initialize the retrofit service to enable portal and service(mobile) api(backend) access
     */
    public static void initialize() {
        //Update timeout
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS);
        //Add HTTP Logging
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        //Add header interceptor
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Each request gets its own builder: the client runs requests on several threads.
                Request.Builder requestBuilder = chain.request().newBuilder();
                //Set the content type and app name headers for all requests
                requestBuilder.header("Content-type", "application/json");
                // header() replaces any value already set, so a per-call header with these names
                // is overwritten.
                requestBuilder.header("x-app-name", "iota");
                return chain.proceed(requestBuilder.build());
            }
        });
        //Send the requests for the code's hosts to the server the setting names
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl server = serverAddress == null ? null : HttpUrl.parse(serverAddress);
                if (server == null || !Arrays.asList(SERVER_HOSTS).contains(request.url().host())) {
                    return chain.proceed(request);
                }
                HttpUrl url = server.newBuilder()
                        .encodedPath(server.encodedPath() + request.url().encodedPath().substring(1))
                        .encodedQuery(request.url().encodedQuery())
                        .build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        });
        //Add to the client
        clientBuilder.addInterceptor(loggingInterceptor);
        // Lenient parsing accepts response JSON that strict Gson would reject.
        Gson gson = new GsonBuilder().setLenient().create();
        client = clientBuilder.build();
        //Set extra configuration
        retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(BASE_URL)
                .callbackExecutor(Executors.newFixedThreadPool(5))
                .client(client)
                .build();
        // Enqueued callbacks run on the five-thread pool, not the Android main thread. Calling
        // initialize again replaces client, retrofit and service.
        restAPIService = retrofit.create(RestAPIService.class);
    }
}
