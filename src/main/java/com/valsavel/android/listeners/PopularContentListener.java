package com.valsavel.android.listeners;

import com.valsavel.android.model.ContentItem;

import java.util.List;

/**
 * Chamado pelo adaptador e pelo carregamento adicional dos conteúdos populares.
 */
public interface PopularContentListener {

    void onItemRemoved(long itemId, int position);

    void onItemsLoaded(List<ContentItem> items);

    void refreshAdapter();
}
