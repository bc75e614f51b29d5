/*
 * Event carrying the list of exclusive content items saved for the user; the list is kept as
 * given, so sender and receiver share the same instance.
 */
package com.valsavel.android.events.content.unlock;

/**
 * Conteúdo exclusivo salvo para o usuário.
 */
public class ContentSaveEvent {

    private final java.util.List<com.valsavel.android.model.ContentItem> items;

    public ContentSaveEvent(java.util.List<com.valsavel.android.model.ContentItem> items) {
        this.items = items;
    }

    public java.util.List<com.valsavel.android.model.ContentItem> getItems() {
        return items;
    }
}
