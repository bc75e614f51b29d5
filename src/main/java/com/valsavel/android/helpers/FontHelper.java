package com.valsavel.android.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valsavel.android.core.App;

/**
 * Fontes (arquivos em assets/fonts) e formatação dos textos do conteúdo.
 */
public class FontHelper {

    private static FontHelper instance;

    private FontHelper() {
    }

    public static synchronized FontHelper getInstance() {
        if (instance == null) {
            instance = new FontHelper();
        }
        return instance;
    }

    /**
     * @return a fonte de texto escolhida nas configurações, ou null se não puder ser carregada
     */
    public Typeface getTypeface() {
        Context context = App.getInstance().getApplicationContext();
        try {
            return Typeface.createFromAsset(context.getAssets(),
                    "fonts/" + PreferenceHelper.getInstance().getTextFont(context));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * Interpreta as marcações HTML do texto do conteúdo.
     */
    public CharSequence formatHtml(String text) {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Mostra o texto na fonte escolhida nas configurações.
     */
    public void applyText(String text, TextView textView) {
        textView.setText(text);
        Typeface typeface = getTypeface();
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * Mostra o texto que acompanha a imagem, que passa a ser descrita por ele.
     */
    public void applyText(String text, TextView textView, ImageView imageView) {
        applyText(text, textView);
        imageView.setContentDescription(text);
    }

    /**
     * @return a fonte dos títulos
     */
    public Typeface getTitleTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    /**
     * @return a fonte dos textos: a escolhida nas configurações, ou a padrão
     */
    public Typeface getTextTypeface() {
        Typeface typeface = getTypeface();
        return typeface != null ? typeface : Typeface.DEFAULT;
    }

    public Typeface getPrimaryButtonTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getSecondaryButtonTypeface() {
        return Typeface.DEFAULT;
    }

    // ------------------------------------------------------------------ compartilhamento e loja

    /**
     * Mostra o texto sobre a imagem do card, na fonte escolhida nas configurações.
     */
    public void applyTextToImage(String text, TextView textView, ImageView imageView) {
        applyText(text, textView, imageView);
        textView.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * @return o texto sem espaços nas pontas ("" para null)
     */
    public String formatText(String text) {
        return text != null ? text.trim() : "";
    }
}
