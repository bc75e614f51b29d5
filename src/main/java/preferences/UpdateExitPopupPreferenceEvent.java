package preferences;

import com.valsavel.android.dto.user.ExitPopupPreference;

/**
 * Preferências do alerta de saída alteradas, a gravar no aparelho e no servidor.
 */
public class UpdateExitPopupPreferenceEvent {

    private final ExitPopupPreference preference;

    public UpdateExitPopupPreferenceEvent(ExitPopupPreference preference) {
        this.preference = preference;
    }

    public ExitPopupPreference getPreference() {
        return preference;
    }
}
