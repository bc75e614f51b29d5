/*
 * Shows the installed app version and, when a newer one is known, the available version and an
 * update button that opens the app link from resources. The known version is the string stored
 * under versaoApp in the activity's private preferences. UiHelper.isNewerVersion decides whether
 * it is newer than the installed versionName.
 */
package com.valsavel.android.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valsavel.android.animobile.R;
import com.valsavel.android.core.BaseFragment;
import com.valsavel.android.events.drawer.DrawerLockEvent;
import com.valsavel.android.helpers.UiHelper;

import org.greenrobot.eventbus.EventBus;

public class SobreAppFragment extends BaseFragment {
    private Unbinder unbinder;

    @BindView(R.id.btnAtualizarApp)
    Button btnAtualizarApp;
    @BindView(R.id.txtVersaoDisponivel)
    TextView txtVersaoDisponivel;
    @BindView(R.id.txtVersaoAtual)
    TextView txtVersaoAtual;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sobre_app, container, false);
        unbinder = ButterKnife.bind(this, view);

        // An absent key gives an empty string, which the check below treats as no update.
        String versaoAtualizavel = getActivity().getPreferences(Context.MODE_PRIVATE).getString("versaoApp", "");

        String versao;
        try {
            // If the package lookup fails, the version shown and compared is "1.0".
            versao = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versao = "1.0";
        }

        txtVersaoAtual.setText(versao);

        // Sem versão disponível salva, não há atualização a exibir
        if(!versaoAtualizavel.isEmpty() && UiHelper.getInstance().isNewerVersion(versaoAtualizavel, versao)) {
            // This branch runs when the stored version is newer than the installed one, compared
            // part by part. For example, "2.1" over "2.0" or "1.10" over "1.9" shows the button.
            txtVersaoDisponivel.setText(versaoAtualizavel);
            btnAtualizarApp.setVisibility(View.VISIBLE);
            txtVersaoDisponivel.setVisibility(View.VISIBLE);
        } else {
            // GONE hides both views and frees their layout space.
            btnAtualizarApp.setVisibility(View.GONE);
            txtVersaoDisponivel.setVisibility(View.GONE);
        }

        return view;
    }

    @OnClick(R.id.btnAtualizarApp)
    void atualizarApp() {
        // The link comes from the string resource link_aplicativo and is opened through UiHelper.
        Uri uri = Uri.parse(getActivity().getString(R.string.link_aplicativo));
        UiHelper.getInstance().openUrl(uri);
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().post(new DrawerLockEvent(false));
        UiHelper.getInstance().configurarTela(false, false, false);
        // UiHelper receives the literal class name "SobreAppFragment" here, not a string resource.
        UiHelper.getInstance().definirTitulo("SobreAppFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(unbinder != null) unbinder.unbind();
    }

    @Override
    public boolean allowsBack() {
        return false;
    }
}
