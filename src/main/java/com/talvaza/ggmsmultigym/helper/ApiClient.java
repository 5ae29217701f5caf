/*
 * Builds a Retrofit instance with a Gson converter for a base url. A new instance is built on
 * every call and none is cached.
 */
package com.talvaza.ggmsmultigym.helper;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Retrofit for ApiService on the session's userBaseUrl. That url is stored without a
     * trailing '/', which Retrofit needs before the relative paths such as "salary_struct.php".
     * Answers are handed to the main thread, where the screens' callbacks touch their views.
     */
    public static Retrofit getClient(String baseUrl) {
        // A null url turns into "/", which Retrofit rejects with IllegalArgumentException because
        // it is not an absolute http url.
        String url = baseUrl == null ? "" : baseUrl;
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
