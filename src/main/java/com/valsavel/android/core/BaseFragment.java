package com.valsavel.android.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;
import com.valsavel.android.enums.ActivityType;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.api.RequestQueueHelper;
import com.valsavel.android.model.ContentItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Base de todos os fragmentos exibidos no container da MainActivity.
 *
 * Guarda o estado comum das telas de conteúdo (itens carregados, id e posição do conteúdo
 * atual, tipo da activity hospedeira), informa a activity quando passa a ser o fragmento
 * corrente e trata os erros das requisições.
 */
public class BaseFragment extends Fragment {

    private List<ContentItem> items = new ArrayList<>();

    private long currentItemId = 0;

    private int currentPosition = 0;

    private int activityType = ActivityType.MAIN.getValue();

    private boolean registeredOnCreate = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() != null) {
            UiHelper.getInstance().setActivity(getActivity());
        }
    }

    /**
     * Telas que entram no barramento de eventos no onCreate e saem no onDestroyView voltam a
     * entrar quando a view é refeita (retorno pela pilha de fragmentos).
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (EventBus.getDefault().isRegistered(this)) {
            registeredOnCreate = true;
        } else if (registeredOnCreate) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A activity passa a conhecer este fragmento como o corrente e avisa os inscritos
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setCurrentFragment(this);
        }
    }

    /**
     * Contexto para uso da tela: a activity quando anexado, senão o da aplicação.
     */
    public Context getSafeContext() {
        FragmentActivity activity = getActivity();
        return activity != null ? activity : App.getInstance().getApplicationContext();
    }

    public Context getAppContext() {
        return getSafeContext();
    }

    public Context getHostActivity() {
        return getSafeContext();
    }

    /**
     * View em que as mensagens (snackbar) são ancoradas.
     */
    public View getMessageAnchor() {
        if (getView() != null) {
            return getView();
        }
        return getActivity() != null ? getActivity().findViewById(android.R.id.content) : null;
    }

    public View getRetryAction() {
        return getMessageAnchor();
    }

    public View getMessageContainer() {
        return getMessageAnchor();
    }

    public View getSnackbarContainer() {
        return getMessageAnchor();
    }

    /**
     * Chave comparada com o fragmento do evento de fragmento selecionado.
     */
    public BaseFragment getFragmentKey() {
        return this;
    }

    public BaseFragment getAdSlot() {
        return getFragmentKey();
    }

    public BaseFragment getCurrentFragment() {
        return getFragmentKey();
    }

    /**
     * Esconde o carregamento e informa o erro da requisição; a mensagem oferece repetir a
     * requisição.
     */
    public void handleRequestError(VolleyError error, ProgressWheel progressWheel, final Request<?> request, View anchor) {
        UiHelper.getInstance().setLoading(false, progressWheel);

        if (!isAdded()) {
            return;
        }

        // Falhas de rede abrem a tela de problema com a internet, que volta para esta tela;
        // as demais são informadas na mensagem, que oferece repetir a requisição.
        if (RequestQueueHelper.getInstance().handleError(getSafeContext(), error, progressWheel, request,
                getClass().getName(), false)) {
            UiHelper.getInstance().showRetryMessage(getString(R.string.erro_na_conexao_com_o_servidor), anchor, request);
        }
    }

    public void handleError(VolleyError error, ProgressWheel progressWheel, Request<?> request, View anchor) {
        handleRequestError(error, progressWheel, request, anchor);
    }

    public List<ContentItem> getItems() {
        return items;
    }

    public void setItems(List<ContentItem> items) {
        this.items = items != null ? items : new ArrayList<ContentItem>();
    }

    public List<ContentItem> getLoadedItems() {
        return getItems();
    }

    public void handleInterstitialItems(List<ContentItem> items) {
        setItems(items);
    }

    public List<ContentItem> getCurrentItems() {
        return getItems();
    }

    public void setCurrentItems(List<ContentItem> items) {
        setItems(items);
    }

    public long getCurrentItemId() {
        return currentItemId;
    }

    public void setCurrentItemId(long currentItemId) {
        this.currentItemId = currentItemId;
    }

    public long getCurrentSlideId() {
        return getCurrentItemId();
    }

    public void setCurrentSlideId(long id) {
        setCurrentItemId(id);
    }

    public long getCurrentId() {
        return getCurrentItemId();
    }

    public void setCurrentId(long id) {
        setCurrentItemId(id);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    /**
     * Sobrescrito pelas telas que tratam o voltar; true consome o evento.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Chamado pela activity quando o botão voltar é pressionado; false deixa a activity tratar.
     */
    public boolean handleBackPressed() {
        return onBackPressed() || allowsBack() || hasBackButton() || shouldShowDrawer() || isBackNavigable();
    }

    /**
     * Outros nomes de onBackPressed usados pelas telas de formulário; true consome o voltar.
     */
    public boolean allowsBack() {
        return false;
    }

    public boolean hasBackButton() {
        return false;
    }

    public boolean shouldShowDrawer() {
        return false;
    }

    public boolean isBackNavigable() {
        return false;
    }

    public Context getActivityContext() {
        return getSafeContext();
    }

    /**
     * Esconde o carregamento padrão da tela: a view de id "loading" do seu layout.
     */
    public void hideDefaultLoading() {
        View loading = getView() != null ? getView().findViewById(R.id.loading) : null;
        if (loading instanceof ProgressWheel) {
            UiHelper.getInstance().setLoading(false, (ProgressWheel) loading);
        }
    }

    /**
     * Refaz o menu da toolbar depois que a tela mudou o estado das suas ações.
     */
    public void refreshScreen() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Nome da tela que originou o compartilhamento ("selectedFragment" da tela de
     * compartilhamento).
     */
    public String getScreenName() {
        return getClass().getSimpleName();
    }
}
