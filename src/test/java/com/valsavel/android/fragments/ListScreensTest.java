/*
 * Drives the drawer's list screens under Robolectric, starting each test from a launched main
 * activity with its own device id. Each test selects drawer items through the NavigationView menu,
 * then checks the fragment in the container and the intents, toasts, dialogs and shared
 * preferences it produces. The private helpers follow one pattern: act, then advance the paused
 * main looper by a second, so that posted work runs and the click guard's window passes. The
 * AnalyticsHelper singleton is cleared before each launch. The favourites and history tests read
 * and change HistoricoRepository and the feed adapter's ids and items lists.
 */
package com.valsavel.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonParser;
import com.valsavel.android.AppTestSupport;
import com.valsavel.android.activities.MainActivity;
import com.valsavel.android.adapters.CustomImageAdapter;
import com.valsavel.android.animobile.R;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.repository.HistoricoRepository;
import com.valsavel.android.model.ContentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The list screens of the drawer (PROJECT.md jobs 16-21): favourites, sharing history, more apps,
 * social networks, recommend the app and rate the app, reached from the launcher on a registered
 * device, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    @Test
    public void favouritesPageTheFavouritedPostsAndTheToolbarTakesThemOutUntilTheEmptyState() {
        MainActivity main = open("b1100000000000f1");
        ViewPager feed = main.findViewById(R.id.view_pager);
        CustomImageAdapter posts = (CustomImageAdapter) feed.getAdapter();
        // The feed's first two ids; favouriting page 0 and then page 1 makes the favourites pager
        // list them in that order.
        long first = posts.ids.get(0);
        long second = posts.ids.get(1);
        toggleFavourite(main);
        // Idling after the page change lets the selected content id follow, so the second toggle
        // acts on the second post.
        feed.setCurrentItem(1);
        idle();
        toggleFavourite(main);

        Fragment favourites = drawer(main, R.id.nav_favoritos);
        // The favourites adapter is set only once its load has finished, so the test waits for it
        // rather than reading it at once.
        AppTestSupport.idleUntil(() -> pager(favourites).getAdapter() != null);
        CustomImageAdapter pages = (CustomImageAdapter) pager(favourites).getAdapter();
        assertEquals(List.of(first, second), pages.ids);
        // Opening favourites selects the post on its first page.
        assertEquals(first, main.getSelectedContentId());

        pager(favourites).setCurrentItem(1);
        // The selection follows the page change asynchronously, and the toggle below must act on
        // the second post.
        AppTestSupport.idleUntil(() -> main.getSelectedContentId() == second);
        toggleFavourite(main);
        // Un-favouriting the shown post shrinks this same adapter instance from 2 ids to 1, and
        // the selection falls back to the first post.
        AppTestSupport.idleUntil(() -> pages.ids.size() == 1);
        assertEquals(List.of(first), pages.ids);
        assertEquals(1, pager(favourites).getAdapter().getCount());
        assertEquals(first, main.getSelectedContentId());

        toggleFavourite(main);
        // Removing the last favourite empties the ids, which brings back the empty-state card.
        AppTestSupport.idleUntil(() -> pages.ids.isEmpty());
        assertEquals(View.VISIBLE, favourites.getView().findViewById(R.id.card_view_favoritos).getVisibility());
    }

    @Test
    public void withNoFavouritesOrSharesTheListsShowTheirEmptyState() {
        MainActivity main = open("b1100000000000f2");
        Fragment favourites = drawer(main, R.id.nav_favoritos);
        View card = favourites.getView().findViewById(R.id.card_view_favoritos);
        // With nothing stored, the card shows and no adapter is ever set: the pager's adapter
        // stays null rather than becoming an empty one.
        AppTestSupport.idleUntil(() -> card.getVisibility() == View.VISIBLE);
        assertNull(pager(favourites).getAdapter());

        Fragment history = drawer(main, R.id.nav_historico_compartilhamento);
        View historyCard = history.getView().findViewById(R.id.card_view_historico);
        AppTestSupport.idleUntil(() -> historyCard.getVisibility() == View.VISIBLE);
        assertNull(((ListView) history.getView().findViewById(R.id.lstHistorico)).getAdapter());
    }

    @Test
    public void historyListsTheSharedPostsNewestFirstAndRemovesOneOnlyAfterConfirmation() {
        MainActivity main = open("b1100000000000h1");
        // The feed's items may repeat an id, so positions here are counted through idOfPost over
        // distinct ids.
        List<ContentItem> feed = ((CustomImageAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter()).items;
        // a first visit, kept in the back stack, must not answer the second one's taps
        drawer(main, R.id.nav_historico_compartilhamento);
        // Going back to the start screen leaves that first history fragment in the back stack,
        // where its listeners still exist.
        drawer(main, R.id.nav_inicio);
        // Shares feed positions 1, 2 and 3 in that order, each at a later millisecond, so the
        // newest is position 3.
        share(feed, 1);
        share(feed, 2);
        share(feed, 3);

        Fragment history = drawer(main, R.id.nav_historico_compartilhamento);
        ListView list = history.getView().findViewById(R.id.lstHistorico);
        AppTestSupport.idleUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 holds the newest share and row 1 the one before it.
        assertEquals(idOfPost(feed, 3), list.getAdapter().getItemId(0));
        assertEquals(idOfPost(feed, 2), list.getAdapter().getItemId(1));

        // Answering no leaves three rows in the list and three distinct ids in the repository.
        removeRow(list, 0, DialogAction.NEGATIVE);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(3, HistoricoRepository.getInstance().findAll().stream().mapToLong(ContentItem::getId).distinct().count());

        // A confirmed removal drops the newest row, so row 0 becomes position 2's post and the
        // repository keeps two distinct ids.
        removeRow(list, 0, DialogAction.POSITIVE);
        AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(idOfPost(feed, 2), list.getAdapter().getItemId(0));
        assertEquals(2, HistoricoRepository.getInstance().findAll().stream().mapToLong(ContentItem::getId).distinct().count());

        // shown again by the back key
        drawer(main, R.id.nav_favoritos);
        // Back pops the favourites screen and must restore the same history fragment instance, not
        // a new one.
        main.onBackPressed();
        idle();
        assertEquals(history, main.getSupportFragmentManager().findFragmentById(R.id.container));
        // The list is looked up again from the fragment's current view after the return.
        ListView shown = history.getView().findViewById(R.id.lstHistorico);
        AppTestSupport.idleUntil(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 2);
        // Two more confirmed removals take the count from 2 to 1 to 0, which shows the empty card
        // and empties the repository.
        removeRow(shown, 0, DialogAction.POSITIVE);
        AppTestSupport.idleUntil(() -> shown.getAdapter().getCount() == 1);
        removeRow(shown, 0, DialogAction.POSITIVE);
        AppTestSupport.idleUntil(() -> shown.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, history.getView().findViewById(R.id.card_view_historico).getVisibility());
        assertTrue(HistoricoRepository.getInstance().findAll().isEmpty());
    }

    @Test
    public void moreAppsListsTheServerAppsAndATapOpensTheAppsStorePage() {
        MainActivity main = open("b1100000000000m1");
        // the screen turns off before the list has come, and on again
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_mais_aplicativos, 0);
        // Committing the transaction now puts the screen in the container before the activity is
        // paused.
        main.getSupportFragmentManager().executePendingTransactions();
        ReflectionHelpers.callInstanceMethod(main, "performPause");
        // The two ClassParameters must match the parameter types of the activity's hidden resume
        // method, or reflection cannot find it.
        ReflectionHelpers.callInstanceMethod(main, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "screen on"));
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = recycler(screen, R.id.lsvMaisApps);
        // Waits for laid-out rows, not just an adapter, since the first tap below needs a child
        // view.
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // The row count must equal the number of entries under "maisApps" in the data file.
        assertEquals(served("maisApps"), list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.getView().findViewById(R.id.loading).getVisibility());

        // The first row opens an ACTION_VIEW intent for that app's store page.
        tap(list.getChildAt(0));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.exemplo.frasesdodia", store.getDataString());
        // a store link with another parameter after the id
        tap(list.getChildAt(1));
        // getNextStartedActivity consumes each intent it returns, so this reads only the second
        // tap's intent.
        assertEquals("https://play.google.com/store/apps/details?id=com.exemplo.bomdia", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsAndSocialNetworksComeFromTheCacheWhenOfflineAndAskForAConnectionWithoutOne() {
        MainActivity main = open("b1100000000000c1");
        // This first visit, made while connected, loads the apps list that the offline visit later
        // reuses.
        RecyclerView apps = recycler(drawer(main, R.id.nav_mais_aplicativos), R.id.lsvMaisApps);
        AppTestSupport.idleUntil(() -> apps.getAdapter() != null);
        // A null active network makes the app see no connection from here on.
        offline(main);

        // The networks list was never loaded before, so offline it gets no adapter and a toast
        // asks for a connection.
        RecyclerView networks = recycler(drawer(main, R.id.nav_redes_sociais), R.id.rvRedesSociais);
        assertNull(networks.getAdapter());
        assertEquals(main.getString(R.string.por_favor_verifique_conexao_internet), ShadowToast.getTextOfLatestToast());

        // The apps screen opened offline shows as many rows as the online visit did.
        RecyclerView cached = recycler(drawer(main, R.id.nav_mais_aplicativos), R.id.lsvMaisApps);
        assertEquals(apps.getAdapter().getItemCount(), cached.getAdapter().getItemCount());
    }

    @Test
    public void socialNetworksListTheServerNetworksAndATapOpensItsLink() {
        MainActivity main = open("b1100000000000r1");
        RecyclerView list = recycler(drawer(main, R.id.nav_redes_sociais), R.id.rvRedesSociais);
        // The wait includes the row's click listener, because the tap below does nothing until
        // that listener is attached.
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0
                && list.getChildAt(0).hasOnClickListeners());
        assertEquals(served("redesSociais"), list.getAdapter().getItemCount());

        tap(list.getChildAt(0));
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.instagram.com/exemplo", link.getDataString());

        // on a screen one row high, scrolling down, up and down again puts the first row back
        // with the last network, whose icon fails to load
        String[] names = {"Instagram", "Facebook", "YouTube", "TikTok", "Pinterest"};
        // Measuring the list exactly one row high keeps one row on screen, so each scroll rebinds
        // a recycled row.
        int row = list.getChildAt(0).getHeight();
        // Scrolls down to 4, up to 0 and down to 4 again; position 4 is the network whose icon
        // fails to load.
        for (int position : new int[]{1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4}) {
            list.scrollToPosition(position);
            // Measure and layout after each scroll so that the layout manager actually places the
            // row at that position.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(row, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, row);
            View shown = list.getLayoutManager().findViewByPosition(position);
            // Each position must show its own name, so a reused row never keeps the name of a
            // previous network.
            assertEquals(names[position], ((TextView) shown.findViewById(R.id.txtNomeRedeSocial)).getText().toString());
        }
    }

    @Test
    public void recommendingTheAppSavesTheAnswerAndOpensTheShareChooserWithTheInvite() {
        MainActivity main = open("b1100000000000s1");
        Fragment screen = drawer(main, R.id.nav_compartilhar_app);
        tap(screen.getView().findViewById(R.id.btnPrincipalAcaoPromocional));
        // The test waits on the application's shadow, because that is where it reads the started
        // chooser.
        AppTestSupport.idleUntil(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String invite = send.getStringExtra(Intent.EXTRA_TEXT);
        // The invite must name the app and end with the short link; on failure the message shows
        // the text.
        assertTrue(invite, invite.contains(main.getString(R.string.app_name_play_store))
                && invite.endsWith(main.getString(R.string.link_aplicativo_reduzido)));
        // The answer is kept as true under "resposta_acao_promocional" in the "acao_promocional"
        // preferences.
        assertTrue(answer(main).getBoolean("resposta_acao_promocional", false));
    }

    @Test
    public void ratingTheAppSavesTheAnswerAndOpensTheAppsStorePage() {
        MainActivity main = open("b1100000000000a1");
        Fragment screen = drawer(main, R.id.nav_avalie_aplicativo);
        tap(screen.getView().findViewById(R.id.btnPrincipalAcaoPromocional));

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // With the store app present, the intent carries the direct link string.
        assertEquals(main.getString(R.string.link_aplicativo_direto), store.getDataString());
        assertTrue(answer(main).getBoolean("resposta_acao_promocional", false));
    }

    @Test
    public void withoutTheStoreAppRatingOpensTheStoresWebPage() {
        MainActivity main = open("b1100000000000a2");
        // Only this web link resolves to an activity; with checkActivities on, starting any other
        // intent throws, so the store-app attempt fails.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(main.getString(R.string.link_aplicativo)));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(main.getApplication()).checkActivities(true);

        Fragment screen = drawer(main, R.id.nav_avalie_aplicativo);
        tap(screen.getView().findViewById(R.id.btnPrincipalAcaoPromocional));

        assertEquals(web.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void noThanksOnTheRateAndRecommendScreensSavesTheAnswerAndReturnsToThePosts() {
        MainActivity main = open("b1100000000000d1");
        // Both screens use the same button ids, so one loop checks both.
        for (int item : new int[]{R.id.nav_avalie_aplicativo, R.id.nav_compartilhar_app}) {
            Fragment screen = drawer(main, item);
            tap(screen.getView().findViewById(R.id.btnSecundarioAcaoPromocional));

            // The secondary button puts the posts screen back in the container.
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
            // The default here is true, so reading false proves that false was written.
            assertFalse(answer(main).getBoolean("resposta_acao_promocional", true));
            // A null here means that no screen outside the app was started.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    // ------------------------------------------------------------------ set-up

    /** Launcher to the main screen of a registered device, with the feed's first post selected. */
    private static MainActivity open(String androidId) {
        // Must run before the launch, so that the click guard is created afresh under this test's
        // clock.
        forgetEarlierTestsTaps();
        MainActivity main = (MainActivity) AppTestSupport.launch(androidId, true);
        // A positive selected id means the feed has loaded and a post is selected.
        AppTestSupport.idleUntil(() -> main.getSelectedContentId() > 0);
        return main;
    }

    /**
     * The rows' click guard (AnalyticsHelper.isClickBlocked) keeps the last tap's time in a
     * singleton that outlives a test, while every test's clock starts again near zero.
     */
    private static void forgetEarlierTestsTaps() {
        try {
            // Setting the static "instance" field to null makes the next use of AnalyticsHelper
            // build a new one.
            Field instance = AnalyticsHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Selects the drawer item and returns the screen it put in the container. */
    private static Fragment drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Idling lets the transaction commit before the container is read.
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The toolbar's favourite star, then the wait for its background toggle. */
    private static void toggleFavourite(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.btnAdicionarFavoritos);
        idle();
        // After the one-second advance, this runs any tasks still queued at the current time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records the post at that feed position as shared, as the sharing screen does. */
    private static void share(List<ContentItem> feed, int position) {
        // Collects every feed item with that id, duplicates included, and saves them in one call,
        // which is why the checks count distinct ids.
        List<ContentItem> post = new ArrayList<>();
        feed.stream().filter(c -> c.getId() == idOfPost(feed, position)).forEach(post::add);
        HistoricoRepository.getInstance().saveContents(post);
        // the history orders by the share's time in milliseconds: the next share comes a millisecond later at least
        long shared = System.currentTimeMillis();
        // Waits on the real clock until the millisecond changes, so no two shares get the same
        // time.
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > shared);
        idle();
    }

    private static long idOfPost(List<ContentItem> feed, int position) {
        // Takes distinct ids in feed order and skips to the position; for ids [5, 5, 7, 9],
        // position 1 gives 7. Throws if there are too few distinct ids.
        return feed.stream().mapToLong(ContentItem::getId).distinct().skip(position).findFirst().getAsLong();
    }

    /** Taps the row's remove button and answers the confirmation with that button. */
    private static void removeRow(ListView list, int row, DialogAction answer) {
        // Measuring and laying out creates the child rows; getChildAt counts visible rows only.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Counting the shown dialogs proves that one tap opens exactly one confirmation, even with
        // an earlier history fragment still in the back stack.
        int dialogs = ShadowDialog.getShownDialogs().size();
        list.getChildAt(row).findViewById(R.id.btnRemoverHistorico).performClick();
        idle();
        assertEquals("one confirmation a tap", dialogs + 1, ShadowDialog.getShownDialogs().size());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicks the given answer, then idles so the removal it starts can run.
        dialog.getActionButton(answer).performClick();
        idle();
    }

    private static ViewPager pager(Fragment fragment) {
        return fragment.getView().findViewById(R.id.view_pager);
    }

    private static RecyclerView recycler(Fragment fragment, int id) {
        // Measure and layout at 1080 by 1920 so the list builds its rows before the test reads
        // children.
        RecyclerView list = fragment.getView().findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Taps after the click guard's one-second window. */
    private static void tap(View view) {
        // The first idle moves the clock one second past any earlier tap; the second runs the work
        // the click posted.
        idle();
        view.performClick();
        idle();
    }

    private static void offline(MainActivity main) {
        // With no active network info, the connectivity check reports no connection.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static SharedPreferences answer(MainActivity main) {
        return main.getSharedPreferences("acao_promocional", Context.MODE_PRIVATE);
    }

    /** How many entries of that list the server stand-in's data file holds. */
    private static int served(String list) {
        // The path is resolved against the working directory of the test run.
        try (Reader data = new FileReader("stubs/server/data.json")) {
            return JsonParser.parseReader(data).getAsJsonObject().getAsJsonArray(list).size();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void idle() {
        // Advances the paused main looper by one second and runs every task that falls due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
