/*
 * Hosts the scan-and-add-devices screen in a non-cancelable dialog and hands the work to one of
 * two presenters, chosen in setupViews by whether RemoteController reports controller mode. show
 * clears TimeUtils.suppressTimeUpdate and registers the presenter's listener 100 ms later. dismiss
 * unregisters it, cancels adding, drops pending handler work, notifies the CloseListener and sets
 * the flag back. The presenter reports scan progress and back requests through controllerListener.
 * handleBackPress then decides whether to ask for confirmation and whether to clear a live mesh
 * connection before closing.
 */
package cn.fenvovan.light.ui.dialog;

import androidx.viewbinding.ViewBinding;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import app.addDevice.AddDeviceFragment;
import app.addDevice.AddLightPresenterBase;
import app.addDevice.AddLightPresenterBase.AddLightCallback;
import app.addDevice.RemoteAddLightPresenter;
import app.ui.base.BaseActivity;
import app.ui.binding.ScanDevicesBinding;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import app.provision.RemoteController;
import time.TimeUtils;

public class ControllerDialog extends BaseDialog {
    private AddLightPresenterBase controller;
    private CloseListener listener;
    ScanDevicesBinding binding;
    private MyApplication app;
    /**
     * Bound to the looper of the thread that builds the dialog. Presenter callbacks post view
     * changes through it, and dismiss clears everything still queued on it.
     */
    private Handler handler = new Handler();
    private BaseActivity activity;
    /**
     * Passed to the presenter, whose onDismiss is its request to leave the screen; that request
     * goes through the same checks as a back press.
     */
    AddLightCallback controllerListener = new AddLightCallback() {
        @Override
        public void onStartScan() {
            handler.post(this::showLoadView);
        }

        private void showLoadView() {
            binding.loadView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDelayedInit() {
            handler.post(this::hideLoadView);
        }

        private void hideLoadView() {
            binding.loadView.setVisibility(View.GONE);
        }

        @Override
        public void onDismiss() {
            handleBackPress();
        }
    };

    public ControllerDialog(BaseActivity activity, CloseListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        app = (MyApplication) activity.getApplication();
        setCancelable(false);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = ScanDevicesBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void setupViews() {
        binding.toolbar.setBackgroundColor(Color.parseColor("#141414"));

        // controller stays null until this runs, which is why handleBackPress null-checks it.
        controller = RemoteController.getInstance().isController() ?
                new RemoteAddLightPresenter(activity, binding, controllerListener) :
                new AddDeviceFragment(activity, binding, controllerListener);
    }

    @Override
    public void show() {
        super.show();
        TimeUtils.suppressTimeUpdate = false;
        // The start is deferred 100 ms on the handler, and a dismiss inside that window removes
        // it, so registerListener never runs for that showing.
        handler.postDelayed(this::startController, 100L);
    }

    private void startController() {
        controller.registerListener();
    }

    @Override
    public void dismiss() {
        controller.unregisterListener();
        controller.cancelAdd();
        // 清理所有Handler消息和回调
        handler.removeCallbacksAndMessages(null);
        listener.onDismiss();
        TimeUtils.suppressTimeUpdate = true;
        super.dismiss();
    }

    public void onConnectionEvent(ConnectionEvent event) {
        controller.onConnectionEvent(event);
    }

    private void handleBackPress() {
        // When isAllChecked is true, the user must confirm through ConfirmDialog before leaving;
        // otherwise the dialog closes without asking.
        if (controller != null && controller.isAllChecked()) {
            ConfirmDialog dialog = new ConfirmDialog(activity,
                    activity.getString(R.string.remote_add_back_warning), null,
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            // The confirmation dialog closes first, then the same mesh-clearing
                            // rule as the else branch below decides how this dialog closes.
                            dialog.dismiss();
                            // 用户确认退出，执行退出逻辑
                            if (controller instanceof AddDeviceFragment) {
                                if (((AddDeviceFragment) controller).isStarted()) {
                                    if (app.isMeshConnected()) {
                                        app.clearMeshConnection();
                                        handler.postDelayed(this::dismissDialog, 200L);
                                        return;
                                    }
                                }
                            }
                            ControllerDialog.this.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            // 用户取消退出，什么都不做
                        }

                        private void dismissDialog() {
                            ControllerDialog.this.dismiss();
                        }
                    });
            dialog.show();
        } else {
            if (controller != null && controller instanceof AddDeviceFragment) {
                if (((AddDeviceFragment) controller).isStarted()) {
                    // Only a started AddDeviceFragment with a live mesh link clears the
                    // connection, then closes 200 ms later through the handler; every other case
                    // dismisses at once.
                    if (app.isMeshConnected()) {
                        app.clearMeshConnection();
                        handler.postDelayed(this::dismissAfterDelay, 200L);
                        return;
                    }
                }
            }
            dismiss();
        }
    }

    private void dismissAfterDelay() {
        dismiss();
    }

    public interface CloseListener {
        void onDismiss();
    }
}
