/*
 * Settings screen that reads stored preferences into bound views and writes each change back
 * through PreferenceHelper. It covers notifications on or off, notification time, sound and
 * vibration, sound effects, font size and font style. onCreate loads string arrays and saved
 * indices, and onCreateView fills the views and wires the click and checked-change listeners. The
 * toggle and picker methods then react to taps. Turning notifications on or picking a time
 * reschedules work through NotificationScheduler, and turning them off cancels it; picker dialogs
 * report back through the SettingsSelectionListener callbacks, which check for unbound views.
 */
package com.valsavel.android.fragments;

import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.work.ExistingPeriodicWorkPolicy;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valsavel.android.Workers.NotificationScheduler;
import com.valsavel.android.animobile.R;
import com.valsavel.android.events.drawer.DrawerLockEvent;
import com.valsavel.android.events.navigation.menu.NavigateEvent;
import com.valsavel.android.core.App;
import com.valsavel.android.core.BaseFragment;
import com.valsavel.android.dto.SomNotificacaoDTO;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.PreferenceHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.listeners.SettingsSelectionListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the settings views and receives dialog selections as a SettingsSelectionListener;
 * ButterKnife fills the annotated view fields in onCreateView and clears them in onDestroyView.
 */
public class ConfiguracoesFragment extends BaseFragment implements SettingsSelectionListener {

    /**
     * Labels for a two-state status, read as index 0 for off and index 1 for on, so the array
     * needs at least two entries; loaded in onCreate.
     */
    private String[] statusOpcoes;

    @BindView(R.id.areaClickAgendamentoNotificacao)
    LinearLayout areaClickAgendamentoNotificacao;

    @BindView(R.id.ckNotificacao)
    AppCompatCheckBox btnNotificacao;

    @BindView(R.id.ckSom)
    AppCompatCheckBox btnEfeitoSonoro;

    @BindView(R.id.txtValorTextoHorarioNotificacao)
    TextView txtValorTextoHorarioNotificacao;

    @BindView(R.id.areaClickNotificacao)
    LinearLayout areaClickNotificacao;

    @BindView(R.id.areaClickSom)
    LinearLayout areaClickEfeitoSonoro;

    @BindView(R.id.txtValorTextoStatusNotificacao)
    TextView txtValorTextoStatusNotificacao;

    @BindView(R.id.txtValorTextoStatusSom)
    TextView txtValorTextoStatusEfeitoSonoro;

    /**
     * Static, so the array loaded by the most recent onCreate is shared by all instances and by
     * any class that reads it; indexed by indiceFonteTextoSelecionado.
     */
    public static String[] opcoesTamanhoFonte;

    @BindView(R.id.txtValorTextoTamanhoFonte)
    TextView txtValorTextoTamanhoFonte;

    @BindView(R.id.areaClickTamanhoFonte)
    LinearLayout areaClickTamanhoFonte;

    @BindView(R.id.txtValorTextoNomeSomNotificacao)
    TextView txtValorTextoNomeSomNotificacao;

    @BindView(R.id.areaClickSomNotificacao)
    LinearLayout areaClickSomNotificacao;

    @BindView(R.id.ckVibracaoNotificacao)
    AppCompatCheckBox btnVibracaoNotificacao;

    @BindView(R.id.txtValorTextoStatusVibracaoNotificacao)
    TextView txtValorTextoStatusVibracaoNotificacao;

    @BindView(R.id.areaClickVibracao)
    LinearLayout areaClickVibracaoNotificacao;

    @BindView(R.id.txtValorTextoEstiloFonte)
    TextView txtValorTextoEstiloFonte;

    @BindView(R.id.areaClickEstiloFonte)
    LinearLayout areaClickEstiloFonte;

    @BindView(R.id.btnAtualizarApp)
    Button btnAtualizarApp;
    @BindView(R.id.txtVersaoAtual)
    TextView txtVersaoAtual;
    /**
     * Set by ButterKnife.bind in onCreateView; stays null if inflation or binding threw, which
     * onDestroyView checks before unbinding.
     */
    private Unbinder unbinder;

    /**
     * Starting values only; onCreate overwrites both with the saved indices before any view reads
     * them.
     */
    private int indiceFonteTextoSelecionado = 1;
    private int indiceFonteEstiloSelecionado = 0;
    /**
     * Static list of asset font file names, each opened from the fonts/ asset folder and shown
     * without its .ttf suffix.
     */
    public static String[] fontesDisponiveis;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arrays and saved indices are read here, before onCreateView, because the view setup
        // indexes into them directly.
        statusOpcoes = getResources().getStringArray(R.array.vetor_status_opcao);
        opcoesTamanhoFonte = getResources().getStringArray(R.array.vetor_tamanho_fonte_texto);
        indiceFonteTextoSelecionado = PreferenceHelper.getInstance().getFontSizeIndex(getContext());
        fontesDisponiveis = getResources().getStringArray(R.array.fontes_disponiveis);
        indiceFonteEstiloSelecionado = PreferenceHelper.getInstance().getFontStyleIndex(getContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = null;

        try {
            v = inflater.inflate(R.layout.fragment_configuracoes, container, false);
            // ButterKnife also wires the @OnClick methods further down to their views here.
            unbinder = ButterKnife.bind(this, v);
        } catch (Exception ex) {
            // Inflation or binding failures are recorded to Crashlytics instead of being rethrown.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        AnalyticsHelper.getInstance().trackScreen(R.string.ga_evento_tela_configuracoes);

        boolean notificacao = PreferenceHelper.getInstance().isNotificationEnabled(getActivity().getApplicationContext());

        // Example: an entry Serif.ttf shows the label Serif and loads its typeface from
        // fonts/Serif.ttf; the saved style index must be within the array.
        final String fontName = fontesDisponiveis[indiceFonteEstiloSelecionado];
        txtValorTextoEstiloFonte.setText(fontName.replace(".ttf", ""));
        txtValorTextoEstiloFonte.setTypeface(Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/" + fontName));

        areaClickEstiloFonte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontStylePicker();
            }
        });
        txtValorTextoEstiloFonte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontStylePicker();
            }
        });

        // The checked state is set before the listener below is attached, so restoring the saved
        // value does not persist it again, log analytics or reschedule notifications.
        btnNotificacao.setChecked(notificacao);

        if (statusOpcoes != null && statusOpcoes.length > 0) {
            // Example: with notifications on the label shows statusOpcoes[1], with them off
            // statusOpcoes[0].
            txtValorTextoStatusNotificacao.setText(statusOpcoes[notificacao ? 1 : 0]);
        }

        if (opcoesTamanhoFonte != null && opcoesTamanhoFonte.length > 0) {
            // The saved font size index picks the label directly, so it must be less than the
            // array length.
            txtValorTextoTamanhoFonte.setText(opcoesTamanhoFonte[indiceFonteTextoSelecionado]);
        }

        final String nomeSom = PreferenceHelper.getInstance().getNotificationSoundName(getActivity().getApplicationContext());
        txtValorTextoNomeSomNotificacao.setText(nomeSom);

        // Dims and disables the vibration, time and sound rows to match the saved notification
        // state.
        setNotificationOptionsEnabled(notificacao);

        btnNotificacao.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Persists first, then updates the rows and label, so the stored value
                        // matches the box whether the change came from a direct tap or from
                        // toggleNotificacao calling setChecked.
                        PreferenceHelper.getInstance().setNotificationEnabled(isChecked, getActivity().getApplicationContext());
                        setNotificationOptionsEnabled(isChecked);

                        if (statusOpcoes != null && statusOpcoes.length > 0) {
                            txtValorTextoStatusNotificacao.setText(statusOpcoes[isChecked ? 1 : 0]);
                        }

                        if (!isChecked) {
                            AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_configuracoes, 0, R.string.ga_valor_parametro_acao_configuracao_desativou_notificacao);

                            setNotificationFieldsEnabled(false);
                            // Turning notifications off cancels the scheduled work; turning them
                            // on schedules it with WorkManager's REPLACE policy, so an earlier
                            // schedule is swapped out rather than kept alongside.
                            NotificationScheduler scheduler = new NotificationScheduler();
                            scheduler.cancel();
                        } else {
                            AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_configuracoes, 0, R.string.ga_valor_parametro_acao_configuracao_ativou_notificacao);

                            setNotificationFieldsEnabled(true);
                            NotificationScheduler scheduler = new NotificationScheduler();
                            scheduler.schedule(App.getInstance().getApplicationContext(), ExistingPeriodicWorkPolicy.REPLACE);
                        }
                    }
                }
        );

        // The row and its value text both call the same toggle, so a tap on either flips the box,
        // which in turn runs the checked-change listener above.
        areaClickNotificacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNotificacao();
            }
        });

        txtValorTextoStatusNotificacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNotificacao();
            }
        });

        // Sound effects and vibration follow the same pattern: the row and the value text toggle
        // the box, and the box's listener saves the preference.
        areaClickEfeitoSonoro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEfeitoSonoro();
            }
        });

        txtValorTextoStatusEfeitoSonoro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEfeitoSonoro();
            }
        });

        areaClickVibracaoNotificacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVibracao();
            }
        });

        txtValorTextoStatusVibracaoNotificacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVibracao();
            }
        });

        // Shows the stored hour and minute strings joined by a colon, as the time picker saves
        // them, e.g. 09:05.
        final String horarioNotificacao = PreferenceHelper.getInstance().getNotificationHour(getActivity().getApplicationContext()) + ":" + PreferenceHelper.getInstance().getNotificationMinute(getActivity().getApplicationContext());
        txtValorTextoHorarioNotificacao.setText(horarioNotificacao);

        areaClickAgendamentoNotificacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScheduleDialog();
            }
        });

        txtValorTextoHorarioNotificacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScheduleDialog();
            }
        });

        areaClickTamanhoFonte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontSizePicker();
            }
        });

        txtValorTextoTamanhoFonte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontSizePicker();
            }
        });

        areaClickSomNotificacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotificationSoundPicker();
            }
        });

        txtValorTextoNomeSomNotificacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotificationSoundPicker();
            }
        });

        // Like the notification box, the vibration and sound boxes get their saved state before
        // their listeners are attached, so restoring them writes nothing.
        boolean vibracaoNotificacaoAtual = PreferenceHelper.getInstance().isVibrationEnabled(getActivity().getApplicationContext());

        btnVibracaoNotificacao.setChecked(vibracaoNotificacaoAtual);

        if (statusOpcoes != null && statusOpcoes.length > 0) {
            txtValorTextoStatusVibracaoNotificacao.setText(statusOpcoes[vibracaoNotificacaoAtual ? 1 : 0]);
        }

        btnVibracaoNotificacao.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        if (statusOpcoes != null && statusOpcoes.length > 0) {
                            txtValorTextoStatusVibracaoNotificacao.setText(statusOpcoes[isChecked ? 1 : 0]);
                        }

                        // Saves the new vibration state; this listener runs for direct taps on the
                        // box and for setChecked calls from toggleVibracao.
                        PreferenceHelper.getInstance().setVibrationEnabled(isChecked, getActivity().getApplicationContext());
                    }
                }
        );

        boolean efeitoSonoroAtual = PreferenceHelper.getInstance().isSoundEnabled(getActivity().getApplicationContext());

        if (statusOpcoes != null && statusOpcoes.length > 0) {
            txtValorTextoStatusEfeitoSonoro.setText(statusOpcoes[efeitoSonoroAtual ? 1 : 0]);
        }

        btnEfeitoSonoro.setChecked(efeitoSonoroAtual);

        btnEfeitoSonoro.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (statusOpcoes != null && statusOpcoes.length > 0) {
                            txtValorTextoStatusEfeitoSonoro.setText(statusOpcoes[isChecked ? 1 : 0]);
                        }

                        PreferenceHelper.getInstance().setSoundEffectEnabled(isChecked, getActivity().getApplicationContext());
                    }
                }
        );

        // The released version string comes from this activity's private preferences under
        // versaoApp; the empty default skips the comparison.
        String versaoLiberada = getActivity().getPreferences(Context.MODE_PRIVATE).getString("versaoApp", "");
        String codigoVersao = UiHelper.getInstance().getVersionCode(getActivity().getApplicationContext());
        String versaoAplicacao = UiHelper.getInstance().getVersionName(getActivity().getApplicationContext());

        // The update button is shown only when the released version is newer than the installed one
        if (!versaoLiberada.isEmpty() && UiHelper.getInstance().isNewerVersion(versaoLiberada, versaoAplicacao)) {
            btnAtualizarApp.setVisibility(View.VISIBLE);
        } else {
            btnAtualizarApp.setVisibility(View.GONE);
            // With no newer release known, the label falls back to the installed version name.
            // Example: stored 2.1.0, installed 2.0.5 and isNewerVersion true shows the button and
            // 2.1.0 (code); otherwise the label reads 2.0.5 (code).
            versaoLiberada = versaoAplicacao;
        }

        String sVersao = versaoLiberada + " (" + codigoVersao + ")";
        txtVersaoAtual.setText(sVersao);
        // Tapping the version label shows the fuller text from getVersionInfo in a long toast.
        txtVersaoAtual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), UiHelper.getInstance().getVersionInfo(getActivity()), Toast.LENGTH_LONG).show();
            }
        });

        return v;
    }

    /**
     * Opens the first store link; if no activity can handle it, falls back to the second link. Any
     * other exception is recorded to Crashlytics.
     */
    @OnClick(R.id.icone)
    public void acessarPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.link_aplicativo_direto))));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.link_aplicativo))));
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * The update button opens the same store page as the icon.
     */
    @OnClick(R.id.btnAtualizarApp)
    public void atualizarApp() {
        acessarPlayStore();
    }

    /**
     * Flips the notification box for row and label taps. setChecked fires the checked-change
     * listener from onCreateView, which saves, schedules or cancels and logs analytics; the lines
     * after it then set the label, the preference and the rows again from the final checked state.
     */
    private void toggleNotificacao() {
        if (btnNotificacao != null) {
            if (btnNotificacao.isChecked()) {
                btnNotificacao.setChecked(false);
                setNotificationFieldsEnabled(false);
            } else {
                btnNotificacao.setChecked(true);
                setNotificationFieldsEnabled(true);
            }

            if (statusOpcoes != null && statusOpcoes.length > 0) {
                txtValorTextoStatusNotificacao.setText(statusOpcoes[btnNotificacao.isChecked() ? 1 : 0]);
            }

            PreferenceHelper.getInstance().setNotificationEnabled(btnNotificacao.isChecked(), getActivity().getApplicationContext());
            setNotificationOptionsEnabled(btnNotificacao.isChecked());
        }
    }

    /**
     * Flips vibration and logs which way it went; the box's listener also runs on setChecked, and
     * the preference is then saved from the box's final state.
     */
    private void toggleVibracao() {
        if (btnVibracaoNotificacao != null) {
            if (btnVibracaoNotificacao.isChecked()) {
                btnVibracaoNotificacao.setChecked(false);
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_configuracoes, 0, R.string.ga_valor_parametro_acao_configuracao_desativou_vibracao);
            } else {
                btnVibracaoNotificacao.setChecked(true);
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_configuracoes, 0, R.string.ga_valor_parametro_acao_configuracao_ativou_vibracao);
            }

            if (statusOpcoes != null && statusOpcoes.length > 0) {
                txtValorTextoStatusVibracaoNotificacao.setText(statusOpcoes[btnVibracaoNotificacao.isChecked() ? 1 : 0]);
            }

            PreferenceHelper.getInstance().setVibrationEnabled(btnVibracaoNotificacao.isChecked(), getActivity().getApplicationContext());
        }
    }

    /**
     * Same flow as toggleVibracao for sound effects: flip, log, then refresh the label and save
     * from the box's final checked state.
     */
    private void toggleEfeitoSonoro() {
        if (btnEfeitoSonoro != null) {
            if (btnEfeitoSonoro.isChecked()) {
                btnEfeitoSonoro.setChecked(false);
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_configuracoes, 0, R.string.ga_valor_parametro_acao_configuracao_desativou_sons);
            } else {
                btnEfeitoSonoro.setChecked(true);
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_configuracoes, 0, R.string.ga_valor_parametro_acao_configuracao_ativou_sons);
            }

            if (statusOpcoes != null && statusOpcoes.length > 0) {
                txtValorTextoStatusEfeitoSonoro.setText(statusOpcoes[btnEfeitoSonoro.isChecked() ? 1 : 0]);
            }

            PreferenceHelper.getInstance().setSoundEffectEnabled(btnEfeitoSonoro.isChecked(), getActivity().getApplicationContext());
        }
    }

    /**
     * Opens a time picker preset to the saved time. The stored hour and minute are strings, so
     * they are parsed first; padded values such as 07 parse to 7.
     */
    private void showScheduleDialog() {
        final int hora = Integer.parseInt(PreferenceHelper.getInstance().getNotificationHour(App.getInstance().getApplicationContext()));
        final int minuto = Integer.parseInt(PreferenceHelper.getInstance().getNotificationMinute(App.getInstance().getApplicationContext()));
        TimePickerDialog tpDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Pads to two digits, e.g. hour 9 and minute 5 become 09 and 05, so the saved time
                // and the label read 09:05.
                final String nHora = hourOfDay < 10 ? "0" + Integer.toString(hourOfDay) : Integer.toString(hourOfDay);
                final String nMinuto = minute < 10 ? "0" + Integer.toString(minute) : Integer.toString(minute);
                PreferenceHelper.getInstance().setNotificationTime(nHora, nMinuto, App.getInstance().getApplicationContext());

                // Reschedules with REPLACE after saving, so the scheduled work uses the new time.
                NotificationScheduler scheduler = new NotificationScheduler();
                scheduler.schedule(App.getInstance().getApplicationContext(), ExistingPeriodicWorkPolicy.REPLACE);

                String horarioNotificacao = nHora + ":" + nMinuto;
                setScheduleText(horarioNotificacao);
                Toast.makeText(App.getInstance().getApplicationContext(), getString(R.string.mensagem_horario_notificacao_agendada) + " " + horarioNotificacao, Toast.LENGTH_SHORT).show();

                // Hours 12 to 23 count as PM; e.g. 14:30 replaces the {0} placeholder with
                // 14:30:PM, and 09:05 with 09:05:AM.
                String amPm = hourOfDay > 11 ? "PM" : "AM";
                String textoHorarioSelecionado = getString(R.string.ga_valor_parametro_acao_configuracao_horario_notificacao);
                textoHorarioSelecionado = textoHorarioSelecionado.replace("{0}", horarioNotificacao + ":" + amPm);
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_configuracoes, 0, textoHorarioSelecionado);
            }
        }, hora, minuto, DateFormat.is24HourFormat(getActivity()));
        tpDialog.setTitle(getString(R.string.titulo_horario_agendamento_notificacao));
        tpDialog.show();
    }

    /**
     * Rebuilds the sound list on every open and passes this fragment as listener, so the chosen
     * name comes back through setSoundName.
     */
    private void showNotificationSoundPicker() {
        AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_configuracoes, 0, R.string.ga_valor_parametro_acao_configuracao_som_notificacao);
        List<SomNotificacaoDTO> sonsNotificacao = loadNotificationSounds();
        PreferenceHelper.getInstance().showNotificationSoundDialog(getActivity(), sonsNotificacao, this);
    }

    /**
     * Passes this fragment as listener, so the chosen style returns through setFontStyle; any
     * exception while logging or showing the dialog is recorded rather than thrown.
     */
    private void showFontStylePicker() {
        try {
            AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_configuracoes, 0, R.string.ga_valor_parametro_acao_configuracao_estilo_fonte);
            PreferenceHelper.getInstance().showFontStyleDialog(getActivity(), this);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same as the style picker; the chosen size label returns through setFontSizeText.
     */
    private void showFontSizePicker() {
        try {
            AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_configuracoes, 0, R.string.ga_valor_parametro_acao_configuracao_tamanho_fonte);
            PreferenceHelper.getInstance().showFontSizeDialog(getActivity(), this);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Changes the enabled state and alpha of the time, sound name and vibration value texts,
     * leaving their rows to setNotificationOptionsEnabled.
     */
    private void setNotificationFieldsEnabled(boolean enabled) {
        // Disabled fields are dimmed to 80 percent opacity rather than hidden.
        final float alpha = enabled ? 1f : 0.8f;

        // Does nothing unless all the listed views are bound, e.g. once onDestroyView has unbound
        // them.
        if (txtValorTextoHorarioNotificacao != null && txtValorTextoNomeSomNotificacao != null && txtValorTextoStatusNotificacao != null && txtValorTextoStatusVibracaoNotificacao != null && txtValorTextoTamanhoFonte != null) {
            txtValorTextoNomeSomNotificacao.setEnabled(enabled);
            txtValorTextoStatusVibracaoNotificacao.setEnabled(enabled);
            txtValorTextoHorarioNotificacao.setEnabled(enabled);
            txtValorTextoNomeSomNotificacao.setEnabled(enabled);
            txtValorTextoNomeSomNotificacao.setAlpha(alpha);
            txtValorTextoStatusVibracaoNotificacao.setAlpha(alpha);
            txtValorTextoHorarioNotificacao.setAlpha(alpha);
            txtValorTextoNomeSomNotificacao.setAlpha(alpha);
        }
    }

    /**
     * Builds the choice list in a fixed order: the default sound at index 0, the silent choice at
     * index 1, then each notification ringtone the system reports.
     */
    private List<SomNotificacaoDTO> loadNotificationSounds() {

        List<SomNotificacaoDTO> sonsNotificacao = new ArrayList<>();

        try {
            SomNotificacaoDTO defaultSound = new SomNotificacaoDTO();
            defaultSound.setNome(getString(R.string.titulo_notificacao_padrao));
            defaultSound.setCaminhoCompleto(PreferenceHelper.getInstance().getDefaultNotificationSoundPath(getContext()));

            sonsNotificacao.add(defaultSound);

            SomNotificacaoDTO muteSound = new SomNotificacaoDTO();
            muteSound.setNome(getString(R.string.titulo_notificacao_silenciosa));
            // The silent entry's path is its own title string, not a sound URI.
            muteSound.setCaminhoCompleto(getString(R.string.titulo_notificacao_silenciosa));

            sonsNotificacao.add(muteSound);

            // A RingtoneManager limited to notification sounds lists one row per sound through its
            // cursor.
            RingtoneManager gerenciadorRingtones = new RingtoneManager(getActivity());
            gerenciadorRingtones.setType(RingtoneManager.TYPE_NOTIFICATION);

            Cursor cursorRingtones = gerenciadorRingtones.getCursor();

            // A null or closed cursor adds no ringtones, leaving only the default and silent
            // entries.
            if (cursorRingtones != null && !cursorRingtones.isClosed()) {
                while (cursorRingtones.moveToNext()) {
                    SomNotificacaoDTO som = new SomNotificacaoDTO();
                    final String nomeRingtone = cursorRingtones.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                    // Full ringtone path is the base URI followed by the ringtone id
                    final String caminhoRingtone = cursorRingtones.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + cursorRingtones.getString(RingtoneManager.ID_COLUMN_INDEX);
                    som.setNome(nomeRingtone);
                    som.setCaminhoCompleto(caminhoRingtone);

                    sonsNotificacao.add(som);
                }
            }
        } catch (Exception ex) {
            // An exception ends the scan early; entries added so far are still returned, so the
            // caller always gets a list.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        return sonsNotificacao;
    }

    /**
     * Enables or disables a view and every descendant, setting alpha 1 or 0.8 on each. Example: a
     * row with two child texts gets three setEnabled and three setAlpha calls.
     */
    private void setEnabledRecursive(View view, boolean enabled) {
        view.setEnabled(enabled);

        if (!enabled) {
            view.setAlpha(0.8f);
        } else {
            view.setAlpha(1f);
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursive(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Applies to the vibration, schedule and sound rows and also to their value texts directly, so
     * those texts are covered wherever they sit in the layout.
     */
    private void setNotificationOptionsEnabled(boolean enabled) {
        setEnabledRecursive(areaClickVibracaoNotificacao, enabled);
        setEnabledRecursive(areaClickAgendamentoNotificacao, enabled);
        setEnabledRecursive(areaClickSomNotificacao, enabled);
        setEnabledRecursive(txtValorTextoHorarioNotificacao, enabled);
        setEnabledRecursive(txtValorTextoNomeSomNotificacao, enabled);
        setEnabledRecursive(txtValorTextoStatusVibracaoNotificacao, enabled);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each time the screen resumes, it posts a DrawerLockEvent with false and a NavigateEvent for
     * the settings menu id on the default EventBus, then configures the toolbar and sets its
     * title.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new DrawerLockEvent(false));
        UiHelper.getInstance().configureToolbar(false, false, false);
        EventBus.getDefault().post(new NavigateEvent(R.id.nav_configuracoes));
        UiHelper.getInstance().setToolbarTitle(getString(R.string.item_menu_configuracoes));
    }

    /**
     * Always returns false for a back press.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Called when a sound is chosen in the sound dialog; the null check skips the update once the
     * views are unbound.
     */
    @Override
    public void setSoundName(String nomeSom) {
        if (txtValorTextoNomeSomNotificacao != null) {
            txtValorTextoNomeSomNotificacao.setText(nomeSom);
        }
    }

    /**
     * Receives the chosen size label from the size dialog; only the text changes, and the index
     * field keeps the value read in onCreate.
     */
    @Override
    public void setFontSizeText(String textoTamanhoFonte) {
        if (txtValorTextoTamanhoFonte != null) {
            txtValorTextoTamanhoFonte.setText(textoTamanhoFonte);
        }
    }

    /**
     * Not a listener override; the time picker callback uses it to show the new time.
     */
    public void setScheduleText(String textoHorario) {
        if (txtValorTextoHorarioNotificacao != null) {
            txtValorTextoHorarioNotificacao.setText(textoHorario);
        }
    }

    /**
     * Shows the chosen style name in its own typeface, the same way onCreateView shows the saved
     * one.
     */
    @Override
    public void setFontStyle(String textoEstiloFonte, Typeface typeFace) {
        if (txtValorTextoEstiloFonte != null) {
            txtValorTextoEstiloFonte.setText(textoEstiloFonte);
            txtValorTextoEstiloFonte.setTypeface(typeFace);
        }
    }

    /**
     * Unbinding clears the bound view fields, which the null checks in the callbacks and in
     * setNotificationFieldsEnabled rely on.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
    }

}
