/*
 * Exercises the settings, contact, problem report, personal data and about screens by opening them
 * from the drawer or directly through UiHelper. The tests then tap views and read what the server
 * helper in AppTestSupport recorded, what toasts appeared and what WorkManager scheduled. Before
 * each test, ButterKnife's click debounce is forced back on and WorkManager gets an instance bound
 * to the current application. After each test the connection is restored. The helpers click(),
 * openFromDrawer() and chooseItem() each idle the main looper, so a caller can check state
 * straight after them.
 */
package com.valsavel.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.android.material.navigation.NavigationView;
import com.valsavel.android.AppTestSupport;
import com.valsavel.android.Workers.NotificationScheduler;
import com.valsavel.android.Workers.NotificationWorker;
import com.valsavel.android.animobile.R;
import com.valsavel.android.helpers.PreferenceHelper;
import com.valsavel.android.helpers.UiHelper;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Forms and settings (jobs 22-26): settings with the daily notification, contact, report a problem
 * with its internet and ad problem screens, personal data, about.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    @Before
    public void clicksAnswer() throws Exception {
        // ButterKnife's click debounce is a static flag set back by a post to the main looper; a
        // test that ended before that post ran leaves it off for every later test in this JVM
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The null receiver works because the field is static.
        enabled.setBoolean(null, true);
        // one process, one application: WorkManager's singleton outlives the application of the
        // test that first made it, so this test's application gets its own (as a new process would)
        Configuration configuration = new Configuration.Builder().build();
        // A default Configuration is used, with its own task executor. The delegate set here is
        // what WorkManager.getInstance returns during this test.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    @After
    public void online() {
        // Tests that go offline would otherwise leave the next test offline. The idle lets
        // anything the app posts in reaction run before teardown ends.
        setOnline(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationsScheduleTheDailyWorkAtTheChosenTimeAndCancelIt() throws Exception {
        Activity main = AppTestSupport.launch("f0a1c0de00000010", true);
        Fragment settings = openFromDrawer(main, R.id.nav_configuracoes, "ConfiguracoesFragment");
        View view = settings.getView();

        click(view.findViewById(R.id.areaClickNotificacao));
        assertTrue(((CheckBox) view.findViewById(R.id.ckNotificacao)).isChecked());
        assertTrue(PreferenceHelper.getInstance().isNotificationEnabled(main));
        // Enabling notifications enqueues the unique daily work right away.
        assertEquals(WorkInfo.State.ENQUEUED, dailyWork().getState());

        click(view.findViewById(R.id.areaClickAgendamentoNotificacao));
        // The latest dialog is the time picker that the scheduling row just opened.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07:05", ((TextView) view.findViewById(R.id.txtValorTextoHorarioNotificacao)).getText().toString());
        // The hour and minute are stored as two-digit strings, so 7 and 5 become "07" and "05",
        // matching the "07:05" shown above.
        assertEquals("07", PreferenceHelper.getInstance().getNotificationHour(main));
        assertEquals("05", PreferenceHelper.getInstance().getNotificationMinute(main));
        assertEquals(main.getString(R.string.mensagem_horario_notificacao_agendada) + " 07:05", ShadowToast.getTextOfLatestToast());
        // the daily work now first runs at the next 07:05, within a day
        long next = WorkManagerImpl.getInstance(main).getWorkDatabase().workSpecDao()
                .getWorkSpec(dailyWork().getId().toString()).calculateNextRunTime();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // The first run must fall after now and at most 24 hours later. For example, at 08:00 the
        // next 07:05 is the following morning, 23h05m away.
        assertTrue(next > System.currentTimeMillis() && next <= System.currentTimeMillis() + 24 * 3600 * 1000L);

        click(view.findViewById(R.id.areaClickNotificacao));
        assertFalse(PreferenceHelper.getInstance().isNotificationEnabled(main));
        // Turning notifications off cancels the same unique work rather than removing it, so it is
        // still found, in the CANCELLED state.
        assertEquals(WorkInfo.State.CANCELLED, dailyWork().getState());
    }

    @Test
    public void dailyNotificationIsPostedWithTheChosenVibrationAndSound() throws Exception {
        Activity main = AppTestSupport.launch("f0a1c0de00000011", true);
        Fragment settings = openFromDrawer(main, R.id.nav_configuracoes, "ConfiguracoesFragment");
        View view = settings.getView();

        // notifications off: the work posts nothing
        assertNull(runDailyWork(main));

        click(view.findViewById(R.id.areaClickNotificacao));
        // Vibration starts on, so one tap turns it off.
        click(view.findViewById(R.id.areaClickVibracao));
        assertFalse(PreferenceHelper.getInstance().isVibrationEnabled(main));
        click(view.findViewById(R.id.areaClickSomNotificacao));
        // Item 1 of the sound list is the silent choice. The channel checked below then has no
        // sound.
        chooseItem(1); // silent
        assertEquals(main.getString(R.string.titulo_notificacao_silenciosa),
                ((TextView) view.findViewById(R.id.txtValorTextoNomeSomNotificacao)).getText().toString());

        Notification posted = runDailyWork(main);
        assertNotNull(posted);
        assertEquals(main.getString(R.string.mensagem_notificacao_diaria), posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // a tap opens the app from its launcher entry
        assertEquals(main.getPackageManager().getLaunchIntentForPackage(main.getPackageName()).getComponent(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent());
        android.app.NotificationChannel channel = ((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(posted.getChannelId());
        // The sound and vibration choices reach the notification channel, not only the
        // preferences.
        assertNull(channel.getSound());
        assertFalse(channel.shouldVibrate());
    }

    @Test
    public void soundEffectsAndFontChoicesAreSavedAndUsedByTheSurpriseBox() {
        Activity main = AppTestSupport.launch("f0a1c0de00000012", true);
        View view = openFromDrawer(main, R.id.nav_configuracoes, "ConfiguracoesFragment").getView();

        // A single tap turns sound effects off. The font size and style lists are then answered
        // with items 3 and 1.
        click(view.findViewById(R.id.areaClickSom));
        click(view.findViewById(R.id.areaClickTamanhoFonte));
        chooseItem(3);
        click(view.findViewById(R.id.areaClickEstiloFonte));
        chooseItem(1);
        assertEquals("Muito grande", ((TextView) view.findViewById(R.id.txtValorTextoTamanhoFonte)).getText().toString());
        assertEquals("Serif", ((TextView) view.findViewById(R.id.txtValorTextoEstiloFonte)).getText().toString());

        // shown again as saved
        view = openFromDrawer(main, R.id.nav_configuracoes, "ConfiguracoesFragment").getView();
        assertFalse(((CheckBox) view.findViewById(R.id.ckSom)).isChecked());
        assertEquals("Muito grande", ((TextView) view.findViewById(R.id.txtValorTextoTamanhoFonte)).getText().toString());
        assertEquals("Serif", ((TextView) view.findViewById(R.id.txtValorTextoEstiloFonte)).getText().toString());
        // The style choice is stored as a font file name, "Serif.ttf", while the screen shows
        // "Serif".
        assertEquals("Serif.ttf", PreferenceHelper.getInstance().getTextFont(main));
        assertFalse(PreferenceHelper.getInstance().isSoundEnabled(main));

        // the surprise box writes its card text in the chosen size ("Muito grande": 20sp, the layout has 16sp)
        View box = openFromDrawer(main, R.id.nav_conteudo_aleatorio, "ConteudoSurpresaFragment").getView();
        // Two seconds of wall-clock time pass while idling, not looper time, which gives the box's
        // list time to load.
        long loaded = System.currentTimeMillis() + 2000;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > loaded);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(box.findViewById(R.id.iconeCaixaSurpresa));
        TextView card = box.findViewById(R.id.txtTextoImagem);
        // Each poll advances 500 ms of looper time. The wait therefore also drives the box's timed
        // opening until the card is shown with text.
        AppTestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return card.isShown() && card.getText().length() > 0;
        });
        // The expected size is 20sp converted to pixels, for example 20 × 2.0 = 40 px at a scaled
        // density of 2.0, within 0.01 px.
        assertEquals(20f * main.getResources().getDisplayMetrics().scaledDensity, card.getTextSize(), 0.01f);
    }

    @Test
    public void settingsShowTheUpdateButtonOnlyForANewerStoredVersion() {
        Activity main = AppTestSupport.launch("f0a1c0de00000013", true);
        // the toolbar's menu opens the settings too
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The toolbar's settings action must open the same settings screen as the drawer item.
        assertTrue(current(main) instanceof ConfiguracoesFragment);
        View view = current(main).getView();
        assertEquals(View.GONE, view.findViewById(R.id.btnAtualizarApp).getVisibility());
        // The installed version is shown with its version code in parentheses, "1.0 (1)". With
        // nothing newer stored, the update button stays GONE.
        assertEquals("1.0 (1)", ((TextView) view.findViewById(R.id.txtVersaoAtual)).getText().toString());

        // The newer version is read from the activity's own preferences under "versaoApp".
        // commit() writes synchronously, so the reopened screen sees it.
        main.getPreferences(Context.MODE_PRIVATE).edit().putString("versaoApp", "1.2").commit();
        view = openFromDrawer(main, R.id.nav_configuracoes, "ConfiguracoesFragment").getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnAtualizarApp).getVisibility());
        assertEquals("1.2 (1)", ((TextView) view.findViewById(R.id.txtVersaoAtual)).getText().toString());
        // a version name with two dots
        main.getPreferences(Context.MODE_PRIVATE).edit().putString("versaoApp", "1.0.1").commit();
        view = openFromDrawer(main, R.id.nav_configuracoes, "ConfiguracoesFragment").getView();
        // "1.0.1" counts as newer than the installed "1.0", so version names with three parts are
        // compared too.
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnAtualizarApp).getVisibility());
        assertEquals("1.0.1 (1)", ((TextView) view.findViewById(R.id.txtVersaoAtual)).getText().toString());

        click(view.findViewById(R.id.btnAtualizarApp));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The settings button opens the direct store link, which is a different string resource
        // from the one the about screen uses.
        assertEquals(main.getString(R.string.link_aplicativo_direto), store.getDataString());
    }

    @Test
    public void contactFormIsSentAndRecorded() {
        Activity main = AppTestSupport.launch("f0a1c0de00000001", true);
        View view = openFromDrawer(main, R.id.nav_entre_contato, "ContatoFragment").getView();
        // The server's feedback list is shared across tests, so the count taken before the tap
        // marks where this test's entry lands.
        int before = AppTestSupport.server().feedback().size();

        ((EditText) view.findViewById(R.id.edtSugestaoUsuario)).setText("Gostei muito");
        click(view.findViewById(R.id.btnEnviarSugestao));
        AppTestSupport.idleUntil(() -> main.getString(R.string.sucesso_envio_sugestao).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Gostei muito", AppTestSupport.server().feedback().get(before).get("mensagemContato").getAsString());
        // A successful send also clears the message field.
        assertEquals("", ((EditText) view.findViewById(R.id.edtSugestaoUsuario)).getText().toString());
    }

    @Test
    public void contactRefusesAnEmptyMessageAndSendsNothingOffline() {
        Activity main = AppTestSupport.launch("f0a1c0de00000002", true);
        View view = openFromDrawer(main, R.id.nav_entre_contato, "ContatoFragment").getView();
        int before = AppTestSupport.server().feedback().size();

        click(view.findViewById(R.id.btnEnviarSugestao));
        // An empty message is refused with a toast, before any connection check.
        assertEquals(main.getString(R.string.por_favor_preencha_o_campo), ShadowToast.getTextOfLatestToast());

        setOnline(false);
        ((EditText) view.findViewById(R.id.edtSugestaoUsuario)).setText("Sem rede");
        click(view.findViewById(R.id.btnEnviarSugestao));
        assertEquals(main.getString(R.string.por_favor_verifique_conexao_internet), ShadowToast.getTextOfLatestToast());
        // Offline, the button stays enabled and nothing reaches the server, so the user can send
        // again once back online.
        assertTrue(view.findViewById(R.id.btnEnviarSugestao).isEnabled());
        assertEquals(before, AppTestSupport.server().feedback().size());
    }

    @Test
    public void contactWithTheServerUnreachableRetriesTheForm() {
        Activity main = AppTestSupport.launch("f0a1c0de00000014", true);
        View view = openFromDrawer(main, R.id.nav_entre_contato, "ContatoFragment").getView();
        ((EditText) view.findViewById(R.id.edtSugestaoUsuario)).setText("Longe");
        // With the server unreachable, sending ends on the internet problem screen. Its retry
        // button is tapped after the server is back, and returns to the contact form.
        AppTestSupport.withServerStopped(() -> {
            click(view.findViewById(R.id.btnEnviarSugestao));
            AppTestSupport.idleUntil(() -> current(main) instanceof ProblemaInternetFragment);
        });
        click(current(main).getView().findViewById(R.id.btnTentarNovamente));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(current(main) instanceof ContatoFragment);
    }

    @Test
    public void problemReportIsSentAndRecorded() {
        Activity main = AppTestSupport.launch("f0a1c0de00000003", true);
        View view = openFromDrawer(main, R.id.nav_informe_problema, "InformeProblemaFragment").getView();
        int before = AppTestSupport.server().feedback().size();

        // Tapping send on an empty report is refused the same way as on an empty contact message.
        click(view.findViewById(R.id.btnEnviarProblema));
        assertEquals(main.getString(R.string.por_favor_preencha_o_campo), ShadowToast.getTextOfLatestToast());

        ((EditText) view.findViewById(R.id.edtProblemaUsuario)).setText("O app fecha sozinho");
        click(view.findViewById(R.id.btnEnviarProblema));
        AppTestSupport.idleUntil(() -> main.getString(R.string.sucesso_envio_problema).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(before + 1, AppTestSupport.server().feedback().size());
        assertEquals("O app fecha sozinho", AppTestSupport.server().feedback().get(before).get("mensagemErro").getAsString());
        // Reports are recorded with type "problema", and their text is stored under
        // "mensagemErro".
        assertEquals("problema", AppTestSupport.server().feedback().get(before).get("tipo").getAsString());
    }

    @Test
    public void internetProblemScreenRetriesThePageItCameFrom() {
        Activity main = AppTestSupport.launch("f0a1c0de00000004", true);
        setOnline(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The terms-of-use item shows the internet problem screen instead of the page while
        // offline. It is found by that screen's tag.
        Fragment problem = openFromDrawer(main, R.id.nav_termos_de_uso, "ProblemaInternetFragment");
        assertEquals(main.getString(R.string.erro_ao_carregar_pagina),
                ((TextView) problem.getView().findViewById(R.id.txtMensagemProblemaSolicitacao)).getText().toString());

        setOnline(true);
        click(problem.getView().findViewById(R.id.btnTentarNovamente));
        // Three seconds of looper time let the retry reopen the page it came from. That page's
        // "url" argument must be the terms-of-use link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Fragment page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(page instanceof WebViewFragment);
        assertEquals(main.getString(R.string.link_termos_uso), page.getArguments().getString("url"));
    }

    @Test
    public void adProblemScreenReturnsToTheExclusiveContent() {
        Activity main = AppTestSupport.launch("f0a1c0de00000005", true);
        Fragment exclusive = openFromDrawer(main, R.id.nav_conteudo_exclusivo, "ConteudoExclusivoFragment");
        AppTestSupport.idleUntil(() -> exclusive.getView().findViewById(R.id.btnLiberarConteudo) != null);
        // the user asks to unlock an item; the ad stand-in has no fill
        click(exclusive.getView().findViewById(R.id.btnLiberarConteudo));
        AppTestSupport.idleUntil(() -> current(main) instanceof ProblemaPublicidadeFragment);
        assertEquals(View.VISIBLE, current(main).getView().findViewById(R.id.txtMensagemProblemaSolicitacao).getVisibility());

        View retry = current(main).getView().findViewById(R.id.btnTentarNovamente);
        click(retry);
        assertTrue(current(main) instanceof ConteudoExclusivoFragment);
        // The default of -1 makes a missing "ultimaPosicaoConteudo" fail. The returning content
        // screen must carry position 0, the item that was tapped.
        assertEquals(0, current(main).getArguments().getInt("ultimaPosicaoConteudo", -1));
        // a second tap on the retry screen, still under the content put back, keeps that content
        Fragment back = current(main);
        // The retry view is kept from the earlier screen and tapped again. The content screen that
        // is already back must stay in place and not be replaced.
        click(retry);
        assertEquals(back, current(main));
    }

    @Test
    public void personalDataRequestsAreSentOncePerUser() {
        Activity main = AppTestSupport.launch("f0a1c0de00000006", true);
        View view = showPersonalData(main);
        String user = UiHelper.getInstance().getUserId();
        int exports = AppTestSupport.server().exportRequests().size();
        int exclusions = AppTestSupport.server().exclusionRequests().size();

        click(view.findViewById(R.id.btnSolicitarExportacaoDados));
        // The wait ends only when the server has the request and the button is enabled again,
        // meaning the screen has finished handling the answer.
        AppTestSupport.idleUntil(() -> AppTestSupport.server().exportRequests().size() > exports
                && view.findViewById(R.id.btnSolicitarExportacaoDados).isEnabled());
        assertEquals(main.getString(R.string.mensagem_sucesso_tela_dados_pessoais), ShadowToast.getTextOfLatestToast());
        // One second of looper time passes before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(view.findViewById(R.id.btnSolicitarExclusaoDados));
        AppTestSupport.idleUntil(() -> AppTestSupport.server().exclusionRequests().size() > exclusions
                && view.findViewById(R.id.btnSolicitarExclusaoDados).isEnabled());

        // a second request of either kind is not sent again, the user is told it was made
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(view.findViewById(R.id.btnSolicitarExportacaoDados));
        click(view.findViewById(R.id.btnSolicitarExclusaoDados));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each counter rose by exactly one, so the second taps of each kind sent nothing, yet the
        // success toast is shown again.
        assertEquals(exports + 1, AppTestSupport.server().exportRequests().size());
        assertEquals(exclusions + 1, AppTestSupport.server().exclusionRequests().size());
        assertEquals(main.getString(R.string.mensagem_sucesso_tela_dados_pessoais), ShadowToast.getTextOfLatestToast());
        // Export requests identify the user by UiHelper's user id, sent as "deviceId".
        assertEquals(user, AppTestSupport.server().exportRequests().get(exports).get("deviceId").getAsString());
    }

    @Test
    public void personalDataRequestWaitsForAConnection() {
        Activity main = AppTestSupport.launch("f0a1c0de00000007", true);
        View view = showPersonalData(main);
        int exports = AppTestSupport.server().exportRequests().size();

        setOnline(false);
        click(view.findViewById(R.id.btnSolicitarExportacaoDados));
        // Offline, the request is refused with the connection message and nothing is sent.
        assertEquals(main.getString(R.string.por_favor_verifique_conexao_internet), ShadowToast.getTextOfLatestToast());

        setOnline(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(view.findViewById(R.id.btnSolicitarExportacaoDados));
        AppTestSupport.idleUntil(() -> AppTestSupport.server().exportRequests().size() > exports
                && view.findViewById(R.id.btnSolicitarExportacaoDados).isEnabled());
    }

    @Test
    public void aboutShowsTheVersionAndTheUpdateButtonForANewerStoredVersion() {
        Activity main = AppTestSupport.launch("f0a1c0de00000008", true);
        View view = showAbout(main);
        // The about screen shows the bare version name "1.0", without the version code that the
        // settings screen adds.
        assertEquals("1.0", ((TextView) view.findViewById(R.id.txtVersaoAtual)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.btnAtualizarApp).getVisibility());

        main.getPreferences(Context.MODE_PRIVATE).edit().putString("versaoApp", "2.1").commit();
        view = showAbout(main);
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnAtualizarApp).getVisibility());
        assertEquals("2.1", ((TextView) view.findViewById(R.id.txtVersaoDisponivel)).getText().toString());
        click(view.findViewById(R.id.btnAtualizarApp));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The about screen's button opens R.string.link_aplicativo, not the direct link used by
        // settings.
        assertEquals(main.getString(R.string.link_aplicativo), store.getDataString());

        // installed 1.9, stored 1.10
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.9";
        main.getPreferences(Context.MODE_PRIVATE).edit().putString("versaoApp", "1.10").commit();
        view = showAbout(main);
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnAtualizarApp).getVisibility());
        assertEquals("1.10", ((TextView) view.findViewById(R.id.txtVersaoDisponivel)).getText().toString());
    }

    // ------------------------------------------------------------------ shared steps

    private static Fragment openFromDrawer(Activity main, int item, String tag) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // One idle runs the posted fragment transaction. The fragment is then found by the tag it
        // was added with, and must already be resumed.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " shown", fragment);
        assertTrue(fragment.isResumed());
        return fragment;
    }

    /** A tap, and the main-looper pass that follows it. */
    private static void click(View view) {
        // performClick() returns false when no click listener is set, so the assertion catches a
        // tap on a view that does nothing.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment current(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static View showPersonalData(Activity main) {
        // The personal data screen has no drawer item here, so it is put into the container
        // directly.
        UiHelper.getInstance().replaceFragment(R.id.container, "PersonalDataFragment", new PersonalDataFragment());
        // a person reads the screen first: taps in the first half second after start are ignored
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(current(main) instanceof PersonalDataFragment);
        return current(main).getView();
    }

    private static View showAbout(Activity main) {
        UiHelper.getInstance().replaceFragment(R.id.container, "SobreAppFragment", new SobreAppFragment());
        // One idle is enough for the about screen, which has no start-up delay for taps.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof SobreAppFragment);
        return current(main).getView();
    }

    /** Picks an entry of the single-choice dialog that the settings screen opened. */
    private static void chooseItem(int index) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item is clicked with no view, using the index as both position and id. The dialog's
        // list listener then applies the choice as a tap would.
        dialog.getListView().performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means a connected Wi-Fi NetworkInfo; offline means none at all, so
        // getActiveNetworkInfo() returns null.
        shadowOf(manager).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
    }

    private static WorkInfo dailyWork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork(NotificationScheduler.NOME_TRABALHO).get();
        // Exactly one work entry must exist under the unique name. The worker class name in its
        // tags shows it will run NotificationWorker.
        assertEquals(1, infos.size());
        assertTrue(infos.get(0).getTags().contains(NotificationWorker.class.getName()));
        return infos.get(0);
    }

    /** Runs the daily work now with the real WorkManager; returns the notification it posted, or null. */
    private static Notification runDailyWork(Context context) throws Exception {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Any earlier notification with this id is cleared first, so a non-null result can only
        // come from this run.
        manager.cancel(NotificationWorker.ID_NOTIFICACAO);
        OneTimeWorkRequest request = OneTimeWorkRequest.from(NotificationWorker.class);
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.enqueue(request);
        UUID id = request.getId();
        AppTestSupport.idleUntil(() -> {
            try {
                return workManager.getWorkInfoById(id).get().getState().isFinished();
            } catch (Exception e) {
                // Future.get throws checked exceptions, which the polling lambda cannot declare,
                // so they are rethrown unchecked and fail the test.
                throw new IllegalStateException(e);
            }
        });
        // The work must succeed even when it posts nothing. A null result then means the worker
        // chose not to notify, not that it failed.
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(id).get().getState());
        return shadowOf(manager).getNotification(NotificationWorker.ID_NOTIFICACAO);
    }
}
