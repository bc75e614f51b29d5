/*
 * Keeps the caller's item list and builds from it one row per id, each the first item with that
 * id, in list order. Count, item, id and view all read those rows. The rows are rebuilt in the
 * constructor and on each notifyDataSetChanged, so edits to items show only after that call. The
 * remove button only posts an event; this adapter never changes the list.
 */
package com.valsavel.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsavel.android.animobile.R;
import com.valsavel.android.events.historico.RemoverConteudoHistoricoEvent;
import com.valsavel.android.model.ContentItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lista do historico de compartilhamento: uma linha por conteudo (o primeiro item de cada id),
 * com a imagem, o texto e o botao que pede a remocao do conteudo do historico.
 */
public class CustomHistoricoCompartilhamentoAdapter extends BaseAdapter {

    /**
     * Shared with the caller; edits show only after notifyDataSetChanged.
     */
    public List<ContentItem> items;

    private final List<ContentItem> linhas = new ArrayList<>();
    private final Context context;
    /**
     * One options object serves every row: a gray placeholder while loading, the sad cloud when
     * loading fails.
     */
    private final RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.drawable.baseline_image_gray)
            .error(R.drawable.sad_cloud);

    public CustomHistoricoCompartilhamentoAdapter(List<ContentItem> items, Context context) {
        this.items = items;
        this.context = context;
        montarLinhas();
    }

    /**
     * Example: ids 7, 7, 3, 7 give two rows, 7 and 3, each holding the first item seen with that
     * id. Clearing first keeps repeated rebuilds from duplicating rows.
     */
    private void montarLinhas() {
        linhas.clear();
        Set<Long> ids = new HashSet<>();
        for (ContentItem item : items) {
            if (ids.add(item.getId())) {
                linhas.add(item);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        montarLinhas();
        // Rows are rebuilt before the parent notifies, so the list reads the new count.
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return linhas.size();
    }

    @Override
    public ContentItem getItem(int position) {
        return linhas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The content id serves as the row id, and it is unique because rows are de-duplicated.
        return linhas.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_historico_compartilhamento, parent, false);
        final ContentItem item = getItem(position);

        ImageView imagem = view.findViewById(R.id.imgConteudoHistorico);
        Glide.with(context).load(item.getImageUrl()).apply(requestOptions).into(imagem);

        TextView texto = view.findViewById(R.id.txtConteudoHistorico);
        texto.setText(item.getDescription());

        Button remover = view.findViewById(R.id.btnRemoverHistorico);
        // The listener is set again on each bind, so a recycled row posts the id it shows now.
        remover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new RemoverConteudoHistoricoEvent(item.getId()));
            }
        });
        return view;
    }
}
