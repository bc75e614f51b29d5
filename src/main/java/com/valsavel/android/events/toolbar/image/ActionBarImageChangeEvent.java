/*
 * Event carrying an int image resource id for the toolbar, fixed at construction and read through
 * getImageResource.
 */
package com.valsavel.android.events.toolbar.image;

/**
 * Troca a imagem da toolbar.
 */
public class ActionBarImageChangeEvent {

    private final int imageResource;

    public ActionBarImageChangeEvent(int imageResource) {
        this.imageResource = imageResource;
    }

    public int getImageResource() {
        return imageResource;
    }
}
