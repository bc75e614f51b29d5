package com.valsavel.android.Workers;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.valsavel.android.core.App;
import com.valsavel.android.helpers.PreferenceHelper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Schedules the daily notification (NotificationWorker) with WorkManager at the hour and minute
 * saved in the settings, and cancels it.
 */
public class NotificationScheduler {

    public static final String NOME_TRABALHO = "notificacaoDiaria";

    /**
     * Runs the first notification at the next saved hour:minute and then once a day. With REPLACE a
     * new time takes the place of the one scheduled before.
     */
    public void schedule(Context context, ExistingPeriodicWorkPolicy politica) {
        int hora = Integer.parseInt(PreferenceHelper.getInstance().getNotificationHour(context));
        int minuto = Integer.parseInt(PreferenceHelper.getInstance().getNotificationMinute(context));

        Calendar agora = Calendar.getInstance();
        Calendar proxima = (Calendar) agora.clone();
        proxima.set(Calendar.HOUR_OF_DAY, hora);
        proxima.set(Calendar.MINUTE, minuto);
        proxima.set(Calendar.SECOND, 0);
        proxima.set(Calendar.MILLISECOND, 0);
        if (!proxima.after(agora)) {
            proxima.add(Calendar.DAY_OF_MONTH, 1);
        }

        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(NotificationWorker.class, 1, TimeUnit.DAYS)
                .setInitialDelay(proxima.getTimeInMillis() - agora.getTimeInMillis(), TimeUnit.MILLISECONDS)
                .build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(NOME_TRABALHO, politica, request);
    }

    public void cancel() {
        WorkManager.getInstance(App.getInstance().getApplicationContext()).cancelUniqueWork(NOME_TRABALHO);
    }
}
