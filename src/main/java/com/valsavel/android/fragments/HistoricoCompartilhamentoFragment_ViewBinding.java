/*
 * Wires HistoricoCompartilhamentoFragment's four bound fields, the animation, the empty card, the
 * list and the progress wheel, to views in the inflated layout by id. The type of each view is
 * checked, and a missing view makes the lookup throw. unbind sets all four back to null, which is
 * what the fragment's null checks and its empty-state helper test for.
 */
package com.valsavel.android.fragments;

import android.view.View;
import android.widget.ListView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;

public class HistoricoCompartilhamentoFragment_ViewBinding implements Unbinder {
  private HistoricoCompartilhamentoFragment target;

  public HistoricoCompartilhamentoFragment_ViewBinding(HistoricoCompartilhamentoFragment target, View source) {
    this.target = target;

    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    target.card_view_historico = Utils.findRequiredViewAsType(source, R.id.card_view_historico, "field 'card_view_historico'", CardView.class);
    target.lstHistorico = Utils.findRequiredViewAsType(source, R.id.lstHistorico, "field 'lstHistorico'", ListView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.loading, "field 'progressWheel'", ProgressWheel.class);
  }

  @Override
  public void unbind() {
    HistoricoCompartilhamentoFragment target = this.target;
    // Unbinding is allowed once: target is cleared right after this check, so a repeated call
    // throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.animationView = null;
    target.card_view_historico = null;
    target.lstHistorico = null;
    target.progressWheel = null;
  }
}
