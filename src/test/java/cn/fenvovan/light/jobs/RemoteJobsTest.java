package cn.fenvovan.light.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Predicate;

import app.provision.MessageType;
import app.provision.RemoteController;
import app.resources.AppConfig;
import cn.fenvovan.light.AppRig;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.ImportExport.MeshKeyframe;
import cn.fenvovan.light.bean.ImportExport.MeshKeyframeDetail;
import cn.fenvovan.light.bean.PushEvent;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.resp.CheckAlive;
import cn.fenvovan.light.bean.remote.RemoteBTConnStatus;
import cn.fenvovan.light.bean.remote.RemoteBTDevice;
import cn.fenvovan.light.bean.remote.RemoteBTDeviceConnProgress;
import cn.fenvovan.light.bean.remote.RemoteBTDeviceConnReq;
import cn.fenvovan.light.bean.remote.RemoteBTDeviceConnStatus;
import cn.fenvovan.light.bean.remote.RemoteBTDeviceResult;
import cn.fenvovan.light.bean.remote.RemoteCommand;
import cn.fenvovan.light.bean.remote.RemoteControlData;
import cn.fenvovan.light.bean.remote.RemoteGroupData;
import cn.fenvovan.light.bean.remote.RemoteMatchRequest;
import cn.fenvovan.light.bean.remote.RemoteMatchedResult;
import cn.fenvovan.light.bean.remote.RemoteMessage;
import cn.fenvovan.light.bean.remote.RemoteNodeData;
import cn.fenvovan.light.bean.resp.LoginData;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.bean.type.MQConfig;
import cn.fenvovan.light.bean.type.PushEventType;
import cn.fenvovan.light.ui.activity.mobile.DeviceScanActivity;
import cn.fenvovan.light.ui.activity.mobile.ProjectInfoActivity;
import cn.fenvovan.light.ui.activity.mobile.RemoteHomeActivity;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.JsonUtils;
import crypto.CryptoUtils;
import push.mq.MqClient;
import standin.StandInLights;

/**
 * Area I: remote control relayed over the local RabbitMQ broker. The app is one side of the
 * session; the other side is a second user of the API stand-in, with its own queue on the broker
 * (the Peer below), sending and reading the app's remote messages.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteJobsTest {
    /**
     * Only compared with group addresses the app sends to the peer (i2) or is sent (i3).
     */
    private static final int STUDIO = 0xC000;
    private MyApplication app;
    private Activity home;
    private Peer peer;

    @Before
    public void setUp() throws Exception {
        // The last test's threads (push link, session polling) may still run: a failure of theirs is printed, not the JVM ended.
        Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> failure.printStackTrace());
        // A push link an earlier test left open is bound to that test's stand-in (queues and routing
        // keys of its own), and the app keeps an open link at login: it is dropped first (only an
        // open one, so that no second close runs while the last test's close is under way).
        if (MqClient.isChannelOpen()) {
            MqClient.disconnect();
            // Without this wait, the check after login could see the old link still open and pass
            // before the new one is up.
            AppRig.waitFor(() -> !MqClient.isChannelOpen(), 10);
        }
        // The cloud's product list names the stand-in lights' product line, as the shown names read it.
        Files.createDirectories(AppRig.CATALOGUE.getParentFile().toPath());
        // PRODUCT is wrapped in a one-element array, with "productLine":"Spot" put in as its first
        // key. For example, {"type":"X"} is written as [{"productLine":"Spot","type":"X"}].
        // replaceFirst takes a regex, hence the escaped brace. The "Spot" names checked in i2 and
        // i3 come from this line.
        Files.write(AppRig.CATALOGUE.toPath(), ("[" + AppRig.PRODUCT.replaceFirst("\\{", "{\"productLine\":\"Spot\",") + "]").getBytes());
        home = AppRig.home();
        app = (MyApplication) home.getApplication();
        // The peer publishes to the app's routing key. Until the app's queue is bound there, the
        // broker has nowhere to route those messages and they are lost, so every test needs the
        // link open first.
        assertTrue("push channel open", AppRig.waitFor(MqClient::isChannelOpen, 30));
    }

    @After
    public void tearDown() throws Exception {
        // The remote controller is one per process: the session ends here, as the app ends it.
        RemoteController.getInstance().disconnect();
        // JUnit makes a new instance per test, so peer is null unless this test got as far as
        // making one.
        if (peer != null) {
            peer.close();
        }
        MqClient.disconnect();
        AppRig.waitFor(() -> !MqClient.isChannelOpen(), 10);
        AppRig.stop();
    }

    @Test
    public void i1_beControlledSide() throws Exception {
        byte[] light = stageWithLight();
        RemoteMatchRequest request = new RemoteMatchRequest();
        request.setFromUserName("Remote Peer");
        Dialog session = controlledBy(request);
        // The app's answer to the request sent in controlledBy. It also confirms the session is
        // matched before any command is sent.
        RemoteMatchedResult matched = peer.await(MessageType.matched_result).getData(RemoteMatchedResult.class);
        AppRig.idle(300);
        assertEquals(app.getString(R.string.connected), ((TextView) session.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("Remote Peer", ((TextView) session.findViewById(R.id.tvOtherSideName)).getText().toString());
        // The group name is the project made in stageWithLight.
        assertEquals("Stage", matched.getGroups().get(0).getGroupName());

        // The peer sets the light to 42.5 % as its light screens would: one vendor frame.
        byte[] payload = {0x00, (byte) 0xA9, 0x01, 0x01};
        byte[] crc = CommonUtils.computeChecksum(payload);
        String frame = "C086AE" + CommonUtils.bytesToHex(payload) + CommonUtils.bytesToHex(crc);
        RemoteCommand command = new RemoteCommand();
        command.setGroupAddress(matched.getGroups().get(0).getGroupAddress());
        command.setHexCmd(new String[]{frame});
        command.setUuids(new String[]{});
        // send stores its code in matchCode, so passing peer.matchCode keeps the session's code.
        peer.send(app.getUserInfo().getUserId(), MessageType.send_cmd, peer.matchCode, command);
        // The intensity is kept in tenths of a percent: 425 is 42.5 %.
        assertTrue(AppRig.waitFor(() -> StandInLights.state(light).intensityTenths == 425, 10));

        // It starts fireworks (3.5 s, the third colour set) and saves the look as a preset: the
        // preset sent back holds the effect as set.
        byte[] effect = {0x05, 0x01, (byte) 0xAC, 0x0D, 0x03};
        command.setHexCmd(new String[]{"C086AE" + CommonUtils.bytesToHex(effect) + CommonUtils.bytesToHex(CommonUtils.computeChecksum(effect))});
        peer.send(app.getUserInfo().getUserId(), MessageType.send_cmd, peer.matchCode, command);
        assertTrue(AppRig.waitFor(() -> StandInLights.state(light).effect == 1, 10));
        // The app notes a sent look on a timer of its own, in real time, after the light has it.
        assertTrue(AppRig.waitFor(() -> {
            KFKeyDetail noted = DeviceLightUtils.getKeyDetailForAddress(CommonUtils.bytesToHex(light));
            return noted != null && "effect_fireworks".equals(noted.getKeyType());
        }, 10));
        MeshKeyframe preset = new MeshKeyframe();
        preset.setGroupAddress(command.getGroupAddress());
        peer.send(app.getUserInfo().getUserId(), MessageType.save_keyframe, peer.matchCode, preset);
        MeshKeyframeDetail saved = peer.await(MessageType.save_keyframe_resp).getData(RemoteGroupData.class).getKeyframes().get(0).getList().get(0);
        // List.equals compares boxed values, so the speed must come back as a Float 3.5 and the
        // colour set as an Integer. The third colour set is 2, counted from 0.
        assertEquals(List.of("effect_fireworks", 3.5f, 2), List.of(saved.getType(), saved.getSpeed(), saved.getColorCombinations()));
    }

    @Test
    public void i2_controlSomeoneElsesLights() throws Exception {
        RemoteHomeActivity remoteHome = joinPeer(true);
        ViewGroup groups = remoteHome.findViewById(R.id.recyclerView);
        assertTrue(PresetJobsTest.texts(groups).contains("Studio"));

        PresetJobsTest.tap(groups.getChildAt(0));
        ProjectInfoActivity project = AppRig.next(remoteHome, ProjectInfoActivity.class);
        List<String> lights = PresetJobsTest.texts(project.findViewById(R.id.rvLight));
        assertTrue(lights.toString(), lights.contains("Spot\nLamp"));
        AppRig.touch(project.findViewById(R.id.lightSwitch));
        // The project screen also asks the lights for their state; the power frame (type 0x10) is among the commands.
        RemoteCommand command = peer.await(MessageType.send_cmd,
                message -> message.getData(RemoteCommand.class).getHexCmd()[0].startsWith("C086AE10")).getData(RemoteCommand.class);
        assertEquals(STUDIO, command.getGroupAddress());
    }

    @Test
    public void i3_addLightsRemotely() throws Exception {
        RemoteHomeActivity remoteHome = joinPeer(false);
        PresetJobsTest.tap(((ViewGroup) remoteHome.findViewById(R.id.recyclerView)).getChildAt(0));
        ProjectInfoActivity project = AppRig.next(remoteHome, ProjectInfoActivity.class);
        AppRig.click(project, R.id.llAddDev);
        Activity scan = AppRig.next(project, DeviceScanActivity.class);

        // The message data is read as a plain map, so the address may come back as any numeric
        // type; it is taken as a Number.
        assertEquals(STUDIO, ((Number) peer.await(MessageType.start_scan_bt_devices).getData(Map.class).get("groupAddress")).intValue());
        RemoteBTDevice light = new RemoteBTDevice();
        light.setAddress("C0:FF:EE:00:00:32");
        light.setName("Fill light");
        light.setDeviceType("FV60C");
        RemoteBTDeviceResult found = new RemoteBTDeviceResult();
        found.setGroupAddress(STUDIO);
        found.setDevices(Collections.singletonList(light));
        peer.send(app.getUserInfo().getUserId(), MessageType.scan_bt_devices_result, peer.matchCode, found);
        RecyclerView list = scan.findViewById(R.id.recyclerView);
        assertTrue(AppRig.waitFor(() -> list.getAdapter().getItemCount() == 1, 10));
        AppRig.idle(300);
        assertTrue(PresetJobsTest.texts(list).toString(), PresetJobsTest.texts(list).contains("Spot-Fill light"));
        AppRig.click(scan, R.id.layoutCheckAll);
        AppRig.click(scan, R.id.btnRight);
        RemoteBTDeviceConnReq request = peer.await(MessageType.connect_bt_devices).getData(RemoteBTDeviceConnReq.class);
        assertEquals(Collections.singletonList("C0:FF:EE:00:00:32"), request.getDevices());
        RemoteBTDeviceConnProgress progress = new RemoteBTDeviceConnProgress();
        progress.setTotal(1);
        progress.setSuccesses(1);
        RemoteBTDeviceConnStatus done = new RemoteBTDeviceConnStatus();
        done.setGroupAddress(STUDIO);
        done.setStatus(RemoteBTConnStatus.on_finish);
        done.setResult(progress);
        peer.send(app.getUserInfo().getUserId(), MessageType.connect_bt_devices_status_result, peer.matchCode, done);
        // The result text takes 1 and 0, which follow from the progress sent: total 1 and
        // successes 1.
        assertTrue(AppRig.waitFor(() -> AppRig.dialog() != null
                && PresetJobsTest.texts(AppRig.dialog().getWindow().getDecorView()).contains(app.getString(R.string.remote_add_devices_result, 1, 0)), 10));
    }

    @Test
    public void i4_monitorAndEndSession() throws Exception {
        RemoteHomeActivity remoteHome = joinPeer(false);
        AppRig.click(remoteHome, R.id.fab);
        Dialog status = AppRig.dialog();
        // The controller's state and connection status go into the failure message.
        assertEquals(RemoteController.getInstance().getState() + " " + RemoteController.getInstance().getConnStatus(),
                app.getString(R.string.connected), ((TextView) status.findViewById(R.id.tvStatus)).getText().toString());
        assertTrue(peer.post("/mq/check-remote-is-alive").getRepData(CheckAlive.class).isAlive());

        AppRig.click(status, R.id.btnConfirm);
        AppRig.idle(300);
        // Confirms the second question, the one asked after the status dialog's button.
        PresetJobsTest.confirm(null);
        // Gives the stop call time to reach the server before aliveness is checked.
        AppRig.idle(1000);
        assertFalse(peer.post("/mq/check-remote-is-alive").getRepData(CheckAlive.class).isAlive());
        assertTrue(remoteHome.isFinishing());
        assertTrue(PresetJobsTest.texts(AppRig.dialog().getWindow().getDecorView()).contains(app.getString(R.string.finish_control_warning)));
    }

    /**
     * The peer offers its project "Studio" with one light; the app's user types the code the peer
     * was given (after a wrong one, refused, when asked) and lands on the remote home screen.
     */
    private RemoteHomeActivity joinPeer(boolean wrongFirst) throws Exception {
        // The app's user has a project of his own (no lights yet, its add-light screen left); the home screen offers remote control then.
        AppRig.click(AppRig.project(home, "Home"), R.id.btnLeft);
        // The peer's queue is bound here, before the app sends request_match to it.
        peer = new Peer();
        RemoteControlData offer = peer.post("/mq/request-remote-connect").getRepData(RemoteControlData.class);
        openRemoteChoice(home);
        PresetJobsTest.clickText(app.getString(R.string.cancel));
        assertNull("choice left open", AppRig.dialog());
        openRemoteChoice(home);
        PresetJobsTest.clickText(app.getString(R.string.remote_control_others_lights));
        Dialog connect = AppRig.dialog();
        if (wrongFirst) {
            ((EditText) connect.findViewById(R.id.inputView)).setText(String.format("%06d", (Integer.parseInt(offer.getMatchCode()) + 1) % 1000000));
            AppRig.click(connect, R.id.btnConfirm);
            TextView tips = connect.findViewById(R.id.tvTips);
            assertTrue(tips.getText().toString(), AppRig.waitFor(() -> "*match code invalid".equals(tips.getText().toString()), 10));
            assertTrue(connect.isShowing());
        }
        ((EditText) connect.findViewById(R.id.inputView)).setText(offer.getMatchCode());
        AppRig.click(connect, R.id.btnConfirm);

        peer.await(MessageType.request_match);
        RemoteGroupData studio = new RemoteGroupData();
        studio.setGroupAddress(STUDIO);
        studio.setGroupName("Studio");
        RemoteNodeData lamp = new RemoteNodeData();
        lamp.setUuid("0A0B0C0D0E0F10111213141516171819");
        lamp.setMacAddress("FV60C C0:FF:EE:00:00:31");
        lamp.setName("Lamp");
        lamp.setGroupAddresses(Collections.singletonList(STUDIO));
        RemoteMatchedResult result = new RemoteMatchedResult();
        result.setFromUserName("Remote Peer");
        result.setGroups(Collections.singletonList(studio));
        result.setNodes(Collections.singletonList(lamp));
        peer.send(app.getUserInfo().getUserId(), MessageType.matched_result, offer.getMatchCode(), result);
        // Its lights are reached: its mesh link reports connected, as a controlled app does.
        peer.send(app.getUserInfo().getUserId(), MessageType.bluetooth_connect_status, offer.getMatchCode(), ConnectionEvent.Status.connected);
        // peek leaves the intent queued, so next can still take it.
        assertTrue(AppRig.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 10));
        return AppRig.next(home, RemoteHomeActivity.class);
    }


    /**
     * A project made with the home screen's +, one new stand-in light added on its add-light screen,
     * and back on the home screen; returns the light.
     */
    private byte[] stageWithLight() {
        AppRig.click(AppRig.addLights(AppRig.project(home, "Stage"), 1), R.id.backButton);
        // The newest light is the last in the list.
        return AppRig.lights.get(AppRig.lights.size() - 1);
    }

    /**
     * Home screen, More, "Remote control", the controlled side: the peer asks to match the code the
     * session dialog shows; returns that dialog.
     */
    private Dialog controlledBy(RemoteMatchRequest request) throws Exception {
        openRemoteChoice(home);
        PresetJobsTest.clickText(app.getString(R.string.remote_let_others_control));
        Dialog session = AppRig.dialog();
        TextView code = session.findViewById(R.id.tvCode);
        // Six characters mean the server's match code has arrived.
        assertTrue(AppRig.waitFor(() -> code.getText().length() == 6, 10));
        peer = new Peer();
        // The answer names the controlled user, and request_match is routed to that user's key.
        RemoteControlData match = peer.post("/mq/match-connection-code", "matchCode", code.getText().toString()).getRepData(RemoteControlData.class);
        peer.send(match.getControlledId(), MessageType.request_match, code.getText().toString(), request);
        return session;
    }

    /**
     * Home screen, More, "Remote control": the dialog choosing a side.
     */
    private Dialog openRemoteChoice(Activity home) {
        AppRig.click(home, R.id.ibMore);
        PresetJobsTest.clickText(home.getString(R.string.remote_control));
        Dialog choice = AppRig.dialog();
        assertNotNull("remote control choice", choice);
        return choice;
    }

    /**
     * The other user of a remote session: an account of its own on the API stand-in, and a queue
     * of its own on the broker, bound as the app binds its own, from the MQ config the stand-in
     * hands out.
     */
    static final class Peer implements AutoCloseable {
        final int userId;
        private final String token;
        private final MQConfig config;
        private final Connection connection;
        private final Channel channel;
        private final BlockingQueue<RemoteMessage> inbox = new LinkedBlockingQueue<>();
        String matchCode;

        Peer() throws Exception {
            // Registered as a user registers: a code mailed to its address, then the account.
            String mail = "peer" + System.nanoTime() + "@example.com";
            post("/verification/mail-code", "mail", mail, "verification", "register");
            // The mail-code call writes the code as the file's whole content.
            String code = new String(Files.readAllBytes(new File("target/standin/mailbox/" + mail).toPath()), StandardCharsets.UTF_8);
            LoginData login = post("/user/account-register", "mail", mail, "verification", code, "password", "Abc123456", "type", "mail").getRepData(LoginData.class);
            token = login.getToken().getTokenValue();
            userId = login.getInfo().getUserId();
            long time = System.currentTimeMillis();
            // The same time goes out as i-time, and its hash's two 16-character halves decrypt the
            // config. The hash must be at least 32 characters long.
            String hash = CryptoUtils.hash("" + time);
            String encrypted = (String) send(time, "/mq/get-mq-config").getRepData();
            config = (MQConfig) JsonUtils.fromJson(CryptoUtils.decrypt(encrypted, hash.substring(0, 16), hash.substring(16, 32)), MQConfig.class);
            ConnectionFactory factory = new ConnectionFactory();
            factory.setHost(config.getHost());
            factory.setPort(config.getPort());
            factory.setUsername(config.getUsername());
            factory.setPassword(config.getPassword());
            factory.setVirtualHost(config.getVhost());
            factory.setConnectionTimeout(10000);
            connection = factory.newConnection();
            channel = connection.createChannel();
            // send routes by routing-key prefix plus user id, so a user's messages reach only a
            // queue bound this way.
            String queue = config.getQueueName() + userId;
            channel.exchangeDeclare(config.getExchangeName(), config.getExchangeType(), true);
            // Durable, not exclusive, and auto-deleted: the broker drops the queue once its
            // consumer goes, which happens when close ends the connection.
            channel.queueDeclare(queue, true, false, true, null);
            channel.queueBind(queue, config.getExchangeName(), config.getRoutingKeyName() + userId);
            // Auto-ack: every delivery is acknowledged at once. Events other than remote_control
            // never reach the inbox.
            channel.basicConsume(queue, true, (tag, delivery) -> {
                PushEvent event = (PushEvent) JsonUtils.fromJson(new String(delivery.getBody(), StandardCharsets.UTF_8), PushEvent.class);
                if (event != null && event.getEventType() == PushEventType.remote_control) {
                    inbox.add((RemoteMessage) JsonUtils.parse(event.getData(), RemoteMessage.class));
                }
            }, tag -> {
            });
        }

        /** A call with these params (name, value, ...), now. */
        RespData post(String path, Object... params) throws Exception {
            return send(System.currentTimeMillis(), path, params);
        }

        /**
         * A call to the API stand-in under this user's token, its params sealed as the app seals them.
         */
        RespData send(long time, String path, Object... params) throws Exception {
            HttpURLConnection http = (HttpURLConnection) new URL(AppConfig.getApiUrl() + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setConnectTimeout(10000);
            http.setReadTimeout(10000);
            http.setRequestProperty("i-time", "" + time);
            // Calls made from the constructor before the token is set, such as registration, go
            // without i-token.
            if (token != null) {
                http.setRequestProperty("i-token", token);
            }
            Map<String, Object> opened = new HashMap<>();
            // Params come in name/value pairs with String names. An odd count throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < params.length; i += 2) {
                opened.put((String) params[i], params[i + 1]);
            }
            // Each call gets a fresh key from a random UUID. The sign carries "iv,key" under the
            // public key, and the params are encrypted with the same pair.
            String key = CryptoUtils.hash(UUID.randomUUID().toString()), iv = key.substring(16);
            String body = JsonUtils.toJson(Map.of("sign", CryptoUtils.encryptWithKey(iv + "," + key.substring(0, 16), AppConfig.getPublicKey()),
                    "params", CryptoUtils.encrypt(JsonUtils.toJson(opened), iv, key.substring(0, 16))));
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // A non-2xx status makes getInputStream throw an IOException rather than return the
            // error body.
            return (RespData) JsonUtils.fromJson(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8), RespData.class);
        }

        void send(int toUserId, MessageType type, String code, Object data) throws Exception {
            // Every send overwrites matchCode with the code it was given.
            matchCode = code;
            RemoteMessage message = new RemoteMessage(type, userId, code);
            message.setData(data);
            String body = JsonUtils.toJson(new PushEvent(PushEventType.remote_control, message));
            channel.basicPublish(config.getExchangeName(), config.getRoutingKeyName() + toUserId, null, body.getBytes(StandardCharsets.UTF_8));
        }

        /**
         * The next message of that type the app sent this user, the main looper running meanwhile.
         */
        RemoteMessage await(MessageType type) throws Exception {
            return await(type, message -> true);
        }

        /**
         * The next message of that type passing the check, waited for at most 15 s of real time in all.
         */
        RemoteMessage await(MessageType type, Predicate<RemoteMessage> check) throws Exception {
            // A one-element array, because the lambda cannot assign a local variable.
            RemoteMessage[] found = new RemoteMessage[1];
            AppRig.waitFor(() -> {
                RemoteMessage message;
                // Messages that don't match are taken off the inbox and lost, so a later await can
                // never see them. Await in the order the app sends, or the earlier message is
                // gone.
                while ((message = inbox.poll()) != null) {
                    if (message.getMessageType() == type && check.test(message)) {
                        found[0] = message;
                        return true;
                    }
                }
                return false;
            }, 15);
            assertNotNull("the app sent " + type, found[0]);
            return found[0];
        }

        @Override
        public void close() throws Exception {
            connection.close(5000);
        }
    }

    /**
     * The app is the controlled side; the controller, the session's other user, is played by the
     * test (the Peer): it ends the session as its app does, with /mq/stop-remote-connect, and the
     * server tells this phone.
     */
    @Test
    public void i4_controlledSideSeesSessionEnd() throws Exception {
        stageWithLight();
        Dialog session = controlledBy(new RemoteMatchRequest());
        // The session must be matched before it is stopped.
        peer.await(MessageType.matched_result);

        peer.post("/mq/stop-remote-connect");
        TextView status = session.findViewById(R.id.tvStatus);
        assertTrue(status.getText().toString(), AppRig.waitFor(() -> app.getString(R.string.finished).equals(status.getText().toString()), 10));
    }
}
