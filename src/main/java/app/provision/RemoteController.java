/*
 * Runs a remote-control session between two logged-in users over the push channel: one side
 * (controller) drives the lights of the other side (controlled) through its Bluetooth mesh. The
 * controlled side asks the server for a session and waits; the controller enters the six-digit
 * match code, gets the same session and sends request_match, and the controlled side answers with
 * matched_result listing its groups, nodes and keyframes. After that, commands, keyframe edits and
 * Bluetooth scan or connect steps leave as RemoteMessage objects through sendMessage and
 * routeMessage, and arrive through handleMessage, which dispatches by message type. A 20 s handler
 * timeout, re-armed by each accepted message, and a timer that sends heartbeats or asks the server
 * whether the peer is alive keep the connection state current. Listeners registered here hear
 * about matching, state changes, errors and the end of a session.
 */
package app.provision;

import push.mq.MqClient;

import android.os.Handler;
import android.text.TextUtils;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.DeviceData;
import cn.fenvovan.light.bean.ImportExport.MeshKeyframe;
import cn.fenvovan.light.bean.ImportExport.MeshKeyframeDetail;
import cn.fenvovan.light.bean.LuminBTDevice;
import cn.fenvovan.light.bean.MusicExtra;
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.PushEvent;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.event.CurrDeviceInfo;
import cn.fenvovan.light.bean.event.RemoteFinishEvent;
import cn.fenvovan.light.bean.light.KFKey;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.light.Project;
import cn.fenvovan.light.bean.remote.RemoteBTDevice;
import cn.fenvovan.light.bean.remote.RemoteBTDeviceConnReq;
import cn.fenvovan.light.bean.remote.RemoteBTDeviceConnStatus;
import cn.fenvovan.light.bean.remote.RemoteBTDeviceResult;
import cn.fenvovan.light.bean.remote.RemoteCommand;
import cn.fenvovan.light.bean.remote.RemoteControlData;
import cn.fenvovan.light.bean.remote.RemoteDeviceInfoHex;
import cn.fenvovan.light.bean.remote.RemoteGroupData;
import cn.fenvovan.light.bean.remote.RemoteMatchRequest;
import cn.fenvovan.light.bean.remote.RemoteMatchedResult;
import cn.fenvovan.light.bean.remote.RemoteMessage;
import cn.fenvovan.light.bean.remote.RemoteNodeData;
import cn.fenvovan.light.bean.resp.CheckAlive;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.bean.resp.UserInfo;
import cn.fenvovan.light.bean.type.PushEventType;
import cn.fenvovan.light.database.KeyframeSequenceDao;
import cn.fenvovan.light.database.ProjectDao;
import cn.fenvovan.light.ui.activity.mobile.RemoteHomeActivity;
import cn.fenvovan.light.ui.activity.pad.RemoteHomePadActivity;
import cn.fenvovan.light.utils.ColorUtils2;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.ValidationUtils;
import cn.fenvovan.light.utils.PreferenceUtils;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.addDevice.DeviceCatalog;
import app.addDevice.LightStateManager;
import app.api2.MqApi;
import app.mesh.MeshManager;

import light.mesh.CommandCallback;
import light.mesh.MeshLightController;

import app.bluetooth.BtScanCallback;
import app.bluetooth.BtScanListener;
import app.bluetooth.DeviceListener;
import app.bluetooth.KeyframeListener;

/**
 * Shared as one instance through getInstance; init must be called before other methods, since they
 * read app and keyframeDb, which only init assigns.
 */
public class RemoteController {
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built instance.
     */
    private static volatile RemoteController instance;

    private MyApplication app;
    /**
     * Created when the peer asks for a Bluetooth scan; resetSession resets and drops it, and
     * onConnectionEvent forwards mesh events to it first.
     */
    private DeviceProvisioner2 provisioner;
    private KeyframeSequenceDao keyframeDb;
    private Timer timer;

    /**
     * Created lazily by refreshHeartbeat or scheduleHeartbeat; it runs the 20 s timeout and the
     * delayed keyframe tasks, and resetSession drops everything queued on it.
     */
    private Handler handler;
    private CommandCallback meshCallback;


    /**
     * Session state: null before the first setState, then waiting_connect, connecting, connected,
     * timeout or disconnected; getState reports null as disconnected.
     */
    private ConnectionState state;
    /**
     * Which side of the session this device plays, controller or controlled; set by
     * connectByMatchCode or startControlled and cleared by resetSession. sendMessage picks the
     * peer's user id from it.
     */
    private RemoteError role;
    private RemoteUser matchedUser;
    /**
     * connStatus is the peer's mesh connection status as the controller last heard it;
     * lastReportedStatus is what the controlled side last sent, used with lastStatusTime to skip
     * repeats.
     */
    private ConnectionEvent.Status connStatus, lastReportedStatus;
    /**
     * The last message routeMessage sent while a user was logged in; if the user is gone later,
     * its sender id is reused to tell the peer the session is finished.
     */
    private RemoteMessage pendingMessage;
    private RemoteControlData session;
    private RemoteGroupData currentGroup;
    /**
     * nodeList and matchedGroups hold the controller's copy of the peer's nodes and groups from
     * matched_result; uuidList is filled by buildUuidList for sendCmdWithGroup; groupBuffer is
     * only created and cleared here.
     */
    private List nodeList, matchedGroups, groupBuffer, uuidList;
    private List<DeviceListener> listeners;
    private List<KeyframeListener> keyframeListeners;
    private BtScanListener btListener;

    /**
     * Caches of MeshLightController objects, groupSenders keyed by group address and nodeSenders
     * by upper-case node UUID; cleared on disconnect and by resetSession.
     */
    private Map groupSenders = new HashMap(), nodeSenders = new HashMap();

    /**
     * A session with no accepted message for this long moves to timeout; scheduleHeartbeat arms
     * pollTask with this delay.
     */
    private final long timeoutMs = 20 * 1000;
    /**
     * Time of the last accepted message, read by refreshHeartbeat to decide whether the timeout
     * has already passed.
     */
    private long lastPollTime = 0;
    /**
     * lastSendTime is when a message last left through sendMessage, used to space heartbeats 5 s
     * apart; lastRefreshTime limits app.resumeMesh to once per 10 s.
     */
    private long lastSendTime, lastRefreshTime;
    /**
     * True while messages keep arriving; the polling timer then only sends heartbeats. Once
     * cleared by a timeout, the timer instead asks the server whether the peer is still alive.
     */
    private boolean alive = false;


    public RemoteController() {

    }

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static RemoteController getInstance() {
        if (instance == null) {
            synchronized (RemoteController.class) {
                if (instance == null) {
                    instance = new RemoteController();
                }
            }
        }
        return instance;
    }

    /**
     * Restarts the session timer: first run after 1000 ms, then every Math.round(5714.2856f) =
     * 5714 ms. With lastSendTime reset here, ticks fall at 1000, 6714 and 12428 ms, so the first
     * heartbeat can go out at 6714 ms, the first tick more than 5000 ms after the reset, unless
     * another message was sent in between.
     */
    public void startPolling() {
        // Cancelling first leaves only one timer running when polling is restarted, as
        // onForeground and each match do.
        cancelTimer();
        lastSendTime = System.currentTimeMillis();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread; once the session is gone it stops
                // itself.
                if (session == null) {
                    cancelTimer();
                } else {
                    // A controller whose remote home screen (pad or phone variant, chosen by
                    // app.isPadMode) is no longer open ends the session locally, without telling
                    // the server.
                    if (isController() && !(app.isPadMode ? app.isActivityOpen(RemoteHomePadActivity.class) : app.isActivityOpen(RemoteHomeActivity.class))) {
                        resetSession();
                        cancelTimer();
                    } else {
                        if (alive) {
                            // A heartbeat is only needed if nothing has been sent for more than 5
                            // s; any successful sendMessage call resets lastSendTime.
                            if (System.currentTimeMillis() - lastSendTime > 5 * 1000) {
                                sendHeartbeat();
                            }
                        } else {
                            // While a timeout is in effect, the server is asked about the peer
                            // only when the push channel is open; otherwise the tick does nothing.
                            if (MqClient.isChannelOpen()) {
                                MqApi.checkRemoteIsAlive(session.getMatchCode(), (url, reqId, res) -> {
                                    RespData respData = JsonUtils.fromJson(res, RespData.class);
                                    // A reply with repCode "-200" is dropped without marking
                                    // alive, so the next tick asks again.
                                    if (respData.getRepCode().equals("-200")) {
                                        return;
                                    }
                                    // Any other reply sets alive, so later ticks go back to plain
                                    // heartbeats even when the reply is not a success.
                                    alive = true;
                                    if (respData.isSuccess()) {
                                        CheckAlive checkAlive = respData.getRepData(CheckAlive.class);
                                        // The server says the peer is gone: endSession tells the
                                        // server, resets local state and notifies listeners.
                                        // getInstance() is this same singleton.
                                        if (!checkAlive.isAlive()) {
                                            getInstance().endSession();
                                        } else {
                                            if (session != null) {
                                                if (System.currentTimeMillis() - lastSendTime > 5 * 1000) {
                                                    sendHeartbeat();
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }

            }
        }, 1000, Math.round(5714.2856f));
    }

    /**
     * cancel stops future runs, purge drops the cancelled task from the queue, and nulling the
     * field lets startPolling and the timer task see that no timer runs.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Run on the handler about 1 s after a keyframe save, rename or delete on the controlled side;
     * it rereads the group's keyframes from the database and sends the whole list back as
     * save_keyframe_resp, which the controller applies in onKeyframesSaved.
     */
    private class KeyframeSaveTask implements Runnable {
        int groupAddress;
        public KeyframeSaveTask(int groupAddress) {
            this.groupAddress = groupAddress;
        }

        @Override
        public void run() {
            app.startSequenceSync();
            List keyframes = buildKeyframes(groupAddress);
            RemoteGroupData groupData = new RemoteGroupData();
            groupData.setGroupAddress(groupAddress);
            groupData.setKeyframes(keyframes);
            RemoteMessage remoteMessage = new RemoteMessage(MessageType.save_keyframe_resp);
            remoteMessage.setData(groupData);
            sendMessage(remoteMessage);
        }
    }

    /**
     * Sends the preset recall for a keyframe a second time through the group's sender;
     * saveKeyframe posts it 150 ms after the first recall. A null keyframe or unknown group sends
     * nothing.
     */
    private class KeyframeSendTask implements Runnable {
        KFKey keyframe;
        public KeyframeSendTask(KFKey keyframe) {
            this.keyframe = keyframe;
        }

        @Override
        public void run() {
            if (keyframe != null) {
                MeshLightController lightController = findGroupSender(keyframe.getGroupAddress());
                if (lightController != null) {
                    lightController.sendPresetRecall(keyframe.getKfId(), meshCallback);
                }
            }
        }
    }

    /**
     * Creates the mesh command callback on first use and keeps it in meshCallback; success and
     * failure are both ignored. dispatchCommand obtains it here, while saveKeyframe and
     * KeyframeSendTask read the field as it stands.
     */
    private CommandCallback ensureMeshCallback() {
        if (meshCallback == null) {
            meshCallback = new CommandCallback() {
                @Override
                public void onSuccess(Object ... args) {

                }

                @Override
                public void onFailure(ErrorType error, Object ... args) {

                }
            };
        }
        return meshCallback;
    }


    /**
     * Sends nothing without a session or once disconnected; in the timeout state the heartbeat
     * still goes out.
     */
    private void sendHeartbeat() {
        if (session == null || state.equals(ConnectionState.disconnected)) {
            return;
        }
        sendMessage(new RemoteMessage(MessageType.heartbeat));
    }

    /**
     * Leaves the session on the user's request. Logged out, it only resets locally; otherwise a
     * connected session is stopped on the server and a waiting one cancelled, both with their
     * responses ignored, before local state is reset. Unlike endSession, listeners get no
     * onFinished.
     */
    public void disconnect() {
        if (app.getUserInfo() == null) {
            resetSession();
            return;
        }
        if (session != null) {
            if (state.equals(ConnectionState.connected)) {
                groupSenders.clear();
                nodeSenders.clear();
                MqApi.stopRemoteConnect(session.getMatchCode(), (url, reqId, res) -> ignoreStatusResponse(url, reqId, res));
            } else if (state.equals(ConnectionState.waiting_connect)) {
                MqApi.cancelRemoteConnect(session.getMatchCode(), (url, reqId, res) -> ignoreWaitResponse(url, reqId, res));
            }
        }
        resetSession();
    }

    /**
     * Returns all per-session state to its starting point without telling the server: state
     * becomes disconnected (listeners hear this through setState), music mode is switched off,
     * buffers and sender caches are emptied, and the provisioner is reset and dropped.
     */
    private void resetSession() {
        // -1 turns music mode off; isMusicMode treats any value of 0 or above as on.
        PreferenceUtils.getInstance().setMusicMode(-1);
        setState(ConnectionState.disconnected);
        session = null;
        pendingMessage = null;
        role = null;
        currentGroup = null;
        btListener = null;
        connStatus = null;
        lastReportedStatus = null;
        if (uuidList != null) {
            uuidList.clear();
        }
        if (groupSenders != null) {
            groupSenders.clear();
        }
        if (nodeSenders != null) {
            nodeSenders.clear();
        }
        if (groupBuffer != null) {
            groupBuffer.clear();
        }
        if (nodeList != null) {
            nodeList.clear();
        }
        // Removing every callback drops a pending pollTask and any queued keyframe save or resend
        // tasks, so none fire for a session that has ended.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (provisioner != null) {
            provisioner.resetConnection();
            provisioner = null;
        }
    }

    /**
     * Ends a live session from either side: the server is told to stop, local state is reset, and
     * notifyFinished informs listeners, posts RemoteFinishEvent and unregisters from EventBus.
     * Without a session it does nothing.
     */
    public void endSession() {
        if (session != null) {
            MqApi.stopRemoteConnect(session.getMatchCode(), (url, reqId, res) -> ignoreMatchResponse(url, reqId, res));
            resetSession();
            notifyFinished();
        }
    }


    /**
     * Starts the controlled side: after checks for a logged-in user and a mesh subnet, it sets the
     * role and asks the server for a session; onControlResponse then stores it and waits for a
     * controller. Without a mesh manager or subnet it returns with no listener call.
     */
    public void startControlled() {
        // Clears any message left from an earlier session so routeMessage cannot reuse its sender.
        pendingMessage = null;
        if (app.getUserInfo() == null) {
            notifyControlResult(null, false, app.getString(R.string.operation_failed));
            return;
        }
        MeshManager meshManager = app.getMeshManager();
        if (meshManager == null) {
            return;
        }
        Subnet subnet = meshManager.getSubnet();
        if (subnet == null) {
            return;
        }
        role = RemoteError.controlled;
        MqApi.requestRemoteConnect((url, reqId, res) -> onControlResponse(url, reqId, res));
    }

    private static void ignoreStatusResponse(String url, long reqId, String res) {
    }

    private static void ignoreWaitResponse(String url, long reqId, String res) {
    }

    private static void ignoreMatchResponse(String url, long reqId, String res) {
    }
    // 确认匹配操作
    public void connectByMatchCode(String matchCode) {
        // Joins as controller with the code shown on the controlled device. The role is set before
        // any check, so it is controller even when the code is refused.
        pendingMessage = null;
        role = RemoteError.controller;
        if (app.getUserInfo() == null) {
            notifyControlResult(null, false, app.getString(R.string.operation_failed));
            return;
        }
        // The code must be exactly six digits: "123456" passes, while "12345" (too short) or
        // "12a456" (not numeric) gets the input hint.
        if (TextUtils.isEmpty(matchCode) || !ValidationUtils.isNumeric(matchCode) || matchCode.length() != 6) {
            notifyControlResult(null, false, app.getString(R.string.pls_input_match_code));
            return;
        }
        // The match request and all later messages need the push channel, so a closed channel
        // fails early.
        if (!MqClient.isChannelOpen()) {
            notifyError(app.getString(R.string.connection_failed_try_again));
            return;
        }
        // Re-entering the code of a session already connecting or connected is ignored, so the
        // request is not sent twice.
        if (session != null && matchCode.equals(session.getMatchCode())) {
            if (state != null && (state.equals(ConnectionState.connecting) || state.equals(ConnectionState.connected))) {
                return;
            }
        }
        MqApi.matchConnectionCode(matchCode, (url, reqId, res) -> onMatchCodeResponse(url, reqId, res));
    }

    /**
     * Server reply to the match code: on success it stores the session the server returns and
     * sends request_match to the controlled side; otherwise the server's message goes to
     * listeners.
     */
    private void onMatchCodeResponse(String url, long reqId, String res) {
        RespData respData = JsonUtils.fromJson(res, RespData.class);
        if (respData.isSuccess()) {
            session = respData.getRepData(RemoteControlData.class);
            // 发起匹配连接请求
            requestMatch();
        } else {
            notifyError(respData.getRepMsg());
        }
    }

    /**
     * Fires after 20 s without an accepted message. The next accepted message in handleMessage
     * moves timeout back to connected. alive is cleared, so the polling timer asks the server
     * while the push channel is open.
     */
    private void onPollTimeout() {
        setState(ConnectionState.timeout);
        alive = false;
    }

    /**
     * Server reply to startControlled: on success the session, with its match code, is stored and
     * passed to listeners, and the state moves to waiting_connect until a request_match arrives in
     * handleMessage.
     */
    private void onControlResponse(String url, long reqId, String res) {
        RespData respData = JsonUtils.fromJson(res, RespData.class);
        if (respData.isSuccess()) {
            session = respData.getRepData(RemoteControlData.class);
            notifyControlResult(session, true, "");
            setState(ConnectionState.waiting_connect);
        } else {
            notifyControlResult(session, false, respData.getRepMsg());
        }
    }

    /**
     * Sends request_match with this user's avatar and name to the controlled side and moves to
     * connecting; the controlled side answers with matched_result.
     */
    private void requestMatch() {
        UserInfo userInfo = app.getUserInfo();
        if (userInfo == null) {
            notifyError(app.getString(R.string.login_invalid));
            return;
        }
        // Only proceeds when this user is the controller the server named in the session.
        if (session == null || userInfo.getUserId() != session.getControllerId()) {
            return;
        }
        setState(ConnectionState.connecting);
        // 请求对方加入
        RemoteMatchRequest remoteMatchRequest = new RemoteMatchRequest();
        remoteMatchRequest.setFromUserAvatar(userInfo.getAvatarThumb());
        remoteMatchRequest.setFromUserName(userInfo.getUsername());
        RemoteMessage remoteMessage = new RemoteMessage(MessageType.request_match);
        remoteMessage.setData(remoteMatchRequest);
        sendMessage(remoteMessage);
    }


    public void addListener(DeviceListener listener) {
        if (listeners == null) {
            // Copied on write: a listener may remove itself while being notified (the connect
            // dialog does so on a match).
            listeners = new CopyOnWriteArrayList<>();
        }
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Unlike addListener, a plain list, and a listener already present is not added again.
     */
    public void addKeyframeListener(KeyframeListener listener) {
        if (keyframeListeners == null) {
            keyframeListeners = new ArrayList<>();
        }
        if (listener != null && !keyframeListeners.contains(listener)) {
            keyframeListeners.add(listener);
        }
    }


    public void removeListener(DeviceListener listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
    }

    public void removeKeyframeListener(KeyframeListener listener) {
        if (listener != null) {
            keyframeListeners.remove(listener);
        }
    }

    /**
     * Passes a session request outcome to each listener; session may be null when the failure
     * happened before one existed.
     */
    private void notifyControlResult(RemoteControlData session, boolean success, String msg) {
        if (listeners != null) {
            for (DeviceListener listener : listeners) {
                listener.onControlResult(session, success, msg);
            }
        }
    }

    /**
     * Called on the controlled side once a controller has matched: listeners hear of it, this
     * object starts receiving ConnectionEvent through EventBus, and the current mesh status is
     * sent to the controller.
     */
    private void notifyConnected(RemoteUser remoteUser) {
        if (listeners != null) {
            for (DeviceListener listener : listeners) {
                listener.onConnected(remoteUser);
            }
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        updateRemoteStatus(null);
    }

    /**
     * Sends the controlled device's own mesh status to the controller, only in the controlled
     * role. A null status is read from the app; a reported connected is sent as disconnected when
     * the app says the mesh is not connected.
     */
    public void updateRemoteStatus(ConnectionEvent.Status status) {
        if (!isControlled()) {
            return;
        }
        if (status == null) {
            status = app.isMeshConnected() ? ConnectionEvent.Status.connected : ConnectionEvent.Status.disconnected;
        } else if (status.equals(ConnectionEvent.Status.connected)) {
            // 判断是否真的连接
            if (!app.isMeshConnected()) {
                status = ConnectionEvent.Status.disconnected;
            }
        }

        // Same status is not resent within 5000 ms. Example: disconnected sent at t=0,
        // disconnected again at t=3000 is skipped, at t=6000 it is sent; a change to connected at
        // t=1000 is sent at once.
        if (lastReportedStatus != null && lastReportedStatus.equals(status)
                && System.currentTimeMillis() - lastStatusTime < 5000) {
            return;
        }

        lastReportedStatus = status;
        lastStatusTime = System.currentTimeMillis();
        RemoteMessage remoteMessage = new RemoteMessage(MessageType.bluetooth_connect_status);
        remoteMessage.setData(status);
        sendMessage(remoteMessage);
    }

    private long lastStatusTime = 0;

    /**
     * On the controller, records the peer's mesh status and tells listeners only when it changes,
     * passing the current session state with it.
     */
    private void updateConnStatus(ConnectionEvent.Status status) {
        if (connStatus == null || !connStatus.equals(status)) {
            connStatus = status;
            if (listeners != null) {
                for (DeviceListener listener : listeners) {
                    listener.onConnectionChanged(state, connStatus);
                }
            }
        }
    }

    /**
     * Stores the new state and notifies listeners only on a change, so repeated calls with the
     * same state send no callbacks.
     */
    private void setState(ConnectionState state) {
        if (this.state == null || !this.state.equals(state)) {
            this.state = state;
            if (listeners != null) {
                for (DeviceListener listener : listeners) {
                    listener.onConnectionChanged(this.state, connStatus);
                }
            }
        }
    }

    private void notifyMatched(RemoteUser remoteUser, RemoteError role) {
        if (listeners != null) {
            for (DeviceListener listener : listeners) {
                listener.onMatched(remoteUser, role);
            }
        }
    }

    private void notifyError(String res) {
        if (listeners != null) {
            for (DeviceListener listener : listeners) {
                listener.onError(res);
            }
        }
    }

    /**
     * Besides the listener calls, posts RemoteFinishEvent for other EventBus subscribers and stops
     * this object receiving ConnectionEvent until notifyConnected registers it again.
     */
    private void notifyFinished() {
        if (listeners != null) {
            for (DeviceListener listener : listeners) {
                listener.onFinished();
            }
        }
        EventBus.getDefault().post(new RemoteFinishEvent());
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Mesh connection events, delivered on the main thread: the provisioner sees them first, and
     * while it is scanning the controller is not told.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionEvent(ConnectionEvent event) {
        if (provisioner != null) {
            provisioner.onConnectionEvent(event);
            if (provisioner.isScanning()) {
                return;
            }
        }

        if (isControlled()) {
            updateRemoteStatus(event.getConnStatus());
        }
    }

    /**
     * When the push channel connects, a controlled device resends its mesh status so the
     * controller's view is current.
     */
    private MqClient.MqListener connectionListener  = new MqClient.MqListener() {
        @Override
        public void onConnected() {
            if (isControlled()) {
                updateRemoteStatus(app.isMeshConnected() ? ConnectionEvent.Status.connected : ConnectionEvent.Status.disconnected);
            }
        }

        @Override
        public void onDisconnected() {
        }
    };

    // 发送信息
    public void sendMessage(RemoteMessage message) {
        // Sends to the peer of this session: the controlled user when acting as controller, else
        // the controller. Any exception is printed and swallowed, and lastSendTime, which spaces
        // heartbeats, is only updated when routing returns normally.
        if (session == null) {
            return;
        }
        try {
            routeMessage(message, session.getMatchCode(), role.equals(RemoteError.controller) ? session.getControlledId() : session.getControllerId());
            lastSendTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps the match code and sender id and publishes the message on the push channel to userId.
     * Without a message, a match code or a non-zero userId nothing is sent.
     */
    public void routeMessage(RemoteMessage message, String matchCode, int userId) {
        if (message == null || TextUtils.isEmpty(matchCode) || userId == 0) {
            return;
        }
        message.setMatchCode(matchCode);
        // With a user logged in, the message is remembered in pendingMessage before publishing.
        UserInfo userInfo = app.getUserInfo();
        if (userInfo != null) {
            message.setFromUserId(userInfo.getUserId());
            pendingMessage = message;
        } else {
            // Logged out with no remembered message: nothing can identify the sender, so the
            // session is ended instead of sending.
            if (pendingMessage == null) {
                // 中间等待过程中，本地已经清空数据了，不处理
                endSession();
                return;
            } else {
                // Logged out but with a remembered message: whatever was asked, only
                // remote_control_finish goes out, carrying the remembered sender id, and the
                // memory is cleared so this happens once.
                if (!message.getMessageType().equals(MessageType.remote_control_finish)) {
                    message = new RemoteMessage(MessageType.remote_control_finish, pendingMessage.getFromUserId(), matchCode);
                } else {
                    message.setFromUserId(pendingMessage.getFromUserId());
                }
                pendingMessage = null;
            }
        }
        // rejectMessage also comes through here to answer senders that are not the session's peer.
        MqClient.publish(new PushEvent(PushEventType.remote_control, message), userId);
    }

    /**
     * Entry point for every message from the peer. It drops input without a session or user, ends
     * the session on rejected, replies rejected to wrong match codes or senders, then handles the
     * type. Each message still accepted at the end re-arms the 20 s timeout and clears a timeout
     * state.
     */
    public void handleMessage(RemoteMessage message) {
        if (session == null) {
            return;
        }
        if (app.getUserInfo() == null) {
            return;
        }
        // rejected is checked before the match code, so a rejection ends the session whatever code
        // it carries.
        if (message != null && message.getMessageType() != null) {
            if (message.getMessageType().equals(MessageType.rejected)) {
                notifyError(app.getString(R.string.remote_connect_rejected_warning));
                endSession();
                return;
            }
        } else {
            return;
        }
        // From here on the message must carry this session's match code; others get a rejected
        // reply.
        if (!session.getMatchCode().equals(message.getMatchCode())) {
            rejectMessage(message);
            return;
        }
        // As controller, only the controlled user named in the session may send; the controlled
        // side checks its sender in the else branch below, after request_match has set the
        // controller id.
        if (role.equals(RemoteError.controller) && message.getFromUserId() != session.getControlledId()) {
            rejectMessage(message);
            return;
        }
        boolean accepted = true;
        // request_match is only taken by the controlled side: it records the controller, sends
        // matched_result, connects and starts polling. This branch returns early, so it does not
        // arm the timeout.
        if (message.getMessageType().equals(MessageType.request_match)) {
            if (session != null && role.equals(RemoteError.controlled)) {
                RemoteMatchRequest request = message.getData(RemoteMatchRequest.class);
                if (request != null) {
                    if (message.getMatchCode().equals(session.getMatchCode())) {
                        // From now on only this user passes the controlled side's sender check.
                        session.setControllerId(message.getFromUserId());
                        matchedUser = new RemoteUser(message.getFromUserId(), request.getFromUserAvatar(), request.getFromUserName());
                        sendMatchedResult();
                        setState(ConnectionState.connected);
                        notifyConnected(matchedUser);

                        // A scan left running by the provisioner is reset when the controller
                        // joins.
                        if (provisioner != null && provisioner.isScanning()) {
                            provisioner.resetConnection();
                        }

                        startPolling();
                    } else {
                        rejectMessage(message);
                    }
                }
            } else {
                rejectMessage(message);
            }
            return;
        } else {
            if (role.equals(RemoteError.controlled) && message.getFromUserId() != session.getControllerId()) {
                rejectMessage(message);
                return;
            }
            // matched_result, on the controller: the peer's nodes are saved locally and grouped by
            // group address, each group gets its node list, and listeners hear of the match.
            if (message.getMessageType().equals(MessageType.matched_result)) {
                RemoteMatchedResult data = message.getData(RemoteMatchedResult.class);
                if (data != null) {
                    matchedUser = new RemoteUser(message.getFromUserId(), data.getFromUserAvatar(), data.getFromUserName());
                    matchedGroups = data.getGroups();
                    // No groups means nothing to control: listeners get an error and the method
                    // returns before matching, connecting or arming the timeout.
                    if (matchedGroups == null || matchedGroups.size() == 0) {
                        notifyError(app.getString(R.string.no_data));
                        return;
                    }
                    // LinkedHashMap keeps groups in the order their addresses first appear among
                    // the nodes.
                    LinkedHashMap groupMap = new LinkedHashMap();
                    nodeList = data.getNodes();
                    if (nodeList != null && nodeList.size() > 0) {
                        for (Object node : nodeList) {
                            RemoteNodeData nodeData = (RemoteNodeData) node;
                            // Nodes whose getMacAddress value holds no space are skipped; the part
                            // before the first space is used as the type when the catalog has no
                            // entry, e.g. "AB12 0f3c" gives "AB12".
                            if (nodeData.getMacAddress() == null || !nodeData.getMacAddress().contains(" ")) {
                                continue;
                            }
                            DeviceData deviceData = DeviceCatalog.getDeviceByModel(nodeData.getMacAddress());
                            List<Integer> groupAddresses = nodeData.getGroupAddresses();
                            NodeInfo nodeInfo = new NodeInfo();
                            nodeInfo.setName(nodeData.getName());
                            nodeInfo.setAddress(nodeData.getMacAddress());
                            nodeInfo.setUuid(nodeData.getUuid());
                            if (deviceData != null) {
                                nodeInfo.setType(deviceData.getModel());
                                nodeInfo.setProductLine(deviceData.getProductLine());
                            } else {
                                nodeInfo.setType(nodeData.getMacAddress().split(" ")[0]);
                            }
                            // 设备信息写入本地数据库
                            DeviceLightUtils.saveNodeInfo(nodeInfo);
                            // A node in several groups is added to each group's list;
                            // computeIfAbsent creates the list on first use.
                            for (Integer address : groupAddresses) {
                                List nodesOfGroup = (List) groupMap.computeIfAbsent(address,
                                        (Function<Integer, List>) groupKey -> createNodeList(groupKey));
                                nodesOfGroup.add(nodeData);
                            }
                        }
                    }
                    // Groups with no node in the map get null as their node list.
                    for (RemoteGroupData group : (List<RemoteGroupData>) matchedGroups) {
                        group.setNodes((List) groupMap.get(group.getGroupAddress()));
                    }
                }
                // Also reached when the payload is null, so the controller still reports a match
                // and connects with the previous group data.
                notifyMatched(matchedUser, role);
                setState(ConnectionState.connected);
                startPolling();
            } else if (message.getMessageType().equals(MessageType.request_refresh_matched_result)) {
                // 重新发送匹配结果
                sendMatchedResult();
            } else if (message.getMessageType().equals(MessageType.resp_device_info)) {
                // resp_device_info: the peer's hex device info is parsed into CurrDeviceInfo and
                // posted on EventBus; a successful parse also marks the peer's mesh as connected.
                RemoteDeviceInfoHex data = message.getData(RemoteDeviceInfoHex.class);
                if (data != null) {
                    CurrDeviceInfo currDeviceInfo = LightStateManager.getInstance().parseDeviceInfoHex(data.getMessage(), data.getUuid());
                    if (currDeviceInfo != null) {
                        updateConnStatus(ConnectionEvent.Status.connected);
                        EventBus.getDefault().post(currDeviceInfo);
                    }
                }
            } else if (message.getMessageType().equals(MessageType.send_cmd)) {
                // 直接转发指令
                dispatchCommand(message.getData(RemoteCommand.class));
            } else if (message.getMessageType().equals(MessageType.heartbeat)) {
                // 心跳只刷新超时
            } else if (message.getMessageType().equals(MessageType.remote_control_finish)) {
                // 对端结束
                resetSession();
                notifyFinished();
                // remote_control_finish: the peer ended the session; it is not counted as
                // accepted, so no new timeout is armed.
                accepted = false;
            } else if (message.getMessageType().equals(MessageType.save_keyframe)) {
                MeshKeyframe data = message.getData(MeshKeyframe.class);
                // Keyframe edits name a group address, and only values from 0xc000 up are taken,
                // the range Bluetooth mesh uses for group addresses. A missing or non-positive
                // keyframe id becomes 0, meaning a new keyframe.
                if (data != null && data.getGroupAddress() != null && data.getGroupAddress() >= 0xc000) {
                    int groupAddress = data.getGroupAddress();
                    saveKeyframe(groupAddress, (data.getKeyframeId() == null || data.getKeyframeId() <= 0) ? 0 : data.getKeyframeId(), data.getName());
                }
            } else if (message.getMessageType().equals(MessageType.rename_keyframe)) {
                MeshKeyframe data = message.getData(MeshKeyframe.class);
                // Rename needs a positive keyframe id and a non-empty name; otherwise the message
                // is accepted but changes nothing.
                if (data != null && data.getGroupAddress() != null && data.getGroupAddress() >= 0xc000
                    && data.getKeyframeId() > 0 && !TextUtils.isEmpty(data.getName())) {
                    renameKeyframe(data.getGroupAddress(), data.getKeyframeId(), data.getName());
                }
            } else if (message.getMessageType().equals(MessageType.delete_keyframe)) {
                MeshKeyframe data = message.getData(MeshKeyframe.class);
                if (data != null && data.getGroupAddress() != null && data.getGroupAddress() >= 0xc000
                        && data.getKeyframeId() > 0) {
                    removeKeyframe(data.getGroupAddress(), data.getKeyframeId());
                }
            } else if (message.getMessageType().equals(MessageType.save_keyframe_resp)) {
                // The controller's copy of a group's keyframes is replaced by the list the
                // controlled side sends after each change.
                RemoteGroupData data = message.getData(RemoteGroupData.class);
                if (data != null) {
                    onKeyframesSaved(data);
                }
            } else if (message.getMessageType().equals(MessageType.start_scan_bt_devices)) {
                RemoteCommand data = message.getData(RemoteCommand.class);
                // start_scan_bt_devices, on the controlled side, starts scanning for Bluetooth
                // lights for the named group.
                if (data != null && data.getGroupAddress() >= 0xc000) {
                    startBtScanForGroup(data.getGroupAddress());
                }
            } else if (message.getMessageType().equals(MessageType.stop_scan_bt_devices)) {
                stopBtScan();
            } else if (message.getMessageType().equals(MessageType.scan_bt_devices_result)) {
                RemoteBTDeviceResult data = message.getData(RemoteBTDeviceResult.class);
                if (data != null) {
                    // Scan results are passed on only while a scan screen listens and they belong
                    // to the current group; with no listener the peer is told to finish its
                    // connection flow.
                    if (btListener != null) {
                        if (currentGroup != null && currentGroup.getGroupAddress() == data.getGroupAddress()) {
                            btListener.onScanResult(data);
                        }
                    } else {
                        // 本地没有扫描监听，通知对端结束连接流程
                        finishScanBt();
                    }
                }
            } else if (message.getMessageType().equals(MessageType.connect_bt_devices)) {
                RemoteBTDeviceConnReq data = message.getData(RemoteBTDeviceConnReq.class);
                if (data != null && data.getGroupAddress() >= 0xc000) {
                    connectBtDevices(data.getGroupAddress(), data.getDevices());
                }
            } else if (message.getMessageType().equals(MessageType.connect_bt_devices_status_result)) {
                RemoteBTDeviceConnStatus data = message.getData(RemoteBTDeviceConnStatus.class);
                if (data != null && btListener != null && currentGroup != null
                        && currentGroup.getGroupAddress() == data.getGroupAddress()) {
                    btListener.onConnectStatus(data);
                }
            } else if (message.getMessageType().equals(MessageType.finish_connect_bt_devices)) {
                finishConnectBt();
            } else if (message.getMessageType().equals(MessageType.bluetooth_connect_status)) {
                // bluetooth_connect_status: the controlled side's mesh status updates connStatus
                // on this side.
                ConnectionEvent.Status status = message.getData(ConnectionEvent.Status.class);
                updateConnStatus(status);
            }
        }

        // Accepted messages clear a timeout and re-arm the 20 s timer; a heartbeat alone is enough
        // for this.
        if (accepted) {
            if (state != null && state.equals(ConnectionState.timeout)) {
                setState(ConnectionState.connected);
            }
            scheduleHeartbeat();
        }
    }

    /**
     * Builds and sends matched_result from the controlled side: every node in at least one group,
     * with its UUID, address, name and group addresses, plus the groups that also exist as a
     * Project, each with its keyframes. Returns without sending when there is no mesh manager,
     * subnet, group or user.
     */
    private void sendMatchedResult() {
        MeshManager meshManager = app.getMeshManager();
        if (meshManager == null) {
            return;
        }
        Subnet subnet = meshManager.getSubnet();
        if (subnet == null) {
            return;
        }
        Set<Group> groups = subnet.getGroups();
        Set<Node> nodes = subnet.getNodes();
        if (groups == null || groups.size() <= 0) {
            return;
        }
        UserInfo userInfo = app.getUserInfo();
        if (userInfo == null) {
            return;
        }
        RemoteMatchedResult remoteMatchedResult = new RemoteMatchedResult();
        remoteMatchedResult.setFromUserAvatar(userInfo.getAvatarThumb());
        remoteMatchedResult.setFromUserName(userInfo.getUsername());
        List<RemoteNodeData> nodeData = new ArrayList<>();
        // Nodes belonging to no group are left out.
        for (Node node : nodes) {
            Set<Group> nodeGroups = node.getGroups();
            if (nodeGroups == null || nodeGroups.size() == 0) {
                continue;
            }
            NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(node);
            RemoteNodeData remoteNodeData = new RemoteNodeData();
            remoteNodeData.setUuid(nodeInfo.getUuid());
            remoteNodeData.setMacAddress(nodeInfo.getAddress());
            remoteNodeData.setName(nodeInfo.getName());
            List groupAddresses = new ArrayList();
            for (Group g : nodeGroups) {
                groupAddresses.add(g.getAddress());
            }
            remoteNodeData.setGroupAddresses(groupAddresses);
            nodeData.add(remoteNodeData);
        }
        remoteMatchedResult.setNodes(nodeData);
        List<RemoteGroupData> groupData = new ArrayList<>();
        ProjectDao projectDao = new ProjectDao(app);
        List<Project> projects = projectDao.getAll();
        // Groups follow the order of projects from the database; a group with no project of the
        // same address is not sent, and the break stops at the first matching group.
        for (int i = 0; i < projects.size(); i++) {
            Project project = projects.get(i);
            for (Group group : groups) {
                if (project.getAddress() != group.getAddress().intValue()) {
                    continue;
                }
                RemoteGroupData data = new RemoteGroupData();
                data.setGroupName(group.getName());
                data.setGroupAddress(group.getAddress());
                data.setKeyframes(buildKeyframes(group.getAddress()));
                groupData.add(data);
                break;
            }
        }
        remoteMatchedResult.setGroups(groupData);
        RemoteMessage message = new RemoteMessage(MessageType.matched_result);
        message.setData(remoteMatchedResult);
        sendMessage(message);
        // With nodes to offer but no mesh connection, the mesh is resumed.
        if (!app.isMeshConnected() && remoteMatchedResult.getNodes().size() > 0) {
            app.resumeMesh();
        }
    }

    /**
     * List factory for computeIfAbsent in handleMessage; the key is not used.
     */
    private static List createNodeList(Integer s) {
        return new ArrayList();
    }

    /**
     * Replies rejected to the sender of a message that failed a check, using that message's own
     * match code, so that sender ends its session when it handles the reply.
     */
    private void rejectMessage(RemoteMessage message) {
        // Reject the message
        routeMessage(new RemoteMessage(MessageType.rejected), message.getMatchCode(), message.getFromUserId());
    }

    /**
     * Resumes the mesh at most once per 10 s. Example: resume at t=0, calls at t=4000 and t=9000
     * are ignored, the one at t=12000 resumes again.
     */
    private void refreshNetworkThrottled() {
        // 10s后方可再次尝试刷新
        long curr = System.currentTimeMillis();
        if (curr - lastRefreshTime > 10 * 1000) {
            app.resumeMesh();
            lastRefreshTime = curr;
        }
    }

    /**
     * Reads the group's keyframes from the database and turns each into a MeshKeyframe; keyframes
     * without extra data also carry their per-device details, those with extra data carry none. A
     * group with no keys gives an empty list.
     */
    private List buildKeyframes(int groupAddress) {
        List keyframes = new ArrayList<>();
        for (KFKey key : (List<KFKey>) keyframeDb.getKeysByGroup(groupAddress)) {
            MeshKeyframe keyframe = new MeshKeyframe(key);
            // 没有附加数据的关键帧附带设备明细
            if (TextUtils.isEmpty(keyframe.getExtra())) {
                List details = keyframeDb.getKeyDetails(key.getKeyId());
                if (details != null && details.size() > 0) {
                    List<MeshKeyframeDetail> detailList = new ArrayList<>();
                    keyframe.setList(detailList);
                    for (KFKeyDetail detail : (List<KFKeyDetail>) details) {
                        detailList.add(new MeshKeyframeDetail(detail));
                    }
                }
            }
            keyframes.add(keyframe);
        }
        return keyframes;
    }

    /**
     * Finds the sender for one node inside one group. A cached sender is reused only while its
     * group has the requested address; otherwise the subnet's nodes are searched by hex UUID,
     * ignoring case, and a new sender for that node and group is cached. Returns null for an
     * address below 0xc000, an empty UUID, an unknown node or a node outside the group.
     */
    private MeshLightController findNodeGroup(int groupAddress, String uuid) {
        if (groupAddress >= 0xc000 && !TextUtils.isEmpty(uuid)) {
            // Upper-casing the key makes the cache ignore the case of the UUID, as the search
            // below does.
            MeshLightController cached = (MeshLightController) nodeSenders.get(uuid.toUpperCase());
            if (cached != null) {
                Group cachedGroup = cached.getGroup();
                if (cachedGroup != null && cachedGroup.getAddress().intValue() == groupAddress) {
                    return cached;
                }
            }
            MeshManager meshManager = app.getMeshManager();
            if (meshManager != null) {
                Subnet subnet = meshManager.getSubnet();
                if (subnet != null) {
                    Set<Node> nodes = subnet.getNodes();
                    if (nodes.size() > 0) {
                        for (Node node : nodes) {
                            if (CommonUtils.bytesToHex(node.getUuid()).equalsIgnoreCase(uuid)) {
                                Set<Group> groups = node.getGroups();
                                if (groups != null && groups.size() > 0) {
                                    for (Group group : groups) {
                                        if (group.getAddress().intValue() == groupAddress) {
                                            MeshLightController sender = new MeshLightController(node, group);
                                            nodeSenders.put(uuid.toUpperCase(), sender);
                                            return sender;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds or creates the sender for a whole group by address, caching it in groupSenders; null
     * when the address is below 0xc000 or the subnet has no such group.
     */
    private MeshLightController findGroupSender(int groupAddress) {
        if (groupAddress >= 0xc000) {
            MeshLightController cached = (MeshLightController) groupSenders.get(groupAddress);
            if (cached != null) {
                return cached;
            }
            MeshManager meshManager = app.getMeshManager();
            if (meshManager != null) {
                Subnet subnet = meshManager.getSubnet();
                if (subnet != null) {
                    Set<Group> groups = subnet.getGroups();
                    if (groups != null && groups.size() > 0) {
                        for (Group group : groups) {
                            if (group.getAddress().intValue() == groupAddress) {
                                MeshLightController sender = new MeshLightController(group);
                                groupSenders.put(groupAddress, sender);
                                return sender;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Carries out a send_cmd from the controller. Empty commands are ignored. Without a mesh
     * connection the command is dropped and a throttled mesh resume is tried instead. Exactly one
     * UUID sends through that node in the group; none or several send to the whole group, with the
     * UUIDs passed to sendBatch.
     */
    private void dispatchCommand(RemoteCommand command) {
        if (command == null ||
                command.getHexCmd() == null || command.getHexCmd().length <= 0) {
            return;
        }
        if (!app.isMeshConnected()) {
            refreshNetworkThrottled();
            return;
        }
        int type = command.getGroupAddress();
        String[] args = command.getUuids();
        MeshLightController sender = null;
        if (args != null && args.length == 1) {
            sender = findNodeGroup(type, args[0]);
            if (sender != null) {
                sender.sendBatch(command.getHexCmd(), command.getUuids(), ensureMeshCallback());
            }
        } else {
            sender = findGroupSender(command.getGroupAddress());
            if (sender != null) {
                sender.sendBatch(command.getHexCmd(), command.getUuids(), ensureMeshCallback());
            }
        }
    }

    /**
     * Saves the lights' current state as a keyframe on the controlled side, then about 1 s later
     * sends the updated keyframe list back. A known positive keyframe id updates that key;
     * otherwise a new key is appended to the group. Nothing happens without a mesh connection,
     * with a group address below 0xc000 or without a sender whose group is known.
     */
    private void saveKeyframe(int groupAddress, int keyframeId, String keyframeName) {
        if (!app.isMeshConnected()) {
            refreshNetworkThrottled();
            return;
        }
        if (groupAddress < 0xc000) {
            return;
        }
        KFKey keyframe = null;
        // Music mode value: 0 or above saves the keyframe as a music preset, -1 (set by
        // resetSession) saves per-device light data.
        int ref = PreferenceUtils.getInstance().getMusicMode();
        MeshLightController sender = findGroupSender(groupAddress);
        if (sender != null && sender.getGroup() != null) {
            if (keyframeId > 0) {
                keyframe = keyframeDb.getKeyByKfId(keyframeId);
            }
            if (keyframe == null) {
                // New keys go after the group's last one: if its queue is 3, q becomes 4, the
                // default name is the preset string followed by 4 and the colour is preset colour
                // index 3; a group with no keys starts at q = 1, index 0.
                KFKey lastKey = keyframeDb.getLastKeyInGroup(groupAddress);
                int q = 1;
                if (lastKey != null) {
                    q = lastKey.getQueue() + 1;
                }
                KFKey key = new KFKey();
                key.setGroupAddress(groupAddress);
                key.setName(TextUtils.isEmpty(keyframeName) ? (app.getString(R.string.preset) + q) : keyframeName);
                key.setColor(ColorUtils2.getPresetColor(app, q - 1));
                key.setQueue(q);
                // If the insert fails, keyframe stays null and the method returns before anything
                // is sent.
                boolean inserted = keyframeDb.insertKey(key);
                if (inserted) {
                    keyframe = key;
                }
            }
            if (keyframe == null) {
                return;
            }
            String extra = keyframe.getExtra();
            // Music preset: the extra JSON gets the mode, maximum intensity 100 and light on. An
            // existing extra is updated in place; a new one also deletes old per-device details,
            // which buildKeyframes would not send with an extra anyway.
            if (ref >= 0) {
                if (!TextUtils.isEmpty(extra)) {
                    MusicExtra me = JsonUtils.fromJson(extra, MusicExtra.class);
                    me.setMode(ref);
                    me.setMaxInt(100f);
                    me.setLightOn(true);
                    keyframe.setExtra(JsonUtils.toJson(me));
                    keyframeDb.updateKey(keyframe);
                } else {
                    MusicExtra me = new MusicExtra();
                    me.setMode(ref);
                    me.setMaxInt(100f);
                    me.setLightOn(true);
                    keyframe.setExtra(JsonUtils.toJson(me));
                    keyframeDb.updateKey(keyframe);
                    keyframeDb.deleteKeyDetails(keyframe.getKeyId());
                }
            } else {
                // Light preset: any old music extra is removed, the preset is recalled now and
                // again after 150 ms, and each node of the group gets a detail row.
                if (!TextUtils.isEmpty(extra)) {
                    keyframe.setExtra(null);
                    keyframeDb.updateKey(keyframe);
                }
                sender.sendPresetRecall(keyframe.getKfId(), meshCallback);
                KFKey nk = keyframe;
                handler.postDelayed(new KeyframeSendTask(nk), 150);
                // 保存关键帧的同时，写入关键帧中的设备数据
                Group group = sender.getGroup();
                Set<Node> nodes = group.getNodes();
                if (nodes != null && nodes.size() > 0) {
                    for (Node node : nodes) {
                        NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(node);
                        // A node without a stored detail gets a default of intensity 0 and cct
                        // 5600; when node info exists, its intensity and on/off state replace what
                        // the detail held.
                        KFKeyDetail keyDetail = DeviceLightUtils.getKeyDetailForNode(node);
                        if (keyDetail != null) {
                            keyDetail.setKeyId(keyframe.getKeyId());
                        } else {
                            keyDetail = new KFKeyDetail();
                            keyDetail.setIntensity(0);
                            keyDetail.setKeyId(keyframe.getKeyId());
                            keyDetail.setKeyType("cct");
                            keyDetail.setCct(5600);
                        }
                        keyDetail.setUuid(DeviceLightUtils.getUuidKey(node));
                        if (nodeInfo != null) {
                            keyDetail.setIntensity(nodeInfo.getIntensity());
                            keyDetail.setLightOn(nodeInfo.isLightOn() ? 1 : 0);
                        }
                        keyframeDb.insertKeyDetail(keyDetail);
                    }
                }
            }
        } else {
            return;
        }
        // 稍作延迟发送保存成功事件
        handler.postDelayed(new KeyframeSaveTask(groupAddress), 1000);
    }

    /**
     * Controller side: applies a save_keyframe_resp to the current group if its address matches,
     * otherwise to the matched group with that address, which then becomes the current group.
     * Keyframe listeners are told only when a group matched.
     */
    private void onKeyframesSaved(RemoteGroupData data) {
        boolean matched = false;
        if (data != null) {
            if (currentGroup != null && currentGroup.getGroupAddress() == data.getGroupAddress()) {
                currentGroup.setKeyframes(data.getKeyframes());
                matched = true;
            } else if (matchedGroups != null && matchedGroups.size() > 0) {
                for (int i = 0; i < matchedGroups.size(); i++) {
                    RemoteGroupData sg = (RemoteGroupData) matchedGroups.get(i);
                    if (sg != null && sg.getGroupAddress() == data.getGroupAddress()) {
                        sg.setKeyframes(data.getKeyframes());
                        currentGroup = sg;
                        matched = true;
                        break;
                    }
                }
            }
        }
        // 列表更新，通知更新列表
        if (matched && keyframeListeners != null) {
            for (KeyframeListener listener : keyframeListeners) {
                listener.onKeyframesChanged(data.getKeyframes());
            }
        }
    }

    /**
     * Renames the key found by keyframe id and, if one exists, sends the group's refreshed list
     * about 1 s later; an unknown id changes nothing and sends nothing.
     */
    private void renameKeyframe(int groupAddress, Integer keyframeId, String keyframeName) {
        KFKey key = keyframeDb.getKeyByKfId(keyframeId);
        if (key != null) {
            key.setName(keyframeName);
            keyframeDb.updateKey(key);
            handler.postDelayed(new KeyframeSaveTask(groupAddress), 1000);
        }
    }

    /**
     * Deletes the key found by keyframe id, then sends the given group's refreshed list about 1 s
     * later; an unknown id sends nothing.
     */
    private void removeKeyframe(Integer groupAddress, Integer keyframeId) {
        KFKey key = keyframeDb.getKeyByKfId(keyframeId);
        if (key != null) {
            keyframeDb.deleteKey(key);
            handler.postDelayed(new KeyframeSaveTask(groupAddress), 1000);
        }
    }

    /**
     * Controlled side: starts a Bluetooth scan for the given group. A connected mesh is first
     * cleared and the controller told it is now disconnected; then the group becomes the mesh
     * manager's current group, found in the subnet if needed, and the provisioner, created once
     * per session, starts scanning.
     */
    private void startBtScanForGroup(int address) {
        if (app.isMeshConnected()) {
            // 扫描时需要断开 mesh 相关连接
            app.clearMeshConnection();
            updateRemoteStatus(ConnectionEvent.Status.disconnected);
        }
        // 如果是mesh的组，发起扫描蓝牙广播
        Subnet subnet = app.getMeshManager().getSubnet();
        if (subnet == null) {
            return;
        }
        Group group = app.getMeshManager().getGroup();
        if (group == null || group.getAddress() != address) {
            group = null;
            Set<Group> groups = subnet.getGroups();
            if (groups != null && groups.size() > 0) {
                for (Group g : groups) {
                    if (g.getAddress() == address) {
                        group = g;
                        app.getMeshManager().setGroup(g);
                        break;
                    }
                }
            }
        }
        // No group with that address: no scan starts, and the mesh stays disconnected.
        if (group == null) {
            return;
        }
        if (provisioner == null) {
            provisioner = new DeviceProvisioner2(app, btScanCallback);
        }
        provisioner.startScanning();
    }


    private void stopBtScan() {
        if (provisioner != null) {
            provisioner.stopScan();
        }
    }

    /**
     * Stops the scan and hands the chosen devices to the provisioner, only when a scan created the
     * provisioner and the mesh manager's current group is the requested one, as
     * startBtScanForGroup sets it.
     */
    private void connectBtDevices(int groupAddress, List devices) {
        stopBtScan();
        if (devices == null || devices.size() <= 0 || provisioner == null) {
            return;
        }
        Group group = app.getMeshManager().getGroup();
        if (group == null || group.getAddress() != groupAddress) {
            return;
        }
        provisioner.connectDevices(devices);
    }

    /**
     * Provisioner callbacks on the controlled side; each turns a result into a message for the
     * controller.
     */
    private final BtScanCallback btScanCallback = new BtScanCallback() {
        @Override
        public void onConnectStatus(RemoteBTDeviceConnStatus connStatus) {
            sendBtStatusResult(connStatus);
        }

        @Override
        public void onScanResult(int groupAddress, List devices) {
            // Results for an address below 0xc000 are dropped.
            if (groupAddress >= 0xc000) {
                List<RemoteBTDevice> list = toRemoteDevices(devices);
                sendBtScanResult(groupAddress, list);
            }
        }
    };

    /**
     * The scanned lights as the other side of a session, or the add-light list, shows them.
     */
    public static List<RemoteBTDevice> toRemoteDevices(List devices) {
        List<RemoteBTDevice> list = new ArrayList<>();
        // Each device's name and type come from its mesh node when it has one, else from the
        // catalog entry for its advertised name, else from the first word of that name. With a
        // catalog entry the name becomes the series name plus the last five characters of the
        // address in lower case.
        if (devices != null && devices.size() > 0) {
            for (LuminBTDevice device : (List<LuminBTDevice>) devices) {
                // A failure on one device skips only that device, so the rest still reach the
                // list.
                try {
                    RemoteBTDevice rbd = new RemoteBTDevice();
                    rbd.setAddress(device.getAddress());
                    String name = device.getName();
                    if (device.getNode() != null) {
                        NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(device.getNode());
                        rbd.setDeviceType(nodeInfo.getType());
                        name = nodeInfo.getName();
                    } else {
                        DeviceData data = DeviceCatalog.getDeviceByModel(device.getName());
                        if (data != null) {
                            rbd.setDeviceType(data.getModel());
                            // 设置成系列名加地址尾号
                            name = data.getName() + " " + device.getAddress().substring(device.getAddress().length() - 5).toLowerCase();
                        } else if (device.getName().contains(" ")) {
                            rbd.setDeviceType(device.getName().split(" ")[0]);
                        }
                    }
                    rbd.setName(name);
                    list.add(rbd);
                } catch (Exception e) {
                   //do nothing.
                }
            }
        }
        return list;
    }

    /**
     * Called by the controller's scan screen when done: scan results stop being delivered here and
     * the controlled side is told to reset its provisioner connection.
     */
    public void finishScanBt() {
        btListener = null;
        sendMessage(new RemoteMessage(MessageType.finish_connect_bt_devices));
    }

    private void finishConnectBt() {
        if (provisioner != null) {
            provisioner.resetConnection();
        }
    }

    private void sendBtStatusResult(RemoteBTDeviceConnStatus status) {
        if (status != null) {
            RemoteMessage remoteMessage = new RemoteMessage(MessageType.connect_bt_devices_status_result);
            remoteMessage.setData(status);
            sendMessage(remoteMessage);
        }
    }

    private void sendBtScanResult(int groupAddress, List devices) {
        RemoteMessage remoteMessage = new RemoteMessage(MessageType.scan_bt_devices_result);
        RemoteBTDeviceResult remoteBTDevices = new RemoteBTDeviceResult();
        remoteBTDevices.setGroupAddress(groupAddress);
        remoteBTDevices.setDevices(devices);
        remoteMessage.setData(remoteBTDevices);
        sendMessage(remoteMessage);
    }

    /**
     * True only when the last matched_result carried at least one node.
     */
    public boolean hasKeyframes() {
        return nodeList != null && nodeList.size() > 0;
    }


    /**
     * A state or status never set, or cleared by resetSession, is reported as disconnected.
     */
    public ConnectionState getState() {
        return state == null ? ConnectionState.disconnected : state;
    }
    public ConnectionEvent.Status getConnStatus() {
        return connStatus != null ? connStatus : ConnectionEvent.Status.disconnected;
    }

    /**
     * Must run before the controller is used: it sets the application and the keyframe database
     * and registers for push channel connect events.
     */
    public void init(MyApplication application) {
        app = application;
        keyframeDb = new KeyframeSequenceDao(application);
        MqClient.addListener(connectionListener);
    }


    /**
     * A music preset is being played in this session.
     */
    public boolean isMusicMode() {
        return PreferenceUtils.getInstance().getMusicMode() >= 0;
    }

    /**
     * Back in the foreground, a running session polls again.
     */
    public void onForeground() {
        // startPolling cancels any running timer first, so calling this while polling leaves one
        // timer.
        if (session != null) {
            startPolling();
        }
    }

    /**
     * True for the controlled side of a live session; waiting_connect, connecting and timeout all
     * count as live, only disconnected does not.
     */
    public boolean isControlled() {
        return session != null && state != null && !state.equals(ConnectionState.disconnected) && role != null && role.equals(RemoteError.controlled);
    }

    public boolean isController() {
        return session != null && state != null && !state.equals(ConnectionState.disconnected) && role != null && role.equals(RemoteError.controller);
    }

    public List getMatchedGroups() {
        return matchedGroups;
    }

    public RemoteGroupData getCurrentGroup() {
        return currentGroup;
    }

    /**
     * Controller: sends commands to the current group, which setGroupData must have set. The UUID
     * list from buildUuidList is sent only when it holds more than one entry; with one or none the
     * command goes to the whole group, and a first command whose fourth byte is 0x8 also drops the
     * UUIDs.
     */
    public void sendCmdWithGroup(byte[][] commands) {
        if (uuidList == null) {
            uuidList = new ArrayList();
        }
        String[] uuids = new String[]{};
        if (uuidList.size() > 1) {
            uuids = (String[]) uuidList.toArray(new String[]{});
        }
        RemoteMessage msg = new RemoteMessage(MessageType.send_cmd);
        RemoteCommand rc = new RemoteCommand();
        msg.setData(rc);
        rc.setGroupAddress(currentGroup.getGroupAddress());
        String[] hexCmd = new String[commands.length];
        for (int i = 0; i < commands.length; i++) {
            byte[] cmd = commands[i];
            hexCmd[i] = CommonUtils.bytesToHex(cmd);
            if (i == 0 && cmd[3] == 0x8) {
                // 首条指令第4字节为 0x8 时不指定 UUID
                uuids = new String[]{};
            }
        }
        rc.setUuids(uuids);
        rc.setHexCmd(hexCmd);
        sendMessage(msg);
    }

    /**
     * Controlled side: sends a device's info as hex to the controller, which parses it and posts
     * CurrDeviceInfo; an empty UUID or message sends nothing.
     */
    public void sendDeviceInfo(String uuid, String message) {
        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(message)) {
            return;
        }
        RemoteMessage remoteMessage = new RemoteMessage(MessageType.resp_device_info);
        RemoteDeviceInfoHex deviceInfo = new RemoteDeviceInfoHex();
        deviceInfo.setUuid(uuid);
        deviceInfo.setMessage(message);
        remoteMessage.setData(deviceInfo);
        sendMessage(remoteMessage);
    }

    /**
     * Controller: sends commands to one node of the current group, which must be set. A null uuid,
     * or a first command whose fourth byte is 0x8, sends an empty UUID array, so the controlled
     * side addresses the whole group.
     */
    public void sendCmd(String uuid, byte[][] commands) {
        RemoteMessage msg = new RemoteMessage(MessageType.send_cmd);
        RemoteCommand rc = new RemoteCommand();
        msg.setData(rc);
        rc.setGroupAddress(currentGroup.getGroupAddress());
        String[] hexCmd = new String[commands.length];
        for (int i = 0; i < commands.length; i++) {
            byte[] cmd = commands[i];
            hexCmd[i] = CommonUtils.bytesToHex(cmd);
            if (i == 0 && cmd[3] == 0x8) {
                // 首条指令第4字节为 0x8 时不指定 UUID
                uuid = null;
            }
        }
        if (uuid != null) {
            rc.setUuids(new String[]{uuid});
        } else {
            rc.setUuids(new String[]{});
        }
        rc.setHexCmd(hexCmd);
        sendMessage(msg);
    }

    /**
     * Builds the UUID list for sendCmdWithGroup: the current node first (the group's first node if
     * none is chosen), then each unchecked entry, given as String or RemoteNodeData, except the
     * current node. Example: current "A", unchecked ["B", "A", "C"] gives ["A", "B", "C"]. A
     * missing or empty group leaves the list empty.
     */
    public void buildUuidList(List unchecked) {
        if (uuidList == null) {
            uuidList = new ArrayList();
        }
        uuidList.clear();
        if (currentGroup == null || currentGroup.getNodes() == null || currentGroup.getNodes().size() <= 0) {
            return;
        }
        String currNodeUUID = currentGroup.getCurrNodeUUID();
        if (currNodeUUID == null) {
            currNodeUUID = ((RemoteNodeData) currentGroup.getNodes().get(0)).getUuid();
        }
        uuidList.add(currNodeUUID);
        if (unchecked != null && unchecked.size() > 0) {
            for (Object node : unchecked) {
                String uuid = null;
                if (node instanceof String) {
                    uuid = (String) node;
                } else if (node instanceof RemoteNodeData) {
                    uuid = ((RemoteNodeData) node).getUuid();
                }
                if (uuid != null && !currNodeUUID.equals(uuid)) {
                    uuidList.add(uuid);
                }

            }
        }
    }

    /**
     * Selects the group that later commands, scans and keyframe requests address.
     */
    public void setGroupData(RemoteGroupData groupData) {
        if (groupBuffer == null) {
            groupBuffer = new ArrayList();
        } else {
            groupBuffer.clear();
        }
        this.currentGroup = groupData;
    }

    /**
     * Applies an overdue timeout at once: if more than 20 s have passed since the last accepted
     * message, pollTask is posted to run now instead of waiting. Does nothing outside a live
     * session.
     */
    public void refreshHeartbeat() {
        if (!isControlled() && !isController()) {
            // 不处于已连接状态
            return;
        }
        if (System.currentTimeMillis() - lastPollTime > timeoutMs) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.removeCallbacks(pollTask);
            handler.post(pollTask);
        }
    }

    /**
     * Called for each accepted message: marks the peer alive, stamps the time and moves the
     * pending pollTask 20 s ahead; removing it first keeps only one timeout queued.
     */
    private void scheduleHeartbeat() {
        alive = true;
        if (handler == null) {
            handler = new Handler();
        }
        lastPollTime = System.currentTimeMillis();
        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, timeoutMs);
    }

    /**
     * One Runnable instance, so removeCallbacks can find and drop the queued timeout.
     */
    private final Runnable pollTask = this::onPollTimeout;

    /**
     * Controller: asks the controlled side to connect the chosen scanned devices into the current
     * group; nothing is sent without devices or a current group.
     */
    public void requestBtConnect(List devices) {
        if (devices == null || devices.size() <= 0 || currentGroup == null) {
            return;
        }
        RemoteMessage message = new RemoteMessage(MessageType.connect_bt_devices);
        RemoteBTDeviceConnReq req = new RemoteBTDeviceConnReq();
        req.setDevices(devices);
        req.setGroupAddress(currentGroup.getGroupAddress());
        message.setData(req);
        sendMessage(message);
    }

    /**
     * Controller: keeps the listener for incoming scan results and connect status, then asks the
     * controlled side to scan for the current group. Outside a live controller session only the
     * listener is stored.
     */
    public void startBtScan(BtScanListener listener) {
        this.btListener = listener;
        if (isController() && currentGroup != null) {
            RemoteMessage rm = new RemoteMessage(MessageType.start_scan_bt_devices);
            Map data = new HashMap();
            data.put("groupAddress", currentGroup.getGroupAddress());
            rm.setData(data);
            sendMessage(rm);
        }
    }

    /**
     * Controller: asks the controlled side to stop its scan; the listener stays set.
     */
    public void requestStopBtScan() {
        if (isController() && currentGroup != null) {
            sendMessage(new RemoteMessage(MessageType.stop_scan_bt_devices));
        }
    }

    // 请求保存关键帧
    public void requestSaveKeyframe(Integer keyframeId, String name) {
        // Controller requests for keyframe changes carry the group address, a keyframe id (0 for
        // none or non-positive) and a name ("" for none); the controlled side does the work and
        // answers with save_keyframe_resp.
        if (!isController() || currentGroup == null) {
            return;
        }
        RemoteMessage message = new RemoteMessage(MessageType.save_keyframe);
        Map data = new HashMap();
        data.put("groupAddress", currentGroup.getGroupAddress());
        data.put("keyframeId", (keyframeId == null || keyframeId <= 0) ? 0 : keyframeId);
        data.put("name", TextUtils.isEmpty(name) ? "" : name);
        message.setData(data);
        sendMessage(message);
    }

    /**
     * A rename with id 0 or an empty name is still sent, but the controlled side ignores it, since
     * it requires both.
     */
    public void requestRenameKeyframe(Integer keyframeId, String name) {
        if (!isController() || currentGroup == null) {
            return;
        }
        RemoteMessage message = new RemoteMessage(MessageType.rename_keyframe);
        Map data = new HashMap();
        data.put("groupAddress", currentGroup.getGroupAddress());
        data.put("keyframeId", (keyframeId == null || keyframeId <= 0) ? 0 : keyframeId);
        data.put("name", TextUtils.isEmpty(name) ? "" : name);
        message.setData(data);
        sendMessage(message);
    }

    /**
     * Deletion likewise needs a positive id to take effect on the controlled side.
     */
    public void deleteKeyframe(Integer keyframeId) {
        if (!isController() || currentGroup == null) {
            return;
        }
        RemoteMessage message = new RemoteMessage(MessageType.delete_keyframe);
        Map data = new HashMap();
        data.put("groupAddress", currentGroup.getGroupAddress());
        data.put("keyframeId", (keyframeId == null || keyframeId <= 0) ? 0 : keyframeId);
        message.setData(data);
        sendMessage(message);
    }

    /**
     * Controller: asks the controlled side to send matched_result again, refreshing groups, nodes
     * and keyframes.
     */
    public void requestRefreshMatched() {
        if (!isController()) {
            return;
        }
        sendMessage(new RemoteMessage(MessageType.request_refresh_matched_result));
    }

}
