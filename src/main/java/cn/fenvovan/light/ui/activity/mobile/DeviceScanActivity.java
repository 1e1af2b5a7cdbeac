/*
 * Runs the add-device screen for the mesh network and, when the user leaves, opens the next screen
 * only if the current group has at least one node. One of two presenters does the actual adding,
 * chosen by whether RemoteController reports controller mode. The activity forwards lifecycle
 * calls, back presses and connection events to that presenter. In non-controller mode the activity
 * is subscribed to EventBus between onStart and onStop, and each ConnectionEvent is passed to the
 * presenter. The presenter is created in initView, so onStart, onStop and onDestroy rely on
 * initView having run first.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import app.addDevice.AddDeviceFragment;
import app.addDevice.AddLightPresenterBase;
import app.addDevice.RemoteAddLightPresenter;
import app.provision.RemoteController;
import app.ui.base.BaseActivity;
import app.ui.binding.ScanDevicesBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.remote.RemoteGroupData;
import cn.fenvovan.light.bean.remote.RemoteNodeData;
import cn.fenvovan.light.ui.activity.pad.AttrPadActivity;
import cn.fenvovan.light.ui.dialog.ConfirmDialog;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.Set;

import androidx.viewbinding.ViewBinding;

import org.greenrobot.eventbus.ThreadMode;

import timing.TimeUtils;

public class DeviceScanActivity extends BaseActivity {

    ScanDevicesBinding binding;
    private AddLightPresenterBase presenter;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The presenter drives the loading dialog through these callbacks: it is shown when scanning
     * starts and dismissed on delayed init. A presenter-side dismiss goes through confirmBack, the
     * same path as the back key.
     */
    AddLightPresenterBase.AddLightCallback presenterCallback = new AddLightPresenterBase.AddLightCallback() {
        @Override
        public void onDelayedInit() {
            dismissLoadingDialogOnUiThread();
        }

        @Override
        public void onStartScan() {
            showLoadingDialogWithMessage(getString(R.string.scanning));
        }

        @Override
        public void onDismiss() {
            confirmBack();
        }
    };

    /**
     * Reads the node list from the local mesh group or from the remote controller's current group,
     * depending on the mode. It opens the pad or phone screen only when that group exists and has
     * at least one node, and it finishes this activity in every case.
     */
    private void navigateToNext() {
        if (!RemoteController.getInstance().isController()) {
            Group group = app.getMeshManager().getGroup();
            if (group != null) {
                Set<Node> nodeSet = group.getNodes();
                if (nodeSet != null && nodeSet.size() > 0) {
                    startActivityNoExtra(app.isPadMode ? AttrPadActivity.class : ProjectInfoActivity.class);
                }
            }
        } else {
            RemoteGroupData group = RemoteController.getInstance().getCurrentGroup();
            if (group != null) {
                List<RemoteNodeData> nodeDataList = group.getNodes();
                if (nodeDataList != null && nodeDataList.size() > 0) {
                    startActivityNoExtra(app.isPadMode ? AttrPadActivity.class : ProjectInfoActivity.class);
                }
            }
        }
        finish();
    }

    /**
     * When the presenter reports isAllChecked, the user must confirm before leaving; otherwise the
     * screen leaves at once. Both paths apply the same rule: if an AddDeviceFragment has started
     * and the mesh is connected, the connection is cleared and navigation is posted 200 ms later
     * instead of running now.
     */
    private void confirmBack() {
        if (presenter != null && presenter.isAllChecked()) {
            new ConfirmDialog(
                    this,
                    getString(R.string.remote_add_back_warning),
                    null,
                    new ConfirmDialog.ConfirmListener() {
                        private void finishNavigation() {
                            navigateToNext();
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            dialog.dismiss();
                            if (presenter instanceof AddDeviceFragment) {
                                if (((AddDeviceFragment) presenter).isStarted()) {
                                    if (app.isMeshConnected()) {
                                        // Disconnect first, then leave after a short delay
                                        app.clearMeshConnection();
                                        handler.postDelayed(this::finishNavigation, 200);
                                        // Returning here stops finishNavigation from also running
                                        // immediately below, which would leave before the delayed
                                        // post.
                                        return;
                                    }
                                }
                            }
                            finishNavigation();
                        }

                        @Override
                        public void onCancel() {}

                        @Override
                        public void onDismiss() {}
                    }
            ).show();
        } else {
            // This is the path with no confirmation. It repeats the same disconnect-then-wait
            // check as the dialog path, so both exits leave the mesh in the same state.
            if (presenter != null) {
                if (presenter instanceof AddDeviceFragment) {
                    if (((AddDeviceFragment) presenter).isStarted()) {
                        if (app.isMeshConnected()) {
                            app.clearMeshConnection();
                            handler.postDelayed(this::navigateToNextDelayed, 200);
                            return;
                        }
                    }
                }
            }
            navigateToNext();
        }
    }

    private void navigateToNextDelayed() {
        navigateToNext();
    }

    @Override
    protected void initView() {
        // Set to false for the lifetime of this screen and restored to true in onDestroy, so any
        // new exit path must keep this pair balanced.
        TimeUtils.enabled = false;
        // This is the only place the presenter is assigned. Controller mode gets the remote
        // presenter; otherwise the local one is used. Both receive the binding created in
        // getViewBinding.
        presenter = RemoteController.getInstance().isController() ?
                new RemoteAddLightPresenter(this, binding, presenterCallback) :
                new AddDeviceFragment(this, binding, presenterCallback);
    }

    @Override
    protected void initData() {

    }

    /**
     * ThreadMode.MAIN delivers events on the main thread. Events arrive only while registered,
     * which in non-controller mode means between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionEvent(ConnectionEvent event) {
        presenter.onConnectionEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Cancels any adding still in progress before the screen goes away.
        presenter.cancelAdd();
        TimeUtils.enabled = true;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to super, so the default finish does not happen; confirmBack decides
        // whether and when to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!RemoteController.getInstance().isController()) {
            // EventBus throws if the same subscriber registers twice, so registration is guarded
            // by isRegistered.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        presenter.registerListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!RemoteController.getInstance().isController()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
        presenter.unregisterListener();
    }

    @Override
    protected ViewBinding getViewBinding() {
        // initView hands this binding to the presenter, so this method must have run before
        // initView.
        binding = ScanDevicesBinding.inflate(getLayoutInflater());
        return binding;
    }
}
