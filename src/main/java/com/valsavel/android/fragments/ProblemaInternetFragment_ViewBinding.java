/*
 * Connects ProblemaInternetFragment's bound fields to the inflated layout and wires the retry
 * button's click to tentarNovamente. unbind clears the fields and the listener and may run only
 * once.
 */
package com.valsavel.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsavel.android.animobile.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ProblemaInternetFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is what makes a second call throw.
   */
  private ProblemaInternetFragment target;

  /**
   * Kept so unbind can detach the retry listener.
   */
  private View viewTentarNovamente;

  public ProblemaInternetFragment_ViewBinding(final ProblemaInternetFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or has the wrong type.
    target.mAreaMensagem = Utils.findRequiredViewAsType(source, R.id.areaMensagem, "field 'mAreaMensagem'", RelativeLayout.class);
    target.mCustomLoading = Utils.findRequiredViewAsType(source, R.id.customLoading, "field 'mCustomLoading'", AVLoadingIndicatorView.class);
    // The scroll view that holds the message.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.btnTentarNovamente, "field 'btnTentarNovamente' and method 'tentarNovamente'");
    target.btnTentarNovamente = Utils.castView(view, R.id.btnTentarNovamente, "field 'btnTentarNovamente'", Button.class);
    viewTentarNovamente = view;
    // This listener debounces rapid taps itself before calling the fragment.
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
    ProblemaInternetFragment target = this.target;
    // A second unbind fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAreaMensagem = null;
    target.mCustomLoading = null;
    target.mScrollView = null;
    target.btnTentarNovamente = null;
    target.txtMensagemProblemaSolicitacao = null;

    // Removing the listener stops the button from reaching the fragment after its view is
    // destroyed.
    viewTentarNovamente.setOnClickListener(null);
    viewTentarNovamente = null;
  }
}
