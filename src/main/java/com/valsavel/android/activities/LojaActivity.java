/*
 * Shows the store's product list in a RecyclerView. onCreate binds the views and then fills the
 * list either from a cached JSON response stored under cacheKey or, when there is no cache entry
 * and the network is available, from a CachedJsonArrayRequest that uses the same key. In both
 * paths ProductSelectionHelper parses the JSON into ProdutoDTO objects for a new
 * CustomLojaAdapter, and the shimmer placeholder is hidden once a list or the empty state is
 * shown. An interstitial ad is loaded up front and passed on through an EventBus event when the
 * user goes back. onDestroy cancels the request by its tag and unbinds the views, and the null
 * checks in the view helpers rely on that order.
 */
package com.valsavel.android.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valsavel.android.adapters.CustomLojaAdapter;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.App;
import com.valsavel.android.core.BaseActivity;
import com.valsavel.android.core.network.CachedJsonArrayRequest;
import com.valsavel.android.dto.ProdutoDTO;
import com.valsavel.android.events.ads.InterstitialHandoverEvent;
import com.valsavel.android.helpers.AdHelper;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.FontHelper;
import com.valsavel.android.helpers.ListHelper;
import com.valsavel.android.helpers.ProductSelectionHelper;
import com.valsavel.android.helpers.SystemHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.api.ApiConfig;
import com.valsavel.android.helpers.api.RequestQueueHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class LojaActivity extends BaseActivity {
    /**
     * Evaluated once, when the class is initialised, from the request base URL, the products path
     * and App.urlSuffix; onCreate reads the cache with this key and requestProducts stores its
     * response under it.
     */
    private static final String cacheKey = RequestQueueHelper.getInstance().getBaseUrl() + ApiConfig.getInstance().getProdutosPath() + App.urlSuffix;
    private Unbinder unbinder;
    /**
     * Starts as an empty list and is replaced by the parsed result from the cache or the network;
     * that parsed list is the one passed to the adapter.
     */
    private List<ProdutoDTO> produtos;
    private CustomLojaAdapter adapter;
    private JsonArrayRequest productRequest;
    private InterstitialAd interstitialAd;
    @BindView(R.id.rcvLoja) RecyclerView rcvLoja;
    @BindView(R.id.shimmer_view_container) ShimmerFrameLayout mShimmerViewContainer;
    @BindView(R.id.areaSemProdutos)RelativeLayout areaSemProdutos;
    @BindView(R.id.txtMensagem) TextView mTxtMensagem;
    @BindView(R.id.btnVoltar) Button mBtnVoltar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_loja);
        setContentView(R.layout.activity_loja);
        unbinder = ButterKnife.bind(this);
        setupRecyclerView();
        mTxtMensagem.setTypeface(FontHelper.getInstance().getTextTypeface());
        mBtnVoltar.setTypeface(FontHelper.getInstance().getPrimaryButtonTypeface());
        produtos = new ArrayList<>();
        loadInterstitialAd(SystemHelper.getInstance().getInterstitialTelaLoja());
        // The duration is registered for this key before the entry is read on the next line.
        UiHelper.getInstance().setCacheDuration(cacheKey, 30);
        // A null entry means nothing is cached for this key, and control falls through to the
        // network branch.
        Cache.Entry retorno = UiHelper.getInstance().getCacheEntry(cacheKey);
        if (retorno != null) {
            try {
                // The cached bytes are decoded as UTF-8 text before JSON parsing; the checked
                // encoding exception is only recorded.
                String json = new String(retorno.data, "UTF-8");
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    produtos = ProductSelectionHelper.getInstance().parseProducts(jsonArray);
                    // A null or zero-size parse result takes the else branch, which hides the
                    // shimmer and shows the "no products" area instead of the list.
                    if (produtos != null && produtos.size() > 0) {
                        adapter = new CustomLojaAdapter(App.getInstance().getApplicationContext(), produtos);
                        rcvLoja.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        hideShimmer();
                    } else {
                        hideShimmer();
                        setEmptyState(true);
                    }
                } catch (JSONException jsonEx) {
                    // Only the exception is recorded here; this branch changes no views and makes
                    // no request.
                    FirebaseCrashlytics.getInstance().recordException(jsonEx);
                }
            } catch (UnsupportedEncodingException encEx) {
                FirebaseCrashlytics.getInstance().recordException(encEx);
            }
        } else {
            // With no cache entry, the request is made only when a network is reported available;
            // otherwise no load starts here.
            if (UiHelper.getInstance().isNetworkAvailable(getApplicationContext())) {
                try {
                    requestProducts();
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
        }
        // The on-screen back button goes through onBackPressed, so it shares the analytics event
        // and the ad handover with the system back key.
        mBtnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The container is bound as optional and cleared in onDestroy, hence the null check.
     */
    private void hideShimmer() {
        if (mShimmerViewContainer != null) {
            mShimmerViewContainer.stopShimmer();
            mShimmerViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The ad object is created once and reused. Its unit id is assigned only while it is unset,
     * because an InterstitialAd accepts its ad unit id only once. A null or empty interstitialId
     * leaves the ad created but not loaded, so isLoaded() stays false in onBackPressed; the same
     * happens when AdHelper returns no AdRequest.
     */
    private void loadInterstitialAd(String interstitialId) {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(getApplicationContext());
        }
        if (interstitialId != null && interstitialId.length() > 0) {
            if (interstitialAd.getAdUnitId() == null || (interstitialAd.getAdUnitId() != null && interstitialAd.getAdUnitId().length() <= 0)) {
                interstitialAd.setAdUnitId(interstitialId);
            }
            AdRequest adRequest = AdHelper.getInstance().getAdRequest();
            if (adRequest != null) {
                interstitialAd.loadAd(adRequest);
            }
        }
    }

    private void setEmptyState(boolean isEmpty) {
        // Both views are dropped in onDestroy, so a call after that does nothing.
        if (areaSemProdutos != null && rcvLoja != null) {
            if (isEmpty) {
                rcvLoja.setVisibility(View.GONE);
                areaSemProdutos.setVisibility(View.VISIBLE);
            } else {
                areaSemProdutos.setVisibility(View.GONE);
                rcvLoja.setVisibility(View.VISIBLE);
            }
        }
    }

    private void requestProducts() {
        // The request is built with cacheKey, so a successful response is stored where the next
        // onCreate looks for it.
        productRequest = new CachedJsonArrayRequest(cacheKey, new Response.Listener<JSONArray>() {
            @Override public void onResponse(JSONArray response) {
                handleProducts(response);
            }

            // Shared success path for the response listener: every delivered array is handled
            // here.
            public void handleProducts(JSONArray response) {
                // A null or zero-length array counts as no products. Otherwise
                // setEmptyState(false) runs first, so the list is visible before the new adapter
                // is attached.
                if (response != null && response.length() > 0) {
                    setEmptyState(false);
                    produtos = ProductSelectionHelper.getInstance().parseProducts(response);
                    // Each successful response creates a new adapter rather than updating the old
                    // one, so the adapter field always matches the latest produtos list.
                    adapter = new CustomLojaAdapter(App.getInstance().getApplicationContext(), produtos);
                    rcvLoja.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    hideShimmer();
                } else {
                    hideShimmer();
                    setEmptyState(true);
                }
            }
        }
                , new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                // A failed request ends the loading and shows the empty state.
                hideShimmer();
                setEmptyState(true);
            }
        }) {
            @Override public Map<String, String> getHeaders() {
                return super.getHeaders();
            }
        };
        // This tag must match the one cancelled in onDestroy.
        productRequest.setTag("ProdutoRequest");
        // The request runs asynchronously; the listeners above fire later, possibly after pause,
        // which is why the view helpers check for cleared views.
        RequestQueueHelper.getInstance().addToRequestQueue(productRequest);
    }

    /**
     * Called in onCreate right after binding, and before any adapter is set. setHasFixedSize tells
     * RecyclerView that adapter changes do not change its own size, and the vertical
     * LinearLayoutManager stacks the rows.
     */
    private void setupRecyclerView() {
        if (rcvLoja != null) {
            final LinearLayoutManager layoutManager =
                    new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            rcvLoja.setHasFixedSize(true);
            rcvLoja.setLayoutManager(layoutManager);
        }
    }

    @Override protected void onDestroy() {
        // Cancelling by tag keeps the product response from being delivered to the closed screen;
        // unbind then drops the list and shimmer views.
        App.getInstance().cancelPendingRequests("ProdutoRequest");
        if (adapter != null) adapter = null;
        UiHelper.getInstance().unbind(unbinder);
        if (interstitialAd != null) interstitialAd = null;
        super.onDestroy();
    }

    @Override protected void onPause() {
        // The shimmer stops here and onResume starts it again; views, adapter and the pending
        // request are kept until onDestroy, so a response that arrives meanwhile is still shown.
        if (mShimmerViewContainer != null) {
            mShimmerViewContainer.stopShimmer();
        }
        super.onPause();
    }

    /**
     * This is the counterpart to onPause: the shimmer restarts whenever the screen returns.
     */
    @Override public void onResume() {
        super.onResume();
        if (mShimmerViewContainer != null) {
            mShimmerViewContainer.startShimmer();
        }
        // adapter is non-null only after products were loaded, so this refresh applies only to a
        // list already on screen.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.titulo_loja));
        }
        // Each time the screen becomes active, the product currently held by
        // ProductSelectionHelper is persisted through ListHelper.
        ListHelper.getInstance().saveSelectedProduct(ProductSelectionHelper.getInstance().getSelectedProduct(), getApplicationContext());
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow goes through the same back handling;
        // super.onOptionsItemSelected still runs afterwards, and its value is returned.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back closes the screen only when interstitialAd exists, via finish() rather than super; the
     * event carrying the ad is posted only when interstitialAd.isLoaded() is true. super.onBackPressed()
     * runs only after an exception.
     */
    @Override public void onBackPressed() {
        try {
            // The back action is logged with value 0 before any navigation, so it is recorded even
            // when the ad handover fails.
            AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_loja, 0, R.string.ga_valor_parametro_acao_voltar);
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    // The event carries appState's payload when appState exists, or null
                    // otherwise, together with the loaded ad instance for EventBus subscribers.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new InterstitialHandoverEvent(appState != null ? appState.getEventPayload() : null, interstitialAd));
                }
                finish();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            // When anything above throws, the default back handling runs instead, so the user can
            // still leave the screen.
            super.onBackPressed();
        }
    }
}
