/*
 * Shows a cancelable two-column grid of dimming curves through DimmingCurveAdapter, in single or
 * multi-select mode, and passes each selection straight to the caller's OnCurveSelectedListener.
 */
package cn.fenvovan.light.ui.dialog;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;

import app.light.adapter.DimmingCurveAdapter;
import app.ui.binding.DialogCurveBinding;

public class ItemPickerDialog extends BaseDialog {
    DialogCurveBinding binding;
    private DimmingCurveAdapter adapter;
    private Activity activity;
    private boolean multiSelect;
    private DimmingCurveAdapter.OnCurveSelectedListener listener;

    public ItemPickerDialog(Activity activity, boolean multiSelect, DimmingCurveAdapter.OnCurveSelectedListener listener) {
        super(activity);
        this.activity = activity;
        this.multiSelect = multiSelect;
        this.listener = listener;
        setCancelable(true);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = DialogCurveBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void setupViews() {
        // adapter is assigned only here, so it is null until the dialog has been set up.
        adapter = new DimmingCurveAdapter(activity, binding.recyclerView, multiSelect, listener);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        binding.recyclerView.setAdapter(adapter);
    }

    public void showItem(int selectedPos) {
        // adapter must exist before setSelectedCode, so the dialog is shown first; selectedPos
        // reaches the adapter unchanged.
        show();
        adapter.setSelectedCode(selectedPos);
    }
}
