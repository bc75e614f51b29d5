package com.valsavel.android.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.App;
import com.valsavel.android.core.BaseFormFragment;
import com.valsavel.android.core.network.JsonPostRequest;
import com.valsavel.android.dto.FeedBackDTO;
import com.valsavel.android.events.drawer.DrawerLockEvent;
import com.valsavel.android.events.navigation.menu.NavigateEvent;
import com.valsavel.android.events.problem.InformProblemEvent;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.api.ApiConfig;
import com.valsavel.android.helpers.api.RequestQueueHelper;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form that posts the typed problem, with app and device data, as JSON to the feedback URL. The
 * form stays blocked until the request ends, and requests carry the tag "problemaRequest" so they
 * can be cancelled by tag.
 */
public class InformeProblemaFragment extends BaseFormFragment
{

    /*
        VARIAVEIS GLOBAIS
     */
    private Unbinder unbinder;
    /**
     * Static final, so the base URL and feedback path are read once, when the class is
     * initialized. Later changes to either do not reach this URL.
     */
    private static final String problemaUrl = RequestQueueHelper.getInstance().getBaseUrl() + ApiConfig.getInstance().getFeedbackPath();
    /**
     * Set by the generated binding and reset to null on unbind. This is why setLoading checks
     * every view for null.
     */
    @BindView(R.id.edtProblemaUsuario)
    public EditText edtProblemaUsuario;
    @BindView(R.id.btnEnviarProblema)
    public Button btnEnviarProblemaUsuario;
    @BindView(R.id.loading)
    public ProgressWheel progressWheel;
    @BindView(R.id.scvContainer)
    public ScrollView scvContainer;
    /*
        FIM VARIAVEIS GLOBAIS
     */

    private JsonObjectRequest problemRequest;

    /*
        SOBRESCREVE METODOS GERADOR DE CICLO DE VIDA DO FRAGMENT
     */

    // REGISTRA O FRAGMENT NO BARRAMENTO DE EVENTOS
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    // CHAMADO APÓS O ONCREATE, É AQUI QUE DEVE SER CONFIGURADO A VISAO DO FRAGMENT NA ACTIVITY
    // INFLCA O LAYOUT DO FRAGMENT CRIADO
    // RETORNA A VIEW PARA SER EXIBIDA
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // PEGA O LAYOUT XML DO FRAGMENT
        View root = inflater.inflate(R.layout.fragment_informe_problema, container, false);

        // MANDA UM HIT PARA O ANALYTICS
        AnalyticsHelper.getInstance().trackScreen(R.string.ga_evento_tela_informe_problema);

        // INICIALIZA BUTTERKNIFE
        unbinder = ButterKnife.bind(this, root);

        // RETORNA A VIEW PARA SER EXIBIDA
        return root;
    }

    /*
        FIM SOBRESCREVE METODOS GERADOR DE CICLO DE VIDA DO FRAGMENT
     */

    @OnClick(R.id.btnEnviarProblema)
    public void enviarProblema() {

        // ESCONDE O LOADING PADRAO DO FRAGMENT
        hideDefaultLoading();

        // CRIA UM OBJETO RESPONSAVEL POR MANTER O DADO DO PROBLEMA A SER ENVIADO
        final FeedBackDTO dto = new FeedBackDTO();
        // App id, API level and message are set before the try block, so they are always in the
        // report even when the version lookup fails. The message is read here, before the empty
        // check further down; empty text builds a DTO but nothing is sent.
        dto.setIdApp(App.appId);
        dto.setApiLevel(Build.VERSION.SDK_INT);
        dto.setMensagemErro(edtProblemaUsuario.getText().toString());

        // Anything thrown while reading the model or the package version is only recorded. Version
        // and model are set together at the end of this block, so any failure leaves both unset,
        // and the report is still sent without them.
        try {

            String model = Build.MODEL;

            // Only a non-empty model is changed, and an empty model is sent as the empty string.
            // The manufacturer is prefixed unless the model already starts with it: maker "Maker"
            // with model "M1" gives "Maker M1", and model "Maker M1" stays as it is. startsWith is
            // case-sensitive, so model "maker M1" becomes "Maker maker M1".
            if (!model.equals("")) {

                if (model.startsWith(Build.MANUFACTURER)) {
                    model = Build.MODEL;
                } else {
                    model = Build.MANUFACTURER + " " + model;
                }
            }

            // Flag 0 asks for no extra package data. The int version code is sent as a decimal
            // string, for example 42 becomes "42".
            int versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
            dto.setVersaoApp(Integer.toString(versionCode));
            dto.setModelo(model);
        }
        catch (Exception ex) {

            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        // PEGA O DTO EM FORMATO JSON
        String jsonDto = new Gson().toJson(dto);

        // SE POSSUI CONEXAO COM INTERNET
        if (UiHelper.getInstance().isConnected(requireContext())) {

            // SE O USUARIO INFORMOU UM PROBLEMA
            if (this.edtProblemaUsuario.getText().length() > 0) {

                // ESCONDE O TECLADO DO ANDROID
                UiHelper.getInstance().hideKeyboard();

                // BLOQUEIA O FORMULARIO ENQUANTO ENVIA
                setLoading(true);

                // MOSTRA LOADING
                UiHelper.getInstance().showLoading(true, progressWheel);

                // setLoading(true) has already run, so every exit from this block must undo it. A
                // JSONException here means the Gson output could not be parsed back, and nothing
                // is queued.
                try {

                    // POST COM BODY COM OBJETO CONVERTIDO PARA JSON
                    problemRequest = new JsonPostRequest(Request.Method.POST, problemaUrl, new JSONObject(jsonDto), new com.android.volley.Response.Listener<JSONObject>() {

                        // Success is a "resposta" value that parses as true in any letter case.
                        // Any other value shows the error toast and keeps the text. A missing key
                        // throws JSONException, which unblocks the form and shows the error toast. The
                        // text is cleared only on success.
                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                // DESBLOQUEIA O FORMULARIO
                                setLoading(false);

                                // ESCONDE LOADING
                                UiHelper.getInstance().showLoading(false, progressWheel);

                                // SE A RESPOSTA DO SERVIDOR FOR TRUE
                                if (Boolean.parseBoolean(response.getString("resposta").toLowerCase()))
                                {
                                    // MOSTRA UMA TOAST AO USUARIO
                                    Toast.makeText(getContext(), getString(R.string.sucesso_envio_problema), Toast.LENGTH_LONG).show();

                                    // LIMPA O FORMULARIO
                                    edtProblemaUsuario.setText("");
                                }
                                else {
                                    // MOSTRA UMA TOAST DE ERRO AO ENVIAR PROBLEMA
                                    Toast.makeText(getContext(), getString(R.string.erro_ao_enviar_problema), Toast.LENGTH_SHORT).show();

                                }
                            }
                            catch (JSONException e) {

                                // DESBLOQUEIA O FORMULARIO
                                setLoading(false);

                                // ESCONDE LOADING
                                UiHelper.getInstance().showLoading(false, progressWheel);

                                // MOSTRA UMA TOAST DE ERRO AO ENVIAR PROBLEMA
                                Toast.makeText(getContext(), getString(R.string.erro_ao_enviar_problema), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }, new Response.ErrorListener() {

                        // TRATA O ERRO NA REQUISICAO
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // problemRequest is the field as it is when this callback runs, so it
                            // refers to the latest request built by this fragment.
                            RequestQueueHelper.getInstance().handleError(getContext(), error, progressWheel, problemRequest, InformeProblemaFragment.class.getName(), false);

                            // DESBLOQUEIA O FORMULARIO
                            setLoading(false);

                            // ESCONDE LOADING
                            UiHelper.getInstance().showLoading(false, progressWheel);

                            // MOSTRA AO USUARIO QUE O ENVIO NAO FOI REALIZADO COM SUCESSO
                            Toast.makeText(getContext(), getString(R.string.erro_ao_enviar_problema), Toast.LENGTH_SHORT).show();

                        }
                    }) {
                        // Only delegates, so the request adds no headers of its own.
                        @Override
                        public Map<String, String> getHeaders() {

                            return super.getHeaders();
                        }
                    };

                    // SETA A TAG PARA ESSA REQUISICAO
                    problemRequest.setTag("problemaRequest");

                    // ADICIONA NA FILA
                    RequestQueueHelper.getInstance().addToRequestQueue(problemRequest);
                }
                catch (JSONException e) {

                    // DESBLOQUEIA O FORMULARIO
                    setLoading(false);

                    // ESCONDE LOADING
                    UiHelper.getInstance().showLoading(false, progressWheel);

                    Toast.makeText(getContext(), getString(R.string.erro_ao_enviar_problema), Toast.LENGTH_SHORT).show();
                }
            }
            else {

                // MOSTRA UMA TOAST PARA O USUARIO PREENCHER O CAMPO CORRETAMENTE
                Toast.makeText(getContext(), getString(R.string.por_favor_preencha_o_campo), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // SE NAO TEM CONEXAO
            Toast.makeText(getContext(), getString(R.string.por_favor_verifique_conexao_internet), Toast.LENGTH_SHORT).show();
        }
    }

    // METODO RESPONSAVEL POR BLOQUEAR O FORMULARIO
    // EVITAR QUE O USUARIO CLIQUE EM ALGO NA PAGINA
    // QUANDO ESTIVER ESPERANDO A RESPOSTA DA REQUISICAO
    private void setLoading(boolean state) {

        // SE TEM O BOTAO NA VIEW
        if (this.btnEnviarProblemaUsuario != null) {

            // SE ESTIVER NO MODO NAO CARREGANDO
            if (!state) {

                // HABILITA O BOTAO
                this.btnEnviarProblemaUsuario.setEnabled(true);
            }
            // SE ESTIVER CARREGANDO
            else {

                // DESABILITA INTERAÇÃO COM O BOTAO
                this.btnEnviarProblemaUsuario.setEnabled(false);
            }
        }

        // SE TEM O CAMPO NA VIEW
        if (this.edtProblemaUsuario != null) {

            // SE ESTIVER NO MODO NAO CARREGANDO
            if (!state) {

                // HABILITA O CAMPO
                this.edtProblemaUsuario.setEnabled(true);
            }
            // SE ESTIVER CARREGANDO
            else {

                // DESABILITA INTERAÇÃO COM O CAMPO
                this.edtProblemaUsuario.setEnabled(false);
            }
        }

        // SE ESTIVER CARREGANDO A PAGINA
        if (state) {
            // SE A SCROLL VIEW EXISTE
            if (this.scvContainer != null) // SE A SCROLL VIEW EXISTE
            {
                // DEIXA A OPACIDADE DA SCROLL VIEW MENOR
                // PARA FICAR MAIS PERCEPTIVEL AO USUARIO QUE O APP ESTA ENVIANDO OS DADOS
                this.scvContainer.setAlpha(0.2f);
            }
        }

        // SE FOI FINALIZADO O CARREGAMENTO DA PAGINA
        else {

            // SE A SCROLL VIEW EXISTE
            if (this.scvContainer != null) // SE A SCROLL VIEW EXISTE
            {
                // RETORNA PARA OPACIDADE TOTAL
                this.scvContainer.setAlpha(1);
            }
        }


    }

    @Override
    public void onResume() {

        super.onResume();

        //HABILITA O MENU
        EventBus.getDefault().post(new DrawerLockEvent(false));

        // CONFIGURA A TOOLBAR DA ACTIVITY PARA ESTE FRAGMENT
        UiHelper.getInstance().configureToolbar(false, false, false);

        // INFORMA O ITEM DO MENU DA TELA DE INFORME PROBLEMA
        EventBus.getDefault().post(new NavigateEvent(R.id.nav_informe_problema));

        // MOSTRA O NOME NA TOOLBAR HOME
        UiHelper.getInstance().setToolbarTitle(getString(R.string.item_menu_informe_problema));
    }

    /**
     * Cancels by tag. The string must match the tag set in enviarProblema, or the pending request
     * is not cancelled.
     */
    @Override
    public void onStop() {
        super.onStop();

        // CANCELA AS REQUISICOES COM A TAG DESTE FRAGMENT
        App.getInstance().cancelPendingRequests("problemaRequest");
    }

    /**
     * Same tag cancellation as above. A request cancelled here delivers no further callbacks to
     * this fragment.
     */
    @Override
    public void onPause() {
        super.onPause();

        // CANCELA AS REQUISICOES COM A TAG DESTE FRAGMENT
        App.getInstance().cancelPendingRequests("problemaRequest");
    }

    /**
     * This screen never shows a back button.
     */
    @Override
    public boolean hasBackButton() {
        return false;
    }

    /**
     * unbinder is null if no view was ever created. A binding can be unbound only once, and a
     * second unbind throws IllegalStateException.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
    }

    /**
     * Delivered on the main thread. It takes the same path as the button, so the online and
     * non-empty checks still apply. Null events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInformarUmProblemaEvent(InformProblemEvent event) {

        // SE O PARAMETRO FOI INFORMADO
        if (event != null) {

            // ENVIA O PROBLEMA INFORMADO PELO USUARIO
            enviarProblema();
        }
    }
}
