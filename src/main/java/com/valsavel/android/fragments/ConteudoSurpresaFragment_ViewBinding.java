/*
 * ButterKnife binding for ConteudoSurpresaFragment. The constructor looks up twelve required views
 * by id in the inflated source view and assigns each one to a fragment field. unbind nulls the
 * same twelve fields and drops the target, so the fragment stops referring to the old view
 * hierarchy.
 */
package com.valsavel.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nirhart.parallaxscroll.views.ParallaxScrollView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ConteudoSurpresaFragment_ViewBinding implements Unbinder {
  private ConteudoSurpresaFragment target;

  /**
   * findRequiredViewAsType throws if an id is absent from the layout or has the wrong type; the
   * quoted field name is used in that error message.
   */
  public ConteudoSurpresaFragment_ViewBinding(ConteudoSurpresaFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imagem, "field 'imageView'", ImageView.class);
    target.txtFonteImagem = Utils.findRequiredViewAsType(source, R.id.txtFonteImagem, "field 'txtFonteImagem'", TextView.class);
    target.txtTextoImagem = Utils.findRequiredViewAsType(source, R.id.txtTextoImagem, "field 'txtTextoImagem'", TextView.class);
    target.txtFonteTexto = Utils.findRequiredViewAsType(source, R.id.txtFonteTexto, "field 'txtFonteTexto'", TextView.class);
    // Several ids differ from their field names, such as iconeCaixaSurpresa for
    // iconeSupresaTelaInicial, so the layout ids must stay exactly as written here.
    target.iconeSupresaTelaInicial = Utils.findRequiredViewAsType(source, R.id.iconeCaixaSurpresa, "field 'iconeSupresaTelaInicial'", ImageView.class);
    target.txtInicial = Utils.findRequiredViewAsType(source, R.id.txtTextoIconeCaixaSupresa, "field 'txtInicial'", TextView.class);
    target.cardViewInicial = Utils.findRequiredViewAsType(source, R.id.cardViewInicial, "field 'cardViewInicial'", CardView.class);
    target.cardViewConteudoAleatorio = Utils.findRequiredViewAsType(source, R.id.cardViewConteudoAleatorio, "field 'cardViewConteudoAleatorio'", CardView.class);
    target.fabConteudoSurpresa = Utils.findRequiredViewAsType(source, R.id.fabConteudoSupresa, "field 'fabConteudoSurpresa'", FloatingActionButton.class);
    target.parallaxScrollView = Utils.findRequiredViewAsType(source, R.id.parallaxScrollView, "field 'parallaxScrollView'", ParallaxScrollView.class);
    target.customLoading = Utils.findRequiredViewAsType(source, R.id.customLoading, "field 'customLoading'", AVLoadingIndicatorView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.loading, "field 'progressWheel'", ProgressWheel.class);
  }

  @Override
  public void unbind() {
    ConteudoSurpresaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that any later unbind call fails at the check above.
    this.target = null;

    target.imageView = null;
    target.txtFonteImagem = null;
    target.txtTextoImagem = null;
    target.txtFonteTexto = null;
    target.iconeSupresaTelaInicial = null;
    target.txtInicial = null;
    target.cardViewInicial = null;
    target.cardViewConteudoAleatorio = null;
    target.fabConteudoSurpresa = null;
    target.parallaxScrollView = null;
    target.customLoading = null;
    target.progressWheel = null;
  }
}
