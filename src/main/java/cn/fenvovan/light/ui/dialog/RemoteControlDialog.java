/*
 * Runs the controlled side of a remote-control session inside a dialog. Showing it starts the
 * session on the RemoteController singleton and listens for its events, and dismissing it stops
 * listening. Events update the views through remoteControlListener: first the generated match code
 * while waiting, then the peer's avatar and name once connected, then a finished, failed or
 * timed-out state. While the dialog is shown the activity keeps the screen on. The close button
 * acts on the controller's current state, asking for confirmation once a peer is connected or the
 * attempt timed out.
 */
package cn.fenvovan.light.ui.dialog;

import androidx.viewbinding.ViewBinding;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.remote.RemoteControlData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import com.bumptech.glide.request.RequestOptions;

import app.ui.base.BaseActivity;
import app.ui.binding.RemoteControllingBinding;

import app.bluetooth.DeviceListener;
import app.listener.RemoteDismissCallback;

import app.provision.ConnectionState;
import app.provision.RemoteController;
import app.provision.RemoteError;
import app.provision.RemoteUser;

public class RemoteControlDialog extends BindingDialog {
    private BaseActivity activity;
    private RemoteDismissCallback dismissCallback;

    RemoteControllingBinding binding;

    /**
     * Added in show and removed in dismiss, so events reach these views only between those two
     * calls.
     */
    private final DeviceListener remoteControlListener = new DeviceListener() {
        @Override
        public void onError(String info) {

        }

        @Override
        public void onConnected(RemoteUser user) {
            // Reveals the peer panel and fills it. The avatar is circle-cropped, and the default
            // head image shows while loading and on error.
            binding.layoutOtherSide.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(user.getAvatarUrl())
                    .placeholder(activity.getResources().getDrawable(R.mipmap.head, null))
                    .error(R.mipmap.head)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(binding.ivOtherSideAvatar);
            // A null nickname shows as an empty name rather than the text "null".
            binding.tvOtherSideName.setText(user.getNickname() != null ? user.getNickname() : "");
            // Once connected, the single button reads as the close-session button; its click still
            // goes to onCloseClick.
            binding.btnCancel.setText(R.string.close_remote_control);
        }

        @Override
        public void onControlResult(RemoteControlData data, boolean result, String msg) {
            // On success this shows the match code that onCopyCodeClick later copies. On failure
            // the status shows the failure and the content shows the controller's message.
            if (result) {
                binding.tvCode.setText(data.getMatchCode());
                binding.tvStatus.setText(R.string.waiting_for_connection);
                binding.tvStatus.setTextColor(activity.getResources().getColor(R.color.textColorGray, null));
                binding.tvContent.setText(R.string.remote_code_created_tips);
            } else {
                binding.tvStatus.setText(R.string.connection_failed);
                binding.tvContent.setText(msg);
            }
        }

        @Override
        public void onMatched(RemoteUser remoteUser, RemoteError error) {
        }

        @Override
        public void onConnectionChanged(ConnectionState state, ConnectionEvent.Status connectionStatus) {
            // Each branch hides the "copied" hint that onCopyCodeClick may have shown.
            if (state.equals(ConnectionState.connected)) {
                binding.textCopy.setVisibility(View.GONE);
                binding.tvStatus.setText(R.string.connected);
                binding.tvStatus.setTextColor(activity.getResources().getColor(R.color.green, null));
            } else if (state.equals(ConnectionState.disconnected)) {
                binding.textCopy.setVisibility(View.GONE);
                binding.tvStatus.setText(R.string.finished);
                binding.tvContent.setText(R.string.remote_control_is_finished);
                binding.tvStatus.setTextColor(activity.getResources().getColor(R.color.red, null));
                // After the session ends the button text returns to cancel, and a click in the
                // disconnected state only dismisses.
                binding.btnCancel.setText(R.string.cancel);
            } else if (state.equals(ConnectionState.timeout)) {
                binding.textCopy.setVisibility(View.GONE);
                binding.tvStatus.setText(R.string.connection_timed_out);
                binding.tvStatus.setTextColor(activity.getResources().getColor(R.color.red, null));
            }
        }

        @Override
        public void onFinished() {
            // Reuses the disconnected branch with a null status, which that branch never reads.
            onConnectionChanged(ConnectionState.disconnected, null);
        }
    };

    private void onCopyCodeClick(View view) {
        String code = binding.tvCode.getText().toString().trim();
        // Only a code of exactly six characters is copied, so nothing is copied while tvCode holds
        // text of another length.
        if (code.length() == 6) {
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip gets a null label and carries only the code text.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, code));

            binding.textCopy.setVisibility(View.VISIBLE);
        }
    }

    private void onCloseClick(View view) {
        // States not listed below make the click do nothing.
        ConnectionState state = RemoteController.getInstance().getState();
        if (state.equals(ConnectionState.disconnected)) {
            this.dismiss();
        } else if (state.equals(ConnectionState.waiting_connect)) {
            // While still waiting for a peer, the pending session is dropped without asking, and
            // then the dialog closes.
            RemoteController.getInstance().disconnect();
            this.dismiss();
        } else if (state.equals(ConnectionState.connected)  ||
                state.equals(ConnectionState.timeout)) {
            // Uses the four-argument ConfirmDialog, so its buttons keep their default labels. Its
            // cancel closes only the confirmation and leaves the session running.
            ConfirmDialog dialog = new ConfirmDialog(
                    activity,
                    getContext().getString(R.string.end_remote_control),
                    activity.getString(R.string.are_you_sure_finish_control),
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            // Ends the session, then closes the confirmation and this dialog. This
                            // dialog's dismiss removes the listener and clears the keep-screen-on
                            // flag.
                            RemoteController.getInstance().endSession();
                            dialog.dismiss();
                            RemoteControlDialog.this.dismiss();
                        }

                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    }
            );
            dialog.show();
        }
    }

    public RemoteControlDialog(BaseActivity activity, RemoteDismissCallback dismissCallback) {
        super(activity);
        this.activity = activity;
        this.dismissCallback = dismissCallback;
        // Back presses and outside taps are blocked, so the dialog can only be left through
        // onCloseClick or an explicit dismiss.
        setCancelable(false);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = RemoteControllingBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        binding.btnCopy.setOnClickListener(this::onCopyCodeClick);
        binding.btnCancel.setOnClickListener(this::onCloseClick);
    }

    @Override
    protected void setupViews() {
        Window window = getWindow();
        // Same layout choice as BottomChoiceDialog: centered and wrap-sized on a pad, full-width
        // at the bottom with a slide animation otherwise.
        if (activity.app.isPadMode) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        } else {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialogAnim);
        }
    }

    @Override
    public void dismiss() {
        // The listener is removed before the window closes, so later controller events no longer
        // update this dialog's views.
        RemoteController.getInstance().removeListener(remoteControlListener);

        super.dismiss();

        // Clears the keep-screen-on flag that show added.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The callback runs last, after the listener has been removed and the screen flag cleared.
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // The listener is added before startControlled, so results the controller reports while
        // starting are delivered to remoteControlListener.
        RemoteController.getInstance().addListener(remoteControlListener);
        RemoteController.getInstance().startControlled();
        // Keeps the activity's screen on for as long as the dialog is shown.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
