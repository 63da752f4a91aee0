/*
 * Lazily builds one shared Retrofit instance for API calls. The first getRetrofit call configures
 * the static OkHttp builder with body-level logging and 30-second timeouts, and creates a lenient
 * Gson that serializes nulls and handles String through StringAdapter. It then wires Gson
 * conversion and RxJava2 call adapters, and later calls return the same object.
 */
package com.britetro.snaptv.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.britetro.snaptv.utils.StringAdapter;

import java.util.concurrent.TimeUnit;

import net.idik.lib.cipher.so.CipherClient;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit = null;
    private static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    /**
     * BODY level logs headers together with the full request and response bodies.
     */
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);

    public static Retrofit getRetrofit() {
        // The builder is static, so configuring it only inside this branch keeps the interceptor
        // from being added more than once.
        if (retrofit == null) {

            clientBuilder.addInterceptor(loggingInterceptor).connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS);
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(String.class, new StringAdapter());
            // Lenient mode lets Gson accept loosely formed JSON, such as unquoted names or
            // single-quoted strings.
            gsonBuilder.setLenient();
            gsonBuilder.serializeNulls();
            Gson customGson = gsonBuilder.create();
            // The result is not used; the base URL below is fixed.
            CipherClient.url();
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://tv-server.example:80")
                    .addConverterFactory(GsonConverterFactory.create(customGson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(clientBuilder.build())
                    .build();
        }

        return retrofit;
    }

}
