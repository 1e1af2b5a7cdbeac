/*
 * Abstract base for dialogs whose content view comes from a view binding. When the dialog is
 * created, it inflates the binding, installs its root view, and then calls the view-setup and
 * listener hooks in that order.
 */
package cn.fenvovan.light.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.viewbinding.ViewBinding;

public abstract class BindingDialog extends Dialog {
    public BindingDialog(Context context) {
        super(context);
    }

    protected abstract ViewBinding createBinding();
    protected abstract void setupViews();
    protected abstract void setListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createBinding runs before either hook, so subclasses that keep the binding in a field
        // have it set before setupViews and setListeners read it.
        setContentView(createBinding().getRoot());
        setupViews();
        setListeners();
    }
}
