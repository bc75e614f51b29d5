/*
 * Shows a share-the-app prompt and shares an invitation text. onCreateView binds and styles the
 * views. The primary button stores a positive response, builds the invite and starts a ShareTask
 * that shares it off the main thread. The task then shows a toast on the main thread if sharing
 * threw. The secondary button stores a negative response and posts a PromoDismissEvent. The image
 * credit text opens a link.
 */
package com.valsavel.android.fragments;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valsavel.android.animobile.R;
import com.valsavel.android.enums.AdType;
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

import java.lang.ref.WeakReference;

public class CompartilharAplicativoFragment extends BaseFragment {
  /**
   * Created in onCreateView and released in onDestroyView; the null check there covers the case
   * where bind was never reached.
   */
  private Unbinder unbinder;

  @BindView(R.id.imagem) ImageView imgCompartilharApp;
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
    View rootView = inflater.inflate(R.layout.fragment_compartilhar_aplicativo,
    container, false);


    // Must run before the view setup below, because every bound field stays null until this call.
    unbinder = ButterKnife.bind(this, rootView);

    areaAcaoPromocional.setVisibility(LinearLayout.VISIBLE);

    AnalyticsHelper.getInstance().trackScreen(R.string.ga_evento_tela_recomende_o_app);

    // Both fonts come from the same helper. The body font is applied only when it is non-null,
    // while the buttons receive it without that check.
    Typeface fonteCorpo = FontHelper.getInstance().getTypeface();
    Typeface fonteBtAcaoPromocional = FontHelper.getInstance().getTypeface();

    Glide.with(App.getInstance().getApplicationContext())
        .load(R.drawable.compartilhar).into(imgCompartilharApp);

    if (fonteCorpo!=null)
      txtMensagem.setTypeface(fonteCorpo);

    // Styled with the COMPARTILHAR_APP ad type value; the label is the upper-cased invite text.
    ListHelper.getInstance().styleButton(btnPrincipalAcaoPromocional, AdType.COMPARTILHAR_APP.getValue());
    btnPrincipalAcaoPromocional.setText(getString(R.string.texto_indicar_o_app).toUpperCase());
    btnPrincipalAcaoPromocional.setTypeface(fonteBtAcaoPromocional);

    btnSecundarioAcaoPromocional.setText(getString(R.string.nao_obrigado));
    btnSecundarioAcaoPromocional.setTypeface(fonteBtAcaoPromocional);
    btnSecundarioAcaoPromocional.setVisibility(View.VISIBLE);

    return rootView;
  }

  @OnClick(R.id.txtFonteImagem)
  public void acessarCopyrightImagem() {
    // The link is read from a string resource and handed to the UI helper as a parsed Uri.
    String url = getActivity()
    .getApplicationContext()
    .getString(R.string.link_copyright_compartilhar_app);

    UiHelper.getInstance().openUrl(Uri.parse(url));
  }

  @OnClick(R.id.btnPrincipalAcaoPromocional)
  public void compartilharAplicativo() {

    // The positive answer is saved before the share starts, so it is stored even when the activity
    // check below skips the share.
    ListHelper.getInstance().saveUserResponse(getActivity().getApplicationContext(), true);

    // Builds a three-line message: the "conheca" text, a space and the store app name, a newline,
    // the download text followed by a space and a newline, and then the short link. For example,
    // "A", "B", "C" and "L" give "A B\nC \nL".
    String msgConvite = getString(R.string.conheca)
    +" "+getActivity().getString(R.string.app_name_play_store)+"\n"
    +getActivity().getString(R.string.baixe_agora_o_aplicativo)+" \n"
    +getActivity().getString(R.string.link_aplicativo_reduzido);

    AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_recomende_o_app,
    0, R.string.ga_valor_parametro_acao_botao_recomendar);

    // Skips the share when the fragment has no activity or its activity is finishing.
    if (getActivity()!=null && !getActivity().isFinishing()) {
      // The message becomes params[0] of the task; a new task is created for each click.
      new ShareTask(this).execute(msgConvite);
    }
  }

  @OnClick(R.id.btnSecundarioAcaoPromocional)
  public void negarAcaoPromocional() {
    try {
      ListHelper.getInstance().saveUserResponse(getContext(), false);

      EventBus.getDefault().post(new PromoDismissEvent(true));

    } catch (Exception ex) {
      // A failed save or post is only recorded, so the prompt stays visible.
      FirebaseCrashlytics.getInstance().recordException(ex);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    EventBus.getDefault().post(new DrawerLockEvent(false));

    UiHelper.getInstance().setToolbarOptions(false, false, false);

    EventBus.getDefault().post(new NavigateEvent(R.id.nav_compartilhar_app));

    UiHelper.getInstance().setTitle(getString(R.string.item_menu_compartilhar_app));
  }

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
   * Static, with only a weak reference, so a pending task does not keep the fragment from being
   * collected.
   */
  private static class ShareTask extends AsyncTask<String, Void, Boolean> {

    private WeakReference<CompartilharAplicativoFragment> fragmentRef;

    private ShareTask(CompartilharAplicativoFragment fragment) {
      this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    protected Boolean doInBackground(String... params) {
      // Runs on a background thread; the result is true only when shareText caught an exception.
      return shareText(params);
    }

    @Override
    protected void onPostExecute(Boolean failed) {
      // Runs on the main thread with the flag from doInBackground, which is where the toast may be
      // shown.
      shareError(failed);
    }

    // Returns true when sharing failed.
    protected Boolean shareText(String... params) {
      try {

        // Only the first parameter is shared, and it is passed together with the application
        // context.
        UiHelper.getInstance().shareText(params[0],
        App.getInstance().getApplicationContext());

        return false;

      } catch (Exception ex) {

        FirebaseCrashlytics.getInstance().recordException(ex);
        // Any exception counts as a failure: it is recorded in Crashlytics and reported as true.
        return true;
      }
    }

    protected void shareError(Boolean result) {
      super.onPostExecute(result);

      // The result is null here if the fragment has already been collected.
      CompartilharAplicativoFragment fragment = fragmentRef.get();
      // The toast appears only after a failure, and only while the fragment is still reachable and
      // isAdded() holds. The application context keeps the toast independent of the fragment's activity.
      if (result && fragment != null && fragment.isAdded()) {

        Toast.makeText(App.getInstance().getApplicationContext(),
        App.getInstance()
            .getApplicationContext().getString(R.string.nao_foi_possivel_compartilhar_o_aplicativo),
            Toast.LENGTH_SHORT).show();
      }
    }
  }
}
