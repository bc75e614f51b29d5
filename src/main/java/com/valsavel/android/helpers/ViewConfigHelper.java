package com.valsavel.android.helpers;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Configuração da janela da atividade para que a cor da barra de status possa ser trocada
 * (a folha do fab troca a cor enquanto está aberta).
 */
public class ViewConfigHelper {

    private static ViewConfigHelper instance;

    public static synchronized ViewConfigHelper getInstance() {
        if (instance == null) {
            instance = new ViewConfigHelper();
        }
        return instance;
    }

    public void configure(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }
}
