/*
 * Shows a daily promoted content card and, on days the user has not yet seen it, offers an
 * interstitial ad before the content. onCreate preloads the ad. The content comes from a JSON
 * array read from the Volley cache or fetched over the network. It is parsed on a background task,
 * filtered by display type and rendered once Glide delivers the image. The ad listener,
 * handleAction, handleAdResult and the parse task share the flags displayType, adLoaded,
 * pendingShow, awaitingAd and adFailed to decide when to show the ad and when to fall back to
 * general content. EventBus supplies the active fragment and the ad-viewed result.
 */
package com.valsavel.android.fragments;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.d.a.a_2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.App;
import com.valsavel.android.core.BaseFragment;
import com.valsavel.android.core.network.CachedJsonArrayRequest;
import com.valsavel.android.enums.AdProvider;
import com.valsavel.android.enums.AdType;
import com.valsavel.android.enums.Endpoint;
import com.valsavel.android.enums.Language;
import com.valsavel.android.events.appdia.VisualizationEvent;
import com.valsavel.android.events.drawer.DrawerLockEvent;
import com.valsavel.android.events.navigation.menu.NavigateEvent;
import com.valsavel.android.events.navigation.menu.PromoDismissEvent;
import com.valsavel.android.events.screen.FragmentSelectedEvent;
import com.valsavel.android.events.screen.RefreshMenuEvent;
import com.valsavel.android.helpers.AdHelper;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.AppDiaHelper;
import com.valsavel.android.helpers.ContentHelper;
import com.valsavel.android.helpers.FontHelper;
import com.valsavel.android.helpers.SystemHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.api.ContentParser;
import com.valsavel.android.helpers.api.ParamHelper;
import com.valsavel.android.helpers.api.RequestQueueHelper;
import com.valsavel.android.model.ContentItem;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class AppDiaFragment extends BaseFragment implements a_2.a_3 {

    /**
     * A static final initializer, so the base URL, API path and suffix are read once, when the
     * class is first initialized. The same string is the request URL and the cache key used by
     * setCacheDuration and getCacheEntry, so all three stay in step.
     */
    private final static String APP_DIA_URL = RequestQueueHelper.getInstance().getBaseUrl()
            + ParamHelper.getInstance().getApiPath()
            + App.urlSuffix + "/"
            + Endpoint.APP_DO_DIA.getPath();
    /**
     * The same instance serializes the filtered items onto the image view's tag in DiaLoadTask and
     * reads them back in the Glide callback, so both sides use one format.
     */
    private final Gson gson = new Gson();
    private Unbinder binder;
    @BindView(R.id.imagem)
    ImageView imageView;
    @BindView(R.id.txtTextoImagem)
    TextView txtTextoImagem;
    @BindView(R.id.txtFonteTexto)
    TextView txtFonteTexto;
    @BindView(R.id.txtFonteImagem)
    TextView txtFonteImagem;
    @BindView(R.id.btnPrincipalAcaoPromocional)
    AppCompatButton btnPrincipalAcaoPromocional;
    @BindView(R.id.btnSecundarioAcaoPromocional)
    AppCompatButton btnSecundarioAcaoPromocional;
    @BindView(R.id.areaAcaoPromocional)
    LinearLayout areaAcaoPromocional;
    @BindView(R.id.card_view)
    CardView cardView;
    @BindView(R.id.customLoading)
    AVLoadingIndicatorView mCustomLoading;
    @BindView(R.id.loading)
    ProgressWheel progressWheel;
    /**
     * Stays null unless onCreate preloaded it; handleAction treats null the same as a failed load.
     */
    private InterstitialAd interstitialAd;
    private String imageUrl = "";
    private String text = "";
    /**
     * The last non-empty array, taken from the cache or the network response. It is re-rendered
     * after the ad without a new request, and may be null if neither source has supplied one yet.
     */
    private JSONArray appDiaArray;
    private List<ContentItem> items;
    private JsonArrayRequest appDiaArrayRequest;
    private Typeface typeface;
    /**
     * Set only by FragmentSelectedEvent and null before the first one; the ad callbacks act only
     * while isFragmentActive accepts it for this ad slot.
     */
    private BaseFragment currentFragment;
    /**
     * Set when the ad finishes loading; showInterstitialIfReady needs this and pendingShow
     * together.
     */
    private boolean adLoaded = false;
    /**
     * Set when the user triggers the ad path before the ad has loaded.
     */
    private boolean pendingShow = false;
    /**
     * 0 means undecided; otherwise it holds AdType.APP_DO_DIA or AdType.GERAL, and it picks both
     * the item filter and what handleAction does.
     */
    private int displayType = 0;
    /**
     * True from the moment handleAction starts the ad path until the ad closes or a positive
     * result arrives; a load failure falls back to content only while this is set.
     */
    private boolean awaitingAd = false;
    private boolean adFailed = false;
    /**
     * Read from the fragment arguments. When true, content loading waits for the ad instead of
     * starting in onCreateView.
     */
    private boolean autoShowAd = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes the @Subscribe methods below; the matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);

        // Preloads the ad only when online, attached to an activity, and today's date differs from
        // the stored last-viewed date, which handleAction saves. The ad path is therefore offered
        // at most once per day.
        if (UiHelper.getInstance().isConnected(getAppContext()) && getActivity() != null
                && !UiHelper.getInstance().getCurrentDate().equals(AppDiaHelper.getInstance().getLastViewedDate(getContext()))) {
            // The listener is attached to the instance that loadInterstitial returns, so it
            // replaces any listener set earlier.
            interstitialAd = AdHelper.getInstance().loadInterstitial(App.getInstance().getApplicationContext(), interstitialAd,
                    SystemHelper.getInstance().getInterstitialAppDia(), false, AdProvider.ADMOB.getValue());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (UiHelper.getInstance().isFragmentActive(currentFragment, getAdSlot())) {
                        adLoaded = true;
                        adFailed = false;
                        // Shows the ad right away only if the user already asked for it; otherwise
                        // handleAction finds it loaded later.
                        showInterstitialIfReady();
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (UiHelper.getInstance().isFragmentActive(currentFragment, getAdSlot())) {
                        clearViews();
                        displayType = AdType.GERAL.getValue();
                        // In auto mode onCreateView skipped loadCachedAppDia, so the content may
                        // never have been fetched. This path loads it fresh, while the manual path
                        // re-renders the array already held.
                        if (autoShowAd) {
                            loadCachedAppDia();
                        } else {
                            showAppDia(appDiaArray);
                        }
                    }
                    // Cleared whether or not this fragment is still active, so a later load
                    // failure cannot trigger a fallback.
                    awaitingAd = false;
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    showContent();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Recorded so that a later handleAction falls back at once instead of setting
                    // pendingShow and waiting.
                    adFailed = true;
                    showContent();
                    // Falls back only if the user is already waiting for the ad; otherwise the
                    // flag alone is kept for handleAction.
                    if (UiHelper.getInstance().isFragmentActive(currentFragment, getAdSlot()) && awaitingAd) {
                        clearViews();
                        displayType = AdType.GERAL.getValue();
                        // With a null or empty array, fetchAppDia requests the content from the
                        // network.
                        fetchAppDia(appDiaArray);
                    }
                }
            });
        }

        items = new ArrayList<>();
        // May be null; every use checks it before applying it.
        typeface = FontHelper.getInstance().getTypeface();
    }

    /**
     * Blanks the texts and hides the primary button before content of another display type is
     * drawn. The null checks matter because ad callbacks can arrive after binder.unbind has set
     * these fields to null.
     */
    private void clearViews() {
        if (txtFonteImagem != null) txtFonteImagem.setText("");
        if (txtFonteTexto != null) txtFonteTexto.setText("");
        if (txtTextoImagem != null) txtTextoImagem.setText("");
        if (btnPrincipalAcaoPromocional != null) btnPrincipalAcaoPromocional.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_dia, container, false);
        binder = ButterKnife.bind(this, view);

        // The primary button stays hidden until onResourceReady has filled in its text.
        btnPrincipalAcaoPromocional.setVisibility(View.GONE);
        areaAcaoPromocional.setVisibility(View.VISIBLE);

        AnalyticsHelper.getInstance().logScreenEvent(R.string.ga_evento_tela_app_gratis_do_dia);

        cardView.setPreventCornerOverlap(false);

        // The auto path is considered only when today has not yet been viewed and arguments exist;
        // the key is read with a default of false.
        if (!UiHelper.getInstance().getCurrentDate().equals(AppDiaHelper.getInstance().getLastViewedDate(getContext()))
                && getArguments() != null) {
            autoShowAd = getArguments().getBoolean("exibirPublicidadeDeFormaAutomatica", false);

            if (autoShowAd) {
                // A new fragment has displayType 0, so it becomes APP_DO_DIA and handleAction
                // takes the ad branch instead of opening MainFragment.
                if (displayType == 0
                        && !UiHelper.getInstance().getCurrentDate().equals(AppDiaHelper.getInstance().getLastViewedDate(getContext()))) {
                    displayType = AdType.APP_DO_DIA.getValue();
                }
                UiHelper.getInstance().showProgress(true, progressWheel);
                handleAction();
            }
        }

        // The manual path loads content at once; the auto path waits for the ad listener or
        // handleAction to do it.
        if (!autoShowAd) {
            loadCachedAppDia();
        }

        return view;
    }

    private void loadCachedAppDia() {
        // The cache duration is set for this URL before the entry is read, so the entry returned
        // follows that duration.
        UiHelper.getInstance().setCacheDuration(APP_DIA_URL, 30);
        Cache.Entry entry = UiHelper.getInstance().getCacheEntry(APP_DIA_URL);

        // Connectivity is checked first, so cached data is not shown while offline; only a message
        // with a retry action appears.
        if (!UiHelper.getInstance().isConnected(getAppContext())) {
            UiHelper.getInstance().showMessage(getString(R.string.por_favor_verifique_conexao_internet), getRetryAction());
        } else if (entry == null) {
            fetchAppDia(null);
        } else {
            try {
                // The cached bytes are decoded as UTF-8 JSON. Any decoding or parsing error falls
                // through to a network request.
                appDiaArray = new JSONArray(new String(entry.data, "UTF-8"));
                fetchAppDia(appDiaArray);
            } catch (Exception e) {
                fetchAppDia(null);
            }
        }
    }

    private void showInterstitialIfReady() {
        // Both a loaded ad and a pending request are needed. Clearing both flags means each
        // pairing shows the ad once.
        if (adLoaded && pendingShow) {
            adLoaded = false;
            pendingShow = false;
            AdHelper.getInstance().showInterstitial(getContext(), interstitialAd, false, null);
        }
    }

    private void fetchAppDia(final JSONArray jsonArray) {
        try {
            UiHelper.getInstance().showProgress(true, progressWheel);
            // A non-empty array is rendered without any request. A null or empty one, for example
            // a cached "[]" with length 0, goes to the network.
            if (jsonArray != null && (jsonArray == null || jsonArray.length() > 0)) {
                UiHelper.getInstance().showProgress(false, progressWheel);
                showAppDia(jsonArray);
            } else {
                Response.Listener<JSONArray> onSuccess = new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Only a non-empty response replaces appDiaArray and is rendered.
                            if (response != null && response.length() > 0) {
                                AppDiaFragment.this.appDiaArray = response;
                                showAppDia(response);
                            }
                        } catch (Exception e) {
                            UiHelper.getInstance().showProgress(false, progressWheel);
                        }
                    }
                };

                Response.ErrorListener onError = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The request and the retry action are passed on so the shared error
                        // handling can hide the progress and offer a retry.
                        handleError(error, progressWheel, appDiaArrayRequest, getRetryAction());
                    }
                };

                appDiaArrayRequest = new CachedJsonArrayRequest(APP_DIA_URL, onSuccess, onError) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return super.getHeaders();
                    }
                };

                // This tag must match the string onPause cancels by, or in-flight requests will
                // survive the pause.
                appDiaArrayRequest.setTag("AppDiaRequisicao");
                RequestQueueHelper.getInstance().addToRequestQueue(appDiaArrayRequest);
            }
        } catch (Exception ex) {
            // Any error while building or queuing the request is recorded and shown as a server
            // error with a retry action.
            FirebaseCrashlytics.getInstance().recordException(ex);
            UiHelper.getInstance().showMessage(getString(R.string.erro_na_conexao_com_o_servidor), getRetryAction());
        }
    }

    private void showAppDia(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            // Parsing runs in DiaLoadTask off the main thread; an empty or null array gets only a
            // short toast.
            new DiaLoadTask(this).execute(jsonArray);
        } else {
            Toast.makeText(getActivity(), getString(R.string.erro_na_conexao_com_o_servidor), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Its parameters shadow the bound fields of the same names, while progressWheel, typeface and
     * gson are still read from the fragment. The text and buttons are filled only after the image
     * arrives.
     */
    private void loadDiaImage(ImageView imageView, final String imageUrl,
                              final TextView txtFonteImagem, final TextView txtTextoImagem,
                              final TextView txtFonteTexto, LinearLayout areaAcaoPromocional,
                              AppCompatButton btnPrincipalAcaoPromocional) {

        // Integer.MIN_VALUE keeps the image at its original size
        Glide.with(getContext())
                .applyDefaultRequestOptions(RequestOptions.overrideOf(Integer.MIN_VALUE, Integer.MIN_VALUE))
                .load(imageUrl).into(new DrawableImageViewTarget(imageView) {
            @Override
            public void onLoadStarted(Drawable drawable) {
                super.onLoadStarted(drawable);
                UiHelper.getInstance().showProgress(true, progressWheel);
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
                // On failure the content view is restored and the progress hidden before the retry
                // message appears, so no loading overlay is left on screen.
                super.onLoadFailed(drawable);
                showContent();
                UiHelper.getInstance().showProgress(false, progressWheel);
                UiHelper.getInstance().showMessage(getString(R.string.por_favor_verifique_conexao_internet), getRetryAction());
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                Type conteudoListType = new TypeToken<ArrayList<ContentItem>>() {
                }.getType();
                // the image view's tag carries the serialized content list
                List<ContentItem> conteudos = gson.fromJson(view.getTag().toString(), conteudoListType);

                if (typeface != null) {
                    txtTextoImagem.setTypeface(typeface);
                    txtFonteTexto.setTypeface(typeface);
                }

                areaAcaoPromocional.setTag(0);

                // Only the first item drives the buttons. Its language value picks the Portuguese,
                // English or Spanish text, and any other value gets the default text.
                if (conteudos.get(0).getLanguage() == Language.PORTUGUES.getValue()) {
                    btnPrincipalAcaoPromocional.setText(conteudos.get(0).getPrimaryButtonTextPt());
                } else if (conteudos.get(0).getLanguage() == Language.INGLES.getValue()) {
                    btnPrincipalAcaoPromocional.setText(conteudos.get(0).getPrimaryButtonTextEn());
                } else if (conteudos.get(0).getLanguage() == Language.ESPANHOL.getValue()) {
                    btnPrincipalAcaoPromocional.setText(conteudos.get(0).getPrimaryButtonTextEs());
                } else {
                    btnPrincipalAcaoPromocional.setText(conteudos.get(0).getPrimaryButtonTextDefault());
                }

                if (!btnPrincipalAcaoPromocional.isShown()) {
                    btnPrincipalAcaoPromocional.setVisibility(View.VISIBLE);
                }

                // Whether the secondary button appears depends only on the Portuguese secondary
                // text being non-empty; the language then picks which text it shows.
                if (conteudos.get(0).getSecondaryButtonTextPt() != null && conteudos.get(0).getSecondaryButtonTextPt().length() > 0) {
                    if (conteudos.get(0).getLanguage() == Language.PORTUGUES.getValue()) {
                        btnSecundarioAcaoPromocional.setText(conteudos.get(0).getSecondaryButtonTextPt());
                    } else if (conteudos.get(0).getLanguage() == Language.INGLES.getValue()) {
                        btnSecundarioAcaoPromocional.setText(conteudos.get(0).getSecondaryButtonTextEn());
                    } else if (conteudos.get(0).getLanguage() == Language.ESPANHOL.getValue()) {
                        btnSecundarioAcaoPromocional.setText(conteudos.get(0).getSecondaryButtonTextEs());
                    } else {
                        btnSecundarioAcaoPromocional.setText(conteudos.get(0).getSecondaryButtonTextDefault());
                    }

                    if (!btnSecundarioAcaoPromocional.isShown()) {
                        btnSecundarioAcaoPromocional.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnSecundarioAcaoPromocional.setVisibility(View.GONE);
                }

                AppDiaHelper.getInstance().styleButton(btnPrincipalAcaoPromocional, conteudos.get(0).getButtonStyle());

                btnPrincipalAcaoPromocional.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks are counted with true for the primary button and false for the
                        // secondary one.
                        AppDiaHelper.getInstance().registerClick(getContext(), true);
                        // While displayType is APP_DO_DIA this starts the ad flow. Once the ad
                        // flow has switched it to GERAL, the same tap opens MainFragment.
                        handleAction();
                    }
                });

                if (btnSecundarioAcaoPromocional != null) {
                    btnSecundarioAcaoPromocional.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppDiaHelper.getInstance().registerClick(getContext(), false);
                            // The secondary button only posts a dismiss event; the subscriber that
                            // handles it decides what happens next.
                            EventBus.getDefault().post(new PromoDismissEvent(true));
                        }
                    });
                }

                text = "";
                text = conteudos.get(0).getImageSource();
                // An empty image source makes the label INVISIBLE rather than GONE, so it keeps
                // its place in the layout.
                if (!text.equals("")) {
                    txtFonteImagem.setVisibility(View.VISIBLE);
                    txtFonteImagem.setText(text);
                } else {
                    txtFonteImagem.setVisibility(View.INVISIBLE);
                }

                text = "";
                // The main text comes from item 0 in that item's own language.
                text = ContentHelper.getInstance().getText(conteudos.get(0).getLanguage(), 0, conteudos);

                if (text == null || text.trim().equals("")) {
                    txtTextoImagem.setVisibility(View.INVISIBLE);
                } else {
                    txtTextoImagem.setVisibility(View.VISIBLE);
                    // Replaces the literal two-character sequence backslash-n with the platform
                    // line separator before HTML formatting; for example, "a\nb" written in the
                    // data becomes two lines, "a" and "b".
                    text = text.replace("\\n", System.getProperty("line.separator"));
                    txtTextoImagem.setText(FontHelper.getInstance().formatHtml(text));
                }

                // A second item, if present, supplies the lower text. With a single item the field
                // keeps whatever clearViews or an earlier render left there.
                if (conteudos.size() > 1) {
                    text = "";
                    text = ContentHelper.getInstance().getText(conteudos.get(1).getLanguage(), 1, conteudos);

                    if (!text.trim().equals("")) {
                        txtFonteTexto.setText(text);
                        txtFonteTexto.setVisibility(View.VISIBLE);
                    } else {
                        txtFonteTexto.setVisibility(View.INVISIBLE);
                    }
                }

                UiHelper.getInstance().showProgress(false, progressWheel);
            }
        });
    }

    /**
     * APP_DO_DIA logs the action, shows loading and records today as viewed, so the ad path is not
     * offered again today. It then shows the ad now, falls back to general content if the ad
     * failed or was never requested, or waits for the ad to load. Any other type opens
     * MainFragment in the container.
     */
    private void handleAction() {
        if (displayType == AdType.APP_DO_DIA.getValue()) {
            AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_app_gratis_do_dia,
                    0,
                    R.string.ga_valor_parametro_acao_conferir);

            // Set before branching so a load failure that arrives later can still fall back to
            // content.
            awaitingAd = true;
            showLoadingState(0);
            // Today is saved as viewed before the ad is shown, so even an ad that never appears
            // uses up today's ad path.
            AppDiaHelper.getInstance().saveLastViewedDate(UiHelper.getInstance().getCurrentDate(), getContext());

            // This checks isLoaded on the ad itself rather than the adLoaded flag, so an ad that
            // loaded while this fragment was inactive can still be shown.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                showContent();
                AdHelper.getInstance().showInterstitial(getContext(), interstitialAd, false, null);
            } else if (adFailed || interstitialAd == null) {
                showContent();
                clearViews();
                displayType = AdType.GERAL.getValue();
                fetchAppDia(appDiaArray);
            } else {
                // onAdLoaded later calls showInterstitialIfReady, which shows the ad because this
                // flag is set.
                pendingShow = true;
            }
        } else {
            MainFragment mainPage = new MainFragment();
            // The new MainFragment replaces whatever is in the container, registered under its
            // class name.
            UiHelper.getInstance().replaceFragment(R.id.container, mainPage.getClass().getName(), mainPage);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-syncs the shared chrome: it refreshes the menu, marks this navigation
        // item, turns the toolbar options off, unlocks the drawer and sets the title. showContent
        // then removes any loading overlay left from before the pause.
        EventBus.getDefault().post(new RefreshMenuEvent());
        EventBus.getDefault().post(new NavigateEvent(R.id.nav_app_do_dia));
        UiHelper.getInstance().setToolbarOptions(false, false, false);
        EventBus.getDefault().post(new DrawerLockEvent(false));
        UiHelper.getInstance().setTitle(getString(R.string.item_menu_app_dia));
        showContent();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops queued or running requests with this tag, so no response callback runs for a
        // paused fragment.
        App.getInstance().cancelPendingRequests("AppDiaRequisicao");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the action area, paints the card white and brings the custom loading indicator to the
     * front. If any of this throws, it restores the content view and records the exception.
     */
    public void showLoadingState(int tipo) {
        try {
            if (areaAcaoPromocional != null) {
                areaAcaoPromocional.setVisibility(View.INVISIBLE);
            }

            if (cardView != null) {
                cardView.setBackgroundColor(ContextCompat.getColor(getContext(),
                        R.color.branco));
            }

            if (mCustomLoading != null) {
                mCustomLoading.bringToFront();
                mCustomLoading.show();
            }
        } catch (Exception e) {
            showContent();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Undoes showLoadingState: the card comes to the front with the normal background, the
     * indicator is hidden and the action area shown. Exceptions are swallowed.
     */
    public void showContent() {
        try {
            if (cardView != null) {
                cardView.bringToFront();
                cardView.setBackgroundColor(ContextCompat.getColor(getContext(),
                        R.color.fundo_material_design));
            }

            if (mCustomLoading != null) {
                mCustomLoading.setVisibility(View.INVISIBLE);
            }

            if (areaAcaoPromocional != null) {
                areaAcaoPromocional.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * A true result re-renders the held array as general content, if this fragment is still
     * active, and ends the wait. A false result only restores the content view.
     */
    public void handleAdResult(boolean result) {
        showContent();
        if (result) {
            if (UiHelper.getInstance().isFragmentActive(currentFragment, getAdSlot())) {
                clearViews();
                displayType = AdType.GERAL.getValue();
                showAppDia(appDiaArray);
            }
            awaitingAd = false;
        }
    }

    /**
     * Delivered on the main thread, so the view updates in handleAdResult run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVisualizacaoAppDoDiaEvent(VisualizationEvent event) {
        if (event != null) {
            handleAdResult(event.isVisualized());
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        // Unbinding sets the bound views to null, which is why later callbacks check them for
        // null.
        if (binder != null) binder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlteracaoFragmentoSelecionado(FragmentSelectedEvent event) {
        if (event != null) {
            currentFragment = event.getFragment();
        }
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void a(a_2 adUnifiedNativeAd) {
    }

    @Override
    public void b(a_2 adUnifiedNativeAd) {
    }

    @Override
    public void d(a_2 adUnifiedNativeAd) {
    }

    @Override
    public void c(a_2 adUnifiedNativeAd) {
    }

    /**
     * Static and holding only a weak reference, so a running parse does not keep a closed fragment
     * in memory. onPostExecute does nothing once the fragment is gone or no longer added.
     */
    private static class DiaLoadTask extends AsyncTask<JSONArray, Void, List<ContentItem>> {
        private WeakReference<AppDiaFragment> fragmentRef;

        DiaLoadTask(AppDiaFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List<ContentItem> doInBackground(JSONArray... jsonArrays) {
            // Uses the application context, not the fragment, because this runs on a background
            // thread that may outlive the fragment.
            return ContentParser.getInstance().parse(jsonArrays[0], App.getInstance().getApplicationContext(), false);
        }

        @Override
        protected void onPostExecute(final List<ContentItem> contentItems) {
            super.onPostExecute(contentItems);
            AppDiaFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.items = contentItems;

                if (fragment.items != null && fragment.items.size() > 0) {
                    // Decides the type on render. With displayType 0 and a stored last-viewed date
                    // that is not today, the items are filtered as APP_DO_DIA; in every other
                    // case, including after onAdClosed has set GERAL, they are filtered as GERAL.
                    if (fragment.displayType == 0
                            && !UiHelper.getInstance().getCurrentDate().equals(AppDiaHelper.getInstance().getLastViewedDate(fragment.getContext()))) {
                        fragment.displayType = AdType.APP_DO_DIA.getValue();
                        fragment.items = AppDiaHelper.getInstance().filterByDisplayType(fragment.items, fragment.displayType);
                    } else {
                        fragment.displayType = AdType.GERAL.getValue();
                        fragment.items = AppDiaHelper.getInstance().filterByDisplayType(fragment.items, fragment.displayType);
                    }

                    fragment.imageUrl = fragment.items.get(0).getImageUrl();
                    if (fragment.typeface != null) {
                        fragment.txtTextoImagem.setTypeface(fragment.typeface);
                        fragment.txtFonteTexto.setTypeface(fragment.typeface);
                    }

                    if (!fragment.imageUrl.trim().equals("")) {
                        // The items are serialized onto the tag before the image load, because
                        // onResourceReady rebuilds the list from this tag.
                        fragment.imageView.setTag(fragment.gson.toJson(fragment.items));
                        fragment.loadDiaImage(fragment.imageView, fragment.imageUrl,
                                fragment.txtFonteImagem, fragment.txtTextoImagem,
                                fragment.txtFonteTexto, fragment.areaAcaoPromocional,
                                fragment.btnPrincipalAcaoPromocional);
                    } else {
                        // With no image URL only a placeholder image is shown, and the texts and
                        // buttons are not filled.
                        fragment.imageView.setImageResource(R.drawable.loading_problema_internet);
                    }
                } else {
                    // A null or empty parse result shows a server error with a retry action.
                    UiHelper.getInstance().showMessage(fragment.getString(R.string.erro_na_conexao_com_o_servidor), fragment.getRetryAction());
                }
            }
        }
    }
}
