/*
 * Fills a single store-product row: the constructor assigns the four ProdutoViewHolder fields from
 * the row view by id and checked type, and unbind nulls them again and throws if called a second
 * time.
 */
package com.valsavel.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsavel.android.animobile.R;

public class CustomLojaAdapter$ProdutoViewHolder_ViewBinding implements Unbinder
{
    private CustomLojaAdapter.ProdutoViewHolder target;

    /**
     * ProdutoViewHolder's constructor reaches this through ButterKnife.bind, so every new row gets
     * its own binding.
     */
    public CustomLojaAdapter$ProdutoViewHolder_ViewBinding(CustomLojaAdapter.ProdutoViewHolder target, View source)
    {
        this.target = target;

        target.nomeProduto = Utils.findRequiredViewAsType(source, R.id.txtNomeProduto, "field 'nomeProduto'", TextView.class);
        target.imgProduto = Utils.findRequiredViewAsType(source, R.id.imgProduto, "field 'imgProduto'", ImageView.class);
        target.descricao1 = Utils.findRequiredViewAsType(source, R.id.txtDescricao1, "field 'descricao1'", TextView.class);
        target.areaClickProduto = Utils.findRequiredViewAsType(source, R.id.areaClickProduto, "field 'areaClickProduto'", CardView.class);
    }

    @Override public void unbind()
    {
        CustomLojaAdapter.ProdutoViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing target before nulling the fields makes any later unbind call fail instead of
        // running again.
        this.target = null;

        target.nomeProduto = null;
        target.imgProduto = null;
        target.descricao1 = null;
        target.areaClickProduto = null;
    }
}
