/*
 * Searches the app's content by term and lists the matches. onCreate shows the empty-search image,
 * and onStart reloads the last saved result array, parses it and fills the list. A submitted query
 * goes through search, which posts the term; a non-empty array reply is handed to SearchTask,
 * which parses it off the main thread before displayResults installs a new adapter. The raw array
 * of the latest shown results is kept in cachedResults and saved in onPause, which also cancels
 * any search still queued under requestTag. ButterKnife binds the three views in onCreate and
 * clears them in onDestroy, so every use checks them for null.
 */
package com.valsavel.android.activities;

import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.adapters.CustomListPesquisaAdapter;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.App;
import com.valsavel.android.core.BaseActivity;
import com.valsavel.android.core.network.JsonRequest;
import com.valsavel.android.enums.Screen;
import com.valsavel.android.model.ContentItem;
import com.valsavel.android.dto.api.PesquisaConteudoPostDto;
import com.valsavel.android.fragments.MainFragment;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.ContentHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.api.ContentParser;
import com.valsavel.android.helpers.api.ParamHelper;
import com.valsavel.android.helpers.api.RequestQueueHelper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PesquisaActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    /**
     * Replaced with a new instance each time results are shown, in showResults or displayResults.
     */
    private CustomListPesquisaAdapter adapter;
    /**
     * Parsed form of cachedResults; onStart and displayResults set the two together.
     */
    private List<ContentItem> results;
    /**
     * Raw JSON array behind the shown results, kept so onPause can save it; null until onStart
     * parses a saved array or a search reply is displayed.
     */
    private JSONArray cachedResults = null;
    /**
     * Set in onCreateOptionsMenu and null until the menu is built, hence the check in
     * onQueryTextSubmit.
     */
    private SearchView searchView;
    private Unbinder unbinder;

    @BindView(R.id.lstPesquisa)
    ListView lstPesquisa;
    @BindView(R.id.loading)
    ProgressWheel progressWheel;
    @BindView(R.id.imgSemPesquisa)
    ImageView imgSemPesquisa;

    /**
     * Kept in a field so the error listener can pass the same request to handleError.
     */
    private JsonRequest searchRequest;
    /**
     * Every search is queued under this tag, and onPause uses it to cancel pending ones.
     */
    private final String requestTag = "PesquisaRequest";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts an analytics event each time the screen is created, before any search.
        AnalyticsHelper.getInstance().trackEvent(R.string.ga_evento_pesquisar_conteudo);

        setContentView(R.layout.activity_pesquisa);
        setScreen(Screen.PESQUISA.getValue());

        // Fills the three @BindView fields; the Unbinder is kept so onDestroy can set them back to
        // null.
        unbinder = ButterKnife.bind(this);

        // The empty-search image stays visible until results are shown.
        if(imgSemPesquisa != null) {
            imgSemPesquisa.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(R.drawable.ic_pesquisa_vazia).into(imgSemPesquisa);
        }
    }

    /**
     * Called only for the cached results from onStart; a null or empty list leaves the image and
     * the current list untouched.
     */
    private void showResults(List<ContentItem> results) {
        if (results != null && results.size() > 0) {
            if(imgSemPesquisa != null) {
                imgSemPesquisa.setVisibility(View.GONE);
            }

            if (lstPesquisa != null) {
                adapter = new CustomListPesquisaAdapter(results, this);
                lstPesquisa.setAdapter(adapter);
            }
        }
    }

    /**
     * Does nothing for a blank term. Otherwise it needs a connection, then builds the POST body,
     * shows the loading wheel and queues the request; the listeners below handle the reply later.
     */
    private void search(String term) {
        if (term.trim().length() > 0) {
            if(imgSemPesquisa != null) {
                imgSemPesquisa.setVisibility(View.GONE);
            }

            // Without a connection no request is made, and a toast asks the user to check the
            // connection.
            if (UiHelper.getInstance().isConnected(getConnectivityManager())) {
                try {
                    // The endpoint is the shared base URL plus the search path, both taken from
                    // helper singletons.
                    String url = RequestQueueHelper.getInstance().getBaseUrl() + ParamHelper.getInstance().getSearchPath();

                    // The wheel is turned off again in the success listener, in the error listener
                    // for internal errors, and in the catch below.
                    UiHelper.getInstance().setLoading(true, progressWheel);

                    JSONObject jsonBody;

                    // The body carries the app id, the language id from the idioma integer
                    // resource, and the term.
                    PesquisaConteudoPostDto pesquisaConteudoPostDto = new PesquisaConteudoPostDto();
                    pesquisaConteudoPostDto.setIdApp(App.appId);
                    pesquisaConteudoPostDto.setIdIdioma(this.getApplicationContext().getResources().getInteger(R.integer.idioma));
                    // Spaces become underscores, so "gato preto" is sent as "gato_preto".
                    pesquisaConteudoPostDto.setTermoPesquisado(term.replace(" ", "_"));

                    Gson gson = new Gson();
                    String jsonString = gson.toJson(pesquisaConteudoPostDto);

                    // The Gson output is parsed again into a JSONObject because the request takes
                    // a JSONObject body; a parse failure lands in the catch below.
                    jsonBody = new JSONObject(jsonString);

                    searchRequest = new JsonRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONArray>() {
                        // Any exception raised while handling the reply is recorded rather than
                        // thrown.
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                UiHelper.getInstance().setLoading(false, progressWheel);

                                if(response != null) {
                                    if(imgSemPesquisa != null) {
                                        imgSemPesquisa.setVisibility(View.GONE);
                                    }

                                    // Non-empty replies are parsed by SearchTask. Empty ones leave
                                    // the current list in place, bring back the image and show the
                                    // no-results toast.
                                    if(response.length() > 0) {
                                        new SearchTask(PesquisaActivity.this).execute(response);
                                    } else {
                                        // isShown is false while the image or any ancestor is
                                        // hidden, so the image is made visible, and reloaded
                                        // through Glide, only when it is not already on screen.
                                        if(imgSemPesquisa != null && !imgSemPesquisa.isShown()) {
                                            imgSemPesquisa.setVisibility(View.VISIBLE);
                                            Glide.with(App.getInstance().getApplicationContext()).load(R.drawable.ic_pesquisa_vazia).into(imgSemPesquisa);
                                        }

                                        Toast.makeText(getApplicationContext(), getString(R.string.mensagem_pesquisa_sem_resultado), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // A null reply is treated like an empty one, except that the
                                    // image drawable is not reloaded.
                                    if(imgSemPesquisa != null && !imgSemPesquisa.isShown()) {
                                        imgSemPesquisa.setVisibility(View.VISIBLE);
                                    }

                                    Toast.makeText(getApplicationContext(), getString(R.string.mensagem_pesquisa_sem_resultado), Toast.LENGTH_LONG).show();
                                }

                            }catch(Exception ex) {
                                FirebaseCrashlytics.getInstance().recordException(ex);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The helper receives the error, the wheel and the request. Only when
                            // it returns true, marking an internal error, does this listener stop
                            // the loading and show the failure toast.
                            boolean isInternalError = RequestQueueHelper.getInstance().handleError(getApplicationContext(), error, progressWheel, searchRequest, MainFragment.class.getName(), false);

                            if(isInternalError) {
                                UiHelper.getInstance().setLoading(false, progressWheel);
                                Toast.makeText(getApplicationContext(), getString(R.string.nao_foi_possivel_realizar_a_pesquisa), Toast.LENGTH_LONG).show();
                            }
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() {
                            return super.getHeaders();
                        }
                    };

                    searchRequest.setTag(requestTag);
                    RequestQueueHelper.getInstance().addToRequestQueue(searchRequest);

                } catch (Exception e) {
                    // Failures while building the body or the request are recorded; then the wheel
                    // is stopped and the failure toast shown.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    UiHelper.getInstance().setLoading(false, progressWheel);
                    Toast.makeText(getApplicationContext(), getString(R.string.nao_foi_possivel_realizar_a_pesquisa), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.por_favor_verifique_conexao_internet), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Inflates the search menu and wires its SearchView to this activity. Any failure here,
     * including one inside configureSearchView, is recorded, and the menu still goes through
     * super.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_pesquisa, menu);

            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

            searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

            // The listener, the expanded state and the styling are applied only when the search
            // service exists; otherwise submitted text never reaches search.
            if(null!=searchManager){
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

                // This activity receives the submit and text-change events from the view.
                searchView.setOnQueryTextListener(this);

                // Do not iconify the widget; expand it by default
                searchView.setIconifiedByDefault(false);
                configureSearchView(searchView);
            }
        }catch(Exception re) {
            FirebaseCrashlytics.getInstance().recordException(re);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Restyles the inner views of the SearchView. They are found through appcompat's id names
     * resolved with getIdentifier.
     */
    private void configureSearchView(SearchView searchView) {

        int iconResourceId;

        // The SearchView and its inner icon, close button and text field are all hidden from
        // accessibility services; the text field still gets a content description.
        searchView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // Each inner view is looked up by its id name in this app's package; when no view is
        // found, the null check skips restyling it.
        iconResourceId = searchView.getContext().getResources().
                getIdentifier("search_mag_icon", "id", getPackageName());
        ImageView searchButton = ((ImageView) searchView.findViewById(iconResourceId));

        if(null!=searchButton){
            searchButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            searchButton.setImageResource(R.drawable.ic_pesquisar);
        }


        iconResourceId = searchView.getContext().getResources().
                getIdentifier("search_close_btn", "id", getPackageName());

        ImageView closeButton = (ImageView) searchView.findViewById(iconResourceId);

        if(null!=closeButton){
            closeButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            closeButton.setImageResource(R.drawable.ic_fechar_pesquisa);
        }

        iconResourceId = searchView.getContext().getResources().
                getIdentifier("search_src_text", "id", getPackageName());
        EditText searchTexView = (EditText) searchView.findViewById(iconResourceId);

        if(null!=searchTexView){
            //Do NOT include the search function travesal or voicing
            searchTexView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            searchTexView.setTextColor(getResources().getColor(R.color.branco));

            // Makes the keyboard's action key a search key.
            searchTexView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            //When a screen reader or talkback on is on read the content description
            //description in place of the display text
            searchTexView.setContentDescription(getString(R.string.item_menu_pesquisar));
        }

        // The same search_src_text view as above, cast to AutoCompleteTextView so its suggestion
        // threshold can be set: suggestions appear only after 3 typed characters.
        AutoCompleteTextView searchAutoCompleteTextView = (AutoCompleteTextView) searchView.findViewById(
                getResources().getIdentifier("search_src_text", "id", getPackageName()));
        searchAutoCompleteTextView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        searchAutoCompleteTextView.setThreshold(3);
        // The box starts empty: the word is only a hint, so nothing has to be deleted before typing
        // and setting it calls neither onQueryTextSubmit nor onQueryTextChange.
        searchView.setQueryHint(getString(R.string.item_menu_pesquisar));
    }

    /**
     * Runs the search, then empties the box and removes its focus; returning true tells the
     * SearchView the submit was handled.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query.trim());

        if(searchView != null) {
            searchView.setQuery("", false);
            searchView.clearFocus();
        }

        return true;
    }

    /**
     * A blank box clears the list and brings back the image. Non-blank text does nothing here, so
     * a search only runs on submit.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.trim().length() <= 0) {
            if (lstPesquisa != null) {
                lstPesquisa.setAdapter(null);
            }
            if(imgSemPesquisa != null) {
                imgSemPesquisa.setVisibility(View.VISIBLE);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each start reloads the saved result array and shows it; if the saved value is not a valid
     * JSON array, the exception is recorded and the list stays as it was.
     */
    @Override
    public void onStart() {
        super.onStart();

        try {
            cachedResults = new JSONArray(ContentHelper.getInstance().loadSearchResults(getApplicationContext()));
            results = ContentParser.getInstance().parse(cachedResults);

            showResults(results);

        } catch (JSONException je) {
            FirebaseCrashlytics.getInstance().recordException(je);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Saves only a non-empty result array, so an earlier saved value is left as it is when there
     * is nothing to store; then it cancels queued searches by tag.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(cachedResults != null && cachedResults.length() > 0) {
            ContentHelper.getInstance().saveSearchResults(getApplicationContext(), cachedResults);
        }

        App.getInstance().cancelPendingRequests(requestTag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbinding sets the bound views to null, which is why late callbacks check them.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holds the activity through a WeakReference so a pending task does not keep a closed screen
     * in memory.
     */
    private static class SearchTask extends AsyncTask<JSONArray, Void, List<ContentItem>> {
        private WeakReference<PesquisaActivity> activity;
        /**
         * The raw reply is kept alongside the parsed list so displayResults can store it as
         * cachedResults for onPause to save.
         */
        private JSONArray response;

        private SearchTask(PesquisaActivity context) {
            activity = new WeakReference<>(context);
        }

        @Override
        protected List<ContentItem> doInBackground(JSONArray... params) {
            return parseResults(params);
        }

        @Override
        protected void onPostExecute(List<ContentItem> results) {
            displayResults(results);
        }

        protected List<ContentItem> parseResults(JSONArray... params) {
            // This runs on the background thread; displayResults writes the activity's fields.
            response = params[0];
            return ContentParser.getInstance().parse(params[0]);
        }

        /**
         * Replaces results, cachedResults and the adapter together, so the shown list and the
         * array that gets saved match.
         */
        protected void displayResults(List<ContentItem> results) {
            super.onPostExecute(results);

            // The screen may be gone, or its views unbound, by the time the results are parsed.
            if (activity.get() == null || activity.get().lstPesquisa == null) {
                return;
            }
            activity.get().cachedResults = response;
            activity.get().results = results;
            activity.get().adapter = new CustomListPesquisaAdapter(activity.get().results, activity.get());
            activity.get().lstPesquisa.setAdapter(activity.get().adapter);
            activity.get().adapter.notifyDataSetChanged();
        }
    }
}
