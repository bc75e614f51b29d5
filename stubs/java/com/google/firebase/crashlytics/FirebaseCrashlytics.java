// Stand-in for Firebase's com.google.firebase.crashlytics.FirebaseCrashlytics (the registry does not
// serve firebase-crashlytics): no crash-report service exists here, so each record goes to Logcat.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "Recorded exception", throwable);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
