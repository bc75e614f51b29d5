/*
 * The constructor finds each view by id in the source tree and stores it, cast, in the matching
 * activity field. unbind sets those same fields back to null, so the activity stops holding the
 * views. The two methods must list the same fields: a field in only one of them is either never
 * bound or keeps its view after unbind. Each binding can be cleared once.
 */
package com.valsavel.android.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.valsavel.android.animobile.R;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Binds the share screen's views into the fields of a ContentSharingActivity and clears them
 * again on unbind (ButterKnife's binding, written like its twin's).
 */
public class ContentSharingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, where null marks the binding as cleared.
   */
  private ContentSharingActivity target;

  /**
   * Each lookup throws, with the quoted field description in its message, if the id is missing
   * from the layout or the view has another class. A broken layout therefore fails at bind time
   * instead of leaving a null field.
   */
  public ContentSharingActivity_ViewBinding(ContentSharingActivity target, View source) {
    this.target = target;

    target.mAreaCompartilhamentoConteudo = Utils.findRequiredViewAsType(source, R.id.areaCompartilhamentoConteudo, "field 'mAreaCompartilhamentoConteudo'", RelativeLayout.class);
    target.mShareAnimation = Utils.findRequiredViewAsType(source, R.id.ic_share_animation, "field 'mShareAnimation'", LottieAnimationView.class);
    target.mAreaBotoesEdicao = Utils.findRequiredViewAsType(source, R.id.areaBotoesEdicao, "field 'mAreaBotoesEdicao'", LinearLayout.class);
    target.mGlobalAnimacaoFavoritar = Utils.findRequiredViewAsType(source, R.id.global_animacao_favoritar, "field 'mGlobalAnimacaoFavoritar'", LottieAnimationView.class);
    target.mGlobalAnimacaoRemoverFavoritos = Utils.findRequiredViewAsType(source, R.id.global_animacao_remover_favoritos, "field 'mGlobalAnimacaoRemoverFavoritos'", LottieAnimationView.class);
    target.colorPicker = Utils.findRequiredViewAsType(source, R.id.colorPicker, "field 'colorPicker'", LineColorPicker.class);
    target.colorPickerTexto = Utils.findRequiredViewAsType(source, R.id.colorPickerTexto, "field 'colorPickerTexto'", LineColorPicker.class);
    target.areaBotaoAumentarFonte = Utils.findRequiredViewAsType(source, R.id.areaBotaoAumentarFonte, "field 'areaBotaoAumentarFonte'", LinearLayout.class);
    target.areaBotaoTipoFonte = Utils.findRequiredViewAsType(source, R.id.areaBotaoTipoFonte, "field 'areaBotaoTipoFonte'", RelativeLayout.class);
    target.txtTextoImagem = Utils.findRequiredViewAsType(source, R.id.txtTextoImagem, "field 'txtTextoImagem'", TextView.class);
    target.txtFonteTexto = Utils.findRequiredViewAsType(source, R.id.txtFonteTexto, "field 'txtFonteTexto'", TextView.class);
    // Some ids differ from their field names (imageView is bound to imageCard, cardView_conteudo
    // to card_view_compartilhamento_conteudo). Renaming a layout id means editing the R.id
    // reference here, not the field.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageCard, "field 'imageView'", ImageView.class);
    target.cardView_conteudo = Utils.findRequiredViewAsType(source, R.id.card_view_compartilhamento_conteudo, "field 'cardView_conteudo'", CardView.class);
    target.seekBarTamanhoFonte = Utils.findRequiredViewAsType(source, R.id.seekBarTamanhoFonte, "field 'seekBarTamanhoFonte'", SeekBar.class);
    target.txtTamanhoFonte = Utils.findRequiredViewAsType(source, R.id.txtTamanhoFonteEscolhida, "field 'txtTamanhoFonte'", TextView.class);
    target.seekBarTipoFonte = Utils.findRequiredViewAsType(source, R.id.seekBarTipoFonte, "field 'seekBarTipoFonte'", SeekBar.class);
    target.txtTipoFonte = Utils.findRequiredViewAsType(source, R.id.txtTipoFonteEscolhida, "field 'txtTipoFonte'", TextView.class);
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottomNavigationView, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.adLoading = Utils.findRequiredViewAsType(source, R.id.adLoading, "field 'adLoading'", CircularProgressIndicator.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the nulling below still
    // reaches the activity.
    ContentSharingActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set.
    target.mAreaCompartilhamentoConteudo = null;
    target.mShareAnimation = null;
    target.mAreaBotoesEdicao = null;
    target.mGlobalAnimacaoFavoritar = null;
    target.mGlobalAnimacaoRemoverFavoritos = null;
    target.colorPicker = null;
    target.colorPickerTexto = null;
    target.areaBotaoAumentarFonte = null;
    target.areaBotaoTipoFonte = null;
    target.txtTextoImagem = null;
    target.txtFonteTexto = null;
    target.imageView = null;
    target.cardView_conteudo = null;
    target.seekBarTamanhoFonte = null;
    target.txtTamanhoFonte = null;
    target.seekBarTipoFonte = null;
    target.txtTipoFonte = null;
    target.bottomNavigationView = null;
    target.adLoading = null;
  }
}
