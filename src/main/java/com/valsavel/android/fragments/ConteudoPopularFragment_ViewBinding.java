/*
 * ButterKnife binding for ConteudoPopularFragment: the constructor assigns the progress wheel from
 * the inflated view, and unbind clears both that field and the binding's target.
 */
package com.valsavel.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;

public class ConteudoPopularFragment_ViewBinding implements Unbinder {
  private ConteudoPopularFragment target;

  public ConteudoPopularFragment_ViewBinding(ConteudoPopularFragment target, View source) {
    this.target = target;

    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.loading, "field 'progressWheel'", ProgressWheel.class);
  }

  @Override
  public void unbind() {
    ConteudoPopularFragment target = this.target;
    // A second unbind throws, because the first unbind clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressWheel = null;
  }
}
