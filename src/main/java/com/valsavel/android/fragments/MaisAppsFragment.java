package com.valsavel.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.adapters.CustomMaisAppsAdapter;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.App;
import com.valsavel.android.core.BaseFragment;
import com.valsavel.android.core.network.CachedJsonArrayRequest;
import com.valsavel.android.dto.MaisAppDTO;
import com.valsavel.android.events.drawer.DrawerLockEvent;
import com.valsavel.android.events.navigation.menu.NavigateEvent;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.api.ContentParser;
import com.valsavel.android.helpers.api.RequestQueueHelper;
import com.valsavel.android.helpers.api.ServerHost;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists apps from the server. It shows a cached response if one exists and fetches only when there
 * is none. If the list field was cleared, the response handler finds the list again from rootView
 * before setting the adapter.
 */
public class MaisAppsFragment extends BaseFragment
{

    /*
        VARIAVEIS GLOBAIS
     */
    private Unbinder unbinder;
    /**
     * Static final, so the appId is read once, at class initialization, and is fixed in the URL.
     * The same string is the cache key.
     */
    private static final String appsUrl = RequestQueueHelper.getInstance().getBaseUrl() + ServerHost.getInstance().getMaisAppsPath() + App.appId;
    @BindView(R.id.lsvMaisApps)
    RecyclerView lsvMaisApps;
    @BindView(R.id.loading)
    ProgressWheel progressWheel;
    @BindView(R.id.shimmer_view_container)
    ShimmerFrameLayout mShimmerViewContainer;
    /*
        FIM VARIAVEIS GLOBAIS
     */

    /*
        VARIAVEIS
     */
    // CONTEM UMA LISTA DE APPS NO APP
    private List<MaisAppDTO> apps;

    // ADAPTA A APPS NA LISTA DE APPS PARA A LISTA PERSONALIZADA DE MAIS APPS
    private CustomMaisAppsAdapter appsAdapter;
    /**
     * Kept as a field because the error listener reads it when the error arrives.
     */
    private JsonArrayRequest appsRequest;

    // VIEW DO FRAGMENT
    private View rootView;

    /*
        FIM VARIAVEIS
     */

    /*
        SOBRESCREVE METODOS GERADORES DE CICLO
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // CONFIGURA AS INFORMACOES PADRAO DA LISTA DA TELA DE MAIS APPS
    private void setupRecyclerView()
    {
        // SE A LISTA EXISTE
        if (this.lsvMaisApps != null) {

            // The list's own size does not change when its contents change, so adapter updates
            // skip a relayout of the RecyclerView itself.
            this.lsvMaisApps.setHasFixedSize(true);

            // USA UM GERENCIADOR LINEAR PARA O LAYOUT
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity().getApplicationContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            this.lsvMaisApps.setLayoutManager(layoutManager);

            // USA UMA LINHA HORIZONTAL PARA CADA ITEM DA LISTA
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.lsvMaisApps.getContext(), layoutManager.getOrientation());
            this.lsvMaisApps.addItemDecoration(dividerItemDecoration);
        }
    }

    // CHAMADO APÓS O ONCREATE, É AQUI QUE DEVE SER CONFIGURADO A VISAO DO FRAGMENT NA ACTIVITY
    // INFLCA O LAYOUT DO FRAGMENT CRIADO
    // RETORNA A VIEW PARA SER EXIBIDA
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // PEGA O LAYOUT XML DO FRAGMENT
        rootView = inflater.inflate(R.layout.fragment_mais_apps, container, false);

        // INICIALIZA BUTTERKNIFE
        unbinder = ButterKnife.bind(this, rootView);

        // Must run after binding, because before it lsvMaisApps is null and setup is skipped.
        this.setupRecyclerView();

        // MANDA UMA HIT PARA O ANALYTICS
        AnalyticsHelper.getInstance().trackScreen(R.string.ga_evento_tela_mais_aplicativos);

        // INSTANCIA A LISTA DE APPS
        this.apps = new ArrayList<>();

        // CONFIGURA O CACHE DA URL DE APPS
        UiHelper.getInstance().setCacheDuration(appsUrl, 30);

        // PEGA DO CACHE O ULTIMO RESULTADO SE HOUVER
        Cache.Entry entry = UiHelper.getInstance().getCacheEntry(appsUrl);

        // SE TEM ALGUM DADO FOI RECUPERADO
        if (entry != null) {

            // The cached bytes are decoded as UTF-8 and parsed. A failure is only recorded, so the
            // shimmer stays up and no network fetch is made, because fetching happens only when
            // there is no cache entry.
            try {

                // TRANSFORMA O DADO PARA STRING
                String data = new String(entry.data, "UTF-8");

                // The parser's return value is not used here, unlike in fetchApps.
                try {


                    // TRANSFORMA O DADO RECUPERADO PARA ARRAY JSON
                    JSONArray response = new JSONArray(data);

                    // PEGA OS DADOS DO JSON E SALVA NA LISTA DE APPS
                    ContentParser.getInstance().parseMaisApps(response, this.apps);

                    // INSTANCIA O ADAPTADOR UTILIZANDO O CONTEXT DA APLICACAO PARA NAO PERDER DADOS AO TROCAR DE TELA
                    this.appsAdapter = new CustomMaisAppsAdapter(this.getActivity().getApplicationContext(), this.apps);

                    // DEFINE O ADAPTADOR NA LISTA
                    lsvMaisApps.setAdapter(this.appsAdapter);

                    // REMOVE O LOADING PADRAO DO SHIMMER
                    this.hideShimmer();
                }
                catch (JSONException e) {

                    // MANDA O EROR PARA A PLATAFORMA DE ERROS
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            catch (UnsupportedEncodingException e) {

                // MANDA O EROR PARA A PLATAFORMA DE ERROS
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {

            // SE POSSUI CONEXAO COM INTERNET
            if (UiHelper.getInstance().isConnected(getActivity())) {

                // Catches only exceptions thrown while building or queuing the request. Failures
                // after queuing reach the error listener instead.
                try {

                    // MOSTRA UM LOADING AO USUARIO
                    UiHelper.getInstance().setLoading(true, progressWheel);

                    // REALIZA UMA REQUISICAO PARA FAZER O DOWNLOAD DOS APPS
                    this.fetchApps();
                }

                // SE TEVE ALGUM ERRO NA REQUISICAO EXIBE UMA MENSAGEM NA TELA
                catch (Exception e) {

                    // MANDA O EROR PARA A PLATAFORMA DE ERROS
                    FirebaseCrashlytics.getInstance().recordException(e);

                    // ESCONDE O LOADING PADRAO DO APP
                    UiHelper.getInstance().setLoading(false, progressWheel);

                    // MOSTRA UMA MENSAGEM AO USUARIO
                    UiHelper.getInstance().showMessage(getString(R.string.erro_na_conexao_com_o_servidor), getView());
                }
            } else {

                // MENSAGEM INFORMANDO QUE O USUARIO PRECISA TER CONEXAO COM A INTERNET
                UiHelper.getInstance().showMessage(getString(R.string.por_favor_verifique_conexao_internet), getView());
            }
        }

        // RETORNA A VIEW PARA SER EXIBIDA
        return rootView;
    }

    /**
     * Only delegates.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // ESCONDE O LOADING PADRAO DA TELA
    private void hideShimmer() {

        // Null after unbind, so the shimmer calls are skipped then.
        if (this.mShimmerViewContainer != null) {
            this.mShimmerViewContainer.stopShimmer();
            this.mShimmerViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The tag must match the one set in fetchApps. After this, progressWheel stays null until
     * onResume finds it again or the next bind; onResume starts a cancelled download again.
     */
    @Override
    public void onPause() {

        // PARA O LOADING PADRAO DA TELA
        if (this.mShimmerViewContainer != null) {
            this.mShimmerViewContainer.stopShimmer();
        }
        super.onPause();

        // LIBERA A MEMORIA
        if (this.progressWheel != null) {
            this.progressWheel = null;
        }

        // CANCELA AS REQUISICOES COM A TAG DESTE FRAGMENT
        App.getInstance().cancelPendingRequests("MaisAppRequest");
    }

    @Override
    public void onResume() {

        super.onResume();

        // SOLICITA PARA EXIBIR O LOADING PADRAO DA TELA
        if (this.mShimmerViewContainer != null) {
            this.mShimmerViewContainer.startShimmer();
        }

        // REFAZ O DOWNLOAD CANCELADO NO onPause, COM O LOADING DA VIEW ATUAL
        if (this.appsRequest != null && this.appsRequest.isCanceled()) {
            this.progressWheel = this.rootView.findViewById(R.id.loading);
            this.fetchApps();
        }


        //HABILITA O MENU
        EventBus.getDefault().post(new DrawerLockEvent(false));

        // CONFIGURA A TOOLBAR DA ACTIVITY PARA ESTE FRAGMENT
        UiHelper.getInstance().setToolbarOptions(false, false, false);

        // INFORMA O ITEM DO MENU DA TELA DE MAIS APLICATIVOS
        EventBus.getDefault().post(new NavigateEvent(R.id.nav_mais_aplicativos));

        // MOSTRA O NOME NA TOOLBAR HOME
        UiHelper.getInstance().setToolbarTitle(getString(R.string.item_menu_mais_apps));
    }

    /**
     * unbinder is null if no view was created. Each binding can be unbound only once.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A download cancelled with this view is not started again for the next one
        appsRequest = null;
        if (unbinder != null)
            unbinder.unbind();
    }

    /**
     * This screen never shows a back button.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /*
        FIM DE SOBRESCREVE METODOS GERADORES DE CICLO
     */

    /*
        METODOS GERAIS
     */

    /**
     *
     * FAZ O DOWNLOAD DOS APP DA PLATAFORMA
     */
    private void fetchApps() {

        // CHAMA A VOLLEY PARA FAZER O DOWNLOAD
        // TRANSFORMA O GET EM JSONARRAY PARA ACEITAR A RESPOSTA DA API
        appsRequest = new CachedJsonArrayRequest(appsUrl, new Response.Listener<JSONArray>() {

            /**
             *
             * ESPERA UMA RESPOSTA DO SERVIDOR COM A LISTA DE APPS
             * @param response RESPOSTA DA API
             */
            @Override
            public void onResponse(JSONArray response) {

                // ESCONDE O LOADING QUANDO A REQUISICAO FOR FINALIZAD
                UiHelper.getInstance().setLoading(false, progressWheel);

                // SE O RESPONSE NÃO FOI NULO
                if (response != null) {

                    // CALL THE PARSER WITH THE PARAMS
                    apps = ContentParser.getInstance().parseMaisApps(response, apps);

                    // CRIA UM ADAPTADOR PARA A LISTA
                    appsAdapter = new CustomMaisAppsAdapter(App.getInstance().getApplicationContext(), apps);

                    // SE A LISTA É NULA E A ROOT VIEW EXISTE
                    if ((lsvMaisApps == null) && (rootView != null)) {

                        // OBTEM A LISTA DO LAYOUT
                        lsvMaisApps = rootView.findViewById(R.id.lsvMaisApps);

                        // CONFIGURA A LISTA
                        setupRecyclerView();
                    }

                    // ADICIONA O ADAPTADOR A LISTA
                    lsvMaisApps.setAdapter(appsAdapter);

                    // REMOVE O LOADING PADRAO DO SHIMMER
                    hideShimmer();
                }
            }
        }, new Response.ErrorListener() {

            /**
             *
             * ESPERA PELO ERRO DA REQUISICAO
             * @param error ERRO RETORNADO PELA REQUISICAO
             */
            @Override
            public void onErrorResponse(VolleyError error) {

                // TRATA O ERRO DA REQUISICAO
                handleRequestError(error, progressWheel, appsRequest, getView());
            }
        }) {

            /**
             *
             * RETORNA OS HEADERS PADRAO PARA A REQUISICAO
             * @return HEADERS DA REQUISICAO
             */
            @Override
            public Map<String, String> getHeaders() {
                // Only delegates, so no headers are added.
                return super.getHeaders();
            }
        };

        // SETA A TAG PARA ESSA REQUISICAO
        appsRequest.setTag("MaisAppRequest");

        // ADICIONA NA FILA
        RequestQueueHelper.getInstance().addToRequestQueue(appsRequest);

    }

}
