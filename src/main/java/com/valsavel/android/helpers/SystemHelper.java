/*
 * Loads a native library when the class is first initialized and exposes one shared instance whose
 * native methods return strings supplied by that library. A plain Java method also turns the
 * device's Android ID into a SHA-256 hex digest.
 */
package com.valsavel.android.helpers;

import android.content.Context;

public class SystemHelper {

    static {
        // Static initializers run in textual order, so the library is loaded before the instance
        // below is created; if loading fails, initializing the class throws.
        System.loadLibrary("system-jni");
    }

    private static SystemHelper instance = new SystemHelper();

    /**
     * Synchronized on the class, so concurrent callers see the same instance.
     */
    public synchronized static SystemHelper getInstance() {
        if (instance == null) {
            instance = new SystemHelper();
        }
        return instance;
    }

    // ABAIXO TODOS MÉTODOS QUE SÃO ACESSADOS COM JNI

    public native String getBaseEndPointDeveloper();

    /**
     * These native methods have no Java body; each returns a String supplied by the loaded
     * library.
     */
    public native String getBaseEndPointProducao();

    public native String getBaseEndPointToken();

    public native String getBaseUrlDeveloper();

    public native String getBaseUrlProducao();

    public native String getInterstitialAppDia();

    public native String getInterstitialAutomaticoTelaInicial();

    public native String getInterstitialAutomaticoTelaMaisPopulares();

    public native String getInterstitialCompartilhamentoConteudo();

    public native String getInterstitialConteudoExclusivo();

    public native String getInterstitialConteudoSurpresa();

    public native String getInterstitialPremiadoConteudoExclusivo();

    public native String getInterstitialTelaInicial();

    public native String getInterstitialTelaLoja();

    public native String getInterstitialTelaVideo();

    public native String getP();

    public native String getPublisherId();

    public native String getSplashInterstitial();

    public native String getU();

    public String getHashedAndroidId(Context context) {
        // Hashing the UTF-16 characters directly yields a 64-character lowercase hex string.
        final String android_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // Hash the Android ID with the bundled hashing library
        return com.google.common.hash.Hashing.sha256().hashUnencodedChars(android_id).toString();
    }
}
