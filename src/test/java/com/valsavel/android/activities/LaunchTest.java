/*
 * Each test drives the app from its launcher through `AppTestSupport.launch` against the stub
 * server, using its own ANDROID_ID so that its server record is kept apart from the other tests'
 * records. Assertions read three places: the next activity started, the server's user record
 * looked up by the hashed device id, and the app's own shared preferences. `tap` lets simulated
 * time pass beyond the consent screen's tap guard before clicking. The offline cases clear the
 * active network through the connectivity shadow, before or after the launch.
 */
package com.valsavel.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.valsavel.android.AppTestSupport;
import com.valsavel.android.animobile.R;
import com.valsavel.android.helpers.PreferencesHelper;
import com.valsavel.android.helpers.SystemHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Jobs 1 and 2: the launcher routes a registered device to the main screen and an unknown one to the
 * consent screen; accepting registers the user, declining leaves the app; offline the launcher goes
 * to the main screen and records that a registration check is still owed.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void registeredDeviceOpensTheMainScreenWithThePosts() {
        // Passing true adds the hashed id to the server before the launch, so the launcher finds a
        // known user.
        Activity main = AppTestSupport.launch("1a00launch0registered", true);

        assertTrue(main instanceof MainActivity);
        assertPostsShown(main);
        assertTrue(PreferencesHelper.getInstance().isRegistered(prefs()));
    }

    @Test
    public void unknownDeviceAcceptsTheTermsAndIsRegistered() {
        Activity terms = AppTestSupport.launch("1a00launch0accepting", false);
        assertTrue(terms instanceof TermosActivity);
        // Showing the consent screen creates no user on the server; only the acceptance below
        // does.
        assertNull(AppTestSupport.server().user(deviceId()));

        tap(terms, R.id.btnAceitarTermos);
        // Accepting starts asynchronous work, so the test waits in real time until an activity
        // start is recorded before following it.
        AppTestSupport.idleUntil(() -> shadowOf(terms).peekNextStartedActivity() != null);
        Activity main = AppTestSupport.start(shadowOf(terms).getNextStartedActivity());

        assertTrue(main instanceof MainActivity);
        // The consent screen finishes itself when it hands over, so back from the main screen
        // cannot return to it.
        assertTrue(terms.isFinishing());
        JsonObject user = AppTestSupport.server().user(deviceId());
        assertNotNull(user);
        assertTrue(user.get("termosAceitos").getAsBoolean());
        assertTrue(PreferencesHelper.getInstance().isRegistered(prefs()));
        // The default is true, so the check passes only if the flag was written as false after the
        // online registration.
        assertFalse(prefs().getBoolean("registroPendente", true));
        assertPostsShown(main);
    }

    @Test
    public void declineLeavesTheAppWithoutRegistering() {
        Activity terms = AppTestSupport.launch("1a00launch0declining", false);

        tap(terms, R.id.btnFecharApp);

        // Declining sends the task to the back instead of finishing or starting anything.
        assertTrue(shadowOf(terms).isTaskMovedToBack());
        assertNull(shadowOf(terms).getNextStartedActivity());
        assertNull(AppTestSupport.server().user(deviceId()));
        assertFalse(PreferencesHelper.getInstance().isRegistered(prefs()));
        // `hasShownTerms` stays false, so the consent screen is shown again on the next launch.
        assertFalse(PreferencesHelper.getInstance().hasShownTerms(prefs()));
    }

    @Test
    public void offlineLaunchOpensTheMainScreenWithRegistrationPending() {
        // Cleared before the launch, so the launcher already sees no connection when it decides
        // where to go.
        shadowOf(connectivity()).setActiveNetworkInfo(null);

        Activity main = AppTestSupport.launch("1a00launch0offline", false);

        assertTrue(main instanceof MainActivity);
        // The default is false here, so only an explicitly written true passes.
        assertTrue(prefs().getBoolean("registroPendente", false));
        assertFalse(PreferencesHelper.getInstance().isRegistered(prefs()));
        assertNull(AppTestSupport.server().user(deviceId()));
    }

    @Test
    public void acceptOfflineOpensTheMainScreenAndTheTermsAreNotShownAgain() {
        // The launch happens online, so the consent screen shows for this unknown device.
        // Connectivity is dropped only afterwards, and the original `NetworkInfo` is kept to
        // restore it later.
        Activity terms = AppTestSupport.launch("1a00launch0acceptoffline", false);
        ConnectivityManager connectivity = connectivity();
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        tap(terms, R.id.btnAceitarTermos);

        // Read right after `tap`, with no real-time wait: offline, the accept must go to the main
        // screen without waiting on the network.
        assertEquals(MainActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getBoolean("registroPendente", false));
        assertFalse(PreferencesHelper.getInstance().isRegistered(prefs()));
        assertNull(AppTestSupport.server().user(deviceId()));

        // back online, the next launch goes to the main screen: the consent is kept on the device
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Same ANDROID_ID, still unregistered on the server, so reaching the main screen shows
        // that the consent kept locally decides the route.
        assertTrue(AppTestSupport.launch("1a00launch0acceptoffline", false) instanceof MainActivity);
    }

    private static void tap(Activity activity, int buttonId) {
        // the consent screen ignores taps in its first half second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(buttonId).performClick();
        // Runs the tasks that the click posted, such as the activity start that the callers read
        // next.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertPostsShown(Activity main) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The adapter appears only after the feed answer arrives, and pages exist only after
        // layout, so both are awaited.
        AppTestSupport.idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertTrue(pager.getAdapter().getCount() > 0);
        // The first page's text view must have been filled from the post.
        TextView text = pager.getChildAt(0).findViewById(R.id.txtTextoImagem);
        assertFalse(text.getText().toString().isEmpty());
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * The same file name that `PreferencesHelper` gives the app, so the test reads the app's own
     * values.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                PreferencesHelper.getInstance().getPreferencesName(), Context.MODE_PRIVATE);
    }

    private static String deviceId() {
        // Hashes the ANDROID_ID set by the latest launch, so it must be called after `launch` to
        // name that device.
        return SystemHelper.getInstance().getHashedAndroidId(RuntimeEnvironment.getApplication());
    }
}
