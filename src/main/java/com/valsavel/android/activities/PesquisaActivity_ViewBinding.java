/*
 * Connects PesquisaActivity's three view fields to the views with matching ids under a given root
 * view, and clears them again on unbind. ButterKnife's findRequiredViewAsType fails when a view is
 * missing or has the wrong type.
 */
package com.valsavel.android.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;

public class PesquisaActivity_ViewBinding implements Unbinder {
  private PesquisaActivity target;

  public PesquisaActivity_ViewBinding(PesquisaActivity target, View source) {
    this.target = target;

    target.imgSemPesquisa = Utils.findRequiredViewAsType(source, R.id.imgSemPesquisa, "field 'imgSemPesquisa'", ImageView.class);
    target.lstPesquisa = Utils.findRequiredViewAsType(source, R.id.lstPesquisa, "field 'lstPesquisa'", ListView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.loading, "field 'progressWheel'", ProgressWheel.class);
  }

  @Override
  public void unbind() {
    PesquisaActivity target = this.target;
    // A second unbind throws, because the first one drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgSemPesquisa = null;
    target.lstPesquisa = null;
    target.progressWheel = null;
  }
}
