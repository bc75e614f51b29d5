/*
 * Wraps the exit alert preferences in one object; since both classes are Serializable, the whole
 * preference graph can be written as one value.
 */
package com.valsavel.android.dto.user;

import java.io.Serializable;

/**
 * Preferências do usuário gravadas no aparelho.
 */
public class UserPreferences implements Serializable {

    private ExitPopupPreference exitPopup;

    public UserPreferences(ExitPopupPreference exitPopup) {
        this.exitPopup = exitPopup;
    }

    public ExitPopupPreference getExitPopup() {
        return exitPopup;
    }
}
