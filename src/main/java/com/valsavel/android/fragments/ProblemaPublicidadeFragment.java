/*
 * Shows a retry screen after a failed ad request and, on a tap, puts back the screen named in its
 * arguments. onCreateView reads three arguments: appDoDia picks the layout, ultimaPosicaoConteudo
 * is kept in posicaoUltimoConteudo, and fragment is a class name that becomes a new instance held
 * in fragmentAnterior. tentarNovamente then gives that instance the saved position. It adds the
 * instance to R.id.container through the activity's support FragmentManager, tagged with its
 * simple class name.
 */
package com.valsavel.android.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valsavel.android.animobile.R;
import com.valsavel.android.events.drawer.DrawerLockEvent;
import com.valsavel.android.helpers.PreferenceHelper;
import com.valsavel.android.helpers.UiHelper;

import org.greenrobot.eventbus.EventBus;

public class ProblemaPublicidadeFragment extends Fragment {
    private Unbinder unbinder;
    /**
     * Holds a fresh instance of the screen to restore, built in onCreateView. It stays null until
     * then, and tentarNovamente does nothing while it is null.
     */
    private Fragment fragmentAnterior = null;

    private int posicaoUltimoConteudo = 0;

    @BindView(R.id.btnTentarNovamente)
    Button btnTentarNovamente;
    @BindView(R.id.txtMensagemProblemaSolicitacao) TextView txtMensagemProblemaSolicitacao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null here. A missing appDoDia reads as false and picks
        // fragment_problema_publicidade.
        View view = inflater.inflate(getArguments().getBoolean("appDoDia") ? R.layout.fragment_problema_publicidade_app_do_dia : R.layout.fragment_problema_publicidade, container, false);

        unbinder = ButterKnife.bind(this, view);

        // The asset path is "fonts/" followed by the font name that PreferenceHelper returns for
        // this context.
        Typeface fonte = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + PreferenceHelper.getInstance().getTextFont(getContext()));
        // A missing key gives 0, so the restored screen then receives position 0.
        posicaoUltimoConteudo = getArguments().getInt("ultimaPosicaoConteudo");
        // Fragment.instantiate builds a new instance of the named class through its no-argument
        // constructor, so the string must be a fully qualified Fragment class name.
        fragmentAnterior = instantiate(getActivity().getApplicationContext(), getArguments().getString("fragment"));

        btnTentarNovamente.setVisibility(View.VISIBLE);
        txtMensagemProblemaSolicitacao.setVisibility(View.VISIBLE);
        txtMensagemProblemaSolicitacao.setTypeface(fonte);

        return view;
    }

    @OnClick(R.id.btnTentarNovamente)
    void tentarNovamente() {
        // A second tap while the screen put back by the first is still there adds nothing.
        if(fragmentAnterior != null && !fragmentAnterior.isAdded()) {
            FragmentManager gerenciadorFragmento = getActivity().getSupportFragmentManager();
            // The name check keeps this retry screen from putting another copy of itself back on
            // top.
            if(gerenciadorFragmento != null && !fragmentAnterior.getClass().getSimpleName().contains("ProblemaPublicidadeFragment")) {
                Bundle argumentos = new Bundle();
                // The new Bundle replaces any earlier arguments of the instance, so the restored
                // screen gets only ultimaPosicaoConteudo.
                argumentos.putInt("ultimaPosicaoConteudo", posicaoUltimoConteudo);
                fragmentAnterior.setArguments(argumentos);

                // When no fragment has that tag yet, the add is also pushed on the back stack
                // under the class name, so Back can undo it.
                if(gerenciadorFragmento.findFragmentByTag(fragmentAnterior.getClass().getSimpleName()) == null) {
                    gerenciadorFragmento.beginTransaction()
                            .add(R.id.container, fragmentAnterior, fragmentAnterior.getClass().getSimpleName())
                            .addToBackStack(fragmentAnterior.getClass().getSimpleName())
                            .commit();
                } else {
                    // When a fragment with that tag already exists, the new one is added beside it
                    // without a back stack entry.
                    gerenciadorFragmento.beginTransaction()
                            .add(R.id.container, fragmentAnterior, fragmentAnterior.getClass().getSimpleName())
                            .commit();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new DrawerLockEvent(false));
        UiHelper.getInstance().configurarTela(false, false, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(unbinder != null) unbinder.unbind();
    }
}
