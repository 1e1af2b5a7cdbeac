/*
 * Provisions one light with DeviceProvisioner2 into a group named project on a restarted mesh. It
 * then sends brightness, CCT, a state query and a preset recall through MeshLightController. The
 * results are read from what StandInLights recorded for the light's UUID and from CurrDeviceInfo
 * events. EventBus carries connection events into the provisioner and the device info back to the
 * test. Results land in AtomicReferences that polling loops read, and each wait advances the main
 * looper and sleeps a little real time together.
 */
package light.mesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.bluetooth.BtScanCallback;
import app.provision.DeviceProvisioner2;
import app.resources.MeshHelper;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.event.CurrDeviceInfo;
import cn.fenvovan.light.bean.remote.RemoteBTConnStatus;
import cn.fenvovan.light.bean.remote.RemoteBTDeviceConnStatus;
import cn.fenvovan.light.utils.PreferenceUtils;
import standin.StandInLights;

/**
 * The light jobs on the stand-in lights: a scanned light is provisioned into the project's group
 * by DeviceProvisioner2, then MeshLightController's vendor frames reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshLightControllerTest {
    private static final String ADDRESS = "C0:FF:EE:00:00:01";
    private static final byte[] UUID = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};

    private MyApplication app;
    private DeviceProvisioner2 provisioner;
    private Group group;
    private final AtomicReference<List> found = new AtomicReference<>();
    private final AtomicReference<RemoteBTDeviceConnStatus> finished = new AtomicReference<>();
    private final AtomicReference<CurrDeviceInfo> deviceInfo = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Permissions and an enabled adapter are set before any scan is started.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PreferenceUtils.getInstance().putString("USER_INFO", "{}");
        MeshHelper.getInstance().restart();
        group = MeshHelper.getInstance().createGroup("project");
        MeshHelper.getInstance().getNetworkHolder().setGroup(group);
        // Registering lets the two @Subscribe methods receive events; tearDown unregisters so each
        // test's instance stops receiving once its test ends.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * What the add-light screen does with the proxy link's events.
     */
    @Subscribe
    public void onConnectionEvent(ConnectionEvent event) {
        // provisioner stays null until provisionLight builds it, so connection events before then
        // are ignored.
        if (provisioner != null) {
            provisioner.onConnectionEvent(event);
        }
    }

    @Subscribe
    public void onDeviceInfo(CurrDeviceInfo info) {
        deviceInfo.set(info);
    }

    @Test
    public void scannedLightIsProvisionedIntoTheGroup() {
        Node node = provisionLight();

        assertTrue(node.getGroups().contains(group));
        assertEquals(1, finished.get().getResult().getSuccesses());
    }

    @Test
    public void brightnessAndCctReachTheLight() {
        // The controller is made before the light exists and holds only the group, yet its frames
        // are expected to reach a light provisioned later.
        MeshLightController controller = new MeshLightController(group);
        provisionLight();

        // 42.5 is expected to arrive at the light as 425 tenths.
        controller.sendIntensity(42.5f, (byte) 1, new Callback());
        idle(300);
        // The test expects 3200 to arrive unchanged and 0.25 to be stored as 125.
        controller.sendCctAndGm(3200, 0.25f, new Callback());
        idle(300);
        controller.queryState(true, new Callback());
        // The answer to the query is awaited as a CurrDeviceInfo event, not through the callback,
        // which ignores success.
        await(deviceInfo);

        StandInLights.State light = StandInLights.state(UUID);
        assertEquals(425, light.intensityTenths);
        assertEquals(3200, light.cct);
        assertEquals(125, light.gm);
        assertEquals(42.5f, deviceInfo.get().getIntensity(), 0.01f);
        assertEquals(3200, deviceInfo.get().getCct());
    }

    @Test
    public void presetIsRecalled() {
        provisionLight();

        new MeshLightController(group).sendPresetRecall(7, new Callback());
        idle(300);

        assertEquals(7, StandInLights.state(UUID).preset);
    }

    /**
     * The light advertises unprovisioned, is scanned and chosen, provisioned, and advertises as a
     * proxy once provisioned, so the app reconnects to it and configures it.
     */
    private Node provisionLight() {
        provisioner = new DeviceProvisioner2(app, new BtScanCallback() {
            @Override
            public void onConnectStatus(RemoteBTDeviceConnStatus status) {
                if (status.getStatus() == RemoteBTConnStatus.on_finish) {
                    finished.set(status);
                }
            }

            @Override
            public void onScanResult(int groupAddress, List devices) {
                found.set(devices);
            }
        });
        provisioner.startScanning();
        // The light starts advertising only after scanning has begun, and found is set when
        // onScanResult reports it.
        StandInLights.advertiseUnprovisioned(ADDRESS, "Light 1", UUID);
        await(found);
        provisioner.connectDevices(Collections.singletonList(ADDRESS));
        Node node = null;
        // Polls up to 200 times, 50 ms of looper time each, until the subnet lists a node. The
        // inner loop keeps the last node listed.
        for (int step = 0; step < 200 && node == null; step++) {
            idle(50);
            for (Node candidate : MeshHelper.getInstance().getNetworkHolder().getSubnet().getNodes()) {
                node = candidate;
            }
        }
        assertNotNull(node);
        idle(300);
        // Proxy advertising starts only after the node exists, so the reconnect that configuration
        // needs can find the light.
        StandInLights.advertiseProxy(ADDRESS, "Light 1", UUID);
        await(finished);
        assertNotNull(finished.get());
        return node;
    }

    /**
     * The mesh library's flow control runs on a thread of its own: real time passes along with the looper's.
     */
    private static void idle(long millis) {
        // The time is split into 50 ms looper steps with a 5 ms sleep each; 300 ms gives 6 steps
        // and about 30 ms of real time.
        for (long time = 0; time < millis; time += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void await(AtomicReference<?> result) {
        // At most 600 rounds of 50 ms, which is 30 s of looper time. It returns quietly if the
        // value is still null and leaves the check to the caller.
        for (int step = 0; step < 600 && result.get() == null; step++) {
            idle(50);
        }
    }

    /**
     * Ignores every success; the tests read results from StandInLights and EventBus instead.
     */
    private static class Callback implements CommandCallback {
        @Override
        public void onSuccess(Object... args) {
        }
    }
}
