package viewedcontent;

/**
 * Quantidade de conteúdos visualizados a somar ao total.
 */
public class ViewedContentCountEvent {

    private final int count;

    public ViewedContentCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
