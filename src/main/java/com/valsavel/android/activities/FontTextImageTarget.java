package com.valsavel.android.activities;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import l3.d_2;

import model.Content;

import utils.ContentManager;
import utils.TextStyler;

/**
 * Image target for the card. Besides the image, it draws the content text from the list stored in
 * the view tag.
 */
class FontTextImageTarget extends d_2 {
    final ContentSharingActivity activity;
    final String path;
    final ImageView imageView;

    FontTextImageTarget(ContentSharingActivity activity, ImageView view, String path, ImageView imageView) {
        super(view);
        this.activity = activity;
        this.path = path;
        this.imageView = imageView;
    }

    @Override
    public void b(final Drawable drawable) {
        super.b(drawable);
        // Posts a retry of the same path on the activity handler, so loading repeats for as long
        // as it keeps failing.
        this.activity.handler.post((Runnable)new RetryImageLoadRunnable(this));
    }

    @Override
    public void e(final Drawable drawable) {
        super.e(drawable);
    }

    @Override
    public void i(final Drawable drawable, final m3.d_2<? super Drawable> transition) {
        super.i(drawable, transition);
        // The tag is the JSON written in onCreate before loadImage. The first item's text goes
        // over the image, and the view is hidden when that text is blank.
        List<Content> list = (List<Content>)this.activity.gson.j(this.imageView.getTag().toString(), new h7.a_2<ArrayList<Content>>() {
        }.e());
        this.activity.renderedText = "";
        this.activity.renderedText = ContentManager.getInstance().getContentText(list.get(0).getId(), 0, list);
        if (this.activity.txtTextoImagem != null) {
            if (this.activity.renderedText != null && !this.activity.renderedText.trim().equals("")) {
                TextStyler.getInstance().applyTextOverImage(this.activity.renderedText, this.activity.txtTextoImagem, c);
            }
            else {
                this.activity.txtTextoImagem.setVisibility(4);
            }
        }
        // A second item, when present, fills txtFonteTexto. Blank text leaves it untouched.
        if (list.size() > 1) {
            this.activity.renderedText = "";
            this.activity.renderedText = ContentManager.getInstance().getContentText(list.get(1).getId(), 1, list);
            if (this.activity.txtFonteTexto != null && this.activity.renderedText != null && !this.activity.renderedText.trim().equals("")) {
                this.activity.txtFonteTexto.setVisibility(0);
                TextStyler.getInstance().applyText(this.activity.renderedText, this.activity.txtFonteTexto);
            }
        }
    }
}
