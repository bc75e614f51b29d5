/*
 * Shows an error screen with a message and a retry button. The screen is configured by arguments:
 * "fragment" holds a fragment class name, and "url", "titulo" and "mensagem" are carried along.
 * Pressing retry shows a loading indicator and plays a two-second animation on it. Because the
 * fragment is its own animation listener, the end of that animation restores the content and opens
 * the fallback. The fallback is a new instance of the named class, given the same three arguments,
 * or MainFragment when no class was named.
 */
package com.valsavel.android.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valsavel.android.animobile.R;
import com.valsavel.android.configuration.SwipeListener;
import com.valsavel.android.core.App;
import com.valsavel.android.events.drawer.DrawerLockEvent;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.UiHelper;
import com.wang.avi.AVLoadingIndicatorView;

import org.greenrobot.eventbus.EventBus;

public class ProblemaInternetFragment extends Fragment implements Animator.AnimatorListener {

    private Unbinder unbinder;
    private String url;
    private String title;
    private String message;
    /**
     * Created in onCreateView from the "fragment" argument. It stays null when there are no
     * arguments or when creating it throws, and in those cases retry opens MainFragment.
     */
    private Fragment fallbackFragment;

    @BindView(R.id.areaMensagem)
    RelativeLayout mAreaMensagem;
    @BindView(R.id.customLoading)
    AVLoadingIndicatorView mCustomLoading;
    /**
     * The scroll view that holds the message.
     */
    @BindView(R.id.scrollView)
    ScrollView mScrollView;
    @BindView(R.id.btnTentarNovamente) Button btnTentarNovamente;
    @BindView(R.id.txtMensagemProblemaSolicitacao) TextView txtMensagemProblemaSolicitacao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsHelper.getInstance().logScreen(R.string.ga_evento_tela_erro);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        try {

            if (inflater == null) {
                inflater = getLayoutInflater();
            }

            Bundle argumentos = getArguments();
            if (argumentos != null) {
                // Creates the fragment by class name. If that fails, the catch still inflates the
                // layout, so the error screen appears but fallbackFragment stays null.
                fallbackFragment = Fragment.instantiate(App.getInstance().getApplicationContext(), argumentos.getString("fragment"));
            }

            view = inflater.inflate(R.layout.fragment_problema_internet, container, false);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            view = inflater.inflate(R.layout.fragment_problema_internet, container, false);
        }

        unbinder = ButterKnife.bind(this, view);

        // Any missing key yields null. A null message leaves the text view empty.
        if (getArguments() != null) {

            url = getArguments().getString("url");
            title = getArguments().getString("titulo");
            message = getArguments().getString("mensagem");

            txtMensagemProblemaSolicitacao.setText(message);
        }

        // Swipes are only logged for analytics. They do not navigate.
        view.setOnTouchListener(new SwipeListener(getContext()) {
            @Override
            public void onSwipeLeft() {
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_erro, 0, R.string.ga_evento_swipe);
            }

            @Override
            public void onSwipeRight() {
                AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_erro, 0, R.string.ga_evento_swipe);
            }
        });

        return view;
    }

    @OnClick(R.id.btnTentarNovamente)
    public void tentarNovamente() {

        AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_erro, 0, R.string.ga_valor_parametro_tentar_novamente);

        // Hides the message and shows the indicator, which the animation below then plays on.
        showLoading(0);

        // Navigation waits for onAnimationEnd, about 2000 ms after the tap. A cancelled animation
        // only restores the content.
        YoYo.with(Techniques.Tada).duration(2000).withListener(this)
                .playOn(mCustomLoading);
    }

    private void openFallbackFragment() {

        try {

            if (fallbackFragment != null) {

                // If the fragment is detached, getActivity() returns null and the exception goes
                // to the catch. That catch only logs, because fallbackFragment is set on this
                // path.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                if (fragmentManager != null) {

                    // Passes the same url, title and message on, so the reopened screen gets the
                    // values this one received.
                    Bundle argumentos = new Bundle();
                    argumentos.putString("url", url);
                    argumentos.putString("titulo", title);
                    argumentos.putString("mensagem", message);
                    fallbackFragment.setArguments(argumentos);

                    // Skips any fallback whose simple class name contains this class's name, so
                    // the error screen never opens another error screen, and nothing happens in
                    // that case.
                    if (!fallbackFragment.getClass().getSimpleName().contains("ProblemaInternetFragment")) {

                        // If no fragment is tagged with the simple name, it is added and pushed on
                        // the back stack under that name. If one is, for example a tag "X" already
                        // present, another instance is added under the same tag without a
                        // back-stack entry.
                        if (fragmentManager.findFragmentByTag(fallbackFragment.getClass().getSimpleName()) == null) {
                            fragmentManager.beginTransaction().add(R.id.container, fallbackFragment, fallbackFragment.getClass().getSimpleName()).addToBackStack(fallbackFragment.getClass().getSimpleName()).commit();
                        } else {
                            fragmentManager.beginTransaction().add(R.id.container, fallbackFragment, fallbackFragment.getClass().getSimpleName()).commit();
                        }
                    }
                }

            } else {

                UiHelper.getInstance().replaceFragment(R.id.container, "MainFragment", new MainFragment());
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            // Falls back to MainFragment only when no fallback was ever created. A failure while
            // opening an existing fallback is just logged.
            if (fallbackFragment == null) {
                UiHelper.getInstance().replaceFragment(R.id.container, "MainFragment", new MainFragment());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().post(new DrawerLockEvent(false));
        UiHelper.getInstance().setToolbarState(false, false, false);

        // Restores the message view on every resume, so the screen does not come back stuck in the
        // loading state.
        showContent();
    }

    /**
     * Any exception while switching views is logged, and the content is shown again.
     */
    public void showLoading(int position) {

        try {

            if (mScrollView != null) {
                mScrollView.setVisibility(View.GONE);
            }

            if (mAreaMensagem != null) {
                mAreaMensagem.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.fundo_material_design));
            }

            if (mCustomLoading != null) {
                if (!mCustomLoading.isShown()) {
                    mCustomLoading.bringToFront();
                    mCustomLoading.smoothToShow();
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            showContent();
        }
    }

    public void showContent() {

        try {

            if (mScrollView != null) {
                mScrollView.setVisibility(View.VISIBLE);
            }

            if (mAreaMensagem != null) {
                // Brings the message area in front of the indicator before the indicator fades
                // out.
                mAreaMensagem.bringToFront();
                mAreaMensagem.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.fundo_material_design));
            }

            if (mCustomLoading != null) {
                if (mCustomLoading.isShown()) {
                    mCustomLoading.smoothToHide();
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onDestroyView() {
        // Bound fields become null here, and showLoading and showContent check for that.
        if (unbinder != null) {
            unbinder.unbind();
        }

        super.onDestroyView();
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Restores the content first, then navigates, so this screen is not left in the loading
        // state behind the new fragment.
        showContent();
        openFallbackFragment();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        showContent();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
