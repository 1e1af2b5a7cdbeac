/*
 * Runs a mesh transfer by QR code in a non-cancelable dialog. show registers with EventBus, keeps
 * the screen on, drops any mesh connection and asks MeshApi for a code. A successful response
 * shows the QR image, schedules refreshTask five minutes later and starts a Timer that polls the
 * transfer every 10 seconds. The poller posts changed transfers to EventBus, and they come back on
 * the main thread in onMeshTransferEvent, which updates the views. dismiss unregisters, stops
 * polling and pending tasks, clears the screen flag, and nulls meshData and meshTransfer, which
 * the response and poll callbacks check before acting.
 */
package cn.fenvovan.light.ui.dialog;

import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.viewbinding.ViewBinding;

import app.api2.MeshApi;
import app.ui.base.BaseActivity;
import app.resources.AppFlags;
import app.ui.binding.MeshTransferDialogBinding;
import app.image.ImageLoader;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.ImportExport.MeshData;
import cn.fenvovan.light.bean.MeshTransfer;
import cn.fenvovan.light.bean.resp.QrCodeData;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.bean.type.MeshTransferStatus;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Timer;
import java.util.TimerTask;

public class MeshQrDialog extends BaseDialog {
    BaseActivity activity;
    MyApplication app;
    /**
     * Poll tasks run on this Timer's own thread. startStatusPolling cancels any earlier timer
     * first, so only one poller exists at a time.
     */
    Timer pollTimer;
    Handler handler;

    MeshTransferDialogBinding binding;

    QrCodeData qrCodeData;
    MeshTransfer meshTransfer;
    MeshData meshData;

    /**
     * Counts retries after a "0019" reply and caps them at two.
     */
    int retryCount = 0;

    /**
     * A single Runnable instance, so removeCallbacks can cancel whichever post is pending. It is
     * posted five minutes after a shown code or five seconds after a "0019" reply.
     */
    private Runnable refreshTask = () -> onQrTimeout();

    public MeshQrDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        app = (MyApplication)activity.getApplication();
        handler = new Handler();
        setCancelable(false);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = MeshTransferDialogBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        binding.btnRefresh.setOnClickListener(this::onRefreshClick);
        binding.btnCancel.setOnClickListener(this::onCancelClick);
    }

    private void onRefreshClick(View view) {
        requestQrCode();;
    }

    private void onCancelClick(View view) {
        MeshData meshData = app.buildMeshData();
        if (meshData != null) {
            // Uses freshly built mesh data rather than the field, and ignores the reply to the
            // cancel call.
            MeshApi.cancelTransfer(meshData.getMeshUUID(), (_1, _2, _3) -> {});
        }
        dismiss();
    }

    private void onQrCodeResponse(String url, long code, String respBody) {
        // dismiss clears meshData: a response that comes after it starts no expiry task or poller
        if (meshData == null) {
            return;
        }
        RespData response = JsonUtils.fromJson(respBody, RespData.class);
        if (response.isSuccess()) {
            binding.btnRefresh.setVisibility(View.GONE);
            binding.progressBar.setVisibility(View.GONE);
            binding.qrMask.setVisibility(View.GONE);

            qrCodeData = response.getRepData(QrCodeData.class);
            ImageLoader.load(activity, qrCodeData.getQrcode(), binding.qrImage);
            // The wait is 300000 ms, five minutes. When it ends, onQrTimeout either marks the code
            // invalid or requests a new one.
            handler.postDelayed(refreshTask, 5 * 60 * 1000);
            startStatusPolling();
        } else {
            // For "0019" the app starts a mesh status sync and retries after 5 s while retryCount
            // is 0 or 1. On the third "0019" only the refresh button appears. Any other failure
            // also shows the server message.
            if (response.getRepCode().equals("0019")) {
                if (retryCount < 2) {
                    AppFlags.needMeshSync = true;
                    app.startMeshStatusSync();
                    retryCount += 1;
                    handler.postDelayed(refreshTask, 5 * 1000);
                } else {
                    binding.btnRefresh.setVisibility(View.VISIBLE);
                    binding.progressBar.setVisibility(View.GONE);
                    binding.qrMask.setVisibility(View.VISIBLE);
                }
            } else {
                binding.btnRefresh.setVisibility(View.VISIBLE);
                binding.progressBar.setVisibility(View.GONE);
                binding.qrMask.setVisibility(View.VISIBLE);
                ToastUtils.show(app, response.getRepMsg());
            }
        }
    }

    private void onQrTimeout() {
        // A code that was scanned but is still awaiting confirmation when the timer fires is
        // marked invalid and polling stops. Otherwise a fresh code is requested.
        if (meshTransfer != null && meshTransfer.getStatus().equals(MeshTransferStatus.confirming)) {
            binding.btnRefresh.setVisibility(View.VISIBLE);
            binding.progressBar.setVisibility(View.GONE);
            binding.qrMask.setVisibility(View.VISIBLE);
            binding.statusText.setText(R.string.invalid_qrcode_please_refresh);
            stopPolling();
        } else {
            requestQrCode();
        }
    }

    private void requestQrCode() {
        // Cancels any queued refreshTask, so at most one is pending after each request.
        handler.removeCallbacks(refreshTask);

        binding.statusText.setText("");
        binding.btnRefresh.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.qrMask.setVisibility(View.VISIBLE);
        // If buildMeshData returns null, no request is sent and the spinner stays visible.
        qrCodeData = null;
        meshData = app.buildMeshData();
        if (meshData != null) {
            MeshApi.initiateTransfer(meshData.getMeshUUID(), meshData.getIv(), meshData.getSequenceNumber(), this::onQrCodeResponse);
        }
    }

    private void startStatusPolling() {
        stopPolling();

        pollTimer = new Timer();
        try{
            pollTimer.schedule(new TimerTask() {

                // Posts the transfer when none is known yet, or when it has the same UUID with a
                // different status. onMeshTransferEvent then deduplicates again on the main
                // thread.
                private void onTransferResponse(String url, long code, String respBody) {
                    RespData response = JsonUtils.fromJson(respBody, RespData.class);
                    if (response.isSuccess()) {
                        MeshTransfer transfer = response.getRepData(MeshTransfer.class);
                        if (meshTransfer == null || (meshTransfer.getMeshUUID().equals(transfer.getMeshUUID()) && !meshTransfer.getStatus().equals(transfer.getStatus()))) {
                            EventBus.getDefault().post(transfer);
                        }
                    }
                }

                @Override
                public void run() {
                    // Runs every 10 s after a 10 s delay. It stops itself once the transfer is
                    // completed or dismiss has nulled meshData.
                    if (meshTransfer != null && meshTransfer.getStatus().equals(MeshTransferStatus.completed)) {
                        stopPolling();
                        return;
                    }

                    if (meshData != null) {
                        MeshApi.checkExportTransfer(meshData.getMeshUUID(), this::onTransferResponse);
                    } else {
                        stopPolling();
                    }
                }
            }, 10 * 1000, 10 * 1000);
        }catch (Exception e){

        }
    }

    private void stopPolling() {
        try{
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer.purge();
                pollTimer = null;
            }
        }catch (Exception e){

        }
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void show() {
        super.show();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Keeps the screen awake while the code is shown. dismiss clears the flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (app.isMeshConnected()) {
            app.clearMeshConnection();
        }
        requestQrCode();
    }

    @Override
    public void dismiss() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopPolling();
        // With meshData null, a late QR response returns early and the next poll tick stops the
        // timer.
        meshTransfer = null;
        meshData = null;
        handler.removeCallbacks(refreshTask);

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeshTransferEvent(MeshTransfer transfer) {
        // Repeats of the same UUID and status are ignored, so the views and polling change only on
        // a real status change.
        if (meshTransfer != null && meshTransfer.getMeshUUID().equals(transfer.getMeshUUID()) && meshTransfer.getStatus().equals(transfer.getStatus())) {
            return;
        }

        meshTransfer = transfer;
        // When the status is confirming, polling continues so later statuses still arrive. The
        // pending refreshTask can still fire and mark the code invalid. When the status is
        // canceled, both polling and refreshTask stop. Any other status is only stored.
        if (meshTransfer.getStatus().equals(MeshTransferStatus.confirming)) {
            binding.btnRefresh.setVisibility(View.GONE);
            binding.progressBar.setVisibility(View.GONE);
            binding.qrMask.setVisibility(View.VISIBLE);
            binding.statusText.setText(R.string.scan_qr_code_success);
        } else if (meshTransfer.getStatus().equals(MeshTransferStatus.canceled)) {
            binding.btnRefresh.setVisibility(View.VISIBLE);
            binding.progressBar.setVisibility(View.GONE);
            binding.qrMask.setVisibility(View.VISIBLE);
            binding.statusText.setText(R.string.invalid_qrcode_please_refresh);
            stopPolling();
            handler.removeCallbacks(refreshTask);
        }
    }
}
