package com.solvivex.pornblocker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * One instance per process, holding the application context so no activity is leaked.
 */
public class Connectivity {
    private static volatile Connectivity instance;
    private final Context context;

    private Connectivity(Context context) {
        this.context = context;
    }

    public static Connectivity getInstance(Context context) {
        if (instance == null) {
            synchronized (Connectivity.class) {
                if (instance == null) {
                    Context appContext = context.getApplicationContext();
                    instance = new Connectivity(appContext != null ? appContext : context);
                }
            }
        }
        return instance;
    }

    /**
     * True when the active network is connected (or connecting is already done); it says nothing
     * about whether a server can be reached.
     */
    @SuppressWarnings("deprecation")
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
