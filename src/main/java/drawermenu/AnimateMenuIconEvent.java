package drawermenu;

/**
 * Pede a animação do ícone do menu lateral.
 */
public class AnimateMenuIconEvent {
}
