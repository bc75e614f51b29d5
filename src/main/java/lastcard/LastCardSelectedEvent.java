package lastcard;

/**
 * Informa se o último card da lista foi selecionado.
 */
public class LastCardSelectedEvent {

    private final boolean selected;

    public LastCardSelectedEvent(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
