/*
 * Binds RedesSociaisFragment to its layout. The constructor looks up the loading wheel and the
 * list by ID and assigns them to the fragment's fields, and it fails if either view is missing or
 * of another type. unbind sets both fields back to null; it can run only once, and a second call
 * throws IllegalStateException.
 */
package com.valsavel.android.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;

public class RedesSociaisFragment_ViewBinding implements Unbinder {
  private RedesSociaisFragment target;

  public RedesSociaisFragment_ViewBinding(RedesSociaisFragment target, View source) {
    this.target = target;

    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.loading, "field 'progressWheel'", ProgressWheel.class);
    target.rvRedesSociais = Utils.findRequiredViewAsType(source, R.id.rvRedesSociais, "field 'rvRedesSociais'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RedesSociaisFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressWheel = null;
    target.rvRedesSociais = null;
  }
}
