/*
 * Dialog where the user enters an invitation code to start a remote-control session through
 * RemoteController. show registers a device listener, and dismiss or release removes it.
 * setupViews registers with EventBus so keyboard events can be tracked. A submitted code arms a
 * 15-second timeout that re-enables the button with a failure tip. A match error or dismissal
 * cancels that timeout, and a successful match closes the dialog and fires the connected callback.
 */
package cn.fenvovan.light.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import app.provision.ConnectionState;
import app.provision.RemoteController;
import app.provision.RemoteError;
import app.provision.RemoteUser;
import app.bluetooth.DeviceListener;
import app.ui.binding.InvitationCodeDialogBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.event.KeyboardChangeEvent;
import cn.fenvovan.light.bean.remote.RemoteControlData;
import cn.fenvovan.light.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RemoteConnectDialog extends BaseDialog {

    public interface ConnectedCallback {
        void onConnected();
    }

    InvitationCodeDialogBinding binding;
    private Activity activity;
    private ConnectedCallback callback;
    /**
     * Updated only from KeyboardChangeEvent; it decides whether dismiss closes the dialog or only
     * hides the keyboard.
     */
    private boolean keyboardShowing = false;
    public RemoteConnectDialog(Activity activity, ConnectedCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Created with the dialog, so the posted runnables run on the looper of the thread that built
     * it, and the views are touched from there.
     */
    Handler handler = new Handler();

    /**
     * Runs only if no match or error cancels it first; it re-enables the confirm button so the
     * user can retry.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            binding.tipsText.setTextColor(activity.getColor(R.color.red));
            binding.tipsText.setText(R.string.connection_failed_try_again);
            binding.confirmButton.setEnabled(true);
        }
    };

    /**
     * Tears down like the keyboard-free branch of dismiss, but calls super.dismiss directly so an
     * open keyboard cannot keep the dialog open.
     */
    private void release(){
        if (keyboardShowing) {
            CommonUtils.hideKeyboardForView(activity, binding.inputView);
        }
        RemoteController.getInstance().removeListener(connectionListener);
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only match and error events matter here; the other callbacks are intentionally empty.
     */
    private DeviceListener connectionListener = new DeviceListener() {
        @Override
        public void onConnectionChanged(ConnectionState state, ConnectionEvent.Status status) {

        }

        @Override
        public void onControlResult(RemoteControlData data, boolean ble, String channel) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onConnected(RemoteUser user) {

        }

        // The dialog closes before the callback runs; the pending timeout is cancelled only when a
        // callback is set.
        @Override
        public void onMatched(RemoteUser user, RemoteError error) {
            release();
            if (callback != null) {
                handler.removeCallbacks(timeoutTask);
                callback.onConnected();
            }
        }

        // Errors are posted to the handler so that showError updates the views on the handler's
        // thread.
        @Override
        public void onError(String error) {
            handler.post(() -> showError(error));
        }

        private void showError(String error){
            binding.tipsText.setTextColor(activity.getColor(R.color.red));
            binding.tipsText.setText("*"+error);
            binding.confirmButton.setEnabled(true);
            handler.removeCallbacks(timeoutTask);
        }
    };

    /**
     * The keyboard is hidden first so the status tip is visible. An empty code does nothing.
     */
    private void onConnectClick(View v){
        CommonUtils.hideKeyboardForView(activity, binding.inputView);
        String code = binding.inputView.getVerificationCode();
        if (!TextUtils.isEmpty(code)) {
            RemoteController.getInstance().connectByMatchCode(code);
            binding.tipsText.setTextColor(activity.getColor(R.color.green));
            binding.tipsText.setText(R.string.connecting);
            binding.confirmButton.setEnabled(false);
            // Each tap with a non-empty code posts another 15000 ms (15 s) timeout. The button is
            // disabled, so repeat taps are blocked until an error or timeout re-enables it.
            handler.postDelayed(timeoutTask, 15000);
        }
    }

    @Override
    protected ViewBinding createBinding() {
        binding = InvitationCodeDialogBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        binding.confirmButton.setOnClickListener(this::onConnectClick);
    }

    @Override
    protected void setupViews() {
        // Registration happens at view setup. Unregistration happens only when the dialog actually
        // closes, in dismiss or release.
        EventBus.getDefault().register(this);
    }

    @Override
    public void dismiss() {
        // While the keyboard is shown, only hide it and keep the dialog open
        if (keyboardShowing) {
            CommonUtils.hideKeyboardForView(activity, binding.inputView);
        } else {
            RemoteController.getInstance().removeListener(connectionListener);
            super.dismiss();
            EventBus.getDefault().unregister(this);
        }
        // The timeout is cancelled on every call, including the branch that only hides the
        // keyboard.
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * Only events flagged as status changes update keyboardShowing; other keyboard events are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyboardChangeEvent e) {
        if (e.isKeyboardStatusChange() && keyboardShowing != e.isShowing()) {
            keyboardShowing = e.isShowing();
        }
    }

    @Override
    public void show() {
        super.show();
        // The listener is added after the dialog is shown, so connection events are received only
        // while it can be displayed.
        RemoteController.getInstance().addListener(connectionListener);
    }
}
