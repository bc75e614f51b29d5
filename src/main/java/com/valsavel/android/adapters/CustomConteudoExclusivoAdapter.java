/*
 * Card pager for exclusive content. At construction it clears the lock on each item whose id the
 * repository reports as unlocked for the current user. Each page then shows or hides its lock area
 * from the card's first item. The unlock button posts an AdDisplayEvent with the page position,
 * and pages whose image is gone are reported to the AdsListener.
 */
package com.valsavel.android.adapters;

import android.content.Context;
import android.view.View;

import com.valsavel.android.animobile.R;
import com.valsavel.android.events.ads.AdDisplayEvent;
import com.valsavel.android.helpers.ContentHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.data.ContentRepository;
import com.valsavel.android.listeners.AdsListener;
import com.valsavel.android.model.ContentItem;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Set;

/**
 * Páginas do conteúdo exclusivo. Um card bloqueado que o usuário ainda não liberou mostra o
 * botão de assistir ao anúncio que libera o conteúdo.
 */
public class CustomConteudoExclusivoAdapter extends CustomImageAdapter {

    public List<ContentItem> slides;

    public List<Long> slideIds;

    public List<String> slideData;

    private final AdsListener listener;

    public CustomConteudoExclusivoAdapter(List<ContentItem> items, Context context, AdsListener listener) {
        super(items, context);
        // These point to the parent's items and ids lists themselves, so a change through one name
        // shows through the other.
        this.slides = this.items;
        this.slideIds = this.ids;
        this.slideData = ContentHelper.getInstance().extractSlideData(items);
        this.listener = listener;

        // The lock flag is cleared on the shared item objects, so the caller's list sees the
        // change too.
        Set<Long> liberados = ContentRepository.getInstance().findUnlockedIds(UiHelper.getInstance().getUserId());
        for (ContentItem item : items) {
            if (liberados.contains(item.getId())) {
                item.setLocked(false);
            }
        }
    }

    @Override
    protected void bindCard(View view, List<ContentItem> card, final int position) {
        View areaBloqueio = view.findViewById(R.id.areaBloqueioConteudo);
        // Only the first item decides the lock. bindCard is reached only for non-empty cards, so
        // index 0 exists.
        if (card.get(0).isLocked()) {
            areaBloqueio.setVisibility(View.VISIBLE);
            view.findViewById(R.id.btnLiberarConteudo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the position captured when the page was built. Pages are rebuilt after
                    // each data change, so that position matches the current ids.
                    EventBus.getDefault().post(new AdDisplayEvent(0, position));
                }
            });
        } else {
            areaBloqueio.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onContentUnavailable(long id, int position) {
        // Forwards the failed page's id and position to the listener given at construction.
        listener.removeItem(id, position);
    }
}
