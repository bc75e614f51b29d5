package com.valsavel.android.events.content;

/**
 * Avança o carrossel do conteúdo exclusivo em steps páginas.
 */
public class ScrollForwardEvent {

    private final int steps;

    public ScrollForwardEvent(int steps) {
        this.steps = steps;
    }

    public int getSteps() {
        return steps;
    }
}
