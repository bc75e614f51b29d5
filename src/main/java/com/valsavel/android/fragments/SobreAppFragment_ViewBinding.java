/*
 * Binds SobreAppFragment to its layout. The constructor assigns the two version TextViews and the
 * update button to the fragment's fields and routes button clicks to atualizarApp. unbind clears
 * the three fields and the click listener. Each lookup fails with the quoted field name if the
 * view is missing or of the wrong type.
 */
package com.valsavel.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsavel.android.animobile.R;

public class SobreAppFragment_ViewBinding implements Unbinder {
  private SobreAppFragment target;

  private View viewBtnAtualizarApp;

  public SobreAppFragment_ViewBinding(final SobreAppFragment target, View source) {
    this.target = target;

    View view;
    target.txtVersaoAtual = Utils.findRequiredViewAsType(source, R.id.txtVersaoAtual, "field 'txtVersaoAtual'", TextView.class);
    target.txtVersaoDisponivel = Utils.findRequiredViewAsType(source, R.id.txtVersaoDisponivel, "field 'txtVersaoDisponivel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnAtualizarApp, "field 'btnAtualizarApp' and method 'atualizarApp'");
    target.btnAtualizarApp = Utils.castView(view, R.id.btnAtualizarApp, "field 'btnAtualizarApp'", Button.class);
    viewBtnAtualizarApp = view;
    // The listener is debounced, so a rapid double tap opens the link once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.atualizarApp();
      }
    });
  }

  @Override
  public void unbind() {
    SobreAppFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtVersaoAtual = null;
    target.txtVersaoDisponivel = null;
    target.btnAtualizarApp = null;

    viewBtnAtualizarApp.setOnClickListener(null);
    viewBtnAtualizarApp = null;
  }
}
