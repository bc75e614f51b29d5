/*
 * Opens the main screen through the launcher on a registered device via `open`, then acts as a
 * user would: drawer items, toolbar and overflow menus, the FAB sheet, back presses and dialogs.
 * Results are checked in the fragment container, started intents, toasts, the local repositories
 * and the stub server's records (points, users, reports, push tokens). Robolectric keeps the main
 * looper paused, so the helpers advance it explicitly. `idle` moves one simulated second, `frames`
 * also draws the window so the drawer slide settles, `stepUntil` runs one task at a time, and
 * `AppTestSupport.idleUntil` waits in real time for network answers. `freshTapGuard` runs before
 * every test.
 */
package com.valsavel.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.valsavel.android.AppTestSupport;
import com.valsavel.android.adapters.CustomImageAdapter;
import com.valsavel.android.animobile.R;
import com.valsavel.android.fragments.*;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.ContentHelper;
import com.valsavel.android.helpers.UserPreferenceHelper;
import com.valsavel.android.helpers.repository.FavoritosRepository;
import com.valsavel.android.helpers.repository.HistoricoRepository;
import com.valsavel.android.model.ContentItem;
import com.valsavel.android.notification.RegistrationIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The main screen's jobs (PROJECT.md jobs 3-11), reached from the launcher on a registered device,
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Each test is a fresh start of the app, but the JVM keeps the app's singletons, and the host's
     * clock starts again at every test: the tap guard (AnalyticsHelper, last tap time) would still
     * hold a later time from another test and refuse every tap. A new process has no guard yet.
     */
    @Before
    public void freshTapGuard() throws Exception {
        // Read by reflection because the field is private; the test fails here if the field is
        // renamed.
        Field instance = AnalyticsHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The first argument is ignored for a static field; clearing the reference keeps the
        // instance left by an earlier test in this JVM from being reused.
        instance.set(null, null);
    }

    @Test
    public void feedLoadsThePostsAndPagesThroughThem() {
        // Each test uses its own ANDROID_ID, so its user, points and reports on the shared server
        // start empty.
        MainActivity main = open("a9000000000000001");
        ViewPager pager = main.findViewById(R.id.view_pager);
        CustomImageAdapter adapter = (CustomImageAdapter) pager.getAdapter();
        // At least two posts are needed to page to index 1 below.
        assertTrue(adapter.getCount() > 1);
        // The cast selects `assertEquals(long, long)`, so the first post's id is compared by value
        // with the selected one.
        assertEquals((long) adapter.ids.get(0), main.getSelectedContentId());

        // `setCurrentItem` changes the page; `idle` lets the page-change handling run before the
        // selection is read.
        pager.setCurrentItem(1);
        idle();
        assertEquals((long) adapter.ids.get(1), main.getSelectedContentId());
    }

    @Test
    public void everyDrawerItemOpensItsScreenChecksItAndClosesTheDrawer() {
        MainActivity main = open("a9000000000000002");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Each row holds the menu item id, the fragment tag expected in the container, and the
        // fragment class. The sharing history's tag is not its class name, so tag and class are
        // checked separately. `nav_inicio` comes last to leave the main screen in place for the
        // web pages below.
        Object[][] items = {
                {R.id.nav_conteudo_aleatorio, "ConteudoSurpresaFragment", ConteudoSurpresaFragment.class},
                {R.id.nav_conteudo_exclusivo, "ConteudoExclusivoFragment", ConteudoExclusivoFragment.class},
                {R.id.nav_mais_populares, "ConteudoPopularFragment", ConteudoPopularFragment.class},
                {R.id.nav_favoritos, "FavoritosFragment", FavoritosFragment.class},
                {R.id.nav_historico_compartilhamento, "SharingHistoryFragment", HistoricoCompartilhamentoFragment.class},
                {R.id.nav_notifications, "NotificationFragment", NotificationFragment.class},
                {R.id.nav_mais_aplicativos, "MaisAppsFragment", MaisAppsFragment.class},
                {R.id.nav_redes_sociais, "RedesSociaisFragment", RedesSociaisFragment.class},
                {R.id.nav_compartilhar_app, "CompartilharAppFragment", CompartilharAplicativoFragment.class},
                {R.id.nav_avalie_aplicativo, "AvalieAplicativoFragment", AvalieAplicativoFragment.class},
                {R.id.nav_configuracoes, "ConfiguracoesFragment", ConfiguracoesFragment.class},
                {R.id.nav_entre_contato, "ContatoFragment", ContatoFragment.class},
                {R.id.nav_informe_problema, "InformeProblemaFragment", InformeProblemaFragment.class},
                {R.id.nav_inicio, "MainFragment", MainFragment.class},
        };
        for (Object[] item : items) {
            // Opened without animation and reopened every round, since each item must close it
            // again.
            drawer.openDrawer(GravityCompat.START, false);
            // Runs the item's selection handler as a tap does, with no flags.
            nav.getMenu().performIdentifierAction((Integer) item[0], 0);
            // Drawing settles the drawer's close slide; without it `isDrawerOpen` could still read
            // true.
            frames(main);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(item[1], shown.getTag());
            assertEquals(item[2], shown.getClass());
            // The chosen item must become the drawer's checked item.
            assertEquals(item[0], nav.getCheckedItem().getItemId());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
        // These items all show web pages in one `WebViewFragment`. `pages[i]` pairs with
        // `links[i]` by index, so both arrays must keep the same length and order.
        int[] pages = {R.id.nav_termos_de_uso, R.id.nav_politica_privacidade, R.id.nav_politica_copyright, R.id.nav_licencas, R.id.nav_sobre_nos};
        int[] links = {R.string.link_termos_uso, R.string.link_politica_privacidade, R.string.link_propriedade_intelectual, R.string.link_creditos, R.string.link_sobre_nos};
        for (int i = 0; i < pages.length; i++) {
            // The drawer is not reopened here; only the container's fragment and its url argument
            // are checked.
            nav.getMenu().performIdentifierAction(pages[i], 0);
            idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(WebViewFragment.class, shown.getClass());
            // Compared with the string resource, so the expectation follows the configured link.
            assertEquals(main.getString(links[i]), shown.getArguments().getString("url"));
        }
    }

    @Test
    public void afterTheDrawerTheToolbarShowsOneTitleAndTheScreensMenu() {
        MainActivity main = open("a9000000000000013");
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // `title` joins every visible toolbar text, so a second title left on screen would make
        // this fail.
        assertEquals(main.getString(R.string.titulo_tela_principal), title(toolbar));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView nav = main.findViewById(R.id.nav_view);
        drawer.openDrawer(GravityCompat.START, false);
        frames(main);
        nav.getMenu().performIdentifierAction(R.id.nav_mais_populares, 0);
        // The toolbar menu is rebuilt after the fragment change; frames run inside the wait until
        // the menu has items again.
        AppTestSupport.idleUntil(() -> { frames(main); return toolbar.getMenu().size() > 0; });
        // Only the popular screen's title may show, not also the main one.
        assertEquals(main.getString(R.string.item_menu_mais_populares), title(toolbar));
        assertTrue(toolbar.getMenu().findItem(R.id.btnAdicionarFavoritos).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.btnCompartilharConteudo).isVisible());

        drawer.openDrawer(GravityCompat.START, false);
        frames(main);
        nav.getMenu().performIdentifierAction(R.id.nav_inicio, 0);
        // Back on the main screen, the test waits for a selected post and a rebuilt menu before
        // reading them.
        AppTestSupport.idleUntil(() -> { frames(main); return main.getSelectedContentId() > 0 && toolbar.getMenu().size() > 0; });
        long id = main.getSelectedContentId();
        assertEquals(main.getString(R.string.titulo_tela_principal), title(toolbar));
        // Search is an overflow item, so it is found by its title.
        selectMenu(main, R.string.submenu_pesquisar);
        assertEquals(PesquisaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After drawer navigation the favourite item must still act on the current post; the
        // repository holding the id is the proof.
        shadowOf(main).clickMenuItem(R.id.btnAdicionarFavoritos);
        AppTestSupport.idleUntil(() -> FavoritosRepository.getInstance().isFavorite(id));
    }

    @Test
    public void aRecreatedMainScreenKeepsItsScreensAndTheDrawersCheckedItem() {
        // the sharing history's tag is not its class name: its screens are saved all the same
        MainActivity main = recreate(open("a9000000000000014"), R.id.nav_historico_compartilhamento);
        // Looked up by tag in the recreated activity: the restored fragment must keep the tag it
        // was added with.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("SharingHistoryFragment") instanceof HistoricoCompartilhamentoFragment);

        // a web page checks no drawer item: the drawer keeps the one it had
        main = recreate(main, R.id.nav_termos_de_uso);
        // The web page fragment itself comes back from the saved state.
        assertEquals(WebViewFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        MenuItem checked = ((NavigationView) main.findViewById(R.id.nav_view)).getCheckedItem();
        // A null checked item maps to 0, so a lost check fails as a value mismatch rather than a
        // NullPointerException.
        assertEquals(R.id.nav_inicio, checked == null ? 0 : checked.getItemId());
    }

    @Test
    public void favouriteTogglesWithPointsOnceAndTheStar() {
        MainActivity main = open("a9000000000000003");
        // Read before any click, since the same post and user are checked after each toggle.
        long id = main.getSelectedContentId();
        String user = main.getCurrentUserId();

        shadowOf(main).clickMenuItem(R.id.btnAdicionarFavoritos);
        View animation = main.findViewById(R.id.global_animacao_favoritar);
        // Stepped task by task, because the animation is visible only for a while; a whole
        // simulated second could end it before it is seen.
        stepUntil(() -> animation.getVisibility() == View.VISIBLE);
        assertTrue(starIs(main, R.drawable.ic_star_enable));
        assertTrue(FavoritosRepository.getInstance().isFavorite(id));
        // Points reach the server asynchronously, so the test waits in real time for the first
        // change.
        AppTestSupport.idleUntil(() -> AppTestSupport.server().points(user) > 0);
        // Exactly one reward: the total equals the configured points per favourite.
        assertEquals(main.getResources().getInteger(R.integer.pontos_por_favoritar), AppTestSupport.server().points(user));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three simulated seconds the animation view is back to INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, animation.getVisibility());

        shadowOf(main).clickMenuItem(R.id.btnAdicionarFavoritos);
        // The second click removes the favourite; the star changes asynchronously, so the test
        // waits for it.
        AppTestSupport.idleUntil(() -> starIs(main, R.drawable.ic_star_disable));
        assertFalse(FavoritosRepository.getInstance().isFavorite(id));

        // added again: no second reward for the same post
        shadowOf(main).clickMenuItem(R.id.btnAdicionarFavoritos);
        AppTestSupport.idleUntil(() -> starIs(main, R.drawable.ic_star_enable));
        assertTrue(FavoritosRepository.getInstance().isFavorite(id));
        // Gives any second reward call time to be sent before the total is compared again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(main.getResources().getInteger(R.integer.pontos_por_favoritar), AppTestSupport.server().points(user));
    }

    @Test
    public void shareFromTheToolbarOpensTheSharingScreenWithTheCurrentPost() {
        MainActivity main = open("a9000000000000004");
        long id = main.getSelectedContentId();
        shadowOf(main).clickMenuItem(R.id.btnCompartilharConteudo);
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentSharingActivity.class.getName(), next.getComponent().getClassName());
        // `paramContent` carries a serialized list; its first item must be the post on screen.
        List<?> content = (List<?>) next.getSerializableExtra("paramContent");
        assertEquals(id, ((ContentItem) content.get(0)).getId());

        // the sharing screen shares the card: share intent, points and history
        String user = main.getCurrentUserId();
        Activity sharing = AppTestSupport.start(next);
        // One simulated second passes on the new screen before its share item is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sharing.findViewById(R.id.menuCompartilharConteudoAlterado).performClick();
        // Five simulated seconds let the share step post its tasks before the started chooser is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The chooser was started for a result and wraps the actual send intent in `EXTRA_INTENT`.
        Intent chooser = shadowOf(sharing).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        AppTestSupport.idleUntil(() -> AppTestSupport.server().points(user) > 0);
        // The total equals the configured points per share.
        assertEquals(main.getResources().getInteger(R.integer.pontos_por_compartilhar), AppTestSupport.server().points(user));
        // The history entry is written locally and asynchronously, so the test waits until some
        // entry has the shared post's id.
        AppTestSupport.idleUntil(() -> HistoricoRepository.getInstance().findAll().stream().anyMatch(item -> item.getId() == id));
    }

    @Test
    public void fabSheetOpensExclusiveContentSurpriseBoxAndShare() {
        MainActivity main = open("a9000000000000005");
        long id = main.getSelectedContentId();

        // The sheet's share item must carry the same current post as the toolbar share does.
        tapInSheet(main, R.id.fab_sheet_compartilhar);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentSharingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, ((ContentItem) ((List<?>) next.getSerializableExtra("paramContent")).get(0)).getId());

        tapInSheet(main, R.id.fab_sheet_conteudo_exclusivo);
        assertEquals(ConteudoExclusivoFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        // Back from the exclusive screen returns to the main screen, where `tapInSheet` expects
        // the FAB to show again.
        main.onBackPressed();
        frames(main);

        tapInSheet(main, R.id.fab_sheet_conteudo_supresa);
        assertEquals(ConteudoSurpresaFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
    }

    @Test
    public void copyPutsThePostTextInTheLanguageTheAppUses() {
        MainActivity main = open("a9000000000000006");
        selectMenu(main, R.string.submenu_copiar);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The language resource is pinned to this value, so the expected text below, the
        // Portuguese one, holds only for this configuration.
        assertEquals(1, main.getResources().getInteger(R.integer.idioma));
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The first item, because `open` leaves the feed's first post selected.
        ContentItem first = ((CustomImageAdapter) pager.getAdapter()).items.get(0);
        assertEquals(first.getTextPortuguese(), text);
        assertEquals(main.getString(R.string.mensagem_texto_copiado), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadSavesTheCardAndWallpaperHandsItToSetAs() throws Exception {
        MainActivity main = open("a9000000000000007");
        shadowOf(main).clickMenuItem(R.id.btnDownloadConteudo);
        // One simulated second lets the save finish and post its toast.
        idle();
        assertEquals(main.getString(R.string.mensagem_imagem_salva), ShadowToast.getTextOfLatestToast());

        // the card is handed to the device's "Set as" screen (see the report: WallpaperManager
        // cannot be loaded by this host)
        selectMenu(main, R.string.submenu_definir_plano_de_fundo);
        // The image is not set directly; a chooser wrapping an `ATTACH_DATA` intent for a PNG is
        // started instead.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/png", setAs.getType());
    }

    @Test
    public void reportRefusesAnEmptyMessageAndSendsAFilledOne() {
        MainActivity main = open("a9000000000000008");
        long id = main.getSelectedContentId();
        // Counted first, so the report sent by this test is the one found at index `before`,
        // whatever earlier tests sent.
        int before = AppTestSupport.server().contentReports().size();
        selectMenu(main, R.string.submenu_denunciar_conteudo);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // An empty message gives this toast and keeps the dialog open, so nothing is sent.
        assertEquals(main.getString(R.string.por_favor_preencha_o_campo), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edtMensagemDenunciaConteudo)).setText("Conteudo ofensivo");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The report travels to the server asynchronously, so the test waits in real time until
        // the list grows.
        AppTestSupport.idleUntil(() -> AppTestSupport.server().contentReports().size() > before);
        // Index `before` is the first report added after the count.
        JsonObject report = AppTestSupport.server().contentReports().get(before);
        assertEquals("Conteudo ofensivo", report.get("mensagem").getAsString());
        // The report names the post that was selected when the menu was used.
        assertEquals(id, report.get("idConteudo").getAsLong());
    }

    @Test
    public void backClosesDrawerThenSheetThenRunsTheExitPopupsInOrder() {
        MainActivity main = open("a9000000000000009");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first back press closes only the drawer.
        main.onBackPressed();
        frames(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        main.findViewById(R.id.fab).performClick();
        idle();
        assertTrue(main.findViewById(R.id.fab_sheet).isShown());
        // With the drawer closed, the next back press closes the FAB sheet.
        main.onBackPressed();
        idle();
        assertFalse(main.findViewById(R.id.fab_sheet).isShown());

        // rating first: the store page
        main.onBackPressed();
        idle();
        // Only the action is checked here, not the store address.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        // surprise box, not seen today
        main.onBackPressed();
        idle();
        // Title and button text both identify the surprise box popup among the exit popups.
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.titulo_saida_aplicativo_conteudo_supresa), ((TextView) popup.findViewById(R.id.txtTitulo)).getText().toString());
        assertEquals(main.getString(R.string.text_botao_saida_aplicativo_caixa_surpresa), ((TextView) popup.findViewById(R.id.btnPrincipal)).getText().toString());
        popup.findViewById(R.id.btnPrincipal).performClick();
        // the box is ready once its posts are loaded (the loading wheel is gone) and read
        AppTestSupport.idleUntil(() -> main.findViewById(R.id.iconeCaixaSurpresa) != null
                && main.findViewById(R.id.loading).getVisibility() == View.GONE);
        // Half a real second after loading ends, before the first draw from the box.
        long read = System.currentTimeMillis() + 500;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > read);
        // two draws in the surprise box: the card seen counts when the next one is drawn
        main.findViewById(R.id.iconeCaixaSurpresa).performClick();
        // Two simulated seconds for the drawn card to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppTestSupport.idleUntil(() -> main.findViewById(R.id.cardViewConteudoAleatorio).isShown());
        main.findViewById(R.id.fabConteudoSupresa).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppTestSupport.idleUntil(() -> main.findViewById(R.id.fabConteudoSupresa).isShown());
        // The saved date now equals today's date, so the box counts as seen today.
        assertEquals(main.getCurrentDate(), ContentHelper.getInstance().getSurpriseContentDate(main));
        main.onBackPressed();
        idle();
        // Back from the box returns to the main fragment instead of showing the next popup.
        assertEquals(MainFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());

        // Instagram, then Facebook invites, each until accepted
        main.onBackPressed();
        idle();
        popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.texto_convite_instagram), ((TextView) popup.findViewById(R.id.txtMensagem)).getText().toString());
        // Closing with the X does not count as accepting, so the same Instagram invite returns on
        // the next back press.
        popup.findViewById(R.id.imgFechar).performClick();
        idle();
        main.onBackPressed();
        idle();
        popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.texto_convite_instagram), ((TextView) popup.findViewById(R.id.txtMensagem)).getText().toString());
        popup.findViewById(R.id.btnPrincipal).performClick();
        idle();
        // Accepting opens the Instagram link from resources.
        assertEquals(main.getString(R.string.link_instagram), shadowOf(main).getNextStartedActivity().getDataString());

        main.onBackPressed();
        idle();
        popup = (AlertDialog) ShadowDialog.getLatestDialog();
        // After Instagram is accepted, the next back press offers Facebook.
        assertEquals(main.getString(R.string.texto_convite_facebook), ((TextView) popup.findViewById(R.id.txtMensagem)).getText().toString());
        popup.findViewById(R.id.btnPrincipal).performClick();
        idle();
        // Accepting opens the Facebook link from resources.
        assertEquals(main.getString(R.string.link_facebook), shadowOf(main).getNextStartedActivity().getDataString());

        main.onBackPressed();
        idle();
        // With every popup done, back finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstStartSyncsTheUserOnceAndStartsPushRegistration() {
        MainActivity main = open("a9000000000000010");
        String user = main.getCurrentUserId();
        // The synced flag is stored locally per user; the server record then carries a
        // `sincronizadoEm` field.
        AppTestSupport.idleUntil(() -> UserPreferenceHelper.getInstance().isUserSynced(main, user));
        assertTrue(AppTestSupport.server().user(user).has("sincronizadoEm"));
        // The shadow application records the start without running the service, so the test runs
        // it below.
        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());

        // the system runs the service it was asked to start: the device's push token reaches the server
        Robolectric.buildService(RegistrationIntentService.class, service).create().startCommand(0, 1);
        // The push token arrives at the server asynchronously, keyed by the same user id.
        AppTestSupport.idleUntil(() -> AppTestSupport.server().pushToken(user) != null);
    }

    @Test
    public void offlineTheFeedShowsTheNoConnectionMessage() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Cleared before the launch, so both the launcher and the feed see no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Uses `launch` directly, because `open` waits for a selected post that never comes
        // offline.
        MainActivity main = (MainActivity) AppTestSupport.launch("a9000000000000011", true);
        idle();
        assertTrue(shows(main.getWindow().getDecorView(), main.getString(R.string.por_favor_verifique_conexao_internet)));
        // No adapter is set offline, and the selected id stays 0.
        assertNull(((ViewPager) main.findViewById(R.id.view_pager)).getAdapter());
        assertEquals(0, main.getSelectedContentId());
    }

    @Test
    public void withNotificationsOffNoPushRegistrationAndTheSyncIsNotRepeated() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are disabled before the app opens.
        shadowOf(notifications).setNotificationsEnabled(false);
        MainActivity main = open("a9000000000000012");
        String user = main.getCurrentUserId();
        AppTestSupport.idleUntil(() -> UserPreferenceHelper.getInstance().isUserSynced(main, user));
        // Nothing was started: no push registration with notifications off.
        assertNull(shadowOf(main.getApplication()).getNextStartedService());
        // Kept so that a second sync would show up as a changed timestamp.
        long synced = AppTestSupport.server().user(user).get("sincronizadoEm").getAsLong();

        // the next start of the app: the user is already synced
        open("a9000000000000012");
        // Half a real second for any repeated sync call to reach the server.
        long end = System.currentTimeMillis() + 500;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > end);
        // An unchanged timestamp means no second sync was made.
        assertEquals(synced, AppTestSupport.server().user(user).get("sincronizadoEm").getAsLong());
    }

    // ------------------------------------------------------------------ set-up

    /** Launcher to the main screen of a registered device, with the feed's first post selected. */
    private MainActivity open(String androidId) {
        // Passing true registers the device on the server first, so the launcher opens the main
        // screen.
        MainActivity main = (MainActivity) AppTestSupport.launch(androidId, true);
        // A positive id means the feed has loaded and its first post is selected.
        AppTestSupport.idleUntil(() -> main.getSelectedContentId() > 0);
        return main;
    }

    /**
     * Opens the drawer item's screen, then has the system recreate the activity from its saved
     * state, as after a rotation.
     */
    private static MainActivity recreate(MainActivity main, int drawerItem) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        // Frames let the fragment change commit before the state is saved.
        frames(main);
        Bundle state = new Bundle();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // The calls follow the order of a configuration change: pause, stop, save state, destroy.
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        system.callActivityOnSaveInstanceState(main, state);
        system.callActivityOnDestroy(main);
        // Same intent, and `setup(state)` hands the bundle to the new activity's creation and
        // restore steps, as the system does after a rotation.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).get();
        frames(again);
        return again;
    }

    /** True when a text view on screen shows the text (a message, a snackbar). */
    private static boolean shows(View view, String text) {
        // `isShown` also requires every ancestor to be visible, so a hidden message does not
        // count.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Depth-first search that stops at the first matching view.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts the toolbar shows, joined: its title as a user reads it. */
    private static String title(ViewGroup toolbar) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // Only visible, non-empty texts count, so a hidden or empty title view adds nothing.
            if (child instanceof TextView && child.isShown() && ((TextView) child).getText().length() > 0) {
                // The separator goes only between texts: "A" and "B" give "A B".
                shown.append(shown.length() > 0 ? " " : "").append(((TextView) child).getText());
            }
        }
        return shown.toString();
    }

    private static boolean starIs(MainActivity main, int drawable) {
        // Compares the resource id the icon was created from, as Robolectric's drawable shadow
        // records it, not its pixels.
        return drawable == shadowOf(main.getFavoriteMenuItem().getIcon()).getCreatedFromResId();
    }

    /** Picks an overflow item of the toolbar menu by its title, as a tap on it does. */
    private static void selectMenu(MainActivity main, int title) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Matched against the localized string; the first item with that title is used.
            if (menu.getItem(i).getTitle().toString().equals(main.getString(title))) {
                // Calls the activity's handler directly, so the item need not be shown on screen.
                main.onOptionsItemSelected(menu.getItem(i));
                idle();
                return;
            }
        }
        // Fails with the missing title when no item matches.
        throw new AssertionError("no menu item " + main.getString(title));
    }

    /** Taps the FAB, lets the sheet open, then taps one of its items and lets it close. */
    private static void tapInSheet(MainActivity main, int item) {
        // The FAB must be visible, which fails early if an earlier step left another screen on
        // top.
        assertTrue(main.findViewById(R.id.fab).isShown());
        main.findViewById(R.id.fab).performClick();
        idle();
        assertTrue(main.findViewById(item).isShown());
        main.findViewById(item).performClick();
        idle();
    }

    /** Runs the main looper one task at a time (frames included) until the condition holds. */
    private static void stepUntil(BooleanSupplier condition) {
        // Ten real seconds at most, like `AppTestSupport.idleUntil`.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // One pending task at a time, so short-lived states such as the favourite animation
            // can be observed. When the looper is idle, the loop sleeps so that background work
            // can post more tasks.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Lets time pass and draws the screen, as the display does: the drawer's slide settles
     * while the screen is drawn, which the host does not do by itself.
     */
    private static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Three rounds of idling and drawing let the drawer slide settle.
        for (int i = 0; i < 3; i++) {
            idle();
            // `createBitmap` rejects a zero width or height, which a window can have before
            // layout, hence the minimum of 1.
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        }
        // A final idle runs tasks posted by the last draw.
        idle();
    }

    private static void idle() {
        // Advances the paused looper's clock by one second, running tasks that are due and those
        // delayed within that second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
