/*
 * Lets the signed-in user ask the server to export or to delete their personal data, one button
 * for each. Each handler first checks whether the current user id is already stored in preferences
 * for that action. If it is, the handler only shows the success message. Otherwise it passes a 500
 * ms tap guard and a network check, then disables both buttons and dims the screen through
 * setLoadingState. It then queues a tagged PUT whose body is a Gson-serialized DTO. The response
 * listener reads a "success" field, stores the user id on success and commits the preference
 * editor. Both tags are cancelled when the fragment pauses or stops.
 */
package com.valsavel.android.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.App;
import com.valsavel.android.core.BaseFormFragment;
import com.valsavel.android.core.network.JsonPostRequest;
import com.valsavel.android.dto.ExclusionRequestDTO;
import com.valsavel.android.dto.ExportationRequestDTO;
import com.valsavel.android.events.drawer.DrawerLockEvent;
import com.valsavel.android.events.navigation.menu.NavigateEvent;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.PreferencesHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.api.RequestDtoFactory;
import com.valsavel.android.helpers.api.RequestQueueHelper;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDataFragment extends BaseFormFragment {

    /**
     * Built once, when the class is initialized, from the base URL and the exportation path. A
     * later change to either value is not picked up while the class stays loaded.
     */
    private static final String exportUrl = RequestQueueHelper.getInstance().getBaseUrl()+ RequestDtoFactory.getInstance().getExportationPath();
    private static final String exclusionUrl = RequestQueueHelper.getInstance().getBaseUrl() + RequestDtoFactory.getInstance().getExclusionPath();
    /**
     * Holds the last request built by either button and is overwritten on each attempt, so it is
     * only meaningful right after assignment.
     */
    private JsonObjectRequest dataRequest;
    private Unbinder unbinder;
    final Gson gson = new Gson();
    /**
     * Set in onCreateView, so the click handlers depend on the view having been created. The
     * editor is opened once and reused for every write. Staged values reach storage only when
     * commitPreferences runs in a response listener.
     */
    private SharedPreferences preferences = null;
    private SharedPreferences.Editor preferencesEditor = null;
    /**
     * Shared by both buttons, so the 500 ms window applies across them. If the last accepted tap
     * was at 10000 ms, a tap on either button at 10300 is dropped (300 < 500), while one at 10600
     * goes through and becomes the new reference.
     */
    private long lastClickTime = 0L;

    @BindView(R.id.scvContainer) ScrollView scvContainer;
    @BindView(R.id.loading) ProgressWheel progressWheel;
    @BindView(R.id.btnSolicitarExportacaoDados) Button btnSolicitarExportacaoDados;
    @BindView(R.id.btnSolicitarExclusaoDados) Button btnSolicitarExclusaoDados;
    @BindView(R.id.logo_empresa_personal_data) ImageView imgLogoEmpresaPersonalData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_data, container, false);

        // Must run before any bound field is touched. The returned unbinder is kept so
        // onDestroyView can clear the bindings.
        unbinder = ButterKnife.bind(this, view);

        AnalyticsHelper.getInstance().logScreen(R.string.ga_evento_tela_dados_pessoais);

        // company logo drawable
        Glide.with(App.getInstance().getApplicationContext())
                .applyDefaultRequestOptions(RequestOptions.overrideOf(Integer.MIN_VALUE, Integer.MIN_VALUE))
                .load(R.drawable.logo_empresa_dados_pessoais)
                .into(imgLogoEmpresaPersonalData);

        // Opens the app's private preferences file whose name comes from PreferencesHelper. Both
        // the stored export id and the stored deletion id live here.
        preferences = App.getInstance().getSharedPreferences(PreferencesHelper.getInstance().getPreferencesName(), Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        return view;
    }

    @OnClick(R.id.btnSolicitarExportacaoDados)
    public void solicitarExportacaoDados() {

        // If the stored export user id equals the current user id, this user already succeeded,
        // and the else branch only repeats the success message without contacting the server.
        if (!UiHelper.getInstance().getUserId().equals(PreferencesHelper.getInstance().getExportationUserId(preferences))) {

            // ignore repeated taps within 500 ms
            if (SystemClock.elapsedRealtime() - lastClickTime < 500){
                return;
            }
            // The timestamp is recorded before the network check, so a tap made while offline also
            // starts the 500 ms window.
            lastClickTime = SystemClock.elapsedRealtime();

            if (UiHelper.getInstance().isNetworkAvailable(getActivityContext())) {
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_dados_pessoais,0, R.string.ga_valor_parametro_acao_acessar_dados);

                // Disables both buttons, not only this one, so the other action cannot start while
                // this request is pending.
                setLoadingState(true);
                UiHelper.getInstance().prepareLoading();
                UiHelper.getInstance().showProgress(true, progressWheel);

                try {

                    // The DTO is turned into a JSON string by Gson and parsed back into a
                    // JSONObject. A JSONException from that parse lands in the catch below.
                    ExportationRequestDTO exportationRequestDTO = RequestDtoFactory.getInstance().createExportationRequest(App.getInstance().getApplicationContext());
                    // Sent as PUT to the export URL. Volley delivers both listeners on the main
                    // thread, which is why they touch views directly.
                    dataRequest = new JsonPostRequest(Request.Method.PUT, exportUrl, new JSONObject(gson.toJson(exportationRequestDTO)), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                UiHelper.getInstance().showProgress(false, progressWheel);
                                setLoadingState(false);

                                // The value is read as text and lowercased, so "True" or "TRUE"
                                // count as success and any other text counts as failure. A missing
                                // "success" key throws and is handled by the catch.
                                boolean success = Boolean.parseBoolean(response.getString("success").toLowerCase());
                                if (success) {
                                    Toast.makeText(getContext(), getString(R.string.mensagem_sucesso_tela_dados_pessoais), Toast.LENGTH_LONG).show();
                                    // Only staged on the editor here. It is written by the commit
                                    // after the try block, and from then on the check at the top
                                    // skips further requests for this user.
                                    PreferencesHelper.getInstance().setExportationUserId(UiHelper.getInstance().getUserId(), preferencesEditor);
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.mensagem_erro_tela_dados_pessoais), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Any exception while reading the response or updating the UI
                                // restores the normal state and shows the error message, with
                                // nothing new staged.
                                setLoadingState(false);
                                UiHelper.getInstance().showProgress(false, progressWheel);
                                Toast.makeText(getContext(), getString(R.string.mensagem_erro_tela_dados_pessoais), Toast.LENGTH_LONG).show();
                            }

                            // Runs after both the success and failure paths. It writes whatever
                            // was staged, which is nothing when the request failed.
                            UiHelper.getInstance().commitPreferences(preferencesEditor);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP errors restore the UI and leave the preferences
                            // untouched, so the user can try again.
                            setLoadingState(false);
                            UiHelper.getInstance().showProgress(false, progressWheel);
                            Toast.makeText(getContext(), getString(R.string.mensagem_erro_tela_dados_pessoais), Toast.LENGTH_LONG).show();
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() {
                            // Returns the parent's headers unchanged.
                            return super.getHeaders();
                        }
                    };

                } catch (JSONException e) {
                    // Undoes the loading state set above. The return keeps dataRequest, which was
                    // not reassigned on this attempt, from being queued.
                    setLoadingState(false);
                    UiHelper.getInstance().showProgress(false, progressWheel);
                    Toast.makeText(getContext(), getString(R.string.mensagem_erro_tela_dados_pessoais), Toast.LENGTH_LONG).show();
                    return;
                }

                // The tag must match the strings used in onPause and onStop, or the request would
                // not be cancelled there.
                dataRequest.setTag("ExportUserDataRequest");
                RequestQueueHelper.getInstance().addToRequestQueue(dataRequest);
            } else {
                // Offline: nothing is sent or logged, but the 500 ms window has already started.
                Toast.makeText(getContext(), getString(R.string.por_favor_verifique_conexao_internet), Toast.LENGTH_SHORT).show();
            }
        } else {
            // The message shown when this user already has a successful export on record.
            Toast.makeText(getContext(), getString(R.string.mensagem_sucesso_tela_dados_pessoais), Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.btnSolicitarExclusaoDados)
    public void solicitarExclusaoDados() {

        // Same flow as the export handler, but it checks and stores the deletion user id
        // separately. A user who has exported can still request deletion, and the reverse.
        if (!UiHelper.getInstance().getUserId().equals(PreferencesHelper.getInstance().getExclusionUserId(preferences))) {

            // ignore repeated taps within 500 ms
            if (SystemClock.elapsedRealtime() - lastClickTime < 500){
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            if (UiHelper.getInstance().isNetworkAvailable(getActivityContext())) {
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_dados_pessoais,0, R.string.ga_valor_parametro_acao_apagar_dados);

                setLoadingState(true);
                UiHelper.getInstance().prepareLoading();
                UiHelper.getInstance().showProgress(true, progressWheel);

                try {

                    ExclusionRequestDTO exclusionRequest = RequestDtoFactory.getInstance().createExclusionRequest(App.getInstance().getApplicationContext());
                    // Sent as PUT to the deletion URL. The success rule is the same as for export:
                    // "success" is read as text and compared case-insensitively.
                    dataRequest = new JsonPostRequest(Request.Method.PUT, exclusionUrl, new JSONObject(gson.toJson(exclusionRequest)), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                UiHelper.getInstance().showProgress(false, progressWheel);
                                setLoadingState(false);

                                boolean success = Boolean.parseBoolean(response.getString("success").toLowerCase());
                                if (success) {
                                    Toast.makeText(getContext(), getString(R.string.mensagem_sucesso_tela_dados_pessoais), Toast.LENGTH_LONG).show();
                                    PreferencesHelper.getInstance().setExclusionUserId(UiHelper.getInstance().getUserId(), preferencesEditor);
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.mensagem_erro_tela_dados_pessoais), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Unlike the export path, failures here are also recorded in
                                // Crashlytics before the UI is restored.
                                FirebaseCrashlytics.getInstance().recordException(e);
                                setLoadingState(false);
                                UiHelper.getInstance().showProgress(false, progressWheel);
                                Toast.makeText(getContext(), getString(R.string.mensagem_erro_tela_dados_pessoais), Toast.LENGTH_LONG).show();
                            }

                            UiHelper.getInstance().commitPreferences(preferencesEditor);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            setLoadingState(false);
                            UiHelper.getInstance().showProgress(false, progressWheel);
                            Toast.makeText(getContext(), getString(R.string.mensagem_erro_tela_dados_pessoais), Toast.LENGTH_LONG).show();
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() {
                            return super.getHeaders();
                        }
                    };

                } catch (JSONException e) {
                    // The DTO could not be turned into JSON. The exception is recorded, the
                    // loading state is undone, and the return keeps any older dataRequest from
                    // being queued.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    setLoadingState(false);
                    UiHelper.getInstance().showProgress(false, progressWheel);
                    Toast.makeText(getContext(), getString(R.string.mensagem_erro_tela_dados_pessoais), Toast.LENGTH_LONG).show();
                    return;
                }

                // Must match the tag cancelled in onPause and onStop.
                dataRequest.setTag("ExcludeUserDataRequest");
                RequestQueueHelper.getInstance().addToRequestQueue(dataRequest);
            } else {
                Toast.makeText(getContext(), getString(R.string.por_favor_verifique_conexao_internet), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), getString(R.string.mensagem_sucesso_tela_dados_pessoais), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loading disables both buttons and sets the scroll view to 0.2 alpha; the normal state
     * enables them and sets alpha 1.0. The null checks matter because unbind sets these fields to
     * null, and a response or error can still arrive after that.
     */
    private void setLoadingState(boolean isLoading) {

        if (btnSolicitarExportacaoDados != null) {
            if (!isLoading) {
                btnSolicitarExportacaoDados.setEnabled(true);
            } else {
                btnSolicitarExportacaoDados.setEnabled(false);
            }
        }

        if (btnSolicitarExclusaoDados != null) {
            if (!isLoading) {
                btnSolicitarExclusaoDados.setEnabled(true);
            } else {
                btnSolicitarExclusaoDados.setEnabled(false);
            }
        }

        if (isLoading) {
            if (scvContainer != null) {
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

        // Unlocks the navigation drawer, sets the toolbar state, and marks this screen's menu item
        // as the current one before the base class refreshes the screen.
        EventBus.getDefault().post(new DrawerLockEvent(false));
        UiHelper.getInstance().setToolbarState(false, false, false);
        EventBus.getDefault().post(new NavigateEvent(R.id.nav_dados_pessoais));

        UiHelper.getInstance().setToolbarTitle(getString(R.string.item_menu_dados_pessoais));
        refreshScreen();
    }

    @Override
    public void onStop() {
        super.onStop();

        // A cancelled Volley request calls neither listener, so no user id is stored for it and no
        // message is shown.
        App.getInstance().cancelPendingRequests("ExportUserDataRequest");
        App.getInstance().cancelPendingRequests("ExcludeUserDataRequest");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancellation already happens on pause, so by the time onStop runs there is usually
        // nothing left under these tags.
        App.getInstance().cancelPendingRequests("ExportUserDataRequest");
        App.getInstance().cancelPendingRequests("ExcludeUserDataRequest");
    }

    @Override
    public void onDestroyView() {

        EventBus.getDefault().unregister(this);

        super.onDestroyView();

        // Unbinding sets the bound view fields to null and removes the button listeners. The null
        // check covers a fragment whose view was never created.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public boolean isBackNavigable() {
        return false;
    }
}
