package navigation;

/**
 * Pede o fechamento de todas as telas do aplicativo.
 */
public class ExitAppEvent {
}
