package org.garranix.garranix.androidtop;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * The two connection checks of the screens: the phone's own network state, then whether the
 * config server can really be reached.
 */
public class InternetUtils {
    private static final int TIMEOUT_MS = 5000;

    public interface ConnectionCallback {
        void onResult(boolean isConnected);
    }

    private final Activity activity;

    /**
     * Built as a field initializer, before the activity has a context: only keeps the reference.
     */
    public InternetUtils(Activity activity) {
        this.activity = activity;
    }

    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Opens a connection to the config server off the main thread and hands the answer to the
     * callback on the main thread.
     */
    public void checkInternetConnection(ConnectionCallback callback) {
        new Thread(() -> {
            boolean connected;
            try (Socket socket = new Socket()) {
                URL server = new URL(DataManager.serverUrl());
                int port = server.getPort() != -1 ? server.getPort() : server.getDefaultPort();
                socket.connect(new InetSocketAddress(server.getHost(), port), TIMEOUT_MS);
                connected = true;
            } catch (IOException e) {
                connected = false;
            }
            boolean isConnected = connected;
            activity.runOnUiThread(() -> callback.onResult(isConnected));
        }).start();
    }
}
