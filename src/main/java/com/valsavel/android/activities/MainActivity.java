package com.valsavel.android.activities;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import actionbar.ActionBarTitleEvent;

import callbacks.ResultCallback;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.navigation.NavigationView;
import com.gordonwong.materialsheetfab.MaterialSheetFab;
import com.valsavel.android.animobile.R;
import com.valsavel.android.configuration.Fab;
import com.valsavel.android.core.BaseActivity;
import com.valsavel.android.core.BaseFragment;
import com.valsavel.android.dto.user.ExitPopupPreference;
import com.valsavel.android.fragments.AvalieAplicativoFragment;
import com.valsavel.android.fragments.CompartilharAplicativoFragment;
import com.valsavel.android.fragments.ContatoFragment;
import com.valsavel.android.fragments.ConteudoExclusivoFragment;
import com.valsavel.android.fragments.FavoritosFragment;
import com.valsavel.android.fragments.MainFragment;
import com.valsavel.android.fragments.MaisAppsFragment;
import com.valsavel.android.fragments.NotificationFragment;
import com.valsavel.android.fragments.ConteudoPopularFragment;
import com.valsavel.android.fragments.InformeProblemaFragment;
import com.valsavel.android.fragments.ConfiguracoesFragment;
import com.valsavel.android.fragments.HistoricoCompartilhamentoFragment;
import com.valsavel.android.fragments.RedesSociaisFragment;
import com.valsavel.android.fragments.ConteudoSurpresaFragment;
import com.valsavel.android.fragments.WebViewFragment;
import com.valsavel.android.notification.RegistrationIntentService;

import controllers.FabSheetController;

import com.valsavel.android.helpers.repository.PontosRepository;
import com.valsavel.android.helpers.repository.FavoritosRepository;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import drawermenu.AnimateMenuIconEvent;
import com.valsavel.android.events.navigation.menu.NavigateEvent;
import com.valsavel.android.events.navigation.menu.PromoDismissEvent;
import drawermenu.ShowDrawerMenuEvent;

import com.valsavel.android.enums.ExitPopupType;
import com.valsavel.android.enums.FabAction;
import com.valsavel.android.enums.Screen;

import org.greenrobot.eventbus.EventBus;

import exitalert.ExitAlertVisibilityEvent;

import fabevents.FabAnimationEvent;
import fabevents.FabVisibilityEvent;

import com.valsavel.android.events.menu.icon.MenuIconEvent;

import com.valsavel.android.events.screen.RefreshMenuEvent;
import com.valsavel.android.events.screen.FragmentSelectedEvent;

import com.valsavel.android.helpers.AccessCounter;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.AppInitializer;
import com.valsavel.android.helpers.ContentHelper;
import com.valsavel.android.helpers.SystemHelper;
import com.valsavel.android.helpers.ErrorLogger;
import com.valsavel.android.helpers.ExclusiveContentHelper;
import com.valsavel.android.helpers.FontHelper;
import com.valsavel.android.helpers.NotificationHelper;
import com.valsavel.android.helpers.PermissionHelper;
import com.valsavel.android.helpers.ReportHelper;
import com.valsavel.android.helpers.StartupHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.UsageStatsHelper;
import com.valsavel.android.helpers.UserPreferenceHelper;
import com.valsavel.android.helpers.ViewConfigHelper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.ref.WeakReference;
import java.util.List;

import lastcard.LastCardSelectedEvent;

import lastcontent.LastContentCheckEvent;
import lastcontent.LastContentEvent;

import menubadge.BadgeMenuEvent;
import menubadge.StoreMenuEvent;

import com.valsavel.android.model.ContentItem;

import navigation.ExitAppEvent;
import com.valsavel.android.events.navigation.OpenActivityEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import preferences.RefreshPreferencesEvent;
import preferences.SyncRemoteExitPopupPreferenceEvent;
import preferences.UpdateExitPopupPreferenceEvent;

import com.valsavel.android.events.app.rating.RateAppEvent;

import remoteconfig.FirebaseConfigEvent;

import com.gordonwong.materialsheetfab.MaterialSheetFabEventListener;

import subscriptions.Subscription;

import sync.UserSync;

import com.valsavel.android.events.main.content.ToolbarEvent;

import androidx.appcompat.app.ActionBarDrawerToggle;

import viewedcontent.VideoMenuEvent;
import viewedcontent.ViewedContentCountEvent;
import viewedcontent.ViewedContentTotalEvent;

/**
 * Esta é a atividade principal do aplicativo.
 * <p/>
 * Esta é a atividade central responsável por gerenciar a execução
 * dos fragmentos para todas as funcionalidades habilitadas. Esta
 * atividade por padrão inicializa com o fragmento {@link com.valsavel.android.fragments.MainFragment}
 * <p/>
 * Na criação da atividade é iniciado o registro das notificações push
 * quando estas estiverem disponíveis.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, Animator.AnimatorListener {

    /**
     * Inscrição da sincronização iniciada na criação da atividade.
     */
    private Subscription userSyncSubscription;

    /**
     * Toolbar principal do menu
     */
    private Toolbar toolbar;

    /**
     * Animacao para adicao de itens nos favoritos
     */
    private LottieAnimationView favoriteAnimation;

    /**
     * Animacao para remocao dos itesn dos favoritos
     */
    private LottieAnimationView removeFavoritesAnimation;

    /**
     * Drawerlayout para navigation drawer
     */
    private DrawerLayout drawerLayout;

    /**
     * View do navigation drawer
     */
    private NavigationView navigationView;

    /**
     * Fab button
     */
    private Fab fab;

    /**
     * sheet do fab
     */

    private MaterialSheetFab materialSheet;

    /**
     * Fab Controller
     */
    private FabSheetController fabSheetController;

    /**
     * Fragment mannager
     */
    private FragmentManager fragmentManager;

    /**
     * Horário do último clique no botão de envio da denúncia
     */
    private long lastClickTime = 0;

    /**
     * Intent de compartilhamento de texto
     */
    private final Intent shareIntent = new Intent(Intent.ACTION_SEND);

    /**
     * Preferência de visibilidade do alerta de saida do app
     */
    private boolean exitPopupEnabled = true;

    /**
     * Preferências do alerta de saida do app
     */
    private ExitPopupPreference exitPopupPreference;

    /**
     * Indica se o último card foi selecionado
     */
    private boolean lastCardSelected = false;

    /**
     * Quantidade de conteúdos visualizados
     */
    private int viewedContentCount = 1;

    /**
     * Animação permitida
     */
    private boolean fabAnimationAllowed = true;

    /**
     * Animação pendete
     */
    private boolean fabAnimationPending = false;

    /**
     * Ação pendente do fab
     */
    private int pendingFabAction = 0;

    /**
     * Este método recebe um código do fragment selecionante a acão de fab
     *
     * @param eventObject
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerificacaoFragmentoSelecionado(RefreshMenuEvent eventObject) {
        if (eventObject != null) {
            // This answers a RefreshMenuEvent by posting the current fragment, which may be
            // null.
            EventBus.getDefault().post(new FragmentSelectedEvent(currentFragment));
        }
    }

    /**
     * Este método recebe recebe um código do ultimo card selecionado
     *
     * @param eventObject
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetornoUltimoCardSelecionadoEvent(LastCardSelectedEvent eventObject) {
        if (eventObject != null) {
            lastCardSelected = eventObject.isSelected();
        }
    }

    /**
     * Este método envia um código do fragment selecionante a acão de fab
     * <p/>
     * eventObject
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerificacaoRetornoUltimoConteudoSelecionado(LastContentCheckEvent eventObject) {
        if (eventObject != null) {
            // This answers with the last value from LastCardSelectedEvent. It is false until one
            // arrives.
            EventBus.getDefault().post(new LastContentEvent(lastCardSelected));
        }
    }

    /**
     * Criação da atividade: configura as animações, o fab, a toolbar,
     * o navigation drawer e abre o fragmento inicial.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AnalyticsHelper.getInstance().init(this);
        AppInitializer.getInstance().initialize(this);
        setScreen(Screen.MAIN.getValue());

        // Animações de adição e remoção dos favoritos
        favoriteAnimation = (LottieAnimationView) findViewById(R.id.global_animacao_favoritar);
        removeFavoritesAnimation = (LottieAnimationView) findViewById(R.id.global_animacao_remover_favoritos);
        // Lottie loads image assets from the "images" folder. The play methods set it again before
        // each run.
        removeFavoritesAnimation.setImageAssetsFolder("images");
        favoriteAnimation.setImageAssetsFolder("images");

        // Configurando o fab
        fabSheetController = createFabSheet(fab, materialSheet);
        if (fabSheetController != null) {
            fab = fabSheetController.getFab();
            materialSheet = fabSheetController.getMaterialSheetFab();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_action_bar, 0, R.string.ga_valor_parametro_acao_hamburguer_button);
                AnalyticsHelper.getInstance().logEvent(MainActivity.this, R.string.ga_evento_navigation_drawer);
                MainActivity.this.hideKeyboard();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }
        };
        // The toggle that follows the drawer is the one synced here.
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.titulo_tela_principal);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        getCurrentDate().equals(ContentHelper.getInstance().getLastAccessDate(this));
        new MaterialDialog.Builder(this);

        shareIntent.setType("text/plain");
        fragmentManager = getSupportFragmentManager();
        StartupHelper.getInstance().start(this);

        // Abrindo o fragmento inicial
        if (currentFragment == null || !currentFragment.getClass().getSimpleName().equals("MainFragment")) {
            UiHelper.getInstance().replaceFragment(R.id.container, "MainFragment", new MainFragment());
        }

        // Sync runs only for a user not yet marked as synced. On a true result the subscription is
        // cancelled and the user is marked, so later launches skip it. A false result marks
        // nothing, so the sync runs again on the next create.
        try {
            if (!UserPreferenceHelper.getInstance().isUserSynced(this, getCurrentUserId())) {
                userSyncSubscription = UserSync.start(this, getCurrentUserId()).subscribe(new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean synced) {
                        if (synced) {
                            if (userSyncSubscription != null) {
                                userSyncSubscription.cancel();
                            }
                            UserPreferenceHelper.getInstance().markUserSynced(MainActivity.this.getCurrentUserId(), MainActivity.this.getApplicationContext());
                        }
                    }
                });
            }
            // This sits in the same try as the sync. An exception while starting the sync skips
            // notification registration for this create; it is logged and not rethrown.
            startNotificationRegistration();
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Hides any favorite animation left visible by a run that was interrupted while the
        // activity was in the background. This happens before super.onResume.
        hideAnimationViews();
        super.onResume();
        EventBus.getDefault().post(new RefreshPreferencesEvent());
    }

    @Override
    protected void onStop() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnimationStart(Animator animation) {
        // Only the favorite animation sets fabAnimationPending. A Shake on the fab therefore never
        // shows or hides the favorite animation view.
        if (fabAnimationPending) {
            showAnimationViews(View.VISIBLE);
        }
        // This listener is shared by the favorite Pulse animation and the fab Shake animation.
        // While either runs, fabAnimationAllowed stays false, so a new Shake request is ignored
        // instead of overlapping.
        fabAnimationAllowed = false;
    }

    /**
     * Lógica para tratamento do evento de cancelamento da animação
     *
     * @param animation
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        if (fabAnimationPending) {
            hideAnimationViews();
            fabAnimationPending = false;
        }
        fabAnimationAllowed = true;
    }

    /**
     * Lógica para tratamete do evento de final de animação
     *
     * @param animation
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (fabAnimationPending) {
            hideAnimationViews();
            fabAnimationPending = false;
        }
        fabAnimationAllowed = true;
    }


    /**
     * Lógica para tratamento do evento de repetição de animação.
     *
     * @param animation
     */
    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * Este método faz o tratamento do gatilho disparado pelo botão
     * voltar do aparelho. Se o fragmento aberto for o fragmento
     * inicial do fluxo e o alerta de saída estiver habilitado, esta
     * lógica valida o disparo do alerta de saída do app.
     * <p/>
     * Caso contrário o fluxo segue através da funcionalidade
     * nativa onBackPressed padrão do sistema.
     */
    @Override
    public void onBackPressed() {

        /****************************************************************
         * Caso o drawer menu estiver exibido e a
         * opção de voltar for selecionada, este será
         * ocultado, retornando deste modo para o fragmento
         * que estiver em exibição.
         ***************************************************************/

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Back press order matters. An open drawer is closed first, then an open fab sheet is
        // handled. Only after that does the fragment or default back handling run, or the exit
        // popup flow.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(navigationView, true);
        } else if (materialSheet != null && materialSheet.isSheetVisible()) {
            materialSheet.hideSheet();
        } else if (!exitPopupEnabled || (this.currentFragment != null && fragmentManager.getBackStackEntryCount() > 1)) {
            // The current fragment gets first chance to consume the back press. The default
            // activity behaviour runs only when there is no current fragment or handleBackPressed
            // returns false.
            if (this.currentFragment == null || !this.currentFragment.handleBackPressed()) {
                super.onBackPressed(); // Chama a lógica nativa do andorid.
            }
        } else {
            try {

                // Contador de acesso ao aplicativo
                AccessCounter.getInstance().increment(getApplicationContext());

                // Obtendo preferências de saida do aplicativo
                exitPopupPreference = UserPreferenceHelper.getInstance().getPreferences(this).getExitPopup();

                ExclusiveContentHelper.getInstance().getLastShownDate(this).equals(getCurrentDate());

                // Exibição do alerta de saida do app com opções para que o usuário possa avaliar o app
                if (exitPopupPreference == null || exitPopupPreference.getUserRatingExitPopUp().isShown()) {


                    // Verificação da preferência para validar se a caixa surpresa
                    // foi visualizada neste dia.
                    if (ContentHelper.getInstance().getSurpriseContentDate(getApplicationContext()).equals(getCurrentDate())) {

                        if (exitPopupPreference != null) {

                            // Verificando se os convites do facebook e do instagram já foram exibidos
                            if (!exitPopupPreference.isShownFacebook() || !exitPopupPreference.isShownInstagram()) {

                                // Status de exibição do alerta para o facebook
                                boolean facebookShown = exitPopupPreference.isShownFacebook();

                                // Exibindo o alerta de exibição do app para seguir o instagram
                                if (!exitPopupPreference.isShownInstagram()) {

                                    showExitPopup(ExitPopupType.INSTAGRAM.getCode());
                                } else if (!facebookShown) {

                                    // Exibição do alerta para seguir o facebook
                                    showExitPopup(ExitPopupType.FACEBOOK.getCode());
                                }

                            } else {

                                // Saindo do aplicativo
                                exitApp();
                            }
                        } else {

                            // Saindo do aplicativo
                            exitApp();
                        }
                    } else {

                        // Exibição do alerta da caixa surpresa para ir no conteúdo
                        showExitPopup(ExitPopupType.CONTEUDO_SUPRESA.getCode());
                    }
                } else {

                    // Exibição da avaliação do app
                    showExitPopup(ExitPopupType.AVALIAR_APP.getCode());
                }

            } catch (Exception e) {

                // Logs da aplicação
                ErrorLogger.getInstance().logException(e);
            }
        }
    }

    /**
     * Este método inicia o serviço {@link RegistrationIntentService}
     * para executar a rotina de registro das notificações push.
     */
    private void startNotificationRegistration() {

        // Verificando se as notificações podem ser registradas
        if (NotificationHelper.getInstance().isAvailable(this)) {
            // The registration service starts only when NotificationHelper reports notifications
            // as available.
            Intent notificationIntent = new Intent(this, RegistrationIntentService.class);
            startService(notificationIntent);
        }
    }

    /**
     * Rotina para criação do fab
     *
     * @param controller
     */
    public void setupFab(final FabSheetController controller) {

        // The status bar colour is saved when the sheet shows and restored when it hides.
        // onShowSheet must store the current colour before overriding it with colorPrimaryDark.
        controller.getMaterialSheetFab().setEventListener(new MaterialSheetFabEventListener() {
            @Override
            public void onHideSheet() {
                MainActivity.this.setStatusBarColor(controller.getStatusBarColor());
            }

            @Override
            public void onSheetHidden() {
                super.onSheetHidden();

                // Compartilhar conteúdo
                if (pendingFabAction == FabAction.COMPARTILHAR.getCode()) {

                    // Sharing needs WRITE_EXTERNAL_STORAGE. If it is not granted, the permission
                    // is requested with request code 2 and nothing is shared in this pass. Any
                    // handler of the permission result has to use that same code.
                    requestedPermission = "android.permission.WRITE_EXTERNAL_STORAGE";

                    if (!PermissionHelper.getInstance().hasPermission(MainActivity.this, requestedPermission)) {
                        String justificativa = getString(R.string.justificativa_permissao_armazenamento);
                        PermissionHelper.getInstance().requestPermission(requestedPermission, justificativa, 2);
                    } else {

                        AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_compartilhar_conteudo, 1, R.string.ga_valor_parametro_origem_fab_button);

                        // Compartilhando o conte'udo com as redes sociais e apps
                        ContentHelper.getInstance().share(MainActivity.this.currentFragment != null ? MainActivity.this.currentFragment.getScreenName() : null, MainActivity.this.getCurrentPosition(), MainActivity.this.getSelectedContentId(), MainActivity.this.contentItems);
                    }

                    // Abrir conteúdo exclusivo
                } else if (pendingFabAction == FabAction.CONTEUDO_EXCLUSIVO.getCode()) {
                    AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_tela_mais_conteudo, 1, R.string.ga_valor_parametro_origem_fab_button);
                    // Fab sheet navigation tags fragments with the simple class name, the same
                    // short tags used by the drawer and the exit popup.
                    UiHelper.getInstance().replaceFragment(R.id.container, ConteudoExclusivoFragment.class.getSimpleName(), new ConteudoExclusivoFragment());

                    // Abrir conteúdo surpresa
                } else if (pendingFabAction == FabAction.CONTEUDO_SURPRESA.getCode()) {
                    AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_tela_caixa_surpresa, 1, R.string.ga_valor_parametro_origem_fab_button);
                    UiHelper.getInstance().replaceFragment(R.id.container, ConteudoSurpresaFragment.class.getSimpleName(), new ConteudoSurpresaFragment());

                    // Abrir mais apps
                } else if (pendingFabAction == FabAction.MAIS_APPS.getCode()) {
                    UiHelper.getInstance().replaceFragment(R.id.container, MaisAppsFragment.class.getSimpleName(), new MaisAppsFragment());

                    // Abrir conteúdo popular
                } else if (pendingFabAction == FabAction.MAIS_POPULARES.getCode()) {
                    AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_tela_mais_populares, 1, R.string.ga_valor_parametro_origem_fab_button);
                    UiHelper.getInstance().replaceFragment(R.id.container, ConteudoPopularFragment.class.getSimpleName(), new ConteudoPopularFragment());

                    // Abrir janela de vídeos
                } else if (pendingFabAction == FabAction.VIDEO.getCode()) {
                    AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_tela_video, 1, R.string.ga_valor_parametro_origem_fab_button);
                    Intent videoIntent = new Intent(MainActivity.this, VideoActivity.class);
                    videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    EventBus.getDefault().post(new OpenActivityEvent(videoIntent));
                }

                // The action is reset on every hide, so a later hide with no new click does
                // nothing. This also covers the share branch that only asked for permission: the
                // user has to pick share again once it is granted.
                pendingFabAction = 0;
            }

            @Override
            public void onShowSheet() {

                AnalyticsHelper.getInstance().logEvent(MainActivity.this, R.string.ga_evento_fab_button);

                // This captures the colour in use before the sheet changes it. Swapping this line
                // with the next would store colorPrimaryDark and then restore the wrong colour.
                controller.setStatusBarColor(UiHelper.getInstance().getStatusBarColor(MainActivity.this));

                MainActivity.this.setStatusBarColor(ContextCompat.getColor(MainActivity.this.getApplicationContext(), R.color.colorPrimaryDark));

                // Fab usage is recorded every time the sheet opens, keyed by the current date.
                UsageStatsHelper.getInstance().registerFabUsage(getCurrentDate(), getApplicationContext());
            }

        });

        controller.getExclusiveContentView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_fab_button, 0, R.string.ga_valor_parametro_clique_mais_conteudo);
                // pendingFabAction must be set before the sheet is toggled. onSheetHidden reads it
                // when the sheet finishes hiding and dispatches on it.
                pendingFabAction = FabAction.CONTEUDO_EXCLUSIVO.getCode();
                toggleFabSheet(controller.getMaterialSheetFab(), true);
            }

        });

        controller.getSurpriseContentView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_fab_button, 0, R.string.ga_valor_parametro_clique_conteudo_surpresa);

                pendingFabAction = FabAction.CONTEUDO_SURPRESA.getCode();
                toggleFabSheet(controller.getMaterialSheetFab(), true);
            }

        });

        // The video and store options are optional. Their listeners are attached only when the
        // controller has those views. createFabSheet never sets them.
        if (controller.getVideoView() != null) {
            controller.getVideoView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_fab_button, 0, R.string.ga_valor_parametro_clique_nossos_videos);
                    pendingFabAction = FabAction.VIDEO.getCode();
                    toggleFabSheet(controller.getMaterialSheetFab(), false);
                }

            });
        }

        controller.getShareView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_fab_button, 0, R.string.ga_valor_parametro_clique_compartilhar);
                pendingFabAction = FabAction.COMPARTILHAR.getCode();
                toggleFabSheet(controller.getMaterialSheetFab(), false);
            }
        });

        if (controller.getStoreView() != null) {

            controller.getStoreView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_fab_button, 0, R.string.ga_valor_parametro_clique_nossa_loja);
                    pendingFabAction = FabAction.LOJA.getCode();
                    toggleFabSheet(controller.getMaterialSheetFab(), false);
                }
            });
        }
    }

    /**
     * Alterna a exibicao do fab
     *
     * @param fabSheet
     * @param isShowToggle
     */
    private void toggleFabSheet(MaterialSheetFab fabSheet, boolean isShowToggle) {
        // A null sheet is ignored. The flag picks which of the sheet's two calls is made.
        if (fabSheet != null) {
            if (fabSheet.isSheetVisible()) {
                if (isShowToggle) {
                    fabSheet.hideSheetThenFab();
                } else {
                    fabSheet.hideSheet();
                }
            }
        }
    }

    /**
     * Animacao do botao de favoritos.
     */
    private void playFavoriteAnimation() {

        if (favoriteAnimation != null) {
            favoriteAnimation.bringToFront();
            // The pending flag must be set before playOn, because onAnimationStart checks it to
            // make the view visible. The view is hidden again when the 2000 ms Pulse ends or is
            // cancelled.
            fabAnimationPending = true;
            favoriteAnimation.setImageAssetsFolder("images");
            favoriteAnimation.playAnimation();

            YoYo.with(Techniques.Pulse).duration(2000).withListener(this).playOn(favoriteAnimation);
        }
    }

    /**
     * Animacao de remoção de favoritos.
     */
    private void playRemoveFavoritesAnimation() {

        if (removeFavoritesAnimation != null) {
            removeFavoritesAnimation.setImageAssetsFolder("images");
            removeFavoritesAnimation.bringToFront();
            removeFavoritesAnimation.setVisibility(View.VISIBLE);
            // The removal animation has its own listener, so it does not touch fabAnimationAllowed
            // or fabAnimationPending. Its only job is to hide the view when playback ends.
            removeFavoritesAnimation.removeAllAnimatorListeners();
            removeFavoritesAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (removeFavoritesAnimation != null) {
                        removeFavoritesAnimation.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            removeFavoritesAnimation.playAnimation();
        }
    }

    /**
     * Exibe o alerta de saída do aplicativo de acordo com a origem informada.
     */
    private void showExitPopup(final int origin) {

        // Avaliado o app.
        if (origin == ExitPopupType.AVALIAR_APP.getCode()) {

            // Exibindo a avaliação do app
            AnalyticsHelper.getInstance().logEvent(this, R.string.ga_evento_exit_popup_avaliar_app);
            EventBus.getDefault().post(new RateAppEvent(true));

        } else {

            // Construindo o alerta de saída do app
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = getLayoutInflater();
            View alertDialogView = inflater.inflate(R.layout.dialog_saida_aplicativo, null);


            TextView txtTitulo = (TextView) alertDialogView.findViewById(R.id.txtTitulo);
            final ImageView imgFechar = (ImageView) alertDialogView.findViewById(R.id.imgFechar);
            TextView txtMensagem = (TextView) alertDialogView.findViewById(R.id.txtMensagem);
            ImageView imgIcone = (ImageView) alertDialogView.findViewById(R.id.imgIcone);
            ImageView imgIconeMaisConteudo = (ImageView) alertDialogView.findViewById(R.id.imgIconeMaisConteudo);
            ImageView video_ad_icon = (ImageView) alertDialogView.findViewById(R.id.video_ad_icon);

            // Only the exclusive content origin shows the video ad icon and the extra content
            // image. Every other origin hides the ad icon and leaves the extra image as the layout
            // defines it.
            if (origin == ExitPopupType.CONTEUDO_EXCLUSIVO.getCode()) {
                imgIcone.setVisibility(View.GONE);
                video_ad_icon.setVisibility(View.VISIBLE);
                imgIconeMaisConteudo.setVisibility(View.VISIBLE);
            } else {
                video_ad_icon.setVisibility(View.GONE);
                imgIcone.setVisibility(View.VISIBLE);
            }

            final Button btnPrincipal = (Button) alertDialogView.findViewById(R.id.btnPrincipal);
            final Button btnSecundario = (Button) alertDialogView.findViewById(R.id.btnSecundario);

            Typeface font = FontHelper.getInstance().getTitleTypeface();
            Typeface fontML = FontHelper.getInstance().getTextTypeface();

            txtTitulo.setTypeface(font);
            txtMensagem.setTypeface(fontML);
            btnPrincipal.setTypeface(font);
            btnSecundario.setTypeface(font);


            if (origin == ExitPopupType.CONTEUDO_EXCLUSIVO.getCode()) {
                // Texto de conteudo exclusivo.

                AnalyticsHelper.getInstance().logEvent(this, R.string.ga_evento_exit_popup_mais_conteudo);
                txtTitulo.setText(getString(R.string.titulo_saida_aplicativo_mais_conteudo));
                txtMensagem.setText(getString(R.string.mensagem_saida_app_conteudo_exclusivo));
                btnPrincipal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_live_tv_24px, 0, 0, 0);
                btnPrincipal.setText(R.string.text_botao_saida_aplicativo_mais_conteudo);
                UiHelper.getInstance().tintDrawables(btnPrincipal, Color.WHITE);
                Glide.with(this).load(R.drawable.ic_base_conteudo_exclusivo_exit_pop_up).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(imgIconeMaisConteudo);
            }
            // Facebook invite
            else if (origin == ExitPopupType.FACEBOOK.getCode()) {

                AnalyticsHelper.getInstance().logEvent(this, R.string.ga_evento_exit_popup_facebook);
                txtTitulo.setText(getString(R.string.titulo_saida_aplicativo_mais_conteudo));
                txtMensagem.setText(getString(R.string.texto_convite_facebook));
                btnPrincipal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_layer_1_copy, 0, 0, 0);
                btnPrincipal.setText(getString(R.string.acao_curtir));
                Glide.with(this).load(R.drawable.ic_facebook_exit_pop_up).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(imgIcone);

                // Instagram invite
            } else if (origin == ExitPopupType.INSTAGRAM.getCode()) {
                AnalyticsHelper.getInstance().logEvent(this, R.string.ga_evento_exit_popup_instagram);
                txtTitulo.setText(getString(R.string.titulo_saida_aplicativo_mais_conteudo));
                txtMensagem.setText(getString(R.string.texto_convite_instagram));
                btnPrincipal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_group_12, 0, 0, 0);
                btnPrincipal.setText(getString(R.string.acao_seguir));
                Glide.with(this).load(R.drawable.ic_instagram_exit_pop_up).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(imgIcone);
            }
            // Vídeos
            else if (origin == ExitPopupType.VIDEO.getCode()) {
                AnalyticsHelper.getInstance().logEvent(this, R.string.ga_evento_exit_popup_video);
                txtTitulo.setText(getString(R.string.titulo_saida_aplicativo_videos));
                txtMensagem.setText(getString(R.string.mensagem_saida_app_videos));
                btnPrincipal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_live_tv_24px, 0, 0, 0);
                btnPrincipal.setText(R.string.text_botao_saida_aplicativo_videos);
                UiHelper.getInstance().tintDrawables(btnPrincipal, Color.WHITE);
                Glide.with(this).load(R.drawable.ic_videos_exit_pop_up).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(imgIcone);
            }
            // Caixa surpresa
            else if (origin == ExitPopupType.CONTEUDO_SUPRESA.getCode()) {

                AnalyticsHelper.getInstance().logEvent(this, R.string.ga_evento_exit_popup_caixa_surpresa);
                txtTitulo.setText(getString(R.string.titulo_saida_aplicativo_conteudo_supresa));
                txtMensagem.setText(getString(R.string.mensagem_saida_app_conteudo_surpresa));
                Glide.with(this).load(R.drawable.ic_base_conteudo_surpresa).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(imgIcone);
            }

            // Define a view do alert dialog
            builder.setView(alertDialogView);

            // The dialog is built before the listeners are attached so each listener can capture
            // it as a final reference.
            final AlertDialog dialog = builder.create();

            imgIconeMaisConteudo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exibindo o conteudo exclusivo.
                    showExclusiveContent(dialog);
                }
            });

            // Ação do botão principal
            btnPrincipal.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The dialog is closed before the chosen action runs, so the follow-up screen
                    // is not opened underneath it.
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // A ação depende da origem do alerta
                    if (origin == ExitPopupType.CONTEUDO_EXCLUSIVO.getCode()) {

                        // Null is passed because the dialog was already dismissed just above.
                        showExclusiveContent(null);
                    } else if (origin == ExitPopupType.CONTEUDO_SUPRESA.getCode()) {

                        AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_exit_popup_caixa_surpresa, 0, R.string.ga_valor_parametro_acao_exit_popup_aceitar);
                        AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_tela_caixa_surpresa, 1, R.string.ga_valor_parametro_origem_exit_popup);
                        UiHelper.getInstance().replaceFragment(R.id.container, "ConteudoSurpresaFragment", new ConteudoSurpresaFragment());

                    } else if (origin == ExitPopupType.VIDEO.getCode()) {
                        AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_exit_popup_video, 0, R.string.ga_valor_parametro_acao_exit_popup_aceitar);
                        AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_tela_video, 1, R.string.ga_valor_parametro_origem_exit_popup);
                        Intent videoIntent = new Intent(MainActivity.this, VideoActivity.class);
                        videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        EventBus.getDefault().post(new OpenActivityEvent(videoIntent));
                    } else {

                        /** Facebook alert popup **/
                        if (origin == ExitPopupType.FACEBOOK.getCode()) {

                            try {

                                // Marcando o convite do facebook como exibido
                                if (exitPopupPreference != null) {
                                    // The invite is marked as shown only when the user accepts it.
                                    // Closing the dialog or leaving the app does not mark it, so
                                    // the same invite can come back on the next back press at the
                                    // start screen.
                                    exitPopupPreference.setShownFacebook(true);

                                    // Atualizando os dados remotos
                                    EventBus.getDefault().post(new UpdateExitPopupPreferenceEvent(exitPopupPreference));
                                }

                                // Logs da aplicação
                                AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_exit_popup_facebook, 0, R.string.ga_valor_parametro_acao_exit_popup_aceitar);

                                // If no app handles ACTION_VIEW for the link, the exception is
                                // caught and logged. By then the preference has already been
                                // marked and sent, so the invite still counts as shown.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_facebook))));
                            } catch (Exception e) {
                                //  Logs da aplicação
                                ErrorLogger.getInstance().logException(e);
                            }
                        } else if (origin == ExitPopupType.INSTAGRAM.getCode()) {

                            try {

                                // Marcando o convite do instagram como exibido
                                if (exitPopupPreference != null) {
                                    exitPopupPreference.setShownInstagram(true);

                                    // Atualizando os dados remotos
                                    EventBus.getDefault().post(new UpdateExitPopupPreferenceEvent(exitPopupPreference));
                                }

                                // Logs da aplicação
                                AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_exit_popup_instagram, 0, R.string.ga_valor_parametro_acao_exit_popup_aceitar);
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_instagram))));
                            } catch (Exception e) {

                                //  Logs da aplicação
                                ErrorLogger.getInstance().logException(e);
                            }
                        }
                    }
                }
            });


            btnSecundario.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // Fechando o aplicativo
                    if (origin == ExitPopupType.CONTEUDO_EXCLUSIVO.getCode()) {

                        AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_exit_popup_mais_conteudo, 0, R.string.ga_valor_parametro_acao_exit_popup_sair_app);
                    } else if (origin == ExitPopupType.CONTEUDO_SUPRESA.getCode()) {

                        AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_exit_popup_caixa_surpresa, 0, R.string.ga_valor_parametro_acao_exit_popup_sair_app);
                    } else if (origin == ExitPopupType.FACEBOOK.getCode()) {

                        AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_exit_popup_facebook, 0, R.string.ga_valor_parametro_acao_exit_popup_sair_app);
                    } else if (origin == ExitPopupType.INSTAGRAM.getCode()) {

                        AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_exit_popup_instagram, 0, R.string.ga_valor_parametro_acao_exit_popup_sair_app);
                    } else if (origin == ExitPopupType.VIDEO.getCode()) {

                        AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_exit_popup_video, 0, R.string.ga_valor_parametro_acao_exit_popup_sair_app);
                    } else {

                        AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_exit_popup_app_gratis_do_dia, 0, R.string.ga_valor_parametro_acao_exit_popup_sair_app);
                    }

                    // The secondary button always ends the app after logging. Origins not listed
                    // are logged under the free-app-of-the-day event.
                    exitApp();
                }
            });

            imgFechar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Registrando o fechamento do alerta de acordo com a origem
                    if (origin == ExitPopupType.CONTEUDO_EXCLUSIVO.getCode()) {
                        // Closing the exclusive content popup records today's date, the same as
                        // accepting it does in showExclusiveContent. Closing any other origin only
                        // dismisses the dialog.
                        ExclusiveContentHelper.getInstance().saveLastShownDate(getCurrentDate(), MainActivity.this);
                        AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_exit_popup_mais_conteudo, 0, R.string.ga_valor_parametro_acao_exit_popup_fechar_popup);
                    } else if (origin == ExitPopupType.CONTEUDO_SUPRESA.getCode()) {

                        AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_exit_popup_caixa_surpresa, 0, R.string.ga_valor_parametro_acao_exit_popup_fechar_popup);
                    } else if (origin == ExitPopupType.AVALIAR_APP.getCode()) {

                        AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_exit_popup_avaliar_app, 0, R.string.ga_valor_parametro_acao_exit_popup_fechar_popup);
                    } else if (origin == ExitPopupType.VIDEO.getCode()) {

                        AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_exit_popup_video, 0, R.string.ga_valor_parametro_acao_exit_popup_fechar_popup);
                    } else {
                        AnalyticsHelper.getInstance().logEventWithParameter(MainActivity.this, R.string.ga_evento_exit_popup_app_gratis_do_dia, 0, R.string.ga_valor_parametro_acao_exit_popup_fechar_popup);
                    }

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }
            });

            // Exibe a view do alert dialog
            dialog.show();
        }
    }

    /**
     * Dispara o evento de saída do aplicativo.
     */
    private void exitApp() {
        // Leaving the app always goes through ExitAppEvent, whatever path leads here.
        EventBus.getDefault().post(new ExitAppEvent());
    }

    /**
     * Abre uma página web dentro do aplicativo.
     *
     * @param url
     * @param title
     */
    private void openWebPage(String url, String title) {
        Bundle bundle = new Bundle();
        // WebViewFragment receives the page under the keys "url" and "titulo".
        bundle.putString("url", url);
        bundle.putString("titulo", title);
        Fragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        UiHelper.getInstance().replaceFragment(R.id.container, "WebViewFragment", fragment);
    }

    /**
     * Abre o conteúdo exclusivo a partir do alerta de saída do app.
     *
     * @param dialog alerta a ser fechado, pode ser nulo
     */
    private void showExclusiveContent(AlertDialog dialog) {
        AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_exit_popup_mais_conteudo, 0, R.string.ga_valor_parametro_acao_exit_popup_aceitar);
        AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_tela_mais_conteudo, 1, R.string.ga_valor_parametro_origem_exit_popup);

        Fragment fragment = new ConteudoExclusivoFragment();
        Bundle bundle = new Bundle();
        // The exclusive content screen opened from the exit popup is told not to show its ad
        // automatically.
        bundle.putBoolean("exibirPublicidadeDeFormaAutomatica", false);
        fragment.setArguments(bundle);

        if (dialog != null) {
            dialog.dismiss();
        }

        // The shown date is saved before the fragment swap, so it is recorded even if the
        // replacement fails.
        ExclusiveContentHelper.getInstance().saveLastShownDate(getCurrentDate(), this);
        UiHelper.getInstance().replaceFragment(R.id.container, "ConteudoExclusivoFragment", fragment);
    }

    /**
     * Este método retorna o fragmento do topo da pilha de fragmentos
     *
     * @return fragmento em exibição
     */
    public Fragment getCurrentFragment() {

        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return null;
        } else {

            String tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            return getSupportFragmentManager().findFragmentByTag(tag);
        }
    }


    /**
     * Este método é utilizado para determinar o fragmento
     * que está atualmente em exibição.
     *
     * @return
     */
    private Fragment getVisibleFragment() {

        // Returns the first visible fragment in the manager's list order, or null when none is
        // visible.
        List<Fragment> fragments = fragmentManager.getFragments();

        if (fragments != null) {

            for (Fragment fragment : fragments) {

                if (fragment != null) {

                    if (fragment.isVisible()) {
                        return fragment;
                    }

                }

            }

        }

        return null;
    }

    /**
     * Este método esconde as animações de favoritos.
     */
    public void hideAnimationViews() {

        if (favoriteAnimation != null) {
            favoriteAnimation.setVisibility(View.INVISIBLE);
        }

        if (removeFavoritesAnimation != null) {
            removeFavoritesAnimation.setVisibility(View.INVISIBLE);
        }

    }

    /*
     * Este método esconde o teclado do aparelho
     * caso alguma view esteja com o foco.
     */
    private void hideKeyboard() {

        View view = this.getCurrentFocus();

        if (view != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Este método monta o menu da action bar de acordo
     * com o fragmento em exibição.
     *
     * @see Menu#findItem(int)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // If drawerLayout is null, or its check for GravityCompat.START holds, no menu is inflated
        // and the title falls back to the app name. The favorite, share, download and settings
        // references are then not refreshed.
        if (drawerLayout == null || drawerLayout.isDrawerOpen(GravityCompat.START)) {

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.app_name);
            }

            hideKeyboard();

            return super.onCreateOptionsMenu(menu);
        }

        getMenuInflater().inflate(R.menu.main, menu);

        /** Estes botões se referem ao menu de contexto da action bar. **/
        setFavoriteMenuItem(menu.findItem(R.id.btnAdicionarFavoritos));

        // Gerando referencia ao item compartilhar conteudo
        setShareMenuItem(menu.findItem(R.id.btnCompartilharConteudo));

        // Gerando o item de menu para o botão de download
        setDownloadMenuItem(menu.findItem(R.id.btnDownloadConteudo));

        // Gerando o item de menu para exibicao da tela de configuracoes do aplicativo
        setSettingsMenuItem(menu.findItem(R.id.action_settings));


        Fragment activeFragment = getCurrentFragment();

        // Exibindo item compartilhar conteudo
        if (activeFragment != null) {

            String tag = activeFragment.getTag();

            if (tag != null) {
                // Any tag other than these three disables the menu actions here. Tags come from
                // replaceFragment calls, such as "FavoritosFragment" for FavoritesFragment, not
                // from class names.
                if (!(tag.equals("MainFragment") || tag.equals("FavoritosFragment") || tag.equals("ConteudoPopularFragment"))) {

                    // Ação desabilitada na configuração de menu de contexto da action barr
                    UiHelper.getInstance().setMenuActionsEnabled(false, false, false);

                }


                // Validação da exibição do icone de favoritos
                if (tag.equals("MainFragment")) {
                    // The favorite check runs only for a positive selected id. With id 0 or below,
                    // the star keeps whatever icon it had.
                    if (super.getSelectedContentId() > 0) {

                        // Verificando o status do conteudo
                        new FavoriteStatusTask(this).execute();
                    }
                }

                if (tag.equals("FavoritosFragment")) {

                    // Evento lançado para exibir o botão de favoritos ativo
                    EventBus.getDefault().post(new MenuIconEvent(R.drawable.ic_star_enable));
                }

                if (tag.equals("ConteudoPopularFragment")) {
                    if (super.getSelectedContentId() > 0) {
                        ContentHelper.getInstance().updatePopularContent(getSelectedContentId());
                    }
                }
            }
        }

        // Desabilitando as ações do menu
        UiHelper.getInstance().setMenuActionsEnabled(false, false, false);

        // Fab desaparece.
        EventBus.getDefault().post(new FabVisibilityEvent(false));


        if (contentItems != null) {

            if (contentItems.size() > 0) {

                if (super.getSelectedContentId() > 0) {

                    // Only the first content item decides lock or block state. A locked or blocked
                    // first item keeps actions disabled even if later items are open.
                    if (contentItems.get(0).isLocked() || contentItems.get(0).isBlocked()) {
                        // Desabilitando as ações do menu
                        UiHelper.getInstance().setMenuActionsEnabled(false, false, false);

                        // Fab desaparece.
                        EventBus.getDefault().post(new FabVisibilityEvent(false));
                    } else {

                        UiHelper.getInstance().setMenuActionsEnabled(true, true, true); // Habilitando as ações do menu
                        // The fab is asked to show only when it is not already shown and the
                        // current fragment counts as a content screen.
                        if (!fab.isShown() && isContentFragmentVisible()) {
                            // Exibir o fab.
                            EventBus.getDefault().post(new FabVisibilityEvent(true));
                        }
                    }
                }
            }


        }

        return true;
    }

    /**
     * Verifica se o fragmento corrente é um dos fragmentos de
     * exibição de conteúdo (principal, popular, favoritos ou
     * conteúdo exclusivo).
     *
     * @return
     */
    private boolean isContentFragmentVisible() {

        boolean contentFragmentVisible = false;

        BaseFragment baseFragment = this.currentFragment;

        if (baseFragment != null) {
            // Matching is on a substring of the class's simple name, not on the fragment tag. Any
            // class whose simple name contains one of these literals counts as a content screen.
            if (
                    this.currentFragment.getClass().getSimpleName().contains("MainFragment")
                            || this.currentFragment.getClass().getSimpleName().contains("ConteudoPopularFragment")
                            || this.currentFragment.getClass().getSimpleName().contains("FavoritosFragment")
                            || this.currentFragment.getClass().getSimpleName().contains("ConteudoExclusivoFragment")
                    ) {
                contentFragmentVisible = true;
            }
        }
        return contentFragmentVisible;
    }

    /**
     * Este método faz o tratamento dos cliques para todos os itens de menu existentes
     * na barra superior da action bar.
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Adicionando item ao favoritos
        if (item.getItemId() == R.id.btnAdicionarFavoritos) {

            try {
                // Only positive ids are toggled. The branch always returns true and never reaches
                // super.onOptionsItemSelected, even when nothing was toggled.
                if (super.getSelectedContentId() > 0) {

                    // Atualizando o status do item
                    new FavoriteToggleTask(this, item).execute();
                }
            } catch (Exception e) {
                ErrorLogger.getInstance().logException(e);

                Toast.makeText(getApplicationContext(), getString(R.string.erro_ao_adicionar_nos_favoritos), Toast.LENGTH_SHORT).show();
            }
            return true;

            // Compartilhar o conteúdo
        } else if (item.getItemId() == R.id.btnCompartilharConteudo) {

            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_action_bar, 0, R.string.ga_valor_parametro_acao_compartilhar);

            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_compartilhar_conteudo, 1, R.string.ga_valor_parametro_origem_action_bar);

            // Compartilhando o conte'udo com as redes sociais e apps
            shareContent();

            // Baixar conteúdo
        } else if (item.getItemId() == R.id.btnDownloadConteudo) {

            downloadContent();

        } else if (item.getTitle().equals(getString(R.string.submenu_copiar))) {

            try {

                AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_menu_contexto, 0, R.string.ga_valor_parametro_acao_copiar);

                // Obtendo os itens do conteúdo selecionado
                List<ContentItem> favoritos = ContentHelper.getInstance().getItemsById(super.getSelectedContentId(), this.contentItems);

                // A null or empty content list copies nothing and shows no message.
                if (favoritos != null && favoritos.size() > 0) {

                    // Instanciando a ferramenta de clipes.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = null;

                    // Obtendo o texto do item
                    if (getResources().getInteger(R.integer.idioma) == 1) {

                        String texto1 = favoritos.get(0).getPrimaryLanguageText();

                        if (favoritos.size() > 1) {
                            texto1 += "\n\n" + favoritos.get(1).getPrimaryLanguageText();
                        }

                        clip = ClipData.newPlainText("", texto1);
                    } else if (getResources().getInteger(R.integer.idioma) == 2) {

                        String texto1 = favoritos.get(0).getSecondaryLanguageText();

                        if (favoritos.size() > 1) {
                            texto1 += "\n\n" + favoritos.get(1).getSecondaryLanguageText();
                        }

                        clip = ClipData.newPlainText("", texto1);
                    } else {

                        String texto1 = favoritos.get(0).getDefaultText();

                        if (favoritos.size() > 1) {
                            texto1 += "\n\n" + favoritos.get(1).getDefaultText();
                        }

                        clip = ClipData.newPlainText("", texto1);
                    }

                    // Copiando o item para o clipboard
                    if (clip != null && clipboard != null) {

                        // Configurando o texto obtido na ferramenta de clipes.
                        clipboard.setPrimaryClip(clip);

                        Toast.makeText(this, getString(R.string.mensagem_texto_copiado), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                ErrorLogger.getInstance().logException(e);
                Toast.makeText(getApplicationContext(), getString(R.string.nao_foi_possivel_copiar_o_texto), Toast.LENGTH_LONG).show();
            }


        } else if (item.getTitle().equals(getString(R.string.submenu_pesquisar))) {
            try {
                AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_menu_contexto, 0, R.string.ga_valor_parametro_acao_pesquisar);

                if (drawerLayout != null) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }

                startActivity(new Intent(MainActivity.this, PesquisaActivity.class));
            } catch (Exception e) {
                ErrorLogger.getInstance().logException(e);
            }

        } else if (item.getTitle().equals(getString(R.string.submenu_compartilhar))) {

            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_menu_contexto, 0, R.string.ga_valor_parametro_acao_compartilhar);

            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_compartilhar_conteudo, 1, R.string.ga_valor_parametro_origem_menu_contexto);

            // Compartilhando o conte'udo com as redes sociais e apps
            shareContent();

        } else if (item.getTitle().equals(getString(R.string.titulo_configuracoes))) { // Tranfere para a acao
            try {
                // de chamar as configuracoes do aplicativo caso o botao para cofiguracoes na
                // barra superior seja apresentado.
                AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_menu_contexto, 0, R.string.ga_valor_parametro_acao_configuracoes);

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new ConfiguracoesFragment(), "ConfiguracoesFragment")
                        .addToBackStack("ConfiguracoesFragment")
                        .commit();

            } catch (Exception e) {
                ErrorLogger.getInstance().logException(e);
            }

        } else if (item.getTitle().equals(getString(R.string.submenu_historico_compartilhamento))) {

            try {

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new HistoricoCompartilhamentoFragment(), "SharingHistoryFragment")
                        .addToBackStack("SharingHistoryFragment")
                        .commit();

            } catch (Exception e) {
                ErrorLogger.getInstance().logException(e);
            }

        } else if (item.getTitle().equals(getString(R.string.submenu_avaliar))) {

            try {

                AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_menu_contexto, 0, R.string.ga_valor_parametro_acao_avaliar);

                EventBus.getDefault().post(new RateAppEvent(false));

            } catch (Exception e) {
                ErrorLogger.getInstance().log(getString(R.string.erro_ao_avaliar_o_app));
                ErrorLogger.getInstance().logException(e);
            }

        } else if (item.getTitle().equals(getString(R.string.submenu_definir_plano_de_fundo))) {

            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_menu_contexto, 0, R.string.ga_valor_parametro_acao_definir_plano_fundo);
            setAsWallpaper();

        } else if (item.getTitle().equals(getString(R.string.submenu_baixar))) {

            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_menu_contexto, 0, R.string.ga_valor_parametro_acao_baixar);
            downloadContent();

        } else if (item.getTitle().equals(getString(R.string.submenu_denunciar_conteudo))) {
            try {

                AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_menu_contexto, 0, R.string.ga_valor_parametro_acao_denunciar);

                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this)
                        .title(R.string.texto_titulo_alerta_denuncia_conteudo)
                        .customView(R.layout.fragment_dialog_denuncia_conteudo, true)
                        .positiveText(R.string.enviar)
                        .negativeText(R.string.cancelar_alert);

                final MaterialDialog denunciaDialog;
                denunciaDialog = dialogBuilder.show();

                final View positiveAction = denunciaDialog.getActionButton(DialogAction.POSITIVE);
                final View negativeAction = denunciaDialog.getActionButton(DialogAction.NEGATIVE);

                // Ação de clique no botão positivo do alert
                positiveAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // While AnalyticsHelper reports blocked, the send button does nothing, and
                        // the click is not counted for the 1000 ms debounce either.
                        if (!AnalyticsHelper.getInstance().isBlocked(MainActivity.this)) {

                            // Clicks that come less than 1000 ms after the last accepted click are
                            // dropped. SystemClock.elapsedRealtime() is used because it only moves
                            // forward and ignores changes to the wall clock. lastClickTime is
                            // updated only when a click is accepted. For example, clicks at 5000,
                            // 5600 and 6100 ms: the one at 5600 is dropped, and the one at 6100
                            // goes through because 6100 - 5000 = 1100.
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                // Prevenindo o clique em seguida.
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();

                            EditText edtMensagemDenunciaConteudo = (EditText) denunciaDialog.findViewById(R.id.edtMensagemDenunciaConteudo);

                            String mensagem = "";

                            if (edtMensagemDenunciaConteudo != null) {
                                mensagem = edtMensagemDenunciaConteudo.getText().toString();
                            }

                            // A message of any length above zero is sent, including one made only
                            // of spaces. An empty message keeps the dialog open, focuses the field
                            // and shows a prompt.
                            if (mensagem.length() > 0) {
                                // Lógica que realiza a denúncia do conteúdo
                                ReportHelper.getInstance().reportContent(denunciaDialog, MainActivity.this, getCurrentUserId(), SystemHelper.getInstance().getHashedAndroidId(MainActivity.this), getSelectedContentId(), mensagem);
                            } else {
                                if (edtMensagemDenunciaConteudo != null) {
                                    edtMensagemDenunciaConteudo.requestFocus();
                                }
                                Toast.makeText(getApplicationContext(), getString(R.string.por_favor_preencha_o_campo), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                negativeAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        denunciaDialog.dismiss();
                    }
                });

            } catch (Exception e) {
                ErrorLogger.getInstance().logException(e);
            }
        } else {
            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_action_bar, 0, R.string.ga_valor_parametro_acao_overflow_menu);
        }

        // Every branch except favorites falls through to the superclass handler. This includes the
        // unmatched items that only log the overflow menu event.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Exibe a animação de adição aos favoritos
     *
     * @param typeVisibility
     */

    public void showAnimationViews(int typeVisibility) {

        if (favoriteAnimation != null) {
            favoriteAnimation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        if (materialSheet != null) {
            if (materialSheet.isSheetVisible()) {
                materialSheet.hideSheet();
            }
        }
        super.onPause();
    }

    /**
     * Retorno personalizado da restauração do estado anterior do aplicativo.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Only fragments outside the main, popular and exclusive content set are restored, and
        // only when the fragment manager still holds a fragment under the saved label. Any
        // exception falls back to MainFragment.
        if (savedInstanceState != null) {
            try {

                // Obtendo o ultimo fragmento recuperado
                String fragmentLabel = savedInstanceState.getString("fragment");


                if (fragmentLabel != null) {
                    // Validando o ultimo fragmento da opção indicada
                    if (!(fragmentLabel.contains("MainFragment")
                            || fragmentLabel.contains("ConteudoPopularFragment")
                            || fragmentLabel.contains("ConteudoExclusivoFragment")
                    )) {

                        // Instanciando a lista de fragmentos cadastrados
                        FragmentManager fragmentManager = getSupportFragmentManager();

                        // Validando a existencia do fragmento recuperado
                        if (fragmentManager != null && fragmentManager.findFragmentByTag(fragmentLabel) != null) {

                            // Configurando o tratamento da rotina para abertura do fragmento
                            UiHelper.getInstance().replaceFragment(R.id.container, fragmentLabel, fragmentManager.findFragmentByTag(fragmentLabel));
                        }
                    }
                }

            } catch (Exception e) {

                // Solicitacao do fragmento inicial padrao (Default)
                UiHelper.getInstance().replaceFragment(R.id.container, "MainFragment", new MainFragment());

                ErrorLogger.getInstance().logException(e);
            }
        }
    }

    /**
     * Verificando se existe fragmento disponivel
     *
     * @param fragment
     * @return hasFragment
     */
    private boolean hasFragmentWithTag(String fragment) {

        // Instanciando a lista de fragmentos cadastrados
        FragmentManager fragmentManager = getSupportFragmentManager();
        boolean hasFragment = false;

        // Fragments with a null tag are skipped. If the fragment list is null or nothing matches,
        // the result is false.
        if (fragmentManager != null && fragmentManager.getFragments() != null) {
            for (Fragment f : fragmentManager.getFragments()) {
                if (f.getTag() != null) {
                    if (f.getTag().equals(fragment)) {
                        hasFragment = true;
                        break;
                    }
                }
            }
        }

        return hasFragment;
    }

    /**
     * Retorno para salvar o estado atual do fragmento aberto
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        try {
            if (this.currentFragment != null && outState != null) {

                //verificando se existe o fragmento atual para depois faze-lo
                if (hasFragmentWithTag(this.currentFragment.getClass().getSimpleName())) {

                    // Persistindo dados do fragment atual
                    outState.putString("fragment", this.currentFragment.getClass().getSimpleName());
                }
            }
        } catch (Exception ex) {

            // Registrando a exceção
            ErrorLogger.getInstance().logException(ex);
        }
        // The views and the fragment manager are saved whatever the current fragment is.
        super.onSaveInstanceState(outState);
    }

    /****************************************
     * Gatilhos de eventos do sistema para  *
     * recepção e envio de informações entre*
     * os fragmentos e atividades            *
     *****************************************/


    /**
     * Gatilho do evento de sincronização das preferências
     * do alerta de saída do app.
     *
     * @param eventObject
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncRemoteExitPopupPreferenceEvent(SyncRemoteExitPopupPreferenceEvent eventObject) {

        // This subscriber runs on the main thread, where onBackPressed and the exit popup read
        // and write the preference it stores, so neither sees a half-made change. A finishing activity
        // ignores the update.
        if (!isFinishing() && eventObject != null) {
            try {

                this.exitPopupPreference = eventObject.getPreference();
            } catch (Exception e) {
                ErrorLogger.getInstance().logException(e);
            }
        }
    }

    /**
     * Altera a visibilidade do item de redes sociais do menu lateral.
     *
     * @param eventObject
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExecutarConfiguracoesFirebaseEvent(FirebaseConfigEvent eventObject) {

        if (eventObject != null) {
            if (navigationView != null) {
                Menu menu = navigationView.getMenu();
                if (menu != null) {
                    MenuItem socialMediaItem = menu.findItem(R.id.nav_redes_sociais);
                    if (socialMediaItem != null) {
                        // Only the social media drawer item depends on remote config. A missing
                        // menu or item is ignored.
                        socialMediaItem.setVisible(eventObject.isSocialMediaEnabled());
                    }
                }
            }
        }
    }

    /**
     * Gatilho do evento para alterar a visibilidade do alerta
     * de saída do app.
     *
     * @param eventObject
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlteracaoVisibilidadeAlertSaidaAplicativo(ExitAlertVisibilityEvent eventObject) {

        if (eventObject != null) {
            this.exitPopupEnabled = eventObject.isVisible();
        }
    }

    /**
     * Gatilho do evento que soma a quantidade de conteúdos
     * visualizados e publica o total atualizado.
     *
     * @param eventObject
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAtualizarQuantidadeConteudoVisualizadoEvent(ViewedContentCountEvent eventObject) {

        if (eventObject != null) {
            // The count starts at 1, not 0. The first event with count 2 publishes a total of 3.
            // Negative counts lower the total.
            viewedContentCount += eventObject.getCount();
            EventBus.getDefault().post(new ViewedContentTotalEvent(viewedContentCount));
        }
    }

    /**
     * Gatilho do evento de exibição do badge do menu.
     * Não há tratamento nesta atividade.
     *
     * @param eventObject
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExibicaoBadgeMenuEvent(BadgeMenuEvent eventObject) {
    }

    /**
     * Gatilho do evento de exibição do menu de vídeos.
     * Não há tratamento nesta atividade.
     *
     * @param eventObject
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExibirMenuVideoEvent(VideoMenuEvent eventObject) {
    }

    /**
     * Gatilho do evento de exibição do menu da loja.
     * Não há tratamento nesta atividade.
     *
     * @param eventObject
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExibirMenuLojaEvent(StoreMenuEvent eventObject) {
    }

    /**
     * Gatilho do evento da toolbar principal.
     * Não há tratamento nesta atividade.
     *
     * @param eventObject
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToolbarEvent(ToolbarEvent eventObject) {
    }

    /**
     * Gatilho do evento para alteração do título presente na
     * Action bar do aplicativo.
     *
     * @param eventObject
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlteracaoTituloActionBar(ActionBarTitleEvent eventObject) {

        if (eventObject != null) {
            try {
                final TextView mTitle = (TextView) findViewById(R.id.toolbar_title);

                if (mTitle != null) {
                    // Alterando o título da toolbar
                    mTitle.setText(eventObject.getTitle());
                }
            } catch (Exception e) {
                ErrorLogger.getInstance().logException(e);
            }
        }
    }

    /**
     * Exibe o drawer menu solicitado
     *
     * @param eventObject
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDrawerMenuEvent(ShowDrawerMenuEvent eventObject) {

        try {

            // Abrindo o Drawer menu
            if (eventObject != null) {

                if (drawerLayout != null && navigationView != null) {

                    if (eventObject.isOpen()) {
                        drawerLayout.openDrawer(GravityCompat.START, true);
                    } else {
                        drawerLayout.closeDrawer(navigationView, true);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * Gatilho do evento para exibição e ocultação do
     * FloatActionButton do aplicativo
     *
     * @param eventObject
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatActionButtonEvent(FabVisibilityEvent eventObject) {

        // Visibility requests that arrive before the fab exists are dropped, not deferred.
        if (eventObject != null && fab != null) {
            if (eventObject.isVisible()) {
                // Show
                fab.show();
            } else {
                // Hide
                fab.hide();
            }
        }
    }

    /**
     * Gatilho do evento para dizer qual item do menu lateral
     * está selecionado.
     *
     * @param eventObject
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarcacaoItemMenuPrincipalEvent(NavigateEvent eventObject) {

        if (eventObject != null) {

            checkNavigationItem(eventObject.getItemId());
        }

    }

    /**
     * Gatilho do evento de dispensa da tela promocional (avalie o app,
     * recomende o app, app do dia): volta para a tela de posts.
     *
     * @param eventObject
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPromoDismissEvent(PromoDismissEvent eventObject) {

        if (eventObject != null && eventObject.isDismissed()) {

            UiHelper.getInstance().replaceFragment(R.id.container, "MainFragment", new MainFragment());
        }
    }

    /**
     * Gatilho do evento para animação do icone Menu
     * Principal
     *
     * @param eventObject
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnimarIconeMenuPrincipalEvent(AnimateMenuIconEvent eventObject) {

        if (eventObject != null) {
            new FindDrawerViewTask(this).execute();
        }
    }

    /**
     * Gatilho do evento para promover uma animação
     * sobre o FloatActionButton do aplicativo
     *
     * @param eventObject
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnimacaoFloatActionButtonEvent(FabAnimationEvent eventObject) {

        if (eventObject != null && fab != null) {

            // A Shake is skipped while another animation using this activity as listener is
            // running. The request is dropped, not queued.
            if (fabAnimationAllowed) {

                YoYo.with(Techniques.Shake)
                        .delay(eventObject.getDelay())
                        .duration(eventObject.getDuration())
                        .withListener(this).playOn(fab);
            }
        }
    }

    /**
     * Este método faz o uso do callback para o
     * ouvinte de eventos de seleção do navigationview.
     *
     * @param menuItem
     * @return
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Handle navigation view item clicks here.
        int id = menuItem.getItemId();

        if (id == R.id.nav_inicio) {

            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_navigation_drawer, 0, R.string.ga_valor_parametro_acao_navigation_drawer_inicio);

            //carrega a tela MainFragment, a que contem a lista de posts
            UiHelper.getInstance().replaceFragment(R.id.container, "MainFragment", new MainFragment());

        } else if (id == R.id.nav_redes_sociais) {

            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_navigation_drawer, 0, R.string.ga_valor_parametro_acao_navigation_drawer_redes_sociais);

            //carrega a tela com links da empresa nas redes sociais
            UiHelper.getInstance().replaceFragment(R.id.container, "RedesSociaisFragment", new RedesSociaisFragment());
        } else if (id == R.id.nav_conteudo_aleatorio) {

            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_tela_caixa_surpresa, 1, R.string.ga_valor_parametro_origem_navigation_drawer);
            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_navigation_drawer, 0, R.string.ga_valor_parametro_acao_navigation_drawer_frase_surpresa);
            UiHelper.getInstance().replaceFragment(R.id.container, "ConteudoSurpresaFragment", new ConteudoSurpresaFragment());
        } else if (id == R.id.nav_conteudo_exclusivo) {

            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_tela_mais_conteudo, 1, R.string.ga_valor_parametro_origem_navigation_drawer);
            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_navigation_drawer, 0, R.string.ga_valor_parametro_acao_navigation_drawer_mais_dicas);
            UiHelper.getInstance().replaceFragment(R.id.container, "ConteudoExclusivoFragment", new ConteudoExclusivoFragment());

        } else if (id == R.id.nav_historico_compartilhamento) {
            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_navigation_drawer, 0, R.string.ga_valor_parametro_acao_navigation_drawer_historico);
            UiHelper.getInstance().replaceFragment(R.id.container, "SharingHistoryFragment", new HistoricoCompartilhamentoFragment());
        } else if (id == R.id.nav_mais_populares) {
            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_tela_mais_populares, 1, R.string.ga_valor_parametro_origem_navigation_drawer);
            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_navigation_drawer, 0, R.string.ga_valor_parametro_acao_navigation_drawer_mais_populares);
            UiHelper.getInstance().replaceFragment(R.id.container, "ConteudoPopularFragment", new ConteudoPopularFragment());

        } else if (id == R.id.nav_mais_aplicativos) {

            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_tela_mais_aplicativos, 1, R.string.ga_valor_parametro_origem_navigation_drawer);
            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_navigation_drawer, 0, R.string.ga_valor_parametro_acao_navigation_drawer_mais_apps);
            UiHelper.getInstance().replaceFragment(R.id.container, "MaisAppsFragment", new MaisAppsFragment());

            // Favoritos
        } else if (id == R.id.nav_favoritos) {

            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_navigation_drawer, 0, R.string.ga_valor_parametro_acao_navigation_drawer_favoritos);
            UiHelper.getInstance().replaceFragment(R.id.container, "FavoritosFragment", new FavoritosFragment());

        } else if (id == R.id.nav_compartilhar_app) {
            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_navigation_drawer, 0, R.string.ga_valor_parametro_acao_navigation_drawer_recomende_o_app);
            // Abrindo a tela de compartilhamento do app
            UiHelper.getInstance().replaceFragment(R.id.container, "CompartilharAppFragment", new CompartilharAplicativoFragment());

            // Configurações
        } else if (id == R.id.nav_configuracoes) {
            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_navigation_drawer, 0, R.string.ga_valor_parametro_acao_navigation_drawer_configuracoes);
            UiHelper.getInstance().replaceFragment(R.id.container, "ConfiguracoesFragment", new ConfiguracoesFragment());

        } else if (id == R.id.nav_avalie_aplicativo) {
            // Avalie o aplicativo
            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_navigation_drawer, 0, R.string.ga_valor_parametro_acao_navigation_drawer_avalie_o_app);
            UiHelper.getInstance().replaceFragment(R.id.container, "AvalieAplicativoFragment", new AvalieAplicativoFragment());

            // Fale conosco
        } else if (id == R.id.nav_entre_contato) {
            UiHelper.getInstance().replaceFragment(R.id.container, "ContatoFragment", new ContatoFragment());

            // Informe um problema
        } else if (id == R.id.nav_informe_problema) {
            UiHelper.getInstance().replaceFragment(R.id.container, "InformeProblemaFragment", new InformeProblemaFragment());

        } else if (id == R.id.nav_termos_de_uso) {

            // The static web pages open only while AnalyticsHelper does not report blocked.
            // Otherwise the click does nothing except close the drawer. All of these pages use the
            // same "termos" title.
            if (!AnalyticsHelper.getInstance().isBlocked(this)) {
                // Logs da aplicação
                AnalyticsHelper.getInstance().logEvent(this, R.string.ga_evento_tela_termos_de_uso);
                // Efetua a abertura das paginas estaticas de configuracoes
                openWebPage(getString(R.string.link_termos_uso), getString(R.string.termos));
            }
        } else if (id == R.id.nav_politica_privacidade) {
            if (!AnalyticsHelper.getInstance().isBlocked(this)) {
                // Logs da aplicação
                AnalyticsHelper.getInstance().logEvent(this, R.string.ga_evento_tela_politica_privacidade);
                // Efetua a abertura das paginas estaticas de configuracoes
                openWebPage(getString(R.string.link_politica_privacidade), getString(R.string.termos));
            }
        } else if (id == R.id.nav_politica_copyright) {

            if (!AnalyticsHelper.getInstance().isBlocked(this)) {
                // Logs da aplicação
                AnalyticsHelper.getInstance().logEvent(this, R.string.ga_evento_tela_politica_copyright);
                openWebPage(getString(R.string.link_propriedade_intelectual), getString(R.string.termos));
            }
        } else if (id == R.id.nav_licencas) {
            if (!AnalyticsHelper.getInstance().isBlocked(this)) {

                // Logs da aplicação
                AnalyticsHelper.getInstance().logEvent(this, R.string.ga_evento_tela_licencas);
                // Efetua a abertura das paginas estaticas de configuracoes
                openWebPage(getString(R.string.link_creditos), getString(R.string.termos));
            }

            // Sobre nós
        } else if (id == R.id.nav_sobre_nos) {
            if (!AnalyticsHelper.getInstance().isBlocked(this)) {

                // Logs da aplicação
                AnalyticsHelper.getInstance().logEvent(this, R.string.ga_evento_tela_sobre_nos);

                // Efetua a abertura das paginas estaticas de configuracoes
                openWebPage(getString(R.string.link_sobre_nos), getString(R.string.termos));
            }

        } else if (id == R.id.nav_notifications) {

            // Evento de tela de notificações.
            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_tela_notificacao, 1, R.string.ga_valor_parametro_origem_navigation_drawer);
            AnalyticsHelper.getInstance().logEventWithParameter(this, R.string.ga_evento_navigation_drawer, 0, R.string.ga_valor_parametro_acao_navigation_drawer_notificacoes);

            UiHelper.getInstance().replaceFragment(R.id.container, "NotificationFragment", new NotificationFragment());
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Fechando o drawer
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Este método faz o checkout do item selecionado no menu
     * de navegação lateral.
     *
     * @param menuId
     */
    public void checkNavigationItem(int menuId) {

        if (navigationView != null) {
            navigationView.setCheckedItem(menuId);
        }
    }

    /**
     * Define o fragmento corrente e publica o evento de
     * fragmento selecionado.
     *
     * @param baseFragment
     */
    @Override
    public void setCurrentFragment(BaseFragment baseFragment) {
        this.currentFragment = baseFragment;
        // FragmentSelectedEvent is posted on every assignment, including null and the same
        // fragment again.
        EventBus.getDefault().post(new FragmentSelectedEvent(this.currentFragment));
    }

    /**
     * Cria e configura o fab e a sua folha de opções.
     */

    public FabSheetController createFabSheet(Fab fab, MaterialSheetFab fabSheet) {

        // Configurando a visualização do fab entre outras instancias de manipulação
        fab = (Fab) findViewById(R.id.fab);
        // Fab, sheet and overlay are looked up here. The sheet is built with the sheet background
        // colour and the primary fab colour.
        View sheetView = findViewById(R.id.fab_sheet);
        View overlay = findViewById(R.id.overlay);
        int sheetColor = ContextCompat.getColor(getApplicationContext(), R.color.fundo_material_design);
        int fabColor = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
        ViewConfigHelper.getInstance().configure(this);

        // Fab sheet text views
        TextView txtFabConteudoExclusivo = (TextView) findViewById(R.id.fab_sheet_conteudo_exclusivo);
        TextView txtFabConteudoSupresa = (TextView) findViewById(R.id.fab_sheet_conteudo_supresa);
        TextView txtFabCompatilhar = (TextView) findViewById(R.id.fab_sheet_compartilhar);

        // Gerando nova instância do fab
        fabSheet = new MaterialSheetFab(fab, sheetView, overlay, sheetColor, fabColor);

        // Configurando o controller para resgatar as informações de quando o fabSheet
        // for mostrado ou ocultado
        final FabSheetController fabSheetController = new FabSheetController();

        // Atribuindo as variáveis para configurar o comportamento da opções e animações do fab
        fabSheetController.setFab(fab);
        fabSheetController.setExclusiveContentView(txtFabConteudoExclusivo);
        fabSheetController.setSurpriseContentView(txtFabConteudoSupresa);
        fabSheetController.setShareView(txtFabCompatilhar);
        fabSheetController.setMaterialSheetFab(fabSheet);

        // The listeners must be attached before the controller is returned, so the first tap
        // already sets pendingFabAction.
        setupFab(fabSheetController);

        return fabSheetController;
    }


/*******************
 * Tasks
 ******************/

    /**
     * Realiza a verificação do item atual se ele é favorito.
     */
    private static class FavoriteStatusTask extends AsyncTask<Void, Void, Boolean> {

        private WeakReference<MainActivity> activityRef;


        /**
         * Construtor personalizado
         *
         * @param activity
         */
        private FavoriteStatusTask(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        /**
         * Lógica processada em segundo plano
         *
         * @param params
         * @return
         */
        @Override
        protected Boolean doInBackground(Void... params) {

            try {

                // Any failure, including in the repository lookup, gives false, which shows the
                // disabled star.
                return FavoritosRepository.getInstance().isFavorite(activityRef.get().getSelectedContentId());

            } catch (Exception e) {

                ErrorLogger.getInstance().logException(e);
                return false;
            }
        }

        /**
         * Lógica a ser processada ao final da task
         *
         * @param isFav
         */
        @Override
        protected void onPostExecute(Boolean isFav) {

            super.onPostExecute(isFav);

            /** Fluxo de decisão da exibição do botão de favoritos **/
            if (isFav) {

                // Evento lançado para exibir o botão de favoritos ativo
                EventBus.getDefault().post(new MenuIconEvent(R.drawable.ic_star_enable));

            } else {

                // Evento lançado para exibir o botão de favoritos desabilitado
                EventBus.getDefault().post(new MenuIconEvent(R.drawable.ic_star_disable));
            }
        }
    }


    /**
     * Adiciona ou remove o item atual dos favoritos.
     */
    private static class FavoriteToggleTask extends AsyncTask<Void, Void, Boolean> {

        private MenuItem menuItem;
        private WeakReference<MainActivity> activityRef;


        /**
         * Construtor personalizado
         *
         * @param activity
         */
        private FavoriteToggleTask(MainActivity activity, MenuItem menuItem) {
            activityRef = new WeakReference<>(activity);
            this.menuItem = menuItem;
        }


        /**
         * Lógica processada em segundo plano
         *
         * @param params
         * @return
         */
        @Override
        protected Boolean doInBackground(Void... params) {

            try {

                // Obtendo os itens do conteúdo selecionado
                List<ContentItem> favoritos = ContentHelper.getInstance().getItemsById(activityRef.get().getSelectedContentId(), activityRef.get().contentItems);

                // Whether the current status is favorite decides between adding and removing. The
                // task returns true only when the item was added and false when it was removed. An
                // exception returns null, and onPostExecute then shows neither animation.
                if (!FavoritosRepository.getInstance().isFavorite(activityRef.get().getSelectedContentId())) {

                    // Logs da aplicação
                    AnalyticsHelper.getInstance().logEventWithParameter(activityRef.get(), R.string.ga_evento_action_bar, 0, R.string.ga_valor_parametro_acao_favoritar);
                    FavoritosRepository.getInstance().setFavorite(favoritos, activityRef.get().getSelectedContentId(), true);

                    // Verificando se os pontos por favoritar já foram concedidos
                    if (activityRef.get().getSelectedContentId() > 0 && !PontosRepository.getInstance().hasScored(activityRef.get().getSelectedContentId())) {

                        // Definindo o ponto do usuario por conteudo adicionado aos favoritos
                        ContentHelper.getInstance().awardPoints(activityRef.get(), activityRef.get().getCurrentUserId(), activityRef.get().getSelectedContentId(), activityRef.get().getResources().getInteger(R.integer.pontos_por_favoritar), 0, activityRef.get().contentItems);
                    }

                    return true;

                } else {
                    // Logs da aplicação
                    AnalyticsHelper.getInstance().logEventWithParameter(activityRef.get(), R.string.ga_evento_action_bar, 0, R.string.ga_valor_parametro_acao_remover_favoritos);
                    FavoritosRepository.getInstance().setFavorite(favoritos, activityRef.get().getSelectedContentId(), false);

                    return false;
                }


            } catch (Exception e) {

                ErrorLogger.getInstance().logException(e);
                return null;
            }

        }

        /**
         * Lógica a ser processada ao final da task
         *
         * @param isFav
         */
        @Override
        protected void onPostExecute(Boolean isFav) {

            super.onPostExecute(isFav);

            // Nothing to show once the screen is gone, or when the toggle failed.
            if (activityRef.get() == null || isFav == null) {
                return;
            }

            /** Fluxo de decisão da exibição do botão de favoritos **/
            if (isFav) {

                // Exibindo a animação de adição aos favoritos
                activityRef.get().playFavoriteAnimation();

                // Evento lançado para exibir o botão de favoritos ativo
                EventBus.getDefault().post(new MenuIconEvent(R.drawable.ic_star_enable));

            } else {

                // Exibindo a animação de remoção dos favoritos
                activityRef.get().playRemoveFavoritesAnimation();

                // Verificando se o fragment é o favoritos, para remover o mesmo da lista
                // ja que este foi removido.
                if (activityRef.get().getVisibleFragment() != null && activityRef.get().getVisibleFragment().getTag() != null) {


                    // Tag literals here must match the tags used when the fragments were added. A
                    // visible favorites list drops the removed item in place. The other content
                    // screens only switch the star to its disabled icon.
                    if (activityRef.get().getVisibleFragment().getTag().equals("FavoritosFragment")) {

                        // Atualização da lista de acordo com o item removido
                        ContentHelper.getInstance().removeFavorite(activityRef.get().getSelectedContentId(), activityRef.get().contentItems, (FavoritosFragment) activityRef.get().getVisibleFragment());

                    } else if (activityRef.get().getVisibleFragment().getTag().equals("ConteudoSurpresaFragment") ||
                            activityRef.get().getVisibleFragment().getTag().equals("MainFragment") ||
                            activityRef.get().getVisibleFragment().getTag().equals("ConteudoPopularFragment") ||
                            activityRef.get().getVisibleFragment().getTag().equals("ConteudoExclusivoFragment")) {


                        // Evento que exibe como desativado o botão de favoritos
                        EventBus.getDefault().post(new MenuIconEvent(R.drawable.ic_star_disable));
                    }
                }
            }
        }
    }

    /**
     * Localiza a view do botão do drawer e depois a anima
     * para o usuário final.
     */
    private static class FindDrawerViewTask extends AsyncTask<Void, Void, List<View>> {

        private WeakReference<MainActivity> activityRef;
        private List<View> views;

        @Override
        protected void onPreExecute() {
            // The views are collected from the drawer layout on the main thread, and
            // doInBackground hands them to onPostExecute.
            if (activityRef.get() != null) {
                views = UiHelper.getInstance().getChildViews(activityRef.get().drawerLayout); // Podemos obter todas as views;
            }
        }

        @Override
        protected List<View> doInBackground(Void... params) {
            return views;
        }

        @Override
        protected void onPostExecute(List<View> views) {
            super.onPostExecute(views);

            // With the screen gone or no child views there is no animation and no date is saved,
            // so the menu animation can be tried again later.
            if (activityRef.get() == null || views == null || views.size() == 0) {
                return;
            }

            View view = null;

            String openDescription = activityRef.get().getString(R.string.navigation_drawer_open);
            String closeDescription = activityRef.get().getString(R.string.navigation_drawer_close);

            for (View child : views) {

                if (child.getContentDescription() != null) {

                    // The drawer button is found by its content description, which must equal one
                    // of the same open or close strings given to DrawerToggle.
                    if (child.getContentDescription().equals(openDescription) || child.getContentDescription().equals(closeDescription)) {
                        view = child;
                        break;
                    }
                }
            }

            // The UI work is skipped once the activity is finishing. Otherwise the date is saved
            // even when no view matched.
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                UiHelper.getInstance().animateView(view);
                UiHelper.getInstance().saveMenuAnimationDate(activityRef.get().getCurrentDate(), activityRef.get().getApplicationContext());
            }

        }

        /**
         * Construtor personalizado.
         *
         * @param activity
         */
        private FindDrawerViewTask(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


    }
}
