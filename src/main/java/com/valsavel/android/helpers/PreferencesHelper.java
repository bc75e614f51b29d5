package com.valsavel.android.helpers;

/**
 * Outro nome de PreferenceHelper: as preferências do app estão todas em PreferenceHelper.
 */
public final class PreferencesHelper {

    private PreferencesHelper() {
    }

    public static PreferenceHelper getInstance() {
        return PreferenceHelper.getInstance();
    }
}
