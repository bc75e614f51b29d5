/*
 * Fills ConteudoExclusivoFragment's containerViewPager and progressWheel fields from the layout,
 * and unbind nulls them after guarding against a second call. Neither view gets a listener, so
 * there is nothing to detach.
 */
package com.valsavel.android.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;

public class ConteudoExclusivoFragment_ViewBinding implements Unbinder {
  private ConteudoExclusivoFragment target;

  public ConteudoExclusivoFragment_ViewBinding(ConteudoExclusivoFragment target, View source) {
    this.target = target;

    // Throws at bind time if either id is missing from source or holds a different view type.
    target.containerViewPager = Utils.findRequiredViewAsType(source, R.id.containerViewPager, "field 'containerViewPager'", RelativeLayout.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.loading, "field 'progressWheel'", ProgressWheel.class);
  }

  @Override
  public void unbind() {
    ConteudoExclusivoFragment target = this.target;
    // Since target is nulled on the first call, a repeat unbind throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerViewPager = null;
    target.progressWheel = null;
  }
}
