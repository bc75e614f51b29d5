package com.valsavel.android.listeners;

import android.graphics.Typeface;

/**
 * Receives the choice made in one of PreferenceHelper's settings dialogs, after it is saved.
 */
public interface SettingsSelectionListener {

    void setSoundName(String nomeSom);

    void setFontSizeText(String textoTamanhoFonte);

    void setFontStyle(String textoEstiloFonte, Typeface typeFace);
}
