package remoteconfig;

/**
 * Configuração remota: exibição do item de redes sociais do menu lateral.
 */
public class FirebaseConfigEvent {

    private final boolean socialMediaEnabled;

    public FirebaseConfigEvent(boolean socialMediaEnabled) {
        this.socialMediaEnabled = socialMediaEnabled;
    }

    public boolean isSocialMediaEnabled() {
        return socialMediaEnabled;
    }
}
