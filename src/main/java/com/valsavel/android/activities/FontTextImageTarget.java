/*
 * Acts as the Glide target for the content image and draws the content text once the image
 * arrives. It parses the ContentItem list from the image view's JSON tag, resolves item 0's text
 * and applies it over the image, and shows item 1's text in the second view when one exists. On
 * failure it posts a RetryImageLoadRunnable to the activity's handler, which reloads the same
 * path. It reads and writes the activity's package-private fields directly.
 */
package com.valsavel.android.activities;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import com.valsavel.android.model.ContentItem;

import com.valsavel.android.helpers.ContentHelper;
import com.valsavel.android.helpers.FontHelper;

class FontTextImageTarget extends DrawableImageViewTarget {
    final ContentSharingActivity activity;
    final String path;
    final ImageView imageView;

    /**
     * loadImage passes the same ImageView as both view and imageView. The view given to super
     * receives the drawable, and imageView supplies the JSON tag.
     */
    FontTextImageTarget(ContentSharingActivity activity, ImageView view, String path, ImageView imageView) {
        super(view);
        this.activity = activity;
        this.path = path;
        this.imageView = imageView;
    }

    @Override
    public void onLoadFailed(final Drawable drawable) {
        super.onLoadFailed(drawable);
        // The reload runs on a later turn of the main loop, not inside this failure callback.
        this.activity.handler.post(new RetryImageLoadRunnable(this));
    }

    @Override
    public void onLoadStarted(final Drawable drawable) {
        super.onLoadStarted(drawable);
    }

    @Override
    public void onResourceReady(final Drawable drawable, final com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
        super.onResourceReady(drawable, transition);
        // The tag must hold the JSON that onCreate set before loadImage. Retries reuse the same
        // view, so the tag is still present.
        List<ContentItem> list = this.activity.gson.fromJson(this.imageView.getTag().toString(), new com.google.gson.reflect.TypeToken<ArrayList<ContentItem>>() {
        }.getType());
        this.activity.renderedText = "";
        this.activity.renderedText = ContentHelper.getInstance().getText(list.get(0).getTextKey(), 0, list);
        if (this.activity.txtTextoImagem != null) {
            if (this.activity.renderedText != null && !this.activity.renderedText.trim().equals("")) {
                FontHelper.getInstance().applyTextToImage(this.activity.renderedText, this.activity.txtTextoImagem, view);
            }
            else {
                // A null or blank text hides the main overlay instead of drawing it on the image.
                this.activity.txtTextoImagem.setVisibility(View.INVISIBLE);
            }
        }
        // The second text view is made visible only when a second item has non-blank text.
        // Otherwise its visibility is left unchanged.
        if (list.size() > 1) {
            this.activity.renderedText = "";
            this.activity.renderedText = ContentHelper.getInstance().getText(list.get(1).getTextKey(), 1, list);
            if (this.activity.txtFonteTexto != null && this.activity.renderedText != null && !this.activity.renderedText.trim().equals("")) {
                this.activity.txtFonteTexto.setVisibility(View.VISIBLE);
                FontHelper.getInstance().applyText(this.activity.renderedText, this.activity.txtFonteTexto);
            }
        }
    }
}
