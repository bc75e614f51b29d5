/*
 * Binds LojaActivity's five view fields from a root view and clears them on unbind. The shimmer
 * container is looked up with findOptionalViewAsType, so a layout without that id leaves the field
 * null instead of throwing; this is why LojaActivity null-checks mShimmerViewContainer. The other
 * four views are required and throw when missing.
 */
package com.valsavel.android.activities;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.valsavel.android.animobile.R;

public class LojaActivity_ViewBinding implements Unbinder {
  private LojaActivity target;

  public LojaActivity_ViewBinding(LojaActivity target, View source) {
    this.target = target;

    target.rcvLoja = Utils.findRequiredViewAsType(source, R.id.rcvLoja, "field 'rcvLoja'", RecyclerView.class);
    target.areaSemProdutos = Utils.findRequiredViewAsType(source, R.id.areaSemProdutos, "field 'areaSemProdutos'", RelativeLayout.class);
    target.mTxtMensagem = Utils.findRequiredViewAsType(source, R.id.txtMensagem, "field 'mTxtMensagem'", TextView.class);
    target.mShimmerViewContainer = Utils.findOptionalViewAsType(source, R.id.shimmer_view_container, "field 'mShimmerViewContainer'", ShimmerFrameLayout.class);
    target.mBtnVoltar = Utils.findRequiredViewAsType(source, R.id.btnVoltar, "field 'mBtnVoltar'", Button.class);
  }

  @Override
  public void unbind() {
    LojaActivity target = this.target;
    // Binding can be cleared only once: the first unbind nulls target, so any later call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvLoja = null;
    target.areaSemProdutos = null;
    target.mTxtMensagem = null;
    target.mShimmerViewContainer = null;
    target.mBtnVoltar = null;
  }
}
