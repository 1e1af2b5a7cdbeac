/*
 * Runs a light's firmware upgrade from a bottom dialog: it compares the node's versions with the
 * offered control-board and Bluetooth firmware, downloads missing files, then moves the upgrade
 * over a direct BLE link. The main button starts the chain checkFirmwareFiles → downloads →
 * beginUpdate → scan → connect → MTU request → two notification subscriptions → header write.
 * After that the device drives the transfer through notifications that name the next packet index,
 * and handleNotification answers each one. The int state (0–3) decides both the screen and what
 * the main button does. retryCount, progress, packetCount and the timeout clock are shared by
 * every step, and a 20-second no-progress timer aborts a stalled transfer.
 */
package cn.fenvovan.light.ui.dialog;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.resp.FirmwareVersionEntity;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.FileUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.ToastUtils;
import app.resources.AppConfig;
import timing.TimeUtils;
import downloader.FileDownloader;
import app.addDevice.DeviceCatalog;
import app.addDevice.FirmwareUpdater;
import app.addDevice.KeyboardHeightWatcher;
import download.DownloadListener;
import fileio.FileLoader;
import ble.BleManager;
import bledata.WriteType;
import blecallback.BleConnectCallback;
import blecallback.MtuChangeCallback;
import blecallback.NotifyCallback;
import blecallback.ScanCallback;
import blecallback.WriteCallback;
import bledevice.BleDevice;
import bleexception.BleException;
import app.ui.binding.UpgradeDialogBinding;

import com.google.gson.reflect.TypeToken;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FirmwareUpgradeDialog extends BottomDialog {
    private final Activity activity;
    private final UpgradeListener listener;
    UpgradeDialogBinding binding;
    private BleDevice device;
    private NodeInfo nodeInfo;
    private boolean fullScreen;
    private boolean autoStart;
    private final MyApplication app;
    /**
     * Written only through applyUpgradeState or just before calling it; onPrimaryButtonClick acts
     * in states 1 and 2 only.
     */
    private int state = 0; // 0 已最新，1 未更新 2 下载固件 3 更新中
    boolean cancelable = true;
    /**
     * Every delayed step and every retry is posted here; dismiss removes all pending callbacks and
     * messages so nothing runs after the dialog closes.
     */
    private final Handler handler = new Handler();
    // 连接成功后置位，避免重复请求MTU
    boolean reconnecting = false;
    // 是否已断开设备
    private boolean disconnected = false;
    // 重试次数
    private int retryCount = 0;
    // 当前正在传输的控制板固件
    private FirmwareVersionEntity.Firmware controlFirmware;
    // 当前正在传输的控制板固件文件
    private File controlFile;
    /**
     * Control firmware bytes, read once and reused if the header is sent again; set only when the
     * file's MD5 matches the manifest.
     */
    private byte[] controlData;
    // 当前正在传输的蓝牙固件
    private FirmwareVersionEntity.Firmware bluetoothFirmware;
    // 当前正在传输的蓝牙固件文件
    private File bluetoothFile;
    private byte[] bluetoothData;
    // ACK序号
    private int ackIndex = 0;
    // 需要更新的固件数量
    private int firmwareCount;
    // 当前固件文件上传的进度
    private int progress;
    // 最后一次通知的时间
    private long lastNotifyTime;
    // 当前固件分包
    private int packetCount;
    /**
     * Bytes in the final packet when the image is not a whole number of packets; 0 means the last
     * packet is full size.
     */
    private int lastPacketLength;
    // 临时固件配置
    private final String firmwareManifest =
                    "{\"220DN\":{\"updateId\":0,\"title\":\"220DN [control(9.9.9)  bluetooth(9.9.9)]\",\"platform\":\"220DN\",\"updateTime\":1644344987000,\"mustUpdate\":false," +
                    "\"firmwares\":[{\"updateId\":0,\"id\":0,\"versionName\":\"9.9.9\",\"versionCode\":999,\"firmwareName\":\"control\",\"zhContent\":\"修复已知的问题\",\"enContent\":\"Fix known issues\",\"fileId\":306,\"md5\":\"4b76b855acc52b94aef014c335990c9a\",\"size\":9476,\"fileName\":\"35990c9a_SpotLight_220DN0132.bin\",\"src\":\"https://files.example/firmware/8/src/35990c9a_SpotLight_220DN0132.bin\"}," +
                    "{\"updateId\":0,\"id\":0,\"versionName\":\"9.9.9\",\"versionCode\":999,\"firmwareName\":\"bluetooth\",\"zhContent\":\"修复已知的问题\",\"enContent\":\"Fix known issues\",\"fileId\":242,\"md5\":\"8b7bfb9923272beed809ceddc46b7c2d\",\"size\":295388,\"fileName\":\"c46b7c2d_application-crc220DN0121.gbl\",\"src\":\"https://files.example/firmware/8/src/c46b7c2d_application-crc220DN0121.gbl\"}]}," +
                    "\"320DN\":{\"updateId\":0,\"title\":\"220DN [control(9.9.9)  bluetooth(9.9.9)]\",\"platform\":\"220DN\",\"updateTime\":1644344987000,\"mustUpdate\":false," +
                    "\"firmwares\":[{\"updateId\":0,\"id\":0,\"versionName\":\"9.9.9\",\"versionCode\":999,\"firmwareName\":\"control\",\"zhContent\":\"修复已知的问题\",\"enContent\":\"Fix known issues\",\"fileId\":307,\"md5\":\"d8e6c24cbf0a418ee23088753871a77d\",\"size\":9476,\"fileName\":\"3871a77d_SpotLight_320DN0132.bin\",\"src\":\"https://files.example/firmware/8/src/3871a77d_SpotLight_320DN0132.bin\"}," +
                    "{\"updateId\":0,\"id\":0,\"versionName\":\"9.9.9\",\"versionCode\":999,\"firmwareName\":\"bluetooth\",\"zhContent\":\"修复已知的问题\",\"enContent\":\"Fix known issues\",\"fileId\":244,\"md5\":\"673c17c7edaf14ddb54ea3f0f5631e60\",\"size\":295388,\"fileName\":\"f5631e60_application-crc320DN0121.gbl\",\"src\":\"https://files.example/firmware/0/src/f5631e60_application-crc320DN0121.gbl\"}]}}";
    // 请求MTU
    private Runnable mtuRequestRunnable = new Runnable() {
        @Override
        public void run() {
            // Asks for a 512-byte MTU. The granted MTU minus the 3-byte ATT header becomes the
            // write payload, so a granted 247 gives 244 bytes per write.
            BleManager.getInstance().setMtu(device, 512, new MtuChangeCallback() {
                @Override
                public void onMtuChanged(int mtu) {
                    // A success drops any retry still queued from an earlier failure, so
                    // prepareUpgrade runs only once.
                    handler.removeCallbacks(mtuRequestRunnable);
                    retryCount = 0;
                    BleManager.getInstance().setMaxPayload(mtu - 3);
                    prepareUpgrade();
                }

                @Override
                public void onMtuFailed(BleException exception) {
                    // Failures 1 to 3 re-post this runnable 500 ms later; the fourth failure
                    // reports an error and stops.
                    retryCount++;
                    if(retryCount > 3) {
                        listener.showError(FirmwareUpgradeDialog.this, activity.getString(R.string.update_failed_tips));
                    }else {
                        handler.postDelayed(mtuRequestRunnable, 500);
                    }
                }
            });
        }
    };
    // 上一次发送的包序号
    private int lastPacketIndex = 0;
    // 开始包
    private Runnable startCommandRunnable = () -> sendStartCommand();
    // 结束包
    private Runnable endCommandRunnable = () -> sendEndCommand();
    // 连续点击
    private int tapCount = 0;
    /**
     * Start of the current 5-second tap window for the hidden entry.
     */
    private long firstTapTime;
    // 最后一次包传输的时间
    private long lastProgressTime;
    /**
     * Non-null only while a header has been sent and the transfer is being watched;
     * cancelTimeoutTimer clears it.
     */
    private Timer progressTimer;

    /**
     * Stores the callbacks and options and reads the node's cached info, which setupViews and the
     * address match during scanning depend on.
     */
    public FirmwareUpgradeDialog(Activity activity, Node node, boolean fullScreen, boolean autoStart, UpgradeListener listener) {
        super(activity);
        this.activity = activity;
        this.node = node;
        this.fullScreen = fullScreen;
        this.listener = listener;
        this.autoStart = autoStart;
        app = (MyApplication) activity.getApplication();
        nodeInfo = DeviceLightUtils.getNodeInfo(node);
        setCancelable(cancelable);
    }

    /**
     * Final field assigned in the constructor; the node whose name, versions and address the
     * dialog works with.
     */
    private final Node node;

    @Override
    public void show() {
        // Clears TimeUtils.suspended while the dialog is shown; dismiss sets it again.
        super.show();
        TimeUtils.suspended = false;

        // With autoStart, presses the main button after 100 ms, so in state 1 the upgrade starts
        // without a tap.
        if(autoStart) {
            handler.postDelayed(() -> triggerUpdateClick(), 100);
        }
    }

    /**
     * 检查固件文件
     */
    private void checkFirmwareFiles() {
        // firmwareCount counts the files still to download. When both are missing it is 2, and
        // each download maps its progress onto half of the bar.
        firmwareCount = 0;
        if(controlFirmware != null) {
            controlFile = new File(FileUtils.getDownloadDir(activity), controlFirmware.getFileName());
            if(!controlFile.exists()) {
                firmwareCount ++;
                // Posted rather than called, so the download starts after this method has finished
                // counting.
                handler.postDelayed(() -> downloadControlFirmware(),200);
            }
            if(bluetoothFirmware != null) {
                bluetoothFile = new File(FileUtils.getDownloadDir(activity), bluetoothFirmware.getFileName());
                if(!bluetoothFile.exists()) {
                    firmwareCount ++;
                    // Starts the Bluetooth download only when the control file is present. If both
                    // are missing, the control download's success handler starts it instead.
                    if(firmwareCount == 1) {
                        handler.postDelayed(() -> downloadBluetoothFirmware(),200);
                    }
                }
            }
        }else if(bluetoothFirmware != null){
            bluetoothFile = new File(FileUtils.getDownloadDir(activity), bluetoothFirmware.getFileName());
            if(!bluetoothFile.exists()) {
                firmwareCount ++;
                handler.postDelayed(() -> downloadBluetoothFirmware(),200);
            }
        }
        // Every needed file is already on disk, so the transfer begins at once.
        if(firmwareCount == 0) {
            beginUpdate();
        }
    }

    /**
     * 下载控制固件文件
     */
    private void downloadControlFirmware() {
        // Switches the screen to the downloading layout with a Cancel button and a progress bar
        // reset to 0.
        state = 2;
        applyUpgradeState(state);
        FileDownloader.download(controlFirmware.getSrc(), controlFile.getAbsolutePath(), new DownloadListener() {
            @Override
            public void onDownloadStart(String url) {
                // 下载开始回调
            }

            @Override
            public void onDownloadProgress(String url, long downloaded, long total, File file) {
                // 下载进度回调
                int progress = Math.round(downloaded * 100f / controlFirmware.getSize());
                // With two downloads the control file fills 0–50 %: 500 of 1000 bytes gives 50,
                // then 25.
                if(firmwareCount == 2) {
                    progress = Math.round(progress / 2f);
                }
                // The view and lastProgressTime change only when the rounded percentage changes.
                if(FirmwareUpgradeDialog.this.progress != progress) {
                    lastProgressTime = System.currentTimeMillis();
                    FirmwareUpgradeDialog.this.progress = progress;
                    updateProgressView(progress);
                }
            }

            @Override
            public void onDownloadSuccess(String url, File file) {
                // 下载成功回调 - file 是下载完成的文件
                controlFile = file;
                // Chains the second download when both were missing; otherwise the transfer starts
                // straight away.
                if(firmwareCount == 2) {
                    downloadBluetoothFirmware();
                }else {
                    beginUpdate();
                }
            }

            @Override
            public void onDownloadFailed(String url, Exception error) {
                // 下载失败回调
                listener.showError(FirmwareUpgradeDialog.this, activity.getString(R.string.download_failed_tips));
            }
        });
    }

    /**
     * 下载蓝牙固件文件
     */
    private void downloadBluetoothFirmware() {
        state = 2;
        applyUpgradeState(state);
        FileDownloader.download(bluetoothFirmware.getSrc(), bluetoothFile.getAbsolutePath(), new DownloadListener() {
            @Override
            public void onDownloadStart(String url) {
            }

            @Override
            public void onDownloadProgress(String url, long downloaded, long total, File file) {
                // 下载进度回调
                int progress = Math.round(downloaded * 100f / bluetoothFirmware.getSize());
                // With two downloads the Bluetooth file fills 50–100 %: 60 % of its bytes shows as
                // 50 + 30 = 80.
                if(firmwareCount == 2) {
                    progress = 50 + Math.round(progress / 2f);
                }
                if(FirmwareUpgradeDialog.this.progress != progress) {
                    lastProgressTime = System.currentTimeMillis();
                    FirmwareUpgradeDialog.this.progress = progress;
                    updateProgressView(progress);
                }
            }

            @Override
            public void onDownloadSuccess(String url, File file) {
                // 下载成功回调 - file 是下载完成的文件
                bluetoothFile = file;
                beginUpdate();
            }

            @Override
            public void onDownloadFailed(String url, Exception error) {
                // 下载失败回调
                listener.showError(FirmwareUpgradeDialog.this, activity.getString(R.string.download_failed_tips));
            }
        });
    }

    /**
     * 处理隐藏入口点击（5秒内点击10次）
     */
    private void handleHiddenTap() {
        // Ten taps within 5 seconds of the first tap load the embedded manifest for this node
        // type.
        long time = System.currentTimeMillis();
        if(tapCount == 0) {
            firstTapTime = time;
        }
        tapCount ++;
        // A tap more than 5 seconds after the window opened clears the count, so that tap is not
        // counted and the next tap opens a new window.
        if((time - firstTapTime) > 5 * 1000) {
            tapCount = 0;
        }else {
            if(tapCount >= 10) {
                tapCount = 0;
                // Parses the embedded JSON as a map keyed by node type, then applies the matching
                // entry as if it had come from FirmwareUpdater.
                Map<String, FirmwareVersionEntity> maps = (Map<String, FirmwareVersionEntity>) JsonUtils.fromJsonType(firmwareManifest, new TypeToken<Map<String, FirmwareVersionEntity>>() {
                }.getType());
                if(maps != null) {
                    FirmwareVersionEntity firmware = maps.get(nodeInfo.getType());
                    if(firmware != null) {
                        applyVersionInfo(firmware);
                        applyUpgradeState(state);
                    }
                }
            }
        }
    }

    /**
     * 执行升级
     */
    private void beginUpdate() {
        // Does nothing once the dialog has been closed, so a download that finishes late does not
        // start a transfer.
        if(isShowing()) {
            state = 3;
            applyUpgradeState(state);
            // With a mesh connection open, the connection is only cleared here and no scan starts;
            // restartScanIfShowing starts the scan when it is called.
            if(app.isMeshConnected()) {
                app.clearMeshConnection();
            }else {
                startScanning();
            }
        }
    }

    /**
     * 启动超时计时器，防止固件升级无响应
     */
    private void startTimeoutTimer() {
        // Replaces any running timer, so only one watchdog checks lastProgressTime at a time.
        cancelTimeoutTimer();
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // Checks once a second; 20 s without a new ack index or progress step disconnects
                // and reports failure.
                if(time - lastProgressTime > 20 * 1000) {
                    cancelTimeoutTimer();
                    // TimerTask runs on the timer's own thread, so the disconnect and the error
                    // are posted to the handler.
                    handler.post(() -> {
                        BleManager.getInstance().disconnect(device);
                        listener.showError(FirmwareUpgradeDialog.this, activity.getString(R.string.update_failed_tips));
                    });
                }
            }
        },1000, 1000);
    }

    /**
     * 取消超时计时器
     */
    private void cancelTimeoutTimer() {
        // Safe to call when no timer is running; dismiss, the watchdog itself and a successful end
        // command call it.
        if(progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    }

    /**
     * 连接蓝牙
     */
    private void startScanning() {
        // A new DeviceScanCallback is made for each scan; it holds this dialog and drives connect
        // and MTU from there.
        BleManager.getInstance().startScan(new DeviceScanCallback(this));
    }

    /**
     * The mesh link dropped for the upgrade: look for the light again while the dialog is open.
     */
    public void restartScanIfShowing() {
        // Does nothing if the dialog has been closed.
        if (isShowing()) {
            startScanning();
        }
    }

    /**
     * 准备升级
     */
    private void prepareUpgrade() {
        // Restarts the watchdog clock and counts the firmware actually being sent; the progress
        // mapping in handleNotification uses this count.
        lastProgressTime = System.currentTimeMillis();
        // 计算要更新的固件数量
        firmwareCount = 0;
        if(controlFirmware != null) {
            firmwareCount ++;
        }
        if(bluetoothFirmware != null) {
            firmwareCount ++;
        }
        subscribeUpgradeNotifications();
    }

    /**
     * 订阅通知
     */
    private void subscribeUpgradeNotifications() {
        // Turns on notifications for two characteristics of one service in turn. The second is
        // enabled only after the first succeeds, and the first header is written only after both
        // are on. Notifications from either one go to handleNotification.
        BleManager.getInstance().enableNotify(device, "1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0", "984227f3-34fc-4045-a5d0-2c581f81a153", new NotifyCallback() {
            @Override
            public void onNotify(byte[] data) {
                handleNotification(data);
            }

            @Override
            public void onNotifyFailed(BleException exception) {
                BleManager.getInstance().disconnect(device);
                listener.showError(FirmwareUpgradeDialog.this, activity.getString(R.string.update_failed_tips));
            }

            @Override
            public void onNotifySuccess() {
                // 订阅二个通知
                BleManager.getInstance().enableNotify(device, "1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0", "f7bf3564-fb6d-4e53-88a4-5e37e0326063", new NotifyCallback() {
                    @Override
                    public void onNotify(byte[] data) {
                        handleNotification(data);
                    }

                    @Override
                    public void onNotifyFailed(BleException exception) {
                        BleManager.getInstance().disconnect(device);
                        listener.showError(FirmwareUpgradeDialog.this, activity.getString(R.string.update_failed_tips));
                    }

                    @Override
                    public void onNotifySuccess() {
                        // Waits 100 ms after the second subscription before the first header
                        // write.
                        handler.postDelayed(() -> sendNextHeader(),100);
                    }

                    // The control board goes first when present; the Bluetooth header is sent
                    // later, when the device reports the control board as finished.
                    private void sendNextHeader() {
                        if(controlFirmware != null) {
                            sendControlHeader();
                        }else if(bluetoothFirmware != null){
                            sendBluetoothHeader();
                        }else {
                            BleManager.getInstance().disconnect(device);
                            listener.showError(FirmwareUpgradeDialog.this, activity.getString(R.string.update_failed_tips));
                        }
                    }
                });
            }
        });
    }

    /**
     * 发送控制板固件包头
     */
    private void sendControlHeader() {
        // The watchdog starts with the header, because the device answers with packet requests
        // instead of a write result.
        startTimeoutTimer();
        ackIndex = 0;
        // File reading, MD5 check and packet count run only on the first call; later calls reuse
        // controlData and packetCount.
        if(controlData == null) {
            controlData = FileLoader.readBytes(controlFile);
            // A file whose digest does not match is deleted, so the next checkFirmwareFiles sees
            // it missing and downloads it again.
            if(controlData != null && !matchesMd5(controlData, controlFirmware.getMd5())) {
                controlData = null;
                controlFile.delete();
            }
            if(controlData == null) {
                listener.showError(this, activity.getString(R.string.update_failed_tips));
                return;
            }else {
                // Control images go in 108-byte packets. For a 1000-byte image, 1000 / 108 = 9
                // with 28 bytes left, so packetCount is 10 and the last packet holds 28 bytes.
                packetCount = controlFirmware.getSize() / 108;
                lastPacketLength = controlData.length % 108;
                if(lastPacketLength > 0) {
                    packetCount++;
                }
            }
        }
        // 蓝牙固件尺寸 4字节
        // 控制板固件尺寸 4字节
        // 控制板md5 16字节
        // checksum 2
        byte[] bytes = new byte[27];
        // Header layout, 27 bytes: command 0x14, Bluetooth size (4), control size (4), control MD5
        // (16), checksum (2).
        bytes[0] = 0x14;
        if(bluetoothFirmware != null) {
            // Sizes go out with their bytes in the reverse of the order
            // CommonUtils.intToBytesPadded returns them.
            byte[] size = CommonUtils.intToBytesPadded(bluetoothFirmware.getSize(), 4);
            bytes[1] = size[3];
            bytes[2] = size[2];
            bytes[3] = size[1];
            bytes[4] = size[0];
        }else {
            // 0xff in all four bytes marks that no Bluetooth firmware follows.
            bytes[1] = (byte) 0xff;
            bytes[2] = (byte) 0xff;
            bytes[3] = (byte) 0xff;
            bytes[4] = (byte) 0xff;
        }
        if(controlFirmware != null) {
            byte[] size = CommonUtils.intToBytesPadded(controlFirmware.getSize(), 4);
            bytes[5] = size[3];
            bytes[6] = size[2];
            bytes[7] = size[1];
            bytes[8] = size[0];
        }else {
            bytes[5] = (byte) 0xff;
            bytes[6] = (byte) 0xff;
            bytes[7] = (byte) 0xff;
            bytes[8] = (byte) 0xff;
        }
        // The 32-character hex MD5 becomes 16 raw bytes at offsets 9–24.
        byte[] md5 = CommonUtils.hexToBytes(controlFirmware.getMd5());
        System.arraycopy(md5, 0, bytes, 9, 16);
        // The checksum covers the first 25 bytes and fills the last two.
        byte[] temp = new byte[25];
        System.arraycopy(bytes, 0, temp, 0, 25);
        byte[] checksum = CommonUtils.computeChecksum(temp);
        System.arraycopy(checksum, 0, bytes, 25, 2);

        // Only a failed write ends the attempt here; success is confirmed by a 0x16 notification
        // asking for a packet.
        BleManager.getInstance().write(device, "1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0", "f7bf3564-fb6d-4e53-88a4-5e37e0326063", bytes, WriteType.WRITE_TYPE_DEFAULT, new WriteCallback() {
            @Override
            public void onWriteFailed(BleException exception) {
                BleManager.getInstance().disconnect(device);
                listener.showError(FirmwareUpgradeDialog.this, activity.getString(R.string.update_failed_tips));
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {

            }
        });
    }

    /**
     * 发送控制板固件数据包
     */
    private void sendControlPacket(int index) {
        // The index comes from the device's ack; an index at or past the end sends nothing.
        if(index >= packetCount) {
            return;
        }
        // retryCount counts failures for one packet only, so it restarts when the device asks for
        // a new index.
        if(lastPacketIndex != index) {
            retryCount = 0;
            lastPacketIndex = index;
        }
        // Packet i covers bytes i*108 onward; with 10 packets and 28 left over, index 9 sends
        // bytes 972–999.
        int start = index * 108;
        int length = 108;
        if(index == packetCount - 1) {
            if(lastPacketLength > 0) {
                length = lastPacketLength;
            }
        }
        byte[] data = new byte[length];
        System.arraycopy(controlData, start, data, 0, length);
        byte[] checksum = CommonUtils.computeChecksum(data);

        // On air each packet is the checksum of the chunk followed by the chunk.
        byte[] packet = new byte[checksum.length + data.length];
        System.arraycopy(checksum, 0, packet, 0, checksum.length);
        System.arraycopy(data, 0, packet, checksum.length, data.length);

        // Sent without response; the device's next ack is what moves the transfer on. After four
        // failed writes the link is dropped.
        BleManager.getInstance().writeWithDelay(device, "1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0", "984227f3-34fc-4045-a5d0-2c581f81a153", packet, true, true, 50, WriteType.WRITE_TYPE_NO_RESPONSE, new WriteCallback() {
            @Override
            public void onWriteFailed(BleException exception) {
                retryCount ++;
                if(retryCount > 3) {
                    BleManager.getInstance().disconnect(device);
                    listener.showError(FirmwareUpgradeDialog.this, activity.getString(R.string.update_failed_tips));
                }
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                retryCount = 0;
            }
        });
    }

    /**
     * 发送蓝牙固件包头
     */
    private void sendBluetoothHeader() {
        // Same first-call setup as the control header: read once, MD5 check, then count the
        // packets.
        startTimeoutTimer();
        ackIndex = 0;
        if(bluetoothData == null) {
            bluetoothData = FileLoader.readBytes(bluetoothFile);
            if(bluetoothData != null && !matchesMd5(bluetoothData, bluetoothFirmware.getMd5())) {
                bluetoothData = null;
                bluetoothFile.delete();
            }
            if(bluetoothData == null) {
                listener.showError(this, activity.getString(R.string.update_failed_tips));
                return;
            }else {
                // Bluetooth images use 240-byte packets: 1000 bytes gives 4 full packets plus 40
                // bytes, so packetCount is 5.
                packetCount = bluetoothFirmware.getSize() / 240;
                lastPacketLength = bluetoothData.length % 240;
                if(lastPacketLength > 0) {
                    packetCount++;
                }
            }
        }
        // Header: 0x00 (command); Bluetooth firmware length; packet count; checksum.
        byte[] bytes = new byte[9];
        // Header layout, 9 bytes: command 0x00, Bluetooth size (4), packet count (2), checksum
        // over the first 7.
        bytes[0] = 0;
        if(bluetoothFirmware != null) {
            byte[] size = CommonUtils.intToBytesPadded(bluetoothFirmware.getSize(), 4);
            bytes[1] = size[3];
            bytes[2] = size[2];
            bytes[3] = size[1];
            bytes[4] = size[0];
        }else {
            bytes[1] = (byte) 0xff;
            bytes[2] = (byte) 0xff;
            bytes[3] = (byte) 0xff;
            bytes[4] = (byte) 0xff;
        }
        // Writes the two low-order bytes of CommonUtils.intToBytes(packetCount), in swapped order.
        byte[] count = CommonUtils.intToBytes(packetCount);
        bytes[5] = count[1];
        bytes[6] = count[0];

        byte[] temp = new byte[7];
        System.arraycopy(bytes, 0, temp, 0, 7);
        byte[] checksum = CommonUtils.computeChecksum(temp);
        System.arraycopy(checksum, 0, bytes, 7, 2);

        BleManager.getInstance().write(device, "1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0", "f7bf3564-fb6d-4e53-88a4-5e37e0326063", bytes, WriteType.WRITE_TYPE_DEFAULT, new WriteCallback() {
            @Override
            public void onWriteFailed(BleException exception) {
                BleManager.getInstance().disconnect(device);
                listener.showError(FirmwareUpgradeDialog.this, activity.getString(R.string.update_failed_tips));
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {

            }
        });
    }

    /**
     * 发送蓝牙固件数据包
     */
    private void sendBluetoothPacket(int index) {
        if(index >= packetCount) {
            return;
        }
        if(lastPacketIndex != index) {
            retryCount = 0;
            lastPacketIndex = index;
        }

        // Same slicing as the control packets, with 240-byte steps.
        int start = index * 240;
        int length = 240;
        if(index == packetCount - 1) {
            if(lastPacketLength > 0) {
                length = lastPacketLength;
            }
        }
        byte[] data = new byte[length];
        System.arraycopy(bluetoothData, start, data, 0, length);
        byte[] checksum = CommonUtils.computeChecksum(data);

        byte[] packet = new byte[checksum.length + data.length];
        System.arraycopy(checksum, 0, packet, 0, checksum.length);
        System.arraycopy(data, 0, packet, checksum.length, data.length);

        BleManager.getInstance().writeWithDelay(device, "1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0", "984227f3-34fc-4045-a5d0-2c581f81a153", packet, true, true, 50, WriteType.WRITE_TYPE_NO_RESPONSE, new WriteCallback() {
            @Override
            public void onWriteFailed(BleException exception) {
                retryCount ++;
                if(retryCount > 3) {
                    BleManager.getInstance().disconnect(device);
                    listener.showError(FirmwareUpgradeDialog.this, activity.getString(R.string.update_failed_tips));
                }
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                retryCount = 0;
            }
        });
    }

    /**
     * 通知回调处理
     */
    private void handleNotification(byte[] data) {
        // data[0] selects the message. Replies to the 0x14/0x00 headers are only checked; 0x16 and
        // 0x17 carry control and Bluetooth acks; 0x15 and 0x03 end a stage.
        switch (data[0]) {
            case 0x00:
            // Header replies are run through the checksum check only; the transfer moves on with
            // the 0x16/0x17 acks that follow.
            case 0x14: // 包头回复，仅校验
                CommonUtils.verifyChecksum(data);
                break;
            case 0x15: // 控制板完成：继续发送蓝牙固件，或结束升级
                if(CommonUtils.verifyChecksum(data)) {
                    long time = System.currentTimeMillis();
                    // A repeat of this message within 1 s of the last handled one is ignored, so
                    // the Bluetooth header is not sent twice.
                    if(time - lastNotifyTime > 1000) {
                        // 至少过了1秒
                        if(bluetoothFirmware != null) {
                            handler.postDelayed(() -> sendBluetoothHeader(), 200);
                        }else {
                            // Setting disconnected first keeps onDisconnected from reporting this
                            // planned drop as an error; the listener reconnects afterwards.
                            disconnected = true;
                            BleManager.getInstance().disconnect(device);
                            listener.onReconnectRequested(this);
                        }
                        lastNotifyTime = time;
                    }
                }
                break;
            case 0x16: // 控制板回复
                if(!CommonUtils.verifyChecksum(data)) {
                    return;
                }
                // data[4] is the sub-type: 0 ack with progress, 1 image done, 2 failure.
                switch (data[4]) {
                    case 0: // 状态
                        // data[1] is a signed byte read as the percentage; anything above 100
                        // drops the message.
                        int p = data[1];
                        if(p > 100) {
                            return;
                        }
                        // data[2..3] is the little-endian index of the next packet the board
                        // wants. Only a change of index resets the watchdog clock.
                        int index = CommonUtils.bytesToIntLittleEndian(new byte[]{data[2], data[3]});
                        if(ackIndex != index) {
                            ackIndex = index;
                            lastProgressTime = System.currentTimeMillis();
                        }
                        // With two firmware images the control stage fills 0–50 %: 60 becomes 30.
                        if(firmwareCount == 2) {
                            p = Math.round(p / 2f);
                        }
                        if(progress != p) {
                            progress = p;
                            updateProgressView(progress);
                        }
                        // The packet is re-sent even when the index repeats, which is how the
                        // board asks for a packet again.
                        sendControlPacket(index);
                        break;
                    case 1: // 发送开始命令
                        // After the last control packet, the start command tells the board to
                        // apply the image; a later 0x15 reply finishes this stage.
                        handler.postDelayed(() -> writeStartCommand(), 200);
                        break;
                    case 2: // 失败
                        BleManager.getInstance().disconnect(device);
                        listener.showError(this, activity.getString(R.string.update_failed_tips));
                        break;
                }
                break;
            case 0x17: // 蓝牙回复
                if(CommonUtils.verifyChecksum(data)) {
                    switch (data[4]) {
                        case 0:
                            int p = data[1];
                            if(p > 100) {
                                return;
                            }
                            int index = CommonUtils.bytesToIntLittleEndian(new byte[]{data[2], data[3]});
                            if(ackIndex != index) {
                                ackIndex = index;
                                lastProgressTime = System.currentTimeMillis();
                            }
                            if(firmwareCount == 2) {
                                // Second half of the bar when the control board was upgraded
                                // first: 60 % shows as 80.
                                p = 50 + Math.round(p / 2f);
                            }
                            if(progress != p) {
                                progress = p;
                                updateProgressView(progress);
                            }
                            sendBluetoothPacket(index);
                            break;
                        case 1:
                            handler.postDelayed(() -> writeEndCommand(), 200);
                            break;
                        case 2:
                            BleManager.getInstance().disconnect(device);
                            listener.showError(this, activity.getString(R.string.update_failed_tips));
                            break;
                    }
                }
                break;
            // The reply to the 0x03 end command closes the upgrade: planned disconnect, then the
            // listener reconnects.
            case 0x03: // 结束命令的回复
                if(CommonUtils.verifyChecksum(data)) {
                    disconnected = true;
                    BleManager.getInstance().disconnect(device);
                    listener.onReconnectRequested(this);
                }
                break;
        }
    }

    /**
     * 写开始命令
     */
    private void writeStartCommand() {
        // Sends 0x15 0x01 followed by their checksum on the header characteristic.
        retryCount = 0;
        byte[] bytes = new byte[]{0x15, 0x01};
        byte[] checksum = CommonUtils.computeChecksum(bytes);
        byte[] temp = new byte[bytes.length + checksum.length];
        System.arraycopy(bytes, 0, temp, 0, 2);
        System.arraycopy(checksum, 0, temp, 2, checksum.length);

        BleManager.getInstance().write(device, "1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0", "f7bf3564-fb6d-4e53-88a4-5e37e0326063", temp, WriteType.WRITE_TYPE_DEFAULT, new WriteCallback() {
            @Override
            public void onWriteFailed(BleException exception) {
                retryCount ++;
                // A failure raises the shared retryCount. Past 2 the link is dropped with an
                // error; otherwise the command is re-sent 300 ms later through
                // startCommandRunnable.
                if(retryCount > 2) {
                    BleManager.getInstance().disconnect(device);
                    listener.showError(FirmwareUpgradeDialog.this, activity.getString(R.string.update_failed_tips));
                }else {
                    handler.postDelayed(startCommandRunnable, 300);
                }
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                handler.removeCallbacks(startCommandRunnable);
            }
        });
    }

    /**
     * 写结束命令
     */
    private void writeEndCommand() {
        // The end command is the single byte 0x03 with no checksum; the device answers with a 0x03
        // notification.
        BleManager.getInstance().write(device, "1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0", "f7bf3564-fb6d-4e53-88a4-5e37e0326063", new byte[]{0x3}, WriteType.WRITE_TYPE_DEFAULT, new WriteCallback() {
            @Override
            public void onWriteFailed(BleException exception) {
                retryCount ++;
                if(retryCount > 2) {
                    BleManager.getInstance().disconnect(device);
                    listener.showError(FirmwareUpgradeDialog.this, activity.getString(R.string.update_failed_tips));
                }else {
                    handler.postDelayed(endCommandRunnable, 300);
                }
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                handler.removeCallbacks(endCommandRunnable);
                // The watchdog stops here, so waiting for the final 0x03 reply cannot time out.
                cancelTimeoutTimer();
            }
        });
    }

    /**
     * Gives startCommandRunnable a method to call, so a pending retry can be removed by reference.
     */
    private void sendStartCommand() {
        writeStartCommand();
    }

    /**
     * 校验固件文件的MD5
     */
    private static boolean matchesMd5(byte[] data, String md5) {
        // A missing digest or an empty one counts as a mismatch, so the file is treated as
        // unusable.
        if(data == null || md5 == null || md5.isEmpty()) {
            return false;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            // Compares the raw 16-byte digests, so upper- and lower-case hex in the manifest both
            // match.
            return MessageDigest.isEqual(digest, CommonUtils.hexToBytes(md5));
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    private void sendEndCommand() {
        writeEndCommand();
    }

    @Override
    protected ViewBinding createBinding() {
        binding = UpgradeDialogBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        // cancelButton is the main button: "Update" in state 1, "Cancel" while downloading, hidden
        // during transfer.
        binding.cancelButton.setOnClickListener(this::onPrimaryButtonClick);
        binding.container.setOnClickListener(this::onCloseClick);
        binding.settingsText.setOnClickListener(this::onVersionClick);
    }

    @Override
    protected void setupViews() {
        // In full-screen mode the window sits at the bottom and uses the bottom-sheet animation.
        if(fullScreen) {
            Window win = getWindow();
            win.setGravity(Gravity.BOTTOM);
            win.setWindowAnimations(R.style.BottomDialogAnim);
        }
        binding.deviceNameInput.setOnInputDoneListener(activity, this::renameNode);
        binding.deviceNameInput.setText(nodeInfo.getName());
        // Looks for newer firmware only when the node reports a Bluetooth version above 0;
        // otherwise state stays 0 and the latest-version screen shows.
        if(nodeInfo.getBleVerCode() > 0) {
            FirmwareVersionEntity firmware = FirmwareUpdater.getInstance().getEntityForNode(node);
            applyVersionInfo(firmware);
        }
        applyUpgradeState(state);
    }

    /**
     * 点击隐藏入口
     */
    private void onVersionClick(View v) {
        handleHiddenTap();
    }

    /**
     * 点击主按钮
     */
    private void onPrimaryButtonClick(View view) {
        // State 1 starts the download/upgrade chain, state 2 cancels it; states 0 and 3 ignore
        // taps.
        if(state == 1) { // 进入固件升级流程
            checkFirmwareFiles();
        }else if(state == 2) {
            cancelDownload();
        }
    }

    /**
     * 取消下载
     */
    private void cancelDownload() {
        // Only asks the listener to cancel; the dialog itself does not stop the download.
        if(state == 2) {
            listener.onCancelRequested(this);
        }
    }

    /**
     * 关闭
     */
    private void onCloseClick(View view) {
        // The first tap on the backdrop only hides the keyboard. The dialog closes from a tap only
        // in pad mode and only when cancelling is allowed.
        if(KeyboardHeightWatcher.getInstance().isKeyboardShown()) {
            CommonUtils.hideKeyboardForView(activity, binding.deviceNameInput);
            binding.deviceNameInput.clearFocus();
        }else if(cancelable){ // 如果允许取消升级
            if(app.isPadMode){
                cancel();
            }
        }
    }

    /**
     * 重命名节点
     */
    private void renameNode(String name) {
        // Removes spaces and newlines at the ends and newlines inside, then limits the name to 21
        // bytes in the default charset. In UTF-8 a 9-letter ASCII name is 9 bytes, 7 CJK
        // characters are exactly 21, and 8 are rejected.
        name = name.trim().replaceAll("\n", "").trim();
        if(name.getBytes().length > 21) {
            ToastUtils.show(activity, R.string.name_length_too_long);
        }else {
            // Shows the name that DeviceLightUtils stored, which may differ from the input, and
            // re-reads nodeInfo so later reads see it.
            String newName = DeviceLightUtils.setNodeName(node, name);
            binding.deviceNameInput.setText(newName);
            nodeInfo = DeviceLightUtils.getNodeInfo(node);
            listener.onRenameRequested(this, DeviceLightUtils.getNameForNode(node));
        }
    }

    @Override
    public void dismiss() {
        // Stops the watchdog and every queued step before releasing BleManager, so no late
        // callback uses the released manager.
        cancelTimeoutTimer();
        handler.removeCallbacksAndMessages(null);
        BleManager.getInstance().release();
        TimeUtils.suspended = true;
        super.dismiss();
    }

    /**
     * 更新状态界面
     * @param state 0 已最新，1 未更新 2 下载固件 3 更新中
     */
    public void applyUpgradeState(int state) {
        // Also sets cancelable, which the back key and onCloseClick check. Downloading and
        // updating cannot be cancelled that way.
        this.state = state;
        if(state == 1) {
            binding.badge.setVisibility(View.VISIBLE);
            binding.newVersionLayout.setVisibility(View.VISIBLE);
            binding.contentText.setVisibility(View.VISIBLE);
            binding.cancelButton.setVisibility(View.VISIBLE);
            binding.progressText.setVisibility(View.INVISIBLE);
            binding.progressBar.setVisibility(View.INVISIBLE);
            binding.cancelButton.setText(R.string.update);
            binding.cancelButton.setTextColor(getContext().getResources().getColor(R.color.white, null));
            binding.cancelButton.setBackground(getContext().getResources().getDrawable(R.drawable.bg_red_radius_29, null));

            cancelable = true;
            String content;
            // Release notes come from the control firmware when present, else from the Bluetooth
            // one; any language code containing "zh" picks the Chinese text.
            if(controlFirmware != null) {
                content = activity.getString(R.string.upgrade_dialog_content, AppConfig.language.contains("zh") ? controlFirmware.getZhContent() : controlFirmware.getEnContent());
            }else {
                content = activity.getString(R.string.upgrade_dialog_content, AppConfig.language.contains("zh") ? bluetoothFirmware.getZhContent() : bluetoothFirmware.getEnContent());
            }
            binding.contentText.setText(content);
            binding.newVersionText.setText(activity.getString(R.string.upgrade_dialog_ver, (controlFirmware != null ? controlFirmware.getVersionName() : bluetoothFirmware.getVersionName())));
        }else if(state == 2) {
            binding.badge.setVisibility(View.VISIBLE);
            binding.newVersionLayout.setVisibility(View.VISIBLE);
            binding.contentText.setVisibility(View.VISIBLE);
            binding.cancelButton.setVisibility(View.VISIBLE);
            binding.progressText.setVisibility(View.VISIBLE);
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.cancelButton.setText(R.string.cancel);
            binding.cancelButton.setTextColor(getContext().getResources().getColor(R.color.red, null));
            binding.cancelButton.setBackground(getContext().getResources().getDrawable(R.drawable.bg_black_radius_29_0a, null));
            binding.contentText.setText(activity.getString(R.string.firmware_is_downloading));
            cancelable = false;
            // Entering states 2 and 3 resets the bar to 0 %, so a finished download does not carry
            // 100 % into the transfer.
            updateProgressView(0);
        }else if(state == 3) {
            binding.badge.setVisibility(View.VISIBLE);
            binding.newVersionLayout.setVisibility(View.VISIBLE);
            binding.contentText.setVisibility(View.VISIBLE);
            binding.cancelButton.setVisibility(View.GONE);
            binding.progressText.setVisibility(View.VISIBLE);
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.contentText.setText(activity.getString(R.string.updating_firmware));
            cancelable = false;
            updateProgressView(0);
        }else {
            binding.badge.setVisibility(View.INVISIBLE);
            binding.newVersionLayout.setVisibility(View.INVISIBLE);
            binding.progressText.setVisibility(View.INVISIBLE);
            binding.progressBar.setVisibility(View.INVISIBLE);
            binding.cancelButton.setVisibility(View.GONE);
            binding.cancelButton.setText(R.string.cancel);
            binding.cancelButton.setTextColor(getContext().getResources().getColor(R.color.red, null));
            binding.cancelButton.setBackground(getContext().getResources().getDrawable(R.drawable.bg_black_radius_29_0a, null));
            binding.contentText.setText(R.string.version_is_the_latest);
            cancelable = true;
        }
        // Applies the cancelable flag to the dialog after each state change.
        setCancelable(cancelable);
    }

    /**
     * 应用版本信息
     */
    private void applyVersionInfo(FirmwareVersionEntity entity) {
        // 当前版本
        binding.versionText.setText("V" + (DeviceCatalog.hasTwoFirmwares(nodeInfo.getType()) ? nodeInfo.getCtlVerName() : nodeInfo.getBleVerName()));
        // 查找新版本
        if(entity != null) {
            // Takes a firmware only if its versionCode is above the node's: "bluetooth" is
            // compared with the BLE version and "control" with the control version. Entries that
            // are not newer leave the field as it was.
            List<FirmwareVersionEntity.Firmware> list = entity.getFirmwares();
            for (FirmwareVersionEntity.Firmware firmware: list) {
                if(firmware.getFirmwareName().equals("bluetooth")) {
                    if(firmware.getVersionCode() > nodeInfo.getBleVerCode()) {
                        bluetoothFirmware = firmware;
                    }
                }else if(firmware.getFirmwareName().equals("control")) {
                    if(firmware.getVersionCode() > nodeInfo.getCtlVerCode()) {
                        controlFirmware = firmware;
                    }
                }
            }
            // State 1 if either firmware is newer, else 0. The caller calls applyUpgradeState to
            // show it.
            if(bluetoothFirmware != null || controlFirmware != null) {
                state = 1;
            }else {
                state = 0;
            }
        }else {
            state = 0;
        }
    }

    /**
     * 更新进度
     */
    private void updateProgressView(int progress) {
        // 取进度值在0-100之间
        if(progress < 0) {
            // Clamps to 0–100 so progress text and bar stay in range.
            progress = 0;
        }
        if(progress > 100) {
            progress = 100;
        }
        binding.progressText.setText(progress + "%");
        binding.progressBar.setProgress(progress);
    }

    /**
     * 立即触发升级点击
     */
    private void triggerUpdateClick() {
        // Goes through the real click listener, so the autostart path obeys the same state checks
        // as a tap.
        binding.cancelButton.performClick();
    }

    /**
     * 升级页面相关事件的回调
     */
    public interface UpgradeListener {
        /**
         * 显示错误
         * @param dialog 升级中的窗口实例
         * @param message 错误信息
         */
        void showError(FirmwareUpgradeDialog dialog, String message);
        /**
         * 重新连接设备
         */
        void onReconnectRequested(FirmwareUpgradeDialog dialog);
        /**
         * 取消下载
         */
        void onCancelRequested(FirmwareUpgradeDialog dialog);
        /**
         * 重命名
         */
        void onRenameRequested(FirmwareUpgradeDialog dialog, String name);
    }

    /**
     * Matches scan results to the node by address and then owns the connection via
     * ConnectCallback; it reaches into the dialog's fields directly.
     */
    static class DeviceScanCallback extends ScanCallback {
        final FirmwareUpgradeDialog dialog;

        DeviceScanCallback(FirmwareUpgradeDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onScanningChanged(boolean isScanning) {

        }

        @Override
        public void onDeviceFound(BleDevice device) {
            // Compares object identity, so a device that is already selected is not connected
            // twice from repeated results.
            if(dialog.device != device) {
                // Matches on the last five characters of the stored address against the
                // lower-cased scanned address: for stored "aa:bb:cc:dd:ee:ff" any address ending
                // in "ee:ff" counts.
                if(device.getAddress().toLowerCase().endsWith(dialog.nodeInfo.getAddress().substring(dialog.nodeInfo.getAddress().length() - 5))) {
                    dialog.device = device;
                    BleManager.getInstance().stopScan();
                    // The scan is stopped before connecting, and the connect waits 100 ms on the
                    // dialog's handler.
                    dialog.handler.postDelayed(() -> connectToDevice(), 100);
                }
            }
        }

        @Override
        public void onScanFinished(List scanResultList) {
            // The scan ended without a match, so the upgrade stops with a connection error.
            if(dialog.device == null) {
                dialog.listener.showError(dialog, dialog.activity.getString(R.string.connection_failed_tips));
            }
        }

        private void connectToDevice() {
            BleManager.getInstance().connect(dialog.device.getAddress(), new ConnectCallback(this));
        }

        /**
         * Nested so it can reach the dialog through the scan callback. All its error paths go
         * through the dialog's listener.
         */
        static class ConnectCallback extends BleConnectCallback {
            final DeviceScanCallback scanCallback;

            ConnectCallback(DeviceScanCallback scanCallback) {
                this.scanCallback = scanCallback;
            }

            @Override
            public void onConnecting(BleDevice device, BluetoothGatt gatt, int status) {
                // reconnecting lets the MTU request go out once per connection, 200 ms after the
                // first connecting callback.
                if(!scanCallback.dialog.reconnecting) {
                    scanCallback.dialog.reconnecting = true;
                    scanCallback.dialog.handler.postDelayed(scanCallback.dialog.mtuRequestRunnable, 200);
                }
            }

            @Override
            public void onDisconnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // Clearing device and reconnecting lets a new scan and connection start from
                // scratch.
                scanCallback.dialog.reconnecting = false;
                scanCallback.dialog.device = null;
                // Only an unplanned drop is reported; the end-of-stage paths set disconnected
                // before they disconnect.
                if(!scanCallback.dialog.disconnected) {
                    scanCallback.dialog.listener.showError(scanCallback.dialog, scanCallback.dialog.activity.getString(R.string.connection_failed_tips));
                }
            }

            @Override
            public void onReady() {

            }

            @Override
            public void onConnectFailed(BleDevice device, BleException exception) {
                scanCallback.dialog.listener.showError(scanCallback.dialog, scanCallback.dialog.activity.getString(R.string.connection_failed_tips));
            }
        }
    }
}
