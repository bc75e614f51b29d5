package com.valsavel.android.helpers;

import android.content.Context;

import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.core.App;
import com.valsavel.android.core.network.CachedJsonArrayRequest;
import com.valsavel.android.enums.Endpoint;
import com.valsavel.android.helpers.api.ContentParser;
import com.valsavel.android.helpers.api.RequestQueueHelper;
import com.valsavel.android.listeners.PopularContentListener;
import com.valsavel.android.model.ContentItem;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Funcoes auxiliares das listas e telas promocionais.
 */
public class ListHelper {

    private static ListHelper instance;

    public static synchronized ListHelper getInstance() {
        if (instance == null) {
            instance = new ListHelper();
        }
        return instance;
    }

    public void styleButton(AppCompatButton botao, int estilo) {
        AppDiaHelper.getInstance().styleButton(botao, estilo);
    }

    public void saveUserResponse(Context context, boolean aceitou) {
        AppDiaHelper.getInstance().registerClick(context, aceitou);
    }

    /**
     * Quantidade de cards da primeira página de uma lista de conteúdo.
     */
    private static final int CARDS_INICIAIS = 5;

    /**
     * Itens do conteúdo selecionado na lista de mais populares.
     */
    private List<ContentItem> selectedItems = new ArrayList<>();

    /**
     * @return os itens dos primeiros CARDS_INICIAIS cards a partir do card da posição inicio
     */
    public List<ContentItem> getInitialItems(List<ContentItem> itens, int inicio) {
        List<Long> ids = ContentHelper.getInstance().extractIds(itens);
        List<ContentItem> iniciais = new ArrayList<>();
        for (int i = inicio; i < ids.size() && i < inicio + CARDS_INICIAIS; i++) {
            iniciais.addAll(ContentHelper.getInstance().findBySlideId(ids.get(i), itens));
        }
        return iniciais;
    }

    /**
     * @return os itens dos cards depois dos que getInitialItems devolve
     */
    public List<ContentItem> getRemainingItems(List<ContentItem> itens, int inicio) {
        List<Long> ids = ContentHelper.getInstance().extractIds(itens);
        List<ContentItem> restantes = new ArrayList<>();
        for (int i = inicio + CARDS_INICIAIS; i < ids.size(); i++) {
            restantes.addAll(ContentHelper.getInstance().findBySlideId(ids.get(i), itens));
        }
        return restantes;
    }

    /**
     * Entrega à activity os itens do card selecionado, para as ações do menu.
     */
    public void updateSelection(Context context, List<ContentItem> itens, long id) {
        UiHelper.getInstance().preloadContent(context, ContentHelper.getInstance().findBySlideId(id, itens));
    }

    public void setSelectedItems(List<ContentItem> itens) {
        this.selectedItems = itens;
    }

    /**
     * Pede ao servidor a lista geral de conteúdo e a entrega ao listener como itens adicionais.
     */
    public void loadAdditionalItems(Context context, final boolean exibirCarregamento, final ProgressWheel progressWheel,
                                    final PopularContentListener listener) {
        String url = RequestQueueHelper.getInstance().getBaseUrl() + Endpoint.CONTEUDOS.getPath() + App.urlSuffix;
        final Context appContext = context.getApplicationContext();

        UiHelper.getInstance().setLoading(exibirCarregamento, progressWheel);

        Request<JSONArray> request = new CachedJsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                UiHelper.getInstance().setLoading(false, progressWheel);
                if (response != null && response.length() > 0) {
                    listener.onItemsLoaded(ContentParser.getInstance().parse(response, appContext, false));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UiHelper.getInstance().setLoading(false, progressWheel);
            }
        });
        request.setTag("ConteudoPopularRequisicao");
        RequestQueueHelper.getInstance().addToRequestQueue(request);
    }

    /**
     * Guarda o produto da loja aberto por último (null não altera o guardado).
     */
    public void saveSelectedProduct(Long produtoSelecionado, Context context) {
        if (produtoSelecionado != null) {
            context.getSharedPreferences("com.valsavel.android.loja", Context.MODE_PRIVATE).edit()
                    .putLong("produtoSelecionado", produtoSelecionado).apply();
        }
    }
}
