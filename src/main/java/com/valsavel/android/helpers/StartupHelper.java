package com.valsavel.android.helpers;

import android.app.Activity;

import androidx.work.ExistingPeriodicWorkPolicy;

import com.valsavel.android.Workers.NotificationScheduler;

/**
 * Rotinas da abertura da tela principal: grava a data do acesso e agenda a notificação diária
 * quando ela está ligada nas configurações (um agendamento já existente é mantido).
 */
public class StartupHelper {

    private static StartupHelper instance;

    public static synchronized StartupHelper getInstance() {
        if (instance == null) {
            instance = new StartupHelper();
        }
        return instance;
    }

    public void start(Activity activity) {
        ContentHelper.getInstance().saveLastAccessDate(UiHelper.getInstance().getCurrentDate(), activity);
        if (PreferenceHelper.getInstance().isNotificationEnabled(activity)) {
            new NotificationScheduler().schedule(activity.getApplicationContext(), ExistingPeriodicWorkPolicy.KEEP);
        }
    }
}
