/*
 * Robolectric test that SystemHelper's hashed Android id is the SHA-256 of the ANDROID_ID in
 * Settings.Secure and changes when that id changes.
 */
package com.valsavel.android.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.provider.Settings;

import com.google.common.hash.Hashing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemHelperTest {

    @Test
    public void hashedAndroidIdIsComputedFromTheDevicesAndroidId() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String first = SystemHelper.getInstance().getHashedAndroidId(context);
        // hashUnencodedChars hashes the string's UTF-16 code units, not UTF-8 bytes, so the helper
        // must hash the same way to match.
        assertEquals(Hashing.sha256().hashUnencodedChars("a1b2c3d4e5f60718").toString(), first);

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0000111122223333");
        // A hash cached from the first call would make this fail.
        assertNotEquals(first, SystemHelper.getInstance().getHashedAndroidId(context));
    }
}
