/*
 * Builds and hands out one shared Retrofit instance, created on the first getClient call and
 * reused afterwards. Its OkHttp client holds an in-memory cookie store, a disk response cache and
 * 60-second timeouts, and Gson converts the bodies.
 */
package com.valririo.connection;

import com.valririo.utils.PreferenceManager;

import java.io.File;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * These are applied with TimeUnit.SECONDS, so 60 gives one minute each for connect, read and
     * write.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT_IN_SEC = 60;
    private static final int DEFAULT_READ_TIMEOUT_IN_SEC = 60;
    private static final int DEFAULT_WRITE_TIMEOUT_IN_SEC = 60;
    private static Retrofit retrofit;
    private static Retrofit sUpdatedRetrofit;
    private static Dispatcher dispatcher;
    public static final String SAVE_LOGS_URL = "/private/capture-visit-meta";


    public static Retrofit getClient() {

        // This runs only once, so every later caller shares the same cookies and cache.
        if (retrofit == null) {
            CookieManager cookieManager = new CookieManager();
            // ACCEPT_ALL keeps cookies from every host, not only the origin server.
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // Level NONE makes the interceptor log nothing.
            interceptor.level(HttpLoggingInterceptor.Level.NONE);

            // PreferenceManager must already hold a context here, and the cache is capped at 10 *
            // 1024 * 1024 = 10,485,760 bytes.
            File offlineCacheDir = new File(PreferenceManager.getContext().getCacheDir(), "offlineCache");
            Cache cache = new Cache(offlineCacheDir, 10 * 1024 * 1024);

            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .cache(cache)
                    .cookieJar(new JavaNetCookieJar(cookieManager))
                    .connectTimeout(DEFAULT_CONNECT_TIMEOUT_IN_SEC, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_WRITE_TIMEOUT_IN_SEC, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_READ_TIMEOUT_IN_SEC, TimeUnit.SECONDS);

            retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(builder.build())
                    .build();
        }

        return retrofit;
    }
}
