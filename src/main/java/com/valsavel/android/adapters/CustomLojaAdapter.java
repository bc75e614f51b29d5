/*
 * Backs a RecyclerView list of store products; each row shows the name, an optional first
 * description and an image chosen by screen density. Rows are inflated in createProdutoViewHolder
 * and filled in bindProduto, which loads the image with Glide and then calls setupProdutoView. The
 * product is stored as JSON in the clickable card's tag, and the click handler parses it back to
 * log an analytics event, record the selected product id and open the store link.
 */
package com.valsavel.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.App;
import com.valsavel.android.dto.ProdutoDTO;
import com.valsavel.android.enums.ScreenDensity;
import com.valsavel.android.helpers.AnalyticsHelper;
import com.valsavel.android.helpers.ProductSelectionHelper;
import com.valsavel.android.helpers.FontHelper;
import com.valsavel.android.helpers.UiHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;

public class CustomLojaAdapter extends RecyclerView.Adapter
{
    private final Gson gson = new Gson();

    /**
     * Kept by reference, not copied; item count and binding read it directly.
     */
    private final List<ProdutoDTO> products;
    /**
     * A weak reference, so the adapter does not keep the context alive; bindProduto passes its
     * current value to Glide.
     */
    private WeakReference<Context> contextRef;
    private Typeface nomeTypeface, descricaoTypeface;
    private RequestOptions imageOptions;
    /**
     * Holds only the most recently inflated row and is overwritten on every
     * createProdutoViewHolder call.
     */
    private View lastInflatedView;

    public CustomLojaAdapter(Context context, List<ProdutoDTO> products)
    {
        this.products = products;
        this.contextRef = new WeakReference<>(context);
        this.descricaoTypeface = FontHelper.getInstance().getTextTypeface();
        this.nomeTypeface = FontHelper.getInstance().getTitleTypeface();
        // Shared by every image load: a gray placeholder while loading and a fallback drawable
        // when the load fails.
        this.imageOptions = new RequestOptions();
        this.imageOptions.error(R.drawable.sad_cloud);
        this.imageOptions.placeholder(R.drawable.baseline_image_gray);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createProdutoViewHolder(parent, viewType);
    }

    public ProdutoViewHolder createProdutoViewHolder(ViewGroup parent, int viewType)
    {
        lastInflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loja, parent, false);
        return new ProdutoViewHolder(lastInflatedView);
    }

    // Picks the image matching the device's screen density bucket
    private String getImageUrl(ProdutoDTO produto)
    {
        int appScreenDensity = App.getInstance().getApplicationContext().getResources().getInteger(R.integer.densidade_tela);

        // Any density value that matches none of these four buckets falls through to the xxxhdpi
        // image.
        if (appScreenDensity == ScreenDensity.MDPI.getValue()) return produto.getImagemMdpi();
        else if (appScreenDensity == ScreenDensity.HDPI.getValue()) return produto.getImagemHdpi();
        else if (appScreenDensity == ScreenDensity.XHDPI.getValue()) return produto.getImagemXhdpi();
        else if (appScreenDensity == ScreenDensity.XXHDPI.getValue()) return produto.getImagemXxhdpi();

        return produto.getImagemXxxhdpi();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindProduto((ProdutoViewHolder) holder, position);
    }

    public void bindProduto(ProdutoViewHolder holder, final int position)
    {
        ProdutoDTO currentItem = products.get(position);
        // The image view's tag also carries the product as JSON.
        holder.imgProduto.setTag(this.gson.toJson(currentItem));

        // Loads into the row's ImageView through a DrawableImageViewTarget, using the shared
        // placeholder and error options.
        Glide.with(contextRef.get())
            .applyDefaultRequestOptions(imageOptions)
            .load(getImageUrl(products.get(position)))
            .into(new DrawableImageViewTarget(holder.imgProduto));

        setupProdutoView(currentItem, holder);
    }

    private void setupProdutoView(ProdutoDTO produto, ProdutoViewHolder holder)
    {
        holder.areaClickProduto.setTag(this.gson.toJson(produto));
        holder.areaClickProduto.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                // The product is parsed from the clicked view's tag rather than captured, so the
                // handler always gets the product this row was last bound to.
                Type produtoDTOType = new TypeToken<ProdutoDTO>(){}.getType();
                ProdutoDTO produto = CustomLojaAdapter.this.gson.fromJson(view.getTag().toString(), produtoDTOType);
                // An exception from logging, converting the id or opening the link is sent to
                // Crashlytics instead of crashing; the steps after the failing one are skipped.
                try
                {
                    AnalyticsHelper.getInstance().logEvent(R.string.ga_evento_tela_loja, 0, produto.getNomeReferencia());

                    ProductSelectionHelper.getInstance().setSelectedProduct(Long.valueOf(produto.getIdProdutoApp()));
                    UiHelper.getInstance().openUrl(Uri.parse(produto.getLinkLoja()));
                }
                catch (Exception ex)
                {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
        });

        FontHelper.getInstance().applyText(FontHelper.getInstance().formatText(produto.getNomeReferencia()), holder.nomeProduto, holder.imgProduto);
        holder.descricao1.setText(FontHelper.getInstance().formatText(produto.getDescricao1()));

        // Both typefaces are applied only when the text typeface loaded; the name typeface is not
        // checked on its own.
        if (descricaoTypeface != null)
        {
            holder.nomeProduto.setTypeface(nomeTypeface);
            holder.descricao1.setTypeface(descricaoTypeface);
        }

        // A null or empty first description hides the view with GONE so that it takes no space in
        // the row.
        if (produto.getDescricao1() != null && produto.getDescricao1().length() > 0)
        {
            holder.descricao1.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.descricao1.setVisibility(View.GONE);
        }
    }

    @Override public int getItemCount()
    {
        return products.size();
    }

    /**
     * Static, so rows hold no reference to the adapter; ButterKnife.bind in the constructor fills
     * the four annotated fields.
     */
    static class ProdutoViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.txtNomeProduto) TextView nomeProduto;
        @BindView(R.id.imgProduto) ImageView imgProduto;
        @BindView(R.id.txtDescricao1) TextView descricao1;
        @BindView(R.id.areaClickProduto) CardView areaClickProduto;

        private ProdutoViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
