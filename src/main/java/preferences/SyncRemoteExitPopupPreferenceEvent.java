/*
 * Immutable event carrying the exit-alert preference received from the server, stored as given and
 * returned by getPreference.
 */
package preferences;

import com.valsavel.android.dto.user.ExitPopupPreference;

/**
 * Preferências do alerta de saída recebidas do servidor.
 */
public class SyncRemoteExitPopupPreferenceEvent {

    private final ExitPopupPreference preference;

    public SyncRemoteExitPopupPreferenceEvent(ExitPopupPreference preference) {
        this.preference = preference;
    }

    public ExitPopupPreference getPreference() {
        return preference;
    }
}
