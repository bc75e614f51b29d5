/*
 * Shows a rate-the-app prompt with an image, a message and two buttons. onCreateView inflates the
 * layout, binds the annotated fields through ButterKnife and then styles and shows the views. The
 * primary button stores a positive response and posts a RateAppEvent. The secondary button stores
 * a negative response and posts a PromoDismissEvent. Each onResume posts drawer and navigation
 * events and sets the toolbar and title. onDestroyView releases the bindings.
 */
package com.valsavel.android.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valsavel.android.animobile.R;
import com.valsavel.android.enums.AdType;
import com.valsavel.android.events.app.rating.RateAppEvent;
import com.valsavel.android.events.drawer.DrawerLockEvent;
import com.valsavel.android.events.navigation.menu.NavigateEvent;
import com.valsavel.android.events.navigation.menu.PromoDismissEvent;
import com.valsavel.android.core.App;
import com.valsavel.android.core.BaseFragment;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.FontHelper;
import com.valsavel.android.helpers.ListHelper;
import com.valsavel.android.helpers.UiHelper;

import org.greenrobot.eventbus.EventBus;

public class AvalieAplicativoFragment extends BaseFragment {
  /**
   * Kept from ButterKnife.bind so that onDestroyView can release the same binding it created.
   */
  private Unbinder unbinder;

  /**
   * These fields are null until bind runs in onCreateView, and null again after unbind in
   * onDestroyView.
   */
  @BindView(R.id.imagem) ImageView imgAvaliacaoApp;
  @BindView(R.id.txtTextoImagem) TextView txtMensagem;
  @BindView(R.id.txtFonteImagem) TextView txtFonteImagem;
  @BindView(R.id.btnPrincipalAcaoPromocional) AppCompatButton btnPrincipalAcaoPromocional;
  @BindView(R.id.btnSecundarioAcaoPromocional) AppCompatButton btnSecundarioAcaoPromocional;
  @BindView(R.id.areaAcaoPromocional) LinearLayout areaAcaoPromocional;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_avalie_aplicativo,
    container, false);


    // Must run before any bound field is touched; every view call below depends on the fields it
    // fills.
    unbinder = ButterKnife.bind(this, rootView);

    // Both typefaces come from the same helper call. Only the body font is checked for null before
    // use.
    Typeface fonteCorpo = FontHelper.getInstance().getTypeface();
    Typeface fonteBtAcaoPromocional = FontHelper.getInstance().getTypeface();

    areaAcaoPromocional.setVisibility(LinearLayout.VISIBLE);

    AnalyticsHelper.getInstance().trackScreen(R.string.ga_evento_tela_avaliacao_aplicativo);

    // Loads through the application context, so the image request is tied to the application
    // rather than to this fragment's lifecycle.
    Glide.with(App.getInstance().getApplicationContext())
        .load(R.drawable.rate_us).into(imgAvaliacaoApp);

    if (fonteCorpo!=null)
      txtMensagem.setTypeface(fonteCorpo);

    // The button's styling is chosen by the value of the AVALIAR ad type; the label is then
    // upper-cased from the string resource.
    ListHelper.getInstance().styleButton(btnPrincipalAcaoPromocional, AdType.AVALIAR.getValue());
    btnPrincipalAcaoPromocional.setText(getString(R.string.avaliar).toUpperCase());
    btnPrincipalAcaoPromocional.setTypeface(fonteBtAcaoPromocional);

    imgAvaliacaoApp.setVisibility(ImageView.VISIBLE);
    txtMensagem.setVisibility(TextView.VISIBLE);
    btnPrincipalAcaoPromocional.setVisibility(View.VISIBLE);

    btnSecundarioAcaoPromocional.setText(getString(R.string.nao_obrigado));
    btnSecundarioAcaoPromocional.setTypeface(fonteBtAcaoPromocional);
    btnSecundarioAcaoPromocional.setVisibility(View.VISIBLE);

    return rootView;
  }

  @OnClick(R.id.btnPrincipalAcaoPromocional)
  public void avaliarAplicativo() {
    // Any exception from logging, saving or posting is recorded in Crashlytics instead of crashing
    // the click handler.
    try {

      AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_avaliacao_aplicativo,
      0, R.string.ga_valor_parametro_acao_avaliar_o_app);

      // Stores true as the user's answer, unlike the false stored by the decline button.
      ListHelper.getInstance().saveUserResponse(getContext(), true);

      EventBus.getDefault().post(new RateAppEvent(false));

    } catch (Exception ex) {
      FirebaseCrashlytics.getInstance()
      .log(getString(R.string.erro_ao_avaliar_o_app));
      FirebaseCrashlytics.getInstance().recordException(ex);
    }
  }

  @OnClick(R.id.btnSecundarioAcaoPromocional)
  public void negarAcaoPromocional() {
    try {

      // Stores false as the user's answer before the dismissal event is posted.
      ListHelper.getInstance().saveUserResponse(getContext(), false);

      EventBus.getDefault().post(new PromoDismissEvent(true));

    } catch (Exception ex) {

      // The failure is only recorded, so a failed save or post leaves the prompt on screen.
      FirebaseCrashlytics.getInstance().recordException(ex);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // These calls repeat on every resume, so the drawer, toolbar and title are set again whenever
    // the user returns to this screen.
    EventBus.getDefault().post(new DrawerLockEvent(false));

    UiHelper.getInstance().setToolbarOptions(false, false, false);

    // Posts the menu id that belongs to this screen.
    EventBus.getDefault().post(new NavigateEvent(R.id.nav_avalie_aplicativo));

    UiHelper.getInstance().setTitle(getString(R.string.item_menu_avaliar));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // unbinder stays null if onCreateView never reached the bind call, and the check avoids a
    // crash in that case.
    if (unbinder != null)
      unbinder.unbind();
  }

  @Override
  public boolean onBackPressed() {

    return false;
  }

}
