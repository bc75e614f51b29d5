/*
 * Loads this app's posts from the server and shows them in a ViewPager, one page per item id.
 * onCreateView builds the url and calls loadContent, which uses a cached response when there is
 * one and otherwise queues a tagged Volley request. Either way, ParseContentTask parses the JSON
 * off the main thread, fills the adapter and calls selectPage. selectPage records the current
 * position and item id, publishes that page's items and toggles the menu items. onResume calls it
 * again, and onPause cancels any request still queued under the tag.
 */
package com.valsavel.android.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.adapters.CustomImageAdapter;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.App;
import com.valsavel.android.core.BaseFragment;
import com.valsavel.android.core.network.CachedJsonArrayRequest;
import com.valsavel.android.enums.Endpoint;
import com.valsavel.android.events.drawer.DrawerLockEvent;
import com.valsavel.android.events.navigation.menu.NavigateEvent;
import com.valsavel.android.events.screen.RefreshMenuEvent;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.ContentHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.api.ContentParser;
import com.valsavel.android.helpers.api.RequestQueueHelper;
import com.valsavel.android.model.ContentItem;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Tela inicial: a lista de posts (conteúdos) do servidor, em páginas. A página exibida é
 * entregue à activity para as ações do menu.
 */
public class MainFragment extends BaseFragment {

    /**
     * Tag put on the posts request so that onPause can cancel it through
     * App.cancelPendingRequests.
     */
    private static final String TAG_REQUISICAO = "MainRequisicao";

    private View rootView;

    private ViewPager viewPager;

    private ProgressWheel progressWheel;

    private CustomImageAdapter adapter;

    private JsonArrayRequest request;

    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        viewPager = rootView.findViewById(R.id.view_pager);
        progressWheel = rootView.findViewById(R.id.loading);

        AnalyticsHelper.getInstance().trackScreen(R.string.ga_evento_tela_inicial);

        // Base url, then content path, then app suffix; the same string is the cache key that
        // loadContent reads.
        url = RequestQueueHelper.getInstance().getBaseUrl() + Endpoint.CONTEUDOS.getPath() + App.urlSuffix;

        loadContent();

        return rootView;
    }

    /**
     * Usa a resposta guardada ainda válida; sem ela, pede os posts ao servidor.
     */
    private void loadContent() {
        // The cache duration for this url is set before the entry is looked up; a null entry sends
        // the code on to the network path.
        UiHelper.getInstance().setCacheDuration(url, 30);
        Cache.Entry entry = UiHelper.getInstance().getCacheEntry(url);

        // A cached body is decoded as UTF-8 and parsed, and the return skips the network. If
        // decoding or JSON parsing throws, the error is recorded and the code falls through to a
        // fresh request.
        if (entry != null) {
            try {
                new ParseContentTask(this).execute(new JSONArray(new String(entry.data, "UTF-8")));
                return;
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        // With no cache hit and no connection, only a message is shown: no request is queued and
        // the pager stays as it was.
        if (!UiHelper.getInstance().isConnected(getSafeContext())) {
            UiHelper.getInstance().showMessage(getString(R.string.por_favor_verifique_conexao_internet), getMessageAnchor());
            return;
        }

        // The wheel is turned on here and turned off in the success listener; errors hand the same
        // wheel to handleRequestError.
        UiHelper.getInstance().setLoading(true, progressWheel);

        request = new CachedJsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                UiHelper.getInstance().setLoading(false, progressWheel);
                // A null or empty array is reported as a server error rather than shown as an
                // empty list.
                if (response != null && response.length() > 0) {
                    new ParseContentTask(MainFragment.this).execute(response);
                } else {
                    UiHelper.getInstance().showMessage(getString(R.string.erro_na_conexao_com_o_servidor), getMessageAnchor());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleRequestError(error, progressWheel, request, getMessageAnchor());
            }
        });
        request.setTag(TAG_REQUISICAO);
        RequestQueueHelper.getInstance().addToRequestQueue(request);
    }

    /**
     * Entrega à activity os itens da página e ajusta o menu: conteúdo bloqueado ou restrito não
     * pode ser favoritado, compartilhado nem baixado.
     */
    private void selectPage(int position) {
        // Guards against calls made before the adapter exists, such as onResume running before
        // ParseContentTask finishes, and against positions past the id list.
        if (adapter == null || position >= adapter.ids.size()) {
            return;
        }
        setCurrentPosition(position);
        setCurrentItemId(adapter.ids.get(position));

        // A page can map to several items that share the current id. All of them go to the content
        // info, and the first one decides the menu.
        List<ContentItem> pageItems = ContentHelper.getInstance().filterById(getCurrentItemId(), adapter.items);
        UiHelper.getInstance().showContentInfo(getHostActivity(), pageItems);
        ContentHelper.getInstance().registerAccess(getCurrentItemId());

        // Example: the first item is locked, so liberado is false and all three menu items are
        // hidden. An empty page also hides them.
        boolean liberado = !pageItems.isEmpty() && !pageItems.get(0).isLocked() && !pageItems.get(0).isRestricted();
        UiHelper.getInstance().setMenuItemsVisible(liberado, liberado, liberado);
    }

    /**
     * Parses off the main thread and holds only a WeakReference to the fragment. onPostExecute
     * drops the result if the fragment was collected or detached, or if its view was destroyed.
     */
    private static class ParseContentTask extends AsyncTask<JSONArray, Void, List<ContentItem>> {

        private final WeakReference<MainFragment> fragmentRef;

        private ParseContentTask(MainFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List<ContentItem> doInBackground(JSONArray... jsonArrays) {
            // Uses the application context because the fragment may already be gone while this
            // runs.
            return ContentParser.getInstance().parse(jsonArrays[0], App.getInstance().getApplicationContext(), false);
        }

        @Override
        protected void onPostExecute(List<ContentItem> items) {
            final MainFragment fragment = fragmentRef.get();
            // onDestroyView nulls viewPager, so this check also catches a result that arrives
            // after the view was torn down.
            if (fragment == null || !fragment.isAdded() || fragment.viewPager == null) {
                return;
            }
            if (items == null || items.isEmpty()) {
                UiHelper.getInstance().showMessage(fragment.getString(R.string.erro_na_conexao_com_o_servidor), fragment.getMessageAnchor());
                return;
            }

            fragment.setItems(items);
            // The adapter is built from getItems, which is the list setItems has just stored.
            fragment.adapter = new CustomImageAdapter(fragment.getItems(), fragment.getSafeContext());
            fragment.viewPager.setAdapter(fragment.adapter);
            fragment.viewPager.setPageTransformer(true, new DepthPageTransformer());
            fragment.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    fragment.selectPage(position);
                }
            });

            // Keeps the saved position when it still fits the new adapter, else uses page 0.
            // Example: saved position 7 with 5 pages gives 0. selectPage is called directly, so
            // the first page is reported even without a page change event.
            int position = fragment.getCurrentPosition() < fragment.adapter.getCount() ? fragment.getCurrentPosition() : 0;
            fragment.viewPager.setCurrentItem(position);
            fragment.selectPage(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Asks the activity to publish the selected fragment, marks the home item in the drawer
        // and unlocks the drawer.
        EventBus.getDefault().post(new RefreshMenuEvent());
        EventBus.getDefault().post(new NavigateEvent(R.id.nav_inicio));
        EventBus.getDefault().post(new DrawerLockEvent(false));

        UiHelper.getInstance().setToolbarTitle(getString(R.string.titulo_tela_principal));

        // De volta a esta tela, a activity recebe de novo a página exibida
        selectPage(getCurrentPosition());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the queued posts request on every pause, so its listeners do not run for a
        // screen that has gone to the background.
        App.getInstance().cancelPendingRequests(TAG_REQUISICAO);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view references lets ParseContentTask detect a destroyed view through its
        // viewPager null check.
        viewPager = null;
        progressWheel = null;
    }
}
