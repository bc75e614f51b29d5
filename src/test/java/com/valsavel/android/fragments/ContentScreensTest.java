/*
 * Drives the app's surprise box, exclusive content, popular content and app-of-the-day screens
 * under Robolectric, reaching each one by the drawer, the floating button's sheet, the back key or
 * the exit dialog. Each test launches the main activity through launch(), which records it so that
 * leave() can unregister its screens from the shared EventBus. The helpers wait rather than
 * assume. shown() waits for a resumed fragment of the wanted type in the container. settle() waits
 * until the AsyncTask pool and the main looper are both idle. The ad classes are switched between
 * filling and not filling per test, and leave() switches them back.
 */
package com.valsavel.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.material.navigation.NavigationView;
import com.valsavel.android.AppTestSupport;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.App;
import com.valsavel.android.helpers.UiHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Jobs 12-15: surprise box, exclusive content, popular content and app of the day, reached from the
 * main screen as a user reaches them, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

    /**
     * Texts the popular list may show. A test passes only if the first page's text is one of these
     * six and the pager has at least six pages.
     */
    private static final List<String> POPULAR_TEXTS = Arrays.asList("Cada dia é uma nova chance de recomeçar.",
            "Acredite em você, mesmo quando ninguém acreditar.", "Pequenos passos também levam longe.",
            "Continue caminhando.", "Sorria: a vida fica mais leve.", "Quem planta colhe.");

    /**
     * The seven texts the opened surprise box may show on its card. A test fails if the revealed
     * card carries any other text.
     */
    private static final List<String> SURPRISE_TEXTS = Arrays.asList("Devagar se vai ao longe.",
            "A paciência é a chave de tudo.", "Depois da tempestade vem a bonança.",
            "Pequenos passos também levam longe.", "Continue caminhando.", "Hoje é um ótimo dia para ser feliz.",
            "Quem planta colhe.");

    /**
     * Every activity started through launch(), in order, so that teardown can reach each one even
     * when a test launched two (one per user id).
     */
    private final List<Activity> launched = new ArrayList<>();

    /**
     * Puts both ad types back to no fill and closes any interstitial a test left open. Without
     * this, the ad state of one test would leak into the next.
     */
    @After
    public void leave() {
        InterstitialAd.setTestFill(false);
        RewardedVideoAd.setTestFill(false);
        InterstitialAd.closeShownAdForTest();
        // the app's event bus outlives the test: this test's screens stop listening, as they do when closed
        for (Activity activity : launched) {
            // Only fragments still held by the activity's fragment manager at teardown are
            // unregistered here, along with the activity itself.
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                EventBus.getDefault().unregister(fragment);
            }
            EventBus.getDefault().unregister(activity);
        }
    }

    @Test
    public void surpriseBoxFromTheDrawerRevealsACardOfTheServersList() {
        Activity main = launch("12a0surprise0drawer");
        drawer(main, R.id.nav_conteudo_aleatorio);
        Fragment box = shown(main, ConteudoSurpresaFragment.class);
        View view = box.getView();
        // The loading indicator turning GONE marks the list as loaded. settle() then lets its
        // parsing and storage finish, so the tap below has data to reveal.
        AppTestSupport.idleUntil(() -> view.findViewById(R.id.loading).getVisibility() == View.GONE);
        settle();

        view.findViewById(R.id.iconeCaixaSurpresa).performClick();
        // Right after the tap the card is still INVISIBLE. It is revealed only after the box's
        // timed opening, which is why 1600 ms of looper time is advanced before waiting for
        // VISIBLE.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.cardViewConteudoAleatorio).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        AppTestSupport.idleUntil(() -> view.findViewById(R.id.cardViewConteudoAleatorio).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, view.findViewById(R.id.cardViewInicial).getVisibility());
        String first = text(view, R.id.txtTextoImagem);
        // Passing the text as the assertion message shows the unexpected card text when the check
        // fails.
        assertTrue(first, SURPRISE_TEXTS.contains(first));
    }

    @Test
    public void exclusiveContentFromTheFabSheetStaysLockedAndOffersTheAdProblemScreenWithoutAFill() {
        Activity main = launch("13a0exclusive0nofill");
        main.findViewById(R.id.fab).performClick();
        // One second of looper time lets the sheet open before its exclusive-content entry is
        // tapped. The same wait after that tap lets the screen replace the main one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.fab_sheet_conteudo_exclusivo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = exclusivePager(main);
        settle();
        assertTrue(allPagesLocked(pager));

        // Child 0 is the first page view the pager has laid out. With no ad fill, its unlock
        // button leads to the ad problem screen.
        pager.getChildAt(0).findViewById(R.id.btnLiberarConteudo).performClick();

        Fragment problem = shown(main, ProblemaPublicidadeFragment.class);
        problem.getView().findViewById(R.id.btnTentarNovamente).performClick();
        // The pager is looked up again because retry puts a content screen back into the
        // container. The reference taken before the tap would belong to the screen that was
        // replaced.
        assertTrue(allPagesLocked(exclusivePager(main)));
    }

    @Test
    public void exclusiveContentFromTheExitPopupOpensWithoutTheAutomaticAd() {
        Activity main = launch("13a0exclusive0exitpopup");
        // The first back press shows the rating prompt, and the second one reaches the exit dialog
        // whose "more content" icon is checked below.
        main.onBackPressed(); // the rating comes first: it opens the store page
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        View more = ShadowDialog.getLatestDialog().findViewById(R.id.imgIconeMaisConteudo);
        assertTrue(more.isShown());
        more.performClick();

        Fragment screen = shown(main, ConteudoExclusivoFragment.class);
        // The default passed to getBoolean is true, so this passes only when the popup explicitly
        // set the flag to false.
        assertFalse(screen.getArguments().getBoolean("exibirPublicidadeDeFormaAutomatica", true));
        assertTrue(allPagesLocked(exclusivePager(main)));
    }

    @Test
    public void exclusiveContentReachedAgainWithTheBackKeyStillAnswersItsUnlockButton() {
        Activity main = launch("13a0exclusive0backkey");
        drawer(main, R.id.nav_conteudo_exclusivo);
        exclusivePager(main);
        settle();
        drawer(main, R.id.nav_mais_populares);
        shown(main, ConteudoPopularFragment.class);

        // Back returns to the exclusive screen. exclusivePager() then waits for it to be resumed
        // again with pages laid out, so the button tapped below belongs to the current view, not
        // to the one left earlier.
        main.onBackPressed();
        ViewPager pager = exclusivePager(main);
        settle();
        assertTrue(allPagesLocked(pager));
        pager.getChildAt(0).findViewById(R.id.btnLiberarConteudo).performClick();

        shown(main, ProblemaPublicidadeFragment.class);
    }

    @Test
    public void withoutARewardedFillTheInterstitialUnlocksTheExclusiveContentOnceClosed() {
        InterstitialAd.setTestFill(true);
        Activity main = launch("13a0exclusive0interstitial");
        drawer(main, R.id.nav_conteudo_exclusivo);
        ViewPager pager = exclusivePager(main);
        settle();

        pager.getChildAt(0).findViewById(R.id.btnLiberarConteudo).performClick();
        settle();
        // Only the interstitial fills, so tapping unlock shows it. The pages stay locked while it
        // is open and unlock only after it is closed.
        assertTrue(InterstitialAd.isShowingForTest());
        assertTrue(allPagesLocked(pager));
        InterstitialAd.closeShownAdForTest();
        settle();

        // The pager is fetched again and polled, because unlocking takes effect after the close
        // and its background work rather than at once.
        ViewPager unlocked = exclusivePager(main);
        AppTestSupport.idleUntil(() -> noPageLocked(unlocked));
    }

    @Test
    public void completedRewardedAdUnlocksTheExclusiveContentForThatUserOnly() {
        RewardedVideoAd.setTestFill(true);
        InterstitialAd.setTestFill(true);
        Activity main = launch("13a0exclusive0rewarded");
        drawer(main, R.id.nav_conteudo_exclusivo);
        ViewPager pager = exclusivePager(main);
        settle();
        assertTrue(allPagesLocked(pager));

        pager.getChildAt(0).findViewById(R.id.btnLiberarConteudo).performClick();
        settle();
        assertTrue(allPagesLocked(pager));
        // Passing true finishes the rewarded video as watched to the end. That must unlock the
        // content and show exactly one toast.
        RewardedVideoAd.finishShownAdForTest(true);
        settle();

        assertEquals(main.getString(R.string.conteudo_premio_liberado), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        ViewPager unlocked = exclusivePager(main);
        AppTestSupport.idleUntil(() -> noPageLocked(unlocked));
        // With no page locked, the adapter is expected to hold three items.
        assertEquals(3, unlocked.getAdapter().getCount());

        // Leaving for the start screen and coming back builds the exclusive screen anew, so this
        // checks that the unlock was stored and not only drawn.
        drawer(main, R.id.nav_inicio);
        drawer(main, R.id.nav_conteudo_exclusivo);
        ViewPager again = exclusivePager(main);
        settle();
        assertTrue(noPageLocked(again));

        // Fills are switched off before the second user launches, so nothing ad-related can unlock
        // its pages. Locked pages there show that the unlock belongs only to the first user id.
        RewardedVideoAd.setTestFill(false);
        InterstitialAd.setTestFill(false);
        Activity other = launch("13a0exclusive0otheruser");
        drawer(other, R.id.nav_conteudo_exclusivo);
        ViewPager othersPager = exclusivePager(other);
        settle();
        assertTrue(allPagesLocked(othersPager));
    }

    @Test
    public void rewardedAdClosedBeforeItsRewardKeepsTheContentLockedAndTheNextRequestStillShowsAnAd() {
        RewardedVideoAd.setTestFill(true);
        InterstitialAd.setTestFill(true);
        Activity main = launch("13a0exclusive0closedearly");
        drawer(main, R.id.nav_conteudo_exclusivo);
        ViewPager pager = exclusivePager(main);
        settle();

        pager.getChildAt(0).findViewById(R.id.btnLiberarConteudo).performClick();
        settle();
        // The activity is paused before the video reports, as it would be while the video covers
        // it. finishShownAdForTest(false) then ends the ad without a reward.
        pause(main); // the video covers the app
        RewardedVideoAd.finishShownAdForTest(false);
        settle();
        assertTrue(allPagesLocked(pager));
        // A zero toast count confirms that no reward message was shown at all, not merely that the
        // latest toast differs.
        assertEquals(0, ShadowToast.shownToastCount());

        // back in the app, the user asks again before the next ads have loaded; only an interstitial fills now
        RewardedVideoAd.setTestFill(false);
        List<Runnable> checking = new ArrayList<>();
        // AsyncTask work is collected into this list instead of running, so the availability check
        // started by the tap is held while resume and the tap happen.
        ShadowPausedAsyncTask.overrideExecutor(checking::add);
        resume(main);
        pager.getChildAt(0).findViewById(R.id.btnLiberarConteudo).performClick();
        // The executor is restored first, so tasks started by the held ones run normally. The held
        // tasks then run in the order they were submitted.
        ShadowPausedAsyncTask.reset();
        checking.forEach(Runnable::run);
        settle();
        assertTrue(InterstitialAd.isShowingForTest());
        InterstitialAd.closeShownAdForTest();

        ViewPager unlocked = exclusivePager(main);
        // Closing the interstitial must unlock the pages even though the earlier rewarded ad ended
        // without a reward.
        AppTestSupport.idleUntil(() -> noPageLocked(unlocked));
    }

    @Test
    public void offlineTheSurpriseBoxDrawsNothingAndAsksForAConnection() {
        Activity main = launch("12a0surprise0offline");
        drawer(main, R.id.nav_conteudo_aleatorio);
        View view = shown(main, ConteudoSurpresaFragment.class).getView();
        AppTestSupport.idleUntil(() -> view.findViewById(R.id.loading).getVisibility() == View.GONE);
        settle();
        // The current network info is saved so it can be restored later. Setting null makes
        // getActiveNetworkInfo() return null, which the app reads as offline.
        android.net.NetworkInfo online = ((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        connectivity().setActiveNetworkInfo(null);

        view.findViewById(R.id.iconeCaixaSurpresa).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        settle();

        // showsText() searches the whole window, so the message is found whether it appears in a
        // dialog view or elsewhere in the layout.
        assertTrue(showsText(main, main.getString(R.string.por_favor_verifique_conexao_internet)));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.cardViewConteudoAleatorio).getVisibility());

        // the connection drops while the box opens: a second tap asks for it, and the box opens again once back
        connectivity().setActiveNetworkInfo(online);
        view.findViewById(R.id.iconeCaixaSurpresa).performClick();
        connectivity().setActiveNetworkInfo(null);
        view.findViewById(R.id.iconeCaixaSurpresa).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        settle();
        assertEquals(View.INVISIBLE, view.findViewById(R.id.cardViewConteudoAleatorio).getVisibility());

        // Once back online, a single tap must open the box fully, without a leftover state from
        // the failed attempts blocking it.
        connectivity().setActiveNetworkInfo(online);
        view.findViewById(R.id.iconeCaixaSurpresa).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        AppTestSupport.idleUntil(() -> view.findViewById(R.id.cardViewConteudoAleatorio).getVisibility() == View.VISIBLE);
        assertTrue(SURPRISE_TEXTS.contains(text(view, R.id.txtTextoImagem)));
    }

    @Test
    public void popularContentFromTheDrawerPagesThroughTheServersPopularList() {
        Activity main = launch("14a0popular0drawer");
        drawer(main, R.id.nav_mais_populares);
        ViewPager pager = pager(main, ConteudoPopularFragment.class);
        settle();

        // Compares against POPULAR_TEXTS.size() (6), so a list shorter than the expected texts
        // fails.
        assertTrue(pager.getAdapter().getCount() >= POPULAR_TEXTS.size());
        String first = ((TextView) pager.getChildAt(0).findViewById(R.id.txtTextoImagem)).getText().toString();
        assertTrue(first, POPULAR_TEXTS.contains(first));
    }

    @Test
    public void popularContentLeftForAMomentBeforeTheServerAnswersStillShowsItsPages() {
        Activity main = launch("14a0popular0paused");
        // With the request queue stopped, the server's answer is held back, so the pause and
        // resume below happen before the screen has any data.
        App.getInstance().getRequestQueue().stop(); // the server's answer is still on its way
        drawer(main, R.id.nav_mais_populares);
        View view = shown(main, ConteudoPopularFragment.class).getView();
        pause(main); // home key
        resume(main);
        // Restarting the queue lets the held answer arrive. pager() then waits until the adapter
        // is set and a page is laid out.
        App.getInstance().getRequestQueue().start();

        ViewPager pager = pager(main, ConteudoPopularFragment.class);
        assertTrue(pager.getAdapter().getCount() >= POPULAR_TEXTS.size());
        // The loading indicator must be GONE even though the answer came after a pause and resume.
        assertEquals(View.GONE, view.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void popularContentShowsAnInterstitialOnlyOnceAtTheServersPosition() {
        InterstitialAd.setTestFill(true);
        Activity main = launch("14a0popular0interstitial");
        drawer(main, R.id.nav_mais_populares);
        ViewPager pager = pager(main, ConteudoPopularFragment.class);
        settle();

        // Moving to position 1 shows nothing, while position 3 shows the interstitial.
        select(pager, 1);
        assertFalse(InterstitialAd.isShowingForTest());
        select(pager, 3);
        assertTrue(InterstitialAd.isShowingForTest());
        InterstitialAd.closeShownAdForTest();

        // Passing position 4 and returning to 3 must not show the ad again, which shows it appears
        // only once per visit to this list.
        select(pager, 4);
        select(pager, 3);
        assertFalse(InterstitialAd.isShowingForTest());
    }

    @Test
    public void backKeyWhileAListIsStillBeingReadLeavesTheContentScreenCleanly() {
        Activity main = launch("14a0leaving0early");
        // The same leaving sequence runs for two screens in a row. The activity must end on the
        // main screen after both.
        leaveWhileTheListIsRead(main, R.id.nav_mais_populares, ConteudoPopularFragment.class);
        leaveWhileTheListIsRead(main, R.id.nav_conteudo_aleatorio, ConteudoSurpresaFragment.class);

        shown(main, MainFragment.class);
    }

    @Test
    public void appOfTheDayShowsTheDaysPromotionWithItsButtonsInTheAppsLanguage() {
        Activity main = launch("15a0appdia0shown");
        // showAppOfTheDay() opens the screen directly and waits for its primary button, so the
        // texts below are read only after the promotion has loaded.
        View view = showAppOfTheDay(main);

        assertEquals("Conheça o app de frases do dia.", text(view, R.id.txtTextoImagem));
        assertEquals("Quero conhecer", text(view, R.id.btnPrincipalAcaoPromocional));
        assertEquals("Agora não", text(view, R.id.btnSecundarioAcaoPromocional));
        // The secondary button must be visible as well as labelled, since a label alone could sit
        // on a hidden view.
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnSecundarioAcaoPromocional).getVisibility());
    }

    @Test
    public void appOfTheDayPromotionLeadsToTheGeneralItemAndIsNotOfferedAgainThatDay() {
        Activity main = launch("15a0appdia0oncePerDay");
        View view = showAppOfTheDay(main);

        view.findViewById(R.id.btnPrincipalAcaoPromocional).performClick();
        // The screen changes in place: the same view switches to the general item, whose primary
        // button reads "Compartilhar". That is polled because the switch is not immediate.
        AppTestSupport.idleUntil(() -> "Compartilhar".equals(text(view, R.id.btnPrincipalAcaoPromocional)));
        assertEquals("Compartilhe uma mensagem com um amigo hoje.", text(view, R.id.txtTextoImagem));

        // Opening the screen again the same day goes straight to the general item. Its primary
        // button then returns the user to the main screen.
        View again = showAppOfTheDay(main);
        assertEquals("Compartilhe uma mensagem com um amigo hoje.", text(again, R.id.txtTextoImagem));
        again.findViewById(R.id.btnPrincipalAcaoPromocional).performClick();
        shown(main, MainFragment.class);
    }

    @Test
    public void appOfTheDayPromotionShowsTheInterstitialBeforeTheGeneralItem() {
        InterstitialAd.setTestFill(true);
        Activity main = launch("15a0appdia0interstitial");
        View view = showAppOfTheDay(main);
        settle();

        view.findViewById(R.id.btnPrincipalAcaoPromocional).performClick();
        settle();
        assertTrue(InterstitialAd.isShowingForTest());
        // While the interstitial is open the promotional text is still shown. The general item
        // replaces it only after the ad is closed.
        assertEquals("Conheça o app de frases do dia.", text(view, R.id.txtTextoImagem));
        InterstitialAd.closeShownAdForTest();

        AppTestSupport.idleUntil(() -> "Compartilhar".equals(text(view, R.id.btnPrincipalAcaoPromocional)));
        assertEquals("Compartilhe uma mensagem com um amigo hoje.", text(view, R.id.txtTextoImagem));
    }

    // ------------------------------------------------------------------ shared steps

    private Activity launch(String androidId) {
        // Every activity launched in a test goes through here, so leave() can unregister all of
        // them, including a second user's.
        Activity main = AppTestSupport.launch(androidId, true);
        launched.add(main);
        return main;
    }

    private static void drawer(Activity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer item's handler as a tap would. Idling the main
        // looper then lets the fragment transaction it posts complete.
        nav.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(Activity main, Class<? extends Fragment> type) {
        // The type check alone is not enough, because a fragment sits in the container before it
        // is resumed. Waiting for isResumed() means its view and listeners are ready.
        AppTestSupport.idleUntil(() -> type.isInstance(current(main)) && current(main).isResumed());
        return current(main);
    }

    private static Fragment current(Activity main) {
        // The screen on show is whatever fragment currently occupies R.id.container.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static ViewPager exclusivePager(Activity main) {
        Fragment screen = shown(main, ConteudoExclusivoFragment.class);
        ViewPager pager = screen.getView().findViewById(R.id.view_pager);
        // Returns only once an adapter is set and at least one page view exists, so callers can
        // use getChildAt(0) safely.
        AppTestSupport.idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        return pager;
    }

    /**
     * Checks only the page views the pager currently holds as children, not every adapter item.
     */
    private static boolean allPagesLocked(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.areaBloqueioConteudo).getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        // An empty pager gives false, so the check cannot pass before any page has been laid out.
        return pager.getChildCount() > 0;
    }

    /**
     * Mirrors allPagesLocked(). The result is true only when the pager holds at least one page
     * view and none of them shows its lock area.
     */
    private static boolean noPageLocked(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.areaBloqueioConteudo).getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return pager.getChildCount() > 0;
    }

    /** Opens the screen from the drawer and leaves it with the back key while the list that arrived is being read. */
    private static void leaveWhileTheListIsRead(Activity main, int drawerItem, Class<? extends Fragment> type) {
        List<Runnable> reading = new ArrayList<>();
        // Parsing of the arriving list is held in this list, so the back key below is pressed
        // while that work is still pending.
        ShadowPausedAsyncTask.overrideExecutor(reading::add);
        drawer(main, drawerItem);
        View wheel = shown(main, type).getView().findViewById(R.id.loading);
        AppTestSupport.idleUntil(() -> wheel.getVisibility() == View.GONE);
        // Back is pressed after the loading indicator is gone but before the held work has run.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowPausedAsyncTask.reset();
        // The held tasks run only after the screen has been left. Any result they deliver then
        // reaches a screen that is no longer shown.
        reading.forEach(Runnable::run);
        settle();
    }

    private static View showAppOfTheDay(Activity main) {
        // The container is replaced through UiHelper, because no drawer item is used to open this
        // screen.
        UiHelper.getInstance().replaceFragment(R.id.container, "AppDiaFragment", new AppDiaFragment());
        View view = shown(main, AppDiaFragment.class).getView();
        // A visible primary button is the sign that the day's promotion has been filled in.
        AppTestSupport.idleUntil(() -> view.findViewById(R.id.btnPrincipalAcaoPromocional).getVisibility() == View.VISIBLE);
        return view;
    }

    private static ViewPager pager(Activity main, Class<? extends Fragment> type) {
        ViewPager pager = shown(main, type).getView().findViewById(R.id.view_pager);
        AppTestSupport.idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        return pager;
    }

    private static void select(ViewPager pager, int position) {
        // settle() after the page change lets any ad shown for that position, and its background
        // work, finish before the caller checks.
        pager.setCurrentItem(position);
        settle();
    }

    /** The app leaves the front (an ad's screen over it, the home key). */
    private static void pause(Activity activity) {
        // Calls Activity's non-public performPause by reflection. That runs the pause callbacks of
        // the activity and its fragments without changing the launch controller's state.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
    }

    /** The app comes back to the front, as Robolectric's own resume does it. */
    private static void resume(Activity activity) {
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "resume()"));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean showsText(Activity activity, String text) {
        // The search starts at the window's decor view, so views in every part of the activity's
        // window are covered.
        return showsText(activity.getWindow().getDecorView(), text);
    }

    private static boolean showsText(View view, String text) {
        // contentEquals compares characters, so a styled CharSequence with the same text still
        // matches. A matching view counts only if it and its parents are visible.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth-first and stops at the first shown match. A hidden match
                // does not stop it, so the search goes on through its siblings.
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ShadowConnectivityManager connectivity() {
        // This shadows the application's ConnectivityManager, which is the one the tests switch
        // between online and offline.
        return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /** Runs the main looper until the background tasks (parsing, storage) have handed back their results. */
    private static void settle() {
        // The cast relies on the platform's AsyncTask.THREAD_POOL_EXECUTOR being a
        // ThreadPoolExecutor, which gives access to its active count and queue.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // All three conditions are needed. A finished task posts its result to the main looper,
        // which may start another task, so an idle pool or an idle looper alone can be momentary.
        AppTestSupport.idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
    }
}
