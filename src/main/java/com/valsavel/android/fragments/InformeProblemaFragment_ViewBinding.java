/*
 * Connects InformeProblemaFragment to its inflated layout: the constructor finds the button,
 * scroll view, progress wheel and text field by id, throwing if any is missing, and routes button
 * clicks to enviarProblema. The fragment gets this object from ButterKnife.bind in onCreateView
 * and calls unbind in onDestroyView. After that the view fields are null again, which is why
 * setLoading checks each one.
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

public class InformeProblemaFragment_ViewBinding implements Unbinder {
  private InformeProblemaFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same button.
   */
  private View viewBtnEnviarProblema;

  public InformeProblemaFragment_ViewBinding(final InformeProblemaFragment target, View source) {
    this.target = target;

    View view;
    target.btnEnviarProblemaUsuario = Utils.castView(view = Utils.findRequiredView(source, R.id.btnEnviarProblema, "field 'btnEnviarProblemaUsuario' and method 'enviarProblema'"), R.id.btnEnviarProblema, "field 'btnEnviarProblemaUsuario'", Button.class);
    viewBtnEnviarProblema = view;
    // The debouncing listener drops rapid repeat taps, so a double tap starts only one submission.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enviarProblema();
      }
    });
    target.scvContainer = Utils.findRequiredViewAsType(source, R.id.scvContainer, "field 'scvContainer'", ScrollView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.loading, "field 'progressWheel'", ProgressWheel.class);
    target.edtProblemaUsuario = Utils.findRequiredViewAsType(source, R.id.edtProblemaUsuario, "field 'edtProblemaUsuario'", EditText.class);
  }

  @Override
  public void unbind() {
    InformeProblemaFragment target = this.target;
    // A second unbind call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnEnviarProblemaUsuario = null;
    target.scvContainer = null;
    target.progressWheel = null;
    target.edtProblemaUsuario = null;

    viewBtnEnviarProblema.setOnClickListener(null);
    viewBtnEnviarProblema = null;
  }
}
