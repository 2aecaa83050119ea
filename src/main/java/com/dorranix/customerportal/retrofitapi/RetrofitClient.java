/*
 * Keeps one lazily built Retrofit instance with Gson conversion and hands out RequestInterface
 * proxies over it.
 */
package com.dorranix.customerportal.retrofitapi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The portal's client: sign-in, device registration, access requests, password e-mails, pictures.
 */
public class RetrofitClient {

    // The portal's address; a test or run points it at its own server before the first request.
    public static String ROOT_URL = "http://localhost:8080/";

    /**
     * Built on the first getClient call and reused after that, so ROOT_URL is read only once;
     * later changes to it do not reach the client.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ROOT_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Each call makes a new proxy, and all of them share the one Retrofit instance.
     */
    public static RequestInterface getAPIService() {
        return getClient().create(RequestInterface.class);
    }
}
