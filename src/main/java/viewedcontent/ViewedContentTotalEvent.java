/*
 * Immutable holder of one int total, fixed at construction and read through `getTotal`.
 */
package viewedcontent;

/**
 * Total de conteúdos visualizados.
 */
public class ViewedContentTotalEvent {

    private final int total;

    public ViewedContentTotalEvent(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }
}
