package com.valsavel.android.core;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the Volley request queue that every screen uses, and the app's id on the
 * server, which the request urls end with.
 */
public class App extends Application {

    /**
     * This app's id on the server.
     */
    public static final int appId = 1;

    /**
     * The app id as the url segment that follows a path.
     */
    public static final String urlSuffix = String.valueOf(appId);

    public static App instance;

    private RequestQueue requestQueue;

    public static synchronized App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // WorkManager is initialised here once, so it also works where no content provider runs.
        try {
            WorkManager.getInstance(this);
        } catch (IllegalStateException notInitialized) {
            WorkManager.initialize(this, new Configuration.Builder().build());
        }
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    /**
     * Cancels every queued or running request with this tag; their listeners are not called.
     */
    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null && tag != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
