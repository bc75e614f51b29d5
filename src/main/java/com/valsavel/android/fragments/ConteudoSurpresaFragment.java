/*
 * Shows one randomly chosen group of content items at a time. A JSON array comes from the Volley
 * cache or the network and is parsed off the main thread into the itens pool and the ids pool.
 * Each tap or swipe picks an id at random and removes it and its items from both pools, so nothing
 * repeats until a reload. The pick then plays a Tada animation on the box icon. When that
 * animation ends, an interstitial may be shown first; otherwise the first item's image is loaded
 * with Glide and the text views are filled once it arrives. onResume must call carregarCache
 * before carregarConteudo, because carregarCache sets url. Closing the ad or receiving
 * ExibicaoConteudoSurpresaEvent resumes the deferred display through exibirConteudo.
 */
package com.valsavel.android.fragments;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nirhart.parallaxscroll.views.ParallaxScrollView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;
import com.valsavel.android.configuration.SwipeListener;
import com.valsavel.android.core.App;
import com.valsavel.android.core.BaseFragment;
import com.valsavel.android.core.network.CachedJsonArrayRequest;
import com.valsavel.android.events.conteudo.surpresa.ExibicaoConteudoSurpresaEvent;
import com.valsavel.android.events.drawer.DrawerLockEvent;
import com.valsavel.android.events.navigation.menu.NavigateEvent;
import com.valsavel.android.events.toolbar.image.ActionBarImageChangeEvent;
import com.valsavel.android.helpers.AdHelper;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.ContentHelper;
import com.valsavel.android.helpers.PreferenceHelper;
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
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Implements AnimatorListener so that animarView can pass this fragment to YoYo and get
 * aoTerminarAnimacao called when the icon animation ends.
 */
public class ConteudoSurpresaFragment extends BaseFragment implements Animator.AnimatorListener {

    /**
     * Read from preferences in onCreate and again on every onResume. It decides whether a
     * MediaPlayer is created in onCreateView and whether it plays when an image arrives.
     */
    private boolean somAtivo = true;

    /**
     * Static, so every instance shares it. It is replaced by each loadInterstitial call, and the
     * listener is set again on the object that comes back.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Static scratch value, set through setTextoAtual while onResourceReady fills the source and
     * text views.
     */
    private static String textoAtual;
    /**
     * Starts true and becomes false when an animation ends or an image is shown. ContentLoadTask
     * only makes the menu items visible once it is false.
     */
    private boolean naoExibido = true;
    private final Gson gson = new Gson();
    /**
     * Pool of parsed items not yet drawn. Each draw removes the items belonging to the drawn id,
     * and a new parse replaces the whole list.
     */
    private List<ContentItem> itens;
    /**
     * Ids taken from itens by extractIds. Each draw removes exactly one entry, at the random index
     * it picked.
     */
    private List<Long> ids;
    /**
     * Text size in sp for txtTextoImagem. A value of 0 or less leaves the layout's size unchanged.
     */
    private float tamanhoFonte = 0;
    private JsonArrayRequest jsonRequest;
    private Typeface fonteTexto;
    private Typeface fonteInicial;
    /**
     * Counts images shown since the last reset. deveMostrarAnuncio only considers an ad once it
     * exceeds 2. It is reset in onResume, recarregarConteudo, onAdClosed and onAdFailedToLoad.
     */
    private int contadorExibicoes = 0;
    private String url;
    /**
     * True from the start of the icon animation until an image loads or fails. While true, the
     * layout listener keeps txtInicial hidden.
     */
    private boolean animando = false;
    /**
     * Items last actually displayed. onResume restores them as the current items in BaseFragment.
     */
    private List<ContentItem> conteudoExibido;
    /**
     * Items returned by the latest draw and waiting to be displayed. A null or empty value makes
     * aoTerminarAnimacao draw again.
     */
    private List<ContentItem> conteudosAtuais;
    private MediaPlayer player;
    /**
     * Static count of draws started from the fab, the icon or swipes on the root view. It is only
     * tested for being above zero, which hides txtInicial on a draw.
     */
    private static int cliques;
    /**
     * Set by the ad listener. When false, deveMostrarAnuncio requests a new interstitial instead
     * of showing one.
     */
    private boolean anuncioPronto = true;
    /**
     * Number of the next reload attempt made from an empty pool. It is reset to 1 by a non-empty
     * network response.
     */
    private int tentativas = 1;
    /**
     * Array decoded from the Volley cache entry for url. When it is non-null, carregarConteudo
     * parses it instead of making a request.
     */
    private JSONArray cacheJson;

    @BindView(R.id.txtFonteImagem)
    TextView txtFonteImagem;

    @BindView(R.id.txtFonteTexto)
    TextView txtFonteTexto;

    @BindView(R.id.imagem)
    ImageView imageView;

    @BindView(R.id.cardViewConteudoAleatorio)
    CardView cardViewConteudoAleatorio;

    @BindView(R.id.parallaxScrollView)
    ParallaxScrollView parallaxScrollView;

    @BindView(R.id.txtTextoImagem)
    TextView txtTextoImagem;

    @BindView(R.id.fabConteudoSupresa)
    FloatingActionButton fabConteudoSurpresa;

    @BindView(R.id.loading)
    ProgressWheel progressWheel;

    @BindView(R.id.iconeCaixaSurpresa)
    ImageView iconeSupresaTelaInicial;

    @BindView(R.id.cardViewInicial)
    CardView cardViewInicial;

    @BindView(R.id.txtTextoIconeCaixaSupresa)
    TextView txtInicial;

    @BindView(R.id.customLoading)
    AVLoadingIndicatorView customLoading;

    private Unbinder unbinder;

    /**
     * Stores the value in the static field and returns the same argument.
     */
    static String setTextoAtual(String textoAtual) {
        ConteudoSurpresaFragment.textoAtual = textoAtual;
        return textoAtual;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration here is paired with unregistering in onDestroyView, so
        // ExibicaoConteudoSurpresaEvent reaches this instance in between.
        EventBus.getDefault().register(this);

        tamanhoFonte = PreferenceHelper.getInstance().getFontSize(getContext());
        fonteTexto = Typeface
                .createFromAsset(getContext().getAssets(), "fonts/" + PreferenceHelper.getInstance().getTextFont(getContext()));
        fonteInicial = Typeface
                .createFromAsset(getContext().getAssets(), "fonts/" + PreferenceHelper.getInstance().getInitialFont(getContext()));
        somAtivo = PreferenceHelper.getInstance().isSoundEnabled(getContext());
        ids = new ArrayList<>();
        itens = new ArrayList<>();
        conteudosAtuais = new ArrayList<>();

        ContentHelper.getInstance().init(UiHelper.getInstance().getBasePath(), getContext());

        Context context = App.getInstance().getApplicationContext();

        // The existing static ad is passed in, and whatever comes back replaces it.
        interstitialAd = AdHelper.getInstance().loadInterstitial(context, interstitialAd, SystemHelper.getInstance().getInterstitialConteudoSurpresa(), false);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                anuncioPronto = true;
            }

            // The content drawn before the ad was left pending because deveMostrarAnuncio returned
            // false. Closing the ad loads the next interstitial, reattaches this same listener,
            // resets the counter and finally displays that pending content.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Context context = App.getInstance().getApplicationContext();

                interstitialAd = AdHelper.getInstance().loadInterstitial(context, interstitialAd, SystemHelper.getInstance().getInterstitialConteudoSurpresa(), false);
                interstitialAd.setAdListener(this);

                contadorExibicoes = 0;
                exibirConteudo();
            }

            // A failed load also resets contadorExibicoes, so three more images must be shown
            // before another ad is considered.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                anuncioPronto = false;
                contadorExibicoes = 0;
            }
        });

        // Calling the failure callback directly with code 0 sets anuncioPronto to false and
        // contadorExibicoes to 0 until onAdLoaded reports a ready ad.
        interstitialAd.getAdListener().onAdFailedToLoad(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conteudo_surpresa, container, false);

        unbinder = ButterKnife.bind(this, view);

        if (iconeSupresaTelaInicial != null) {
            // Mirrors the icon's visibility onto txtInicial on every layout pass. While animando
            // is true, the text is not brought back.
            iconeSupresaTelaInicial.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (v.getVisibility() == View.VISIBLE) {
                        if (txtInicial != null && !animando) {
                            txtInicial.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (txtInicial != null) {
                            txtInicial.setVisibility(View.GONE);
                        }
                    }
                }
            });

            iconeSupresaTelaInicial.setVisibility(View.VISIBLE);
        }

        AnalyticsHelper.getInstance().logScreen(R.string.ga_evento_tela_caixa_surpresa);

        if (txtInicial != null) {
            if (fonteInicial != null) {
                txtInicial.setTypeface(fonteInicial);
            }
        }

        // This draw passes primeiraExecucao false, so the previous display is saved and the icon
        // animation starts. The field is assigned before the 1500 ms animation ends and calls
        // aoTerminarAnimacao.
        fabConteudoSurpresa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cliques++;
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_caixa_surpresa, 0, R.string.ga_valor_parametro_acao_novo_sorteio);
                conteudosAtuais = sortearConteudo(ids.size(), false, false);
            }
        });

        cardViewConteudoAleatorio.setPreventCornerOverlap(false);

        Glide.with(getContext()).load(R.drawable.caixa_surpresa).into(iconeSupresaTelaInicial);

        iconeSupresaTelaInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_caixa_surpresa, 0, R.string.ga_valor_parametro_acao_clicar_caixa);
                cliques++;
                conteudosAtuais = sortearConteudo(ids.size(), false, false);
            }
        });

        // Swipes on the root view count as clicks and are logged. The scroll view's swipes below
        // only draw, without counting or logging.
        view.setOnTouchListener(new SwipeListener(getContext()) {
            @Override
            public void onSwipeLeft() {
                cliques++;
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_caixa_surpresa, 0, R.string.ga_valor_parametro_acao_trocou_slide);
                conteudosAtuais = sortearConteudo(ids.size(), false, false);
            }

            @Override
            public void onSwipeRight() {
                cliques++;
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_caixa_surpresa, 0, R.string.ga_valor_parametro_acao_trocou_slide);
                conteudosAtuais = sortearConteudo(ids.size(), false, false);
            }
        });

        parallaxScrollView.setOnTouchListener(new SwipeListener(getContext()) {
            @Override
            public void onSwipeLeft() {
                conteudosAtuais = sortearConteudo(ids.size(), false, false);
            }

            @Override
            public void onSwipeRight() {
                conteudosAtuais = sortearConteudo(ids.size(), false, false);
            }
        });

        EventBus.getDefault().post(new ActionBarImageChangeEvent(R.drawable.conteudo_surpresa));

        if (somAtivo) {
            // The player exists only if sound was enabled when the view was created. Later code
            // checks for null before using it.
            player = MediaPlayer.create(getContext(), R.raw.som_conteudo_surpresa);
        }

        if (!UiHelper.getInstance().isConnected(requireContext())) {
            UiHelper.getInstance().showMessage(getString(R.string.por_favor_verifique_conexao_internet), getView());
        }

        return view;
    }

    /**
     * Must run before carregarConteudo, since the request uses url. If decoding the cached bytes
     * throws, the exception is recorded and cacheJson keeps its previous value.
     */
    private void carregarCache() {
        url = RequestQueueHelper.getInstance().getBaseUrl() + ParamHelper.getInstance().getSurprisePath() + App.urlSuffix;

        UiHelper.getInstance().setCacheDuration(url, 30);
        Cache.Entry entry = UiHelper.getInstance().getCacheEntry(url);

        if (entry == null) {
            cacheJson = null;
        } else {
            try {
                cacheJson = new JSONArray(new String(entry.data, "UTF-8"));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * ocultarMenu hides the menu items before animating. avisarFim decides whether this
     * fragment receives the end callback.
     */
    private void animarView(final View view, final int duracao, final long delay, final boolean ocultarMenu, boolean avisarFim) {
        // A null view does nothing. In that case no start or end callback arrives, so
        // aoTerminarAnimacao does not run.
        if (view != null) {
            if (ocultarMenu) {
                UiHelper.getInstance().setMenuItemsVisible(false, false, false);
            }

            if (avisarFim) {
                // Passing this as listener makes onAnimationStart set animando and onAnimationEnd
                // continue to aoTerminarAnimacao.
                YoYo.with(Techniques.Tada).duration(duracao).delay(delay).withListener(this).playOn(view);
            } else {
                YoYo.with(Techniques.Tada).delay(delay).duration(duracao).playOn(view);
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Marks the icon animation as running so the layout listener keeps txtInicial hidden.
        animando = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only animations started with avisarFim true reach this, and among the calls shown that
        // is only the icon animation inside sortearConteudo.
        aoTerminarAnimacao();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    /**
     * Returns the items for one random id and removes them from the pools, or returns null when
     * nothing is drawn. Callers store the result in the conteudosAtuais field, so a null return
     * clears any pending items. With somenteDados true, the connectivity check is skipped. With
     * primeiraExecucao true, neither the animation nor the save runs. For example, with ids [5, 9,
     * 12] and nextInt returning 1, the items with id 9 are returned and ids becomes [5, 12].
     */
    private List<ContentItem> sortearConteudo(int ultimaPosicao, boolean primeiraExecucao, boolean somenteDados) {
        if (itens.size() > 0) {
            if (UiHelper.getInstance().isConnected(requireContext()) || somenteDados) {
                if (cliques > 0) {
                    if (txtInicial != null && txtInicial.isShown()) {
                        txtInicial.setVisibility(View.GONE);
                    }
                }

                // A later draw puts the start card back over the content card and hides the fab.
                // It then animates the icon, and that animation's end leads to the display.
                if (!primeiraExecucao) {
                    if (cardViewInicial != null) {
                        cardViewInicial.setVisibility(View.VISIBLE);
                    }

                    if (cardViewConteudoAleatorio != null) {
                        cardViewConteudoAleatorio.setVisibility(View.INVISIBLE);
                    }

                    if (fabConteudoSurpresa != null) {
                        fabConteudoSurpresa.setVisibility(View.INVISIBLE);
                    }

                    animarView(iconeSupresaTelaInicial, 1500, 0, true, true);
                }

                int posicao = new Random().nextInt(ids.size());

                // This local variable shadows the field of the same name. The field only changes
                // when the caller assigns the return value.
                List<ContentItem> conteudosAtuais = ContentHelper.getInstance().getItemsById(ids.get(posicao), itens);

                // salvarExibicao saves the id currently set in BaseFragment, which is the item on
                // screen rather than the one just drawn. The new list only has to be non-empty for
                // the save to happen.
                if (!primeiraExecucao) {
                    salvarExibicao(conteudosAtuais);
                }

                // Removing the drawn id and its items means no group is drawn twice until the
                // pools are refilled by a new parse.
                if (ids != null && ids.size() > 0) {
                    ids.remove(posicao);
                }

                if (itens != null && itens.size() > 0) {
                    itens.removeAll(conteudosAtuais);
                }

                return conteudosAtuais;
            } else {
                UiHelper.getInstance().showMessage(getString(R.string.por_favor_verifique_conexao_internet), getView());
                return null;
            }
        } else {
            // tentativas starts at 1, so up to three reloads are started (at 1, 2 and 3). After
            // that, every draw on an empty list only shows the server error, until a non-empty
            // response resets the count.
            if (tentativas <= 3) {
                carregarConteudo(null);
                tentativas++;
            } else {
                UiHelper.getInstance().showMessage(getString(R.string.erro_na_conexao_com_o_servidor), getView());
            }

            return null;
        }
    }

    /**
     * The argument only gates the save. What gets saved is BaseFragment's current id, and only
     * when current items exist and that id is above 0.
     */
    private void salvarExibicao(List<ContentItem> conteudosAtuais) {
        if (conteudosAtuais != null && conteudosAtuais.size() > 0) {
            if (getCurrentItems().size() > 0 && super.getCurrentId() > 0) {
                ContentHelper.getInstance().saveViewed(getCurrentId());
            }
        }
    }

    /**
     * Parsing runs in an AsyncTask so that large arrays are not processed on the main thread.
     */
    private void processarJson(JSONArray response) {
        new JsonParseTask(this).execute(response);
    }

    /**
     * Holds the fragment weakly. A parse that finishes after the fragment is gone or detached is
     * then dropped instead of touching its views.
     */
    private static class JsonParseTask extends AsyncTask<JSONArray, Void, List<ContentItem>> {
        private WeakReference<ConteudoSurpresaFragment> fragmentRef;

        private JsonParseTask(ConteudoSurpresaFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List<ContentItem> doInBackground(JSONArray... jsonArrays) {
            return ContentParser.getInstance().parse(jsonArrays[0], App.getInstance().getApplicationContext(), false);
        }

        @Override
        protected void onPostExecute(List<ContentItem> itens) {
            aoParsearJson(itens);
        }

        /**
         * Replaces both pools with the parsed data and makes the first draw without animation or
         * connectivity check, then saves the current display. A tap or swipe after this draws
         * again, so that draw's result replaces the one made here in the field.
         */
        protected void aoParsearJson(List<ContentItem> itens) {
            super.onPostExecute(itens);
            ConteudoSurpresaFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) return;
            UiHelper.getInstance().setLoading(false, fragment.progressWheel);
            fragment.itens = itens;

            fragment.ids = ContentHelper.getInstance().extractIds(fragment.itens);

            fragment.conteudosAtuais = fragment.sortearConteudo(fragment.ids.size() - 1, true, true);
            fragment.salvarExibicao(fragment.conteudosAtuais);

            if (fragment.cardViewInicial != null) {
                fragment.cardViewInicial.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The loading wheel is turned on first. On the offline branch only the message is shown and
     * the wheel is not turned off here. A non-null cache skips the network and goes straight to
     * parsing.
     */
    private void carregarConteudo(JSONArray cache) {
        UiHelper.getInstance().setLoading(true, progressWheel);

        if (!UiHelper.getInstance().isConnected(requireContext())) {
            UiHelper.getInstance().showMessage(getString(R.string.por_favor_verifique_conexao_internet), getView());
        } else {
            if (cache == null) {
                try {
                    jsonRequest = new CachedJsonArrayRequest(url, new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            processarResposta(response);
                        }

                        public void processarResposta(JSONArray response) {
                            try {
                                UiHelper.getInstance().setLoading(false, progressWheel);

                                // A null or empty array leaves the pools as they are, so a later
                                // draw on an empty pool counts another reload attempt.
                                if (response != null && response.length() > 0) {
                                    tentativas = 1;
                                    processarJson(response);
                                }

                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            handleRequestError(error, progressWheel, jsonRequest, getView());
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() {
                            return super.getHeaders();
                        }
                    };

                    // The same tag is passed to cancelPendingRequests in onPause, so a request
                    // still in flight is dropped when the fragment pauses.
                    jsonRequest.setTag( "ConteudoSurpresaRequisicao");

                    RequestQueueHelper.getInstance().addToRequestQueue(jsonRequest);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    UiHelper.getInstance().setLoading(false, progressWheel);
                    UiHelper.getInstance().showMessage(getString(R.string.erro_na_conexao_com_o_servidor), getView());
                }
            } else {
                processarJson(cache);
            }
        }
    }

    /**
     * Returns false only when an ad is actually shown, so the caller skips exibirConteudo and
     * onAdClosed displays the content later. nextInt(10) gives 0 to 9, and only 1, 2 or 3 pass, a
     * 3 in 10 chance. For example, with 3 images shown, a roll of 2 and a loaded, ready ad, the ad
     * is shown and false is returned. A roll of 7 returns true straight away.
     */
    private boolean deveMostrarAnuncio() {
        int chance = new Random().nextInt(10);

        if (chance == 1 || chance == 2 || chance == 3) {
            if (contadorExibicoes > 2) {
                if (interstitialAd != null && interstitialAd.isLoaded() && anuncioPronto) {
                    AdHelper.getInstance().showInterstitial(getContext(), interstitialAd, false);
                    return false;
                } else {
                    if (!anuncioPronto) {
                        Context context = App.getInstance().getApplicationContext();

                        interstitialAd = AdHelper.getInstance().loadInterstitial(context, interstitialAd, SystemHelper.getInstance().getInterstitialConteudoSurpresa(), false);
                        // Reads the listener back from the ad returned by loadInterstitial and
                        // sets it on that same ad.
                        interstitialAd.setAdListener(interstitialAd.getAdListener());
                    }
                }
            }
        }

        return true;
    }

    /**
     * Shows the custom loading indicator until the image arrives. The fallback draw uses
     * primeiraExecucao true so that it cannot start another icon animation and re-enter this
     * method.
     */
    private void aoTerminarAnimacao() {
        mostrarLoading();

        naoExibido = false;

        if (conteudosAtuais == null || conteudosAtuais.size() <= 0) {
            conteudosAtuais = sortearConteudo(ids.size() - 1, true, false);
        }

        if (deveMostrarAnuncio()) {
            exibirConteudo();
        }
    }

    /**
     * Only the first item's image URL is used. A blank URL shows the connection-problem drawable
     * instead of loading. When the fragment is not added, nothing changes.
     */
    private void exibirConteudo() {
        if (conteudosAtuais != null && conteudosAtuais.size() > 0) {
            if (isAdded()) {
                String endereco = conteudosAtuais.get(0).getImageUrl();

                if (!endereco.trim().equals("")) {
                    txtTextoImagem.setText("");
                    txtFonteTexto.setText("");
                    // The pending list is stored as JSON in the view's tag. onResourceReady
                    // rebuilds the list from the tag, so it fills the views with the list that
                    // started this load, whatever conteudosAtuais holds by then.
                    imageView.setTag(gson.toJson(conteudosAtuais));

                    carregarImagem(imageView, txtFonteImagem, txtTextoImagem, txtFonteTexto, endereco);
                } else {
                    imageView.setImageResource(R.drawable.loading_problema_internet);
                }
            }
        }
    }

    private void mostrarLoading() {
        if (customLoading != null) {
            if (!customLoading.isShown()) {
                // bringToFront puts the indicator above the cards stacked in the same parent.
                customLoading.bringToFront();
                customLoading.show();
            }
        }
    }

    private void esconderLoading() {
        if (customLoading != null) {
            customLoading.hide();
            customLoading.setVisibility(View.INVISIBLE);
        }
    }

    private void carregarImagem(final ImageView imageView, final TextView txtFonte, final TextView txtTextoImagem, final TextView txtTexto, String endereco) {
        // Integer.MIN_VALUE is Glide's original-size value, so the image is not scaled down to the
        // view's size. These become default options on the request manager.
        Glide.with(getContext())
                .applyDefaultRequestOptions(RequestOptions.overrideOf(Integer.MIN_VALUE, Integer.MIN_VALUE))
                .load(endereco)
                .into(new DrawableImageViewTarget(imageView) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    // On failure the card and fab stay as sortearConteudo left them, and both
                    // loading indicators are cleared.
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        animando = false;

                        UiHelper.getInstance().setLoading(false, progressWheel);
                        esconderLoading();
                        UiHelper.getInstance().showMessage(ConteudoSurpresaFragment.this.getString(R.string.por_favor_verifique_conexao_internet), getView());
                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);

                        // Counting here, after a successful load, is what moves deveMostrarAnuncio
                        // toward considering an ad.
                        contadorExibicoes++;

                        naoExibido = false;
                        animando = false;

                        verificarConteudo();

                        // A player that is still playing is recreated by reiniciarSom before
                        // start, so each image restarts the sound from the beginning.
                        if (somAtivo && player != null) {
                            if (player.isPlaying()) {
                                reiniciarSom();
                            }

                            player.start();
                        }

                        if (cardViewInicial != null) {
                            cardViewInicial.setVisibility(View.GONE);
                        }

                        if (cardViewConteudoAleatorio != null) {
                            cardViewConteudoAleatorio.setVisibility(View.VISIBLE);
                        }

                        if (fabConteudoSurpresa != null) {
                            fabConteudoSurpresa.setVisibility(View.VISIBLE);
                        }

                        // Plays a Tada on the fab after 5000 ms. avisarFim is false, so its end
                        // does not call aoTerminarAnimacao.
                        animarView(fabConteudoSurpresa, 1200, 5000, false, false);

                        Type type = new TypeToken<ArrayList<ContentItem>>() {
                        }.getType();

                        List<ContentItem> itens = gson.fromJson(imageView.getTag().toString(), type);
                        conteudoExibido = itens;
                        setCurrentItems(conteudoExibido);
                        setCurrentId(conteudoExibido.get(0).getId());

                        if (fonteTexto != null) {
                            txtTextoImagem.setTypeface(fonteTexto);
                            txtTexto.setTypeface(fonteTexto);
                        }

                        // Source text from the first item. An empty value hides txtFonte but keeps
                        // its layout space, since it uses INVISIBLE.
                        setTextoAtual("");
                        setTextoAtual(itens.get(0).getSource());

                        if (!textoAtual.equals("")) {
                            txtFonte.setText(textoAtual);
                            txtFonte.setVisibility(View.VISIBLE);
                        } else {
                            txtFonte.setVisibility(View.INVISIBLE);
                        }

                        setTextoAtual("");
                        // Text for the first item's description at index 0. The second text view
                        // is only updated when the list has more than one item; otherwise it keeps
                        // the empty text set in exibirConteudo.
                        setTextoAtual(ContentHelper.getInstance().getText(itens.get(0).getDescription(), 0, itens));

                        if (!textoAtual.trim().equals("")) {
                            txtTextoImagem.setText(textoAtual);
                            txtTextoImagem.setVisibility(View.VISIBLE);
                        } else {
                            txtTextoImagem.setVisibility(View.INVISIBLE);
                        }

                        if (tamanhoFonte > 0) {
                            txtTextoImagem.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanhoFonte);
                        }

                        if (itens.size() > 1) {
                            setTextoAtual("");

                            setTextoAtual(ContentHelper.getInstance().getText(itens.get(1).getDescription(), 1, itens));

                            if (!textoAtual.trim().equals("")) {
                                txtTexto.setText(textoAtual);
                                txtTexto.setVisibility(View.VISIBLE);
                            } else {
                                txtTexto.setVisibility(View.INVISIBLE);
                            }
                        }

                        // Posting defers the scroll until after the new texts are laid out. The
                        // null check covers a view that was unbound before the runnable ran.
                        parallaxScrollView.post(new Runnable() {
                            public void run() {
                                if (parallaxScrollView != null) {
                                    parallaxScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            }
                        });

                        esconderLoading();
                    }
                });
    }

    private void verificarConteudo() {
        new ContentLoadTask(this).execute();
    }

    /**
     * Looks up the items for BaseFragment's current id among the pending items in the background.
     * On the main thread, it then hides the menu items if the first match is marked, or shows them
     * once something has been displayed.
     */
    private static class ContentLoadTask extends AsyncTask<Void, Void, List<ContentItem>> {
        private WeakReference<ConteudoSurpresaFragment> fragmentRef;

        private ContentLoadTask(ConteudoSurpresaFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List<ContentItem> doInBackground(Void... aVoid) {
            return buscarConteudo(aVoid);
        }

        @Override
        protected void onPostExecute(List<ContentItem> itens) {
            aoBuscarConteudo(itens);
        }

        protected List<ContentItem> buscarConteudo(Void... voids) {
            ConteudoSurpresaFragment fragment = fragmentRef.get();
            // Returns null when the fragment has been collected, which leads onPostExecute to do
            // nothing.
            if (fragment == null) return null;
            return ContentHelper.getInstance().getItemsById(fragment.getCurrentId(), fragment.conteudosAtuais);
        }

        protected void aoBuscarConteudo(List<ContentItem> itens) {
            super.onPostExecute(itens);
            ConteudoSurpresaFragment fragment = fragmentRef.get();

            if (fragment != null && fragment.isAdded()) {
                if (itens != null && itens.size() > 0 && itens.get(0).isMarked()) {
                    UiHelper.getInstance().setMenuItemsVisible(false, false, false);
                } else {
                    if (!fragment.naoExibido) {
                        UiHelper.getInstance().setMenuItemsVisible(true, true, true);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (cardViewConteudoAleatorio != null) {
            cardViewConteudoAleatorio.clearAnimation();
        }

        // Drops any content request still queued under this fragment's tag.
        App.getInstance().cancelPendingRequests("ConteudoSurpresaRequisicao");
    }

    @Override
    public void onStop() {
        super.onStop();

        // Releasing sets player to null, and reiniciarSom does nothing while player is null.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * On each resume the pools are refilled from the cache or the network. The order matters:
     * carregarCache sets url and cacheJson before carregarConteudo uses them, and
     * contadorExibicoes restarts at 0.
     */
    @Override
    public void onResume() {
        super.onResume();

        somAtivo = PreferenceHelper.getInstance().isSoundEnabled(getContext());

        if (conteudoExibido != null && conteudoExibido.size() > 0) {
            setCurrentItems(conteudoExibido);
            setCurrentId(conteudoExibido.get(0).getId());
        }

        contadorExibicoes = 0;

        carregarCache();

        EventBus.getDefault().post(new NavigateEvent(R.id.nav_conteudo_aleatorio));
        EventBus.getDefault().post(new DrawerLockEvent(false));
        UiHelper.getInstance().setMenuItemsVisible(false, false, false);

        UiHelper.getInstance().setTitle(getString(R.string.item_menu_conteudo_aleatorio));

        if (somAtivo) {
            reiniciarSom();
        }

        if (cardViewConteudoAleatorio != null) {
            cardViewConteudoAleatorio.clearAnimation();
        }

        if (fabConteudoSurpresa != null) {
            fabConteudoSurpresa.setVisibility(View.INVISIBLE);
        }

        // Updates the menu items for the restored current id before new content is loaded.
        verificarConteudo();

        carregarConteudo(cacheJson);
    }

    /**
     * The old player is stopped and released before a fresh one is created with volume 0.7 on both
     * channels.
     */
    private void reiniciarSom() {
        if (player != null) {
            player.stop();
            player.release();
            player = MediaPlayer.create(getContext(), R.raw.som_conteudo_surpresa);

            player.setVolume(0.7f, 0.7f);
        }
    }

    /**
     * With false, nothing happens. With true, the counter is reset and a new interstitial is
     * requested before the pending items are displayed.
     */
    public void recarregarConteudo(boolean exibir) {
        if (exibir) {
            esconderLoading();

            EventBus.getDefault().post(new DrawerLockEvent(false));
            contadorExibicoes = 0;

            Context context = App.getInstance().getApplicationContext();
            interstitialAd = AdHelper.getInstance().loadInterstitial(context, interstitialAd, SystemHelper.getInstance().getInterstitialConteudoSurpresa(), false);
            interstitialAd.setAdListener(interstitialAd.getAdListener());

            exibirConteudo();
        }
    }

    /**
     * Runs on the main thread because recarregarConteudo touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExibicaoConteudoSurpresaEvent(ExibicaoConteudoSurpresaEvent message) {
        if (message != null) {
            recarregarConteudo(message.shouldShow());
        }
    }

    /**
     * Unregisters first so no event reaches the fragment during teardown. ButterKnife's unbind
     * sets the bound view fields to null, which is what the null checks in callbacks and posted
     * runnables guard against.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();

        if (player != null) {
            player.release();
            player = null;
        }

        if (cardViewConteudoAleatorio != null) {
            cardViewConteudoAleatorio.clearAnimation();
        }

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
