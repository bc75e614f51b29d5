/*
 * Card pager for popular content. It exposes the parent's ids as itemIds and reports each page
 * whose image is unavailable to the PopularContentListener, with its id and position.
 */
package com.valsavel.android.adapters;

import android.content.Context;

import com.valsavel.android.listeners.PopularContentListener;
import com.valsavel.android.model.ContentItem;

import java.util.List;

/**
 * Páginas dos conteúdos mais populares.
 */
public class CustomImageConteudoPopularAdapter extends CustomImageAdapter {

    public List<Long> itemIds;

    private final PopularContentListener listener;

    public CustomImageConteudoPopularAdapter(List<ContentItem> items, Context context, PopularContentListener listener) {
        super(items, context);
        // The same list object as ids, not a copy.
        this.itemIds = ids;
        this.listener = listener;
    }

    @Override
    protected void onContentUnavailable(long id, int position) {
        listener.onItemRemoved(id, position);
    }
}
