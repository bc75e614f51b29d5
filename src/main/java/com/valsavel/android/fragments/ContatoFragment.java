/*
 * Feedback screen: the user types a message and enviarContato turns it into a FeedBackDTO. The DTO
 * carries the app id, the text, the API level, the device model and the version code, is
 * serialised to JSON with Gson, and is POSTed through the shared Volley queue under the tag
 * "sugestaoRequest". While a send is in flight, setSending disables the form and dims it; the
 * response and error listeners restore it and show a Toast. The same send can be started by a
 * SendContactEvent on the EventBus, so the fragment registers in onCreate and unregisters in
 * onDestroyView. onPause and onStop cancel the tagged request.
 */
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

import com.android.volley.AuthFailureError;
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
import com.valsavel.android.events.contact.SendContactEvent;
import com.valsavel.android.events.drawer.DrawerLockEvent;
import com.valsavel.android.events.navigation.menu.NavigateEvent;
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

public class ContatoFragment extends BaseFormFragment {

    /**
     * Static final, so the URL is built once when the class loads, from whatever base URL and path
     * the two singletons hold at that moment.
     */
    private static final String feedbackUrl = RequestQueueHelper.getInstance().getBaseUrl() + ApiConfig.getInstance().getFeedbackPath();
    @BindView(R.id.loading)
    ProgressWheel progressWheel;
    @BindView(R.id.edtSugestaoUsuario)
    EditText edtSugestaoUsuario;
    @BindView(R.id.btnEnviarSugestao)
    Button btnEnviarSugestaoUsuario;
    @BindView(R.id.scvContainer)
    ScrollView scvContainer;
    /**
     * Held in a field so the error listener can pass this same request to handleError.
     */
    private JsonObjectRequest jsonRequestSugestaoUsuario;
    /**
     * Set in onCreateView and used in onDestroyView to null the bound views.
     */
    private Unbinder binder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroyView, not in onDestroy.
        super.onCreate(savedInstanceState);
        // registrando a classe no EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contato, container, false);

        // Runs on every view creation, so returning from the back stack records the screen again.
        AnalyticsHelper.getInstance().trackScreen(R.string.ga_evento_tela_contato);

        // Must precede requestFocus, because the annotated fields stay null until bind fills them.
        binder = ButterKnife.bind(this, view);

        // solicitando o foco para o campo de digitaçao
        edtSugestaoUsuario.requestFocus();

        return view;
    }

    @OnClick(R.id.btnEnviarSugestao)
    public void enviarContato() {
        hideDefaultLoading();
        FeedBackDTO feedBack = new FeedBackDTO();
        feedBack.setIdApp(App.appId);
        feedBack.setMensagemContato(edtSugestaoUsuario.getText().toString());
        feedBack.setApiLevel(Build.VERSION.SDK_INT);

        // Stays empty when Build.MODEL is empty, so the DTO then gets "" as the model.
        String modelo = "";

        // Any failure here, such as a null activity or a missing package, skips both setters
        // below; the DTO keeps no version or model and the send still proceeds.
        try {
            if (! Build.MODEL.equals("")) {

                // The prefix test is case-sensitive. For example, MANUFACTURER "Google" with MODEL
                // "Google Pixel" keeps "Google Pixel", while MODEL "Pixel 7" becomes "Google Pixel
                // 7".
                if (Build.MODEL.startsWith(Build.MANUFACTURER)) {
                    modelo = Build.MODEL;
                }
                else {
                    modelo = Build.MANUFACTURER + " " + Build.MODEL;
                }
            }

            String versaoApp = Integer.toString(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode);

            feedBack.setVersaoApp(versaoApp);
            feedBack.setModelo(modelo);

        } catch (Exception exc) {
            // Only reported to Crashlytics; the user sees nothing, and execution continues to the
            // send.
            FirebaseCrashlytics.getInstance().recordException(exc);
        }

        // Built before the connectivity and empty-text checks. With Gson's default settings,
        // fields left null are omitted from the JSON.
        String json = new Gson().toJson(feedBack);

        // Connectivity is checked before content. Any text of length 1 or more passes, including
        // only spaces.
        if (UiHelper.getInstance().isConnected(requireContext())) {
            if (edtSugestaoUsuario.getText().length() > 0) {

                UiHelper.getInstance().prepareForRequest();
                setSending(true);

                UiHelper.getInstance().showProgress(true, progressWheel);

                try {
                    // new JSONObject(json) can throw JSONException, which the catch below handles
                    // by restoring the form.
                    jsonRequestSugestaoUsuario = new JsonPostRequest(Request.Method.POST, feedbackUrl, new JSONObject(json), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                setSending(false);
                                UiHelper.getInstance().showProgress(false, progressWheel);

                                // Only the string "true", in any case, counts as success. "1",
                                // "sim" or "false" fall to the error Toast, and a missing
                                // "resposta" key throws JSONException, which restores the form
                                // with no Toast.
                                boolean success = Boolean.parseBoolean(response.getString("resposta").toLowerCase());
                                if (success) {
                                    Toast.makeText(getContext(), getString(R.string.sucesso_envio_sugestao), Toast.LENGTH_LONG).show();
                                    // The field is cleared only on success, so a failed send
                                    // leaves the message in place for a retry.
                                    edtSugestaoUsuario.setText("");
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.erro_ao_enviar_sugestao), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException exc) {
                                setSending(false);
                                UiHelper.getInstance().showProgress(false, progressWheel);
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // The error is passed to the shared handler first; the form is then
                            // restored and a Toast is shown, whatever that handler does.
                            RequestQueueHelper.getInstance().handleError(getContext(), error, progressWheel, jsonRequestSugestaoUsuario, ContatoFragment.class.getName(), false);

                            setSending(false);
                            UiHelper.getInstance().showProgress(false, progressWheel);

                            Toast.makeText(getContext(), getString(R.string.erro_ao_enviar_sugestao), Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        // Returns the parent's headers unchanged.
                        @Override
                        public Map<String, String> getHeaders() {
                            return super.getHeaders();
                        }
                    };
                    // Adicionando a requisição na fila
                    jsonRequestSugestaoUsuario.setTag("sugestaoRequest");
                    // The tag must match the string passed to cancelPendingRequests in onPause and
                    // onStop.
                    RequestQueueHelper.getInstance().addToRequestQueue(jsonRequestSugestaoUsuario);
                } catch (JSONException exc) {

                    setSending(false);
                    UiHelper.getInstance().showProgress(false, progressWheel);

                    Toast.makeText(getContext(), getString(R.string.erro_ao_enviar_sugestao), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.por_favor_preencha_o_campo), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), getString(R.string.por_favor_verifique_conexao_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each view is null-checked as request callbacks can run after onDestroyView has unbound the
     * fields and set them to null.
     */
    private void setSending(boolean sending) {

        // habilita ou desativa o botão de acordo se está enviando os dados
        if (btnEnviarSugestaoUsuario != null) {
            // The button is enabled exactly when no send is in progress.
            if (!sending) {
                btnEnviarSugestaoUsuario.setEnabled(true);
            } else {
                btnEnviarSugestaoUsuario.setEnabled(false);
            }
        }
        // habilita ou desativa o EditText de sugestao de acordo se está enviando os dados
        if (edtSugestaoUsuario != null) {
            if (!sending) {
                edtSugestaoUsuario.setEnabled(true);
            } else {
                edtSugestaoUsuario.setEnabled(false);
            }
        }

        // altera a transparência do formulários de acordo se está enviando os dados
        if (sending) {
            if (scvContainer != null) {
                // The form is drawn at 20% opacity while sending, and 1.0f below restores full
                // opacity.
                scvContainer.setAlpha(0.2f);
            }
        } else {
            if (scvContainer != null) {
                scvContainer.setAlpha(1.0f);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Desabilitando o ( gaveta do menu lateral ), durante a exibiçao da tela
        // atual
        EventBus.getDefault().post(new DrawerLockEvent(false));

        UiHelper.getInstance().configureToolbar(false, false, false);

        // Posts this screen's menu item id so subscribers can treat it as the current destination.
        EventBus.getDefault().post(new NavigateEvent(R.id.nav_entre_contato));

        // Definindo o título do app
        UiHelper.getInstance().setTitle(getString(R.string.item_menu_entre_contato));
    }

    @Override
    public boolean shouldShowDrawer() {
        // Answers the base class's drawer query with false for this screen.
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling the tagged request keeps Volley from delivering its response after the
        // fragment leaves. Both onStop and onPause do this.
        App.getInstance().cancelPendingRequests("sugestaoRequest");
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause runs before onStop, so the request is normally cancelled here; the onStop call
        // covers anything queued in between.
        App.getInstance().cancelPendingRequests("sugestaoRequest");
    }

    @Override
    public void onDestroyView() {
        // Unregisters before unbinding. Once binder.unbind runs, the view fields are null, which
        // is why setSending checks each one.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();

        if (binder != null) {
            binder.unbind();
        }
    }

    /**
     * MAIN delivery ensures enviarContato touches views on the UI thread even when the event is
     * posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnviarContatoEvent(SendContactEvent e) {
        if (e != null) {

            enviarContato();
        }
    }
}
