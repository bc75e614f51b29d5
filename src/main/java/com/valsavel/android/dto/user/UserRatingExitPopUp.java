package com.valsavel.android.dto.user;

import java.io.Serializable;

/**
 * Estado do convite de avaliação do app no alerta de saída.
 */
public class UserRatingExitPopUp implements Serializable {

    private boolean shown;

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
