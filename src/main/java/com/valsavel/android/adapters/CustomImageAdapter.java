/*
 * Pager adapter with one page per entry of ids. For each page it gathers the items sharing that id
 * and fills the page from them. Typeface and font size are read once in the constructor, so
 * changing those settings affects only a new adapter. Subclasses hook in through bindCard, called
 * after a non-empty card is filled, and onContentUnavailable, called when the image fails while
 * the device is connected.
 */
package com.valsavel.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valsavel.android.animobile.R;
import com.valsavel.android.helpers.ContentHelper;
import com.valsavel.android.helpers.FontHelper;
import com.valsavel.android.helpers.PreferenceHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.model.ContentItem;

import java.util.List;

/**
 * Páginas de cards de conteúdo: a imagem e a fonte do primeiro item do id, o texto dele sobre a
 * imagem e o texto do segundo item abaixo.
 */
public class CustomImageAdapter extends PagerAdapter {

    public List<ContentItem> items;

    /**
     * Computed from items only in the constructor. getCount and instantiateItem read ids, so
     * replacing items without recomputing ids leaves them out of step.
     */
    public List<Long> ids;

    protected final Context context;

    private final Typeface typeface;

    private final float tamanhoFonte;

    public CustomImageAdapter(List<ContentItem> items, Context context) {
        this.items = items;
        // The application context is kept, so image loads started here don't hold on to the
        // activity.
        this.context = context.getApplicationContext();
        this.ids = ContentHelper.getInstance().extractIds(items);
        this.typeface = FontHelper.getInstance().getTypeface();
        // A value of 0 or less leaves the layout's text size in place (see the check below).
        this.tamanhoFonte = PreferenceHelper.getInstance().getFontSize(this.context);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // As páginas são refeitas quando a lista muda
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pagina_conteudo, container, false);

        // position indexes ids, and the card's items are then looked up in items by that id.
        final long id = ids.get(position);
        List<ContentItem> card = ContentHelper.getInstance().findBySlideId(id, items);

        ImageView imagem = view.findViewById(R.id.imagem);
        TextView txtFonteImagem = view.findViewById(R.id.txtFonteImagem);
        TextView txtTextoImagem = view.findViewById(R.id.txtTextoImagem);
        TextView txtFonteTexto = view.findViewById(R.id.txtFonteTexto);

        // A null typeface keeps the layout's font.
        if (typeface != null) {
            txtTextoImagem.setTypeface(typeface);
            txtFonteTexto.setTypeface(typeface);
        }
        if (tamanhoFonte > 0) {
            txtTextoImagem.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanhoFonte);
        }

        // An empty card leaves the page with the layout's defaults and skips bindCard.
        if (!card.isEmpty()) {
            ContentItem primeiro = card.get(0);
            setText(txtFonteImagem, primeiro.getSource());
            setText(txtTextoImagem, ContentHelper.getInstance().getText(primeiro.getLanguage(), 0, card));
            // The second text is shown only when the card has at least two items; the empty string
            // hides the view through setText.
            setText(txtFonteTexto, card.size() > 1 ? ContentHelper.getInstance().getText(card.get(1).getLanguage(), 1, card) : "");

            String url = primeiro.getImageUrl();
            // A missing or blank url shows the connection-problem image directly, without starting
            // a request.
            if (url != null && !url.trim().isEmpty()) {
                Glide.with(context).load(url)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Com conexão, a imagem que não carrega é de um conteúdo que não existe mais
                                if (UiHelper.getInstance().isConnected(context)) {
                                    onContentUnavailable(id, position);
                                }
                                // Returning false lets Glide still show the error drawable.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .error(R.drawable.loading_problema_internet)
                        .into(imagem);
            } else {
                imagem.setImageResource(R.drawable.loading_problema_internet);
            }
            // Runs after the page is fully filled, so subclasses can override what was set above.
            bindCard(view, card, position);
        }

        container.addView(view);
        return view;
    }

    /**
     * Ajustes de cada tipo de lista sobre a página já preenchida.
     */
    protected void bindCard(View view, List<ContentItem> card, int position) {
    }

    /**
     * Chamado quando a imagem de um card não pode ser carregada estando conectado.
     */
    protected void onContentUnavailable(long id, int position) {
    }

    /**
     * Null or whitespace-only text hides the view. Otherwise each literal backslash-n pair is
     * turned into the platform line separator before HTML formatting, so "a\nb" as typed shows on
     * two lines.
     */
    private void setText(TextView view, String text) {
        if (text == null || text.trim().isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(FontHelper.getInstance().formatHtml(text.replace("\\n", System.getProperty("line.separator"))));
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the view that instantiateItem returned and added.
        container.removeView((View) object);
    }
}
