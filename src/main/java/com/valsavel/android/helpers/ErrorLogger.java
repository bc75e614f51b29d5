/*
 * Sends caught exceptions and text messages to Firebase Crashlytics through one lazily created
 * shared instance.
 */
package com.valsavel.android.helpers;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Registro de erros e mensagens da aplicação no Crashlytics.
 */
public class ErrorLogger {

    private static ErrorLogger instance;

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized ErrorLogger getInstance() {
        if (instance == null) {
            instance = new ErrorLogger();
        }
        return instance;
    }

    public void logException(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Crashlytics keeps these messages and attaches them to the next crash or recorded exception
     * report.
     */
    public void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }
}
