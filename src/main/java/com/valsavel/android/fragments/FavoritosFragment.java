/*
 * Shows the user's saved favourites as swipeable pages in a ViewPager, or an empty-state card with
 * an animation when there are none. Each resume checks connectivity and starts LoadFavoritosTask,
 * which reads every favourite from FavoritosRepository in the background, stores the list through
 * setItems, and then on the main thread builds a CustomImageAdapter, attaches it to the pager and
 * preloads the first page's content. Swiping starts LoadItemTask to preload the page now shown,
 * and records that page's position and id in the base fragment. onItemRemoved, reached through
 * HistoricoListener, drops an id and moves the selection back one page. The tasks need the views
 * that ButterKnife binds in onCreateView, and those bindings are released in onDestroyView.
 */
package com.valsavel.android.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.adapters.CustomImageAdapter;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.App;
import com.valsavel.android.core.BaseFragment;
import com.valsavel.android.events.drawer.DrawerLockEvent;
import com.valsavel.android.events.main.content.ContentStateEvent;
import com.valsavel.android.events.main.content.ToolbarEvent;
import com.valsavel.android.events.navigation.menu.NavigateEvent;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.ContentHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.repository.FavoritosRepository;
import com.valsavel.android.listeners.HistoricoListener;
import com.valsavel.android.model.ContentItem;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class FavoritosFragment extends BaseFragment implements HistoricoListener {

    /**
     * Empty-state card. It is hidden when the view is created and shown only when a load finds no
     * favourites or the last one is removed.
     */
    @BindView(R.id.card_view_favoritos)
    CardView cardViewFavoritos;
    /**
     * Kept so the load task can find the view pager after onCreateView has returned.
     */
    private View rootView;
    /**
     * Null until the first load that finds favourites, and onItemRemoved does nothing while it is
     * null.
     */
    private CustomImageAdapter adapter;
    /**
     * Looked up from rootView in the same step that creates the adapter.
     */
    private ViewPager viewPager;
    private Unbinder unbinder;

    /**
     * Shown by LoadFavoritosTask before its background read and hidden again when the result
     * arrives.
     */
    @BindView(R.id.loading)
    ProgressWheel progressWheel;

    @BindView(R.id.animation_view)
    LottieAnimationView animationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates and binds the layout, tracks the screen and posts a ToolbarEvent with the star
     * icon. Loading is left to onResume.
     */
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        this.rootView = inflater.inflate(R.layout.fragment_view_pager_favoritos, container, false);
        this.unbinder = ButterKnife.bind(this, this.rootView);
        // The card starts hidden so it cannot show before the load decides whether there is
        // anything to page through.
        cardViewFavoritos.setVisibility(View.GONE);

        AnalyticsHelper.getInstance().trackScreen(R.string.ga_evento_tela_favoritos);
        EventBus.getDefault().post(new ToolbarEvent(R.drawable.ic_star_enable));

        return this.rootView;
    }

    /**
     * Starts the background load only when connected, and otherwise shows a message in the
     * snackbar container. Any exception thrown while checking or starting the task becomes a short
     * toast instead of propagating.
     */
    private void loadFavoritos() {
        try {
            if (!UiHelper.getInstance().isConnected(getSafeContext())) {
                UiHelper.getInstance().showMessage(getActivity().getResources().getString(R.string.por_favor_verifique_conexao_internet), getSnackbarContainer());
            } else {
                new LoadFavoritosTask(this).execute();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.erro_não_foi_possivel_buscar_favoritos), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the id from the adapter and re-sets the adapter so the pager rebuilds its pages. It
     * then steps the position back one page when it is above zero and refreshes. Example: with ids
     * [10, 20, 30] at position 2, removing 30 leaves [10, 20] at position 1, so id 20 becomes
     * current.
     */
    @Override
    public void onItemRemoved(long id) {
        if (this.adapter != null) {
            this.adapter.ids.remove(id);

            viewPager.setAdapter(this.adapter);
            if (getCurrentPosition() > 0) {
                setCurrentPosition(getCurrentPosition() - 1);
                viewPager.setCurrentItem(getCurrentPosition());
            }

            this.adapter.refresh();

            // After a removal, the favourite on the page now shown becomes the selected item.
            if (this.adapter.ids.size() > 0) {
                super.setCurrentItemId(adapter.ids.get(getCurrentPosition()));
                UiHelper.getInstance().preloadContent(getSafeContext(), ContentHelper.getInstance().filterById(adapter.ids.get(getCurrentPosition()), adapter.items));
            }

            // When the last favourite is gone, the screen switches to the empty state. It posts
            // ContentStateEvent(false) and DrawerLockEvent(false), turns the toolbar options off
            // and shows the card.
            if (this.adapter.ids.size() <= 0) {
                EventBus.getDefault().post(new ContentStateEvent(false));
                UiHelper.getInstance().setToolbarOptions(false, false, false);
                EventBus.getDefault().post(new DrawerLockEvent(false));
                // The null checks matter because unbinding sets these fields to null, and this
                // callback can run after onDestroyView.
                if (cardViewFavoritos != null) {
                    cardViewFavoritos.setVisibility(View.VISIBLE);
                    if (animationView != null) {
                        animationView.setImageAssetsFolder("images");
                        animationView.playAnimation();
                    }

                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reloads from the repository on every resume, after posting the favourites NavigateEvent and
     * setting the title.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new NavigateEvent(R.id.nav_favoritos));
        UiHelper.getInstance().setTitle(getString(R.string.item_menu_favoritos));
        loadFavoritos();

    }

    /**
     * Unbinding nulls the bound view fields, which is why the callbacks and tasks test them before
     * use.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Preloads the content of one pager position off the main thread. It takes the position, looks
     * up the adapter's id there, filters adapter.items down to the entries with that id, and hands
     * them to preloadContent only if the fragment is still added.
     */
    private static class LoadItemTask extends AsyncTask<Integer, Void, List<ContentItem>> {

        /**
         * A weak reference, so a pending task does not keep a destroyed fragment reachable.
         */
        private WeakReference<FavoritosFragment> fragmentRef;

        private LoadItemTask(FavoritosFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List<ContentItem> doInBackground(Integer... positions) {
            return loadItem(positions);
        }

        @Override
        protected void onPostExecute(List<ContentItem> contentItemList) {
            showItems(contentItemList);
        }

        /**
         * Uses only the first position passed in, and returns null once the fragment has been
         * collected.
         */
        protected List<ContentItem> loadItem(Integer... positions) {
            int position = positions[0];
            FavoritosFragment fragment = fragmentRef.get();
            if (fragment == null) return null;
            return ContentHelper.getInstance().filterById(fragment.adapter.ids.get(position), fragment.adapter.items);
        }

        /**
         * A null result or a detached fragment means nothing is preloaded.
         */
        protected void showItems(List<ContentItem> list) {
            super.onPostExecute(list);
            FavoritosFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                UiHelper.getInstance().preloadContent(fragment.getSafeContext(), list, App.getInstance().getApplicationContext());
            }
        }
    }

    /**
     * Shows the progress wheel, reads all favourites in the background, and then on the main
     * thread either builds the pager or shows the empty state.
     */
    private static class LoadFavoritosTask extends AsyncTask<Void, Void, Boolean> {

        private WeakReference<FavoritosFragment> fragmentRef;

        private LoadFavoritosTask(FavoritosFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UiHelper.getInstance().setLoading(true, fragmentRef.get().progressWheel);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return checkFavoritos(voids);
        }

        @Override
        protected void onPostExecute(Boolean hasFavoritos) {
            onFavoritosLoaded(hasFavoritos);
        }

        /**
         * Stores the repository result in the fragment and reports true only for a non-null,
         * non-empty list. Any exception is recorded to Crashlytics and counts as having no
         * favourites.
         */
        protected Boolean checkFavoritos(Void... voids) {
            try {
                fragmentRef.get().setItems(FavoritosRepository.getInstance().findAll());
                return (fragmentRef.get().getItems() != null && fragmentRef.get().getItems().size() > 0);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return false;
            }
        }

        /**
         * Does nothing unless the fragment is still added. Any exception raised while building the
         * UI is recorded instead of thrown.
         */
        protected void onFavoritosLoaded(Boolean hasFavoritos) {
            super.onPostExecute(hasFavoritos);
            try {
                FavoritosFragment fragment = fragmentRef.get();
                if (fragment.isAdded()) {
                    UiHelper.getInstance().setLoading(false, fragment.progressWheel);
                    if (hasFavoritos) {
                        EventBus.getDefault().post(new DrawerLockEvent(true));
                        UiHelper.getInstance().setToolbarOptions(true, true, true);

                        // A new adapter is built on every load, and its first id becomes the
                        // current item id before the pager is set up.
                        fragment.adapter = new CustomImageAdapter(fragment.getItems(), fragment.getContext());
                        fragment.setCurrentItemId(fragment.adapter.ids.get(0));
                        fragment.adapter.refresh();

                        fragment.viewPager = fragment.rootView.findViewById(R.id.view_pager);
                        fragment.viewPager.setAdapter(fragment.adapter);

                        // The first page's content is preloaded here because onPageSelected does
                        // not fire for the initial page.
                        UiHelper.getInstance().preloadContent(fragment.getSafeContext(), ContentHelper.getInstance().filterById(fragment.adapter.ids.get(0), fragment.getItems()));

                        fragment.viewPager.setPageTransformer(true, new DepthPageTransformer());
                        // Each resume reloads and reaches this point again, so old listeners are
                        // cleared first. Otherwise every swipe would start one LoadItemTask per
                        // past load.
                        fragment.viewPager.clearOnPageChangeListeners();
                        fragment.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            // Records the swipe, preloads the selected page, and stores its
                            // position and id so that removals and other screens act on the
                            // visible favourite.
                            @Override
                            public void onPageSelected(int position) {
                                AnalyticsHelper.getInstance().trackEvent(R.string.ga_evento_swipe, 1, R.string.ga_evento_tela_favoritos);
                                new LoadItemTask(fragment).execute(position);
                                fragment.setCurrentPosition(position);
                                fragment.setCurrentItemId(fragment.adapter.ids.get(position));
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });

                        // Restores the saved position only while it still indexes the new id list.
                        // For example, a saved position of 3 with two favourites leaves the pager
                        // on page 0. Because the listener is already attached, moving to another
                        // page here fires onPageSelected, which updates the current id.
                        if (fragment.adapter != null && fragment.viewPager != null && fragment.adapter.ids != null && fragment.adapter.ids.size() > fragment.getCurrentPosition()) {
                            try {
                                fragment.viewPager.setCurrentItem(fragment.getCurrentPosition());
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }

                        }
                    } else {
                        UiHelper.getInstance().setToolbarOptions(false, false, false);
                        EventBus.getDefault().post(new DrawerLockEvent(false));
                        if (fragment.adapter != null) {
                            fragment.adapter.items.clear();
                            fragment.adapter.ids.clear();
                            fragment.viewPager.setAdapter(fragment.adapter);
                            fragment.adapter.refresh();
                        }

                        fragment.cardViewFavoritos.setVisibility(View.VISIBLE);
                        if (fragment.animationView != null) {
                            fragment.animationView.setImageAssetsFolder("images");
                            fragment.animationView.playAnimation();
                        }
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

}
