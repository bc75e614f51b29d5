/*
 * Lists the user's sharing history in a ListView and lets entries be removed after a confirmation.
 * When connected, onCreateView starts LoadHistoricoTask, which reads every entry from
 * HistoricoRepository in the background. It then either fills a
 * CustomHistoricoCompartilhamentoAdapter or shows the empty card with its animation. Removal is
 * driven by RemoverConteudoHistoricoEvent on the EventBus: the handler opens a dialog, and on
 * confirmation RemoveHistoricoTask deletes the entry from the repository and then from the
 * adapter's list. The fragment registers with the bus in onCreate and unregisters in
 * onDestroyView.
 */
package com.valsavel.android.fragments;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.adapters.CustomHistoricoCompartilhamentoAdapter;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.BaseFragment;
import com.valsavel.android.events.drawer.DrawerLockEvent;
import com.valsavel.android.events.historico.RemoverConteudoHistoricoEvent;
import com.valsavel.android.events.navigation.menu.NavigateEvent;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.ContentHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.repository.HistoricoRepository;
import com.valsavel.android.model.ContentItem;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoricoCompartilhamentoFragment extends BaseFragment {

    /**
     * Empty-state card. It is hidden when entries load and shown when there are none or the last
     * one is removed.
     */
    @BindView(R.id.card_view_historico)
    CardView card_view_historico;

    @BindView(R.id.lstHistorico)
    ListView lstHistorico;
    @BindView(R.id.loading)
    ProgressWheel progressWheel;
    @BindView(R.id.animation_view)
    LottieAnimationView animationView;

    /**
     * Written by the background load and returned as its result. If the repository throws, the
     * previous value is kept, which is null on the first load.
     */
    private List<ContentItem> items;
    /**
     * Null until a load returns entries, and removals change nothing on screen while it is null.
     */
    private CustomHistoricoCompartilhamentoAdapter adapter;
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // The history is fetched each time the view is created, not on each resume.
        View view = inflater.inflate(R.layout.fragment_historico_compartilhamento, container, false);
        this.unbinder = ButterKnife.bind(this, view);

        AnalyticsHelper.getInstance().trackScreen(R.string.ga_evento_tela_historico_compartilhamento);

        if (UiHelper.getInstance().isConnected(getSafeContext())) {
            new LoadHistoricoTask(this).execute();
        } else {
            UiHelper.getInstance().showMessage(getString(R.string.por_favor_verifique_conexao_internet), getSnackbarContainer());
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Posts the history NavigateEvent and DrawerLockEvent(false), turns the toolbar options off
     * and sets the title. It only prepares the animation's asset folder, because playback starts
     * in the empty-state paths.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new NavigateEvent(R.id.nav_historico_compartilhamento));
        EventBus.getDefault().post(new DrawerLockEvent(false));
        UiHelper.getInstance().setToolbarOptions(false, false, false);
        UiHelper.getInstance().setTitle(getString(R.string.titulo_tela_historico));

        if (animationView != null) animationView.setImageAssetsFolder("images");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called after the last entry is removed. It does nothing once the card has been unbound.
     */
    public void showEmptyState() {
        if (card_view_historico != null) {
            card_view_historico.setVisibility(View.VISIBLE);
            if (animationView != null) {
                animationView.setImageAssetsFolder("images");
                animationView.playAnimation();
            }
        }
    }

    /**
     * Unregistering here stops removal events once the view is gone. Unbinding then sets the bound
     * fields to null.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
    }

    /**
     * Runs on the main thread, so the dialog can be built directly. Null events and ids of zero or
     * less are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoverConteudoHistoricoEvent(RemoverConteudoHistoricoEvent e) {
        if (e != null) {
            if (e.getId() > 0) {
                confirmRemove(e.getId());
            }
        }
    }

    /**
     * Builds a yes/cancel dialog. Only the positive button starts RemoveHistoricoTask with the id,
     * so cancelling leaves the history untouched.
     */
    private void confirmRemove(final long id) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.getActivity());
        builder.title(getString(R.string.aviso))
                .content(getString(R.string.mensagem_remover_conteudo_historico))
                .positiveText(getString(R.string.texto_botao_sim))
                .negativeText(R.string.cancelar_alert)
                .negativeColorRes(R.color.gray01)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        dialog.dismiss();
                        new RemoveHistoricoTask(HistoricoCompartilhamentoFragment.this).execute(id);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        dialog.dismiss();
                    }
                });

        Dialog dialog = builder.build();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Deletes one history entry in the background, then removes it from the list on the main
     * thread.
     */
    private static class RemoveHistoricoTask extends AsyncTask<Long, Void, Long> {

        private WeakReference<HistoricoCompartilhamentoFragment> fragmentRef;

        private RemoveHistoricoTask(HistoricoCompartilhamentoFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Long doInBackground(Long... ids) {
            return removeFromHistory(ids);
        }

        @Override
        protected void onPostExecute(Long id) {
            onRemoved(id);
        }

        /**
         * Deletes only the first id and returns it. On an exception it records the error and
         * returns null, so onRemoved leaves the list as it is.
         */
        protected Long removeFromHistory(Long... ids) {
            try {
                HistoricoRepository.getInstance().remove(ids[0]);
                return ids[0];
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return null;
            }
        }

        protected void onRemoved(Long id) {
            super.onPostExecute(id);
            HistoricoCompartilhamentoFragment fragment = fragmentRef.get();
            // Nothing is touched if the fragment was collected while removing.
            if (fragment == null) return;
            CustomHistoricoCompartilhamentoAdapter adapter = fragment.adapter;
            if (id != null && adapter != null) {
                // Removes every adapter item whose id matches, as found by filterById. Example:
                // with ids [4, 7, 9], removing 7 leaves [4, 9], and removing the only remaining
                // entry shows the empty card.
                adapter.items.removeAll(ContentHelper.getInstance().filterById(id, adapter.items));
                adapter.notifyDataSetChanged();
                if (adapter.items.size() <= 0) fragment.showEmptyState();
            }
        }
    }

    /**
     * Shows the progress wheel, reads the whole history in the background, then fills the list or
     * shows the empty state.
     */
    private static class LoadHistoricoTask extends AsyncTask<Void, Void, List<ContentItem>> {

        private WeakReference<HistoricoCompartilhamentoFragment> fragmentRef;

        private LoadHistoricoTask(HistoricoCompartilhamentoFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UiHelper.getInstance().setLoading(true, fragmentRef.get().progressWheel);
        }

        @Override
        protected List<ContentItem> doInBackground(Void... params) {
            return fetchHistorico(params);
        }

        @Override
        protected void onPostExecute(List<ContentItem> items) {
            showHistorico(items);
        }

        /**
         * Returns null when the fragment has been collected, and otherwise returns whatever the
         * fragment's items field holds after the read.
         */
        protected List<ContentItem> fetchHistorico(Void... params) {
            HistoricoCompartilhamentoFragment fragment = fragmentRef.get();
            if (fragment == null) return null;
            try {
                fragment.items = HistoricoRepository.getInstance().findAll();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return fragment.items;
        }

        protected void showHistorico(List<ContentItem> items) {
            super.onPostExecute(items);
            try {
                HistoricoCompartilhamentoFragment fragment = fragmentRef.get();
                // Nothing is touched if the fragment was collected or detached while loading.
                if (fragment != null && fragment.isAdded()) {
                    UiHelper.getInstance().setLoading(false, fragment.progressWheel);
                    // A non-empty list hides the card and gets a new adapter. A null or empty list
                    // shows the card and plays its animation.
                    if (items != null && items.size() > 0) {

                        if (fragment.card_view_historico != null) {
                            fragment.card_view_historico.setVisibility(View.GONE);
                        }

                        fragment.adapter = new CustomHistoricoCompartilhamentoAdapter(items, fragment.getContext());
                        fragment.lstHistorico.setAdapter(fragment.adapter);
                        fragment.adapter.notifyDataSetChanged();
                    } else {
                        if (fragment.card_view_historico != null) {
                            fragment.card_view_historico.setVisibility(View.VISIBLE);
                            if (fragment.animationView != null) {
                                fragment.animationView.setImageAssetsFolder("images");
                                fragment.animationView.playAnimation();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                UiHelper.getInstance().showMessage(fragmentRef.get().getString(R.string.erro_na_conexao_com_o_servidor), fragmentRef.get().getSnackbarContainer());
            }
        }
    }
}
