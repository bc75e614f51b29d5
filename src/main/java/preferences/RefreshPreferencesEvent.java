package preferences;

/**
 * Pede a releitura das preferências do usuário.
 */
public class RefreshPreferencesEvent {
}
