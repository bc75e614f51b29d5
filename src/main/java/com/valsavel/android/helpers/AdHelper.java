/*
 * Singleton around AdMob interstitials and rewarded video. The load methods reuse or create an ad
 * and request a new one only on reload or when none is loaded. The show methods show an ad only
 * when it is loaded and the connection rule allows. An interstitial is requested only for the
 * ADMOB provider; for other providers it is created and given its unit id, but no request is made.
 * loadAutomaticInterstitials fetches the automatic interstitial settings and hands them to
 * subscribers through InterstitialsLoadedEvent. Exceptions thrown while loading are recorded in
 * Crashlytics, not thrown on.
 */
package com.valsavel.android.helpers;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valsavel.android.core.App;
import com.valsavel.android.core.network.CachedJsonArrayRequest;
import com.valsavel.android.dto.InterstitialAutomaticoDTO;
import com.valsavel.android.enums.AdProvider;
import com.valsavel.android.enums.Endpoint;
import com.valsavel.android.events.remote.interstitial.InterstitialsLoadedEvent;
import com.valsavel.android.helpers.api.RequestQueueHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import java.util.List;

/**
 * Carregamento e exibição dos anúncios (interstitial e vídeo premiado).
 *
 * Nos métodos de carga, recarregar=false mantém um anúncio que já está carregado; nos de
 * exibição, exigirConexao=true só exibe com o aparelho conectado.
 */
public class AdHelper {

    private static AdHelper instance;

    private AdHelper() {
    }

    /**
     * Lazy singleton; synchronized so that two threads cannot create two instances.
     */
    public static synchronized AdHelper getInstance() {
        if (instance == null) {
            instance = new AdHelper();
        }
        return instance;
    }

    /**
     * Every load gets a fresh AdRequest built with no extra options.
     */
    public AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Carrega o vídeo premiado na unidade informada.
     */
    public RewardedVideoAd load(Context context, RewardedVideoAd rewardedAd, String adUnitId, boolean recarregar) {
        try {
            // Example: a loaded ad with recarregar=false makes no request, while recarregar=true
            // requests again. A null ad is returned as null and never created here.
            if (rewardedAd != null && (recarregar || !rewardedAd.isLoaded())) {
                rewardedAd.loadAd(adUnitId, getAdRequest());
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rewardedAd;
    }

    /**
     * Carrega o interstitial (criando-o quando null) pela rede informada (AdProvider).
     */
    public InterstitialAd load(Context context, InterstitialAd interstitialAd, String adUnitId, boolean recarregar, int provider) {
        // Unlike the rewarded overload, this one creates a missing interstitial, so callers must
        // keep the returned object.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
        }
        try {
            // The unit id is set only while it is unset, so a different adUnitId passed on a later
            // call has no effect.
            if (interstitialAd.getAdUnitId() == null) {
                interstitialAd.setAdUnitId(adUnitId);
            }
            // Example: with provider UNITY (2) no request is made and the ad keeps its state. With
            // ADMOB (1) and no ad loaded, loadAd runs.
            if (provider == AdProvider.ADMOB.getValue() && (recarregar || !interstitialAd.isLoaded())) {
                interstitialAd.loadAd(getAdRequest());
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return interstitialAd;
    }

    public InterstitialAd loadInterstitial(Context context, InterstitialAd interstitialAd, String adUnitId, boolean recarregar, int provider) {
        return load(context, interstitialAd, adUnitId, recarregar, provider);
    }

    /**
     * Overload that assumes the ADMOB provider.
     */
    public InterstitialAd loadInterstitial(Context context, InterstitialAd interstitialAd, String adUnitId, boolean recarregar) {
        return load(context, interstitialAd, adUnitId, recarregar, AdProvider.ADMOB.getValue());
    }

    /**
     * The connection check runs only after the ad is known to be loaded, because the condition
     * short-circuits.
     */
    public void show(Context context, RewardedVideoAd rewardedAd, boolean exigirConexao) {
        if (rewardedAd != null && rewardedAd.isLoaded() && podeExibir(context, exigirConexao)) {
            rewardedAd.show();
        }
    }

    public void show(Context context, InterstitialAd interstitialAd, boolean exigirConexao) {
        showInterstitial(context, interstitialAd, exigirConexao, null);
    }

    public void showInterstitial(Context context, InterstitialAd interstitialAd, boolean exigirConexao) {
        showInterstitial(context, interstitialAd, exigirConexao, null);
    }

    /**
     * Exibe o interstitial carregado; sem anúncio para exibir, executa semAnuncio (se houver).
     */
    public void showInterstitial(Context context, InterstitialAd interstitialAd, boolean exigirConexao, Runnable semAnuncio) {
        // semAnuncio runs when the ad is null or not loaded, or when a connection is required and
        // missing. This lets callers continue without an ad; it never runs after a successful
        // show.
        if (interstitialAd != null && interstitialAd.isLoaded() && podeExibir(context, exigirConexao)) {
            interstitialAd.show();
        } else if (semAnuncio != null) {
            semAnuncio.run();
        }
    }

    private boolean podeExibir(Context context, boolean exigirConexao) {
        // exigirConexao=false always allows showing; true defers to UiHelper.isConnected.
        return !exigirConexao || UiHelper.getInstance().isConnected(context);
    }

    /**
     * Busca no servidor as posições dos interstitials automáticos e as publica
     * (InterstitialsLoadedEvent).
     */
    public void loadAutomaticInterstitials() {
        // The url ends with the app suffix, so each app fetches its own list.
        String url = RequestQueueHelper.getInstance().getBaseUrl() + Endpoint.INTERSTITIALS.getPath() + App.urlSuffix;
        CachedJsonArrayRequest request = new CachedJsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Gson maps the array text onto InterstitialAutomaticoDTO objects, and the
                // TypeToken keeps the generic List type.
                List<InterstitialAutomaticoDTO> interstitials = new Gson().fromJson(response.toString(),
                        new TypeToken<List<InterstitialAutomaticoDTO>>() {
                        }.getType());
                // Nothing is stored in this helper; subscribers get the list only through this
                // event.
                EventBus.getDefault().post(new InterstitialsLoadedEvent(interstitials));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only recorded, so no InterstitialsLoadedEvent follows a
                // failure.
                FirebaseCrashlytics.getInstance().recordException(error);
            }
        });
        RequestQueueHelper.getInstance().addToRequestQueue(request);
    }
}
