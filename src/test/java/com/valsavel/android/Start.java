package com.valsavel.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsavel.android.activities.MainActivity;
import com.valsavel.android.activities.TermosActivity;
import com.valsavel.android.animobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the app under Robolectric the way a user starts it, against the server stand-in.
 * It launches the manifest's launcher activity, accepts the consent screen when it shows, and
 * follows the app to the main screen; then it prints what the screen shows and writes
 * target/screenshot.png. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("Server stand-in on port " + AppTestSupport.server().port());
        Context context = RuntimeEnvironment.getApplication();
        // the host's part: the device has an id, as a real one does
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c9d0e1a3b4c");
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = start(launch);
        while (!(activity instanceof MainActivity)) {
            if (activity instanceof TermosActivity) {
                System.out.println("Consent screen shown: accepting the terms");
                // a person reads the terms first: the screen ignores taps in its first half second
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                activity.findViewById(R.id.btnAceitarTermos).performClick();
            }
            Activity current = activity;
            AppTestSupport.idleUntil(() -> shadowOf(current).peekNextStartedActivity() != null);
            activity = start(shadowOf(current).getNextStartedActivity());
        }
        // give the feed time to load its posts and their images
        long end = System.currentTimeMillis() + 3000;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > end);

        View root = activity.getWindow().getDecorView();
        System.out.println("Main screen shows:");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static Activity start(Intent intent) {
        System.out.println("Starting " + intent.getComponent().getShortClassName());
        return AppTestSupport.start(intent);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
