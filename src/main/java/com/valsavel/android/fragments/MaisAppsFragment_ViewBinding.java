/*
 * Fills the list, progress wheel and shimmer fields of MaisAppsFragment from the inflated layout,
 * throwing if any id is missing, and unbind sets them back to null. Because of that, the fragment
 * checks these fields for null, and its response listener finds the list again through rootView
 * when it is null.
 */
package com.valsavel.android.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;

public class MaisAppsFragment_ViewBinding implements Unbinder {
  private MaisAppsFragment target;

  public MaisAppsFragment_ViewBinding(MaisAppsFragment target, View source) {
    this.target = target;

    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.loading, "field 'progressWheel'", ProgressWheel.class);
    target.lsvMaisApps = Utils.findRequiredViewAsType(source, R.id.lsvMaisApps, "field 'lsvMaisApps'", RecyclerView.class);
    target.mShimmerViewContainer = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'mShimmerViewContainer'", ShimmerFrameLayout.class);
  }

  @Override
  public void unbind() {
    MaisAppsFragment target = this.target;
    // Calling unbind twice throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressWheel = null;
    target.lsvMaisApps = null;
    target.mShimmerViewContainer = null;
  }
}
