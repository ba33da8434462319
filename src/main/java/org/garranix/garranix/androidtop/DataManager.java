/*
 * Fetches JSON from a config server through two Retrofit clients that share one base URL. The
 * private client adds an Authorization header, with a key decrypted at construction, to every
 * request; the public client adds no extra headers. fetchDataFromServer uses the private client
 * and returns the response body as an array. fetchVidioFromServer uses the public client and
 * passes back one named array from the response object. Results and errors go to a DataCallback,
 * and both clients deliver them on the main thread.
 */
package org.garranix.garranix.androidtop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.garranix.garranix.NativeApp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DataManager {
    /**
     * The system property that points both clients and InternetUtils at another config server,
     * such as the stand-in in stubs/server or a test's local server.
     */
    public static final String SERVER_PROPERTY = "garranix.server";

    static {
        // The library is loaded once, when the class is first initialized, so it is present before
        // any constructor calls NativeApp.
        System.loadLibrary("garranix_jni");
    }
    private final ServiceMd serviceMdPrivate;
    private final ServiceMd serviceMdPublic;
    private final String decodedKeyMusic;
    public DataManager(Context context) {
        // The key is obtained and decrypted before any client is built, since the interceptor
        // reads decodedKeyMusic on every request.
        String encodedKey = NativeApp.Musicppsspp();
        PspMusic cryptoHelper = new PspMusic(context);
        decodedKeyMusic = cryptoHelper.decrypt(encodedKey);

        // The interceptor rebuilds each request with the header added, sending "token " followed
        // by the decrypted key.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request req = chain.request();
            return chain.proceed(req.newBuilder()
                    .addHeader("Authorization", "token " + decodedKeyMusic)
                    .build());
        });

        // Callbacks run on the main thread, as Retrofit delivers them on Android, on every host.
        Executor mainThread = new Handler(Looper.getMainLooper())::post;
        Retrofit retrofitPrivate = new Retrofit.Builder().baseUrl(serverUrl()).callbackExecutor(mainThread)
                .addConverterFactory(GsonConverterFactory.create()).client(clientBuilder.build()).build();
        serviceMdPrivate = retrofitPrivate.create(ServiceMd.class);

        // The public client is a separate OkHttpClient without the interceptor, so video requests
        // go out without the key.
        Retrofit retrofitPublic = new Retrofit.Builder().baseUrl(serverUrl()).callbackExecutor(mainThread)
                .addConverterFactory(GsonConverterFactory.create()).client(new OkHttpClient.Builder().build()).build();
        serviceMdPublic = retrofitPublic.create(ServiceMd.class);
    }

    static String serverUrl() {
        // Retrofit requires a base URL that ends in "/", so a value set through SERVER_PROPERTY
        // must end with one; for example, a value ending "/api" is rejected while "/api/" is
        // accepted.
        return System.getProperty(SERVER_PROPERTY, "https://raw.githubusercontent.com/");
    }

    public void fetchDataFromServer(DataCallback callback) {
        Call<JsonArray> callPrivate = serviceMdPrivate.getUrlsdata();
        callPrivate.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(@NonNull Call<JsonArray> call, @NonNull Response<JsonArray> response) {
                // A non-2xx status and an empty body both become the same generic exception;
                // network and parsing errors reach onFailure with their own Throwable.
                if (response.isSuccessful()) {
                    JsonArray urlResponse = response.body();
                    if (urlResponse != null) {
                        callback.onSuccess(urlResponse);
                    } else {
                        callback.onFailure(new Exception("Error processing data."));
                    }
                } else {
                    callback.onFailure(new Exception("Error processing data."));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonArray> call, @NonNull Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    public interface DataCallback {
        void onSuccess(JsonArray urlResponse);

        void onFailure(Throwable throwable);
    }

    public void fetchVidioFromServer(DataCallback callback, String keyToFetch) {
        Call<JsonObject> callPublic = serviceMdPublic.getVideoUrls();
        callPublic.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject responseMap = response.body();
                    if (responseMap != null) {
                        // The list starts empty, so an unknown keyToFetch, or a key missing from
                        // the response, still ends in onSuccess with an empty array rather than a
                        // failure.
                        JsonArray selectedList = new JsonArray();

                        // keyToFetch must be non-null because equals is called on it; only
                        // "gameSettings" and "contestTeasers" select an array.
                        if (keyToFetch.equals("gameSettings") && responseMap.has("gameSettings")) {
                            selectedList = responseMap.getAsJsonArray("gameSettings");
                        } else if (keyToFetch.equals("contestTeasers") && responseMap.has("contestTeasers")) {
                            selectedList = responseMap.getAsJsonArray("contestTeasers");
                        }

                        callback.onSuccess(selectedList);
                    } else {
                        callback.onFailure(new Exception("Error processing data."));
                    }
                } else {
                    callback.onFailure(new Exception("Error processing data."));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                callback.onFailure(t);
            }
        });
    }
}
