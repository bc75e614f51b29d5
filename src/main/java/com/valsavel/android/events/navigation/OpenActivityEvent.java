package com.valsavel.android.events.navigation;

import android.content.Intent;

/**
 * Pede à atividade em primeiro plano que inicie a atividade do intent.
 */
public class OpenActivityEvent {

    private final Intent intent;

    public OpenActivityEvent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
