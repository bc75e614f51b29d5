/*
 * Binds the fields and click handler declared by ContatoFragment's @BindView and @OnClick
 * annotations. The constructor fills the edit text, scroll container, progress wheel and send
 * button from the layout, and routes button clicks to enviarContato through a debouncing listener.
 * unbind nulls those four fields, detaches the listener, and throws if called twice.
 */
package com.valsavel.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;

public class ContatoFragment_ViewBinding implements Unbinder {
  private ContatoFragment target;

  private View viewBtnEnviarSugestao;

  public ContatoFragment_ViewBinding(final ContatoFragment target, View source) {
    this.target = target;

    View view;
    target.edtSugestaoUsuario = Utils.findRequiredViewAsType(source, R.id.edtSugestaoUsuario, "field 'edtSugestaoUsuario'", EditText.class);
    target.scvContainer = Utils.findRequiredViewAsType(source, R.id.scvContainer, "field 'scvContainer'", ScrollView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.loading, "field 'progressWheel'", ProgressWheel.class);
    // The send button is both a field and the @OnClick target, so it is found once as a View and
    // then cast.
    view = Utils.findRequiredView(source, R.id.btnEnviarSugestao, "field 'btnEnviarSugestaoUsuario' and method 'enviarContato'");
    target.btnEnviarSugestaoUsuario = Utils.castView(view, R.id.btnEnviarSugestao, "field 'btnEnviarSugestaoUsuario'", Button.class);
    viewBtnEnviarSugestao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enviarContato();
      }
    });
  }

  @Override
  public void unbind() {
    ContatoFragment target = this.target;
    // After the first unbind, target is null, so a repeat call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtSugestaoUsuario = null;
    target.scvContainer = null;
    target.progressWheel = null;
    target.btnEnviarSugestaoUsuario = null;

    // The listener captures the fragment, so removing it drops that reference from the button.
    viewBtnEnviarSugestao.setOnClickListener(null);
    viewBtnEnviarSugestao = null;
  }
}
