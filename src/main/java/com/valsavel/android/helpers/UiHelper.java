package com.valsavel.android.helpers;

import butterknife.Unbinder;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import actionbar.ActionBarTitleEvent;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.App;
import com.valsavel.android.core.BaseActivity;
import com.valsavel.android.core.BaseFragment;
import com.valsavel.android.fragments.ProblemaPublicidadeFragment;
import com.valsavel.android.model.ContentItem;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Ações de interface comuns às telas: mensagens, carregamento, menu e título da activity em
 * exibição, troca de fragmentos, cache das requisições e dados do usuário.
 */
public class UiHelper {

    private static UiHelper instance;

    /**
     * Activity em exibição; as telas chamam o helper sem passar a activity.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    /**
     * Aplicação em que o acompanhamento das activities foi registrado.
     */
    private Application registeredApp;

    private UiHelper() {
    }

    public static synchronized UiHelper getInstance() {
        if (instance == null) {
            instance = new UiHelper();
        }
        instance.registerLifecycle();
        return instance;
    }

    /**
     * Passa a acompanhar as activities do app para saber qual está em exibição.
     */
    private void registerLifecycle() {
        if (App.getInstance() == null || registeredApp == App.getInstance()) {
            return;
        }
        registeredApp = App.getInstance();
        registeredApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                setActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                setActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activityRef.get() == activity) {
                    activityRef = new WeakReference<>(null);
                }
            }
        });
    }

    /**
     * Prepara o helper no início do app.
     */
    public void initialize() {
        registerLifecycle();
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    // ------------------------------------------------------------------ conexão

    public boolean isConnected(Context context) {
        if (context == null) {
            context = App.getInstance().getApplicationContext();
        }
        return isConnected((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public boolean isConnected(ConnectivityManager connectivityManager) {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ------------------------------------------------------------------ cache

    /**
     * Limita a validade da resposta guardada para a url a tantos minutos depois da data em que
     * foi recebida; uma resposta mais antiga deixa de ser usada.
     */
    public void setCacheDuration(String url, int minutes) {
        Cache cache = App.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(url);
        if (entry == null) {
            return;
        }
        long received = entry.serverDate > 0 ? entry.serverDate : System.currentTimeMillis();
        long limit = received + minutes * 60L * 1000L;
        if (entry.ttl == 0 || entry.ttl > limit) {
            entry.ttl = limit;
            entry.softTtl = Math.min(entry.softTtl == 0 ? limit : entry.softTtl, limit);
            cache.put(url, entry);
        }
    }

    /**
     * @return a resposta guardada ainda válida para a url, ou null
     */
    public Cache.Entry getCacheEntry(String url) {
        Cache cache = App.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(url);
        if (entry != null && entry.isExpired()) {
            cache.remove(url);
            return null;
        }
        return entry;
    }

    // ------------------------------------------------------------------ mensagens e carregamento

    public void showMessage(String message, View anchor) {
        if (anchor != null) {
            Snackbar.make(anchor, message, Snackbar.LENGTH_LONG).show();
        } else {
            Toast.makeText(App.getInstance().getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Mensagem com a ação de repetir a requisição que falhou.
     */
    public void showRetryMessage(String message, View anchor, final Request<?> request) {
        if (anchor == null || request == null) {
            showMessage(message, anchor);
            return;
        }
        Snackbar.make(anchor, message, Snackbar.LENGTH_LONG)
                .setAction(R.string.tentar_novamente, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        App.getInstance().addToRequestQueue(request);
                    }
                }).show();
    }

    public void setLoading(boolean visible, ProgressWheel progressWheel) {
        if (progressWheel == null) {
            return;
        }
        if (visible) {
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.spin();
        } else {
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);
        }
    }

    public void showProgress(boolean visible, ProgressWheel progressWheel) {
        setLoading(visible, progressWheel);
    }

    public void setLoadingVisible(boolean visible, ProgressWheel progressWheel) {
        setLoading(visible, progressWheel);
    }

    /**
     * Abre a tela de problema com a publicidade no lugar da tela atual; o botão de tentar
     * novamente volta para ela na posição informada.
     */
    public void showAdUnavailableNotice(View anchor, int position, boolean appDoDia) {
        Activity activity = getActivity();
        if (!(activity instanceof FragmentActivity)) {
            showMessage(App.getInstance().getString(R.string.erro_na_conexao_com_o_servidor), anchor);
            return;
        }
        Fragment current = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);

        Bundle args = new Bundle();
        if (current != null) {
            args.putString("fragment", current.getClass().getName());
        }
        args.putInt("ultimaPosicaoConteudo", position);
        args.putBoolean("appDoDia", appDoDia);

        ProblemaPublicidadeFragment fragment = new ProblemaPublicidadeFragment();
        fragment.setArguments(args);
        replaceFragment(R.id.container, "ProblemaPublicidadeFragment", fragment);
    }

    // ------------------------------------------------------------------ fragmentos e activity

    /**
     * Troca o fragmento do container da activity em exibição, empilhando-o com a tag.
     */
    public void replaceFragment(int containerId, String tag, Fragment fragment) {
        Activity activity = getActivity();
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        try {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .beginTransaction()
                    .replace(containerId, fragment, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * @return true quando o fragmento selecionado na activity é o fragmento informado
     */
    public boolean isFragmentSelected(BaseFragment selectedFragment, BaseFragment fragment) {
        return selectedFragment != null && selectedFragment == fragment;
    }

    public boolean isFragmentActive(BaseFragment selectedFragment, BaseFragment fragment) {
        return isFragmentSelected(selectedFragment, fragment);
    }

    /**
     * Entrega à activity os itens do conteúdo em exibição (um por texto do card), usados
     * pelas ações do menu (favoritar, compartilhar, baixar).
     */
    public void preloadContent(Context context, List<ContentItem> items, Object... extras) {
        Activity activity = context instanceof Activity ? (Activity) context : getActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.setContentItems(items);
            baseActivity.setContentId(items != null && items.size() > 0 ? items.get(0).getId() : 0);
            baseActivity.invalidateOptionsMenu();
        }
    }

    public void showContentInfo(Context context, List<ContentItem> items, Object... extras) {
        preloadContent(context, items, extras);
    }

    /**
     * Mostra ou esconde as ações de favoritar, compartilhar e baixar da activity em exibição.
     */
    public void setMenuState(boolean favorite, boolean share, boolean download) {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            setMenuItem(baseActivity.getFavoriteMenuItem(), favorite);
            setMenuItem(baseActivity.getShareMenuItem(), share);
            setMenuItem(baseActivity.getDownloadMenuItem(), download);
        }
    }

    private void setMenuItem(MenuItem item, boolean enabled) {
        if (item != null) {
            item.setVisible(enabled);
            item.setEnabled(enabled);
        }
    }

    public void setMenuItemsVisible(boolean favorite, boolean share, boolean download) {
        setMenuState(favorite, share, download);
    }

    public void setToolbarOptions(boolean favorite, boolean share, boolean download) {
        setMenuState(favorite, share, download);
    }

    public void setMenuActionsEnabled(boolean favorite, boolean share, boolean download) {
        setMenuState(favorite, share, download);
    }

    public void configurarTela(boolean favorite, boolean share, boolean download) {
        setMenuState(favorite, share, download);
    }

    public void setToolbarState(boolean favorite, boolean share, boolean download) {
        setMenuState(favorite, share, download);
    }

    public void setToolbarTitle(String title) {
        EventBus.getDefault().post(new ActionBarTitleEvent(title));
    }

    public void setTitle(String title) {
        setToolbarTitle(title);
    }

    // ------------------------------------------------------------------ dados

    /**
     * @return o identificador do usuário: o id do aparelho registrado no servidor
     */
    public String getUserId() {
        try {
            return SystemHelper.getInstance().getHashedAndroidId(App.getInstance().getApplicationContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }

    /**
     * @return a data de hoje (dd/MM/yyyy), comparada com as datas guardadas
     */
    public String getCurrentDate() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
    }

    /**
     * @return a pasta em que o app grava as imagens do conteúdo
     */
    public String getBasePath() {
        Context context = App.getInstance().getApplicationContext();
        java.io.File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    // ------------------------------------------------------------------ links e compartilhamento

    /**
     * Abre o endereço no app que o trata; sem app para ele, lança ActivityNotFoundException.
     */
    public void openUrl(Uri uri) {
        Activity activity = getActivity();
        Context context = activity != null ? activity : App.getInstance().getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Abre a escolha do app para compartilhar o texto.
     */
    public void shareText(String text, Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    // ------------------------------------------------------------------ tela principal e consentimento

    /**
     * Prepara o helper antes de uma requisição da tela.
     */
    public void prepareForRequest() {
        initialize();
    }

    public void showLoading(boolean visible, ProgressWheel progressWheel) {
        setLoading(visible, progressWheel);
    }

    /**
     * Grava de uma vez as alterações feitas no editor das preferências.
     */
    public void saveChanges(android.content.SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.commit();
        }
    }

    public void commitEditor(android.content.SharedPreferences.Editor editor) {
        saveChanges(editor);
    }

    /**
     * @return a cor atual da barra de status da activity
     */
    public int getStatusBarColor(Activity activity) {
        return activity.getWindow().getStatusBarColor();
    }

    /**
     * Pinta com a cor informada os ícones (compound drawables) do texto.
     */
    public void tintDrawables(android.widget.TextView textView, int color) {
        for (android.graphics.drawable.Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                androidx.core.graphics.drawable.DrawableCompat.setTint(drawable.mutate(), color);
            }
        }
    }

    /**
     * @return a view e todas as views contidas nela, em profundidade
     */
    public List<View> getChildViews(View view) {
        List<View> views = new java.util.ArrayList<>();
        if (view == null) {
            return views;
        }
        views.add(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                views.addAll(getChildViews(group.getChildAt(i)));
            }
        }
        return views;
    }

    /**
     * Balança a view para chamar a atenção do usuário.
     */
    public void animateView(View view) {
        if (view != null) {
            android.animation.ObjectAnimator.ofFloat(view, "rotation", 0f, -20f, 20f, -10f, 10f, 0f).setDuration(800).start();
        }
    }

    /**
     * Grava a data (texto do dia) da última animação do ícone do menu lateral.
     */
    public void saveMenuAnimationDate(String date, Context context) {
        context.getApplicationContext().getSharedPreferences(PreferenceHelper.getInstance().getPreferencesName(), Context.MODE_PRIVATE)
                .edit().putString("dataAnimacaoMenu", date).apply();
    }

    // ------------------------------------------------------------------ loja

    public boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /**
     * Desfaz as ligações das views da tela (ButterKnife); uma segunda chamada não faz nada.
     */
    public void unbind(Unbinder unbinder) {
        if (unbinder != null) {
            try {
                unbinder.unbind();
            } catch (IllegalStateException alreadyUnbound) {
                // as ligações já foram desfeitas
            }
        }
    }

    // ------------------------------------------------------------------ formulários e configurações

    public void configureToolbar(boolean favorite, boolean share, boolean download) {
        setMenuState(favorite, share, download);
    }

    public void definirTitulo(String title) {
        setToolbarTitle(title);
    }

    public void prepareLoading() {
        prepareForRequest();
    }

    public void commitPreferences(android.content.SharedPreferences.Editor editor) {
        saveChanges(editor);
    }

    /**
     * Esconde o teclado aberto na activity em exibição.
     */
    public void hideKeyboard() {
        Activity activity = getActivity();
        if (activity != null && activity.getCurrentFocus() != null) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * @return o versionCode instalado, como texto ("0" se não puder ser lido)
     */
    public String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return "0";
        }
    }

    /**
     * @return o versionName instalado ("1.0" se não puder ser lido)
     */
    public String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return "1.0";
        }
    }

    /**
     * Compara dois versionName parte a parte ("1.10" é mais nova que "1.9", "1.0.1" que "1.0");
     * os dígitos iniciais de cada parte contam, o resto é ignorado.
     *
     * @return true se a versão liberada for mais nova que a instalada
     */
    public boolean isNewerVersion(String liberada, String instalada) {
        String[] a = liberada.split("\\."), b = instalada.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int comparacao = versionPart(i < a.length ? a[i] : "").compareTo(versionPart(i < b.length ? b[i] : ""));
            if (comparacao != 0) {
                return comparacao > 0;
            }
        }
        return false;
    }

    private java.math.BigInteger versionPart(String parte) {
        return new java.math.BigInteger("0" + parte.trim().replaceAll("\\D.*", ""));
    }

    /**
     * @return nome do app, versão e código da versão instalada, para exibição
     */
    public CharSequence getVersionInfo(Activity activity) {
        return activity.getString(R.string.app_name) + " " + getVersionName(activity) + " (" + getVersionCode(activity) + ")";
    }
}
