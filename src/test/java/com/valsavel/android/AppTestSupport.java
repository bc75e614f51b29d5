package com.valsavel.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.valsavel.android.helpers.SystemHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the tests share: the server stand-in, started once per JVM on a free loopback port, with the
 * native stand-in's base-URL setting pointed at it; and a wait that runs the paused main looper until
 * the asynchronous answers (Volley, Glide, WorkManager) have arrived.
 */
public final class AppTestSupport {

    private static StubServer server;

    private AppTestSupport() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer(new File("stubs/server/data.json"), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.start();
            System.setProperty("system-jni.getBaseUrlProducao", "http://127.0.0.1:" + server.port() + "/");
        }
        return server;
    }

    /** Runs the step with the server stand-in stopped, then starts a new one on the same port. */
    public static synchronized void withServerStopped(Runnable step) {
        int port = server().port();
        server.stop();
        try {
            step.run();
        } finally {
            try {
                server = new StubServer(new File("stubs/server/data.json"), port);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.start();
        }
    }

    /**
     * Starts the app from the manifest's launcher entry on a device with this ANDROID_ID (registered
     * with the server stand-in first when asked) and follows it to the next screen it opens: the
     * main screen, or the consent screen for an unknown device.
     */
    public static Activity launch(String androidId, boolean registered) {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        if (registered) {
            server().addUser(SystemHelper.getInstance().getHashedAndroidId(context));
        } else {
            server();
        }
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity redirect = start(launcher);
        idleUntil(() -> shadowOf(redirect).peekNextStartedActivity() != null);
        return start(shadowOf(redirect).getNextStartedActivity());
    }

    /** Starts (create, start, resume, visible) the activity that the intent names. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
