package com.valsavel.android.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import actionbar.ActionBarTitleEvent;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valsavel.android.animobile.R;
import com.valsavel.android.events.activity.LoadContentEvent;
import com.valsavel.android.events.ads.InterstitialHandoverEvent;
import com.valsavel.android.events.app.rating.RateAppEvent;
import com.valsavel.android.events.menu.icon.MenuIconEvent;
import com.valsavel.android.events.navigation.OpenActivityEvent;
import com.valsavel.android.helpers.AdHelper;
import com.valsavel.android.helpers.ContentHelper;
import com.valsavel.android.helpers.PermissionHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.model.ContentItem;

import java.util.List;

import navigation.ExitAppEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Atividade base do aplicativo.
 * <p/>
 * Registra a atividade no barramento de eventos enquanto ela existe e trata os eventos que
 * as telas publicam para a atividade em primeiro plano: abrir outra atividade, avaliar o app,
 * sair do app, trocar o ícone de favoritos e exibir o interstitial entregue por uma tela que
 * fechou. Guarda o fragmento e o conteúdo selecionados e executa as ações de compartilhar,
 * baixar e definir como plano de fundo, pedindo antes a permissão de armazenamento.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Códigos dos pedidos de permissão de cada ação.
     */
    protected static final int REQUEST_PERMISSION_SHARE = 2;
    protected static final int REQUEST_PERMISSION_WALLPAPER = 4;
    protected static final int REQUEST_PERMISSION_DOWNLOAD = 5;

    /**
     * Fragmento em exibição.
     */
    protected BaseFragment currentFragment;

    /**
     * Itens do conteúdo selecionado (um por texto do card).
     */
    protected List<ContentItem> contentItems;

    /**
     * Última permissão pedida.
     */
    protected String requestedPermission;

    /**
     * Estado recebido de quem abriu a tela (fragmento de origem), ou null.
     */
    protected AppState appState;

    private long contentId;

    private int screen;

    private int compartment;

    private MenuItem favoriteMenuItem;

    private MenuItem shareMenuItem;

    private MenuItem downloadMenuItem;

    private MenuItem settingsMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.getInstance().setActivity(this);
        if (getIntent() != null && getIntent().hasExtra("selectedFragment")) {
            appState = new AppState(getIntent().getStringExtra("selectedFragment"));
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UiHelper.getInstance().setActivity(this);
        PermissionHelper.getInstance().setActivity(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * @return true enquanto esta atividade está em primeiro plano
     */
    protected boolean isInForeground() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    // ------------------------------------------------------------------ eventos

    /**
     * Inicia a atividade pedida. Só a atividade em primeiro plano atende, para que a tela
     * seja aberta uma única vez.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenActivityEvent(OpenActivityEvent event) {
        if (event != null && event.getIntent() != null && isInForeground()) {
            startActivity(event.getIntent());
        }
    }

    /**
     * Abre a página do aplicativo na loja para a avaliação; sem o app da loja, abre a página web.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRateAppEvent(RateAppEvent event) {
        if (event == null || !isInForeground()) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_aplicativo_direto))));
        } catch (ActivityNotFoundException notFound) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_aplicativo))));
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    /**
     * Fecha esta tela; todas as telas registradas recebem o evento, então o app fecha.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitAppEvent(ExitAppEvent event) {
        finish();
    }

    /**
     * Troca o ícone do item de favoritos.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuIconEvent(MenuIconEvent event) {
        if (event != null && favoriteMenuItem != null) {
            favoriteMenuItem.setIcon(event.getIcon());
        }
    }

    /**
     * Exibe o interstitial entregue pela tela que está fechando. A tela que publicou o evento
     * ainda está em primeiro plano e não o exibe; depois de exibido o anúncio deixa de estar
     * carregado, então só uma tela o exibe.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInterstitialHandoverEvent(InterstitialHandoverEvent event) {
        if (event == null || isFinishing() || isInForeground()) {
            return;
        }
        InterstitialAd ad = event.getInterstitialAd();
        if (ad != null && ad.isLoaded()) {
            ad.show();
        }
    }

    /**
     * Altera o título da action bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlteracaoTituloActionBar(ActionBarTitleEvent eventObject) {
        if (eventObject != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(eventObject.getTitle());
        }
    }

    /**
     * Uma tela de conteúdo foi aberta: busca as posições dos interstitials automáticos dela.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadContentEvent(LoadContentEvent event) {
        AdHelper.getInstance().loadAutomaticInterstitials();
    }

    /**
     * Gancho para as telas que tratam eventos gerais.
     */
    public void onCoreEvent(CoreEvent event) {
    }

    // ------------------------------------------------------------------ ações

    /**
     * Abre a tela de compartilhamento com o conteúdo selecionado, depois de obtida a
     * permissão de armazenamento (código 2).
     */
    protected void shareContent() {
        requestedPermission = "android.permission.WRITE_EXTERNAL_STORAGE";
        if (!PermissionHelper.getInstance().hasPermission(this, requestedPermission)) {
            PermissionHelper.getInstance().requestPermission(requestedPermission,
                    getString(R.string.justificativa_permissao_armazenamento), REQUEST_PERMISSION_SHARE);
            return;
        }
        ContentHelper.getInstance().share(currentFragment != null ? currentFragment.getScreenName() : null,
                getCurrentPosition(), getSelectedContentId(), contentItems);
    }

    /**
     * Salva na galeria a imagem do conteúdo em exibição (código 5 para a permissão).
     */
    protected void downloadContent() {
        requestedPermission = "android.permission.WRITE_EXTERNAL_STORAGE";
        if (!PermissionHelper.getInstance().hasPermission(this, requestedPermission)) {
            PermissionHelper.getInstance().requestPermission(requestedPermission,
                    getString(R.string.justificativa_permissao_armazenamento), REQUEST_PERMISSION_DOWNLOAD);
            return;
        }
        View view = getContentView();
        if (view != null) {
            ContentHelper.getInstance().downloadImage(this, view, getSelectedContentId());
        }
    }

    /**
     * Define a imagem do conteúdo em exibição como plano de fundo (código 4 para a permissão).
     */
    protected void setAsWallpaper() {
        requestedPermission = "android.permission.WRITE_EXTERNAL_STORAGE";
        if (!PermissionHelper.getInstance().hasPermission(this, requestedPermission)) {
            PermissionHelper.getInstance().requestPermission(requestedPermission,
                    getString(R.string.justificativa_permissao_armazenamento), REQUEST_PERMISSION_WALLPAPER);
            return;
        }
        View view = getContentView();
        if (view != null) {
            ContentHelper.getInstance().setWallpaper(this, view, getSelectedContentId());
        }
    }

    /**
     * @return a view do conteúdo em exibição: a do fragmento corrente
     */
    private View getContentView() {
        return currentFragment != null ? currentFragment.getView() : null;
    }

    /**
     * Com a permissão concedida, repete a ação que a pediu.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (requestCode == REQUEST_PERMISSION_SHARE) {
            shareContent();
        } else if (requestCode == REQUEST_PERMISSION_DOWNLOAD) {
            downloadContent();
        } else if (requestCode == REQUEST_PERMISSION_WALLPAPER) {
            setAsWallpaper();
        }
    }

    // ------------------------------------------------------------------ estado

    public void setCurrentFragment(BaseFragment baseFragment) {
        this.currentFragment = baseFragment;
    }

    /**
     * @return a posição do conteúdo em exibição no fragmento corrente ("ultimaPosicaoConteudo")
     */
    public int getCurrentPosition() {
        return currentFragment != null ? currentFragment.getCurrentPosition() : 0;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setContentItems(List<ContentItem> contentItems) {
        this.contentItems = contentItems;
    }

    public long getSelectedContentId() {
        return contentId;
    }

    /**
     * Id do usuário. (getUserId() e getUser() de Context são outros métodos da plataforma.)
     */
    public String getCurrentUserId() {
        return UiHelper.getInstance().getUserId();
    }

    public String getCurrentDate() {
        return UiHelper.getInstance().getCurrentDate();
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public void setCompartment(int compartment) {
        this.compartment = compartment;
    }

    public ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    public void setFavoriteMenuItem(MenuItem favoriteMenuItem) {
        this.favoriteMenuItem = favoriteMenuItem;
    }

    public void setShareMenuItem(MenuItem shareMenuItem) {
        this.shareMenuItem = shareMenuItem;
    }

    public void setDownloadMenuItem(MenuItem downloadMenuItem) {
        this.downloadMenuItem = downloadMenuItem;
    }

    public void setSettingsMenuItem(MenuItem settingsMenuItem) {
        this.settingsMenuItem = settingsMenuItem;
    }

    public MenuItem getFavoriteMenuItem() {
        return favoriteMenuItem;
    }

    public MenuItem getShareMenuItem() {
        return shareMenuItem;
    }

    public MenuItem getDownloadMenuItem() {
        return downloadMenuItem;
    }

    /**
     * Estado que a tela recebeu de quem a abriu e repassa nos eventos que publica.
     */
    public static class AppState {

        private final String eventPayload;

        public AppState(String eventPayload) {
            this.eventPayload = eventPayload;
        }

        public String getEventPayload() {
            return eventPayload;
        }
    }
}
