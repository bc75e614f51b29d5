package exitalert;

/**
 * Habilita (true) ou desabilita (false) o alerta de saída do aplicativo.
 */
public class ExitAlertVisibilityEvent {

    private final boolean visible;

    public ExitAlertVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
