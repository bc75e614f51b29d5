/*
 * Drives the search, content-sharing and store screens under Robolectric. Each test starts from a
 * main screen launched by AppTestSupport for its own device id, then reaches the other screens
 * through menu taps. Helpers open a screen by selecting a menu item, taking the started intent
 * from the shadow of the screen below, starting it with AppTestSupport.start and pausing the
 * screen below, as the system would. Asynchronous work is awaited with AppTestSupport.idleUntil.
 * Tests that change shared state (system properties, connectivity, the InterstitialAd test fill,
 * the EventBus) put it back in finally blocks or in the @After method.
 */
package com.valsavel.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ClipboardManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.android.gms.ads.InterstitialAd;
import com.valsavel.android.AppTestSupport;
import com.valsavel.android.animobile.R;
import com.valsavel.android.events.ads.InterstitialHandoverEvent;
import com.valsavel.android.helpers.SystemHelper;
import com.valsavel.android.helpers.repository.FavoritosRepository;
import com.valsavel.android.helpers.repository.HistoricoRepository;
import com.valsavel.android.model.ContentItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Jobs 27-29: the search screen (main screen menu), the sharing screen (main screen's share) and
 * the store (the sharing screen's menu), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchStoreSharingTest {

    /**
     * Runs after every test, so a test that turns the interstitial test fill on cannot leave ads
     * loading in later tests.
     */
    @After
    public void noAdFill() {
        InterstitialAd.setTestFill(false);
    }

    // ------------------------------------------------------------------ search

    @Test
    public void searchListsTheServersMatchesAndOpensOne() {
        // The search screen must open with an empty query before any term is submitted.
        PesquisaActivity search = openSearch(main("13a0search0results"));
        assertEquals("", find(search.getWindow().getDecorView(), SearchView.class).getQuery().toString());

        submit(search, "longe");
        ListView list = search.findViewById(R.id.lstPesquisa);
        // The adapter is only set once an answer has been handled, so a null adapter means the
        // search is still running.
        AppTestSupport.idleUntil(() -> list.getAdapter() != null);

        // The test expects two matches for "longe". Clicking the first row must open the sharing
        // screen with that row's item first in the "paramContent" list.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ContentSharingActivity.class.getName(), opened.getComponent().getClassName());
        // The extra is read as an ArrayList of ContentItem. Its first element's id must equal the
        // adapter's item id for row 0, and its Portuguese text must be what the row shows.
        ContentItem first = (ContentItem) ((ArrayList<?>) opened.getSerializableExtra("paramContent")).get(0);
        assertEquals(list.getAdapter().getItemId(0), first.getId());
        assertEquals(first.getTextPortuguese(), ((TextView) row.findViewById(R.id.txtPesquisa)).getText().toString());
    }

    @Test
    public void blankTermDoesNothingAndUnmatchedTermShowsTheNoResultMessage() {
        PesquisaActivity search = openSearch(main("13a0search0empty"));

        // A term of only spaces must start nothing: the loading view stays gone and no toast is
        // shown.
        submit(search, "   ");
        assertEquals(View.GONE, search.findViewById(R.id.loading).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());

        submit(search, "xyzzy");
        AppTestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(search.getString(R.string.mensagem_pesquisa_sem_resultado), ShadowToast.getTextOfLatestToast());
        // With no match, the list keeps no adapter and the empty-search image is visible.
        assertNull(((ListView) search.findViewById(R.id.lstPesquisa)).getAdapter());
        assertEquals(View.VISIBLE, search.findViewById(R.id.imgSemPesquisa).getVisibility());
    }

    @Test
    public void offlineAndUnreachableServerShowTheSearchScreensMessages() {
        PesquisaActivity search = openSearch(main("13a0search0offline"));
        // The base URL comes from this system property. Pointing it at port 1 on localhost makes
        // the request fail while the network still counts as up. The old value is restored in
        // finally so later tests reach the server again.
        String base = System.getProperty("system-jni.getBaseUrlProducao");
        System.setProperty("system-jni.getBaseUrlProducao", "http://127.0.0.1:1/");
        try {
            submit(search, "longe");
            AppTestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        } finally {
            System.setProperty("system-jni.getBaseUrlProducao", base);
        }
        assertEquals(search.getString(R.string.nao_foi_possivel_realizar_a_pesquisa), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.loading).getVisibility());

        // With no active network, the connection message is asserted without waiting, so it must
        // be shown synchronously. The count of two proves the failed request above produced
        // exactly one toast.
        shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit(search, "longe");
        assertEquals(search.getString(R.string.por_favor_verifique_conexao_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void lastResultsComeBackWhenTheSearchScreenReturns() throws InterruptedException {
        // Both visits to the search screen are opened from this one main screen, so the second
        // visit sees whatever the first left behind.
        Activity main = main("13a0search0return");
        PesquisaActivity search = openSearch(main);
        submit(search, "longe");
        AppTestSupport.idleUntil(() -> ((ListView) search.findViewById(R.id.lstPesquisa)).getAdapter() != null);
        leave(search);

        // Without a new submit, the returning screen must already list the two earlier results and
        // hide the empty image.
        PesquisaActivity again = openSearch(main);

        ListView list = again.findViewById(R.id.lstPesquisa);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, again.findViewById(R.id.imgSemPesquisa).getVisibility());

        // the screen is closed once the answer is in, while its results are still being read
        submit(again, "longe");
        // Runs main-looper tasks one at a time, sleeping 10 ms when the looper is idle. The loop
        // stops as soon as the loading view leaves VISIBLE, before the rest of the queued work
        // runs, and fails after 10 seconds.
        View loading = again.findViewById(R.id.loading);
        long end = System.currentTimeMillis() + 10_000;
        while (loading.getVisibility() == View.VISIBLE) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // finish and close drive pause, stop and destroy while the result handling may still be
        // queued. Keeping the looper running for another 500 ms makes that work run against the
        // destroyed screen; the test passes only if none of it fails.
        again.finish();
        close(again);
        long read = System.currentTimeMillis() + 500;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > read);
    }

    // ------------------------------------------------------------------ sharing screen

    @Test
    public void sharingScreenDrawsTheTextAndItsPickersChangeIt() {
        // The text of the first content item is filled in asynchronously, so the test waits for a
        // non-empty text view before comparing.
        ContentSharingActivity sharing = openSharing(main("13b0share0pickers"));
        ContentItem first = (ContentItem) ((ArrayList<?>) sharing.getIntent().getSerializableExtra("paramContent")).get(0);
        TextView text = sharing.findViewById(R.id.txtTextoImagem);
        AppTestSupport.idleUntil(() -> text.getText().length() > 0);

        assertEquals(first.getTextPortuguese(), text.getText().toString());
        assertNotNull(((ImageView) sharing.findViewById(R.id.imageCard)).getDrawable());

        // One DPAD-right press moves the font seek bar one step. The test expects that step to
        // select Candal and to store its asset path as the text view's tag.
        pressRight(sharing.findViewById(R.id.seekBarTipoFonte));
        assertEquals("Candal", ((TextView) sharing.findViewById(R.id.txtTipoFonteEscolhida)).getText().toString());
        assertEquals("fonts/Candal.ttf", text.getTag());

        // The label holds the size in sp, and the view's size is in pixels. For example, a label
        // of 12 at scaledDensity 2 must give 24 px, within 0.01.
        pressRight(sharing.findViewById(R.id.seekBarTamanhoFonte));
        String size = ((TextView) sharing.findViewById(R.id.txtTamanhoFonteEscolhida)).getText().toString();
        assertTrue(Integer.parseInt(size) > 10);
        assertEquals(Integer.parseInt(size) * sharing.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);

        int[] textColours = sharing.getResources().getIntArray(R.array.cores_texto_compartilhamento);
        // Taps the third cell (index 2) of the text colour picker, whose cell count is the length
        // of the colour array.
        tapColour(sharing, R.id.menuAlterarCorTexto, R.id.colorPickerTexto, 2, textColours.length);
        assertEquals(textColours[2], text.getCurrentTextColor());

        // the light background (snow) gets the dark text
        int[] backgrounds = sharing.getResources().getIntArray(R.array.cores_fundo_compartilhamento);
        // Taps the last background cell. The switch of the text to the dark Preto01 colour is
        // awaited rather than asserted at once.
        tapColour(sharing, R.id.menuAlterarCorFundo, R.id.colorPicker, backgrounds.length - 1, backgrounds.length);
        assertEquals(backgrounds[backgrounds.length - 1],
                ((CardView) sharing.findViewById(R.id.card_view_compartilhamento_conteudo)).getCardBackgroundColor().getDefaultColor());
        int dark = ContextCompat.getColor(sharing, R.color.Preto01);
        AppTestSupport.idleUntil(() -> text.getCurrentTextColor() == dark);
    }

    @Test
    public void shareFiresTheShareIntentWithTheRenderedCardAndRecordsPointsAndHistory() {
        ContentSharingActivity sharing = openSharing(main("13b0share0intent"));
        // The selected id is read before sharing so the history entry can be matched to it
        // afterwards.
        long id = sharing.getSelectedContentId();
        AppTestSupport.idleUntil(() -> ((TextView) sharing.findViewById(R.id.txtTextoImagem)).getText().length() > 0);

        shadowOf(sharing).clickMenuItem(R.id.btnCompartilharConteudo);
        // The chooser is started only after asynchronous work, so the test waits until the next
        // started activity is specifically a chooser.
        AppTestSupport.idleUntil(() -> shadowOf(sharing).peekNextStartedActivity() != null
                && Intent.ACTION_CHOOSER.equals(shadowOf(sharing).peekNextStartedActivity().getAction()));

        ShadowActivity.IntentForResult chooser = shadowOf(sharing).getNextStartedActivityForResult();
        // The chooser must be started for a result with request code 5000. Its wrapped intent must
        // be an ACTION_SEND carrying a stream extra.
        assertEquals(5000, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The server must credit the hashed device id with exactly the points of one share, and
        // the history must gain the shared item's id.
        int points = sharing.getResources().getInteger(R.integer.pontos_por_compartilhar);
        AppTestSupport.idleUntil(() -> AppTestSupport.server().points(deviceId()) == points);
        AppTestSupport.idleUntil(() -> HistoricoRepository.getInstance().findAll().stream().anyMatch(c -> c.getId() == id));

        // back from the share, the prompt asks for the ad; none loads and the screen closes as after one
        shadowOf(sharing).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        // Taps the main button of the dialog shown after the result. With no ad filled, this must
        // finish the sharing screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPrincipal).performClick();
        AppTestSupport.idleUntil(sharing::isFinishing);
    }

    @Test
    public void sharingScreenMenuDownloadsSetsWallpaperFavouritesCopiesAndReports() {
        ContentSharingActivity sharing = openSharing(main("13b0share0menu"));
        long id = sharing.getSelectedContentId();
        AppTestSupport.idleUntil(() -> ((TextView) sharing.findViewById(R.id.txtTextoImagem)).getText().length() > 0);

        // menu() idles the looper after selecting, so the saved-image toast can be checked right
        // away.
        menu(sharing, R.string.submenu_baixar);
        assertEquals(sharing.getString(R.string.mensagem_imagem_salva), ShadowToast.getTextOfLatestToast());

        menu(sharing, R.string.submenu_definir_plano_de_fundo);
        // The wallpaper action starts an intent whose wrapped EXTRA_INTENT is ACTION_ATTACH_DATA.
        Intent wallpaper = shadowOf(sharing).getNextStartedActivity();
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) wallpaper.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // The favourite is stored asynchronously, so the repository is polled for the selected id.
        shadowOf(sharing).clickMenuItem(R.id.btnAdicionarFavoritos);
        AppTestSupport.idleUntil(() -> FavoritosRepository.getInstance().isFavorite(id));

        menu(sharing, R.string.submenu_copiar);
        ClipboardManager clipboard = (ClipboardManager) sharing.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip only has to start with the shown text, so text appended after it still passes.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                .startsWith(((TextView) sharing.findViewById(R.id.txtTextoImagem)).getText().toString()));

        menu(sharing, R.string.submenu_denunciar_conteudo);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtMensagemDenunciaConteudo)).setText("Texto com erro");
        // Lets one second of looper time pass, including delayed tasks, after the text is typed
        // and before the positive button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The report has reached the server once any stored report's string form contains the
        // typed message.
        AppTestSupport.idleUntil(() -> AppTestSupport.server().contentReports().stream()
                .anyMatch(r -> r.toString().contains("Texto com erro")));
    }

    // ------------------------------------------------------------------ store

    @Test
    public void storeListsTheServersProductsAndOpensOnesLink() {
        ContentSharingActivity sharing = openSharing(main("13c0store0products"));
        // the server cannot be reached: the loading ends on the empty state
        AppTestSupport.withServerStopped(() -> {
            // With the server stopped, loading must end with the shimmer hidden and the
            // no-products area visible.
            LojaActivity failed = openStore(sharing);
            AppTestSupport.idleUntil(() -> failed.findViewById(R.id.areaSemProdutos).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, failed.findViewById(R.id.shimmer_view_container).getVisibility());
            // Closes the failed store before the server is running again, so it does not affect
            // the next open.
            failed.onBackPressed();
        });

        // paused and back in front while the server holds its answer
        final LojaActivity store;
        // The store is opened, paused and resumed while this thread holds the lock on the server
        // object. The list is then expected to fill once the block ends, so a pause and resume
        // during a pending request must not lose the result.
        synchronized (AppTestSupport.server()) {
            store = openStore(sharing);
            leave(store);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(store);
        }
        RecyclerView list = store.findViewById(R.id.rcvLoja);
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);

        // Two products are expected. Tapping the first one's click area must start ACTION_VIEW
        // with that product's link.
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.areaClickProduto).performClick();
        Intent link = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.exemplo.produto1", link.getDataString());
    }

    @Test
    public void storeShowsTheCachedProductsOfflineAndBackHandsOverOnlyALoadedInterstitial() {
        ContentSharingActivity sharing = openSharing(main("13c0store0back"));
        LojaActivity store = openStore(sharing);
        AppTestSupport.idleUntil(() -> ((RecyclerView) store.findViewById(R.id.rcvLoja)).getAdapter() != null);
        // The subscriber is registered before both back presses and unregistered in finally, so
        // the EventBus keeps no stale subscriber across tests.
        Handover handover = new Handover();
        EventBus.getDefault().register(handover);
        try {
            // With no interstitial loaded, closing the store must post no handover event.
            store.onBackPressed();
            assertTrue(store.isFinishing());
            assertNull(handover.event);

            // Network is cut and ads now fill. The reopened store must show the two products at
            // once, without waiting, from what the earlier load kept.
            shadowOf((ConnectivityManager) sharing.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            InterstitialAd.setTestFill(true);
            // Sets the interstitial unit read by the store through this property. It is cleared in
            // finally, and the test fill is reset in @After.
            System.setProperty("system-jni.getInterstitialTelaLoja", "loja");
            LojaActivity cached = openStore(sharing);
            assertEquals(2, ((RecyclerView) cached.findViewById(R.id.rcvLoja)).getAdapter().getItemCount());

            // Lets the ad request queued on the main looper run before the back press.
            shadowOf(Looper.getMainLooper()).idle();
            cached.onBackPressed();
            assertTrue(cached.isFinishing());
            assertNotNull(handover.event);
            // This back press must post a handover event; the handed interstitial reports isLoaded
            // as false when checked here.
            assertFalse(handover.event.getInterstitialAd().isLoaded());
        } finally {
            System.clearProperty("system-jni.getInterstitialTelaLoja");
            EventBus.getDefault().unregister(handover);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The main screen of a registered device, with its posts loaded. */
    private static Activity main(String androidId) {
        // Waits until the main screen has a selected content id above zero, which is how the test
        // knows its posts have loaded.
        Activity main = AppTestSupport.launch(androidId, true);
        AppTestSupport.idleUntil(() -> ((MainActivity) main).getSelectedContentId() > 0);
        return main;
    }

    private static PesquisaActivity openSearch(Activity main) {
        // The search item is found by its title in the toolbar menu, not by its id.
        main.onOptionsItemSelected(titled(((Toolbar) main.findViewById(R.id.toolbar)).getMenu(), main.getString(R.string.submenu_pesquisar)));
        // The cast fails if the menu item started any screen other than the search screen.
        PesquisaActivity search = (PesquisaActivity) AppTestSupport.start(shadowOf(main).getNextStartedActivity());
        leave(main);
        // The SearchView is only reachable in the decor tree once the toolbar menu has been built,
        // so the test waits for it.
        AppTestSupport.idleUntil(() -> find(search.getWindow().getDecorView(), SearchView.class) != null);
        return search;
    }

    private static ContentSharingActivity openSharing(Activity main) {
        // The share button is selected by menu id. The next activity starts asynchronously, so the
        // test waits for it before starting it.
        shadowOf(main).clickMenuItem(R.id.btnCompartilharConteudo);
        AppTestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        ContentSharingActivity sharing = (ContentSharingActivity) AppTestSupport.start(shadowOf(main).getNextStartedActivity());
        leave(main);
        return sharing;
    }

    private static LojaActivity openStore(ContentSharingActivity sharing) {
        menu(sharing, R.string.titulo_loja);
        AppTestSupport.idleUntil(() -> shadowOf(sharing).peekNextStartedActivity() != null);
        LojaActivity store = (LojaActivity) AppTestSupport.start(shadowOf(sharing).getNextStartedActivity());
        leave(sharing);
        return store;
    }

    /** The screen below a newly opened one is paused, as the system does. */
    private static void leave(Activity activity) {
        // Only onPause is called. The screen below is not stopped.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
    }

    /** The screen is stopped and destroyed, as the system does once it has finished. */
    private static void close(Activity activity) {
        // Calls pause, stop and destroy in the order the activity lifecycle requires.
        leave(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
    }

    private static void submit(PesquisaActivity search, String term) {
        // Passing true as the submit flag fires the query-submit listener, as pressing search on
        // the keyboard does.
        find(search.getWindow().getDecorView(), SearchView.class).setQuery(term, true);
    }

    /** Selects the action bar's menu item with that title, as a tap on it does. */
    private static void menu(Activity activity, int title) {
        // The toolbar is found by type anywhere in the window. Idling afterwards lets work posted
        // by the selection run before the caller asserts.
        Toolbar bar = find(activity.getWindow().getDecorView(), Toolbar.class);
        activity.onOptionsItemSelected(titled(bar.getMenu(), activity.getString(title)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressRight(View seekBar) {
        // Only a key-down is sent. On a seek bar, DPAD right moves the progress up by one key
        // increment.
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    /** Opens the colour panel from the bottom bar and taps the colour cell at that index. */
    private static void tapColour(Activity sharing, int panelItem, int pickerId, int index, int count) {
        ((BottomNavigationView) sharing.findViewById(R.id.bottomNavigationView)).setSelectedItemId(panelItem);
        shadowOf(Looper.getMainLooper()).idle();
        View picker = sharing.findViewById(pickerId);
        // Aims at the centre of cell index among count equal-width cells. For example, width 700,
        // count 7 and index 2 give 2.5 × 700 / 7 = 250. The y of 1 stays inside the top edge, and
        // the down and up events together make a tap.
        float x = (index + 0.5f) * picker.getWidth() / count;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
    }

    private static String deviceId() {
        // Points on the server are keyed by the hashed Android id of the test application.
        return SystemHelper.getInstance().getHashedAndroidId(RuntimeEnvironment.getApplication());
    }

    /** Receives the interstitial that a closing screen hands to the screen below. */
    public static class Handover {
        /**
         * Holds the last event received and stays null until one is posted. The test reads it
         * directly.
         */
        InterstitialHandoverEvent event;

        @Subscribe
        public void on(InterstitialHandoverEvent event) {
            this.event = event;
        }
    }

    private static MenuItem titled(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals compares the String to the item's CharSequence title. The first match
            // wins, and a missing title fails the test with the title in the message.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search, checking the root before its children in order. It returns the first
        // view of the type, or null if there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
