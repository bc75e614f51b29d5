/*
 * Connects PersonalDataFragment's bound fields to the inflated layout. The constructor finds each
 * required view by id, casts it, and assigns it to the fragment. It also attaches click listeners
 * that call the fragment's export and deletion handlers. unbind reverses all of this and can run
 * only once.
 */
package com.valsavel.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;

public class PersonalDataFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private PersonalDataFragment target;

  /**
   * Kept only so unbind can remove the click listener from this button.
   */
  private View viewSolicitarExportacaoDados;

  private View viewSolicitarExclusaoDados;

  public PersonalDataFragment_ViewBinding(final PersonalDataFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view has another type. The quoted text
    // names the field in that error.
    target.scvContainer = Utils.findRequiredViewAsType(source, R.id.scvContainer, "field 'scvContainer'", ScrollView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.loading, "field 'progressWheel'", ProgressWheel.class);
    view = Utils.findRequiredView(source, R.id.btnSolicitarExportacaoDados, "field 'btnSolicitarExportacaoDados' and method 'solicitarExportacaoDados'");
    target.btnSolicitarExportacaoDados = Utils.castView(view, R.id.btnSolicitarExportacaoDados, "field 'btnSolicitarExportacaoDados'", Button.class);
    viewSolicitarExportacaoDados = view;
    // This listener debounces on its own, in addition to the fragment's 500 ms check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.solicitarExportacaoDados();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSolicitarExclusaoDados, "field 'btnSolicitarExclusaoDados' and method 'solicitarExclusaoDados'");
    target.btnSolicitarExclusaoDados = Utils.castView(view, R.id.btnSolicitarExclusaoDados, "field 'btnSolicitarExclusaoDados'", Button.class);
    viewSolicitarExclusaoDados = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.solicitarExclusaoDados();
      }
    });
    target.imgLogoEmpresaPersonalData = Utils.findRequiredViewAsType(source, R.id.logo_empresa_personal_data, "field 'imgLogoEmpresaPersonalData'", ImageView.class);
  }

  @Override
  public void unbind() {
    PersonalDataFragment target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields is what makes the fragment's null checks in setLoadingState necessary.
    target.scvContainer = null;
    target.progressWheel = null;
    target.btnSolicitarExportacaoDados = null;
    target.btnSolicitarExclusaoDados = null;
    target.imgLogoEmpresaPersonalData = null;

    // Removes the listeners so the button views no longer reach the fragment after unbinding.
    viewSolicitarExportacaoDados.setOnClickListener(null);
    viewSolicitarExportacaoDados = null;
    viewSolicitarExclusaoDados.setOnClickListener(null);
    viewSolicitarExclusaoDados = null;
  }
}
