/*
 * Mutable holder with plain getters and setters and no logic, so one object carries the fab, its
 * MaterialSheetFab, the option views and the saved status bar color between the code that builds
 * the sheet and the code that handles it. The option getters return View although the fields are
 * TextView, so callers needing text methods must cast.
 */
package controllers;

import android.view.View;
import android.widget.TextView;

import com.gordonwong.materialsheetfab.MaterialSheetFab;
import com.valsavel.android.configuration.Fab;

/**
 * Guarda o fab, a sua folha de opções, as views das opções e a cor da barra de status
 * salva enquanto a folha está aberta.
 */
public class FabSheetController {

    private Fab fab;
    private MaterialSheetFab materialSheetFab;
    /**
     * An int color, 0 until setStatusBarColor is called.
     */
    private int statusBarColor;
    private TextView exclusiveContentView;
    private TextView surpriseContentView;
    private TextView shareView;
    private TextView videoView;
    private TextView storeView;

    public Fab getFab() {
        return fab;
    }

    public void setFab(Fab fab) {
        this.fab = fab;
    }

    public MaterialSheetFab getMaterialSheetFab() {
        return materialSheetFab;
    }

    public void setMaterialSheetFab(MaterialSheetFab materialSheetFab) {
        this.materialSheetFab = materialSheetFab;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    /**
     * Returned as View; the stored object is the TextView passed to the setter.
     */
    public View getExclusiveContentView() {
        return exclusiveContentView;
    }

    public void setExclusiveContentView(TextView exclusiveContentView) {
        this.exclusiveContentView = exclusiveContentView;
    }

    public View getSurpriseContentView() {
        return surpriseContentView;
    }

    public void setSurpriseContentView(TextView surpriseContentView) {
        this.surpriseContentView = surpriseContentView;
    }

    public View getShareView() {
        return shareView;
    }

    public void setShareView(TextView shareView) {
        this.shareView = shareView;
    }

    public View getVideoView() {
        return videoView;
    }

    public View getStoreView() {
        return storeView;
    }
}
