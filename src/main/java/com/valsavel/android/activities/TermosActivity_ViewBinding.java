/*
 * Connects TermosActivity's annotated view fields to the views in its layout and clears them
 * again. The constructor looks up each id in the source view, checks its type and assigns it to
 * the matching field. unbind nulls the same six fields and can be called only once.
 */
package com.valsavel.android.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;

public class TermosActivity_ViewBinding implements Unbinder
{
    private TermosActivity target;

    public TermosActivity_ViewBinding(TermosActivity target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type; the
        // quoted field name is used in that error message.
        target.btnAceitarTermos = Utils.findRequiredViewAsType(source, R.id.btnAceitarTermos, "field 'btnAceitarTermos'", Button.class);
        target.btnFecharApp = Utils.findRequiredViewAsType(source, R.id.btnFecharApp, "field 'btnFecharApp'", Button.class);
        target.txtAceitacaoTermos = Utils.findRequiredViewAsType(source, R.id.txtTextoTermos, "field 'txtAceitacaoTermos'", TextView.class);
        target.txtTitulo = Utils.findRequiredViewAsType(source, R.id.txtTitulo, "field 'txtTitulo'", TextView.class);
        target.progressWheel = Utils.findRequiredViewAsType(source, R.id.loading, "field 'progressWheel'", ProgressWheel.class);
        target.scvContainer = Utils.findRequiredViewAsType(source, R.id.scvContainer, "field 'scvContainer'", ScrollView.class);
    }

    @Override public void unbind()
    {
        TermosActivity target = this.target;
        // The first unbind nulls target, so a second call ends here with an exception instead of
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnAceitarTermos = null;
        target.btnFecharApp = null;
        target.txtAceitacaoTermos = null;
        target.txtTitulo = null;
        target.progressWheel = null;
        target.scvContainer = null;
    }
}
