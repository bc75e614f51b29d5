/*
 * Connects each view field of the social network row holder to its view in the inflated row, and
 * empties those fields again. The constructor assigns every looked-up view to the holder. unbind
 * works only once: it drops its holder reference first, so a second call throws.
 */
package com.valsavel.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsavel.android.animobile.R;

public class CustomRedesSociaisAdapter$RedesSociaisViewHolder_ViewBinding implements Unbinder {
	private CustomRedesSociaisAdapter.RedesSociaisViewHolder target;

	public CustomRedesSociaisAdapter$RedesSociaisViewHolder_ViewBinding(CustomRedesSociaisAdapter.RedesSociaisViewHolder target, View source) {
		this.target = target;

		// A lookup throws, naming the quoted field, when the id is absent from the source view or
		// the view has another type.
		target.nome = Utils.findRequiredViewAsType(source, R.id.txtNomeRedeSocial, "field 'nome'", TextView.class);
		target.icone = Utils.findRequiredViewAsType(source, R.id.imgRedeSocial, "field 'icone'", ImageView.class);
		target.descricao1 = Utils.findRequiredViewAsType(source, R.id.txtDescricao1RedeSocial, "field 'descricao1'", TextView.class);
		target.areaClickRedeSocial = Utils.findRequiredViewAsType(source, R.id.areaClickRedeSocial, "field 'areaClickRedeSocial'", ConstraintLayout.class);
	}

	@Override
	public void unbind() {
		CustomRedesSociaisAdapter.RedesSociaisViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.nome = null;
		target.icone = null;
		target.descricao1 = null;
		target.areaClickRedeSocial = null;
	}
}
