package drawermenu;

/**
 * Pede a abertura (true) ou o fechamento (false) do menu lateral.
 */
public class ShowDrawerMenuEvent {

    private final boolean open;

    public ShowDrawerMenuEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
