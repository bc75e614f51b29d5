/*
 * Runs an exclusive-content screen that keeps its content locked until the user watches a rewarded
 * or interstitial ad, then unlocks it and shows it in a swipeable pager. On resume a background
 * task reads the user's last unlock time into the static timestamp; zero starts ad loading plus a
 * public feed (from the HTTP cache or the network), while a nonzero value loads the user's
 * available items from the local repository. Ad callbacks and bus events share the flags
 * adPending, interstitialLoaded, rewardLoaded and the two pending flags to decide which ad to
 * show. Completion plays a sound, saves the unlocked ids and rebuilds the pager with the saved
 * list merged ahead of the feed items.
 */
package com.valsavel.android.fragments;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.adapters.CustomConteudoExclusivoAdapter;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.App;
import com.valsavel.android.core.BaseFragment;
import com.valsavel.android.core.network.CachedJsonArrayRequest;
import com.valsavel.android.dto.ConteudoExclusivoLiberadoDTO;
import com.valsavel.android.enums.AdProvider;
import com.valsavel.android.enums.ContentType;
import com.valsavel.android.events.ads.AdDisplayEvent;
import com.valsavel.android.events.content.ScrollBackEvent;
import com.valsavel.android.events.content.ScrollForwardEvent;
import com.valsavel.android.events.content.unlock.ContentSaveEvent;
import com.valsavel.android.events.content.unlock.ContentUnlockEvent;
import com.valsavel.android.events.drawer.DrawerLockEvent;
import com.valsavel.android.events.navigation.menu.NavigateEvent;
import com.valsavel.android.events.screen.FragmentSelectedEvent;
import com.valsavel.android.events.screen.RefreshMenuEvent;
import com.valsavel.android.helpers.AdHelper;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.ContentHelper;
import com.valsavel.android.helpers.LiberadoHelper;
import com.valsavel.android.helpers.ListHelper;
import com.valsavel.android.helpers.PreferenceHelper;
import com.valsavel.android.helpers.SystemHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.data.ContentRepository;
import com.valsavel.android.helpers.api.ContentParser;
import com.valsavel.android.helpers.api.ParamHelper;
import com.valsavel.android.helpers.api.RequestQueueHelper;
import com.valsavel.android.listeners.AdsListener;
import com.valsavel.android.model.ContentItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Passes itself to every adapter it creates, and listens on the event bus for scroll, ad display,
 * unlock, save and fragment-selection events.
 */
public class ConteudoExclusivoFragment extends BaseFragment implements AdsListener {

	private View rootView;

	private Unbinder unbinder;

	@BindView(R.id.loading)
	ProgressWheel progressWheel;

	private MediaPlayer soundPlayer;

	/**
	 * Holds the available list and whether the promotional action was triggered; replaced with a
	 * fresh instance on each resume and after SaveLiberadoTask stores the unlocked ids.
	 */
	private ConteudoExclusivoLiberadoDTO liberadoDto;

	/**
	 * Items the repository reports as available for the user; null or empty makes checkContent and
	 * showContent fetch them again.
	 */
	private List<ContentItem> conteudoList;

	/**
	 * Set from FragmentSelectedEvent; ad and unlock callbacks act only while isFragmentSelected
	 * matches it against this fragment's key.
	 */
	private BaseFragment selectedFragment;

	/**
	 * Static, so every instance shares it; zero means no unlock time was read, which makes
	 * setupAds load ads and checkContent load the public feed.
	 */
	private static long timestamp;

	/**
	 * Static and set by showContent; checkContent calls showContent again only while this is still
	 * false.
	 */
	private static boolean initialized;

	/**
	 * Items parsed from the endpoint and sorted by priority; SetupPagerTask appends the remaining
	 * ones when merging.
	 */
	private List<ContentItem> items = new ArrayList<>();

	private String url;

	private JsonArrayRequest request;

	/**
	 * When true, onSaveInstanceState skips persisting the unlock data.
	 */
	public void setSkipLoad(boolean skipLoad) {
		this.skipLoad = skipLoad;
	}

	/**
	 * Set false by setupAds when it starts loading ads and true otherwise; CheckAvailabilityTask
	 * turns it into the menu state and the drawer lock event.
	 */
	private boolean adsEnabled = true;

	/**
	 * Read in onResume; sent to the repository only when an unlock time exists, otherwise null is
	 * sent.
	 */
	private String userId = "";

	/**
	 * Each flag records a successful load callback for its ad type; setAdFlags sets or clears both
	 * together with adPending.
	 */
	private boolean interstitialLoaded = false;
	private boolean rewardLoaded = false;
	/**
	 * True from a display request until an ad closes, fails or is reported unavailable; load
	 * callbacks show an ad only while it is set.
	 */
	private boolean adPending = false;
	/**
	 * Set by countAdAttempt after the second counted failure; once true, a display request with no
	 * loaded ad shows the unavailable notice at once instead of waiting.
	 */
	private boolean adsExhausted = false;
	private int adAttempts = 0;

	private boolean skipLoad = false;

	@BindView(R.id.containerViewPager)
	RelativeLayout containerViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets ads play with sound on this screen.
		MobileAds.setAppMuted(false);

		// Subscribes to the bus events handled below; onDestroyView unregisters.
		EventBus.getDefault().register(this);

		buildUrl();

		// MediaPlayer.create returns null on failure, which is why showPrize checks and recreates
		// the player.
		soundPlayer = MediaPlayer.create(getContext(),
				R.raw.som_conteudo_exclusivo);

		liberadoDto = new ConteudoExclusivoLiberadoDTO();

		conteudoList = new ArrayList<ContentItem>();


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_conteudo_exclusivo, container, false);

		unbinder = ButterKnife.bind(this, rootView);

		AnalyticsHelper.getInstance().trackScreen(R.string.ga_evento_tela_mais_conteudo);

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		// A caller that set skipLoad keeps the current unlock data from being written here.
		if (!skipLoad) {
			persistLiberado();
		}

		super.onSaveInstanceState(savedInstanceState);
	}

	private void persistLiberado(){
		LiberadoHelper.getInstance().save(liberadoDto, getContext());
	}

	private void loadContent(final boolean reload, boolean inMemory) {

		// Registers a cache duration of 30 for this URL with the helper before reading the cached
		// entry.
		UiHelper.getInstance().setCacheDuration(url, 30);
		Cache.Entry jsonFromCache = UiHelper.getInstance().getCacheEntry(url);

		// Offline, only a message is shown: neither the cache nor the network is used and no
		// repository fetch starts.
		if (!UiHelper.getInstance().isConnected(getSafeContext())) {
			// Mostra aviso de erro de conexão
			UiHelper.getInstance().showMessage(getString(R.string.por_favor_verifique_conexao_internet),
					getMessageAnchor());
		}
		else {

			if (jsonFromCache == null) {
				loadFromJson(null, inMemory);
			} else {
				try {
					// Cached bytes are decoded as UTF-8 JSON; any decoding or parsing failure
					// falls back to a network request.
					loadFromJson(new JSONArray(new String(jsonFromCache.data, "UTF-8")), inMemory);
				} catch (Exception e) {
					loadFromJson(null, inMemory);
				}
			}

			// fetchContent(false) refreshes conteudoList in the background, but because its reload
			// flag is false LoadContentListTask does not rebuild the pager.
			if (reload) {
				fetchContent(false);
			}

		}
	}

	private void buildUrl() {
		// Concatenates base URL, API path, the app suffix, a slash and the exclusive-content type
		// value.
		url = RequestQueueHelper.getInstance().getBaseUrl()
				+ ParamHelper.getInstance().getApiPath() + App.urlSuffix + "/"
				+ ContentType.CONTEUDO_EXCLUSIVO.getValue();
	}

	/**
	 * Both load handlers can fire for one display request; whichever runs first clears the other's
	 * pending flag, so only one ad is shown per request.
	 */
	private void handleRewarded(RewardedVideoAd rewardedAd) {

		interstitialPending = false;

		if (rewardPending) {

			setContainerDimmed(false);

			UiHelper.getInstance().setLoading(false, progressWheel);

			// Shows only when the SDK and the fragment's flag agree the rewarded ad is loaded;
			// otherwise, if a request is still waiting and no interstitial is loaded, it gives up
			// and shows the unavailable notice.
			if (rewardedAd != null && rewardedAd.isLoaded() && rewardLoaded) {
				AdHelper.getInstance().show(getContext(), rewardedAd, false);
			} else if (adPending && !interstitialLoaded){

				setAdFlags(false);

				UiHelper.getInstance().showAdUnavailableNotice(getMessageAnchor(), getCurrentPosition(), false);
			}
		}
	}

	private void handleInterstitial(InterstitialAd interstitialAd) {

		// Mirror of handleRewarded: clears rewardPending so a later rewarded load does not show a
		// second ad for the same request.
		rewardPending = false;

		if (interstitialPending) {

			setContainerDimmed(false);

			UiHelper.getInstance().setLoading(false, progressWheel);

			if (interstitialAd != null && interstitialAd.isLoaded() && interstitialLoaded) {

				AdHelper.getInstance().show(getContext(), interstitialAd, true);

			} else if (adPending && !rewardLoaded) {

				setAdFlags(false);

				UiHelper.getInstance().showAdUnavailableNotice(getMessageAnchor(), getCurrentPosition(), false);
			}
		}
	}

	/**
	 * true is used by the unlock confirmation event; false resets the state after an ad turns out
	 * to be unavailable.
	 */
	private void setAdFlags(boolean value) {

		interstitialLoaded = value;
		rewardLoaded = value;
		adPending = value;

	}

	/**
	 * Example: the first failure raises adAttempts from 0 to 1 and nothing changes; a second
	 * failure reaches 2, sets adsExhausted and resets the counter to 0.
	 */
	private void countAdAttempt(int attempt) {
		adAttempts += attempt;

		// Após mais de uma falha, os anúncios são considerados esgotados
		if (adAttempts > 1) {
			adsExhausted = true;
			adAttempts = 0;
		}

	}

	/**
	 * True only when both ad types are marked loaded.
	 */
	private boolean isAdReady() {
		return interstitialLoaded && rewardLoaded;
	}

	private RewardedVideoAd rewardedAd;

	private InterstitialAd interstitialAd;

	/**
	 * Both pending flags start true and are set again by every display request, so the first load
	 * callback after a request may act.
	 */
	private boolean rewardPending = true;

	private boolean interstitialPending = true;

	/**
	 * Ads are loaded only when no unlock time exists; the loading wheel stays up until a load
	 * callback hides it.
	 */
	private void setupAds() {

		if (timestamp == 0) {

			UiHelper.getInstance().setLoading(true, progressWheel);

			adsEnabled = false;

			// Each instance is created with the application context, then replaced by what
			// AdHelper.load returns; the listeners below are attached to those returned objects.
			rewardedAd = MobileAds.getRewardedVideoAdInstance(App.getInstance().getApplicationContext());
			interstitialAd = new InterstitialAd(App.getInstance().getApplicationContext());

			rewardedAd = AdHelper.getInstance().load(App.getInstance().getApplicationContext(), rewardedAd, SystemHelper.getInstance().getInterstitialPremiadoConteudoExclusivo(), false);
			interstitialAd = AdHelper.getInstance().load(App.getInstance().getApplicationContext(), interstitialAd, SystemHelper.getInstance().getInterstitialConteudoExclusivo(), false, AdProvider.ADMOB.getValue());

			rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

				@Override
				public void onRewardedVideoAdLoaded() {

					// Loads that finish while another fragment is selected are ignored, leaving
					// rewardLoaded false.
					if (UiHelper.getInstance().isFragmentSelected(selectedFragment, getFragmentKey())) {

						rewardLoaded = true;

						if (rewardLoaded && adPending) {

							handleRewarded(rewardedAd);

						}

					}

				}

				@Override
				public void onRewardedVideoAdOpened() {
				}

				@Override
				public void onRewardedVideoStarted() {
				}

				@Override
				public void onRewardedVideoAdClosed() {

					// adPending is cleared; completion follows only from onRewarded, so closing
					// before the reward is earned leaves the content locked.
					adPending = false;

					UiHelper.getInstance().setLoading(false, progressWheel);

				}

				@Override
				public void onRewardedVideoAdLeftApplication() {
				}

				@Override
				public void onRewardedVideoCompleted() {
				}

				@Override
				public void onRewarded(RewardItem rewardItem) {
					// Clears the flag so a later display request does not treat this rewarded ad
					// as still loaded, then unlocks.
					rewardLoaded = false;
					onAdCompleted();
				}

				@Override
				public void onRewardedVideoAdFailedToLoad(int errorCode) {
					// The failure is counted toward adsExhausted even when another fragment is
					// selected.
					countAdAttempt(1);
					if (UiHelper.getInstance().isFragmentSelected(selectedFragment, getFragmentKey())) {

						rewardLoaded = false;

						// If a request is waiting and the interstitial is ready, it is shown
						// instead of the failed rewarded ad.
						if (adPending && interstitialLoaded) {
							AdHelper.getInstance().show(getContext(), interstitialAd, false);
						}

					}
				}

			});

			interstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
					super.onAdClosed();

					// Every close of the interstitial ends the request and unlocks the content
					// through onAdCompleted.
					adPending = false;

					onAdCompleted();
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();

					// The wheel is hidden before the selection check, so it goes away even when
					// the load is then ignored.
					UiHelper.getInstance().setLoading(false, progressWheel);

					if (UiHelper.getInstance().isFragmentSelected(selectedFragment, getFragmentKey())) {

						interstitialLoaded = true;

						if (interstitialLoaded && adPending) {

							handleInterstitial(interstitialAd);

						}

					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);

					countAdAttempt(1);

					UiHelper.getInstance().setLoading(false, progressWheel);

					interstitialLoaded = false;

					// The notice appears only when neither ad type is loaded, so a loaded rewarded
					// ad can still serve the request.
					if (!interstitialLoaded
							&& !rewardLoaded
							&& adPending
							&& UiHelper.getInstance().isFragmentSelected(selectedFragment, getFragmentKey())) {

						setAdFlags(false);

						UiHelper.getInstance().showAdUnavailableNotice(getMessageAnchor(), getCurrentPosition(), false);
					}
				}
			});

			// An argument can request an ad at once; the posted event reaches this fragment's own
			// onExibirPublicidadeEvent.
			if (getArguments() != null
					&& getArguments().getBoolean("exibirPublicidadeDeFormaAutomatica", false))
				EventBus.getDefault().post(new AdDisplayEvent(0, 0));
		} else {
			// With an unlock time present, no ad objects are created and the screen is treated as
			// ads enabled.
			adsEnabled = true;
		}

	}

	/**
	 * Unlocks only while this fragment is selected; otherwise just the loading wheel is hidden.
	 */
	private void onAdCompleted() {

		UiHelper.getInstance().setLoading(false, progressWheel);

		if (UiHelper.getInstance().isFragmentSelected(selectedFragment, getFragmentKey())) {
			showPrize();
			showContent();
		}
	}

	private void showPrize() {
		// The player is recreated lazily because onStop releases it; volume is 0.7 on both
		// channels.
		if (PreferenceHelper.getInstance().isSoundEnabled(getContext())) {

			if (soundPlayer == null) {
				soundPlayer = MediaPlayer
						.create(App.getInstance().getApplicationContext(),
								R.raw.som_conteudo_exclusivo);
			}

			if (soundPlayer != null) {
				soundPlayer.setVolume(0.7f, 0.7f);

				soundPlayer.start();
			}
		}

		// Exibimos uma notificação prévia ao usuário
		if (getActivity() != null) {
			// getString needs the fragment to be attached, which the getActivity check covers; the
			// toast itself uses the application context.
			Toast.makeText(App.getInstance().getApplicationContext(), getString(R.string.conteudo_premio_liberado),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Does nothing until an adapter exists; otherwise appends the items, their ids and their slide
	 * data to the adapter's lists and refreshes the pager.
	 */
	private void bindAdapterItems(List<ContentItem> items) {

		if (adapter !=  null) {

			items = ListHelper.getInstance().getRemainingItems(items, 0);

			ContentHelper.getInstance().appendAll(adapter.slides, items);

			ContentHelper.getInstance().appendAll(adapter.slideIds, ContentHelper.getInstance().extractIds(items));
			ContentHelper.getInstance().appendAll(adapter.slideData, ContentHelper.getInstance().extractSlideData(items));

			adapter.notifyDataSetChanged();

		}
	}

	/**
	 * Null json means there is no usable cache entry, so the feed is requested over the network;
	 * otherwise the given array is parsed on the calling thread.
	 */
	private void loadFromJson(JSONArray json, boolean inMemory) {
		try {

			// Mostra carregamento
			UiHelper.getInstance().setLoading(true, progressWheel);

			if (json == null) {

				request = new CachedJsonArrayRequest(url,
						new Response.Listener<JSONArray>() {

							@Override
							public void onResponse(JSONArray response) {

								try {

									// Esconde carregamento
									UiHelper.getInstance().setLoading(false, progressWheel);

									// An empty or null response only hides the wheel and leaves
									// the pager as it was.
									if (response != null && response.length() > 0) {
										items = ContentParser.getInstance()
												.parse(response, getContext(), false);

										// Sorts by priority from high to low: for priorities 5 and
										// 2, compare returns 2 - 5 = -3, so the priority-5 item
										// comes first.
										Collections.sort(items, new Comparator() {
											@Override
											public int compare(Object o1, Object o2) {
												return compareItems((ContentItem) o1, (ContentItem) o2);
											}

											public int compareItems(ContentItem o1, ContentItem o2) {
												return o2.getPriority()-o1.getPriority(); // From high to low
											}
										});

										// inMemory false builds a new pager from the initial
										// items; true appends the items to the existing adapter.
										if (!inMemory){
											setupPager(ListHelper.getInstance().getInitialItems(items, 0), false);
										}
										else {
											bindAdapterItems(items);
										}
									}
								}
								catch (Exception e){
									// Parse errors are reported to the crash reporter and hide the
									// wheel, with no message to the user.
									FirebaseCrashlytics.getInstance().recordException(e);

									// Esconde carregamento
									UiHelper.getInstance().setLoading(false, progressWheel);
								}
							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Network failures are handed to the base class handler together
								// with the request and the message anchor.
								handleRequestError(error, progressWheel, request, getMessageAnchor());
							}
						}) {
					@Override
					public Map<String, String> getHeaders() {
						return super.getHeaders();
					}
				};

				// The tag must match the one passed to cancelPendingRequests in onPause.
				request.setTag("acaoPromocionalConteudoExclusivoRequisicao");

				RequestQueueHelper.getInstance().addToRequestQueue(request);

			} else {

				// Esconde carregamento
				UiHelper.getInstance().setLoading(false, progressWheel);

				// Same parse, sort and pager handling as the network response, applied to the
				// cached array.
				items = ContentParser.getInstance().parse(json, getContext(), false);


				Collections.sort(items, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						return compareItems((ContentItem) o1, (ContentItem) o2);
					}

					public int compareItems(ContentItem o1, ContentItem o2) {
						return o2.getPriority()-o1.getPriority(); // From high to low
					}
				});

				if (!inMemory){
					setupPager(ListHelper.getInstance().getInitialItems(items, 0), false);
				}
				else {
					bindAdapterItems(items);
				}
			}

		} catch (Exception e) {
			// Any exception while building the request or parsing the cache ends with a
			// server-error message.
			FirebaseCrashlytics.getInstance().recordException(e);

			// Esconde carregamento
			UiHelper.getInstance().setLoading(false, progressWheel);

			// Mostra aviso de erro de conexão
			UiHelper.getInstance().showMessage(
					getString(R.string.erro_na_conexao_com_o_servidor),
					getMessageAnchor());
		}
	}

	/**
	 * Loads the repository list off the main thread and holds the fragment weakly so the task does
	 * not keep it alive.
	 */
	private static class LoadContentListTask extends AsyncTask<Boolean, Void, List<ContentItem>> {

		private boolean reload = false;

		private WeakReference<ConteudoExclusivoFragment> fragmentRef;

		private LoadContentListTask(ConteudoExclusivoFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected List<ContentItem> doInBackground(final Boolean... params) {

			// Stored so onPostExecute knows whether to rebuild the pager.
			reload = params[0];

			try {

				// The user id is passed only when an unlock time exists; otherwise null is sent.
				fragmentRef.get().conteudoList = ContentRepository.getInstance()
						.findAvailable(timestamp>0?fragmentRef.get().userId:null);

				fragmentRef.get().liberadoDto.setListaConteudoExclusivoDisponivel(fragmentRef.get().conteudoList);

				fragmentRef.get().handleInterstitialItems(fragmentRef.get().conteudoList);

			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}

			// Returns the base class's loaded items, not conteudoList; onPostExecute tests that
			// list but builds the pager from conteudoList.
			ConteudoExclusivoFragment fragment = fragmentRef.get();
			return fragment != null ? fragment.getLoadedItems() : null;
		}

		@Override
		protected void onPostExecute(List<ContentItem> items) {
			super.onPostExecute(items);

			if (items != null && items.size() > 0 && reload) {
				if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
					fragmentRef.get().setupPager(fragmentRef.get().conteudoList, true);
				}
			}
		}
	}

	/**
	 * reload true rebuilds the pager with the merged list once loading finishes.
	 */
	private void fetchContent(boolean reload) {
		new LoadContentListTask(this).execute(reload);
	}

	/**
	 * With a non-empty list, saves the unlocked ids and rebuilds the pager; with none, it fetches
	 * the list and rebuilds the pager from it.
	 */
	private void showContent() {

		if (conteudoList != null
				&& conteudoList.size() > 0) {

			handleInterstitialItems(conteudoList);

			new SaveLiberadoTask(this).execute();

		} else {

			fetchContent(true);
		}

		// Informamos que o conteúdo foi inicializado
		initialized = true;
	}

	/**
	 * Looks up the slides belonging to the selected page's id in the background and preloads them
	 * once the fragment is still attached.
	 */
	private static class LoadPageItemsTask extends AsyncTask<Integer, Object, List<ContentItem>> {

		private WeakReference<ConteudoExclusivoFragment> fragmentRef;

		private LoadPageItemsTask(ConteudoExclusivoFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected List<ContentItem> doInBackground(final Integer... positions) {
			// Returns null when the fragment is gone, and onPostExecute then skips preloading.
			if (fragmentRef.get() == null) return null;
			return ContentHelper.getInstance().findBySlideId(
					fragmentRef.get().adapter.slideIds.get(positions[0]),
					fragmentRef.get().adapter.slides);
		}

		@Override
		protected void onPostExecute(List<ContentItem> items) {
			super.onPostExecute(items);

			if (fragmentRef.get() != null && fragmentRef.get().isAdded())
				UiHelper.getInstance().preloadContent(fragmentRef.get().getSafeContext(), items,
						new Object[]{App.getInstance().getApplicationContext()});
		}
	}

	/**
	 * Writes the ids from the DTO's available list as unlocked for the current user, then replaces
	 * the DTO with a fresh one.
	 */
	private static class SaveLiberadoTask extends AsyncTask<Void, Void, Void> {

		private WeakReference<ConteudoExclusivoFragment> fragmentRef;

		private SaveLiberadoTask(ConteudoExclusivoFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {

				// Salva as informação relacionadas à liberação para o usuário
				ContentRepository.getInstance().saveUnlocked(
						ContentHelper.getInstance().extractIds(
								fragmentRef.get().liberadoDto.getListaConteudoExclusivoDisponivel()),
						UiHelper.getInstance().getUserId());

				// Limpamos o objeto
				fragmentRef.get().liberadoDto = new ConteudoExclusivoLiberadoDTO();
			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			// After saving, the pager is rebuilt in merge mode from conteudoList.
			if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
				// Recarregamos o viewpager
				fragmentRef.get().setupPager(fragmentRef.get().conteudoList, true);
			}
		}
	}

	/**
	 * Replaced by each SetupPagerTask run; its slides, slideIds and slideData lists are appended
	 * to by bindAdapterItems and trimmed by removeItem.
	 */
	private CustomConteudoExclusivoAdapter adapter;

	private ViewPager viewPager;

	/**
	 * merge true puts the given list first and appends the remaining feed items, and enables
	 * marking slides as seen and updating the selection.
	 */
	private static class SetupPagerTask extends AsyncTask<List<ContentItem>, Object, List<ContentItem>> {

		private boolean merge;

		private WeakReference<ConteudoExclusivoFragment> fragmentRef;

		private SetupPagerTask(ConteudoExclusivoFragment fragment, boolean merge) {
			this.merge = merge;
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected List<ContentItem> doInBackground(List<ContentItem>... items) {

			List<ContentItem> pagerItems = items[0] != null ? new ArrayList<>(items[0]) : null;

			if (pagerItems != null
					&& merge
					&& fragmentRef.get() != null
					&& fragmentRef.get().items != null
					&& fragmentRef.get().items.size() > 0) {

				// pagerItems is a copy, so the caller's list (conteudoList) does not grow on each rebuild;
				// the merged list becomes the loaded items on the main thread.
				pagerItems.addAll(ListHelper.getInstance().getRemainingItems(fragmentRef.get().items, 0));
			}

			return pagerItems;
		}

		@Override
		protected void onPostExecute(List<ContentItem> items) {
			super.onPostExecute(items);

			if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
				// In merge mode the interstitial items are handled on the final merged list.
				if (merge) fragmentRef.get().handleInterstitialItems(items);

				// Adiciona a configuração de slides ao carrossel
				fragmentRef.get().adapter = new CustomConteudoExclusivoAdapter(
						items, App.getInstance().getApplicationContext(), fragmentRef.get());

				// Setamos o adapter no viewpager
				fragmentRef.get().viewPager.setAdapter(fragmentRef.get().adapter);

				// Garantimos que temos ao menos um item para carregar
				int size = fragmentRef.get().adapter.slideIds.size();
				// An empty id list means nothing can be shown, so the server-error message appears
				// instead.
				if (size > 0) {

					// Certificamos que há um item para ser carregado na UI
					if (size > fragmentRef.get().getCurrentPosition()) {

						// Preloads the slides of the page the pager will land on, but only if the
						// saved position is within range.
						long selectedId = fragmentRef.get().adapter.slideIds.get(fragmentRef.get().getCurrentPosition());

						// Pegamos a lista de slides da página a ser carregada
						List<ContentItem> pageItems = ContentHelper.getInstance().findBySlideId(
								selectedId,
								fragmentRef.get().getLoadedItems());

						UiHelper.getInstance().preloadContent(fragmentRef.get().getSafeContext(), pageItems, new Object[]{});
					}

					// Esconde carregamento
					UiHelper.getInstance().setLoading(false, fragmentRef.get().progressWheel);

					// A merge with no feed items yet loads the feed with inMemory true, so it is
					// appended to this adapter instead of replacing it.
					if (merge
							&& (fragmentRef.get().items == null
							|| (fragmentRef.get().items != null
							&& fragmentRef.get().items.size() <= 0))) {

						fragmentRef.get().loadContent(false, true);
					}

					// The current slide id is set to the first id, even when the pager is later
					// moved to the saved position.
					fragmentRef.get().setCurrentSlideId(
							fragmentRef.get().adapter.slideIds.get(0));

					if (merge
							&& fragmentRef.get().getLoadedItems().size() > 0
							&& fragmentRef.get().getCurrentSlideId() > 0)
						ContentHelper.getInstance().markAsSeen(
								fragmentRef.get().getCurrentSlideId());

					// The depth transformer is set with reverse drawing order true.
					fragmentRef
							.get()
							.viewPager
							.setPageTransformer(true,
									new DepthPageTransformer());

					// Disparamos o track do primeiro slide
					fragmentRef.get().trackSwipe(0);

					// Atrelamos a listener de mudança de foco no carrossel
					fragmentRef
							.get()
							.viewPager
							.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

								// Tracks and preloads every selected page; only in merge mode does
								// it also save the position and slide id, mark the slide as seen
								// and update the selection.
								@Override
								public void onPageSelected(int position) {
									// Disparamos o track do slide selecionado
									fragmentRef.get().trackSwipe(position);

									new LoadPageItemsTask(fragmentRef.get()).
											execute(position);

									if (merge){

										fragmentRef.get().setCurrentPosition(position);

										fragmentRef.get().setCurrentSlideId(
												fragmentRef.get().adapter.slideIds.get(position));

										if (fragmentRef.get().getLoadedItems().size() > 0
												&& fragmentRef.get().getCurrentSlideId() > 0) {
											ContentHelper.getInstance().markAsSeen(fragmentRef.get().getCurrentSlideId());

											ListHelper.getInstance().updateSelection(fragmentRef.get().getSafeContext(),
													fragmentRef.get().getLoadedItems(),
													fragmentRef.get().getCurrentSlideId());
										}
									}
								}

								@Override
								public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

								}

								@Override
								public void onPageScrollStateChanged(int state) {

								}
							});

					// Restores the saved position only if it still indexes a slide; any exception
					// from the pager is recorded.
					if (fragmentRef.get().adapter != null
							&& fragmentRef.get().viewPager != null
							&& fragmentRef.get().adapter.slideIds != null
							&& fragmentRef.get().adapter.slideIds.size() > fragmentRef.get().getCurrentPosition()) {

						try {

							fragmentRef.get().viewPager.setCurrentItem(fragmentRef.get().getCurrentPosition());

						} catch (Exception e) {
							FirebaseCrashlytics.getInstance().recordException(e);
						}

					}

				} else {
					// Se não, mostra aviso de erro
					UiHelper.getInstance().showMessage(
							fragmentRef.get().getString(R.string.erro_na_conexao_com_o_servidor),
							fragmentRef.get().getMessageAnchor());
				}

			}
		}
	}

	/**
	 * Looks the views up again because onPause sets progressWheel to null; the adapter is built
	 * asynchronously by SetupPagerTask.
	 */
	private void setupPager(List<ContentItem> items, boolean merge) {

		viewPager = rootView.findViewById(R.id.view_pager);
		containerViewPager = rootView.findViewById(R.id.containerViewPager);

		progressWheel = rootView.findViewById(R.id.loading);

		new SetupPagerTask(this, merge).execute(items);
	}

	/**
	 * Sends two events: a swipe event for the screen, then one whose parameter is the selected
	 * position.
	 */
	private void trackSwipe(int position){

		// Também disparamos o track do novo elemento
		AnalyticsHelper.getInstance().trackEvent(R.string.ga_evento_swipe,
				1, R.string.ga_evento_tela_mais_conteudo);

		String paramValue = ContentHelper.getInstance().formatParameter(
				getString(R.string.ga_valor_parametro_slide_selecionado),
				position);

		AnalyticsHelper.getInstance().trackEvent(R.string.ga_evento_tela_mais_conteudo,
				2, paramValue);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Asks the host to refresh its menu, starts with a fresh DTO and reads the user id before
		// checking for a previous unlock.
		EventBus.getDefault().post(new RefreshMenuEvent());

		liberadoDto = new ConteudoExclusivoLiberadoDTO();

		userId = UiHelper.getInstance().getUserId();

		new CheckAvailabilityTask(this).execute();
	}

	/**
	 * Reads the last unlock time in the background, then sets up ads, menu, drawer, title and URL,
	 * and finally loads content.
	 */
	private static class CheckAvailabilityTask extends AsyncTask<Void, Void, Void> {

		private WeakReference<ConteudoExclusivoFragment> fragmentRef;

		private CheckAvailabilityTask(ConteudoExclusivoFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected Void doInBackground(Void... voids) {

			try {

				// A failure leaves the static timestamp at its previous value.
				timestamp = ContentRepository.getInstance().getLastUnlockTime(UiHelper.getInstance().getUserId());

			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			if (fragmentRef.get() != null
					&& fragmentRef.get().isAdded()) {

				fragmentRef.get().setupAds();

				EventBus.getDefault().post(new NavigateEvent(R.id.nav_conteudo_exclusivo));

				// adsEnabled false gives all-false menu state and a false drawer lock event; true
				// gives all-true and true.
				if (!fragmentRef.get().adsEnabled) {
					UiHelper.getInstance().setMenuState(false, false, false);

					EventBus.getDefault().post(new DrawerLockEvent(false));

				} else {
					UiHelper.getInstance().setMenuState(true, true, true);

					EventBus.getDefault().post(new DrawerLockEvent(true));
				}

				UiHelper.getInstance().setToolbarTitle(fragmentRef.get().getString(R.string.item_menu_conteudo_exclusivo));

				// The URL is rebuilt here before checkContent uses it.
				fragmentRef.get().buildUrl();
				fragmentRef.get().checkContent();
			}

		}

	}

	/**
	 * Without an unlock time, the public feed is shown; with one, an empty list is fetched and a
	 * non-empty list is shown if content has not been initialized yet.
	 */
	private void checkContent(){

		if (timestamp == 0) {

			loadContent(true, false);

		} else if (conteudoList == null
				|| (conteudoList != null
				&& conteudoList.size() == 0)) {

			fetchContent(true);

		} else if (!initialized) {

			showContent();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Drops the wheel reference; setupPager looks it up again.
		if (progressWheel != null)
			progressWheel = null;

		// Cancels the feed request by the tag set in loadFromJson.
		App.getInstance().cancelPendingRequests("acaoPromocionalConteudoExclusivoRequisicao");

	}

	@Override
	public void onStop() {
		super.onStop();

		// The player is released when the screen stops; showPrize creates a new one if needed.
		if (soundPlayer != null) {
			soundPlayer.release();

			soundPlayer = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the player in case onStop did not, and destroys the rewarded ad.
		if (soundPlayer != null) {
			soundPlayer.release();

			soundPlayer = null;
		}

		if (rewardedAd != null) {
			rewardedAd.destroy(getContext());
		}

	}

	@Override
	public boolean shouldShowAds() {
		// Always returns false.
		return false;
	}

	@Override
	public void removeItem(long idSlide, int currentPosition) {

		try {
			if (viewPager != null) {
				viewPager.setCurrentItem(currentPosition + 1);

				if (adapter.slides != null
						&& adapter.slides.size() > 0
						&& adapter.slideIds != null
						&& adapter.slideIds.size() > 0) {

					// Removemos o id do item em questão
					adapter.slideIds
							.remove(idSlide);

					// Buscamos os slides relacionados ao slide desejado
					List<ContentItem> slides = ContentHelper
							.getInstance()
							.findBySlideId(
									idSlide,
									adapter.slides);

					// Removemos da lista de slides
					adapter.slides.removeAll(slides);

					if (adapter != null) {

						// Informamos uma alteração no pager
						viewPager.setAdapter(adapter);

						// Atualizamos o adaptador
						adapter.notifyDataSetChanged();

						// Atualizamos a posição
						if (currentPosition < adapter.getCount())
							viewPager.setCurrentItem(currentPosition);
						else
							viewPager.setCurrentItem(adapter.getCount() - 1);

					}
				}
			}
		}
		catch (Exception e){
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);

		super.onDestroyView();
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	/**
	 * Moves forward by the event's step count; ViewPager clamps an index past the last page, for
	 * example page 3 plus 5 steps with 5 pages lands on page 4.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAvancarPosicaoConteudoEvent(ScrollForwardEvent event) {
		if (event != null) {
			if (viewPager != null){
				viewPager.setCurrentItem(viewPager.getCurrentItem() + event.getSteps());

				if (adapter != null)
					adapter.notifyDataSetChanged();

			}
		}
	}

	/**
	 * Moves back by the event's step count; ViewPager clamps a negative index to the first page.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRecuarPosicaoConteudoEvent(ScrollBackEvent event) {
		if (event != null) {
			if (viewPager != null){
				viewPager.setCurrentItem(viewPager.getCurrentItem() - event.getSteps());

				if (adapter != null)
					adapter.notifyDataSetChanged();

			}
		}

	}

	/**
	 * Records the request, then shows whichever ad is already loaded, preferring the rewarded one;
	 * with neither loaded it waits with the pager dimmed, unless ads are exhausted.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onExibirPublicidadeEvent(AdDisplayEvent event) {
		if (event != null) {

			AnalyticsHelper
					.getInstance()
					.trackEvent(
							R.string.ga_evento_tela_mais_conteudo,
							0,
							R.string.ga_valor_parametro_acao_ver_anuncio);

			UiHelper.getInstance().setLoading(false, progressWheel);

			// Load callbacks show an ad only while this is set.
			adPending = true;

			// Each request lets either load callback act again; the first one to act clears the
			// other's flag.
			rewardPending = true;
			interstitialPending = true;

			if (liberadoDto != null)
				liberadoDto.setAcaoPromocionalAcionada(true);

			// Showing the rewarded ad clears the interstitial flags so its load or failure
			// callbacks do not show a second ad.
			if (rewardedAd != null
					&& rewardedAd.isLoaded()
					&& rewardLoaded ){

				interstitialLoaded = false;

				interstitialPending = false;

				AdHelper.getInstance().show(getContext(), rewardedAd, true);
			}
			else if (interstitialAd != null
					&& interstitialAd.isLoaded()
					&& interstitialLoaded) {

				rewardLoaded = false;

				rewardPending = false;

				AdHelper.getInstance().show(getContext(), interstitialAd, true);
			}
			else {

				// Waiting relies on a later load callback, which undims the container and hides
				// the wheel before showing the ad.
				if (!adsExhausted) {

					setContainerDimmed(true);

					UiHelper.getInstance().setLoading(true, progressWheel);

				}
				else {

					setAdFlags(false);

					UiHelper.getInstance().showAdUnavailableNotice(getMessageAnchor(), getCurrentPosition(), false);
				}
			}
		}
	}

	/**
	 * Dims the pager to 0.2 alpha while waiting for an ad and restores full opacity afterwards;
	 * does nothing before the view is bound.
	 */
	private void setContainerDimmed(boolean dimmed) {

		if (dimmed) {

			if (containerViewPager != null) {
				containerViewPager.setAlpha(0.2f);
			}

		}
		else {
			if (containerViewPager != null) {
				containerViewPager.setAlpha(1.0f);
			}
		}

	}

	/**
	 * An ad confirmation marks both ads as loaded and, with a request pending, records the
	 * promotional action; a content release persists the unlock data and unlocks while this
	 * fragment is selected.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLiberacaoConteudoExclusivoEvent(ContentUnlockEvent event) {
		if (event != null) {

			if (event.isAdConfirmed()) {

				// After setAdFlags(true) both flags are true, so isAdReady holds and only
				// adPending decides the next step.
				setAdFlags(true);

				if (isAdReady()) {
					if (adPending) {
						if (liberadoDto != null) {
							liberadoDto.setAcaoPromocionalAcionada(adPending);
						}
					}
				}

			}

			if (event.isContentReleased()) {

				UiHelper.getInstance().setLoading(false, progressWheel);

				if (UiHelper.getInstance().isFragmentSelected(selectedFragment, getFragmentKey())) {

					persistLiberado();

					onAdCompleted();
				}
			}

		}
	}

	/**
	 * Keeps the latest selected fragment for the isFragmentSelected checks.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAlteracaoFragmentoSelecionado(FragmentSelectedEvent event) {
		if (event != null) {
			selectedFragment = event.getFragment();
		}
	}

	/**
	 * After a save elsewhere, the saved items are handed to the interstitial item handling.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onInformarSucessoSalvarConteudoExclusivo(final ContentSaveEvent event){
		if (event != null){
			handleInterstitialItems(event.getItems());
		}
	}
}
