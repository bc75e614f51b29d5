package com.valsavel.android.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

/**
 * Verificação e pedido de permissões em tempo de execução para a atividade em primeiro plano.
 * O resultado do pedido volta em onRequestPermissionsResult da atividade com o código informado.
 */
public class PermissionHelper {

    private static final PermissionHelper instance = new PermissionHelper();

    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        return instance;
    }

    /**
     * Define a atividade que recebe os pedidos de permissão.
     */
    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public boolean hasPermission(Activity activity, String permission) {
        setActivity(activity);
        return hasPermission(permission);
    }

    /**
     * A partir do Android 10 a gravação de imagens na galeria (MediaStore) não precisa
     * de WRITE_EXTERNAL_STORAGE, que nem é mais concedida a partir do Android 13.
     */
    public boolean hasPermission(String permission) {
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        Activity activity = activityRef.get();
        return activity != null
                && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Pede a permissão, mostrando antes a justificativa quando o usuário já a negou uma vez.
     */
    public void requestPermission(String permission, String rationale, int requestCode) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (rationale != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
