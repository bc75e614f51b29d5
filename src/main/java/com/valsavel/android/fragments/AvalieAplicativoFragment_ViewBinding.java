/*
 * Connects the rating fragment's fields to views of its layout and sends clicks on the two buttons
 * to avaliarAplicativo and negarAcaoPromocional. Each button view is also kept in a field of its
 * own. This lets unbind() remove the listeners after it has nulled the fragment's fields.
 * Construction must come before unbind(), and unbind() may run only once.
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

public class AvalieAplicativoFragment_ViewBinding implements Unbinder {
  private AvalieAplicativoFragment target;

  /**
   * Listeners are removed from these stored views, because the fragment's own button fields are
   * already null by then.
   */
  private View btnPrincipalView;
  private View btnSecundarioView;

  public AvalieAplicativoFragment_ViewBinding(final AvalieAplicativoFragment target,
      View source) {
    this.target = target;

    View view;
    target.txtMensagem = Utils.findRequiredViewAsType(source, R.id.txtTextoImagem, "field 'txtMensagem'", TextView.class);
    target.imgAvaliacaoApp = Utils.findRequiredViewAsType(source, R.id.imagem, "field 'imgAvaliacaoApp'", ImageView.class);
    target.txtFonteImagem = Utils.findRequiredViewAsType(source, R.id.txtFonteImagem, "field 'txtFonteImagem'", TextView.class);
    target.areaAcaoPromocional = Utils.findRequiredViewAsType(source, R.id.areaAcaoPromocional, "field 'areaAcaoPromocional'", LinearLayout.class);

    // The view is found once and then cast, so the same object gets both the field assignment and
    // the click listener.
    view = Utils.findRequiredView(source, R.id.btnPrincipalAcaoPromocional, "field 'btnPrincipalAcaoPromocional' and method 'avaliarAplicativo'");
    target.btnPrincipalAcaoPromocional = Utils.castView(view, R.id.btnPrincipalAcaoPromocional, "field 'btnPrincipalAcaoPromocional'", AppCompatButton.class);
    btnPrincipalView = view;
    // A DebouncingOnClickListener drops a click that arrives too soon after another, which stops a
    // fast double tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures the fragment directly, so it keeps a reference to it until
        // unbind() removes the listener.
        target.avaliarAplicativo();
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
    AvalieAplicativoFragment target = this.target;
    // A second unbind() throws here, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtMensagem = null;
    target.imgAvaliacaoApp = null;
    target.txtFonteImagem = null;
    target.areaAcaoPromocional = null;
    target.btnPrincipalAcaoPromocional = null;
    target.btnSecundarioAcaoPromocional = null;

    // Removing the listener drops the anonymous listener's hold on the fragment, and nulling the
    // field releases the view itself.
    btnPrincipalView.setOnClickListener(null);
    btnPrincipalView = null;
    btnSecundarioView.setOnClickListener(null);
    btnSecundarioView = null;
  }
}
