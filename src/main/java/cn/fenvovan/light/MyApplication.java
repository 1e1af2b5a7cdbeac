/*
 * Boots the app's singletons and network clients in the main process, then coordinates login
 * state, the current Bluetooth mesh snapshot and the list of open activities. Most work runs as
 * Runnables on one Handler; many are removed before being reposted, so repeated calls collapse
 * into a single pending run. At startup a server-time check triggers device, firmware, app-version
 * and app-store syncs, and a successful token check schedules a check of the mesh sequence number
 * against the server. Downloaded mesh data flows through saveMeshData, MeshImportTask, the
 * keyframe download and the sequence download. Local changes flow back through meshStatusSyncTask,
 * keyframeSyncTask and the per-group sequence uploads. EventBus subscribers react to login,
 * connection, push, remote-control and Bluetooth-state events, and share the meshData field and
 * the AppFlags.meshSynced flag with the tasks.
 */
package cn.fenvovan.light;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import app.api2.AppStoreApi;
import app.api2.ExceptionApi;
import app.api2.MeshApi;
import app.api2.MqApi;
import api.ProductApi;
import app.api2.LuminApi;
import app.api2.UserApi;
import app.ui.base.BaseActivity;
import bluetooth.BluetoothTooMuchState;
import androidx.multidex.MultiDex;
import app.resources.AppConfig;
import app.resources.AppFlags;
import crypto.CryptoUtils;
import downloader.DownloadConfig;
import downloader.FileDownloader;
import http.HttpConfig;
import io.FileHelper;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import app.addDevice.BrightnessManager;
import app.addDevice.DeviceCatalog;
import app.addDevice.FirmwareUpdater;
import app.resources.MeshHelper;
import app.addDevice.VoiceEffectRecorder;
import app.mesh.MeshManager;
import app.api.ApiClient;
import push.mq.MqClient;
import app.provision.RemoteController;
import state.TimeUtilsHolder;
import sync.MeshConfig;

import cn.fenvovan.light.bean.DeviceData;
import cn.fenvovan.light.bean.ImportExport.JsonExporter;
import cn.fenvovan.light.bean.ImportExport.JsonImporter;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonMesh;
import cn.fenvovan.light.bean.ImportExport.MeshData;
import cn.fenvovan.light.bean.ImportExport.MeshGroupKeyframe;
import cn.fenvovan.light.bean.ImportExport.MeshKeyframe;
import cn.fenvovan.light.bean.ImportExport.MeshKeyframeDetail;
import cn.fenvovan.light.bean.ImportExport.MeshNode;
import cn.fenvovan.light.bean.ImportExport.MeshNodeSequence;
import cn.fenvovan.light.bean.MeshTransfer;
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.PushEvent;
import cn.fenvovan.light.bean.SoldLight;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.event.ForceQuitOfflineEvent;
import cn.fenvovan.light.bean.event.LoginEvent;
import cn.fenvovan.light.bean.event.RefreshMeshSN;
import cn.fenvovan.light.bean.event.RemoteFinishEvent;
import cn.fenvovan.light.bean.event.UpdateSequenceNumberEvent;
import cn.fenvovan.light.bean.light.KFKey;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.light.KFKeyTime;
import cn.fenvovan.light.bean.light.KFSequence;
import cn.fenvovan.light.bean.light.Project;
import cn.fenvovan.light.bean.remote.RemoteMessage;
import cn.fenvovan.light.bean.resp.AppStore;
import cn.fenvovan.light.bean.resp.AppVersion;
import cn.fenvovan.light.bean.resp.FirmwareVersionEntity;
import cn.fenvovan.light.bean.resp.LoginData;
import cn.fenvovan.light.bean.resp.MeshSequence;
import cn.fenvovan.light.bean.resp.MeshSequenceDetail;
import cn.fenvovan.light.bean.resp.MeshSequencesData;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.bean.resp.UserInfo;
import cn.fenvovan.light.bean.type.GelData;
import cn.fenvovan.light.bean.type.HostType;
import cn.fenvovan.light.bean.type.Language;
import cn.fenvovan.light.bean.type.MQConfig;
import cn.fenvovan.light.bean.type.PushEventType;
import cn.fenvovan.light.database.KeyframeSequenceDao;
import cn.fenvovan.light.database.ProjectDao;
import cn.fenvovan.light.ui.activity.SplashActivity;
import cn.fenvovan.light.ui.activity.mobile.HomeActivity;
import cn.fenvovan.light.ui.activity.mobile.LoginActivity;
import cn.fenvovan.light.ui.activity.mobile.LoginBaseActivity;
import cn.fenvovan.light.ui.activity.pad.HomePadActivity;
import cn.fenvovan.light.ui.activity.pad.LoginBasePadActivity;
import cn.fenvovan.light.ui.dialog.MessageDialog;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.CrashHandler;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.EffectListUtils;
import cn.fenvovan.light.utils.FileUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.PreferenceUtils;
import cn.fenvovan.light.utils.ToastUtils;

import com.belrinor.bluetoothmesh.adk.BluetoothMesh;
import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyApplication extends Application {
    /**
     * Number of activities between onStart and onStop; going from 0 to 1 marks a return to the
     * foreground and dropping back to 0 starts the 30-minute idle timer.
     */
    private int startedActivityCount;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the Application, which is the main thread; every Runnable below is posted here
     * and runs on that thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * Holds a class for about one second after setPendingActivityClass, then clearPendingClassTask
     * resets it to null.
     */
    private Class pendingActivityClass;
    /**
     * Snapshot of the current network: UUID, IV, sequence number, exported JSON, node list and
     * ordering. It is replaced by saveMeshData, buildMeshData callers and meshStatusSyncTask, and
     * its sequence number is raised by push events, the server check and the refresh task.
     */
    private MeshData meshData;
    // 用户信息
    private UserInfo userInfo;

    /**
     * Kept so that a second error event does not stack another dialog and a later normal event can
     * dismiss it.
     */
    private MessageDialog bluetoothOffDialog;
    /**
     * Mirrors the last BluetoothTooMuchState event: true after error, false after normal.
     */
    public boolean bluetoothTooMuch = false;

    /**
     * Chooses between the pad and phone login screens when onLoginEvent handles a token error.
     */
    public boolean isPadMode = false;

    // Whether full-screen editors keep their title bar (and the status bar) visible.
    public boolean showTitleView = false;

    /**
     * Time of the last tokenLogin call; refreshLoginIfNeeded skips a new check within 2000 ms of
     * it, so a return to the foreground right after a login does not verify the token twice.
     */
    private long lastLoginTime = 0L;

    /**
     * Response handler for UserApi.checkLoginToken. On success it keeps the token in memory and
     * saves the user, which may start the MQ connection or, after a host change, another token
     * check. It then announces LOGIN_SUCCESS, fetches firmware versions and schedules
     * meshSequenceCheckTask for 3 s later. The "-200" code shows a network-error toast; other
     * failures change nothing here.
     */
    private void startBluetoothSyncOnLogin(String requestId, long timestamp, String body) {
        RespData data = JsonUtils.fromJson(body, RespData.class);
        if (data.isSuccess()) {
            LoginData loginData = data.getRepData(LoginData.class);
            //保存token到内存
            ApiClient.getInstance().setTokenInfo(loginData.getToken());
            //保存用户信息
            saveUserInfo(loginData.getInfo());
            EventBus.getDefault().post(new LoginEvent(LoginEvent.Status.LOGIN_SUCCESS, data.getRepMsg()));
            mainHandler.post(firmwareSyncTask);
            // Removing first means several logins in quick succession leave one check pending, 3 s
            // after the last.
            mainHandler.removeCallbacks(meshSequenceCheckTask);
            mainHandler.postDelayed(meshSequenceCheckTask, 3000);
        } else if (data.getRepCode().equals("-200")) {
            ToastUtils.showRes(this, R.string.network_error);
        }
    }

    /**
     * Returns the context stored in onCreate; it stays null in secondary processes, because
     * onCreate returns before storing it there.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Written once in onCreate of the main process and read through getAppContext.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Android creates this Application in every process of the package, so initialization
        // happens only in the process named after the package. If the name cannot be found,
        // getProcessName returns null and initialization still runs.
        String processName = getProcessName(this, Process.myPid());
        if (processName != null) {
            boolean defaultProcess = processName.equals(this.getPackageName());
            if (!defaultProcess) {
                return;
            }
        }
        // Tasks that initSdks posts (such as loginCheckTask) are queued on the main looper, which
        // is busy with onCreate, so they run only after every step below has finished.
        AppConfig.appName = this.getString(R.string.app_name);
        // True when the installed build carries FLAG_DEBUGGABLE; it also switches on downloader
        // debugging in initSdks.
        AppFlags.debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Logger.addLogAdapter(new AndroidLogAdapter());
        appContext = getApplicationContext();
        PreferenceUtils.getInstance().init(this);
        CommonUtils.init(getApplicationContext());
        DeviceLightUtils.init(getApplicationContext());
        CrashHandler.getInstance().init(this);
        // Language and server region are chosen before initSdks so that the clients started there
        // and the first queued requests see the selected host type.
        initLocaleAndHost();
        initSdks();
        MeshHelper.getInstance().init(this);
        VoiceEffectRecorder.getInstance().register(this);
        FirmwareUpdater.getInstance().init(this);
        BrightnessManager.getInstance().init(this);
        HttpConfig.getInstance().init(this);
        // 设置超时时间（毫秒）
        HttpConfig.getInstance().setDebug(false).setRetry(1, 5000L).setTimeout(20000L).setReadTimeout(5000);
        RemoteController.getInstance().init(this);
        // The @Subscribe methods below receive events only from this point on; events posted
        // earlier in onCreate are not delivered to them.
        EventBus.getDefault().register(this);
        registerLifecycleCallbacks();
    }

    /**
     * Scans the running processes for a matching pid and returns its name. It returns null when
     * the system gives no list or no entry matches, and onCreate treats that as the main process.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Loads the secondary dex files so that classes stored in them can be resolved before
        // onCreate runs.
        MultiDex.install(this);
        super.attachBaseContext(context);
    }

    /**
     * Filters the gel catalogues per device colour gamut on a new background thread. For each
     * catalogued device whose CIE polygon has at least three points, a gel is kept when both its
     * 3200 K and its 5600 K points fall inside the polygon. Each non-empty result list is passed
     * to saveGels with the device model.
     */
    private void loadFirmwareInfo() {
        // 后台按设备色域筛选色纸并缓存
        new Thread(() -> {
            List<GelData> leeGels = EffectListUtils.getGelList();
            List<GelData> roscoGels = EffectListUtils.getExtraGelList();
            List<DeviceData> devices = DeviceCatalog.getDevices();
            for (DeviceData ff : devices) {
                List<PointF> points = ff.getCiePoints();
                // A gamut with fewer than three points has no area, so that device gets no
                // filtered lists.
                if (points != null && points.size() >= 3) {
                    List<GelData> leeInGamut = new ArrayList<>();
                    List<GelData> roscoInGamut = new ArrayList<>();
                    for (int i = 0; i < leeGels.size(); i++) {
                        GelData gelData = leeGels.get(i);
                        // A gel with only one of its two points inside the gamut is left out.
                        if (EffectListUtils.containsPoint(points, gelData.getPoint3200()) && EffectListUtils.containsPoint(points, gelData.getPoint5600())) {
                            leeInGamut.add(gelData);
                        }
                    }
                    for (int i = 0; i < roscoGels.size(); i++) {
                        GelData gelData = roscoGels.get(i);
                        if (EffectListUtils.containsPoint(points, gelData.getPoint3200()) && EffectListUtils.containsPoint(points, gelData.getPoint5600())) {
                            roscoInGamut.add(gelData);
                        }
                    }
                    if (!leeInGamut.isEmpty()) {
                        PreferenceUtils.getInstance().saveGels(ff.getModel(), leeInGamut);
                    }
                    if (!roscoInGamut.isEmpty()) {
                        PreferenceUtils.getInstance().saveGels(ff.getModel(), roscoInGamut);
                    }
                }
            }
        }).start();
    }

    /**
     * ApiClient is set up before any request. Posting loginCheckTask starts the startup chain of
     * server-time, device, version and log tasks once onCreate has returned.
     */
    private void initSdks() {
        ApiClient.getInstance().init(this);
        DownloadConfig.init((new DownloadConfig.Builder()).dbName("okdownload.db").debug(AppFlags.debug).tag("OkDownload"));
        mainHandler.post(loginCheckTask);
    }

    /**
     * Posted 500 ms after a successful international server-time reply, and only when that reply
     * is the first success.
     */
    private final Runnable downloaderInitTask = this::initDownloader;

    /**
     * Relies on updateLanguage having filled AppConfig.language: "zh" selects the China host, any
     * other language selects the world host.
     */
    private void initLocaleAndHost() {
        updateLanguage();
        if (AppConfig.language.equals("zh")) {
            AppConfig.setHostType(HostType.china);
        } else {
            AppConfig.setHostType(HostType.world);
        }
    }

    /**
     * Maps the first configured locale through Language.valueOf and writes it only when it
     * differs. It does not pick the host type again; that happens only in initLocaleAndHost.
     */
    public void updateLanguage() {
        Locale locale = getResources().getConfiguration().getLocales().get(0);
        String lang = Language.valueOf(locale);
        if (!AppConfig.language.equals(lang)) {
            AppConfig.language = lang;
        }
    }

    /**
     * Handles a force_quit push. The event counts only when its timestamp is later than the stored
     * login time minus the host delay. For example, login 1,000,000 and delay 500 give a threshold
     * of 999,500: an event at 999,400 is ignored, one at 999,600 acts. It then drops the mesh link
     * and, when a user is logged in, clears the stored user and token, posts TOKEN_ERROR (which
     * onLoginEvent turns into a full logout) and requests a forced sequence-number upload 200 ms
     * later.
     */
    public void handleForceQuit(ForceQuitOfflineEvent event) {
        long loginTime = PreferenceUtils.getInstance().getLong("LOGIN_TIMESTAMP", 0L);
        long offsetTime = ApiClient.getInstance().getDelayForHost(AppConfig.getApiUrl());
        if (event.getTimestamp() > loginTime - offsetTime) {
            // 关闭蓝牙连接
            if (isMeshConnected()) {
                clearMeshConnection();
            }
            if (getUserInfo() != null) {
                tokenErrorFlag = true;
                PreferenceUtils.getInstance().putString("USER_INFO", null);
                ApiClient.getInstance().setTokenInfo(null);
                EventBus.getDefault().post(new LoginEvent(LoginEvent.Status.TOKEN_ERROR, getString(R.string.invalid_login)));
                forceRefreshFlag = true;
                EventBus.getDefault().post(new RefreshMeshSN(false, 200));
            }
        }
    }

    /**
     * Passed to MeshApi.refreshMeshSequenceNumber by sequenceNumberRefreshTask; both are cleared
     * once a response other than "-200" arrives.
     */
    private boolean forceRefreshFlag = false;
    private boolean refreshMeshFlag = false;

    /**
     * Applies a pushed sequence number only for the current mesh UUID, and only when it is higher
     * than both the stack's value and meshData's. For example, stack 120, stored 100 and pushed
     * 150 give 150, while a pushed 110 is ignored. The value only moves forward here because
     * Bluetooth Mesh receivers reject repeated or older sequence numbers from one source.
     */
    public void handleSequenceUpdate(UpdateSequenceNumberEvent event) {
        // 不是当前的mesh则忽略
        if (meshData != null && meshData.getMeshUUID().equals(event.getMeshUUID())) {
            try {
                int seqNumber = BluetoothMesh.getInstance().getSequenceNumber();
                if (event.getSequenceNumber() > seqNumber && event.getSequenceNumber() > meshData.getSequenceNumber()) {
                    meshData.setSequenceNumber(event.getSequenceNumber());
                    PreferenceUtils.getInstance().putInt("MESH_SEQUENCE_NUMBER", meshData.getSequenceNumber());
                    BluetoothMesh.getInstance().setSequenceNumber(meshData.getSequenceNumber());
                }
            } catch (BluetoothMeshException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reconnects only when a user is logged in; logged out, it does nothing.
     */
    public void resumeMesh() {
        if (getUserInfo() != null) {
            MeshHelper.getInstance().reconnect();
        }
    }

    /**
     * Disconnects and cancels any pending status upload, then wipes local keyframes and the mesh
     * after 100 ms and resets the screens after 200 ms. Both delays run on the same handler, so
     * the data is cleared before the screens are touched.
     */
    public void handleTokenExpired() {
        clearMeshConnection();
        mainHandler.removeCallbacks(meshStatusSyncTask);
        mainHandler.postDelayed(this::clearLocalMesh, 100);
        mainHandler.postDelayed(this::finishAllActivities, 200);
    }

    /**
     * Removes every stored keyframe and sequence and clears MeshHelper's network; used after a
     * token expires.
     */
    private void clearLocalMesh() {
        new KeyframeSequenceDao(this).deleteAll();
        MeshHelper.getInstance().clear();
    }

    /**
     * Creates the list on first use. Entries keep the order in which they were added, and the last
     * one is treated as the top screen by getTopActivity and onLoginEvent.
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new ArrayList<>();
        }
        activityStack.add(activity);
    }

    /**
     * Removes the first matching entry. When the list becomes empty, exitAppTask is rescheduled
     * for 500 ms later; it kills the process only if no activity has been added by then.
     */
    public void removeActivity(Activity activity) {
        List list = activityStack;
        if (list != null) {
            list.remove(activity);
            if (activityStack.size() == 0) {
                mainHandler.removeCallbacks(exitAppTask);
                mainHandler.postDelayed(exitAppTask, 500);
            }
        }
    }

    /**
     * Builds meshData from the stack if it is missing, then binds the first network and subnet to
     * MeshManager and initializes the network with the snapshot's IV and sequence number, also
     * saving that number to preferences. meshSequenceCheckTask calls it after raising meshData's
     * sequence number while the stack still reports 0.
     */
    public void restoreMeshNetwork() {
        if (meshData == null) {
            meshData = buildMeshData();
        }
        if (meshData != null) {
            Network network = (Network) BluetoothMesh.getInstance().getNetworks().stream().findFirst().get();
            Subnet subnet = (Subnet) network.getSubnets().stream().findFirst().get();
            getMeshManager().setNetwork(network);
            getMeshManager().setSubnet(subnet);
            try {
                BluetoothMesh.getInstance().initializeNetwork(network, 0, meshData.getIv());
                BluetoothMesh.getInstance().setSequenceNumber(meshData.getSequenceNumber());
                PreferenceUtils.getInstance().putInt("MESH_SEQUENCE_NUMBER", meshData.getSequenceNumber());
            } catch (BluetoothMeshException e) {
                e.printStackTrace();
            }
        }
    }

    // 导入文件数据到 mesh
    public int saveMeshData(MeshData data) {
        AppFlags.meshSynced = false;
        meshData = data;
        if (meshData != null) {
            // 有灯但 sequence number 不大于 0 的数据不导入
            if (meshData.getNodes() == null || meshData.getNodes().size() <= 0 || meshData.getSequenceNumber() > 0) {
                MeshImportTask importTask = new MeshImportTask(meshData);
                if (isMeshConnected()) {
                    clearMeshConnection();
                }
                mainHandler.postDelayed(importTask, 100);
                return 100;
            }
        }
        return -1;
    }

    /**
     * Collapses refresh requests into one pending run of sequenceNumberRefreshTask, either
     * immediately or after the event's delay; a newer event cancels the earlier pending run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMeshSequenceNumber(RefreshMeshSN sn) {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(sequenceNumberRefreshTask);
            if (sn.isRightNow()) {
                mainHandler.post(sequenceNumberRefreshTask);
            } else {
                mainHandler.postDelayed(sequenceNumberRefreshTask, sn.getDelay());
            }
        }
    }

    /**
     * Starts fetching the MQ configuration 5 s later when a user is logged in and MqClient reports
     * no active connection for that user id.
     */
    public void checkMeshBinding() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            if (!MqClient.isActive(userInfo.getUserId())) {
                mainHandler.postDelayed(mqConfigTask, 5000);
            }
        }
    }

    /**
     * Fetches the MQ configuration and decrypts it with a key and IV taken from a hash of the
     * response timestamp. It connects and stops only when the decrypted config is valid and a user
     * is still logged in. Every other outcome retries after 10 s, and the loop ends once a run
     * finds no logged-in user.
     */
    private final Runnable mqConfigTask = new Runnable() {
        @Override
        public void run() {
            mainHandler.removeCallbacks(mqConfigTask);
            if (getUserInfo() != null) {
                MqApi.getMqConfig((requestId, timestamp, body) -> {
                    RespData data = (RespData) JsonUtils.fromJson(body, RespData.class);
                    if (data.isSuccess()) {
                        Object repData = data.getRepData();
                        if (repData != null) {
                            // 以时间戳的摘要作为密钥和向量解密配置
                            String hash = CryptoUtils.hash("" + timestamp);
                            String json = CryptoUtils.decrypt((String) repData, hash.substring(0, 16), hash.substring(16, 32));
                            if (!TextUtils.isEmpty(json)) {
                                MQConfig config = (MQConfig) JsonUtils.fromJson(json, MQConfig.class);
                                if (MqClient.isValidConfig(config)) {
                                    UserInfo info = getUserInfo();
                                    if (info != null) {
                                        MqClient.connect(config, info.getUserId());
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    mainHandler.postDelayed(mqConfigTask, 10000);
                });
            }
        }
    };

    /**
     * Downloads the configured file into the app's download directory with a listener that ignores
     * every callback.
     */
    private void initDownloader() {
        FileDownloader.download(AppConfig.getDownloadUrl(), FileUtils.getDownloadDir(this), new NoOpDownloadListener());
    }

    /**
     * Exports the current network to a new snapshot. The sequence number is the larger of the
     * stack's value and the old snapshot's, and the old value counts only while the mesh is not
     * connected. For example, old 500, disconnected, and a stack reporting 0 after a restart give
     * 500. It returns null when no network exists or the export throws. isMeshConnected may itself
     * drop a half-open link.
     */
    public MeshData buildMeshData() {
        int seq = 0;
        if (meshData != null) {
            if (!isMeshConnected()) {
                seq = meshData.getSequenceNumber();
            }
        }
        Set<Network> networks = BluetoothMesh.getInstance().getNetworks();
        int seqNumber;
        // This local variable shadows the field, so building a snapshot never changes the stored
        // meshData; callers assign the result themselves.
        MeshData meshData = null;
        if (networks.size() > 0) {
            try {
                JsonExporter exporter = new JsonExporter();
                String jsonData = exporter.export();
                seqNumber = BluetoothMesh.getInstance().getSequenceNumber();
                if (seq > seqNumber) {
                    seqNumber = seq;
                }
                Network network = (Network) networks.stream().findFirst().get();
                meshData = new MeshData(network, seqNumber, jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return meshData;
    }

    /**
     * Uploads one group's keyframe sequences. It removes itself from sequenceTasks first, so a
     * later scheduleSequenceSave creates a fresh task. Each sequence carries its name, fade, hold
     * and time flag plus one detail per key that has timing data. If the DAO returns null, the
     * request is still sent without a sequence list. Nothing is sent while meshData is null, and
     * the server reply is ignored.
     */
    public class MeshSequenceUploadTask implements Runnable {
        private int groupAddress;

        public MeshSequenceUploadTask(int address) {
            this.groupAddress = address;
        }

        @Override
        public void run() {
            sequenceTasks.remove(groupAddress);
            if (meshData != null) {
                MeshSequencesData meshSequenceData = new MeshSequencesData();
                meshSequenceData.setGroupAddress(groupAddress);
                meshSequenceData.setMeshUUID(meshData.getMeshUUID());
                KeyframeSequenceDao keyframeSequenceDao = new KeyframeSequenceDao(MyApplication.this);
                List<KFSequence> sequences = keyframeSequenceDao.getSequences(groupAddress);
                if (sequences != null) {
                    List<MeshSequence> listSequences = new ArrayList<>();
                    meshSequenceData.setSequences(listSequences);
                    for (int i = 0; i < sequences.size(); i++) {
                        KFSequence sequence = sequences.get(i);
                        MeshSequence ms = new MeshSequence();
                        listSequences.add(ms);
                        ms.setName(sequence.getName());
                        ms.setFadeTime(sequence.getFadeTime());
                        ms.setHoldTime(sequence.getHoldTime());
                        // The stored flag is an int; only 1 counts as enabled.
                        ms.setTimeEnabled(sequence.getTimeEnable() == 1);
                        List<KFKey> keys = keyframeSequenceDao.getSequenceKeys(sequence.getSeqId());
                        if (keys != null && keys.size() > 0) {
                            List<MeshSequenceDetail> details = new ArrayList<>();
                            ms.setList(details);
                            for (KFKey key : keys) {
                                KFKeyTime kfKeyTime = key.getTimes();
                                // Keys without timing data are left out of the details, so the
                                // detail list can be shorter than the key list.
                                if (kfKeyTime != null) {
                                    MeshSequenceDetail detail = new MeshSequenceDetail();
                                    detail.setKeyframeId(key.getKfId());
                                    detail.setFadeTime(kfKeyTime.getFadeTime());
                                    detail.setHoldTime(kfKeyTime.getHoldTime());
                                    details.add(detail);
                                }
                            }
                        }
                    }
                }
                // 上传数据到服务
                MeshApi.saveSequences(meshSequenceData, (requestId, timestamp, body) -> {
                });
            }
        }
    }

    /**
     * Maps a group address to its pending upload task, so that repeated saves for one group reuse
     * and reschedule the same Runnable.
     */
    private Map sequenceTasks = new HashMap<Integer, MeshSequenceUploadTask>();

    /**
     * Debounces uploads per group: the upload runs 2 s after the last call for that address. For
     * example, calls at 0 s and 1.5 s give one upload at 3.5 s, while calls for two different
     * groups give two uploads.
     */
    public void scheduleSequenceSave(int address) {
        MeshSequenceUploadTask task = (MeshSequenceUploadTask) sequenceTasks.get(address);
        if (task != null) {
            mainHandler.removeCallbacks(task);
        } else {
            task = new MeshSequenceUploadTask(address);
            sequenceTasks.put(address, task);
        }
        mainHandler.postDelayed(task, 2000);
    }

    // Drops the local sequences of a group that no longer exists and uploads the change.
    public void removeGroup(int address) {
        new KeyframeSequenceDao(this).deleteGroup(address);
        scheduleSequenceSave(address);
    }

    /**
     * Posted by scheduleIdleStop and removed by cancelIdleStop.
     */
    private Runnable idleStopTask = () -> checkIdleMesh();

    /**
     * Runs after 30 minutes in the background. If no mesh link is up, it clears the activity list
     * and kills the process at once; if a link is up, nothing happens and the check is not
     * repeated.
     */
    private void checkIdleMesh() {
        if (!isMeshConnected()) {
            exitToLogin(true);
        }
    }

    // 切到后台 30 分钟后检查
    public void scheduleIdleStop() {
        // Cancelling first keeps one idle timer; 30 * 60 * 1000 is 1,800,000 ms.
        cancelIdleStop();
        if (mainHandler != null) {
            mainHandler.postDelayed(idleStopTask, 30 * 60 * 1000);// 30 minute
        }
    }

    public void cancelIdleStop() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(idleStopTask);
        }
    }

    /**
     * Counts started activities to detect foreground and background transitions; the other
     * lifecycle callbacks are left empty.
     */
    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private void refreshLoginIfNeeded() {
                // Verifies the token again only when a user is logged in and more than 2000 ms
                // have passed since the last tokenLogin.
                if (getUserInfo() != null && System.currentTimeMillis() - lastLoginTime > 2000L) {
                    tokenLogin();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The first started activity after a background period cancels the idle timer and
                // tells RemoteController the app is in the foreground. Unless that activity is
                // SplashActivity, it also schedules a token check 300 ms later.
                startedActivityCount++;
                if (startedActivityCount == 1) {
                    cancelIdleStop();
                    if (!(activity instanceof SplashActivity)) {
                        mainHandler.postDelayed(this::refreshLoginIfNeeded, 300L);
                    }
                    RemoteController.getInstance().onForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The last stopped activity starts the 30-minute idle timer.
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    scheduleIdleStop();
                }
            }
        });
    }

    /**
     * Fetches the app version. The "-200" code retries after 10 minutes (600,000 ms); success
     * saves the version as JSON and chains appStoreSyncTask; any other failure ends the chain.
     */
    private final Runnable appVersionCheckTask = new Runnable() {
        @Override
        public void run() {
            ProductApi.getAppVersion(0, 0, (requestId, timestamp, body) -> {
                RespData data = JsonUtils.fromJson(body, RespData.class);
                if (data.getRepCode().equals("-200")) {
                    mainHandler.postDelayed(appVersionCheckTask, 10 * 60 * 1000);
                    return;
                }
                if (data.isSuccess()) {
                    AppVersion appVersion = data.getRepData(AppVersion.class);
                    PreferenceUtils.getInstance().putString("APP_VERSION", JsonUtils.toJson(appVersion));
                    mainHandler.post(appStoreSyncTask);
                }
            });
        }
    };

    /**
     * Fetches the app store information; on "-200" it retries after 10 minutes, and on success it
     * saves the data as JSON.
     */
    private final Runnable appStoreSyncTask = new Runnable() {
        @Override
        public void run() {
            AppStoreApi.fetchAppStore((requestId, timestamp, body) -> {
                RespData data = JsonUtils.fromJson(body, RespData.class);
                if (data.getRepCode().equals("-200")) {
                    mainHandler.postDelayed(appStoreSyncTask, 10 * 60 * 1000);
                    return;
                }
                if (data.isSuccess()) {
                    AppStore appStore = data.getRepData(AppStore.class);
                    PreferenceUtils.getInstance().putString("APP_STORE", JsonUtils.toJson(appStore));
                }
            });
        }
    };

    /**
     * Fetches the product catalogue. On "-200" it retries after 10 minutes only when no device
     * list is cached yet. A non-empty successful reply replaces the cache, reloads DeviceCatalog,
     * then fetches firmware versions for the new models and refilters gels. An empty reply leaves
     * the cache unchanged.
     */
    private final Runnable deviceDataSyncTask = new Runnable() {
        @Override
        public void run() {
            ProductApi.getDevices((requestId, timestamp, body) -> {
                RespData data = JsonUtils.fromJson(body, RespData.class);
                if (data.getRepCode().equals("-200")) {
                    List list = PreferenceUtils.getInstance().getDeviceList();
                    if (list == null || list.size() == 0) {
                        //首次获取失败，再次获取
                        mainHandler.postDelayed(deviceDataSyncTask, 10 * 60 * 1000);
                    }
                    return;
                }
                if (data.isSuccess()) {
                    List<DeviceData> deviceDataList = data.getRepDataList(DeviceData.class);
                    if (deviceDataList != null && deviceDataList.size() > 0) {
                        //保存产品到本地
                        PreferenceUtils.getInstance().saveDeviceList(deviceDataList);
                        DeviceCatalog.reload();
                        mainHandler.post(firmwareSyncTask);
                        loadFirmwareInfo();
                    }
                }
            });
        }
    };
    /**
     * Requests firmware versions for the catalogue's models and saves each returned entity in
     * FirmwareUpdater. It is posted both after a device sync and after a login, and on "-200" it
     * retries after 10 minutes.
     */
    private final Runnable firmwareSyncTask = new Runnable() {
        @Override
        public void run() {
            ProductApi.getFirmwareVersions(DeviceCatalog.getModels(), (requestId, timestamp, body) -> {
                RespData data = JsonUtils.fromJson(body, RespData.class);
                if (data.getRepCode().equals("-200")) {
                    mainHandler.postDelayed(firmwareSyncTask, 10 * 60 * 1000);
                    return;
                }
                if (data.isSuccess()) {
                    List<FirmwareVersionEntity> firmwareVersionEntities = data.getRepDataList(FirmwareVersionEntity.class);
                    if (firmwareVersionEntities != null && firmwareVersionEntities.size() > 0) {
                        for (FirmwareVersionEntity f : firmwareVersionEntities) {
                            FirmwareUpdater.getInstance().saveEntity(f);
                        }
                    }
                }
            });
        }
    };

    /**
     * Queries the China and international server-time endpoints at the same time. serverSyncing
     * lets the startup chain start once: whichever success callback first finds it false posts the
     * device and version syncs and uploads logs. Only a first success from the international
     * endpoint also schedules the downloader. Failures retry after 60 s only while neither
     * endpoint has succeeded.
     */
    private final Runnable loginCheckTask = new Runnable() {
        @Override
        public void run() {
            // Once either endpoint has answered successfully, later runs do nothing.
            if (serverSyncing) return;
            AppStoreApi.fetchServerTime((requestId, timestamp, body) -> {
                RespData data = JsonUtils.fromJson(body, RespData.class);
                if (!data.isSuccess()) {
                    // Removing before reposting means that when both endpoints fail, one retry is
                    // pending rather than two.
                    mainHandler.removeCallbacks(loginCheckTask);
                    if (!serverSyncing) {
                        mainHandler.postDelayed(loginCheckTask, 60 * 1000);
                    }
                } else {
                    if (!serverSyncing) {
                        mainHandler.post(deviceDataSyncTask);
                        mainHandler.post(appVersionCheckTask);
                        uploadLogs();
                    }
                    serverSyncing = true;
                }
            });
            AppStoreApi.fetchServerTimeIntl((requestId, timestamp, body) -> {
                RespData data = JsonUtils.fromJson(body, RespData.class);
                if (!data.isSuccess()) {
                    mainHandler.removeCallbacks(loginCheckTask);
                    if (!serverSyncing) {
                        mainHandler.postDelayed(loginCheckTask, 60 * 1000);
                    }
                } else {
                    if (!serverSyncing) {
                        mainHandler.post(deviceDataSyncTask);
                        mainHandler.post(appVersionCheckTask);
                        mainHandler.postDelayed(downloaderInitTask, 500);
                        uploadLogs();
                    }
                    serverSyncing = true;
                }
            });
        }
    };

    /**
     * Set by the first successful server-time reply; it stops further server-time checks and
     * repeated startup chains.
     */
    private boolean serverSyncing = false;

    /**
     * Uploads crash logs only after the user has agreed to the privacy terms, and only when the
     * log directory exists and contains files.
     */
    private void uploadLogs() {
        if (PreferenceUtils.getInstance().getBoolean("PRIVACY_AGREE", false)) {
            File file = FileUtils.getLogDir(this);
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    ExceptionApi.uploadExceptions(files, (requestId, timestamp, body) -> onLogUploadResponse(file, requestId, timestamp, body));
                }
            }
        }
    }

    /**
     * On a successful upload it passes the log directory itself, not the individual files, to
     * FileHelper.delete.
     */
    private static void onLogUploadResponse(File file, String requestId, long timestamp, String body) {
        if (((RespData) JsonUtils.fromJson(body, RespData.class)).isSuccess() && file.exists()) {
            FileHelper.delete(file);
        }
    }

    /**
     * Counts failed mesh downloads since the last success or since the error was last shown.
     */
    private int loginRetryCount = 0;

    /**
     * The first two failures retry downloadUserMesh after 1.5 s; the third shows the message and
     * resets the count. For example, failures 1 and 2 give counts 1 and 2 and retries, and failure
     * 3 gives a count of 3, a toast and a reset to 0.
     */
    private void showSaveError(String errorMsg) {
        loginRetryCount += 1;
        if (loginRetryCount < 3) {
            mainHandler.postDelayed(this::downloadUserMesh, 1500);
        } else {
            ToastUtils.showText(this, errorMsg);
            loginRetryCount = 0;
        }
    }

    /**
     * Downloads the user's mesh from the server; it does nothing when no user is logged in.
     */
    public void downloadUserMesh() {
        if (getUserInfo() != null) {
            MeshApi.getMeshByUser((requestId, timestamp, body) -> onMeshDownloadResponse(requestId, timestamp, body));
        }
    }

    /**
     * A successful reply goes through saveMeshData. If the data is accepted (delay 100), the home
     * screen's selection is cleared 200 ms later, after the 100 ms import has run. A rejected mesh
     * or a failed reply takes the retry path in showSaveError.
     */
    private void onMeshDownloadResponse(String requestId, long timestamp, String body) {
        RespData data = JsonUtils.fromJson(body, RespData.class);
        String message;
        if (data.isSuccess()) {
            int delay = saveMeshData(data.getRepData(MeshData.class));
            if (delay > -1) {
                loginRetryCount = 0;
                mainHandler.postDelayed(this::refreshHomeActivity, delay + 100);
                return;
            }
            message = getString(R.string.operation_failed);
        } else {
            message = data.getRepMsg();
        }
        showSaveError(message);
    }

    /**
     * Clears the selection on the first home screen (phone or pad) found in the stack and stops
     * there.
     */
    private void refreshHomeActivity() {
        if (activityStack != null && activityStack.size() > 0) {
            for (Activity activity : (List<Activity>) activityStack) {
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).clearSelectedProject();
                    return;
                }
                if (activity instanceof HomePadActivity) {
                    ((HomePadActivity) activity).clearSelectedGroup();
                    return;
                }
            }
        }
    }

    /**
     * With a token in memory, it records the time and asks the server to verify it. Without one,
     * it clears the stored user and posts TOKEN_ERROR, which onLoginEvent turns into a logout.
     */
    public void tokenLogin() {
        if (ApiClient.getInstance().getTokenInfo() != null) {
            lastLoginTime = System.currentTimeMillis();
            UserApi.checkLoginToken((requestId, timestamp, body) -> startBluetoothSyncOnLogin(requestId, timestamp, body));
        } else {
            PreferenceUtils.getInstance().putString("USER_INFO", null);
            EventBus.getDefault().post(new LoginEvent(LoginEvent.Status.TOKEN_ERROR, getString(R.string.invalid_login)));
        }
    }

    /**
     * Reconciles the local sequence number with the server once per sync, until
     * AppFlags.meshSynced is set. A server value higher than both local values is adopted. When
     * the stack still reports 0, restoreMeshNetwork initializes the network with it. For example,
     * stack 0, stored 0 and server 800 set the snapshot to 800 and initialize the network at 800.
     * A matching UUID marks the mesh synced even when nothing changed, and "0020" triggers
     * handleTokenExpired.
     */
    public Runnable meshSequenceCheckTask = new Runnable() {
        @Override
        public void run() {
            mainHandler.removeCallbacks(meshSequenceCheckTask);
            if (AppFlags.meshSynced) return;
            if (meshData == null) {
                meshData = buildMeshData();
            }
            if (meshData != null) {
                MeshApi.getMeshSequenceNumber(meshData.getMeshUUID(), (requestId, timestamp, body) -> {
                    // A snapshot cleared while the request was in flight makes the reply
                    // irrelevant, so it is dropped.
                    if (meshData == null) return;
                    RespData data = JsonUtils.fromJson(body, RespData.class);
                    if (data.isSuccess()) {
                        MeshData newData = data.getRepData(MeshData.class);
                        if (newData.getMeshUUID().equals(meshData.getMeshUUID())) {
                            try {
                                int seq = BluetoothMesh.getInstance().getSequenceNumber();
                                if (newData.getSequenceNumber() > seq && newData.getSequenceNumber() > meshData.getSequenceNumber()) {
                                    meshData.setSequenceNumber(newData.getSequenceNumber());
                                    if (seq == 0) {
                                        restoreMeshNetwork();
                                    } else {
                                        BluetoothMesh.getInstance().setSequenceNumber(meshData.getSequenceNumber());
                                        PreferenceUtils.getInstance().putInt("MESH_SEQUENCE_NUMBER", meshData.getSequenceNumber());
                                    }
                                }
                            } catch (BluetoothMeshException e) {
                                e.printStackTrace();
                            }
                            AppFlags.meshSynced = true;
                        }
                    } else if (data.getRepCode().equals("0020")) {
                        handleTokenExpired();
                    }
                });
            }
        }
    };

    /**
     * Drives a linear back-off for keyframe uploads: the nth consecutive failure waits n × 20 s.
     */
    private int keyframeRetryCount = 0;

    /**
     * Uploads every local keyframe for the current mesh. It does nothing while
     * TimeUtilsHolder.paused is set, polls every 5 s while logged out, and stops when there is no
     * snapshot. Keys are collected for each group of the subnet, and the whole list is sent even
     * when it is empty. Failures retry after 20 s, 40 s, 60 s and so on; a success resets the
     * count.
     */
    private Runnable keyframeSyncTask = new Runnable() {
        @Override
        public void run() {
            if (TimeUtilsHolder.paused) return;
            if (getUserInfo() == null) {
                if (mainHandler != null) {
                    mainHandler.postDelayed(keyframeSyncTask, 5000);
                }
                return;
            }
            if (meshData == null) {
                return;
            }
            List<MeshKeyframe> keyframes = new ArrayList<>();
            KeyframeSequenceDao dao = new KeyframeSequenceDao(MyApplication.this);
            Set<Group> groups = getMeshManager().getSubnet().getGroups();
            if (groups.size() > 0) {
                for (Group group : groups) {
                    List<KFKey> groupKeys = dao.getKeysByGroup(group.getAddress());
                    for (KFKey key : groupKeys) {
                        MeshKeyframe mk = new MeshKeyframe(key);
                        // Per-colour details are attached only to keyframes with an empty extra
                        // field; keyframes that carry extra data are sent without a detail list.
                        if (TextUtils.isEmpty(mk.getExtra())) {
                            List<KFKeyDetail> details = dao.getKeyDetails(key.getKeyId());
                            if (details != null && details.size() > 0) {
                                List<MeshKeyframeDetail> list1 = new ArrayList<>();
                                mk.setList(list1);
                                for (KFKeyDetail detail : details) {
                                    MeshKeyframeDetail mkd = new MeshKeyframeDetail(detail);
                                    list1.add(mkd);
                                }
                            }
                        }
                        keyframes.add(mk);
                    }
                }
            }
            MeshApi.saveAllKeyframes(meshData.getMeshUUID(), keyframes, (requestId, timestamp, body) -> {
                RespData data = JsonUtils.fromJson(body, RespData.class);
                if (data.isSuccess()) {
                    keyframeRetryCount = 0;
                } else {
                    if (mainHandler != null) {
                        keyframeRetryCount += 1;
                        mainHandler.postDelayed(keyframeSyncTask, keyframeRetryCount * 20000L);
                    }
                }
            });
        }
    };

    /**
     * Drives a linear back-off for mesh uploads: the nth consecutive failure waits n × 20 s.
     */
    private int meshSyncRetryCount = 0;
    /**
     * Uploads the current network and its ordering. With nodes present, it waits, polling every 3
     * s, until the sequence number has been reconciled. A node counts only if it has composition
     * data and stored info with an address, and its name is aligned with the stored name. If any
     * node is not described yet, it retries in 10 s. It then rebuilds the snapshot, adds project
     * order and per-group node UUIDs, and uploads.
     */
    private Runnable meshStatusSyncTask = new Runnable() {
        @Override
        public void run() {
            Set<Node> nodes = null;
            try {
                nodes = getMeshManager().getSubnet().getNodes();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Polling continues only while a user is logged in; after a logout the task stops
            // without rescheduling.
            if (!AppFlags.meshSynced && (nodes != null && nodes.size() != 0)) {
                if (getUserInfo() != null) {
                    mainHandler.postDelayed(meshStatusSyncTask, 3000);
                }
                return;
            }
            if (getUserInfo() == null) {
                return;
            }
            List<MeshNode> lights = new ArrayList<>();
            if (nodes != null) {
                for (Node node : nodes) {
                    if (node.getDeviceCompositionData() != null) {
                        MeshNode light = new MeshNode();
                        NodeInfo dInfo = DeviceLightUtils.getNodeInfo(node);
                        if (dInfo != null && dInfo.getAddress() != null) {
                            try {
                                if (node.getName() == null || (dInfo.getName() != null && !node.getName().equals(dInfo.getName()))) {
                                    node.setName(dInfo.getName());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            light.setName(dInfo.getName() == null ? "" : dInfo.getName());
                            light.setMacAddress(dInfo.getAddress());
                            light.setUuid(CommonUtils.uuidToString(node.getUuid()));
                            lights.add(light);
                        }
                    }
                }
            } else {
                nodes = new HashSet<>();
            }
            // For example, 5 nodes of which 4 are described gives 4 ≠ 5 and a retry in 10 s. When
            // the subnet gave no nodes, the empty set makes 0 == 0, so an empty mesh is still
            // uploaded.
            if (lights.size() != nodes.size()) {
                if (getUserInfo() != null) {
                    mainHandler.postDelayed(meshStatusSyncTask, 10000);
                }
                return;
            }
            meshData = buildMeshData();
            if (meshData != null) {
                List<Integer> groupSequence = new ArrayList<>();
                List<Project> projects = new ProjectDao(MyApplication.this).getAll();
                if (projects != null) {
                    for (int i = 0; i < projects.size(); i++) {
                        Project project = projects.get(i);
                        groupSequence.add(project.getAddress());
                    }
                }
                List<MeshNodeSequence> nodeSequence = new ArrayList<>();
                Set<Group> groups = getMeshManager().getSubnet().getGroups();
                if (groups != null && groups.size() > 0) {
                    for (Group group : groups) {
                        List<Node> groupNodes = DeviceLightUtils.getGroupNodes(group);
                        if (groupNodes != null && groupNodes.size() > 0) {
                            MeshNodeSequence groupNodeSequence = new MeshNodeSequence();
                            groupNodeSequence.setGroupAddress(group.getAddress());
                            List<String> uuids = new ArrayList<>();
                            for (Node node : groupNodes) {
                                uuids.add(CommonUtils.uuidToString(node.getUuid()));
                            }
                            groupNodeSequence.setUuids(uuids);
                            nodeSequence.add(groupNodeSequence);
                        }
                    }
                }
                // Group order comes from the stored projects' addresses and node order from each
                // group's node list, so another device can rebuild both orders on import.
                meshData.setNodeSequence(nodeSequence);
                meshData.setGroupSequence(groupSequence);
                meshData.setNodes(lights);
                // With no lights, the synced flag is cleared, so the next sequence check runs
                // again and sequenceNumberRefreshTask keeps polling instead of uploading.
                if (lights.size() == 0) {
                    AppFlags.meshSynced = false;
                }
                PreferenceUtils.getInstance().putInt("MESH_SEQUENCE_NUMBER", meshData.getSequenceNumber());
                MeshApi.saveMeshData(meshData, (requestId, timestamp, body) -> {
                    RespData data = JsonUtils.fromJson(body, RespData.class);
                    if (data.isSuccess()) {
                        meshSyncRetryCount = 0;
                    } else {
                        // "0020" leads to handleTokenExpired with no retry; other failures use the
                        // linear back-off.
                        if (data.getRepCode().equals("0020")) {
                            handleTokenExpired();
                        } else if (mainHandler != null) {
                            meshSyncRetryCount += 1;
                            mainHandler.postDelayed(meshStatusSyncTask, meshSyncRetryCount * 20000L);
                        }
                    }
                });
            }
        }
    };

    /**
     * Schedules a keyframe upload 1.5 s later, replacing any pending one; it is skipped while this
     * device acts as a remote controller.
     */
    public void startSequenceSync() {
        if (!RemoteController.getInstance().isController()) {
            if (mainHandler != null) {
                meshSyncRetryCount = 0;
                mainHandler.removeCallbacks(keyframeSyncTask);
                mainHandler.postDelayed(keyframeSyncTask, 1500);
            }
        }
    }

    /**
     * Schedules a mesh upload 1 s later, replacing any pending one and restarting the back-off; it
     * is skipped while this device acts as a remote controller.
     */
    public void startMeshStatusSync() {
        if (!RemoteController.getInstance().isController()) {
            if (mainHandler != null) {
                meshSyncRetryCount = 0;
                mainHandler.removeCallbacks(meshStatusSyncTask);
                mainHandler.postDelayed(meshStatusSyncTask, 1000);
            }
        }
    }

    /**
     * Accepts a server reply and does nothing with it.
     */
    private static void ignoreResponse(String requestId, long timestamp, String body) {
    }

    /**
     * Kept as one Runnable instance so that removeCallbacks in scheduleUploadLights can cancel an
     * earlier pending upload.
     */
    private final Runnable uploadLightsTask = this::uploadLightsInfo;

    /**
     * Debounces light uploads: they run 2 s after the last call.
     */
    public void scheduleUploadLights() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(uploadLightsTask);
            mainHandler.postDelayed(uploadLightsTask, 2000);
        }
    }

    /**
     * Reports lights whose stored info has a non-zero battery value. The module id is the type, a
     * space and the last five address characters in lower case. For example, type "T" and address
     * "AA:BB:CC" give "T bb:cc". Addresses shorter than five characters are skipped. The version
     * is the controller code when it is above 0, otherwise the Bluetooth code. An exception stops
     * the loop, but lights already collected are still uploaded.
     */
    private void uploadLightsInfo() {
        if (getMeshManager() != null && getMeshManager().getSubnet() != null) {
            Set<Node> nodes = getMeshManager().getSubnet().getNodes();
            if (nodes.size() > 0) {
                List<SoldLight> light2List = new ArrayList<>();
                try {
                    for (Node node : nodes) {
                        NodeInfo info = DeviceLightUtils.getNodeInfo(node);
                        if (info != null && info.getBattery() != 0) {
                            int len = info.getAddress().length();
                            if (len >= 5) {
                                String moduleId = info.getType() + " " + info.getAddress().substring(len - 5, len).toLowerCase();
                                light2List.add(new SoldLight(moduleId, info.getType(), info.getCtlVerCode() > 0 ? info.getCtlVerCode() : info.getBleVerCode()));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (light2List.size() > 0) {
                    LuminApi.uploadUserLightInfo(light2List, (requestId, timestamp, body) -> ignoreResponse(requestId, timestamp, body));
                }
            }
        }
    }

    /**
     * On TOKEN_ERROR it shows the message and logs out through saveUserInfo(null), which also
     * clears the password, the token and MQ. It may request a forced sequence-number upload, then
     * opens the login screen from the top activity. Every non-login activity is then finished at i
     * × 2 + 300 ms, for example 300 ms for index 0 and 302 ms for index 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        if (event.getStatus().equals(LoginEvent.Status.TOKEN_ERROR)) {
            ToastUtils.showLong(this, event.getMessage());
            // token错误，同时删除用户信息
            saveUserInfo(null);
            if (event.isRefreshSN()) {
                forceRefreshFlag = true;
                refreshMeshFlag = true;
                EventBus.getDefault().post(new RefreshMeshSN(false, 200));
            }
            if (activityStack != null && activityStack.size() > 0) {
                Activity activity = (Activity) activityStack.get(activityStack.size() - 1);
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).startActivityWithExtra(isPadMode ? LoginBasePadActivity.class : LoginBaseActivity.class, getString(R.string.login));
                }
                // 关闭登录页以外的全部界面
                if (activityStack != null && activityStack.size() > 0) {
                    for (int i = 0; i < activityStack.size(); i++) {
                        Activity newActivity = (Activity) activityStack.get(i);
                        if (newActivity instanceof LoginBaseActivity || newActivity instanceof LoginActivity) {
                            continue;
                        }
                        // Each lambda captures its own activity, so a later change to the list
                        // does not change which screen is finished.
                        mainHandler.postDelayed(() -> {
                            finishActivitySafely(newActivity);
                        }, i * 2L + 300);
                    }
                }
            }
        }
    }

    /**
     * Finishes the activity and logs any exception instead of letting it escape from the posted
     * Runnable.
     */
    private static void finishActivitySafely(Activity a) {
        if (a != null) {
            try {
                a.finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A normal state clears the flag and dismisses the dialog. An error state sets the flag and
     * shows a restart dialog on the top activity unless one is already showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothOnOffTooMuchListener(BluetoothTooMuchState tooMuch) {
        if (tooMuch.equals(BluetoothTooMuchState.normal)) {
            bluetoothTooMuch = false;
            if (MyApplication.this.bluetoothOffDialog != null && MyApplication.this.bluetoothOffDialog.isShowing()) {
                MyApplication.this.bluetoothOffDialog.dismiss();
            }
        } else if (tooMuch.equals(BluetoothTooMuchState.error)) {
            bluetoothTooMuch = true;
            if (MyApplication.this.bluetoothOffDialog != null && MyApplication.this.bluetoothOffDialog.isShowing()) {
                return;
            }
            Activity activity = getTopActivity();
            // A dialog needs a live window; if the top activity is finishing or destroyed, no
            // dialog appears, though the flag stays set.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                MyApplication.this.bluetoothOffDialog = new MessageDialog(activity,
                        getString(R.string.data_refreshed_restart_app), null, dialog -> onRestartDialogConfirm(dialog));
                MyApplication.this.bluetoothOffDialog.show();
            }
        }
    }

    /**
     * Confirming clears the activity list and kills the process after 200 ms.
     */
    private void onRestartDialogConfirm(Dialog dialog) {
        dialog.dismiss();
        exitToLogin(false);
    }

    /**
     * A connection made while logged out is dropped at once. A logged-in connection starts a mesh
     * upload only when MeshConfig.syncOnConnect is set. Disconnect and error events cause no
     * action here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionEvent(ConnectionEvent evt) {
        if (evt.getConnStatus().equals(ConnectionEvent.Status.connected)) {
            if (getUserInfo() == null) {
                // 未登录时断开连接
                clearMeshConnection();
                return;
            }
            if (!MeshConfig.syncOnConnect) {
                return;
            }
            startMeshStatusSync();
        } else if (evt.getConnStatus().equals(ConnectionEvent.Status.disconnected)) {
        } else if (evt.getConnStatus().equals(ConnectionEvent.Status.error)) {
        }
    }

    /**
     * Dispatches push messages by type. force_quit and sequence-number pushes reach the handlers
     * above, remote-control messages go to RemoteController, and transfer status is posted again
     * on EventBus as a MeshTransfer for other subscribers. Data that is missing or fails to parse
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushReceive(PushEvent evt) {
        if (evt != null && evt.getEventType() != null) {
            if (evt.getEventType().equals(PushEventType.force_quit)) {
                ForceQuitOfflineEvent quitOfflineEvent = (ForceQuitOfflineEvent) JsonUtils.parse(evt.getData(), ForceQuitOfflineEvent.class);
                if (quitOfflineEvent != null) {
                    handleForceQuit(quitOfflineEvent);
                }
            } else if (evt.getEventType().equals(PushEventType.mesh_sequence_number)) {
                if (evt.getData() != null) {
                    UpdateSequenceNumberEvent sequenceNumberEvent = (UpdateSequenceNumberEvent) JsonUtils.parse(evt.getData(), UpdateSequenceNumberEvent.class);
                    // Both fields are required because handleSequenceUpdate compares the UUID with
                    // equals and unboxes the number.
                    if (sequenceNumberEvent != null && sequenceNumberEvent.getMeshUUID() != null && sequenceNumberEvent.getSequenceNumber() != null) {
                        handleSequenceUpdate(sequenceNumberEvent);
                    }
                }
            } else if (evt.getEventType().equals(PushEventType.remote_control)) {
                if (evt.getData() != null) {
                    RemoteMessage message = (RemoteMessage) JsonUtils.parse(evt.getData(), RemoteMessage.class);
                    if (message != null) {
                        RemoteController.getInstance().handleMessage(message);
                    }
                }
            } else if (evt.getEventType().equals(PushEventType.mesh_transfer_status)) {
                if (evt.getData() != null) {
                    MeshTransfer transfer = (MeshTransfer) JsonUtils.parse(evt.getData(), MeshTransfer.class);
                    if (transfer != null) {
                        EventBus.getDefault().post(transfer);
                    }
                }
            }
        }
    }

    /**
     * Ends a remote session. Every activity other than login and home screens is finished at i × 2
     * + 200 ms. Each home screen then gets an end-of-control dialog at size × 2 + 250 ms, which
     * comes after the last finish at (size − 1) × 2 + 200 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteControlFinish(RemoteFinishEvent evt) {
        if (activityStack != null && activityStack.size() > 0) {
            for (int i = 0; i < activityStack.size(); i++) {
                Activity a = (Activity) activityStack.get(i);
                if (a instanceof LoginBaseActivity || a instanceof LoginActivity || a instanceof HomeActivity || a instanceof HomePadActivity) {
                    // keep
                } else {
                    mainHandler.postDelayed(() -> {
                        finishActivityQuietly(a);
                    }, i * 2L + 200);
                }
                if (a instanceof HomeActivity || a instanceof HomePadActivity) {
                    mainHandler.postDelayed(() -> {
                        showEndRemoteDialog(a);
                    }, activityStack.size() * 2L + 250);
                }
            }
        }
    }

    /**
     * Finishes the activity and logs any exception instead of letting it escape from the posted
     * Runnable.
     */
    private static void finishActivityQuietly(Activity a) {
        if (a != null) {
            try {
                a.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skipped when the activity is destroyed. Confirming closes the connecting dialogs of a phone
     * home screen, or all dialogs of a pad home screen; the else branch assumes a pad home screen,
     * which is the only other caller.
     */
    private void showEndRemoteDialog(Activity a) {
        if (!a.isDestroyed()) {
            MessageDialog endDialog = new MessageDialog(a,
                    getString(R.string.end_remote_control), getString(R.string.finish_control_warning),
                    diag -> {
                        if (a instanceof HomeActivity) {
                            ((HomeActivity) a).dismissConnectingDialog();
                        } else {
                            ((HomePadActivity) a).dismissDialogs();
                        }
                        diag.dismiss();
                    });
            endDialog.show();
        }
    }

    /**
     * Keeps home screens but clears their selection, and finishes all other tracked activities.
     */
    private void finishAllActivities() {
        for (Activity a : (List<Activity>) activityStack) {
            if (a instanceof HomeActivity) {
                ((HomeActivity) a).clearSelectedProject();
            } else if (a instanceof HomePadActivity) {
                ((HomePadActivity) a).clearSelectedGroup();
            } else {
                a.finish();
            }
        }
    }

    /**
     * Applies the server's sequences per group. Groups that no longer exist in the local subnet
     * have their local data deleted and an upload scheduled through removeGroup, which sends the
     * server the deletion. Existing groups with a non-empty list are saved locally. Nothing
     * happens when there is no subnet or the request failed.
     */
    private void onSequenceResponse(String requestId, long timestamp, String body) {
        RespData data = JsonUtils.fromJson(body, RespData.class);
        if (data.isSuccess()) {
            Subnet subnet = getMeshManager().getSubnet();
            if (subnet == null) {
                return;
            }
            List<MeshSequencesData> meshSequences = data.getRepDataList(MeshSequencesData.class);
            if (meshSequences!=null && meshSequences.size()>0) {
                KeyframeSequenceDao sequenceDao = new KeyframeSequenceDao(MyApplication.this);
                Set<Group> groups = subnet.getGroups();
                for (int i = 0; i < meshSequences.size(); i++) {
                    MeshSequencesData sequencesData = meshSequences.get(i);
                    int addr = sequencesData.getGroupAddress();
                    boolean exist = false;
                    for (Group g : groups) {
                        if (g.getAddress() == addr) {
                            exist = true;
                            break;
                        }
                    }
                    // 分组不存在则删除本地数据并重新上传，存在则保存到本地
                    if (!exist) {
                        removeGroup(addr);
                    } else {
                        List<MeshSequence> sequences = sequencesData.getSequences();
                        if (sequences != null && sequences.size() > 0) {
                            sequenceDao.saveSequences(sequences, addr);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces all local keyframes with the server copy: everything is deleted, then each key is
     * inserted, with its details inserted only when the key insert succeeds. Sequences are
     * downloaded only after the keyframes are stored, and a failed reply leaves the local data
     * untouched. Color.parseColor throws IllegalArgumentException on a colour string it cannot
     * parse.
     */
    private void onKeyframeResponse(String requestId, long timestamp, String body) {
        RespData data = JsonUtils.fromJson(body, RespData.class);
        if (data.isSuccess()) {
            KeyframeSequenceDao sequenceDao = new KeyframeSequenceDao(MyApplication.this);
            sequenceDao.deleteAll();// 先删除全部
            List<MeshGroupKeyframe> groupKeyframes = data.getRepDataList(MeshGroupKeyframe.class);
            if (groupKeyframes != null && groupKeyframes.size() > 0) {
                for (MeshGroupKeyframe gf : groupKeyframes) {
                    List<MeshKeyframe> keyframes = gf.getKeyframes();
                    if (keyframes != null && keyframes.size() > 0) {
                        for (MeshKeyframe key : keyframes) {
                            KFKey kfKey = new KFKey();
                            kfKey.setKfId(key.getKeyframeId());
                            kfKey.setGroupAddress(gf.getGroupAddress());
                            kfKey.setName(key.getName());
                            kfKey.setColor(Color.parseColor(key.getColor()));
                            kfKey.setQueue(key.getQueue());
                            kfKey.setExtra(key.getExtra());
                            if (sequenceDao.insertKey(kfKey)) {
                                List<MeshKeyframeDetail> details = key.getList();
                                if (details != null && details.size() > 0) {
                                    for (MeshKeyframeDetail kfd : details) {
                                        KFKeyDetail kdl = new KFKeyDetail(kfd);
                                        // Details are linked through the key id read from kfKey
                                        // after insertKey has stored it.
                                        kdl.setKeyId(kfKey.getKeyId());
                                        sequenceDao.insertKeyDetail(kdl);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            downloadMeshSequences();
        }
    }

    /**
     * Connects only when a user is logged in.
     */
    public void connectMesh() {
        if (getUserInfo() != null) {
            MeshHelper.getInstance().connect();
        }
    }

    /**
     * Connects to one node, and only when a user is logged in.
     */
    public void connectNode(Node node) {
        if (getUserInfo() != null) {
            MeshHelper.getInstance().connectNode(node);
        }
    }

    /**
     * Used by every path here that drops the mesh link: logout, import, token expiry and half-open
     * links.
     */
    public void clearMeshConnection() {
        MeshHelper.getInstance().disconnect();
    }

    public void showConnectFailed() {
        ToastUtils.showShortToast(this, R.string.connection_failed);
    }

    /**
     * Last sequence number sent to the server; an unchanged value is not sent again, and resetting
     * it to 0 after "-200" makes the next run resend.
     */
    private int sequenceNumberCache = 0;
    /**
     * Until the mesh is synced it polls every 5 s. Afterwards it saves the stack's sequence number
     * when above 0 and sends it only if it differs from the last one sent. For example, sending
     * 900, then seeing 900 again, sends nothing, while 905 is sent. The force flags are cleared by
     * any reply other than "-200".
     */
    private Runnable sequenceNumberRefreshTask = new Runnable() {
        @Override
        public void run() {
            mainHandler.removeCallbacks(sequenceNumberRefreshTask);
            if (meshData == null) return;
            if (AppFlags.meshSynced) {
                try {
                    int seq = BluetoothMesh.getInstance().getSequenceNumber();
                    if (seq > 0) {
                        PreferenceUtils.getInstance().putInt("MESH_SEQUENCE_NUMBER", seq);
                        meshData.setSequenceNumber(seq);
                        if (seq != sequenceNumberCache) {
                            sequenceNumberCache = seq;
                            MeshApi.refreshMeshSequenceNumber(meshData.getMeshUUID(), seq, forceRefreshFlag, refreshMeshFlag, (requestId, timestamp, body) -> {
                                RespData data = JsonUtils.fromJson(body, RespData.class);
                                if (data.getRepCode().equals("-200")) {
                                    sequenceNumberCache = 0;
                                } else {
                                    forceRefreshFlag = false;
                                    refreshMeshFlag = false;
                                }
                            });
                        }
                    }
                } catch (BluetoothMeshException e) {
                    e.printStackTrace();
                }
            } else {
                mainHandler.postDelayed(sequenceNumberRefreshTask, 5000);
            }
        }
    };
    /**
     * Set to true by handleForceQuit when a logged-in session is forced offline; this class never
     * resets it.
     */
    public boolean tokenErrorFlag = false;

    /**
     * Loads the user from preferences on first use and caches it. handleForceQuit clears only the
     * stored copy, so the cached user remains until saveUserInfo(null) runs from the TOKEN_ERROR
     * handler.
     */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            String v = PreferenceUtils.getInstance().getStringOrDefault("USER_INFO", null);
            if (!TextUtils.isEmpty(v)) {
                userInfo = JsonUtils.fromJson(v, UserInfo.class);
            }
        }
        return userInfo;
    }

    /**
     * A null user is a logout: the cache and stored user are cleared, along with the stored
     * password, the token and the MQ connection. A non-null user whose host is set and for which
     * AppConfig.setHostType returns true triggers a fresh token check instead of the MQ setup;
     * otherwise the MQ connection is checked.
     */
    public void saveUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        PreferenceUtils.getInstance().putString("USER_INFO", userInfo != null ? JsonUtils.toJson(userInfo) : null);
        if (userInfo == null) {
            PreferenceUtils.getInstance().putString("USER_PASSWORD", "");
            ApiClient.getInstance().setTokenInfo(null);
            MqClient.disconnect();
        } else {
            if (userInfo.getHost() != null && AppConfig.setHostType(userInfo.getHost())) {
                tokenLogin();
                return;
            }
            checkMeshBinding();
        }
    }

    /**
     * Starts recording in VoiceEffectRecorder.
     */
    public void startBluetoothConnection() {
        VoiceEffectRecorder.getInstance().startRecording();
    }

    /**
     * Stops recording in VoiceEffectRecorder.
     */
    public void stopBluetoothConnection() {
        VoiceEffectRecorder.getInstance().stopRecording();
    }

    /**
     * Replaces the local network with imported data: the local mesh is cleared, the JSON is
     * imported, and the first network and subnet are bound with group and node selection reset. It
     * then applies group order, node order and per-node info from the import, and schedules a
     * connection attempt. The keyframe download runs after the import even if the import threw.
     */
    private class MeshImportTask implements Runnable {
        MeshData importData;

        public MeshImportTask(MeshData data) {
            importData = data;
        }

        @Override
        public void run() {
            // 导入数据到mesh
            Subnet subnet = null;
            try {
                // the imported network replaces the local one, as the app keeps a single network
                MeshHelper.getInstance().clear();
                String jsonData = importData.getJsonData();
                JsonMesh jsonMesh = JsonUtils.fromJson(jsonData, JsonMesh.class);
                JsonImporter importer = new JsonImporter(jsonMesh);
                importer.importMesh();
                Network network = (Network) BluetoothMesh.getInstance().getNetworks().stream().findFirst().get();
                subnet = (Subnet) network.getSubnets().stream().findFirst().get();
                getMeshManager().setNetwork(network);
                getMeshManager().setSubnet(subnet);
                getMeshManager().setGroup(null);
                getMeshManager().setNode(null);
                try {
                    // Reads the field rather than importData; saveMeshData set both to the same
                    // object, so they match unless meshData is replaced before this task runs.
                    BluetoothMesh.getInstance().initializeNetwork(network, 0, meshData.getIv());
                    BluetoothMesh.getInstance().setSequenceNumber(meshData.getSequenceNumber());
                    PreferenceUtils.getInstance().putInt("MESH_SEQUENCE_NUMBER", meshData.getSequenceNumber());
                } catch (BluetoothMeshException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (subnet != null) {
                // 按导入数据中的分组顺序更新本地排序
                Set<Group> groups = subnet.getGroups();
                if (groups != null && groups.size() > 0) {
                    ProjectDao projectDao = new ProjectDao(MyApplication.this);
                    for (Group group : groups) {
                        int index = 0;
                        if (importData.getGroupSequence() != null) {
                            // Sort values start at 1 in the imported group order, and 0 marks a
                            // group that is missing from the order or has no order list. For
                            // example, the order [5, 9] gives group 9 sort 2 and group 7 sort 0.
                            index = importData.getGroupSequence().indexOf(group.getAddress());
                            if (index >= 0) {
                                index += 1;
                            } else {
                                index = 0;
                            }
                        }
                        projectDao.updateSort(group.getAddress(), index);
                    }
                }
                List<MeshNodeSequence> nodeSequence = importData.getNodeSequence();
                if (nodeSequence != null && nodeSequence.size() > 0) {
                    for (MeshNodeSequence ss : nodeSequence) {
                        DeviceLightUtils.setGroupNodeOrder(ss.getUuids(), ss.getGroupAddress());
                    }
                }
                List<MeshNode> nodes = importData.getNodes();
                if (nodes != null) {
                    for (MeshNode ms : nodes) {
                        NodeInfo nodeInfo = new NodeInfo();
                        nodeInfo.setAddress(ms.getMacAddress().trim());
                        nodeInfo.setUuid(ms.getUuid().trim());
                        nodeInfo.setName(ms.getName().trim());
                        // An address containing a space is looked up in DeviceCatalog, and when
                        // found it gives the node its model and product line.
                        if (ms.getMacAddress() != null && ms.getMacAddress().trim().contains(" ")) {
                            DeviceData data = DeviceCatalog.findDevice(ms.getMacAddress().trim());
                            if (data != null) {
                                nodeInfo.setType(data.getModel());
                                nodeInfo.setProductLine(data.getProductLine());
                            }
                        }
                        DeviceLightUtils.saveNodeInfo(nodeInfo);
                    }
                }
                // Delayed by 500 ms so the import's local changes are in place before a connection
                // is attempted.
                mainHandler.postDelayed(this::connectIfNeeded, 500);
            }
            // 下载同步服务器数据
            downloadMeshData();
        }

        /**
         * Looks at the first home screen in the stack and connects only if that screen has an
         * operation pending and no mesh link is up. Non-home activities are skipped; with no home
         * screen, nothing happens.
         */
        private void connectIfNeeded() {
            if (activityStack == null || activityStack.size() == 0) return;
            for (Activity activity1 : (List<Activity>) activityStack) {
                if (activity1 instanceof HomeActivity) {
                    HomeActivity homeActivity = (HomeActivity) activity1;
                    if (!homeActivity.isOperationPending() || isMeshConnected()) {
                        return;
                    }
                } else if (activity1 instanceof HomePadActivity) {
                    HomePadActivity padActivity = (HomePadActivity) activity1;
                    if (!padActivity.isOperationPending() || isMeshConnected()) {
                        return;
                    }
                } else {
                    continue;
                }
                connectMesh();
                return;
            }
        }
    }

    /**
     * First step of the server download: keyframes for the current mesh UUID, whose handler then
     * fetches the sequences. Nothing is requested without a snapshot or UUID.
     */
    public void downloadMeshData() {
        if (meshData != null && !TextUtils.isEmpty(meshData.getMeshUUID())) {
            MeshApi.getKeyframes(meshData.getMeshUUID(), null, (requestId, timestamp, body) -> {
                onKeyframeResponse(requestId, timestamp, body);
            });
        }
    }

    // 从服务器下载mesh灯光序号数据
    public void downloadMeshSequences() {
        // Requests all groups' sequences; onSequenceResponse decides per group whether to save or
        // delete.
        if (meshData != null && !TextUtils.isEmpty(meshData.getMeshUUID())) {
            MeshApi.getAllSequences(meshData.getMeshUUID(), (requestId, timestamp, body) -> {
                onSequenceResponse(requestId, timestamp, body);
            });
        }
    }

    /**
     * Returns the most recently added tracked activity, or null when none is tracked.
     */
    public Activity getTopActivity() {
        if(activityStack != null && activityStack.size()>0) {
            return (Activity) activityStack.get(activityStack.size() - 1);
        }
        return null;
    }

    public Class getPendingActivityClass() {
        return pendingActivityClass;
    }

    /**
     * Each call restarts the one-second timer, so the class is cleared one second after the last
     * set.
     */
    public void setPendingActivityClass(Class pendingActivityClass) {
        this.pendingActivityClass = pendingActivityClass;
        mainHandler.removeCallbacks(clearPendingClassTask);
        mainHandler.postDelayed(clearPendingClassTask, 1000);
    }

    private Runnable clearPendingClassTask = () -> pendingActivityClass = null;

    /**
     * Network, subnet, group and node selection are held by MeshHelper; this only forwards to it.
     */
    public MeshManager getMeshManager() {
        return MeshHelper.getInstance().getNetworkHolder();
    }

    /**
     * Forwards MeshHelper's readiness flag.
     */
    public boolean isMeshReady() {
        return MeshHelper.getInstance().isReady();
    }

    /**
     * True only when the subnet has nodes, at least one node is connected as proxy, and MeshHelper
     * reports a connection. When MeshHelper reports a connection that fails the node checks, or
     * when reading the subnet throws (for example a null subnet), the link is dropped and false is
     * returned.
     */
    public boolean isMeshConnected() {
        boolean check = false;
        try {
            Set<Node> nodes = getMeshManager().getSubnet().getNodes();
            if (nodes.size() <= 0) {
                //如果当前已连接，断开
                if (MeshHelper.getInstance().isConnected()) {
                    clearMeshConnection();
                }
                return false;
            }
            for (Node node : nodes) {
                if (node.isConnectedAsProxy()) {
                    check = true;
                    break;
                }
            }
            if (!check) {
                //如果当前已连接，断开
                if (MeshHelper.getInstance().isConnected()) {
                    clearMeshConnection();
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            //如果当前已连接，断开
            if (MeshHelper.getInstance().isConnected()) {
                clearMeshConnection();
            }
            return false;
        }
        return MeshHelper.getInstance().isConnected();
    }

    /**
     * Matches by class name, and the first match decides. A destroyed match is removed from the
     * list and reported as not open; returning right after the removal stops the loop, so no
     * ConcurrentModificationException is raised.
     */
    public boolean isActivityOpen(Class activityClass) {
        if (activityClass != null && activityStack != null && activityStack.size() > 0) {
            for (Activity activity : (List<Activity>) activityStack) {
                if (activityClass.getName().equals(activity.getClass().getName())) {
                    if (activity.isDestroyed()) {
                        activityStack.remove(activity);
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears the activity list, so exitAppTask finds it empty and kills the process, at once or
     * after 200 ms.
     */
    public void exitToLogin(boolean now) {
        activityStack.clear();
        mainHandler.removeCallbacks(exitAppTask);
        mainHandler.postDelayed(exitAppTask, now ? 0 : 200);
    }

    /**
     * 记录界面列表
     */
    public List activityStack;
    /**
     * Checks again when it runs and kills the process only if no activity was added in the
     * meantime.
     */
    private final Runnable exitAppTask = new Runnable() {
        @Override
        public void run() {
            if (activityStack == null || activityStack.size() == 0) {
                // 没有界面时直接结束进程
                Process.killProcess(Process.myPid());
            }
        }
    };
}
