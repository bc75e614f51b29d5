/*
 * Connects each view field of the apps list row holder to its view in the inflated row, and
 * empties those fields again. The constructor looks up every id in the source view and assigns the
 * view to the holder. unbind may run only once: it drops its own holder reference first, so a
 * second call finds it null and throws.
 */
package com.valsavel.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsavel.android.animobile.R;

public class CustomMaisAppsAdapter$MaisAppsViewHolder_ViewBinding implements Unbinder {
	private CustomMaisAppsAdapter.MaisAppsViewHolder target;

	public CustomMaisAppsAdapter$MaisAppsViewHolder_ViewBinding(CustomMaisAppsAdapter.MaisAppsViewHolder target, View source) {
		this.target = target;

		// Each lookup throws, naming the quoted field, when the id is missing from the source view
		// or the view has another type.
		target.nomeAplicativo = Utils.findRequiredViewAsType(source, R.id.txtNomeApp, "field 'nomeAplicativo'", TextView.class);
		target.iconeAplicativo = Utils.findRequiredViewAsType(source, R.id.imgIconeApp, "field 'iconeAplicativo'", ImageView.class);
		target.descricao1 = Utils.findRequiredViewAsType(source, R.id.txtDescricao1, "field 'descricao1'", TextView.class);
		target.descricao2 = Utils.findRequiredViewAsType(source, R.id.txtDescricao2, "field 'descricao2'", TextView.class);
		target.spinner = Utils.findRequiredViewAsType(source, R.id.loading, "field 'spinner'", ProgressBar.class);
		target.areaClickMaisApp = Utils.findRequiredViewAsType(source, R.id.areaClickMaisApp, "field 'areaClickMaisApp'", ConstraintLayout.class);
	}

	@Override
	public void unbind() {
		CustomMaisAppsAdapter.MaisAppsViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.nomeAplicativo = null;
		target.iconeAplicativo = null;
		target.descricao1 = null;
		target.descricao2 = null;
		target.spinner = null;
		target.areaClickMaisApp = null;
	}
}
