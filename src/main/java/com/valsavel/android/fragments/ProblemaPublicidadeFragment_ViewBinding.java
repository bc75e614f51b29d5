/*
 * Binds ProblemaPublicidadeFragment to its inflated layout. The constructor finds both required
 * views by ID, stores them in the fragment's fields and wires the button to tentarNovamente, and
 * unbind reverses all of it. The button view is also kept in viewBtnTentarNovamente so that unbind
 * can remove its listener.
 */
package com.valsavel.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsavel.android.animobile.R;

public class ProblemaPublicidadeFragment_ViewBinding implements Unbinder {
  private ProblemaPublicidadeFragment target;

  private View viewBtnTentarNovamente;

  public ProblemaPublicidadeFragment_ViewBinding(final ProblemaPublicidadeFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnTentarNovamente, "field 'btnTentarNovamente' and method 'tentarNovamente'");
    target.btnTentarNovamente = Utils.castView(view, R.id.btnTentarNovamente, "field 'btnTentarNovamente'", Button.class);
    viewBtnTentarNovamente = view;
    // DebouncingOnClickListener drops extra clicks that arrive before the pending one is handled,
    // so a quick double tap calls tentarNovamente once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tentarNovamente();
      }
    });
    target.txtMensagemProblemaSolicitacao = Utils.findRequiredViewAsType(source, R.id.txtMensagemProblemaSolicitacao, "field 'txtMensagemProblemaSolicitacao'", TextView.class);
  }

  @Override
  public void unbind() {
    ProblemaPublicidadeFragment target = this.target;
    // unbind may run only once: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnTentarNovamente = null;
    target.txtMensagemProblemaSolicitacao = null;

    viewBtnTentarNovamente.setOnClickListener(null);
    viewBtnTentarNovamente = null;
  }
}
