/*
 * Runs one light through the SDK end to end against NativeMeshStack, then checks sensor set job
 * clones directly. setUp replaces the process-wide mesh before each test and builds a network,
 * subnet and group; the tests then call ProvisionerConnection, NodeControl, FunctionalityBinder,
 * SubscriptionControl, ControlGroup and ControlElement. Every SDK call reports through callbacks
 * that fill AtomicReferences, and await pumps the main looper until one of them is set.
 * StandInLight answers every GATT call synchronously and takes its advertisement from
 * NativeMeshStack.proxyServiceData, so the services it reports switch once that call returns
 * non-null for its UUID.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.BluetoothMesh;
import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfiguration;
import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceSubscriptionCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceWriteCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.connectable_device.RefreshBluetoothDeviceCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.RefreshGattServicesCallback;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.functionality_binder.FunctionalityBinder;
import com.belrinor.bluetoothmesh.adk.functionality_binder.FunctionalityBinderCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetVendorModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.specific.GenericOnOff;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorSetCadenceJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorSetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorSetCadenceJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorSetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorSetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorSetJobBase;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControl;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControlCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionControl;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionSettingsCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisionerConfiguration;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisionerConnection;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisioningCallback;
import com.belrinor.bluetoothmesh.adk_low.NativeMeshStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The control jobs of the SDK against the native stack stand-in: a light is provisioned through
 * ProvisionerConnection, its vendor model bound and subscribed to a group, then controlled through
 * ControlGroup and ControlElement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeshControlTest {

    /**
     * Ids of the only local vendor model registered in setUp; vendorModel(node) finds the node's
     * matching model by this same company and model pair.
     */
    private static final int COMPANY = 0xAE86;
    private static final int VENDOR_MODEL = 1;

    /**
     * Both are rebuilt in every setUp, so no test sees another test's subnet, group or bindings.
     */
    private Subnet subnet;
    private Group group;

    @Before
    public void setUp() throws Exception {
        // The mesh is a process-wide singleton; a test class run before this one may have set it.
        BluetoothMeshImpl.setInstance(null);
        // The configuration lists just this one model, which is why vendorMessage can read it back
        // as element 0 of getLocalVendorModels.
        LocalVendorModel localVendorModel = new LocalVendorModel(COMPANY, VENDOR_MODEL);
        BluetoothMesh.initialize(RuntimeEnvironment.getApplication(),
                new BluetoothMeshConfiguration(Collections.singletonList(localVendorModel)));
        // The network and subnet are created before initializeNetwork is called on that network,
        // and the group is created only after it.
        Network network = BluetoothMesh.getInstance().createNetwork("network");
        subnet = network.createSubnet("subnet");
        BluetoothMesh.getInstance().initializeNetwork(network, 0, 0);
        group = subnet.createGroup("group", null, null);
    }

    /**
     * One light goes through the whole chain; each step needs the one before it.
     */
    @Test
    public void lightIsProvisionedBoundSubscribedAndControlled() throws InterruptedException {
        StandInLight light = new StandInLight();
        Node node = provision(light);
        // The node passed to success must already be registered in the subnet when provisioning
        // completes.
        assertTrue(subnet.getNodes().contains(node));
        // The element count and the location of the first element come from the composition data,
        // which provision asks for through setGettingDeviceCompositionData.
        assertEquals(2, node.getElements().length);
        assertEquals(Integer.valueOf(0), node.getElements()[0].getLocation());
        // provisioningError reads its result straight after provision returns, without awaiting,
        // so this check needs the error callback to run inside the provision call; a later
        // callback would leave null and getType would throw NullPointerException.
        assertEquals(ErrorType.TYPE.NODE_ALREADY_PROVISIONED, provisioningError(light).getType());

        // The node is bound to the group before any of its models, and both the subscription and
        // the group message below use that same group.
        bindToGroup(node);
        // vendorModel returns null when no element carries the COMPANY and VENDOR_MODEL pair, so a
        // light without that model would fail in bindModel.
        VendorModel vendorModel = vendorModel(node);
        bindModel(vendorModel);
        // The callbacks store text rather than a flag, so a failed assertion shows the error type
        // in its message.
        AtomicReference<String> subscribed = new AtomicReference<>();
        new SubscriptionControl(vendorModel).addSubscriptionSettings(new SubscriptionSettings(group), new SubscriptionSettingsCallback() {
            @Override
            public void success(Model model, SubscriptionSettings subscriptionSettings) {
                subscribed.set("success");
            }

            @Override
            public void error(Model model, ErrorType errorType) {
                subscribed.set("error " + errorType);
            }
        });
        await(subscribed);
        assertEquals("success", subscribed.get());

        AtomicReference<String> sent = new AtomicReference<>();
        // vendorMessage returns FLAGS.REPLY; success receives the group, so the expected text is
        // "success " followed by the name given in setUp.
        new ControlGroup(group).setStatus(vendorMessage(new byte[]{(byte) 0xC1, (byte) 0x86, (byte) 0xAE, 0x20, 0x01}), new SetVendorGroupStatusCallback() {
            @Override
            public void success(Group group) {
                sent.set("success " + group.getName());
            }

            @Override
            public void error(Group group, ErrorType errorType) {
                sent.set("error " + errorType);
            }
        });
        await(sent);
        assertEquals("success group", sent.get());

        // The GenericOnOffServer model of the primary element must be bound to the group before
        // ControlElement can read it through that group.
        Element primary = node.getElements()[0];
        bindModel(sigModel(primary, ModelIdentifier.GenericOnOffServer));
        AtomicReference<GenericOnOff> status = new AtomicReference<>();
        AtomicReference<ErrorType> error = new AtomicReference<>();
        new ControlElement(primary, group).getStatus(new GenericOnOff(), new GetElementStatusCallback<GenericOnOff>() {
            @Override
            public void success(Element element, Group group, GenericOnOff result) {
                status.set(result);
            }

            @Override
            public void error(Element element, Group group, ErrorType errorType) {
                error.set(errorType);
            }
        });
        // await returns as soon as either reference is set; if neither is set within its steps,
        // error stays null and status.get() throws NullPointerException on the next check.
        await(status, error);
        assertEquals(null, error.get());
        // No on/off set is sent in this test, so OFF is the state the light reports without one.
        assertEquals(GenericOnOff.STATE.OFF, status.get().getState());
    }

    /**
     * Flow control sends a retried job as its clone: a sensor set clone keeps the flags and the
     * sensor property id, and a group set clone left without a reply reports an error.
     */
    @Test
    public void retriedSensorSetJobsKeepFlagsAndPropertyId() {
        // One flags instance is shared by all four jobs, so assertSame below proves the element
        // clones keep that instance and not merely equal flags.
        SensorMessageFlags flags = new SensorMessageFlags();
        for (ControlGroupSensorSetJobBase job : new ControlGroupSensorSetJobBase[]{new ControlGroupSensorSetCadenceJob(), new ControlGroupSensorSetSettingJob()}) {
            AtomicReference<ErrorType> error = new AtomicReference<>();
            job.setFlags(flags);
            job.setPropertyId(0x004D);
            // Only error is recorded; success is left empty because the handleResult call below is
            // expected to end in error.
            job.setHandler(new SetGroupSensorStatusHandler() {
                @Override
                public void success(Element element, Group group, ControlValueGetSensorModel status) {
                }

                @Override
                public void error(Element element, Group group, ErrorType errorType) {
                    error.set(errorType);
                }
            });
            // cloneVisitable is the copy sent when a job is retried, so the clone must carry the
            // property id and the handler that were set on the original job.
            ControlGroupSensorSetJobBase clone = (ControlGroupSensorSetJobBase) job.cloneVisitable();
            assertEquals(0x004D, clone.getPropertyId());
            // With a null result the clone reports through the handler set on the original job,
            // and the handler receives an error of type UNKNOWN.
            clone.handleResult(null, null);
            assertEquals(ErrorType.TYPE.UNKNOWN, error.get().getType());
        }
        // The element jobs get no handler, so only the flags identity and the property id of their
        // clones are checked.
        for (ControlElementSensorSetJobBase job : new ControlElementSensorSetJobBase[]{new ControlElementSensorSetCadenceJob(), new ControlElementSensorSetSettingJob()}) {
            job.setFlags(flags);
            job.setPropertyId(0x004D);
            ControlElementSensorSetJobBase clone = (ControlElementSensorSetJobBase) job.cloneVisitable();
            assertSame(flags, clone.getFlags());
            assertEquals(0x004D, clone.getPropertyId());
        }
    }

    /**
     * Uses a default ProvisionerConfiguration and does not await, so it returns whatever error was
     * set synchronously, or null.
     */
    private ErrorType provisioningError(StandInLight light) {
        AtomicReference<ErrorType> error = new AtomicReference<>();
        new ProvisionerConnection(light, subnet).provision(new ProvisionerConfiguration(), null, new ProvisioningCallback() {
            @Override
            public void success(ConnectableDevice connectableDevice, Subnet subnet, Node node) {
            }

            @Override
            public void error(ConnectableDevice connectableDevice, Subnet subnet, ErrorType errorType) {
                error.set(errorType);
            }
        });
        return error.get();
    }

    private Node provision(StandInLight light) throws InterruptedException {
        ProvisionerConfiguration configuration = new ProvisionerConfiguration();
        // The composition data gives the node its elements and models; keeping the proxy
        // connection is what the isConnectedAsProxy assertion below checks.
        configuration.setGettingDeviceCompositionData(true);
        configuration.setEnablingProxy(true);
        configuration.setKeepingProxyConnection(true);
        AtomicReference<Node> provisioned = new AtomicReference<>();
        AtomicReference<ErrorType> error = new AtomicReference<>();
        // The second argument of provision is passed as null here, as in provisioningError.
        new ProvisionerConnection(light, subnet).provision(configuration, null, new ProvisioningCallback() {
            @Override
            public void success(ConnectableDevice connectableDevice, Subnet subnet, Node node) {
                provisioned.set(node);
            }

            @Override
            public void error(ConnectableDevice connectableDevice, Subnet subnet, ErrorType errorType) {
                error.set(errorType);
            }
        });
        await(provisioned, error);
        // The error is checked before the node, so a provisioning failure shows its error type
        // rather than a NullPointerException on provisioned.get().
        assertEquals(null, error.get());
        assertTrue(provisioned.get().isConnectedAsProxy());
        return provisioned.get();
    }

    private void bindToGroup(Node node) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        new NodeControl(node).bind(group, new NodeControlCallback() {
            @Override
            public void succeed() {
                result.set("success");
            }

            @Override
            public void error(ErrorType errorType) {
                result.set("error " + errorType);
            }
        });
        await(result);
        assertEquals("success", result.get());
    }

    private void bindModel(Model model) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        // The binder is built for the group, so the model is bound to the group's key; the
        // assertion after await checks that the binding is recorded in the model.
        new FunctionalityBinder(group).bindModel(model, new FunctionalityBinderCallback() {
            @Override
            public void succeed(List<Model> models, Group group) {
                result.set("success");
            }

            @Override
            public void error(List<Model> models, Group group, ErrorType errorType) {
                result.set("error " + errorType);
            }
        });
        await(result);
        assertEquals("success", result.get());
        // Success alone is not enough: the group must also be listed in the model's bound groups.
        assertTrue(model.getBoundGroups().contains(group));
    }

    /**
     * Scans all elements in order and returns the first match, or null when no element has the
     * model.
     */
    private static VendorModel vendorModel(Node node) {
        for (Element element : node.getElements()) {
            for (VendorModel model : element.getVendorModels()) {
                if (model.vendorCompanyIdentifier() == COMPANY && model.vendorAssignedModelIdentifier() == VENDOR_MODEL) {
                    return model;
                }
            }
        }
        return null;
    }

    private static SigModel sigModel(Element element, ModelIdentifier identifier) {
        for (SigModel model : element.getSigModels()) {
            // Compares the numeric ids, so any SIG model on the element with the same id as the
            // identifier matches.
            if (model.getId() == identifier.getId()) {
                return model;
            }
        }
        return null;
    }

    private static ControlValueSetVendorModel vendorMessage(byte[] data) {
        // Read once, outside the anonymous class, so every getLocalVendorModel call returns the
        // model registered in setUp.
        LocalVendorModel localVendorModel = BluetoothMesh.getInstance().getBluetoothMeshConfiguration().getLocalVendorModels().get(0);
        return new ControlValueSetVendorModel() {
            @Override
            public LocalVendorModel getLocalVendorModel() {
                return localVendorModel;
            }

            @Override
            public byte[] getData() {
                // Returns the caller's array itself each time, not a copy.
                return data;
            }

            @Override
            public FLAGS getFlags() {
                return FLAGS.REPLY;
            }
        };
    }

    /**
     * Runs the main looper, where the stand-in stack answers, until one of the results is in. The
     * flow control queue runs on its own thread, so real time is given to it between the steps.
     */
    private static void await(AtomicReference<?>... results) throws InterruptedException {
        // At most 400 steps of 50 ms looper time plus 10 ms real sleep, about 20 s of looper time
        // and 4 s of wall time; when time runs out it returns silently and the caller's assertion
        // fails instead.
        for (int step = 0; step < 400; step++) {
            for (AtomicReference<?> result : results) {
                // Checked before the looper is idled, so a result set synchronously by the SDK
                // call returns at once.
                if (result.get() != null) {
                    return;
                }
            }
            // Runs the tasks that fall due on the paused main looper within the next 50 ms of its
            // clock; the sleep that follows gives the flow control thread real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * The Bluetooth side of a stand-in light, as the app's own connectable device presents it:
     * unprovisioned it advertises the provisioning service with its UUID, provisioned the proxy
     * service with the data the stand-in stack gives it. GATT operations succeed at once; the
     * mesh traffic itself stays inside the stand-in stack.
     */
    static class StandInLight extends ConnectableDevice {
        /**
         * Filled once in the constructor; it is both the unprovisioned advertisement and the key
         * NativeMeshStack.proxyServiceData is asked with.
         */
        private final byte[] uuid = new byte[16];

        StandInLight() {
            UUID random = UUID.randomUUID();
            // Each half is written low byte first: a most significant half of 0x0102030405060708
            // gives uuid[0..7] = 08 07 06 05 04 03 02 01, the reverse of the UUID's usual byte
            // order.
            for (int i = 0; i < 8; i++) {
                uuid[i] = (byte) (random.getMostSignificantBits() >> (8 * i));
                uuid[8 + i] = (byte) (random.getLeastSignificantBits() >> (8 * i));
            }
        }

        /**
         * Every method that depends on the light's state branches on this call, so the light
         * switches from provisioning to proxy behaviour as soon as NativeMeshStack has proxy
         * service data for its UUID.
         */
        private boolean provisioned() {
            return NativeMeshStack.proxyServiceData(uuid) != null;
        }

        @Override
        public String getName() {
            return "light";
        }

        @Override
        public byte[] getAdvertisementData() {
            // Before provisioning the advertisement is the bare 16-byte UUID; afterwards it is the
            // proxy service data.
            return provisioned() ? NativeMeshStack.proxyServiceData(uuid) : uuid;
        }

        @Override
        public int getMTU() {
            return 69;
        }

        @Override
        public void refreshGattServices(RefreshGattServicesCallback refreshGattServicesCallback) {
            refreshGattServicesCallback.onSuccess();
        }

        @Override
        public void refreshBluetoothDevice(RefreshBluetoothDeviceCallback refreshBluetoothDeviceCallback) {
            refreshBluetoothDeviceCallback.success();
        }

        @Override
        public boolean hasService(UUID service) {
            // Only one service is reported at a time, so once provisioned the light no longer
            // offers the unprovisioned service.
            return service.equals(provisioned() ? ProxyConnection.MESH_PROXY_SERVICE : ProvisionerConnection.MESH_UNPROVISIONED_SERVICE);
        }

        @Override
        public byte[] getServiceData(UUID serviceUUID) {
            // Only while unprovisioned: 18 bytes holding the UUID in the first 16 and zeros in the
            // last two.
            if (serviceUUID.equals(ProvisionerConnection.MESH_UNPROVISIONED_SERVICE) && !provisioned()) {
                byte[] data = new byte[18];
                System.arraycopy(uuid, 0, data, 0, 16);
                return data;
            }
            // The proxy service's data is returned even before provisioning, when it is null; any
            // other UUID gives null.
            return serviceUUID.equals(ProxyConnection.MESH_PROXY_SERVICE) ? NativeMeshStack.proxyServiceData(uuid) : null;
        }

        @Override
        public void writeData(UUID serviceUUID, UUID characteristicUUID, byte[] data, ConnectableDeviceWriteCallback callback) {
            // The callback runs synchronously inside writeData, so the SDK sees every write
            // complete before the call returns.
            callback.onWrite(serviceUUID, characteristicUUID);
        }

        @Override
        public void subscribe(UUID serviceUUID, UUID characteristicUUID, ConnectableDeviceSubscriptionCallback callback) {
            callback.onSuccess(serviceUUID, characteristicUUID);
        }

        @Override
        public void connect() {
            // onConnected runs on the caller's thread before connect returns, and disconnect does
            // the same with onDisconnected.
            onConnected();
        }

        @Override
        public void disconnect() {
            onDisconnected();
        }
    }
}
