/*
 * Lazily builds one shared Retrofit instance on Constant.domainStr with Gson conversion and the
 * OkHttp client from SelfSigningClientBuilder, and hands out RequestInterface proxies from it.
 * Clearing it forces the next call to rebuild.
 */
package com.dorranix.customerportal.retrofitapi;

import com.dorranix.customerportal.utils.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SSLRetrofitClient {

    public static String STAGGING_URL = Constant.domainStr+"/";
    public static String ROOT_URL = STAGGING_URL;

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {

        // Built once and reused until getClearAPIService() resets it
        if (retrofit == null) {
            // Recomputed here because the static initializer read domainStr only at class load, so
            // a changed domain takes effect after getClearAPIService.
            ROOT_URL = Constant.domainStr + "/";

            retrofit = new Retrofit.Builder()
                    .baseUrl(ROOT_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(SelfSigningClientBuilder.getUnsafeOkHttpClient())
                    .build();
        }
        return retrofit;
    }

    public static RequestInterface getAPIService() {
        // Each call creates a new proxy over the shared instance.
        return getClient().create(RequestInterface.class);
    }

    public static void getClearAPIService() {
        retrofit = null;
    }
}
