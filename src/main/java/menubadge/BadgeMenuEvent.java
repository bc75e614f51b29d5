package menubadge;

/**
 * Exibição do badge do menu.
 */
public class BadgeMenuEvent {
}
