/*
 * Shows a content card for sharing. It reads a list of content items from the intent extras, loads
 * a background image with Glide and writes the formatted text of the first item, and of a second
 * item if there is one, onto the card. A bottom navigation bar lets the user restyle the card's
 * background color, text color, font and size, and each bar item reveals one editor panel at a
 * time. Sharing, saving to the gallery and setting a wallpaper each check the storage permission
 * and then pass the card view to ContentHelper. Favoriting runs in a background task and plays
 * overlay animations that hide the card until resetLayout brings it back. An interstitial loaded
 * at creation is handed to other code over EventBus when the user goes back.
 */
package com.valsavel.android.activities;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.App;
import com.valsavel.android.core.BaseActivity;
import com.valsavel.android.core.BaseFragment;
import com.valsavel.android.enums.Compartimento;
import com.valsavel.android.enums.Idioma;
import com.valsavel.android.events.ads.InterstitialHandoverEvent;
import com.valsavel.android.events.menu.icon.MenuIconEvent;
import com.valsavel.android.events.navigation.OpenActivityEvent;
import com.valsavel.android.events.share.content.FechamentoCompartilhamentoConteudoEvent;
import com.valsavel.android.events.share.content.ShareScreenPausedEvent;
import com.valsavel.android.helpers.AdHelper;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.ContentHelper;
import com.valsavel.android.helpers.FontHelper;
import com.valsavel.android.helpers.PermissionHelper;
import com.valsavel.android.helpers.PreferenceHelper;
import com.valsavel.android.helpers.ReportHelper;
import com.valsavel.android.helpers.SystemHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.repository.FavoritosRepository;
import com.valsavel.android.helpers.repository.HistoricoRepository;
import com.valsavel.android.helpers.repository.PontosRepository;
import com.valsavel.android.model.ContentItem;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

/**
 * Besides being the screen, the activity is the animator listener for the pulse that
 * playFavoriteAnimation runs, and the bottom navigation listener once onResume registers it.
 */
public class CompartilharConteudoActivity extends BaseActivity implements Animator.AnimatorListener,  BaseFragment.ThemeChangeListener, BottomNavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.card_view_compartilhamento_conteudo)
    CardView cardView_conteudo;
    @BindView(R.id.imageCard)
    ImageView imageView;
    @BindView(R.id.txtTextoImagem)
    TextView txtTextoImagem;
    @BindView(R.id.txtFonteTexto)
    TextView txtFonteTexto;
    @BindView(R.id.colorPicker)
    LineColorPicker colorPicker;
    @BindView(R.id.colorPickerTexto)
    LineColorPicker colorPickerTexto;
    @BindView(R.id.bottomNavigationView)
    BottomNavigationView bottomNavigationView;
    @BindView(R.id.areaBotaoTipoFonte)
    RelativeLayout areaBotaoTipoFonte;
    @BindView(R.id.areaBotaoAumentarFonte)
    LinearLayout areaBotaoAumentarFonte;
    @BindView(R.id.seekBarTipoFonte)
    SeekBar seekBarTipoFonte;
    @BindView(R.id.seekBarTamanhoFonte)
    SeekBar seekBarTamanhoFonte;
    @BindView(R.id.areaBotoesEdicao)
    LinearLayout mAreaBotoesEdicao;
    @BindView(R.id.areaCompartilhamentoConteudo)
    RelativeLayout mAreaCompartilhamentoConteudo;
    @BindView(R.id.txtTipoFonteEscolhida)
    TextView txtTipoFonte;
    @BindView(R.id.txtTamanhoFonteEscolhida)
    TextView txtTamanhoFonte;
    @BindView(R.id.ic_share_animation)
    LottieAnimationView mShareAnimation;
    @BindView(R.id.global_animacao_favoritar)
    LottieAnimationView mGlobalAnimacaoFavoritar;
    @BindView(R.id.global_animacao_remover_favoritos)
    LottieAnimationView mGlobalAnimacaoRemoverFavoritos;

    /**
     * Released in onDestroy. After unbind the bound view fields are null, so methods that may run
     * late check those fields before using them.
     */
    private Unbinder unbinder;

    /**
     * Holds the items received from the intent. It is set to null when reading the extras fails,
     * and then onCreateOptionsMenu skips registering a content id and shareImage does nothing.
     */
    private ArrayList<ContentItem> conteudos;
    /**
     * Scratch holder for the formatted text of whichever item onResourceReady is placing. It is
     * reassigned for the first item and again for the second.
     */
    private String texto;
    /**
     * Created once by loadInterstitial, offered to other code in onBackPressed only when loaded,
     * and dropped in onDestroy.
     */
    private InterstitialAd interstitialAd;

    /**
     * Values passed to showActionState: 0 shows the favorite overlay and 1 shows the share
     * animation. Any other value, such as the -1 used while removing a favorite, only hides the
     * card and the editing buttons.
     */
    private int ACTION_FAVORITE = 0;
    private int ACTION_SHARE = 1;

    //Lista de fontes
    private final String[] fontPaths = {
            "fonts/Averia Serif Libre.ttf",
            "fonts/BadScript-Regular.ttf",
            "fonts/Black Chancery.ttf",
            "fonts/Candal.ttf",
            "fonts/CherrySwash-Regular.ttf",
            "fonts/IndieFlower.ttf",
            "fonts/Niconne-Regular.ttf",
            "fonts/OleoScript-Regular.ttf",
            "fonts/PoiretOne-Regular.ttf",
            "fonts/RobotoSlab-Regular.ttf"
    };

    /**
     * Ids extracted from conteudos. Element 0 is used as the current content id by the options
     * menu, the favorite toggle, copy, share, wallpaper and download.
     */
    private List<Long> favoriteIds;
    /**
     * Turns conteudos into JSON for the image view's tag, and parses that JSON back once the image
     * is ready.
     */
    private final Gson gson = new Gson();
    /**
     * Page identifier read from the intent. It has no use here except being passed back inside the
     * InterstitialHandoverEvent.
     */
    private String selectedFragment;
    /**
     * Created in onCreate, so it posts to the main thread. It is used to schedule image load
     * retries.
     */
    private Handler handler;

    @Override
    public void onThemeChanged(final BaseFragment baseFragment) {
    }

    /**
     * Loads the interstitial ad.
     * @param idResAdUnitId ad unit id of the interstitial
     */
    private void loadInterstitial(String idResAdUnitId) {

        // The ad object and its listener are built only on the first call, so later calls reuse
        // the same instance and keep its state.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(getApplicationContext());

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void c() {
                    super.c();
                }
            });
        }

        // With a null or empty id, or a null request, nothing is loaded. isLoaded then stays false
        // and onBackPressed posts no InterstitialHandoverEvent.
        if (idResAdUnitId != null && idResAdUnitId.length() > 0) {

            // An ad unit id is assigned only while none is set. A later call with a different id
            // keeps the first one and only requests another ad.
            if (interstitialAd.getAdUnitId() == null ||
                    (interstitialAd.getAdUnitId() != null && interstitialAd.getAdUnitId().length() <= 0)) {
                interstitialAd.setAdUnitId(idResAdUnitId);
            }

            // The request comes from the shared AdHelper. loadAd completes asynchronously, so
            // isLoaded turns true only some time after this call.
            AdRequest adRequest = AdHelper.getInstance().getAdRequest();

            if (adRequest != null)
                interstitialAd.loadAd(adRequest);
        }
    }

    /*---------------------------------------------------------------------------------------------
     * On Create
     * --------------------------------------------------------------------------------------------*/
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        //Sets layout.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_compartilhar_conteudo);
        this.setCurrentCompartment(Compartimento.COMPARTIMENTO_CONTEUDO.getValue());
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout. Every @BindView field is null until this line runs.
        unbinder = ButterKnife.bind(this);
        handler = new Handler();

        // The interstitial starts loading as the screen opens, so it has the whole visit to finish
        // before a back press checks it.
        loadInterstitial(SystemHelper.getInstance().getInterstitialCompartilhamentoConteudo());


        /*Recupera a fonte usada na edição de texto*/
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),
                "fonts/" + PreferenceHelper.getInstance().getTextFont(getApplicationContext()));

        // Points the favorite animation at its image folder before any playback.
        // playFavoriteAnimation sets it again each time.
        if (mGlobalAnimacaoFavoritar != null) {
            mGlobalAnimacaoFavoritar.setImageAssetsFolder("images");
        }

        // The font stored in preferences stays on both texts until the user drags the font seek
        // bar. The seek bar's programmatic start at 0 does not replace it.
        if (typeface != null) {
            txtTextoImagem.setTypeface(typeface);
            txtFonteTexto.setTypeface(typeface);
        }

        /*Recupera os parâmetros da intent.*/
        Bundle bundle = getIntent().getExtras();

        //Registra o evento de compartilhamento
        AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_compartilhar_conteudo);


        //Verifica se existem parâmetros e retorna
        if (bundle != null) {
            // A failure while reading the extras or preparing the card is recorded and leaves
            // conteudos null, so later code treats the screen as having no content.
            try {
                //Salva tela atual aberta para fazer refresh no favoritos e historico
                ContentHelper.getInstance().saveLastPosition(bundle.getInt("ultimaPosicaoConteudo"),
                        getApplicationContext());

                //Conteudos
                conteudos = (ArrayList<ContentItem>) bundle.getSerializable("paramContent");
                //Id conteudo
                favoriteIds = ContentHelper.getInstance().extractIds(conteudos);
                //Página atual
                selectedFragment = bundle.getString("selectedFragment", null);

                //Exibe conteudo na tela
                if (conteudos != null && conteudos.size() > 0) {

                    // ContentHelper derives the background URL from the whole list. A blank URL
                    // shows the loading_problema_internet drawable instead, and then the texts are
                    // neither cleared nor filled.
                    String urlFundoConteudo = ContentHelper.getInstance().getBackgroundUrl(conteudos);

                    if (!urlFundoConteudo.trim().equals("")) {

                        // Both texts are emptied before the load starts, so nothing stale shows
                        // until onResourceReady fills them.
                        txtTextoImagem.setText("");
                        txtFonteTexto.setText("");

                        // The list travels with the view as JSON in its tag, and onResourceReady
                        // reads it back from there. That is why the tag must be set before
                        // loadImage starts.
                        imageView.setTag(gson.toJson(conteudos));

                        /*Carrega a imagem*/
                        this.loadImage(imageView, urlFundoConteudo);
                    } else {
                        imageView.setImageResource(R.drawable.loading_problema_internet);
                    }
                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                conteudos = null;
            }
        }

        //Seta para que não exiba por baixo
        areaBotaoTipoFonte.bringToFront();
        areaBotaoAumentarFonte.bringToFront();
        colorPicker.bringToFront();

        //Seta cor background ao mudar o color picker "shade"
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @SuppressLint("NewApi")
            @Override
            public void onColorChanged(final int color) {

                // The card takes the chosen color at once. The text color follows later, when the
                // palette is generated, and replaces any color chosen earlier in the text-color
                // picker.
                cardView_conteudo.setCardBackgroundColor(color);

                //Cria um bitmap com a cor escolhida.
                final Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                // A 10x10 bitmap filled with the chosen color gives Palette a single-color image
                // to work from.
                bitmap.eraseColor(color);

                //Gera a paleta a partir do bitmap.
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(final Palette palette) {

                        //Seta cor do texto dos TextViews da imagem de acordo com a cor do fundo
                        int textoCor = palette.getLightMutedColor(ContextCompat.getColor(getApplicationContext(), R.color.branco));
                        // getLightMutedColor returns white when the palette has no light muted
                        // swatch. Both texts receive the same color.
                        txtTextoImagem.setTextColor(textoCor);
                        txtFonteTexto.setTextColor(textoCor);

                        // For these two background values the palette color is overridden with
                        // fixed dark colors, and the two texts get slightly different ones.
                        if (color == -1286 || color == -6381922) {
                            txtTextoImagem.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Preto01));
                            txtFonteTexto.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Preto));
                        }

                    }

                });
            }

        });

        //Seta cor do texto ao mudar o color picker "tint"
        colorPickerTexto.setOnColorChangedListener(new OnColorChangedListener() {

            @Override
            public void onColorChanged(final int color) {

                // Colors both texts directly with no palette step. A later background change
                // overwrites this through the palette callback above.
                txtTextoImagem.setTextColor(color);
                txtFonteTexto.setTextColor(color);

            }

        });

        //Deixa a seekBar da fonte começar no ínicio
        seekBarTipoFonte.setProgress(0);
        // The maximum is the last font's position, and the progress value is used directly as the
        // index into fontPaths.
        seekBarTipoFonte.setMax(fontPaths.length - 1);

        //Seta a fonte de acordo com a posição da seekBar
        seekBarTipoFonte.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int valor, final boolean isFromTouch) {
                Typeface typeface;

                // Only touch changes apply a font, so the setProgress(0) in onCreate leaves the
                // preference font in place. For example, progress 3 loads "fonts/Candal.ttf" and
                // shows "Candal" in the label.
                if (isFromTouch) {
                    try {
                        //Define o tipo de fonte
                        typeface = Typeface.createFromAsset(getApplicationContext()
                                .getAssets(), fontPaths[valor]);

                        //Muda a fonte nos textos
                        if (typeface != null) {
                            txtTextoImagem.setTypeface(typeface);
                            txtTextoImagem.setTag(fontPaths[valor]);

                            txtFonteTexto.setTypeface(typeface);

                            //Exibe name da fonte selecionada no textview
                            String nomeFonte = fontNameFromPath(fontPaths[valor]);
                            txtTipoFonte.setText(nomeFonte);
                        }
                    } catch (Exception e) {
                        // When an asset fails to load, the failure is recorded and setTypeface is
                        // never reached, so the previous font stays on both texts.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(final SeekBar arg0) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }

        });

        //Define valor inicial e max de acordo com o text_size da fonte do txtTxtImagem
        txtTamanhoFonte.setText("10");
        // Starts at 10 to match the label. setProgress runs before setMax, but ProgressBar's
        // default maximum of 100 already allows 10, so the value is kept.
        seekBarTamanhoFonte.setProgress(10);
        int maxTextSize = 60;
        seekBarTamanhoFonte.setMax(maxTextSize);
        seekBarTamanhoFonte.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int valor, final boolean isFromTouch) {

                // Values below 10 are ignored, so the label and sizes keep the last value of 10 or
                // more. For progress 24 the main text gets 24sp and the second text 22sp, two
                // units smaller.
                if (isFromTouch && valor >= 10) {
                    //Define text_size da fonte do txtTxtImagem
                    float tamanhoFonte = Float.parseFloat(Integer.toString(valor));

                    //Atualiza o texto do TextView
                    txtTamanhoFonte.setText(Integer.toString((int) tamanhoFonte));

                    //Tamanho da fonte do txtTxtImagem
                    txtTextoImagem.setTextSize(tamanhoFonte);

                    //Tamanho da fonte do txtFonteTexto
                    txtFonteTexto.setTextSize(tamanhoFonte - 2);
                }

            }

            @Override
            public void onStartTrackingTouch(final SeekBar arg0) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }

        });

        // The share flow: shareContent starts this one-shot animation, and when it ends
        // resetLayout shows the card again before shareImage hands the card view to ContentHelper.
        mShareAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                resetLayout();
                CompartilharConteudoActivity.this.shareImage();
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {

        // Each editing item first hides every editor panel, so only one panel is visible at a
        // time. The share item starts the share animation instead of opening a panel.
        switch (item.getItemId()) {

            case R.id.menuAlterarCorFundo:
                AnalyticsHelper.getInstance().logParameterEvent(R.string.ga_evento_edicao_slide, 0,
                        R.string.ga_valor_parametro_edicao_conteudo_cor_fundo);
                hideEditors();
                colorPicker.setVisibility(View.VISIBLE);
                break;

            case R.id.menuAlterarCorTexto:
                AnalyticsHelper.getInstance().logParameterEvent(R.string.ga_evento_edicao_slide, 0,
                        R.string.ga_valor_parametro_edicao_conteudo_cor_fonte);
                hideEditors();
                colorPickerTexto.setVisibility(View.VISIBLE);
                break;

            case R.id.menuAlterarFonte:
                AnalyticsHelper.getInstance().logParameterEvent(R.string.ga_evento_edicao_slide, 0,
                        R.string.ga_valor_parametro_edicao_conteudo_tipo_fonte);
                hideEditors();
                areaBotaoTipoFonte.setVisibility(View.VISIBLE);
                break;

            case R.id.menuAlterarTamanhoFonte:
                AnalyticsHelper.getInstance().logParameterEvent(R.string.ga_evento_edicao_slide, 0,
                        R.string.ga_valor_parametro_edicao_conteudo_tamanho_fonte);
                hideEditors();
                areaBotaoAumentarFonte.setVisibility(View.VISIBLE);
                break;

            case R.id.menuCompartilharConteudoAlterado:
                AnalyticsHelper.getInstance().logParameterEvent(R.string.ga_evento_finalizar_compartilhamento, 1,
                        R.string.ga_valor_parametro_origem_barra_edicao);
                shareContent();
                break;

            default:

        }

        // Returning true shows the item as selected in the bottom bar, and this also happens for
        // ids the switch does not handle.
        return true;
    }

    /*---------------------------------------------------------------------------------------------
     * Events
     * --------------------------------------------------------------------------------------------*/
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // Only the card background and the main text color are restored, and the second text keeps
        // its layout color. A missing key reads as 0 from the bundle.
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            if (cardView_conteudo != null) {
                cardView_conteudo.setCardBackgroundColor(savedInstanceState.getInt("corFundo"));
            }

            if (txtTextoImagem != null) {
                txtTextoImagem.setTextColor(savedInstanceState.getInt("corTexto"));
            }
        }

    }

    @SuppressLint("NewApi")
    @Override
    protected void onSaveInstanceState(final Bundle savedInstanceState) {

        // Both colors are saved from ColorStateLists through their default color, so
        // state-specific colors are not kept.
        if (savedInstanceState != null) {
            if (cardView_conteudo != null) {
                savedInstanceState.putInt("corFundo",
                        cardView_conteudo.getCardBackgroundColor().getDefaultColor());
            }

            if (txtTextoImagem != null) {
                savedInstanceState.putInt("corTexto",
                        txtTextoImagem.getTextColors().getDefaultColor());
            }

            super.onSaveInstanceState(savedInstanceState);
        }

    }

    private void loadImage(final ImageView imageView, final String url) {
        // Glide uses the application context's request manager and loads at the image's original
        // size rather than the view's size. applyDefaultRequestOptions changes the defaults of
        // that request manager, so later loads through it are affected too.
        Glide.with(getApplicationContext())
                .applyDefaultRequestOptions(RequestOptions.overrideOf(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(final GlideException exception, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
                        // Both listener callbacks return false, so Glide still delivers the
                        // drawable or the failure to the target below.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                        return false;
                    }
                }).into(new DrawableImageViewTarget(imageView) {
            @Override
            public void onLoadStarted(final Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onResourceReady(final Drawable resource, final Transition<? super Drawable> transition) {
                // The superclass puts the drawable into the view first, and the text is placed on
                // top of it afterwards.
                super.onResourceReady(resource, transition);

                //Recupera o conteúdo original da imagem
                final Type tipoArrayList = new TypeToken<ArrayList<ContentItem>>() {
                }.getType();
                // The items are parsed from the JSON tag set in onCreate, not taken from the
                // conteudos field.
                final List contents = gson.fromJson(imageView.getTag().toString(), tipoArrayList);

                texto = "";
                // formatText receives the first item's text key, index 0 and the whole list. A
                // blank result makes the main text INVISIBLE, so it still keeps its space in the
                // layout.
                texto = ContentHelper.getInstance().formatText(((ContentItem) contents.get(0)).getTextKey(), 0, contents);

                if (txtTextoImagem != null) {
                    if (texto != null && !texto.trim().equals("")) {
                        FontHelper.getInstance().applyTextToImage(texto, txtTextoImagem, imageView);
                    } else {
                        txtTextoImagem.setVisibility(View.INVISIBLE);
                    }
                }

                // A second item, when present, fills the second text. That text is made visible
                // only when its formatted text is not blank.
                if (contents.size() > 1) {
                    texto = "";
                    texto = ContentHelper.getInstance().formatText(((ContentItem) contents.get(1)).getTextKey(), 1, contents);

                    if (txtFonteTexto != null && texto != null && !texto.trim().equals("")) {
                        txtFonteTexto.setVisibility(View.VISIBLE);
                        FontHelper.getInstance().applyText(texto, txtFonteTexto);
                    }
                }
            }

            @Override
            public void onLoadFailed(final Drawable errorDrawable) {
                // A failure posts a retry to the main handler, so loadImage runs again with the
                // same URL after this callback returns. view is the target's own image view.
                super.onLoadFailed(errorDrawable);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        reloadImage((ImageView) view, url);
                    }
                });
            }
        });
    }

    private void reloadImage(final ImageView imageView, final String url) {
        // Restarts the load only for a non-null view, and reuses the same URL.
        if (imageView != null) {
            loadImage(imageView, url);
        }
    }

    /**
     * Hides all four editor panels. Callers then show the one they need, and any panel that is not
     * bound is skipped.
     */
    private void hideEditors() {
        if (colorPicker != null) {
            colorPicker.setVisibility(View.GONE);
        }

        if (colorPickerTexto != null) {
            colorPickerTexto.setVisibility(View.GONE);
        }

        if (areaBotaoTipoFonte != null) {
            areaBotaoTipoFonte.setVisibility(View.GONE);
        }

        if (areaBotaoAumentarFonte != null) {
            areaBotaoAumentarFonte.setVisibility(View.GONE);
        }
    }

    /**
     * Strips the folder and the extension, so "fonts/BadScript-Regular.ttf" becomes
     * "BadScript-Regular". replace acts on every occurrence, not just the first.
     */
    private String fontNameFromPath(final String fontPath) {
        return fontPath.replace("fonts/", "").replace(".ttf", "");
    }

    @Override
    protected void onStart() {
        //Executa o onStart da super Classe
        super.onStart();

        //Sets title.
        UiHelper.getInstance().setTitle(this.getString(R.string.compartilhar));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is
        // present.
        this.getMenuInflater().inflate(R.menu.menu_compartilhar_conteudo, menu);

        //Sets the menu item favorite.
        setupFavoriteMenuItem(menu.findItem(R.id.btnAdicionarFavoritos));

        //Sets the menu item share.
        setupShareMenuItem(menu.findItem(R.id.btnCompartilharConteudo));

        //Sets menu item settings.
        setupSettingsMenuItem(menu.findItem(R.id.action_settings));

        // The content id is registered only when content was read and its first id is positive.
        // The conteudos check comes first, so favoriteIds is not read when the extras were
        // missing.
        if (conteudos != null && conteudos.size() > 0 && favoriteIds.get(0) > 0) {
            super.setContentId(favoriteIds.get(0));

            ContentHelper.getInstance().registerCurrentContent(getSelectedContentId());
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here.
        final int id = item.getItemId();

        //Verifica se o botão voltar foi selecionado
        if (id == android.R.id.home) {
            // Up navigation takes the same path as the back key, including the interstitial
            // handover.
            this.onBackPressed();
        } else if (item.getItemId() == R.id.btnAdicionarFavoritos) {
            // Only a positive first id starts the toggle. An exception here, for example when
            // favoriteIds was never set, is recorded and shows the error toast.
            try {
                if (favoriteIds.get(0) > 0)
                    new FavoriteToggleTask(CompartilharConteudoActivity.this).execute(new Void[0]);

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Toast.makeText(getApplicationContext(), getString(R.string.erro_ao_adicionar_nos_favoritos), Toast.LENGTH_SHORT).show();
            }

            // The favorite branch returns here without reaching super, unlike every other branch.
            return true;


        } else if (item.getItemId() == R.id.btnCompartilharConteudo) {
            AnalyticsHelper.getInstance().logParameterEvent(R.string.ga_evento_finalizar_compartilhamento, 1,
                    R.string.ga_valor_parametro_origem_action_bar);
            shareContent();

        } else if (item.getTitle().equals(getString(R.string.submenu_compartilhar))) {

            // This item and the ones after it are matched by title against localized strings, so
            // changing those strings changes which branch runs.
            AnalyticsHelper.getInstance().logParameterEvent(R.string.ga_evento_finalizar_compartilhamento, 1,
                    R.string.ga_valor_parametro_origem_menu_contexto);
            shareContent();

        } else if (item.getTitle().equals(getString(R.string.submenu_copiar))) {

            try {
                AnalyticsHelper.getInstance().logParameterEvent(R.string.ga_evento_menu_contexto, 0,
                        R.string.ga_valor_parametro_acao_copiar);

                // Copies the text of the items that match the current id, in the language given by
                // the idioma integer resource. With two items the texts are joined by a blank
                // line, so "A" and "B" become "A", an empty line, then "B".
                final List<ContentItem> contents = ContentHelper.getInstance().getContentsById(favoriteIds.get(0), conteudos);

                if (contents != null && contents.size() > 0) {
                    final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    final ClipData clip;

                    //Identifica a language do usuário
                    final int idioma = getResources().getInteger(R.integer.idioma);

                    // Any language other than the three listed falls back to getTextDefault. The
                    // joining rule is the same in every branch.
                    if (idioma == Idioma.PORTUGUES.getValue()) {
                        String texto_ptBr = contents.get(0).getTextPortuguese();
                        if (contents.size() > 1) {
                            texto_ptBr = texto_ptBr + "\n\n";
                            texto_ptBr = texto_ptBr + contents.get(1).getTextPortuguese();
                        }
                        clip = ClipData.newPlainText("", texto_ptBr);

                    } else if (idioma == Idioma.INGLES.getValue()) {
                        String texto_enUS = contents.get(0).getTextEnglish();
                        if (contents.size() > 1) {
                            texto_enUS = texto_enUS + "\n\n";
                            texto_enUS = texto_enUS + contents.get(1).getTextEnglish();
                        }
                        clip = ClipData.newPlainText("", texto_enUS);

                    } else if (idioma == Idioma.ESPANHOL.getValue()) {
                        String texto_esES = contents.get(0).getTextSpanish();
                        if (contents.size() > 1) {
                            texto_esES = texto_esES + "\n\n";
                            texto_esES = texto_esES + contents.get(1).getTextSpanish();
                        }
                        clip = ClipData.newPlainText("", texto_esES);

                    } else {
                        String texto_esCr = contents.get(0).getTextDefault();
                        if (contents.size() > 1) {
                            texto_esCr = texto_esCr + "\n\n";
                            texto_esCr = texto_esCr + contents.get(1).getTextDefault();
                        }
                        clip = ClipData.newPlainText("", texto_esCr);
                    }
                    if (clip != null && clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(this, getString(R.string.mensagem_texto_copiado), Toast.LENGTH_LONG).show();
                    }
                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Toast.makeText(getApplicationContext(), getString(R.string.nao_foi_possivel_copiar_o_texto), Toast.LENGTH_LONG).show();
            }

        } else if (item.getTitle().equals(getString(R.string.submenu_baixar))) {
            AnalyticsHelper.getInstance().logParameterEvent(R.string.ga_evento_menu_contexto, 0,
                    R.string.ga_valor_parametro_acao_baixar);
            this.downloadImage();

        } else if (item.getTitle().equals(getString(R.string.submenu_definir_plano_de_fundo))) {
            AnalyticsHelper.getInstance().logParameterEvent(R.string.ga_evento_menu_contexto, 0,
                    R.string.ga_valor_parametro_acao_definir_plano_fundo);
            this.setAsWallpaper();

        } else if (item.getTitle().equals(getString(R.string.titulo_loja))) {

            //Loja.
            Intent intent = new Intent(this, LojaActivity.class);

            //Sets flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The store screen is requested by posting an OpenActivityEvent rather than started
            // here. CLEAR_TOP is set on the intent that travels with the event.
            EventBus.getDefault().post(new OpenActivityEvent(intent));

        } else if (item.getTitle().equals(getString(R.string.submenu_denunciar_conteudo))) {

            try {
                AnalyticsHelper.getInstance().logParameterEvent(R.string.ga_evento_menu_contexto, 0,
                        R.string.ga_valor_parametro_acao_denunciar);

                // The report dialog is built from a custom layout, and its two buttons get their
                // own click listeners below.
                final MaterialDialog dialog =
                        new MaterialDialog.Builder(this)
                                .title(R.string.texto_titulo_alerta_denuncia_conteudo)
                                .customView(R.layout.fragment_dialog_denuncia_conteudo, true)
                                .positiveText(R.string.enviar)
                                .negativeText(R.string.cancelar_alert)
                                .show();

                final View positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
                final View negativeAction = dialog.getActionButton(DialogAction.NEGATIVE);

                //Sets listener para denunciar itens.
                positiveAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        //Caixa de texto.
                        final EditText caixaTexto = (EditText) dialog.findViewById(R.id.edtMensagemDenunciaConteudo);

                        // The message is taken from the dialog's text box, or is an empty string
                        // when that box isn't found. The dialog and the current content id are
                        // passed to ReportHelper together.
                        ReportHelper.getInstance().reportContent(dialog, CompartilharConteudoActivity.this, getUser(), App.instance,
                                getSelectedContentId(), caixaTexto != null ? caixaTexto.getText().toString() : "");
                    }
                });

                //Sets listener.
                negativeAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        dialog.dismiss();
                    }
                });

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /*---------------------------------------------------------------------------------------------
     * Actions
     * --------------------------------------------------------------------------------------------*/

    @Override
    protected void setAsWallpaper() {
        // Each storage action here checks the write permission and, when it is missing, requests
        // it with its own request code instead of going on. The wallpaper is built from the card
        // view and the first id.
        permission = "android.permission.WRITE_EXTERNAL_STORAGE";

        //checa permissoes
        if (PermissionHelper.getInstance().hasPermission(permission)) {
            try {
                ContentHelper.getInstance().applyWallpaper(this, cardView_conteudo, favoriteIds.get(0));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            PermissionHelper.getInstance().requestPermission(permission,
                    getString(R.string.justificativa_permissao_armazenamento),
                    4);
        }
    }

    private void shareContent() {
        // Nothing happens when the animation view isn't bound. Otherwise the card is covered, the
        // animation plays once, and the real share runs from the listener set in onCreate.
        if (mShareAnimation != null) {
            showActionState(ACTION_SHARE);
            mShareAnimation.setImageAssetsFolder("images");
            mShareAnimation.loop(false);
            mShareAnimation.playAnimation();
        }
    }

    @Override
    protected void shareImage() {

        try {
            // Nothing is shared without content. When the permission is granted, share points are
            // saved, the history save starts in the background, and the card is shared. savePoints
            // takes share points as its fourth argument here, while the favorite task passes
            // favorite points as the third.
            if (conteudos != null && conteudos.size() > 0) {
                //checa permissoes
                permission = "android.permission.WRITE_EXTERNAL_STORAGE";
                if (PermissionHelper.getInstance().hasPermission(permission)) {

                    //Salva pontos compartilhar
                    ContentHelper.getInstance().savePoints(getUser(), favoriteIds.get(0),
                            0,
                            getResources().getInteger(R.integer.pontos_por_compartilhar),
                            conteudos);

                    //Salva os conteúdos no historico compartilhar.
                    new SaveContentTask(CompartilharConteudoActivity.this).execute(new Void[0]);

                    //Compartilha
                    ContentHelper.getInstance().shareCard(getUser(), this, "", cardView_conteudo, favoriteIds.get(0), conteudos);
                } else {
                    PermissionHelper.getInstance().requestPermission(permission,
                            getString(R.string.justificativa_permissao_armazenamento),
                            2);
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(getApplicationContext(), getString(R.string.nao_foi_possivel_compartilhar_a_imagem), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void downloadImage() {

        try {
            //Adiciona a image a galeria
            permission = "android.permission.WRITE_EXTERNAL_STORAGE";
            if (PermissionHelper.getInstance().hasPermission(permission)) {
                ContentHelper.getInstance().saveToGallery(cardView_conteudo, favoriteIds.get(0));
            } else {
                PermissionHelper.getInstance().requestPermission(permission,
                        getString(R.string.justificativa_permissao_armazenamento),
                        5);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /*---------------------------------------------------------------------------------------------
     * On Back Pressed
     * --------------------------------------------------------------------------------------------*/
    @Override
    public void onBackPressed() {

        try {

            AnalyticsHelper.getInstance().logParameterEvent(R.string.ga_evento_edicao_slide, 0,
                    R.string.ga_valor_parametro_acao_voltar);

            if (interstitialAd != null) {

                // The loaded interstitial and the current page are handed off through
                // InterstitialHandoverEvent only when the ad has finished loading.
                if (interstitialAd.isLoaded()) {
                    //Dispara evento com a propaganda carregada
                    EventBus.getDefault().post(new InterstitialHandoverEvent(selectedFragment, interstitialAd));
                }
                super.onBackPressed();
            }

        } catch (Exception e) {
            // If anything above throws, the failure is recorded and back navigation still runs
            // through super.
            FirebaseCrashlytics.getInstance().recordException(e);
            super.onBackPressed();
        }
    }

    /*---------------------------------------------------------------------------------------------
     * On Pause
     * --------------------------------------------------------------------------------------------*/
    @Override
    protected void onPause() {
        super.onPause();
        // Posts an event telling subscribers that the share screen has paused.
        EventBus.getDefault().post(new ShareScreenPausedEvent(true));
    }

    /*---------------------------------------------------------------------------------------------
     * On Stop
     * --------------------------------------------------------------------------------------------*/

    @Override
    protected void onStop() {
        //Executa o onStop da super Classe
        super.onStop();

    }

    /*---------------------------------------------------------------------------------------------
     * On Destroy
     * --------------------------------------------------------------------------------------------*/
    @Override
    protected void onDestroy() {
        //Executa o onDestroy da super Classe
        super.onDestroy();

        // Unbinding clears the bound views, so callbacks that arrive later find nulls instead of
        // destroyed views.
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    @Override
    public void onResume() {
        //Executa o onResume da super Classe
        super.onResume();

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(getString(R.string.compartilhar));

        if (null != bottomNavigationView) {
            bottomNavigationView.setOnNavigationItemSelectedListener(this);
            bottomNavigationView.refreshDrawableState();
            bottomNavigationView.bringToFront();

            if (bottomNavigationView.getMenu() != null) {
                // On each resume the listener is registered again and the first bar item is
                // selected in code. The panel mapped to that item reappears, and its analytics
                // event is logged each time.
                onNavigationItemSelected(bottomNavigationView.getMenu().getItem(0));
            }

        }
    }

    /**
     * Covers the screen with the white sharing area while an animation plays, hiding the card and
     * the editing buttons. Value 0 also shows the favorite animation, even when the area isn't
     * bound, and value 1 shows the share animation.
     */
    public void showActionState(final int resourceId) {

        if (resourceId == ACTION_FAVORITE && mGlobalAnimacaoFavoritar != null) {
            mGlobalAnimacaoFavoritar.setVisibility(View.VISIBLE);
        }

        if (mAreaCompartilhamentoConteudo != null) {
            if (cardView_conteudo != null) {
                cardView_conteudo.setVisibility(View.GONE);
            }

            if (mAreaBotoesEdicao != null) {
                mAreaBotoesEdicao.setVisibility(View.GONE);
            }

            // Raises the area above its siblings so that the animation draws on top of them.
            mAreaCompartilhamentoConteudo.bringToFront();
            mAreaCompartilhamentoConteudo.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.branco));

            if (resourceId == ACTION_SHARE) {
                mShareAnimation.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Undoes showActionState. It hides all three animations, restores the area's background color,
     * and shows the card and the editing buttons on top again.
     */
    public void resetLayout() {
        if (mGlobalAnimacaoRemoverFavoritos != null) {
            mGlobalAnimacaoRemoverFavoritos.setVisibility(View.INVISIBLE);
        }
        if (mGlobalAnimacaoFavoritar != null) {
            mGlobalAnimacaoFavoritar.setVisibility(View.INVISIBLE);
        }

        if (mShareAnimation != null) {
            mShareAnimation.setVisibility(View.INVISIBLE);
        }

        if (mAreaCompartilhamentoConteudo != null) {
            mAreaCompartilhamentoConteudo.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.fundo_material_design));
        }

        if (cardView_conteudo != null) {
            cardView_conteudo.setVisibility(View.VISIBLE);
        }

        if (mAreaBotoesEdicao != null) {
            mAreaBotoesEdicao.setVisibility(View.VISIBLE);
            mAreaBotoesEdicao.refreshDrawableState();
            mAreaBotoesEdicao.bringToFront();
        }
    }

    /**
     * Plays the favorite animation along with a 1.5 s pulse on the same view. The activity listens
     * to the pulse, so its start shows the favorite state and its end or cancel calls resetLayout.
     */
    private void playFavoriteAnimation() {
        if (mGlobalAnimacaoFavoritar != null) {
            mGlobalAnimacaoFavoritar.setImageAssetsFolder("images");
            mGlobalAnimacaoFavoritar.playAnimation();
            YoYo.with(Techniques.Pulse).duration(1500L).withListener(this).playOn(mGlobalAnimacaoFavoritar);
        }
    }

    private void playRemoveFavoriteAnimation() {
        if (mGlobalAnimacaoRemoverFavoritos != null) {
            mGlobalAnimacaoRemoverFavoritos.setImageAssetsFolder("images");
            // The listener of an earlier call is replaced, and end or cancel restores the layout.
            mGlobalAnimacaoRemoverFavoritos.removeAllAnimatorListeners();
            // When the animation starts, this view is shown and the card is hidden without the
            // favorite overlay, because -1 matches neither action.
            mGlobalAnimacaoRemoverFavoritos.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {
                    if (mGlobalAnimacaoRemoverFavoritos != null) {
                        mGlobalAnimacaoRemoverFavoritos.setVisibility(View.VISIBLE);
                    }
                    showActionState(-1);
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    resetLayout();
                }

                @Override
                public void onAnimationCancel(final Animator animation) {
                    resetLayout();
                }

                @Override
                public void onAnimationRepeat(final Animator animation) {

                }
            });
            mGlobalAnimacaoRemoverFavoritos.playAnimation();
        }
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        // This and the callbacks below serve the pulse started in playFavoriteAnimation.
        showActionState(ACTION_FAVORITE);
    }

    @Override
    public void onAnimationStart(final Animator animation, final boolean isReverse) {
        // The overload with isReverse gets the same behavior, so the result doesn't depend on
        // which overload the animator invokes.
        showActionState(ACTION_FAVORITE);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        resetLayout();
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
        resetLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFechamentoCompartilhamentoConteudoEvent(final FechamentoCompartilhamentoConteudoEvent event) {
        // Closes the screen only for a non-null event whose isFechar is true. Delivery happens on
        // the main thread.
        if (event != null && event.isFechar()) {
            finish();
        }
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {

    }

    /*---------------------------------------------------------------------------------------------
     * Tasks
     * --------------------------------------------------------------------------------------------*/

    //Salva os conteúdos compartilhados no histórico
    private static class SaveContentTask extends AsyncTask {
        /**
         * Holds the activity weakly so the task doesn't keep it alive. If the activity has been
         * collected, the save fails and the failure is only recorded.
         */
        private WeakReference<CompartilharConteudoActivity> activityReference;

        @Override
        protected Object doInBackground(final Object[] params) {
            // The raw AsyncTask passes on the array given to execute. Callers pass new Void[0], so
            // the cast to Void[] holds.
            return runInBackground((Void[]) params);
        }

        private SaveContentTask(final CompartilharConteudoActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        protected Void runInBackground(final Void... params) {
            try {
                // Saves the whole received list to the history, not only the item matching the
                // current id.
                HistoricoRepository.getInstance().saveContents(activityReference.get().conteudos);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return null;
        }
    }

    //Adiciona ou remove o conteúdo dos favoritos
    private static class FavoriteToggleTask extends AsyncTask {
        private WeakReference<CompartilharConteudoActivity> activityReference;

        @Override
        protected Object doInBackground(final Object[] params) {
            return runInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(final Object result) {
            handleResult((Boolean) result);
        }

        private FavoriteToggleTask(final CompartilharConteudoActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The enabled star is posted before the work starts, and handleResult posts the final
            // icon afterwards.
            EventBus.getDefault().post(new MenuIconEvent(R.drawable.ic_star_enable));
        }

        protected Boolean runInBackground(final Void... params) {
            try {
                final CompartilharConteudoActivity activity = activityReference.get();
                // The current id is the first element of favoriteIds. contents are the items that
                // match it within conteudos.
                final long contentId = activity.favoriteIds.get(0);
                final List<ContentItem> contents = ContentHelper.getInstance().getContentsById(contentId, activity.conteudos);

                // An item that isn't a favorite yet is added and the task returns true. Otherwise
                // it is removed and the task returns false.
                if (!FavoritosRepository.getInstance().isFavorite(activity.favoriteIds.get(0))) {
                    AnalyticsHelper.getInstance().logParameterEvent(R.string.ga_evento_action_bar, 0,
                            R.string.ga_valor_parametro_acao_favoritar);
                    FavoritosRepository.getInstance().setFavorite(contents, contentId, true);

                    //Salva pontos favoritar apenas uma vez
                    if (activity.favoriteIds.get(0) > 0L && !PontosRepository.getInstance().hasScored(contentId)) {
                        // Favorite points are awarded only for a positive id that PontosRepository
                        // reports as not scored, so adding the same item again doesn't add points
                        // again.
                        ContentHelper.getInstance().savePoints(activity.getUser(), contentId,
                                activity.getResources().getInteger(R.integer.pontos_por_favoritar),
                                0,
                                activity.conteudos);
                    }
                    return true;
                }

                AnalyticsHelper.getInstance().logParameterEvent(R.string.ga_evento_action_bar, 0,
                        R.string.ga_valor_parametro_acao_remover_favoritos);
                FavoritosRepository.getInstance().setFavorite(contents, contentId, false);
                return false;

            } catch (Exception e) {
                // Any failure also returns false, so the screen plays the removal animation and
                // posts the disabled star.
                FirebaseCrashlytics.getInstance().recordException(e);
                return false;
            }
        }

        protected void handleResult(final Boolean isFavorite) {
            // Calls the base onPostExecute, then plays the matching animation only while the
            // activity still exists. The menu icon event is posted in either case.
            super.onPostExecute(isFavorite);

            final CompartilharConteudoActivity activity = activityReference.get();

            if (isFavorite) {
                if (activity != null) {
                    activity.playFavoriteAnimation();
                }
                EventBus.getDefault().post(new MenuIconEvent(R.drawable.ic_star_enable));
            } else {
                if (activity != null) {
                    activity.playRemoveFavoriteAnimation();
                }
                EventBus.getDefault().post(new MenuIconEvent(R.drawable.ic_star_disable));
            }
        }
    }
}
