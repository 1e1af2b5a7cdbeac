/*
 * Drives the low-level mesh stack through one light inside the JVM, in order. It creates a network
 * and an app key, provisions a device by uuid over GATT handle 1 and connects a proxy on handle 2.
 * It then adds the app key, binds it to model 0x1000, and sends a Generic OnOff set and get. The
 * platform callback answers every connect request at once with CONNECTED and accepts every send.
 * The main looper is idled one second after each stage. The callbacks append to events so one list
 * comparison checks their order. The process-wide connectionCallback is saved before the test and
 * put back after it.
 */
package com.belrinor.bluetoothmesh.adk_low;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.internal.message_queue.MeshMessageQueue;
import com.belrinor.bluetoothmesh.adk_low.callback.AppKeyCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ModelCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ProxyConnectCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeshTest {
    /**
     * Provisioning and the proxy use different handles, so the closed event can be tied to the
     * provisioning link.
     */
    private static final int PROVISIONING_HANDLE = 1;
    private static final int PROXY_HANDLE = 2;
    private static final int APP_KEY = 0;

    private final List<String> events = new ArrayList<>();
    private Connection connection;
    private Object appGatt;

    /** The GATT callback is process-wide: the app's, set once per JVM, comes back after this test. */
    @Before
    public void keepAppGatt() {
        appGatt = ReflectionHelpers.getStaticField(ConnectionCallbackNative.class, "connectionCallback");
    }

    @After
    public void restoreAppGatt() {
        ReflectionHelpers.setStaticField(ConnectionCallbackNative.class, "connectionCallback", appGatt);
    }

    /**
     * The platform side of the GATT links: a requested service is opened at once.
     */
    private final ConnectionCallback platformGatt = new ConnectionCallback() {
        @Override
        public int mesh_platform_gatt_mtu(int handle) {
            // 23 is the default ATT MTU of Bluetooth LE, the smallest a link uses.
            return 23;
        }

        @Override
        public boolean mesh_platform_gatt_send(int handle, byte[] data) {
            return true;
        }

        @Override
        public void mesh_platform_gatt_connect(int handle, CONNECTION_SERVICE service) {
            // Reports CONNECTED synchronously, inside the stack's own connect request.
            connection.mesh_gatt_event(handle, Connection.State.CONNECTED, null);
        }

        @Override
        public void mesh_platform_gatt_close(int handle) {
            // Only closes are recorded; the expected list holds a single close, that of handle 1.
            events.add("closed " + handle);
        }
    };

    @Test
    public void provisionedLightReportsTheStateSet() {
        Mesh mesh = new Mesh(null, new MeshMessageQueue());
        connection = mesh.createConnection(platformGatt);
        mesh.getProvisioner().mesh_provisioner_create_network(0, new byte[16]);
        mesh.getProvisioner().mesh_provisioner_initialize_network(1, 0);
        mesh.getProvisioner().mesh_provisioner_create_appkey(APP_KEY, 0, new byte[16]);

        byte[] uuid = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        DeviceProvisioner deviceProvisioner = mesh.createDeviceProvisioner(new DeviceProvisionerCallback() {
            @Override
            public void provisioner_event_handler_cb(PROVISION_EVENT_TYPE type, byte[] uuid, byte[] capabilities) {
            }

            @Override
            public void cb_mesh_prov_prv_session_start(byte[] uuid) {
            }

            @Override
            public void cb_mesh_prov_prv_session_end(byte[] uuid, int status) {
                events.add("provisioned " + status);
            }
        });
        // A provisioning session for the uuid is opened before the device provisioner runs over
        // handle 1.
        mesh.getProvisioner().mesh_prov_provisioner_create_session(0, uuid, 0);
        deviceProvisioner.mesh_provisioner_provision_gatt_device(PROVISIONING_HANDLE, uuid);
        idle();
        // The stored entry for the uuid gives the address the light got and its device key index,
        // which the configuration messages below need.
        ProvisionerDeviceInfo light = mesh.getProvisioner().mesh_provisioner_ddb_get(uuid);
        int address = light.getMeshAddress();

        mesh.getProxy().mesh_proxy_gatt_connect(PROXY_HANDLE, new ProxyConnectCallback() {
            @Override
            public void success(long proxyHandle, boolean connected) {
                events.add("proxy " + connected);
            }

            @Override
            public void failure(int errorCode) {
            }
        });
        idle();
        ConfigurationClient configurationClient = mesh.getConfigurationClient();
        // Configuration goes to the light's address under its device key. The app key must be
        // added before the bind that follows can use it.
        configurationClient.mesh_configuration_client_appkey_add(light.getDevKeyIndex(), 0, address, 0, APP_KEY, new AppKeyCallback() {
            @Override
            public void success(int netKeyIndex, int appKeyIndex) {
                events.add("app key added");
            }

            @Override
            public void failure(int errorCode) {
            }
        });
        idle();
        // Binds APP_KEY on the element at the light's own address to model 0x1000, the Generic
        // OnOff Server.
        configurationClient.mesh_configuration_client_model_app_bind(light.getDevKeyIndex(), 0, address, address, APP_KEY, 0xFFFF, 0x1000, new ModelCallback() {
            @Override
            public void success() {
                events.add("bound");
            }

            @Override
            public void failure(int errorCode) {
            }
        });
        idle();

        List<GenericState> states = new ArrayList<>();
        // Every reply must come from the light's address, and only its current state is kept.
        Generic generic = mesh.createGeneric((model, client, server, current, target, remainingMs, nonrelayed, appKeyIndex) -> {
            assertEquals(address, server);
            states.add(current);
        });
        // 0x1001 is the Generic OnOff Client model, the sender of the set and the get.
        Model onOffClient = mesh.getStack().mesh_stack_bt_sig_model(0, 0x1001);
        generic.mesh_generic_client_set(onOffClient, APP_KEY, address, null, new GenericRequest(GenericRequestType.ON_OFF, new byte[]{1}), 0, 0, false, 1, 0);
        generic.mesh_generic_client_get(onOffClient, GenericStateType.ON_OFF, APP_KEY, address, null, 0);
        idle();

        assertEquals(List.of("provisioned 0", "closed " + PROVISIONING_HANDLE, "proxy true", "app key added", "bound"), events);
        // The set and the get together are expected to produce exactly one reported state, holding
        // the value 1 that was set.
        assertEquals(1, states.size());
        assertEquals(GenericStateType.ON_OFF, states.get(0).getKind());
        assertArrayEquals(new byte[]{1}, states.get(0).getData());
        assertTrue(address > 1);
    }

    /**
     * Runs main-looper work due within one second, so delayed steps of a stage finish before the
     * next stage starts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
