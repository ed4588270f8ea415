/*
 * Binds ExportActivity's toolbar field to the tool_bar view and clears it again on unbind. The
 * one-argument constructor searches the window's decor view.
 */
package com.solrania.view.export;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrania.plus.R;

public class ExportActivity_ViewBinding implements Unbinder {
    public ExportActivity target;

    @UiThread
    public ExportActivity_ViewBinding(ExportActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ExportActivity_ViewBinding(ExportActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExportActivity target = this.target;
        // Calling unbind a second time throws, because target is nulled on the first call. The
        // toolbar reference is then released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
    }
}
