package com.valsavel.android.helpers.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.valsavel.android.core.App;
import com.valsavel.android.dto.ExclusionRequestDTO;
import com.valsavel.android.dto.ExportationRequestDTO;
import com.valsavel.android.dto.UserDataDTO;
import com.valsavel.android.enums.Endpoint;
import com.valsavel.android.helpers.SystemHelper;
import com.valsavel.android.helpers.UiHelper;

/**
 * Paths and bodies of the user's requests: registration, and the export and deletion of the
 * user's personal data.
 */
public class RequestDtoFactory {

    private static RequestDtoFactory instance;

    public static synchronized RequestDtoFactory getInstance() {
        if (instance == null) {
            instance = new RequestDtoFactory();
        }
        return instance;
    }

    /**
     * A body with the device id alone asks whether the device is registered; a body with the
     * accepted terms registers it.
     */
    public String getRegisterPath() {
        return Endpoint.REGISTRO.getPath();
    }

    public String getExportationPath() {
        return Endpoint.EXPORTACAO.getPath();
    }

    public String getExclusionPath() {
        return Endpoint.EXCLUSAO.getPath();
    }

    /**
     * The user who accepts the terms. The e-mail is the device's first Google account, null when
     * the app sees none.
     */
    public UserDataDTO createUserData(Context context) {
        UserDataDTO userData = new UserDataDTO();
        userData.setDeviceId(SystemHelper.getInstance().getHashedAndroidId(context));
        userData.setIdApp(App.appId);
        userData.setTermosAceitos(true);

        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            if (accounts.length > 0) {
                userData.setEmail(accounts[0].name);
            }
        } catch (SecurityException noAccess) {
            userData.setEmail(null);
        }
        return userData;
    }

    public ExportationRequestDTO createExportationRequest(Context context) {
        ExportationRequestDTO request = new ExportationRequestDTO();
        request.setIdApp(App.appId);
        request.setIdUsuario(UiHelper.getInstance().getUserId());
        request.setIdDispositivo(SystemHelper.getInstance().getHashedAndroidId(context));
        return request;
    }

    public ExclusionRequestDTO createExclusionRequest(Context context) {
        ExclusionRequestDTO request = new ExclusionRequestDTO();
        request.setIdApp(App.appId);
        request.setIdUsuario(UiHelper.getInstance().getUserId());
        request.setIdDispositivo(SystemHelper.getInstance().getHashedAndroidId(context));
        return request;
    }
}
