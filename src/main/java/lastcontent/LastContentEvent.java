package lastcontent;

/**
 * Resposta ao LastContentCheckEvent: o último card foi selecionado.
 */
public class LastContentEvent {

    private final boolean selected;

    public LastContentEvent(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
