/*
 * Connects the share fragment's fields to views of its layout and turns three of them into click
 * targets: the image credit text, the primary button and the secondary button. Their handlers are
 * acessarCopyrightImagem, compartilharAplicativo and negarAcaoPromocional. Each clickable view is
 * kept in its own field so unbind() can remove its listener after the fragment's fields are
 * nulled. unbind() may run only once.
 */
package com.valsavel.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsavel.android.animobile.R;

public class CompartilharAplicativoFragment_ViewBinding implements Unbinder {
  private CompartilharAplicativoFragment target;

  /**
   * These are kept apart from the fragment's fields because unbind() nulls those fields before it
   * removes the listeners.
   */
  private View txtFonteImagemView;
  private View btnPrincipalView;
  private View btnSecundarioView;

  public CompartilharAplicativoFragment_ViewBinding(final CompartilharAplicativoFragment target,
      View source) {
    this.target = target;

    View view;
    target.txtMensagem = Utils.findRequiredViewAsType(source, R.id.txtTextoImagem, "field 'txtMensagem'", TextView.class);
    target.imgCompartilharApp = Utils.findRequiredViewAsType(source, R.id.imagem, "field 'imgCompartilharApp'", ImageView.class);

    // The credit text is both a bound field and a click target, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.txtFonteImagem, "field 'txtFonteImagem' and method 'acessarCopyrightImagem'");
    target.txtFonteImagem = Utils.castView(view, R.id.txtFonteImagem, "field 'txtFonteImagem'", TextView.class);
    txtFonteImagemView = view;
    // The debouncing listener ignores a click that follows too soon after another, so a fast
    // double tap opens the link only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.acessarCopyrightImagem();
      }
    });

    target.areaAcaoPromocional = Utils.findRequiredViewAsType(source, R.id.areaAcaoPromocional, "field 'areaAcaoPromocional'", LinearLayout.class);

    view = Utils.findRequiredView(source, R.id.btnPrincipalAcaoPromocional, "field 'btnPrincipalAcaoPromocional' and method 'compartilharAplicativo'");
    target.btnPrincipalAcaoPromocional = Utils.castView(view, R.id.btnPrincipalAcaoPromocional, "field 'btnPrincipalAcaoPromocional'", AppCompatButton.class);
    btnPrincipalView = view;
    // Each listener holds the final fragment reference until unbind() clears that listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.compartilharAplicativo();
      }
    });

    view = Utils.findRequiredView(source, R.id.btnSecundarioAcaoPromocional, "field 'btnSecundarioAcaoPromocional' and method 'negarAcaoPromocional'");
    target.btnSecundarioAcaoPromocional = Utils.castView(view, R.id.btnSecundarioAcaoPromocional, "field 'btnSecundarioAcaoPromocional'", AppCompatButton.class);
    btnSecundarioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.negarAcaoPromocional();
      }
    });
  }

  @Override
  public void unbind() {
    CompartilharAplicativoFragment target = this.target;
    // A second unbind() throws here, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtMensagem = null;
    target.imgCompartilharApp = null;
    target.txtFonteImagem = null;
    target.areaAcaoPromocional = null;
    target.btnPrincipalAcaoPromocional = null;
    target.btnSecundarioAcaoPromocional = null;

    // Clearing all three listeners releases the anonymous listeners that hold the fragment, and
    // then the stored views are dropped.
    txtFonteImagemView.setOnClickListener(null);
    txtFonteImagemView = null;
    btnPrincipalView.setOnClickListener(null);
    btnPrincipalView = null;
    btnSecundarioView.setOnClickListener(null);
    btnSecundarioView = null;
  }
}
