package com.valsavel.android.events.appdia;

/**
 * Resultado da visualização do anúncio do app do dia.
 */
public class VisualizationEvent {

    private final boolean visualized;

    public VisualizationEvent(boolean visualized) {
        this.visualized = visualized;
    }

    public boolean isVisualized() {
        return visualized;
    }
}
