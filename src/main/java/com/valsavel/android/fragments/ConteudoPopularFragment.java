/*
 * Shows the most popular content items as swipeable pages in a ViewPager, and can open automatic
 * interstitial ads on some pages. onCreateView builds the content URL and, if a connection is
 * present, queues a cached JSON array request. ParseContentTask parses the response in the
 * background, builds the adapter, attaches it to the pager and installs a page-change listener. On
 * each page change, background tasks look up that page's item by id to refresh the shown info and
 * the menu items, and the page change is logged to analytics. InterstitialLoadTask checks whether
 * the page matches a pending automatic interstitial and, if so, posts AdDisplayEvent, which
 * onExibirPublicidadeEvent turns into an ad load. EventBus delivery is limited to the span between
 * onResume and onPause.
 */
package com.valsavel.android.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.adapters.CustomImageConteudoPopularAdapter;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.App;
import com.valsavel.android.core.BaseFragment;
import com.valsavel.android.core.network.CachedJsonArrayRequest;
import com.valsavel.android.dto.InterstitialAutomaticoDTO;
import com.valsavel.android.enums.ActivityType;
import com.valsavel.android.enums.AdType;
import com.valsavel.android.events.activity.LoadContentEvent;
import com.valsavel.android.events.activity.SelectActivityEvent;
import com.valsavel.android.events.ads.AdDisplayEvent;
import com.valsavel.android.events.drawer.DrawerLockEvent;
import com.valsavel.android.events.screen.FragmentSelectedEvent;
import com.valsavel.android.events.screen.RefreshMenuEvent;
import com.valsavel.android.events.navigation.menu.NavigateEvent;
import com.valsavel.android.events.remote.interstitial.InterstitialsLoadedEvent;
import com.valsavel.android.helpers.AdHelper;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.ContentHelper;
import com.valsavel.android.helpers.ListHelper;
import com.valsavel.android.helpers.SystemHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.api.ContentParser;
import com.valsavel.android.helpers.api.ParamHelper;
import com.valsavel.android.helpers.api.RequestQueueHelper;
import com.valsavel.android.listeners.PopularContentListener;
import com.valsavel.android.model.ContentItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Implements PopularContentListener: ListHelper and the adapter call back into onItemsLoaded,
 * onItemRemoved and refreshAdapter to change the page list after the first parse.
 */
public class ConteudoPopularFragment extends BaseFragment implements
		PopularContentListener {

	/**
	 * Stays null until ParseContentTask.onPostExecute creates it; onResume uses that null check to
	 * tell whether content was already shown.
	 */
	private CustomImageConteudoPopularAdapter adapter;

	/**
	 * Looked up from rootView only in ParseContentTask, so it is null until the first response has
	 * been parsed.
	 */
	private ViewPager viewPager;

	@BindView(R.id.loading)
	ProgressWheel progressWheel;

	/**
	 * Kept so onResume can see whether onPause cancelled it, and so the error handler receives the
	 * failed request.
	 */
	private JsonArrayRequest popularRequest;

	private String contentUrl;

	private InterstitialAd interstitialAd;

	/**
	 * The fragment last reported by FragmentSelectedEvent; it is compared with the current
	 * fragment before an interstitial is loaded or shown.
	 */
	private BaseFragment selectedFragment;

	private Unbinder unbinder;

	private View rootView;

	/**
	 * Written from a background thread by onInterstitialAutomaticoEvent and read by
	 * loadInterstitialForPosition and InterstitialLoadTask; stays null until that event arrives.
	 */
	private List<InterstitialAutomaticoDTO> automaticInterstitials;

	/**
	 * Latest list passed to onItemsLoaded; ParseContentTask appends it to getItems() if it arrived
	 * before the first parse finished.
	 */
	private List<ContentItem> items = new ArrayList<>();

	/**
	 * Ensures that extra items are appended to getItems() at most once, whether this happens in
	 * onItemsLoaded or in ParseContentTask.
	 */
	private boolean itemsAdded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A single ad instance per fragment; onExibirPublicidadeEvent loads into it, and the
		// listener below shows it.
		interstitialAd = new InterstitialAd(App.getInstance().getApplicationContext());

		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();

				// Checked again when the ad finishes loading, because the selected fragment or the
				// activity type may have changed during the load.
				if (UiHelper.getInstance().isFragmentSelected(selectedFragment, getCurrentFragment())
						&& getActivityType() == ActivityType.MAIN.getValue()) {
					AdHelper.getInstance().showInterstitial(getContext(), interstitialAd, false);
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_view_pager_mais_populares, container, false);
		unbinder = ButterKnife.bind(this, rootView);

		AnalyticsHelper.getInstance().trackScreen(
				R.string.ga_evento_tela_mais_populares);

		// Plain concatenation with no separator added, so each part must carry its own slashes.
		contentUrl = RequestQueueHelper.getInstance().getBaseUrl()
				+ ParamHelper.getInstance().getPopularPath() + App.urlSuffix;

		// With no connection, nothing is queued and adapter stays null, so onResume takes its else
		// branch.
		if (UiHelper.getInstance().isConnected(getHostActivity())) {
			fetchPopularContent();
		} else {
			UiHelper.getInstance()
					.showMessage(getString(R.string.por_favor_verifique_conexao_internet), getMessageContainer());
		}

		return rootView;
	}

	private void fetchPopularContent() {
		try {
			// The wheel is hidden again in onResponse, by the error handler that receives it, or
			// in the catch below.
			UiHelper.getInstance().setLoadingVisible(true, progressWheel);

			(popularRequest = new CachedJsonArrayRequest(contentUrl,
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							try {
								UiHelper.getInstance().setLoadingVisible(false, progressWheel);

								// A null or empty response leaves the wheel hidden and the adapter
								// null, so no pages appear.
								if (response != null && response.length() > 0) {
									// Parsing runs off the main thread; the task holds the
									// fragment only weakly.
									new ParseContentTask(ConteudoPopularFragment.this).execute(response);
								}
							} catch (Exception e) {
								FirebaseCrashlytics.getInstance().recordException(e);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							handleRequestError(error, progressWheel,
									popularRequest, getMessageContainer());
						}
					}) {
				@Override
				public Map<String, String> getHeaders() {
					return super.getHeaders();
				}
			}).setTag("ConteudoPopularRequisicao");

			RequestQueueHelper.getInstance().addToRequestQueue(popularRequest);
		} catch (Exception e) {
			// If building or queuing the request throws, the wheel is hidden and a
			// server-connection error is shown.
			UiHelper.getInstance().setLoadingVisible(false, progressWheel);
			FirebaseCrashlytics.getInstance().recordException(e);
			UiHelper.getInstance().showMessage(
					getActivity().getResources().getString(
							R.string.erro_na_conexao_com_o_servidor), getMessageContainer());
		}
	}


	/**
	 * Logs two analytics events: a swipe event, and a value event whose parameter text has the
	 * page position formatted into it.
	 */
	private void trackSlideSelected(int position) {
		AnalyticsHelper.getInstance().trackEvent(R.string.ga_evento_swipe, 1,
				R.string.ga_evento_tela_mais_populares);

		String paramValue = ContentHelper.getInstance().formatParameter(
				getString(R.string.ga_valor_parametro_slide_selecionado), position);
		AnalyticsHelper.getInstance().trackEventValue(
				R.string.ga_evento_tela_mais_populares, 2,
				paramValue);
	}

	/**
	 * No task is started until an InterstitialsLoadedEvent has delivered a non-empty list.
	 */
	private void loadInterstitialForPosition(int position) {
		if (automaticInterstitials != null
				&& automaticInterstitials.size() > 0) {
			new InterstitialLoadTask(this).execute(position);
		}
	}

	@Override
	public void onPause() {
		// Pairs with the registration in onResume. Cancelling by tag afterwards keeps a late response
		// from starting a parse while paused.
		EventBus.getDefault().unregister(this);

		super.onPause();

		App.getInstance().cancelPendingRequests("ConteudoPopularRequisicao");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// With this registration and the unregister in onPause, the subscriber methods below
		// receive events only while the fragment is resumed.
		EventBus.getDefault().register(this);

		EventBus.getDefault().post(new LoadContentEvent());

		EventBus.getDefault().post(new RefreshMenuEvent());

		// An existing adapter means pages were already built, so only the info for the current
		// position is shown again.
		if (adapter != null) {
			new ItemListTask(this).execute();
		} else {
			// No content yet: the drawer is locked and the menu items are made visible.
			EventBus.getDefault().post(new DrawerLockEvent(true));

			UiHelper.getInstance().setMenuItemsVisible(true, true, true);

			// A request that onPause cancelled before its answer arrived is sent again.
			if (popularRequest != null && popularRequest.isCanceled()) {
				fetchPopularContent();
			}
		}

		EventBus.getDefault().post(new NavigateEvent(R.id.nav_mais_populares));

		UiHelper.getInstance().setToolbarTitle(
				getString(R.string.item_menu_mais_populares));
	}

	@Override
	public void onItemRemoved(long itemId, int position) {
		try {
			// Only acts once the pager and adapter hold items; the id is dropped from itemIds, and
			// every item matching that id is dropped from items.
			if (viewPager != null && adapter.items != null && adapter.items.size() > 0 && adapter.itemIds != null && adapter.itemIds.size() > 0) {
				adapter.itemIds.remove(itemId);

				List<ContentItem> itemsRemovidos = ContentHelper.getInstance().filterById(itemId, adapter.items);
				adapter.items.removeAll(itemsRemovidos);

				// Setting the adapter again makes the pager rebuild its pages before the old
				// position is restored.
				viewPager.setAdapter(adapter);

				if (adapter != null) {
					adapter.notifyDataSetChanged();

					viewPager.setCurrentItem(position);

					// Removal can shorten the list: with 3 pages, removing one while at position 2
					// leaves a count of 2, so the selection update is skipped.
					if (position < adapter.getCount()) {
						ListHelper.getInstance().updateSelection(getHostActivity(), adapter.items, adapter.itemIds.get(position));
					}
				}
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	public void onItemsLoaded(List<ContentItem> items) {
		// Stored before the checks, so ParseContentTask can still append these items if they
		// cannot be appended here yet.
		this.items = items;

		// Appends only when both lists are non-empty and nothing was appended before; if
		// getItems() is still empty, the first parse has not finished and the stored field is used
		// later.
		if (items != null && items.size() > 0 && getItems() != null && getItems().size() > 0 && !itemsAdded) {
			getItems().addAll(items);

			setItems(getItems());

			itemsAdded = true;

			if (adapter != null) {
				for (ContentItem item : items) {
					// Only ids not already present are added, so a repeated item does not add a
					// second id.
					if (!adapter.itemIds.contains(item.getId())) {
						adapter.itemIds.add(item.getId());
					}
				}

				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void refreshAdapter() {
		if (adapter != null) {
			viewPager.setAdapter(adapter);

			adapter.notifyDataSetChanged();

			// The saved position is restored only if it still fits within the adapter's page
			// count.
			if (getCurrentPosition() < adapter.getCount()) {
				viewPager.setCurrentItem(getCurrentPosition());
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Null if onCreateView never ran, for example when the view was never created.
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAlteracaoFragmentoSelecionado(FragmentSelectedEvent event) {
		if (event != null) {
			selectedFragment = event.getFragment();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onExibirPublicidadeEvent(AdDisplayEvent event) {
		// Loads only automatic interstitials, and only while this fragment is selected inside the
		// main activity.
		if (event != null && event.getAdType() == AdType.INTERSTITIAL_AUTOMATICO.getValue()
				&& UiHelper.getInstance().isFragmentSelected(selectedFragment, getCurrentFragment())
				&& getActivityType() == ActivityType.MAIN.getValue() && interstitialAd != null) {
			AdHelper.getInstance().loadInterstitial(
					App.getInstance().getApplicationContext(),
					interstitialAd,
					SystemHelper.getInstance()
							.getInterstitialAutomaticoTelaMaisPopulares(),
					false);
		}
	}

	/**
	 * BACKGROUND mode, so the field is assigned off the main thread.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onInterstitialAutomaticoEvent(InterstitialsLoadedEvent event) {
		automaticInterstitials = event.getInterstitials();
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onSelecionarActivity(SelectActivityEvent event) {
		if (event != null) {
			setActivityType(event.getActivityType());
		}
	}

	/**
	 * Holds the fragment weakly so a pending parse does not keep a destroyed fragment in memory.
	 */
	private static class ParseContentTask extends AsyncTask<JSONArray, Void, List<ContentItem>> {

		private WeakReference<ConteudoPopularFragment> fragmentRef;

		private ParseContentTask(ConteudoPopularFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected List<ContentItem> doInBackground(JSONArray... response) {
			return ContentParser.getInstance().parse(response[0], App.getInstance().getApplicationContext(), false);
		}

		@Override
		protected void onPostExecute(List<ContentItem> items) {
			super.onPostExecute(items);
			// Stops if the fragment was collected or is no longer attached, since the steps below
			// touch its views.
			if (fragmentRef.get() == null || !fragmentRef.get().isAdded()) return;

			// The parsed list replaces the items. Example: the parse yields 10 items, and 5 items
			// were stored earlier by onItemsLoaded but not appended; they are appended here to
			// give 15, and itemsAdded stops onItemsLoaded from appending them again.
			fragmentRef.get().setItems(items);

			if (fragmentRef.get().items != null && fragmentRef.get().items.size() > 0 && !fragmentRef.get().itemsAdded) {
				fragmentRef.get().getItems().addAll(fragmentRef.get().items);
				fragmentRef.get().setItems(fragmentRef.get().getItems());
				fragmentRef.get().itemsAdded = true;
			}

			fragmentRef.get().adapter = new CustomImageConteudoPopularAdapter(fragmentRef.get().getItems(), fragmentRef.get().getContext(), fragmentRef.get());

			// The first page's id becomes the current item.
			fragmentRef.get().setCurrentItemId(fragmentRef.get().adapter.itemIds.get(0));

			// Access is registered only for a positive id in a non-empty list.
			if (fragmentRef.get().getItems().size() > 0 && fragmentRef.get().getCurrentItemId() > 0) {
				ContentHelper.getInstance().registerAccess(fragmentRef.get().getCurrentItemId());
			}

			fragmentRef.get().viewPager = fragmentRef.get().rootView.findViewById(R.id.view_pager);
			fragmentRef.get().viewPager.setAdapter(fragmentRef.get().adapter);

			// Info for the first page is shown directly, since no page change has happened yet.
			List<ContentItem> conteudoInicial = ContentHelper.getInstance().filterById(fragmentRef.get().adapter.itemIds.get(0), fragmentRef.get().getItems());

			UiHelper.getInstance().showContentInfo(fragmentRef.get().getHostActivity(), conteudoInicial);

			fragmentRef.get().viewPager.setPageTransformer(true, new com.ToxicBakery.viewpager.transforms.DepthPageTransformer());

			ListHelper.getInstance().setSelectedItems(ContentHelper.getInstance().filterById(fragmentRef.get().getCurrentItemId(), fragmentRef.get().adapter.items));

			// The first page is logged here because the listener below only reacts to later page
			// changes.
			fragmentRef.get().trackSlideSelected(0);

			fragmentRef.get().viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// The selected items are those of the page now shown.
					ListHelper.getInstance().setSelectedItems(ContentHelper.getInstance().filterById(fragmentRef.get().adapter.itemIds.get(position), fragmentRef.get().adapter.items));

					// Both tasks look up the page's item by id in the background; one refreshes
					// the shown info and the other toggles the menu items.
					new ImageRefreshTask(fragmentRef.get()).execute(position);
					new ContentStateTask(fragmentRef.get()).execute(position);

					fragmentRef.get().trackSlideSelected(position);

					fragmentRef.get().getResources().getInteger(R.integer.posicao_verificacao_tela_mais_populares);

					// Read later by ItemListTask and refreshAdapter to return to this page.
					fragmentRef.get().setCurrentPosition(position);

					// atualiza o item atualmente selecionado
					fragmentRef.get().setCurrentItemId(fragmentRef.get().adapter.itemIds.get(position));

					if (fragmentRef.get().getItems().size() > 0 && fragmentRef.get().getCurrentItemId() > 0) {
						ContentHelper.getInstance().registerAccess(fragmentRef.get().getCurrentItemId());
					}

					// verifica se é necessário carregar os interstitials automáticos
					fragmentRef.get().loadInterstitialForPosition(position);

				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

			// Loads further items after the pager exists; they come back through onItemsLoaded.
			ListHelper.getInstance().loadAdditionalItems(fragmentRef.get().getContext(), false, fragmentRef.get().progressWheel, fragmentRef.get());
		}
	}

	private static class ImageRefreshTask extends AsyncTask<Integer, Void, List<ContentItem>> {

		private WeakReference<ConteudoPopularFragment> fragmentRef;

		private ImageRefreshTask(ConteudoPopularFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected List<ContentItem> doInBackground(Integer... positions) {
			if (fragmentRef.get() == null) return null;
			// Maps the page position to its id, then collects the adapter items that carry that
			// id.
			return ContentHelper.getInstance().filterById(fragmentRef.get().adapter.itemIds.get(positions[0]), fragmentRef.get().adapter.items);
		}

		@Override
		protected void onPostExecute(List<ContentItem> items) {
			super.onPostExecute(items);

			if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
				// Skipped when the fragment is gone or detached, since the host activity is
				// needed.
				UiHelper.getInstance().showContentInfo(fragmentRef.get().getHostActivity(), items, App.getInstance().getApplicationContext());
			}
		}
	}

	private static class ContentStateTask extends AsyncTask<Integer, Void, List<ContentItem>> {

		private WeakReference<ConteudoPopularFragment> fragmentRef;

		private ContentStateTask(ConteudoPopularFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected List<ContentItem> doInBackground(Integer... positions) {
			if (fragmentRef.get() == null) return null;
			return ContentHelper.getInstance().filterById(fragmentRef.get().adapter.itemIds.get(positions[0]), fragmentRef.get().adapter.items);
		}

		@Override
		protected void onPostExecute(List<ContentItem> items) {
			super.onPostExecute(items);

			if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
				if (items != null && items.size() > 0) {
					// Only the first matching item decides: if it is locked or restricted, all
					// three menu items are hidden; otherwise they are shown.
					if (items.get(0).isLocked() || items.get(0).isRestricted()) {
						UiHelper.getInstance().setMenuItemsVisible(false, false, false);
					} else {
						UiHelper.getInstance().setMenuItemsVisible(true, true, true);
					}
				}
			}
		}
	}

	/**
	 * Used from onResume to show the info for the saved position again; it looks the item up in
	 * getItems() rather than in adapter.items.
	 */
	private static class ItemListTask extends AsyncTask<Void, Void, List<ContentItem>> {

		private WeakReference<ConteudoPopularFragment> fragmentRef;

		private ItemListTask(ConteudoPopularFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected List<ContentItem> doInBackground(Void... voids) {
			if (fragmentRef.get() == null) return null;
			return ContentHelper.getInstance().filterById(fragmentRef.get().adapter.itemIds.get(fragmentRef.get().getCurrentPosition()), fragmentRef.get().getItems());
		}

		@Override
		protected void onPostExecute(List<ContentItem> items) {
			super.onPostExecute(items);

			if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
				UiHelper.getInstance().showContentInfo(fragmentRef.get().getHostActivity(), items);
			}
		}
	}

	private static class InterstitialLoadTask extends AsyncTask<Integer, Void, Boolean> {

		private WeakReference<ConteudoPopularFragment> fragmentRef;

		/**
		 * Set in doInBackground and read in onPostExecute for the posted event.
		 */
		private int selectedPosition = 0;

		private InterstitialLoadTask(ConteudoPopularFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected Boolean doInBackground(Integer... positions) {
			ConteudoPopularFragment fragment = fragmentRef.get();

			if (fragment != null && fragment.automaticInterstitials != null) {
				int tamanhoLista = fragment.automaticInterstitials.size();

				if (tamanhoLista > 0) {
					// Takes the first entry that is not yet loaded and whose load position equals
					// the page. Example: with entries at pages 3 and 7, reaching page 3 marks the
					// first entry and returns true; returning to page 3 later returns false.
					for (int i = 0; i < tamanhoLista; i++) {
						if (!fragment.automaticInterstitials.get(i).isCarregado()
								&& positions[0] == fragment.automaticInterstitials.get(i).getPosicaoCarregamento()) {
							selectedPosition = fragment.automaticInterstitials.get(i).getPosicaoCarregamento();

							fragment.automaticInterstitials.get(i).setCarregado(true);

							return true;
						}
					}
				}
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result && fragmentRef.get() != null && fragmentRef.get().isAdded()) {
				// onExibirPublicidadeEvent receives this and loads the ad. The listener set in onCreate
				// shows it once loaded.
				EventBus.getDefault().post(new AdDisplayEvent(AdType.INTERSTITIAL_AUTOMATICO.getValue(), selectedPosition));
			}
		}
	}

	/**
	 * Returns false for every back press; the fragment does no back handling of its own.
	 */
	@Override
	public boolean onBackPressed() {
		return false;
	}
}
