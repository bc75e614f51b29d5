/*
 * Copies views from an inflated layout into the view fields of AppDiaFragment, and later clears
 * them again. The constructor looks up each view by id in the given root view and casts it to the
 * type of the matching field. unbind() sets the target reference and every bound field back to
 * null. Construction must come first, and unbind() may run only once per binding.
 */
package com.valsavel.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;
import com.wang.avi.AVLoadingIndicatorView;

public class AppDiaFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment whose fields were filled; unbind() sets it to null, which marks the
     * binding as cleared.
     */
    private AppDiaFragment target;

    public AppDiaFragment_ViewBinding(AppDiaFragment target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is missing from the layout or the view has the wrong
        // type; the quoted text names the field in that error.
        target.progressWheel = Utils.findRequiredViewAsType(source, R.id.loading, "field 'progressWheel'", ProgressWheel.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imagem, "field 'imageView'", ImageView.class);
        target.txtFonteImagem = Utils.findRequiredViewAsType(source, R.id.txtFonteImagem, "field 'txtFonteImagem'", TextView.class);
        target.txtTextoImagem = Utils.findRequiredViewAsType(source, R.id.txtTextoImagem, "field 'txtTextoImagem'", TextView.class);
        target.txtFonteTexto = Utils.findRequiredViewAsType(source, R.id.txtFonteTexto, "field 'txtFonteTexto'", TextView.class);
        target.areaAcaoPromocional = Utils.findRequiredViewAsType(source, R.id.areaAcaoPromocional, "field 'areaAcaoPromocional'", LinearLayout.class);
        target.btnPrincipalAcaoPromocional = Utils.findRequiredViewAsType(source, R.id.btnPrincipalAcaoPromocional, "field 'btnPrincipalAcaoPromocional'", AppCompatButton.class);
        target.btnSecundarioAcaoPromocional = Utils.findRequiredViewAsType(source, R.id.btnSecundarioAcaoPromocional, "field 'btnSecundarioAcaoPromocional'", AppCompatButton.class);
        target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
        target.mCustomLoading = Utils.findRequiredViewAsType(source, R.id.customLoading, "field 'mCustomLoading'", AVLoadingIndicatorView.class);
    }

    @Override
    public void unbind() {
        AppDiaFragment target = this.target;
        // A second call to unbind() ends up here and throws, so each binding can be cleared only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so the binding no longer holds the fragment
        // even if a later step fails.
        this.target = null;

        // Nulling every view field keeps the fragment from holding views of a layout that has been
        // torn down.
        target.progressWheel = null;
        target.imageView = null;
        target.txtFonteImagem = null;
        target.txtTextoImagem = null;
        target.txtFonteTexto = null;
        target.areaAcaoPromocional = null;
        target.btnPrincipalAcaoPromocional = null;
        target.btnSecundarioAcaoPromocional = null;
        target.cardView = null;
        target.mCustomLoading = null;
    }
}
