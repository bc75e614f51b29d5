package menubadge;

/**
 * Exibição do menu da loja.
 */
public class StoreMenuEvent {
}
