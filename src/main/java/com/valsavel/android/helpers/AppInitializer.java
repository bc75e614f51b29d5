package com.valsavel.android.helpers;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

/**
 * Inicialização dos serviços do aplicativo na abertura da tela principal (SDK de anúncios).
 */
public class AppInitializer {

    private static AppInitializer instance;

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public void initialize(Activity activity) {
        MobileAds.initialize(activity.getApplicationContext());
    }
}
