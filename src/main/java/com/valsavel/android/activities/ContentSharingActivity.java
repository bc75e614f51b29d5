/*
 * Displays one shared content item as an image card with text drawn over it, lets the user restyle
 * it, and then shares, downloads, sets as wallpaper, copies, favourites or reports it. onCreate
 * reads a serialized ContentItem list from the intent extras, stores it as JSON in the image
 * view's tag, and loads the image with Glide into FontTextImageTarget, which reads the tag back to
 * render the texts. A bottom navigation bar switches between four edit panels: background colour,
 * text colour, font and size. Sharing first plays a Lottie animation, and its end calls
 * shareContent. The share intent's result opens a prompt whose button loads and shows a Unity ad,
 * and finishing or failing that ad closes the screen. Favourite toggling and history saving run in
 * AsyncTasks holding weak references, and an interstitial loaded at creation is posted over
 * EventBus on back.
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
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.Target;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import androidx.palette.graphics.Palette;
import org.greenrobot.eventbus.EventBus;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valsavel.android.events.ads.InterstitialHandoverEvent;
import com.valsavel.android.events.navigation.OpenActivityEvent;
import com.valsavel.android.helpers.AdHelper;
import com.valsavel.android.helpers.SystemHelper;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.BaseActivity;
import com.valsavel.android.core.CoreEvent;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import com.valsavel.android.helpers.AnalyticsHelper;
import utils.AppConfig;
import com.valsavel.android.helpers.ContentHelper;
import com.valsavel.android.helpers.ReportHelper;
import com.valsavel.android.helpers.ErrorLogger;
import com.valsavel.android.helpers.PreferenceHelper;
import com.valsavel.android.helpers.PermissionHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.FontHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import com.valsavel.android.model.ContentItem;

import org.greenrobot.eventbus.ThreadMode;

import com.valsavel.android.events.menu.icon.MenuIconEvent;

import uz.shift.colorpicker.LineColorPicker;

/**
 * The class plays three listener roles. Bottom navigation clicks pick an edit panel, the Animator
 * callbacks serve the YoYo pulse started in playFavoriteAnimation, and the ads load listener
 * receives the outcome of loadUnityAd.
 */
public class ContentSharingActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, Animator.AnimatorListener, IUnityAdsLoadListener {
    /**
     * The count is static, so it is shared by every instance of this screen in the process.
     * shareContent raises it on each caught exception, and showErrorDialog uses it to choose
     * between retrying and closing.
     */
    private static int errorCount = 0;
    /**
     * Gson serializes contentList into the image view's tag in onCreate. FontTextImageTarget then
     * uses the same instance to parse the tag back into a list.
     */
    final Gson gson;
    @BindView(R.id.adLoading)
    CircularProgressIndicator adLoading;
    @BindView(R.id.areaBotaoAumentarFonte)
    LinearLayout areaBotaoAumentarFonte;
    @BindView(R.id.areaBotaoTipoFonte)
    RelativeLayout areaBotaoTipoFonte;
    @BindView(R.id.bottomNavigationView)
    BottomNavigationView bottomNavigationView;
    @BindView(R.id.card_view_compartilhamento_conteudo)
    CardView cardView_conteudo;
    /**
     * This list is filled from the intent extra "paramContent". Index 0 is the shown item, and
     * FontTextImageTarget renders a second text from index 1 when the list has more than one
     * entry.
     */
    private ArrayList<ContentItem> contentList;
    /**
     * These ids come from contentList through extractIds. Download, share, wallpaper, favourite,
     * copy and the menu setup use only element 0 as the current content id.
     */
    private List<Long> contentIds;
    @BindView(R.id.colorPicker)
    LineColorPicker colorPicker;
    @BindView(R.id.colorPickerTexto)
    LineColorPicker colorPickerTexto;
    @BindView(R.id.imageCard)
    ImageView imageView;
    @BindView(R.id.areaBotoesEdicao)
    LinearLayout mAreaBotoesEdicao;
    @BindView(R.id.areaCompartilhamentoConteudo)
    RelativeLayout mAreaCompartilhamentoConteudo;
    @BindView(R.id.global_animacao_favoritar)
    LottieAnimationView mGlobalAnimacaoFavoritar;
    @BindView(R.id.global_animacao_remover_favoritos)
    LottieAnimationView mGlobalAnimacaoRemoverFavoritos;
    @BindView(R.id.ic_share_animation)
    LottieAnimationView mShareAnimation;
    @BindView(R.id.seekBarTamanhoFonte)
    SeekBar seekBarTamanhoFonte;
    @BindView(R.id.seekBarTipoFonte)
    SeekBar seekBarTipoFonte;
    @BindView(R.id.txtFonteTexto)
    TextView txtFonteTexto;
    @BindView(R.id.txtTamanhoFonteEscolhida)
    TextView txtTamanhoFonte;
    @BindView(R.id.txtTextoImagem)
    TextView txtTextoImagem;
    @BindView(R.id.txtTipoFonteEscolhida)
    TextView txtTipoFonte;
    private IUnityAdsShowListener adShowListener;
    /**
     * shareImage receives this code, and onActivityResult compares against it to know when to open
     * the prompt dialog.
     */
    private int activityRequestCode;
    private Unbinder unbinder;
    /**
     * setShareAreaState compares its argument with this value and the next one. State 0 raises the
     * favourite overlay and state 1 the share overlay, while -1, passed by
     * playUnfavoriteAnimation, matches neither.
     */
    private int favoriteAnimState;
    private int shareAnimState;
    /**
     * This Handler is created in onCreate and bound to the main thread's looper.
     * FontTextImageTarget posts its image reload retries through it.
     */
    Handler handler;
    private RequestOptions glideOptions;
    /**
     * FontTextImageTarget uses this field as scratch space. It holds item 0's text first and is
     * then overwritten with item 1's text when a second item exists.
     */
    String renderedText;
    private AlertDialog alertDialog;
    private AlertDialog.Builder alertDialogBuilder;
    /**
     * The font seek bar's progress maps onto this array. A progress p from 1 to the array length
     * selects index p-1, so 1 gives the first file and 9 the last.
     */
    private final String[] fontFiles;
    /**
     * Interstitial loaded on creation and handed to the screen below on back.
     */
    private InterstitialAd interstitialAd;

    /**
     * The constructor sets the state constants, the request code and the font list. It also builds
     * the ad show listener, which ignores the start and click callbacks and finishes the screen
     * once an ad completes or fails.
     */
    public ContentSharingActivity() {
        favoriteAnimState = 0;
        shareAnimState = 1;
        adShowListener = new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowStart(String s) {
            }

            @Override
            public void onUnityAdsShowClick(String s) {
            }

            @Override
            public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                closeActivity();
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                closeActivity();
            }
        };
        // This value must differ from other request codes this activity receives, because
        // onActivityResult acts only on this one.
        activityRequestCode = 5000;
        fontFiles = new String[] {"fonts/Black Chancery.ttf", "fonts/Candal.ttf", "fonts/Castoro.ttf",
                "fonts/CherrySwash.ttf", "fonts/IndieFlower.ttf", "fonts/Niconne.ttf", "fonts/OleoScript.ttf",
                "fonts/PoiretOne.ttf", "fonts/Product-Sans-Bold.ttf"};
        gson = new Gson();
    }

    /**
     * Every exit driven by an ad callback or by the error dialog goes through this method.
     */
    private void closeActivity() {
        finish();
    }

    /**
     * Loads the interstitial that back hands over. With a null or empty id, or no request,
     * nothing is loaded and back hands over nothing.
     */
    private void loadInterstitial(String adUnitId) {
        // An existing instance is reused, so a second call loads into the same ad object.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(getApplicationContext());
        }
        if (adUnitId != null && adUnitId.length() > 0) {
            // The unit id is set only while the ad has none, so a later call with a different id
            // keeps the first one.
            if (interstitialAd.getAdUnitId() == null || interstitialAd.getAdUnitId().length() <= 0) {
                interstitialAd.setAdUnitId(adUnitId);
            }
            AdRequest adRequest = AdHelper.getInstance().getAdRequest();
            // If AdHelper returns no request, the ad is never loaded, so isLoaded stays false and
            // onBackPressed posts nothing.
            if (adRequest != null) {
                interstitialAd.loadAd(adRequest);
            }
        }
    }

    /**
     * failureCount is the running failure count. At 1 the button retries shareContent. At 2 or more it
     * shows the second label and closes the screen. Being non-cancelable, the dialog can only be
     * left through that button.
     */
    private void showErrorDialog(final int failureCount) {
        // The builder and the dialog are kept in fields. The click handler dismisses through the
        // alertDialog field, so it always acts on the most recently created dialog.
        this.alertDialogBuilder =
            new AlertDialog.Builder(this);
        // The layout is inflated without a parent, and only its transition_container child becomes
        // the dialog view.
        final ViewGroup dialogView =
            ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.sharing_content_app_error_dialog, null)
                .findViewById(R.id.transition_container);
        final Button button = dialogView.findViewById(R.id.btnPrincipal);
        final Typeface typeface = FontHelper.getInstance().getTypeface();
        if (typeface != null) {
            button.setTypeface(typeface);
            button.setTypeface(typeface);
        }
        // Worked trace: on the first failure errorCount is 1, so the button keeps the layout's
        // label and retries. On the second failure it is 2, so the button shows the text_2 label
        // and closes the screen.
        if (failureCount > 1) {
            button.setText(this.getString(R.string.sharing_dialog_error_button_text_2));
        }
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (failureCount > 1) {
                    closeActivity();
                }
                else {
                    // The dialog is dismissed before retrying because shareContent can fail again
                    // and then create a new error dialog, reassigning alertDialog.
                    alertDialog.dismiss();
                    shareContent();
                }
            }
        });
        this.alertDialogBuilder.setView(dialogView);
        this.alertDialogBuilder.setCancelable(false);
        this.alertDialog =
            this.alertDialogBuilder.create();
        this.alertDialog.setCancelable(false);
        this.alertDialog.show();
    }

    /**
     * This prompt appears after returning from the share intent. Its only button dismisses it and
     * starts the ad load, and because it is non-cancelable, back cannot skip that path.
     */
    private void showPromptDialog() {
        this.alertDialogBuilder =
            new AlertDialog.Builder(this);
        final ViewGroup dialogView =
            ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.sharing_content_app_dialog, null)
                .findViewById(R.id.transition_container);
        final TextView textView =
            dialogView.findViewById(R.id.txtMensagem);
        // The layout's message has its first character capitalized. A blank message becomes ""
        // through capitalizeFirst.
        textView
            .setText(this.capitalizeFirst(textView.getText().toString()));
        final Button button =
            dialogView.findViewById(R.id.btnPrincipal);
        final Typeface typeface =
            FontHelper.getInstance().getTypeface();
        if (typeface != null) {
            button.setTypeface(typeface);
            button.setTypeface(typeface);
        }
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                alertDialog.dismiss();
                loadUnityAd();
            }
        });
        this.alertDialogBuilder.setView(dialogView);
        this.alertDialogBuilder.setCancelable(false);
        this.alertDialog =
            this.alertDialogBuilder.create();
        this.alertDialog.setCancelable(false);
        this.alertDialog.show();
    }

    private void onTextReceived(final String s) {
    }

    /**
     * Hides all four edit panels so the bottom navigation can then show exactly one.
     * Null checks let this run when views are not bound.
     */
    private void hideEditControls() {
        if (this.colorPicker != null) {
            this.colorPicker.setVisibility(View.GONE);
        }
        if (this.colorPickerTexto != null) {
            this.colorPickerTexto.setVisibility(View.GONE);
        }
        if (this.areaBotaoTipoFonte != null) {
            this.areaBotaoTipoFonte.setVisibility(View.GONE);
        }
        if (this.areaBotaoAumentarFonte != null) {
            this.areaBotaoAumentarFonte.setVisibility(View.GONE);
        }
    }

    /**
     * The Lottie favourite animation plays together with a 1500 ms YoYo pulse whose listener is
     * this activity. Its onAnimationStart raises overlay state 0, and its end or cancel calls
     * resetViews.
     */
    private void playFavoriteAnimation() {
        if (this.mGlobalAnimacaoFavoritar != null) {
            this.mGlobalAnimacaoFavoritar.setImageAssetsFolder("images");
            this.mGlobalAnimacaoFavoritar.playAnimation();
            YoYo.with(Techniques.Pulse)
                .duration(1500L).withListener(this).playOn((View)this.mGlobalAnimacaoFavoritar);
        }
    }

    private void playUnfavoriteAnimation() {
        if (this.mGlobalAnimacaoRemoverFavoritos != null) {
            this.mGlobalAnimacaoRemoverFavoritos.setImageAssetsFolder("images");
            // Old listeners are removed first, so repeated unfavourite toggles do not pile up
            // duplicate start and reset callbacks.
            this.mGlobalAnimacaoRemoverFavoritos.removeAllAnimatorListeners();
            this.mGlobalAnimacaoRemoverFavoritos.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animator) {
                    if (mGlobalAnimacaoRemoverFavoritos != null) {
                        mGlobalAnimacaoRemoverFavoritos.setVisibility(View.VISIBLE);
                    }
                    // Passing -1 matches neither state constant. Only the card and edit buttons
                    // are hidden and the area turns white, while this overlay was made visible on
                    // the line above.
                    setShareAreaState(-1);
                }

                @Override
                public void onAnimationEnd(final Animator animator) {
                    resetViews();
                }

                @Override
                public void onAnimationCancel(final Animator animator) {
                    resetViews();
                }

                @Override
                public void onAnimationRepeat(final Animator animator) {
                }
            });
            this.mGlobalAnimacaoRemoverFavoritos.playAnimation();
        }
    }

    /**
     * Both listener methods return false, so Glide still delivers the result to
     * FontTextImageTarget. That target renders the texts on success and posts a retry on failure,
     * and the retry calls this method again with the same URL.
     */
    private void loadImage(final ImageView imageView, final String s) {
        // glideOptions holds the placeholder, RGB_565 decoding and original-size override, and
        // must be built before any call. onCreate does this before the first load.
        com.bumptech.glide.Glide.with(this.getApplicationContext()).load(s).transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.ALL).apply(this.glideOptions).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(final GlideException ex, final Object model, final Target<Drawable> target, final boolean b) {
                return false;
            }
            
            @Override
            public boolean onResourceReady(final Drawable drawable, final Object model, final Target<Drawable> target, final com.bumptech.glide.load.DataSource dataSource, final boolean b) {
                return false;
            }
        }).into(new FontTextImageTarget(this, imageView, s, imageView));
    }

    /**
     * Both the action bar item and the bottom bar's share item start sharing here. State 1 raises
     * the share overlay, the animation plays once, and the end listener registered in onCreate
     * resets the views and calls shareContent.
     */
    private void playShareAnimation() {
        if (this.mShareAnimation != null) {
            this.setShareAreaState(this.shareAnimState);
            this.mShareAnimation.setImageAssetsFolder("images");
            this.mShareAnimation.loop(false);
            this.mShareAnimation.playAnimation();
        }
    }

    /**
     * The spinner replaces the card until onUnityAdsAdLoaded hides it again, or until a load
     * failure closes the screen.
     */
    private void loadUnityAd() {
        this.setLoadingState(true);
        UnityAds.load(AppConfig.getInstance().getUnityPlacementId(), (IUnityAdsLoadListener)this);
    }

    /**
     * For example, "amor" becomes "Amor" and "   " becomes "". A null input throws inside the try
     * block, so the catch returns it unchanged as null.
     */
    private String capitalizeFirst(final String s) {
        try {
            if (!s.trim().equals("")) {
                return s.substring(0, 1).toUpperCase() + s.substring(1);
            }
        }
        catch (Exception ex) {
            return s;
        }
        return "";
    }

    /**
     * For example, "fonts/Candal.ttf" becomes "Candal", which is the label shown for the chosen
     * font.
     */
    private String stripFontPath(final String s) {
        return s.replace("fonts/", "").replace(".ttf", "");
    }

    /**
     * Undoes setShareAreaState: hides all three overlays, restores the
     * background, and puts the card and edit buttons back on top.
     */
    public void resetViews() {
        if (this.mGlobalAnimacaoRemoverFavoritos != null) {
            this.mGlobalAnimacaoRemoverFavoritos.setVisibility(View.INVISIBLE);
        }
        if (this.mGlobalAnimacaoFavoritar != null) {
            this.mGlobalAnimacaoFavoritar.setVisibility(View.INVISIBLE);
        }
        if (this.mShareAnimation != null) {
            this.mShareAnimation.setVisibility(View.INVISIBLE);
        }
        if (this.mAreaCompartilhamentoConteudo != null) {
            this.mAreaCompartilhamentoConteudo.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.fundo_material_design));
        }
        if (this.cardView_conteudo != null) {
            this.cardView_conteudo.setVisibility(View.VISIBLE);
        }
        if (this.mAreaBotoesEdicao != null) {
            this.mAreaBotoesEdicao.setVisibility(View.VISIBLE);
            this.mAreaBotoesEdicao.refreshDrawableState();
            // Bringing the edit buttons to the front puts them back above the content area, which
            // setShareAreaState had raised.
            this.mAreaBotoesEdicao.bringToFront();
        }
    }

    /**
     * This method is package-private so that RetryImageLoadRunnable can call it. A null view is
     * skipped instead of starting a load.
     */
    final void retryLoadImage(final ImageView imageView, final String s) {
        if (imageView != null) {
            this.loadImage(imageView, s);
        }
    }

    /**
     * When true, the card is removed from layout and the spinner shown. When false, the card
     * returns and the spinner becomes INVISIBLE, so it keeps its layout space.
     */
    private void setLoadingState(final boolean loading) {
        if (this.cardView_conteudo != null) {
            this.cardView_conteudo.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
        if (this.adLoading != null) {
            this.adLoading.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Without storage permission, the download asks for it with code 5, while share uses 2 and
     * wallpaper 4. With permission, the card view and the first content id go to ContentHelper,
     * and any exception is only logged.
     */
    @Override
    protected void downloadContent() {
        try {
            // The permission name is stored in the inherited field requestedPermission before the
            // check.
            requestedPermission = "android.permission.WRITE_EXTERNAL_STORAGE";
            if (PermissionHelper.getInstance().hasPermission(this, requestedPermission)) {
                ContentHelper.getInstance().downloadImage(this, this.cardView_conteudo, this.contentIds.get(0));
            }
            else {
                PermissionHelper.getInstance().requestPermission(requestedPermission, this.getString(R.string.justificativa_permissao_armazenamento), 5);
            }
        }
        catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        }
    }

    /**
     * With a null or empty contentList, nothing happens. Otherwise, with permission, share points
     * are awarded (favourite points 0), history is saved in the background, and shareImage starts
     * the share with activityRequestCode, whose result leads to showPromptDialog.
     */
    @Override
    protected void shareContent() {
        try {
            if (this.contentList != null && this.contentList.size() > 0) {
                requestedPermission = "android.permission.WRITE_EXTERNAL_STORAGE";
                if (PermissionHelper.getInstance().hasPermission(this, requestedPermission)) {
                    ContentHelper.getInstance().awardPoints(this, this.getCurrentUserId(), this.contentIds.get(0), 0, this.getResources()
                             .getInteger(R.integer.pontos_por_compartilhar), this.contentList);
                    new SaveContentTask(this).execute(new Void[0]);
                    ContentHelper.getInstance().shareImage(this.activityRequestCode, this.getCurrentUserId(), this, "", this.cardView_conteudo, this.contentIds.get(0), this.contentList);
                }
                else {
                    PermissionHelper.getInstance().requestPermission(requestedPermission, this.getString(R.string.justificativa_permissao_armazenamento), 2);
                }
            }
        }
        catch (Exception ex) {
            // The counter is incremented before the dialog opens, so the first failure passes 1
            // (retry) and any later one passes 2 or more (close).
            ++ContentSharingActivity.errorCount;
            ErrorLogger.getInstance().logException(ex);
            this.showErrorDialog(ContentSharingActivity.errorCount);
        }
    }

    /**
     * Always hides card and buttons and raises the area on white. State 0 also shows the favourite
     * overlay, even when the area is null. State 1 shows the share overlay.
     */
    public void setShareAreaState(final int state) {
        // This check sits outside the area's null check, so the favourite overlay can appear even
        // when the area view is missing.
        if (state == this.favoriteAnimState && this.mGlobalAnimacaoFavoritar != null) {
            this.mGlobalAnimacaoFavoritar.setVisibility(View.VISIBLE);
        }
        if (this.mAreaCompartilhamentoConteudo != null) {
            if (this.cardView_conteudo != null) {
                this.cardView_conteudo.setVisibility(View.GONE);
            }
            if (this.mAreaBotoesEdicao != null) {
                this.mAreaBotoesEdicao.setVisibility(View.GONE);
            }
            this.mAreaCompartilhamentoConteudo.bringToFront();
            this.mAreaCompartilhamentoConteudo.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.branco));
            // The share overlay is shown only inside the area's null check. Any state other than 0
            // or 1 raises no overlay at all.
            if (state == this.shareAnimState) {
                this.mShareAnimation.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setAsWallpaper() {
        requestedPermission = "android.permission.WRITE_EXTERNAL_STORAGE";
        if (PermissionHelper.getInstance().hasPermission(this, requestedPermission)) {
            try {
                ContentHelper.getInstance().setWallpaper(this, this.cardView_conteudo, this.contentIds.get(0));
            }
            catch (Exception ex) {
                ErrorLogger.getInstance().logException(ex);
            }
        }
        else {
            PermissionHelper.getInstance().requestPermission(requestedPermission, this.getString(R.string.justificativa_permissao_armazenamento), 4);
        }
    }

    /**
     * Each of the four edit items logs its analytics value, hides every panel and shows its own.
     * The share item plays the share animation instead. The method always returns true, so the
     * tapped item is displayed as selected.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menuAlterarTamanhoFonte: {
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_edicao_slide, 0, R.string.ga_valor_parametro_edicao_conteudo_tamanho_fonte);
                this.hideEditControls();
                this.areaBotaoAumentarFonte.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.menuAlterarFonte: {
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_edicao_slide, 0, R.string.ga_valor_parametro_edicao_conteudo_tipo_fonte);
                this.hideEditControls();
                this.areaBotaoTipoFonte.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.menuAlterarCorTexto: {
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_edicao_slide, 0, R.string.ga_valor_parametro_edicao_conteudo_cor_fonte);
                this.hideEditControls();
                this.colorPickerTexto.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.menuAlterarCorFundo: {
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_edicao_slide, 0, R.string.ga_valor_parametro_edicao_conteudo_cor_fundo);
                this.hideEditControls();
                this.colorPicker.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.menuCompartilharConteudoAlterado: {
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_finalizar_compartilhamento, 1, R.string.ga_valor_parametro_origem_barra_edicao);
                this.playShareAnimation();
                break;
            }
        }
        return true;
    }

    /**
     * The prompt opens for any result code that arrives with request code 5000, including a
     * cancelled share.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.activityRequestCode) {
            this.showPromptDialog();
        }
    }

    /**
     * The activity's own Animator callbacks serve only the YoYo pulse registered in
     * playFavoriteAnimation. Both cancel and end restore the normal layout.
     */
    @Override
    public void onAnimationCancel(final Animator animator) {
        this.resetViews();
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        this.resetViews();
    }

    @Override
    public void onAnimationRepeat(final Animator animator) {
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        this.setShareAreaState(this.favoriteAnimState);
    }

    /**
     * This is the overload of onAnimationStart that takes the reverse flag. It behaves the same as
     * the single-argument version, whichever one the animator calls.
     */
    @Override
    public void onAnimationStart(final Animator animator, final boolean b) {
        this.setShareAreaState(this.favoriteAnimState);
    }

    /**
     * Back logs an analytics event, hands over a loaded interstitial and then navigates back. The
     * catch makes sure back still happens if the logging or posting throws.
     */
    @Override
    public void onBackPressed() {
        try {
            AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_edicao_slide, 0, R.string.ga_valor_parametro_acao_voltar);
            // A loaded interstitial is handed to the screen below, which shows it.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                // appState comes from the base class. When it is null, the event carries a null
                // payload alongside the ad.
                EventBus.getDefault().post(new InterstitialHandoverEvent(appState != null ? appState.getEventPayload() : null, interstitialAd));
            }
            super.onBackPressed();
        }
        catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
            super.onBackPressed();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(final Bundle bundle) {
        // The order of steps matters here. glideOptions must exist before loadImage,
        // setContentView must come before ButterKnife.bind, and the bound views and handler must
        // exist before the image load and the listener setup below.
        super.onCreate(bundle);
        this.glideOptions = new RequestOptions().placeholder(R.drawable.default_image_placeholder).format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        this.setContentView(R.layout.activity_compartilhar_conteudo);
        this.setCompartment(com.valsavel.android.enums.Compartimento.COMPARTIMENTO_CONTEUDO.getValue());
        this.unbinder = ButterKnife.bind(this);
        this.handler = new Handler();
        loadInterstitial(SystemHelper.getInstance().getInterstitialCompartilhamentoConteudo());
        this.onTextReceived(AppConfig.getInstance().getExtraConfig());
        // The font file name saved in preferences is loaded from the assets "fonts/" folder and
        // applied to both text views.
        final Typeface createFromAsset = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "fonts/" + PreferenceHelper.getInstance().getTextFont(this.getApplicationContext()));
        if (this.mGlobalAnimacaoFavoritar != null) {
            this.mGlobalAnimacaoFavoritar.setImageAssetsFolder("images");
        }
        if (createFromAsset != null) {
            this.txtTextoImagem.setTypeface(createFromAsset);
            this.txtFonteTexto.setTypeface(createFromAsset);
        }
        AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_compartilhar_conteudo);
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            try {
                // The last position is saved first, before the list is parsed. If the cast below
                // fails, the catch sets contentList to null.
                ContentHelper.getInstance().saveLastPosition(extras.getInt("ultimaPosicaoConteudo"), this.getApplicationContext());
                this.contentList = (ArrayList<ContentItem>)extras.getSerializable("paramContent");
                this.contentIds = ContentHelper.getInstance().extractIds(this.contentList);
                extras.getString("selectedFragment", null);
                if (this.contentList != null && this.contentList.size() > 0) {
                    final String s = ContentHelper.getInstance().getImageUrl(this.contentList);
                    // A blank URL shows the drawable loading_problema_internet instead of starting
                    // a load, so FontTextImageTarget never runs and no text is drawn.
                    if (!s.trim().equals("")) {
                        this.txtTextoImagem.setText("");
                        this.txtFonteTexto.setText("");
                        // The tag must hold the list's JSON before loadImage runs, because
                        // FontTextImageTarget parses it when the image arrives.
                        this.imageView.setTag(this.gson.toJson(this.contentList));
                        this.loadImage(this.imageView, s);
                    }
                    else {
                        this.imageView.setImageResource(R.drawable.loading_problema_internet);
                    }
                }
            }
            catch (Exception ex) {
                ErrorLogger.getInstance().logException(ex);
                // Setting contentList to null on any failure makes the share, menu and copy guards
                // treat the screen as having no content.
                this.contentList = null;
            }
        }
        // These panels are brought to the front so that, when shown, they draw above the card.
        this.areaBotaoTipoFonte.bringToFront();
        this.areaBotaoAumentarFonte.bringToFront();
        this.colorPicker.bringToFront();
        this.colorPicker.setOnColorChangedListener(new uz.shift.colorpicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(final int color) {
                // The card colour changes at once. The matching text colour is computed
                // asynchronously by Palette and applied when it is generated.
                cardView_conteudo.setCardBackgroundColor(color);
                // A 10x10 bitmap filled with the chosen color is passed to Palette. The color it
                // returns, with white as fallback, is used for both texts.
                final Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(color);
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(final Palette palette) {
                        // getLightMutedColor returns the white fallback when Palette finds no
                        // light muted swatch in the solid-colour bitmap.
                        final int textColor = palette.getLightMutedColor(ContextCompat.getColor(ContentSharingActivity.this.getApplicationContext(), R.color.branco));
                        ContentSharingActivity.this.txtTextoImagem.setTextColor(textColor);
                        ContentSharingActivity.this.txtFonteTexto.setTextColor(textColor);
                        // These two background colors get dark text instead
                        if (color == -1286 || color == -6381922) {
                            ContentSharingActivity.this.txtTextoImagem.setTextColor(ContextCompat.getColor(ContentSharingActivity.this.getApplicationContext(), R.color.Preto01));
                            ContentSharingActivity.this.txtFonteTexto.setTextColor(ContextCompat.getColor(ContentSharingActivity.this.getApplicationContext(), R.color.Preto));
                        }
                    }
                });
            }
        });
        this.colorPickerTexto.setOnColorChangedListener(new uz.shift.colorpicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(final int textColor) {
                txtTextoImagem.setTextColor(textColor);
                txtFonteTexto.setTextColor(textColor);
            }
        });
        // Progress is set to 1 before the max is set to fontFiles.length (9), so the starting
        // point matches the first font.
        this.seekBarTipoFonte.setProgress(1);
        this.seekBarTipoFonte.setMax(this.fontFiles.length);
        this.seekBarTipoFonte.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener)new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(final SeekBar seekBar, int n, final boolean b) {
                // Only user drags change the font. For example, dragging to 3 gives index 2,
                // "fonts/Castoro.ttf", and the label reads "Castoro".
                if (b) {
                    // Progress 1 selects the first font file
                    if (n > 0) {
                        --n;
                    }
                    try {
                        final Typeface fromAsset = Typeface.createFromAsset(ContentSharingActivity.this.getApplicationContext().getAssets(), ContentSharingActivity.this.fontFiles[n]);
                        if (fromAsset != null) {
                            ContentSharingActivity.this.txtTextoImagem.setTypeface(fromAsset);
                            // The chosen font path is stored as the main text view's tag,
                            // alongside applying it.
                            ContentSharingActivity.this.txtTextoImagem.setTag(ContentSharingActivity.this.fontFiles[n]);
                            ContentSharingActivity.this.txtFonteTexto.setTypeface(fromAsset);
                            ContentSharingActivity.this.txtTipoFonte.setText(ContentSharingActivity.this.stripFontPath(ContentSharingActivity.this.fontFiles[n]));
                        }
                    }
                    catch (Exception ex) {
                        ErrorLogger.getInstance().logException(ex);
                    }
                }
            }

            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });
        // The size label and slider start at 10 and the slider's maximum is 60.
        this.txtTamanhoFonte.setText("10");
        this.seekBarTamanhoFonte.setProgress(10);
        this.seekBarTamanhoFonte.setMax(60);
        this.seekBarTamanhoFonte.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener)new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(final SeekBar seekBar, final int n, final boolean b) {
                // Positions below 10 are ignored, so the text size never drops under 10. For
                // example, a drag to 24 sets the main text to 24 sp, the second text to 22 sp, and
                // the label to "24".
                if (b && n >= 10) {
                    final float float1 = Float.parseFloat(Integer.toString(n));
                    txtTamanhoFonte.setText((CharSequence)Integer.toString((int)float1));
                    txtTextoImagem.setTextSize(float1);
                    txtFonteTexto.setTextSize(float1 - 2.0f);
                }
            }

            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });
        // This listener is added once, in onCreate. Every completed share animation resets the
        // overlays and then calls shareContent, which is the only route from the share buttons to
        // the actual share.
        this.mShareAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            public void onAnimationStart(final Animator animator) {
            }
            
            public void onAnimationEnd(final Animator animator) {
                resetViews();
                shareContent();
            }
            
            public void onAnimationCancel(final Animator animator) {
            }
            
            public void onAnimationRepeat(final Animator animator) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_compartilhar_conteudo, menu);
        // The favourite, share and settings menu items are handed to base class setters.
        this.setFavoriteMenuItem(menu.findItem(R.id.btnAdicionarFavoritos));
        this.setShareMenuItem(menu.findItem(R.id.btnCompartilharConteudo));
        this.setSettingsMenuItem(menu.findItem(R.id.action_settings));
        // contentList is checked first, so contentIds is read only after the list loaded. Access
        // is registered only for a positive first id.
        if (this.contentList != null && this.contentList.size() > 0 && (long)this.contentIds.get(0) > 0L) {
            super.setContentId((long)this.contentIds.get(0));
            ContentHelper.getInstance().registerAccess(this.getSelectedContentId());
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The ButterKnife bindings are released after super.onDestroy, and the interstitial
        // reference is dropped.
        super.onDestroy();
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
        interstitialAd = null;
    }

    /**
     * Home and the favourite and share ids are matched by id. Every other item is matched by
     * comparing its title with string resources, so a title must equal its resource text exactly.
     * Only the favourite branch returns true directly, and all others fall through to super.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        else if (menuItem.getItemId() == R.id.btnAdicionarFavoritos) {
            try {
                // Only a positive first id starts FavoriteToggleTask, and an exception here shows
                // the add-to-favourites error toast.
                if ((long)this.contentIds.get(0) > 0L) {
                    new FavoriteToggleTask(this).execute(new Void[0]);
                }
            }
            catch (Exception ex) {
                ErrorLogger.getInstance().logException(ex);
                Toast.makeText(this.getApplicationContext(), this.getString(R.string.erro_ao_adicionar_nos_favoritos), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        else if (menuItem.getItemId() == R.id.btnCompartilharConteudo) {
            AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_finalizar_compartilhamento, 1, R.string.ga_valor_parametro_origem_action_bar);
            this.playShareAnimation();
        }
        else if (menuItem.getTitle().equals((Object)this.getString(R.string.submenu_compartilhar))) {
            AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_finalizar_compartilhamento, 1, R.string.ga_valor_parametro_origem_menu_contexto);
            this.playShareAnimation();
        }
        else if (menuItem.getTitle().equals((Object)this.getString(R.string.submenu_copiar))) {
            try {
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_menu_contexto, 0, R.string.ga_valor_parametro_acao_copiar);
                // When filterById returns two or more items, the first two texts in the app's
                // language are joined by a blank line. For example, "A" and "B" become "A\n\nB".
                final List<ContentItem> contents = ContentHelper.getInstance().filterById(this.contentIds.get(0), this.contentList);
                if (contents != null && contents.size() > 0) {
                    final ClipboardManager clipboardManager = (ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The language comes from the integer resource idioma. Any value that is not
                    // Portuguese, English or Spanish falls back to getTextDefault.
                    final int idioma = this.getResources().getInteger(R.integer.idioma);
                    ClipData clipData;
                    if (idioma == com.valsavel.android.enums.Language.PORTUGUES.getValue()) {
                        final String text = contents.get(0).getTextPortuguese();
                        clipData = ClipData.newPlainText((CharSequence)"", (CharSequence)((contents.size() > 1) ? (text + "\n\n" + contents.get(1).getTextPortuguese()) : text));
                    }
                    else if (idioma == com.valsavel.android.enums.Language.INGLES.getValue()) {
                        final String text = contents.get(0).getTextEnglish();
                        clipData = ClipData.newPlainText((CharSequence)"", (CharSequence)((contents.size() > 1) ? (text + "\n\n" + contents.get(1).getTextEnglish()) : text));
                    }
                    else if (idioma == com.valsavel.android.enums.Language.ESPANHOL.getValue()) {
                        final String text = contents.get(0).getTextSpanish();
                        clipData = ClipData.newPlainText((CharSequence)"", (CharSequence)((contents.size() > 1) ? (text + "\n\n" + contents.get(1).getTextSpanish()) : text));
                    }
                    else {
                        final String text = contents.get(0).getTextDefault();
                        clipData = ClipData.newPlainText((CharSequence)"", (CharSequence)((contents.size() > 1) ? (text + "\n\n" + contents.get(1).getTextDefault()) : text));
                    }
                    if (clipData != null && clipboardManager != null) {
                        clipboardManager.setPrimaryClip(clipData);
                        Toast.makeText(this, this.getString(R.string.mensagem_texto_copiado), Toast.LENGTH_LONG).show();
                    }
                }
            }
            catch (Exception ex2) {
                ErrorLogger.getInstance().logException(ex2);
                Toast.makeText(this.getApplicationContext(), this.getString(R.string.nao_foi_possivel_copiar_o_texto), Toast.LENGTH_LONG).show();
            }
        }
        else if (menuItem.getTitle().equals((Object)this.getString(R.string.submenu_baixar))) {
            AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_menu_contexto, 0, R.string.ga_valor_parametro_acao_baixar);
            this.downloadContent();
        }
        else if (menuItem.getTitle().equals((Object)this.getString(R.string.submenu_definir_plano_de_fundo))) {
            AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_menu_contexto, 0, R.string.ga_valor_parametro_acao_definir_plano_fundo);
            this.setAsWallpaper();
        }
        else if (menuItem.getTitle().equals(this.getString(R.string.titulo_loja))) {
            // The store is opened by the screen in front through OpenActivityEvent.
            final Intent intent = new Intent(this, LojaActivity.class);
            // With CLEAR_TOP, an existing LojaActivity in the task is reused and any activities
            // above it are removed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            EventBus.getDefault().post(new OpenActivityEvent(intent));
        }
        else if (menuItem.getTitle().equals((Object)this.getString(R.string.submenu_denunciar_conteudo))) {
            try {
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_menu_contexto, 0, R.string.ga_valor_parametro_acao_denunciar);
                // The report dialog is shown first, and click listeners are then attached to its
                // action button views. The negative button only dismisses.
                final MaterialDialog dialog = new MaterialDialog.Builder(this).title(R.string.texto_titulo_alerta_denuncia_conteudo).customView(R.layout.fragment_dialog_denuncia_conteudo, true).positiveText(R.string.enviar).negativeText(R.string.cancelar_alert).show();
                final View positiveButton = dialog.getActionButton(DialogAction.POSITIVE);
                final View negativeButton = dialog.getActionButton(DialogAction.NEGATIVE);
                positiveButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                    public void onClick(final View view) {
                        // isClickBlocked gates the send. The typed message is sent, or "" if the
                        // field is missing, along with the user id, hashed device id and selected
                        // content id.
                        if (!AnalyticsHelper.getInstance().isClickBlocked(ContentSharingActivity.this)) {
                            final EditText editText = (EditText)dialog.findViewById(R.id.edtMensagemDenunciaConteudo);
                            ReportHelper.getInstance().reportContent(dialog, ContentSharingActivity.this, ContentSharingActivity.this.getCurrentUserId(), com.valsavel.android.helpers.SystemHelper.getInstance().getHashedAndroidId(ContentSharingActivity.this), ContentSharingActivity.this.getSelectedContentId(), (editText != null) ? editText.getText().toString() : "");
                        }
                    }
                });
                negativeButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                    public void onClick(final View view) {
                        dialog.dismiss();
                    }
                });
            }
            catch (Exception ex3) {
                ErrorLogger.getInstance().logException(ex3);
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onFechamentoCompartilhamentoConteudoEvent(final com.valsavel.android.events.share.content.FechamentoCompartilhamentoConteudoEvent event) {
        // A null event or one whose isFechar is false is ignored.
        if (event != null && event.isFechar()) {
            finish();
        }
    }

    @Override
    public void onCoreEvent(final CoreEvent event) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posts ShareScreenPausedEvent(true) on every pause, including when leaving for the share
        // intent.
        EventBus.getDefault().post(new com.valsavel.android.events.share.content.ShareScreenPausedEvent(true));
    }

    /**
     * The card and main text colours saved under "corFundo" and "corTexto" are restored. A missing
     * key reads as 0 from Bundle.getInt, and the second text's colour is not restored.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (bundle != null) {
            if (this.cardView_conteudo != null) {
                this.cardView_conteudo.setCardBackgroundColor(bundle.getInt("corFundo"));
            }
            if (this.txtTextoImagem != null) {
                this.txtTextoImagem.setTextColor(bundle.getInt("corTexto"));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on the action bar here and again through UiHelper in onStart.
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setTitle(this.getString(R.string.compartilhar));
        }
        if (this.bottomNavigationView != null) {
            // The listener is set on each resume. The first menu item is then selected
            // programmatically, which also logs its analytics event and shows its panel.
            this.bottomNavigationView.setOnNavigationItemSelectedListener(this);
            this.bottomNavigationView.refreshDrawableState();
            this.bottomNavigationView.bringToFront();
            if (this.bottomNavigationView.getMenu() != null) {
                this.onNavigationItemSelected(this.bottomNavigationView.getMenu().getItem(0));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle bundle) {
        // The colours are stored through each ColorStateList's default colour, and super runs only
        // when the bundle is non-null.
        if (bundle != null) {
            if (this.cardView_conteudo != null) {
                bundle.putInt("corFundo", this.cardView_conteudo.getCardBackgroundColor().getDefaultColor());
            }
            if (this.txtTextoImagem != null) {
                bundle.putInt("corTexto", this.txtTextoImagem.getTextColors().getDefaultColor());
            }
            super.onSaveInstanceState(bundle);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        UiHelper.getInstance().setTitle(this.getString(R.string.compartilhar));
    }

    /**
     * The spinner is hidden, and the ad is shown 500 ms later on the main looper with
     * adShowListener, which finishes the screen after the ad ends or fails.
     */
    @Override
    public void onUnityAdsAdLoaded(final String s) {
        this.setLoadingState(false);
        new Handler(Looper.getMainLooper()).postDelayed((Runnable)new Runnable() {
            @Override
            public void run() {
                UnityAds.show(ContentSharingActivity.this, AppConfig.getInstance().getUnityPlacementId(), new UnityAdsShowOptions(), adShowListener);
            }
        }, 500L);
    }

    /**
     * A load failure is logged and, like a show failure, closes the screen.
     */
    @Override
    public void onUnityAdsFailedToLoad(final String s, final UnityAds.UnityAdsLoadError unityAdsLoadError, final String s2) {
        AnalyticsHelper.getInstance().logEvent(R.string.ga_unity_ads, 0, R.string.ga_valor_erro_carregar_insterstitial_compartilhar);
        closeActivity();
    }

    /**
     * In the background, the task toggles the favourite state of the first content id. It returns
     * true when it added the favourite and false when it removed one or caught an exception.
     * onPreExecute shows the added icon first, and onPostExecute sets the final icon and plays the
     * matching animation.
     */
    private static class FavoriteToggleTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<ContentSharingActivity> activityRef;

        @Override
        protected Boolean doInBackground(final Void... array) {
            try {
                // If the weak reference is already cleared, the next line throws. The catch then
                // logs it and returns false.
                final ContentSharingActivity contentSharingActivity = this.activityRef.get();
                final long contentId = contentSharingActivity.contentIds.get(0);
                final List<ContentItem> contents = ContentHelper.getInstance().filterById(contentId, contentSharingActivity.contentList);
                if (!com.valsavel.android.helpers.repository.FavoritosRepository.getInstance().isFavorite(contentSharingActivity.contentIds.get(0))) {
                    AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_action_bar, 0, R.string.ga_valor_parametro_acao_favoritar);
                    com.valsavel.android.helpers.repository.FavoritosRepository.getInstance().setFavorite(contents, contentId, true);
                    // Favourite points are awarded only for a positive id that has not scored
                    // before, so re-adding a favourite awards nothing. Share points are passed as
                    // 0.
                    if (contentSharingActivity.contentIds.get(0) > 0L && !com.valsavel.android.helpers.repository.PontosRepository.getInstance().hasScored(contentId)) {
                        ContentHelper.getInstance().awardPoints(contentSharingActivity.getApplicationContext(), contentSharingActivity.getCurrentUserId(), contentId, contentSharingActivity.getResources()
                                .getInteger(R.integer.pontos_por_favoritar), 0, contentSharingActivity.contentList);
                    }
                    return true;
                }
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_action_bar, 0, R.string.ga_valor_parametro_acao_remover_favoritos);
                com.valsavel.android.helpers.repository.FavoritosRepository.getInstance().setFavorite(contents, contentId, false);
                return false;
            }
            catch (Exception ex) {
                ErrorLogger.getInstance().logException(ex);
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean b) {
            super.onPostExecute(b);
            // A collected activity is skipped, so no animation or icon event follows.
            if (this.activityRef.get() == null) {
                return;
            }
            if (b) {
                this.activityRef.get().playFavoriteAnimation();
                EventBus.getDefault().post(new MenuIconEvent(R.drawable.ic_favorito_adicionado));
            }
            else {
                this.activityRef.get().playUnfavoriteAnimation();
                EventBus.getDefault().post(new MenuIconEvent(R.drawable.ic_favorito_removido));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            EventBus.getDefault().post(new MenuIconEvent(R.drawable.ic_favorito_adicionado));
        }

        private FavoriteToggleTask(final ContentSharingActivity contentSharingActivity) {
            this.activityRef = new WeakReference<>(contentSharingActivity);
        }
    }

    /**
     * This task saves contentList to the history repository off the main thread, logging any
     * failure, including a cleared reference. It has no onPostExecute, so the UI is never touched.
     */
    private static class SaveContentTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<ContentSharingActivity> activityRef;

        @Override
        protected Void doInBackground(final Void... array) {
            try {
                com.valsavel.android.helpers.repository.HistoricoRepository.getInstance().saveContents(this.activityRef.get().contentList);
            }
            catch (Exception ex) {
                ErrorLogger.getInstance().logException(ex);
            }
            return null;
        }

        private SaveContentTask(final ContentSharingActivity contentSharingActivity) {
            this.activityRef = new WeakReference<>(contentSharingActivity);
        }
    }
}
