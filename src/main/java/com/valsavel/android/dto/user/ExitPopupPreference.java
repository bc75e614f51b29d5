package com.valsavel.android.dto.user;

import java.io.Serializable;

/**
 * Preferências do alerta de saída do app: quais convites (avaliação, facebook, instagram)
 * o usuário já aceitou.
 */
public class ExitPopupPreference implements Serializable {

    private UserRatingExitPopUp userRatingExitPopUp = new UserRatingExitPopUp();

    private boolean shownFacebook;

    private boolean shownInstagram;

    public UserRatingExitPopUp getUserRatingExitPopUp() {
        return userRatingExitPopUp;
    }

    public boolean isShownFacebook() {
        return shownFacebook;
    }

    public void setShownFacebook(boolean shownFacebook) {
        this.shownFacebook = shownFacebook;
    }

    public boolean isShownInstagram() {
        return shownInstagram;
    }

    public void setShownInstagram(boolean shownInstagram) {
        this.shownInstagram = shownInstagram;
    }
}
