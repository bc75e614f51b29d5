/*
 * Runs as the WorkManager job. When notifications are off it returns success at once. Otherwise it
 * reads the sound and vibration from PreferenceHelper and, on Android O and later, swaps the daily
 * channel for one that matches those settings. It then posts the notification under a fixed id and
 * records the message and the time. Both return paths report success, so WorkManager has nothing
 * to retry.
 */
package com.valsavel.android.Workers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valsavel.android.animobile.R;
import com.valsavel.android.helpers.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Posts the daily notification that NotificationScheduler schedules, with the notification sound and
 * vibration chosen in the settings. A tap opens the app.
 */
public class NotificationWorker extends Worker {

    public static final int ID_NOTIFICACAO = 1001;
    /**
     * Vibration timings in milliseconds: wait 0, vibrate 300, pause 200, vibrate 300. The pattern
     * is set on the channel for O and later and on the builder for older devices.
     */
    private static final long[] PADRAO_VIBRACAO = {0, 300, 200, 300};

    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        PreferenceHelper preferencias = PreferenceHelper.getInstance();
        if (!preferencias.isNotificationEnabled(context)) {
            return Result.success();
        }

        String caminhoSom = preferencias.getNotificationSoundPath(context);
        // The silent choice is saved as the localized title string itself. Matching it gives a
        // null Uri and so no sound, and any other saved value is parsed as a sound Uri.
        boolean silenciosa = context.getString(R.string.titulo_notificacao_silenciosa).equals(caminhoSom);
        Uri som = silenciosa ? null : Uri.parse(caminhoSom);
        boolean vibrar = preferencias.isVibrationEnabled(context);

        // A channel keeps the sound and vibration it was created with, so each combination of
        // settings gets its own channel.
        String idCanal = "notificacao_diaria_" + (vibrar ? "v_" : "") + Integer.toHexString(String.valueOf(caminhoSom).hashCode());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager gerenciador = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Deletes every earlier daily channel whose id differs, so only the channel for the
            // current settings remains. For example, turning vibration on changes the id from
            // "notificacao_diaria_<hash>" to "notificacao_diaria_v_<hash>", and the old channel
            // goes away.
            for (NotificationChannel canal : gerenciador.getNotificationChannels()) {
                if (canal.getId().startsWith("notificacao_diaria_") && !canal.getId().equals(idCanal)) {
                    gerenciador.deleteNotificationChannel(canal.getId());
                }
            }
            NotificationChannel canal = new NotificationChannel(idCanal, context.getString(R.string.titulo_canal_notificacao), NotificationManager.IMPORTANCE_DEFAULT);
            // A null sound makes the channel silent.
            canal.setSound(som, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            canal.enableVibration(vibrar);
            canal.setVibrationPattern(vibrar ? PADRAO_VIBRACAO : null);
            gerenciador.createNotificationChannel(canal);
        }

        Intent abrirApp = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_IMMUTABLE exists only from API 23, so below that the flags are FLAG_UPDATE_CURRENT
        // alone.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // If the package has no launch intent, the notification is posted with no tap action.
        PendingIntent acao = abrirApp == null ? null : PendingIntent.getActivity(context, 0, abrirApp, flags);

        String mensagem = context.getString(R.string.mensagem_notificacao_diaria);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, idCanal)
                .setSmallIcon(R.drawable.ic_notificacao)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(mensagem)
                .setAutoCancel(true)
                .setContentIntent(acao)
                .setSound(som)
                .setVibrate(vibrar ? PADRAO_VIBRACAO : null);
        // The fixed id means a notification still showing from an earlier run is replaced rather
        // than stacked.
        NotificationManagerCompat.from(context).notify(ID_NOTIFICACAO, builder.build());

        // Kept for the notifications screen, which shows the last notification posted.
        String data = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date());
        // The date string is day/month/year hour:minute in the default locale, written next to the
        // message.
        preferencias.setLastNotification(mensagem, data, context);
        return Result.success();
    }
}
