package com.valsavel.android.helpers;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Verificações das notificações do aparelho.
 */
public class NotificationHelper {

    private static NotificationHelper instance;

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * @return true quando o sistema permite que o app exiba notificações
     */
    public boolean isAvailable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
