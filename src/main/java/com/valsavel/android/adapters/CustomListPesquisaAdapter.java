/*
 * Rows come from the ids of the items, and each row's item is the list of items with that id,
 * filtered again on each call. Text is taken in the language from the idioma integer resource, not
 * each item's own language. Tapping a row hands the caller's class name, position, id and full
 * list to ContentHelper.share.
 */
package com.valsavel.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsavel.android.animobile.R;
import com.valsavel.android.helpers.ContentHelper;
import com.valsavel.android.model.ContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista dos resultados da pesquisa: uma linha por conteúdo (os itens com o mesmo id formam um
 * card), com a imagem e o texto no idioma do app. Tocar numa linha abre o conteúdo na tela de
 * compartilhamento.
 */
public class CustomListPesquisaAdapter extends BaseAdapter {

    private final List<ContentItem> itens;

    private final List<Long> ids;

    private final Context context;

    public CustomListPesquisaAdapter(List<ContentItem> itens, Context context) {
        // A null list becomes empty, so getCount returns 0.
        this.itens = itens != null ? itens : new ArrayList<ContentItem>();
        this.ids = ContentHelper.getInstance().extractIds(this.itens);
        this.context = context;
    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public List<ContentItem> getItem(int position) {
        // Filters the whole list on every call; getView calls it once per bind.
        return ContentHelper.getInstance().filterById(ids.get(position), itens);
    }

    @Override
    public long getItemId(int position) {
        return ids.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_pesquisa, parent, false);
        ImageView imagem = view.findViewById(R.id.imgPesquisa);
        TextView texto = view.findViewById(R.id.txtPesquisa);

        List<ContentItem> conteudo = getItem(position);
        // The language comes from resources, so it follows the app's resource configuration.
        int idioma = context.getResources().getInteger(R.integer.idioma);
        texto.setText(ContentHelper.getInstance().getText(idioma, 0, conteudo));

        Glide.with(context.getApplicationContext())
                .load(ContentHelper.getInstance().getImageUrl(conteudo))
                .apply(new RequestOptions().placeholder(R.drawable.baseline_image_gray).error(R.drawable.sad_cloud))
                .into(imagem);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The simple class name of the context passed in identifies the calling screen; an
                // activity context gives that activity's name.
                ContentHelper.getInstance().share(context.getClass().getSimpleName(), position,
                        ids.get(position), itens);
            }
        });
        return view;
    }
}
