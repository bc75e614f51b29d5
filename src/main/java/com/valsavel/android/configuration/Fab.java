/*
 * Floating action button that meets MaterialSheetFab's AnimatedFab contract with plain visibility
 * changes. show ignores the translation it is given, and nothing animates.
 */
package com.valsavel.android.configuration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gordonwong.materialsheetfab.AnimatedFab;

/**
 * Fab da tela principal, aceito pelo MaterialSheetFab como o botão que se transforma na
 * folha de opções.
 */
public class Fab extends FloatingActionButton implements AnimatedFab {

    public Fab(Context context) {
        super(context);
    }

    public Fab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Fab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void show() {
        // The no-argument show goes through the two-argument form with zero offsets.
        show(0, 0);
    }

    @Override
    public void show(float translationX, float translationY) {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        setVisibility(View.INVISIBLE);
    }
}
