/*
 * Wires a ConfiguracoesFragment to its inflated layout: the constructor looks up each view by id,
 * stores it in the matching fragment field, and attaches debounced click listeners that call
 * atualizarApp and acessarPlayStore. unbind reverses this. It drops the target, nulls every field
 * the constructor filled, and detaches both listeners. Construct once per inflated view and unbind
 * once; a second unbind throws IllegalStateException.
 */
package com.valsavel.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsavel.android.animobile.R;

public class ConfiguracoesFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind clears it, so it doubles as the already-unbound flag.
   */
  private ConfiguracoesFragment target;

  /**
   * Kept only so unbind can remove the click listener from the raw view.
   */
  private View viewBtnAtualizarApp;

  /**
   * The icon has no fragment field, so this is the only reference through which unbind can detach
   * its listener.
   */
  private View viewIcone;

  /**
   * Each description string appears in the exception ButterKnife raises when a required id is
   * missing from source or has the wrong view type, so a layout change surfaces here at bind time.
   */
  public ConfiguracoesFragment_ViewBinding(final ConfiguracoesFragment target, View source) {
    this.target = target;

    View view;
    target.areaClickNotificacao = Utils.findRequiredViewAsType(source, R.id.areaClickNotificacao, "field 'areaClickNotificacao'", LinearLayout.class);
    // The button is both a field and a click target, so it is fetched once as a plain View, cast
    // for the field, and kept raw for unbind.
    view = Utils.findRequiredView(source, R.id.btnAtualizarApp, "field 'btnAtualizarApp' and method 'atualizarApp'");
    target.btnAtualizarApp = Utils.castView(view, R.id.btnAtualizarApp, "field 'btnAtualizarApp'", Button.class);
    viewBtnAtualizarApp = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap runs atualizarApp once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.atualizarApp();
      }
    });
    target.txtVersaoAtual = Utils.findRequiredViewAsType(source, R.id.txtVersaoAtual, "field 'txtVersaoAtual'", TextView.class);
    // The layout id (areaClickVibracao) differs from the field name; renaming either side means
    // editing this line.
    target.areaClickVibracaoNotificacao = Utils.findRequiredViewAsType(source, R.id.areaClickVibracao, "field 'areaClickVibracaoNotificacao'", LinearLayout.class);
    target.areaClickEfeitoSonoro = Utils.findRequiredViewAsType(source, R.id.areaClickSom, "field 'areaClickEfeitoSonoro'", LinearLayout.class);
    target.areaClickAgendamentoNotificacao = Utils.findRequiredViewAsType(source, R.id.areaClickAgendamentoNotificacao, "field 'areaClickAgendamentoNotificacao'", LinearLayout.class);
    target.areaClickSomNotificacao = Utils.findRequiredViewAsType(source, R.id.areaClickSomNotificacao, "field 'areaClickSomNotificacao'", LinearLayout.class);
    target.txtValorTextoTamanhoFonte = Utils.findRequiredViewAsType(source, R.id.txtValorTextoTamanhoFonte, "field 'txtValorTextoTamanhoFonte'", TextView.class);
    target.txtValorTextoStatusNotificacao = Utils.findRequiredViewAsType(source, R.id.txtValorTextoStatusNotificacao, "field 'txtValorTextoStatusNotificacao'", TextView.class);
    target.txtValorTextoStatusVibracaoNotificacao = Utils.findRequiredViewAsType(source, R.id.txtValorTextoStatusVibracaoNotificacao, "field 'txtValorTextoStatusVibracaoNotificacao'", TextView.class);
    target.txtValorTextoStatusEfeitoSonoro = Utils.findRequiredViewAsType(source, R.id.txtValorTextoStatusSom, "field 'txtValorTextoStatusEfeitoSonoro'", TextView.class);
    target.txtValorTextoHorarioNotificacao = Utils.findRequiredViewAsType(source, R.id.txtValorTextoHorarioNotificacao, "field 'txtValorTextoHorarioNotificacao'", TextView.class);
    target.txtValorTextoNomeSomNotificacao = Utils.findRequiredViewAsType(source, R.id.txtValorTextoNomeSomNotificacao, "field 'txtValorTextoNomeSomNotificacao'", TextView.class);
    target.areaClickTamanhoFonte = Utils.findRequiredViewAsType(source, R.id.areaClickTamanhoFonte, "field 'areaClickTamanhoFonte'", LinearLayout.class);
    // The field is named btn but the view is the ckVibracaoNotificacao checkbox cast to
    // AppCompatCheckBox; the next two lines follow the same pattern.
    target.btnVibracaoNotificacao = Utils.findRequiredViewAsType(source, R.id.ckVibracaoNotificacao, "field 'btnVibracaoNotificacao'", AppCompatCheckBox.class);
    target.btnEfeitoSonoro = Utils.findRequiredViewAsType(source, R.id.ckSom, "field 'btnEfeitoSonoro'", AppCompatCheckBox.class);
    target.btnNotificacao = Utils.findRequiredViewAsType(source, R.id.ckNotificacao, "field 'btnNotificacao'", AppCompatCheckBox.class);
    target.areaClickEstiloFonte = Utils.findRequiredViewAsType(source, R.id.areaClickEstiloFonte, "field 'areaClickEstiloFonte'", LinearLayout.class);
    target.txtValorTextoEstiloFonte = Utils.findRequiredViewAsType(source, R.id.txtValorTextoEstiloFonte, "field 'txtValorTextoEstiloFonte'", TextView.class);
    // The icon binds a method only, so there is no castView and no field assignment.
    view = Utils.findRequiredView(source, R.id.icone, "method 'acessarPlayStore'");
    viewIcone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.acessarPlayStore();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local and nulls the field first, so any later call hits the guard and
    // throws.
    ConfiguracoesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.areaClickNotificacao = null;
    target.btnAtualizarApp = null;
    target.txtVersaoAtual = null;
    target.areaClickVibracaoNotificacao = null;
    target.areaClickEfeitoSonoro = null;
    target.areaClickAgendamentoNotificacao = null;
    target.areaClickSomNotificacao = null;
    target.txtValorTextoTamanhoFonte = null;
    target.txtValorTextoStatusNotificacao = null;
    target.txtValorTextoStatusVibracaoNotificacao = null;
    target.txtValorTextoStatusEfeitoSonoro = null;
    target.txtValorTextoHorarioNotificacao = null;
    target.txtValorTextoNomeSomNotificacao = null;
    target.areaClickTamanhoFonte = null;
    target.btnVibracaoNotificacao = null;
    target.btnEfeitoSonoro = null;
    target.btnNotificacao = null;
    target.areaClickEstiloFonte = null;
    target.txtValorTextoEstiloFonte = null;

    // The anonymous listeners capture target, so detaching them releases the last references this
    // object keeps to the fragment.
    viewBtnAtualizarApp.setOnClickListener(null);
    viewBtnAtualizarApp = null;
    viewIcone.setOnClickListener(null);
    viewIcone = null;
  }
}
