package com.valsavel.android.events.content;

/**
 * Recua o carrossel do conteúdo exclusivo em steps páginas.
 */
public class ScrollBackEvent {

    private final int steps;

    public ScrollBackEvent(int steps) {
        this.steps = steps;
    }

    public int getSteps() {
        return steps;
    }
}
