/*
 * Wires FavoritosFragment's three bound fields to views in the inflated layout by id, checking the
 * type of each one. A missing view makes the lookup throw. unbind sets the fields back to null,
 * and the fragment's null checks rely on that.
 */
package com.valsavel.android.fragments;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;

public class FavoritosFragment_ViewBinding implements Unbinder {
  private FavoritosFragment target;

  public FavoritosFragment_ViewBinding(FavoritosFragment target, View source) {
    this.target = target;

    target.cardViewFavoritos = Utils.findRequiredViewAsType(source, R.id.card_view_favoritos, "field 'cardViewFavoritos'", CardView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.loading, "field 'progressWheel'", ProgressWheel.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    FavoritosFragment target = this.target;
    // Unbinding works only once: target is cleared below, so a second call reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardViewFavoritos = null;
    target.progressWheel = null;
    target.animationView = null;
  }
}
