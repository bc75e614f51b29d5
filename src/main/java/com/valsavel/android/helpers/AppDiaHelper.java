package com.valsavel.android.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import com.valsavel.android.animobile.R;
import com.valsavel.android.model.ContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Acao promocional (app do dia, avalie / indique o app): data da ultima exibicao, estilo do botao
 * principal e resposta do usuario, guardadas em SharedPreferences.
 */
public class AppDiaHelper {

    private static final String PREFERENCIAS = "acao_promocional";
    private static final String DATA_ULTIMA_VISUALIZACAO = "data_ultima_visualizacao_app_dia";
    private static final String RESPOSTA = "resposta_acao_promocional";
    private static final String DATA_RESPOSTA = "data_resposta_acao_promocional";

    private static AppDiaHelper instance;

    public static synchronized AppDiaHelper getInstance() {
        if (instance == null) {
            instance = new AppDiaHelper();
        }
        return instance;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
    }

    public String getLastViewedDate(Context context) {
        return getPreferences(context).getString(DATA_ULTIMA_VISUALIZACAO, "");
    }

    public void saveLastViewedDate(String data, Context context) {
        getPreferences(context).edit().putString(DATA_ULTIMA_VISUALIZACAO, data).apply();
    }

    /**
     * Registra a resposta do usuario: true para o botao principal, false para o secundario.
     */
    public void registerClick(Context context, boolean principal) {
        getPreferences(context).edit()
                .putBoolean(RESPOSTA, principal)
                .putLong(DATA_RESPOSTA, System.currentTimeMillis())
                .apply();
    }

    /**
     * Pinta o botao com a cor do estilo informado (valor de AdType).
     */
    public void styleButton(AppCompatButton botao, int estilo) {
        TypedArray cores = botao.getResources().obtainTypedArray(R.array.cores_estilo_botao_acao_promocional);
        try {
            int cor = cores.getColor(Math.abs(estilo) % cores.length(), 0);
            ViewCompat.setBackgroundTintList(botao, ColorStateList.valueOf(cor));
        } finally {
            cores.recycle();
        }
    }

    public List<ContentItem> filterByDisplayType(List<ContentItem> items, int tipoExibicao) {
        List<ContentItem> filtrados = new ArrayList<>();
        for (ContentItem item : items) {
            if (item.getDisplayType() == tipoExibicao) {
                filtrados.add(item);
            }
        }
        return filtrados;
    }
}
