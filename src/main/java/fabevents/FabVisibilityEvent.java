package fabevents;

/**
 * Exibe (true) ou oculta (false) o fab.
 */
public class FabVisibilityEvent {

    private final boolean visible;

    public FabVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
