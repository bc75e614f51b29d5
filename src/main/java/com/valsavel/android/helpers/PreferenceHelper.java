/*
 * Reads and writes user settings in one private SharedPreferences file, through a lazily created
 * shared instance. Display and notification settings take a Context and save each change at once
 * with apply(). Registration, terms and personal-data flags instead read from a SharedPreferences
 * and write to an Editor that the caller supplies, so the caller can group several changes and
 * commit them once, for example through UiHelper.saveChanges. Three dialogs list the choices,
 * store the one the user taps and report it to a SettingsSelectionListener. The font size is not
 * stored directly: it is derived from a stored index.
 */
package com.valsavel.android.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.RingtoneManager;

import androidx.appcompat.app.AlertDialog;

import com.valsavel.android.animobile.R;
import com.valsavel.android.dto.SomNotificacaoDTO;
import com.valsavel.android.listeners.SettingsSelectionListener;

import java.util.List;

/**
 * Preferências do usuário guardadas em SharedPreferences (arquivo getPreferencesName()).
 */
public class PreferenceHelper {

    /**
     * Other classes open this same file through getPreferencesName, for example
     * UiHelper.saveMenuAnimationDate, so keys written there land beside the ones written here.
     */
    private static final String PREFERENCIAS = "com.valsavel.android.preferencias";

    private static final String EFEITO_SONORO = "efeitoSonoro";

    private static final String INDICE_TAMANHO_FONTE = "indiceTamanhoFonte";

    private static final String INDICE_ESTILO_FONTE = "indiceEstiloFonte";

    /**
     * Tamanho do texto (sp) do menor índice de tamanho; cada índice acima soma 2 sp.
     */
    private static final float TAMANHO_FONTE_BASE = 14f;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PreferenceHelper instance;

    /**
     * Protected, so callers go through getInstance; only a subclass can build another instance.
     */
    protected PreferenceHelper() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    public String getPreferencesName() {
        return PREFERENCIAS;
    }

    private SharedPreferences prefs(Context context) {
        // Goes through the application context, so passing an Activity or any other Context
        // resolves to the same file.
        return context.getApplicationContext().getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
    }

    /**
     * @return se os efeitos sonoros das telas de conteúdo estão ligados (padrão: ligados)
     */
    public boolean isSoundEnabled(Context context) {
        // True when the key was never written, so sound effects start on for a new install.
        return prefs(context).getBoolean(EFEITO_SONORO, true);
    }

    public void setSoundEffectEnabled(boolean enabled, Context context) {
        prefs(context).edit().putBoolean(EFEITO_SONORO, enabled).apply();
    }

    /**
     * @return o índice do tamanho de fonte escolhido em vetor_tamanho_fonte_texto (padrão: 1, médio)
     */
    public int getFontSizeIndex(Context context) {
        // Index 1 is used until the user picks a size in showFontSizeDialog.
        return prefs(context).getInt(INDICE_TAMANHO_FONTE, 1);
    }

    public void setFontSizeIndex(int index, Context context) {
        prefs(context).edit().putInt(INDICE_TAMANHO_FONTE, index).apply();
    }

    /**
     * @return o tamanho do texto em sp; 0 mantém o tamanho do layout
     */
    public float getFontSize(Context context) {
        // The stored index comes from the tapped position in the size dialog.
        int index = getFontSizeIndex(context);
        // Each index step adds 2 sp: index 0 gives 14 sp, 1 gives 16 sp and 3 gives 20 sp. Only a
        // negative index returns 0, which callers read as "keep the layout's size".
        return index < 0 ? 0 : TAMANHO_FONTE_BASE + 2f * index;
    }

    public int getFontStyleIndex(Context context) {
        // Index 0, the first entry of fontes_disponiveis, is used until the user picks a style.
        return prefs(context).getInt(INDICE_ESTILO_FONTE, 0);
    }

    public void setFontStyleIndex(int index, Context context) {
        prefs(context).edit().putInt(INDICE_ESTILO_FONTE, index).apply();
    }

    /**
     * @return o arquivo (em assets/fonts) da fonte de texto escolhida
     */
    public String getTextFont(Context context) {
        String[] fontes = context.getResources().getStringArray(R.array.fontes_disponiveis);
        int index = getFontStyleIndex(context);
        // A stored index outside the array falls back to the first font: index 7 with 5 fonts
        // returns fontes[0].
        return fontes[index >= 0 && index < fontes.length ? index : 0];
    }

    /**
     * @return o arquivo (em assets/fonts) da fonte dos textos iniciais: a primeira disponível
     */
    public String getInitialFont(Context context) {
        // Ignores the user's style choice and always returns entry 0 of the same array that
        // getTextFont uses.
        return context.getResources().getStringArray(R.array.fontes_disponiveis)[0];
    }

    // ------------------------------------------------------------------ cadastro e consentimento

    /**
     * Termos exibidos e aceitos neste aparelho. "Termos pendentes" é o contrário desta marca.
     */
    private static final String TERMOS_EXIBIDOS = "termosExibidos";

    /**
     * Aparelho registrado no servidor.
     */
    private static final String USUARIO_REGISTRADO = "usuarioRegistrado";

    /**
     * Registro (ou a sua verificação) ainda a fazer com o servidor.
     */
    private static final String REGISTRO_PENDENTE = "registroPendente";

    private static final String EMAIL_AUSENTE = "emailAusente";

    /**
     * Reads from whichever preferences object the caller passes; it only matches what the setters
     * wrote when that object is the file named by getPreferencesName.
     */
    public boolean isRegistered(SharedPreferences preferences) {
        return preferences.getBoolean(USUARIO_REGISTRADO, false);
    }

    public boolean hasShownTerms(SharedPreferences preferences) {
        return preferences.getBoolean(TERMOS_EXIBIDOS, false);
    }

    public void setShownTerms(boolean shown, SharedPreferences.Editor editor) {
        // Only stages the value in the editor; nothing is stored until the caller commits or
        // applies it.
        editor.putBoolean(TERMOS_EXIBIDOS, shown);
    }

    public void setTermsPending(boolean pending, SharedPreferences.Editor editor) {
        // Stored as the inverse of TERMOS_EXIBIDOS: pending=true writes false, so hasShownTerms
        // then returns false.
        setShownTerms(!pending, editor);
    }

    /**
     * Like the other editor setters, this has no effect until the caller commits the editor.
     */
    public void setUserRegistered(boolean registered, SharedPreferences.Editor editor) {
        editor.putBoolean(USUARIO_REGISTRADO, registered);
    }

    public void setPendingRegisterCheck(boolean pending, SharedPreferences.Editor editor) {
        editor.putBoolean(REGISTRO_PENDENTE, pending);
    }

    public void setEmailMissing(boolean missing, SharedPreferences.Editor editor) {
        editor.putBoolean(EMAIL_AUSENTE, missing);
    }

    // ------------------------------------------------------------------ configurações (notificação e diálogos)

    private static final String NOTIFICACAO_ATIVA = "notificacaoAtiva";

    private static final String VIBRACAO_NOTIFICACAO = "vibracaoNotificacao";

    private static final String HORA_NOTIFICACAO = "horaNotificacao";

    private static final String MINUTO_NOTIFICACAO = "minutoNotificacao";

    private static final String NOME_SOM_NOTIFICACAO = "nomeSomNotificacao";

    private static final String CAMINHO_SOM_NOTIFICACAO = "caminhoSomNotificacao";

    /**
     * Written together with DATA_ULTIMA_NOTIFICACAO by setLastNotification.
     */
    private static final String TEXTO_ULTIMA_NOTIFICACAO = "textoUltimaNotificacao";

    private static final String DATA_ULTIMA_NOTIFICACAO = "dataUltimaNotificacao";

    private static final String ID_USUARIO_EXPORTACAO = "idUsuarioExportacao";

    private static final String ID_USUARIO_EXCLUSAO = "idUsuarioExclusao";

    /**
     * @return se a notificação diária está ligada (padrão: desligada até o usuário ligá-la)
     */
    public boolean isNotificationEnabled(Context context) {
        // False until setNotificationEnabled(true) runs; StartupHelper schedules the daily work
        // only when this returns true.
        return prefs(context).getBoolean(NOTIFICACAO_ATIVA, false);
    }

    public void setNotificationEnabled(boolean enabled, Context context) {
        prefs(context).edit().putBoolean(NOTIFICACAO_ATIVA, enabled).apply();
    }

    public boolean isVibrationEnabled(Context context) {
        // Unlike the notification itself, vibration defaults to on.
        return prefs(context).getBoolean(VIBRACAO_NOTIFICACAO, true);
    }

    public void setVibrationEnabled(boolean enabled, Context context) {
        prefs(context).edit().putBoolean(VIBRACAO_NOTIFICACAO, enabled).apply();
    }

    /**
     * @return a hora (00-23, com zero à esquerda) da notificação diária
     */
    public String getNotificationHour(Context context) {
        // Stored as text with a leading zero, so an unset hour reads "09" and an unset minute
        // reads "00", meaning 09:00.
        return prefs(context).getString(HORA_NOTIFICACAO, "09");
    }

    public String getNotificationMinute(Context context) {
        return prefs(context).getString(MINUTO_NOTIFICACAO, "00");
    }

    public void setNotificationTime(String hora, String minuto, Context context) {
        // Hour and minute go into one edit and one apply, so the two are saved together.
        prefs(context).edit().putString(HORA_NOTIFICACAO, hora).putString(MINUTO_NOTIFICACAO, minuto).apply();
    }

    public String getDefaultNotificationSoundPath(Context context) {
        // The system's default notification ringtone URI as a string; this is the fallback path in
        // getNotificationSoundPath.
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
    }

    public String getNotificationSoundName(Context context) {
        // Until the user picks a sound, the name shown comes from the titulo_notificacao_padrao
        // string resource.
        return prefs(context).getString(NOME_SOM_NOTIFICACAO, context.getString(R.string.titulo_notificacao_padrao));
    }

    /**
     * @return o caminho do som da notificação; o título da opção silenciosa marca a notificação sem som
     */
    public String getNotificationSoundPath(Context context) {
        // Falls back to the system default URI, so a new install uses the standard notification
        // sound.
        return prefs(context).getString(CAMINHO_SOM_NOTIFICACAO, getDefaultNotificationSoundPath(context));
    }

    public String getLastNotificationText(Context context) {
        // An empty string means that no notification has been recorded yet.
        return prefs(context).getString(TEXTO_ULTIMA_NOTIFICACAO, "");
    }

    public String getLastNotificationDate(Context context) {
        return prefs(context).getString(DATA_ULTIMA_NOTIFICACAO, "");
    }

    public void setLastNotification(String texto, String data, Context context) {
        // Text and date are applied in the same edit, so they describe the same notification.
        prefs(context).edit().putString(TEXTO_ULTIMA_NOTIFICACAO, texto).putString(DATA_ULTIMA_NOTIFICACAO, data).apply();
    }

    /**
     * Lista os sons; a escolha é salva e informada ao listener.
     */
    public void showNotificationSoundDialog(final Activity activity, final List<SomNotificacaoDTO> sons, final SettingsSelectionListener listener) {
        // The current path decides which row starts checked in the list.
        String caminhoAtual = getNotificationSoundPath(activity);
        String[] nomes = new String[sons.size()];
        // Stays 0 when no sound's path matches, so the first row is checked. If several sounds
        // match, the loop keeps the last one.
        int selecionado = 0;
        for (int i = 0; i < sons.size(); i++) {
            nomes[i] = sons.get(i).getNome();
            if (sons.get(i).getCaminhoCompleto().equals(caminhoAtual)) {
                selecionado = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.titulo_som_notificacao)
                .setSingleChoiceItems(nomes, selecionado, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes sons directly, because nomes was filled in the same order.
                        SomNotificacaoDTO som = sons.get(which);
                        // Name and path are saved in one apply, so getNotificationSoundName and
                        // getNotificationSoundPath stay in step.
                        prefs(activity).edit().putString(NOME_SOM_NOTIFICACAO, som.getNome())
                                .putString(CAMINHO_SOM_NOTIFICACAO, som.getCaminhoCompleto()).apply();
                        listener.setSoundName(som.getNome());
                        // Closes the dialog after the choice is saved and reported, so one tap
                        // both selects and closes.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void showFontStyleDialog(final Activity activity, final SettingsSelectionListener listener) {
        final String[] fontes = activity.getResources().getStringArray(R.array.fontes_disponiveis);
        final String[] nomes = new String[fontes.length];
        for (int i = 0; i < fontes.length; i++) {
            // The row labels drop the extension, for example "Serif.ttf" shows as "Serif", while
            // fontes keeps the file names that are used for loading.
            nomes[i] = fontes[i].replace(".ttf", "");
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.titulo_estilo_fonte)
                .setSingleChoiceItems(nomes, getFontStyleIndex(activity), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setFontStyleIndex(which, activity);
                        // Loads the typeface from assets/fonts/ plus the file name, the same
                        // folder that getTextFont's result refers to.
                        listener.setFontStyle(nomes[which], Typeface.createFromAsset(activity.getAssets(), "fonts/" + fontes[which]));
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void showFontSizeDialog(final Activity activity, final SettingsSelectionListener listener) {
        // The row position is stored as the font size index, which getFontSize turns into sp:
        // tapping row 2 gives 18 sp.
        final String[] tamanhos = activity.getResources().getStringArray(R.array.vetor_tamanho_fonte_texto);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.titulo_tamanho_fonte)
                .setSingleChoiceItems(tamanhos, getFontSizeIndex(activity), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setFontSizeIndex(which, activity);
                        // The listener receives the row's label text, not the computed sp value.
                        listener.setFontSizeText(tamanhos[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // ------------------------------------------------------------------ dados pessoais

    /**
     * @return o usuário cuja exportação de dados já foi pedida com sucesso (null se nenhum)
     */
    public String getExportationUserId(SharedPreferences preferences) {
        // Null when no exportation has been recorded for any user.
        return preferences.getString(ID_USUARIO_EXPORTACAO, null);
    }

    public void setExportationUserId(String userId, SharedPreferences.Editor editor) {
        // Staged in the editor only; the caller must commit it.
        editor.putString(ID_USUARIO_EXPORTACAO, userId);
    }

    public String getExclusionUserId(SharedPreferences preferences) {
        // Null when no exclusion has been recorded.
        return preferences.getString(ID_USUARIO_EXCLUSAO, null);
    }

    public void setExclusionUserId(String userId, SharedPreferences.Editor editor) {
        editor.putString(ID_USUARIO_EXCLUSAO, userId);
    }
}
