/*
 * Lists the app's social networks in a vertical RecyclerView with dividers. onCreateView sets a
 * cache duration of 30 for the URL and reads any cached entry through UiHelper. A cached entry is
 * parsed with RedeSocialParser and shown at once. Otherwise, when online, loadRedesSociais queues
 * a CachedJsonArrayRequest whose success listener parses and shows the response the same way.
 * onDestroyView cancels pending requests by tagRequisicao before it unbinds the views.
 */
package com.valsavel.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.adapters.CustomRedesSociaisAdapter;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.App;
import com.valsavel.android.core.BaseFragment;
import com.valsavel.android.core.network.CachedJsonArrayRequest;
import com.valsavel.android.dto.RedeSocialDTO;
import com.valsavel.android.events.drawer.DrawerLockEvent;
import com.valsavel.android.events.navigation.menu.NavigateEvent;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.RedeSocialParser;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.api.RequestQueueHelper;
import com.valsavel.android.helpers.network.ServerHelper;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Social network list. It is read from the Volley cache when an entry exists and fetched from
 * urlRedesSociais only when none does.
 */
public class RedesSociaisFragment extends BaseFragment {
    /**
     * onDestroyView cancels by this tag. It must stay equal to the literal tag set in
     * loadRedesSociais, or the cancellation does not reach the queued request.
     */
    private final String tagRequisicao;
    private final String urlRedesSociais;

    private List<RedeSocialDTO> redesSociais;
    private String url, tag;
    private int idAplicativo;

    private Unbinder unbinder;
    private CustomRedesSociaisAdapter adapter;
    /**
     * Holds the last queued request. The error listener passes it to handleRequestError.
     */
    private JsonArrayRequest requisicao;

    @BindView(R.id.loading) ProgressWheel progressWheel;
    @BindView(R.id.rvRedesSociais) RecyclerView rvRedesSociais;

    public RedesSociaisFragment() {
        tagRequisicao = "RedesSociaisRequisicao";
        // Built once from the server URL, the path and App.appId. The same string is the
        // URL of the request and the cache key read in onCreateView.
        urlRedesSociais = RequestQueueHelper.getInstance().getBaseUrl() + ServerHelper.getInstance().obterCaminho() + App.appId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registra o evento da tela de redes sociais
        AnalyticsHelper.getInstance().trackScreen(R.string.ga_evento_redes_sociais);

        View view = inflater.inflate(R.layout.fragment_redes_sociais, container, false);
        unbinder = ButterKnife.bind(this, view);

        rvRedesSociais.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvRedesSociais.setLayoutManager(layoutManager);

        DividerItemDecoration divider = new DividerItemDecoration(rvRedesSociais.getContext(), layoutManager.getOrientation());
        rvRedesSociais.addItemDecoration(divider);

        // The duration is set for this URL before the entry is read, on every view creation.
        UiHelper.getInstance().setCacheDuration(urlRedesSociais, 30);
        Cache.Entry entrada = UiHelper.getInstance().getCacheEntry(urlRedesSociais);

        // With a cached entry, nothing is requested and no loading wheel is shown.
        if(entrada != null) {
            try {
                // The UTF-8 charset is always present in Java, but this String constructor
                // declares UnsupportedEncodingException, which the outer catch handles.
                String data = new String(entrada.data, "UTF-8");

                try {
                    JSONArray jsonArray = new JSONArray(data);
                    redesSociais = RedeSocialParser.getInstance().converterLista(jsonArray);

                    adapter = new CustomRedesSociaisAdapter(getActivity().getApplicationContext(), redesSociais);
                    rvRedesSociais.setAdapter(adapter);
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } catch (UnsupportedEncodingException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            // When offline with no cache entry, only a message is shown and nothing is queued.
            if(UiHelper.getInstance().isConnected(getActivity())) {
                try {
                    UiHelper.getInstance().setLoading(true, progressWheel);
                    loadRedesSociais(App.appId, urlRedesSociais, tagRequisicao);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    UiHelper.getInstance().setLoading(false, progressWheel);
                    UiHelper.getInstance().showMessage(getString(R.string.erro_na_conexao_com_o_servidor), getView());
                }
            } else {
                UiHelper.getInstance().showMessage(getString(R.string.por_favor_verifique_conexao_internet), getView());
            }
        }

        return view;
    }

    /**
     * The arguments are stored in idAplicativo, url and tag. The queued request always uses the
     * fixed tag "RedesSociaisRequisicao", which equals tagRequisicao.
     */
    public void loadRedesSociais(int id, String url, String tag) {
        try {
            this.idAplicativo = id;
            this.url = url;
            this.tag = tag;

            UiHelper.getInstance().setLoading(true, progressWheel);
            requisicao = new CachedJsonArrayRequest(
                    url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // The wheel is hidden before the null check, so a null response also
                            // stops it and leaves the current list as it is.
                            UiHelper.getInstance().setLoading(false, progressWheel);

                            if(response != null) {
                                redesSociais = RedeSocialParser.getInstance().converterLista(response);

                                // Each response builds a new adapter instead of updating the old
                                // one.
                                adapter = new CustomRedesSociaisAdapter(getActivity().getApplicationContext(), redesSociais);
                                rvRedesSociais.setAdapter(adapter);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The wheel, the failed request and the root view are handed to
                            // handleRequestError from BaseFragment.
                            handleRequestError(error, progressWheel, requisicao, getView());
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() {
                    return super.getHeaders();
                }
            };

            requisicao.setTag("RedesSociaisRequisicao");

            RequestQueueHelper.getInstance().addToRequestQueue(requisicao);
        } catch (Exception e) {
            // A failure while building or queueing the request is recorded and shown as a short
            // toast.
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(getContext(),
                    getString(R.string.erro_na_conexao_com_o_servidor),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time the screen resumes, it marks the social networks menu item, unlocks the drawer
        // and sets the toolbar options and title.
        EventBus.getDefault().post(new NavigateEvent(R.id.nav_redes_sociais));
        EventBus.getDefault().post(new DrawerLockEvent(false));
        UiHelper.getInstance().setToolbarOptions(false, false, false);
        UiHelper.getInstance().setTitle(getString(R.string.item_menu_redes_sociais));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancellation comes before unbind. A response delivered after unbind would find
        // rvRedesSociais and progressWheel set to null.
        App.getInstance().cancelPendingRequests(tagRequisicao);
        if(unbinder != null) unbinder.unbind();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
