package com.belrinor.bluetoothmesh.adk_low;

import com.belrinor.bluetoothmesh.adk_low.callback.AppKeyCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.DCDCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.DefaultTtlCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.FriendPolltimeoutCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.FriendStatusCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.HeartbeatPublicationCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.HeartbeatSubscriptionCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.IdentityStatusCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ModelBoundCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ModelCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.NetKeyCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ProxyConnectCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ProxyStatusCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.PublishCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.RelayStatusCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ResetCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.RetransmissionConfigurationCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.SNBCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.SendMessageCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.SubscriptionCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.function.Consumer;

/**
 * Stand-in for the native Bluetooth mesh stack, whose library is not in the repository. The
 * Robolectric shadows below replace the static native methods of the adk_low *Native classes
 * and keep a small in-memory mesh: keys, the provisioner's device database, the local models with
 * their subscriptions, and the provisioned stand-in lights (elements, models, bindings,
 * subscriptions, publications and each light's state). Answers go back through the same
 * *CallbackNative up-calls the real stack uses, after a short delay run by the platform's message
 * queue (MessageQueueCallbackNative). A light is reached only while a proxy connection is open.
 * No radio traffic is made up: the lights live here, GATT links are only opened and closed. The
 * lights outlast the phone's mesh (deinit_mesh), as real ones do; only Robolectric's reset drops them.
 */
@DoNotInstrument
public class NativeMeshStack {
    static final int SIG = 0xFFFF;
    static final int RESPONSE_DELAY_MS = 20;
    static final int STATUS_INVALID_MODEL = 0x02;
    static final int STATUS_INVALID_APP_KEY = 0x03;
    static final int STATUS_NOT_FOUND = 0x05;
    static final int STATUS_LINK_CLOSED = 0x01;
    /**
     * Models of a stand-in light: element 0 a colour-temperature light with scenes, scheduler,
     * time and a sensor; element 1 its temperature and light control (LC) servers.
     */
    static final int[][] LIGHT_SIG_MODELS = {
            {0x0000, 0x0002, 0x1000, 0x1002, 0x1004, 0x1006, 0x1007, 0x1100, 0x1101, 0x1200, 0x1201,
                    0x1203, 0x1204, 0x1206, 0x1207, 0x1300, 0x1301, 0x1303, 0x1304},
            {0x1002, 0x1306, 0x130F, 0x1310}};
    static final int[] LOCAL_SIG_MODELS = {0x0000, 0x0001, 0x1001, 0x1003, 0x1005, 0x1008, 0x100B, 0x100D,
            0x1010, 0x1015, 0x1102, 0x1202, 0x1205, 0x1208, 0x1302, 0x1305, 0x1309, 0x130E, 0x1311};
    /**
     * The sensor of every stand-in light: Present Ambient Light Level (0x004E), 3 bytes.
     */
    static final int SENSOR_PROPERTY = 0x004E;

    static final SecureRandom random = new SecureRandom();
    static final Map<Integer, Runnable> scheduled = new HashMap<>();
    static final Map<Integer, byte[][]> netKeys = new TreeMap<>();
    static final Map<Integer, byte[][]> appKeys = new TreeMap<>();
    static final TreeMap<Integer, byte[]> devKeys = new TreeMap<>();
    static final Map<String, Light> lights = new LinkedHashMap<>();
    /**
     * Lights the phone's mesh no longer holds (dropped by deinit_mesh), as they are: each keeps
     * its keys, bindings, subscriptions and state until a device is imported again at its UUID.
     */
    static final Map<String, Light> keptLights = new LinkedHashMap<>();
    static final List<Model> localModels = new ArrayList<>();
    static final Map<Model, Set<Integer>> localSubscriptions = new HashMap<>();
    static final List<int[]> localVendorModels = new ArrayList<>();
    static final Map<Integer, byte[]> virtualAddresses = new TreeMap<>();
    static final Map<Integer, byte[]> provisioningLinks = new HashMap<>();
    static final Map<Integer, ProxyConnectCallback> proxyLinks = new HashMap<>();
    static final Set<Integer> openProxies = new LinkedHashSet<>();
    static final Map<Long, Integer> filterKinds = new HashMap<>();
    static final Map<Long, Set<Integer>> filterAddresses = new HashMap<>();
    static final Set<Model> registeredVendorModels = new LinkedHashSet<>();
    static final Map<String, Integer> sessions = new HashMap<>();
    static final Map<String, Integer> assignedAddresses = new HashMap<>();
    static final HeartbeatSubscribeResult heartbeatSubscription = new HeartbeatSubscribeResult();
    /**
     * What a stand-in light answers to a vendor message: given the light's UUID and the message
     * (3-byte vendor opcode first), the reply message in the same form, or null for none. Set by
     * the Bluetooth stand-in of the lights, which knows their vendor protocol.
     */
    public static BiFunction<byte[], byte[], byte[]> vendorReplies;
    static int localAddress, ivIndex, sequence, defaultTtl = 5, nextHandle = 1, lpnTimeout;
    static boolean networkBeacons, provisioningSuspended, ivRecovery, ivUpdate, ivTestMode;

    /**
     * A provisioned stand-in light.
     */
    static class Light {
        byte[] uuid;
        int address, netKeyIndex, devKeyIndex;
        /** The net key the light holds while the phone's mesh does not. */
        byte[] netKey;
        int ttl = 5, relay = 1, relayCount, relaySteps, proxy = 1, friend, beacon = 1, identity, nettxCount, nettxSteps;
        int[] heartbeatPublication = new int[6];
        int[] heartbeatSubscription = new int[6];
        Set<Integer> appKeys = new LinkedHashSet<>();
        Set<Integer> netKeys = new LinkedHashSet<>();
        List<Element> elements = new ArrayList<>();
    }

    /**
     * An element of a light with its server models and state.
     */
    static class Element {
        int address;
        Map<Integer, ServerModel> models = new LinkedHashMap<>();
        Map<GenericStateType, byte[]> states = new EnumMap<>(GenericStateType.class);
        Map<Integer, Map<GenericStateType, byte[]>> scenes = new TreeMap<>();
        int currentScene;
        byte[][] schedulerActions = new byte[16][];
        byte[] time = new byte[18], timeZone = new byte[13], taiUtcDelta = new byte[13];
        int timeRole, lcMode, lcOccupancyMode, lcLightOnOff;
        Map<Integer, byte[]> lcProperties = new HashMap<>();
        Map<Integer, byte[]> sensorCadence = new HashMap<>(), sensorSettings = new HashMap<>();
    }

    static class ServerModel {
        Set<Integer> boundAppKeys = new LinkedHashSet<>();
        Set<Integer> subscriptions = new LinkedHashSet<>();
        PublishParameters publication = new PublishParameters();
    }

    // region helpers

    /**
     * Runs an answer after RESPONSE_DELAY_MS on the platform's message queue, as the stack's own
     * timers do.
     */
    static void later(Runnable answer) {
        int id = MessageQueueCallbackNative.mesh_platform_message_schedule(nextHandle++, 0, RESPONSE_DELAY_MS);
        scheduled.put(id, answer);
    }

    static String key(byte[] uuid) {
        return Arrays.toString(uuid);
    }

    static ApiException error(String what, int code) {
        return new ApiException(what + " failed, error " + code);
    }

    static byte[] randomKey() {
        byte[] key = new byte[16];
        random.nextBytes(key);
        return key;
    }

    static byte[] uint16(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    static int uint16(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
    }

    static void put(byte[] target, int offset, long value, int length) {
        for (int i = 0; i < length; i++) {
            target[offset + i] = (byte) (value >> (8 * i));
        }
    }

    static byte[] digest(byte[]... parts) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                sha.update(part);
            }
            return Arrays.copyOf(sha.digest(), 8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean proxyConnected() {
        return !openProxies.isEmpty();
    }

    static Light lightAt(int address) {
        for (Light light : lights.values()) {
            if (light.address == address) {
                return light;
            }
        }
        return null;
    }

    static Element elementAt(int address) {
        for (Light light : lights.values()) {
            for (Element element : light.elements) {
                if (element.address == address) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * The elements a message to dst reaches: the element with that address, or the elements with a
     * model subscribed to the group or virtual address, or all for 0xFFFF; only while a proxy
     * connection is open, and only where a model is bound to the app key.
     */
    static List<Element> targets(int dst, int appKeyIndex) {
        List<Element> found = new ArrayList<>();
        if (!proxyConnected()) {
            return found;
        }
        sequence++;
        for (Light light : lights.values()) {
            for (Element element : light.elements) {
                boolean addressed = element.address == dst || dst == 0xFFFF;
                boolean bound = false;
                for (ServerModel model : element.models.values()) {
                    addressed |= model.subscriptions.contains(dst);
                    bound |= model.boundAppKeys.contains(appKeyIndex);
                }
                if (addressed && bound) {
                    found.add(element);
                }
            }
        }
        return found;
    }

    static int modelKey(int vendorId, int modelId) {
        return vendorId << 16 | modelId;
    }

    static Model localModel(int elem, int vendorId, int modelId) {
        for (Model model : localModels) {
            if (model.getElem() == elem && model.getVendorId() == vendorId && model.getModelId() == modelId) {
                return model;
            }
        }
        Model model = new Model(elem, vendorId, modelId);
        localModels.add(model);
        return model;
    }

    static Light newLight(byte[] uuid, int address, int netKeyIndex) {
        Light light = new Light();
        light.uuid = uuid;
        light.address = address;
        light.netKeyIndex = netKeyIndex;
        light.netKeys.add(netKeyIndex);
        light.devKeyIndex = devKeys.isEmpty() ? 0 : devKeys.lastKey() + 1;
        devKeys.put(light.devKeyIndex, randomKey());
        for (int index = 0; index < LIGHT_SIG_MODELS.length; index++) {
            Element element = new Element();
            element.address = address + index;
            for (int modelId : LIGHT_SIG_MODELS[index]) {
                element.models.put(modelKey(SIG, modelId), new ServerModel());
            }
            light.elements.add(element);
        }
        for (int[] vendorModel : localVendorModels) {
            if (vendorModel[0] < light.elements.size()) {
                light.elements.get(vendorModel[0]).models.put(modelKey(vendorModel[1], vendorModel[2]), new ServerModel());
            }
        }
        Element primary = light.elements.get(0);
        primary.states.put(GenericStateType.ON_OFF, new byte[]{0});
        primary.states.put(GenericStateType.LIGHTNESS_ACTUAL, uint16(0));
        primary.states.put(GenericStateType.CTL_LIGHTNESS_TEMPERATURE, new byte[]{0, 0, (byte) 0x88, 0x13});
        light.elements.get(1).states.put(GenericStateType.CTL_TEMPERATURE, new byte[]{(byte) 0x88, 0x13, 0, 0});
        lights.put(key(uuid), light);
        return light;
    }

    /**
     * Page 0 of the light's composition data: CID (the company of the vendor models, else none),
     * PID 1, VID 1, CRPL 32, features relay, proxy and friend, then per element its location,
     * model counts and model ids.
     */
    static byte[] compositionData(Light light) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(uint16(localVendorModels.isEmpty() ? 0xFFFF : localVendorModels.get(0)[1]), 0, 2);
        out.write(new byte[]{0x01, 0x00, 0x01, 0x00, 0x20, 0x00, 0x07, 0x00}, 0, 8);
        for (Element element : light.elements) {
            List<Integer> sig = new ArrayList<>();
            List<Integer> vendor = new ArrayList<>();
            for (int modelKey : element.models.keySet()) {
                (modelKey >>> 16 == SIG ? sig : vendor).add(modelKey);
            }
            out.write(0);
            out.write(0);
            out.write(sig.size());
            out.write(vendor.size());
            for (int modelKey : sig) {
                out.write(uint16(modelKey), 0, 2);
            }
            for (int modelKey : vendor) {
                out.write(uint16(modelKey >>> 16), 0, 2);
                out.write(uint16(modelKey), 0, 2);
            }
        }
        return out.toByteArray();
    }

    static ServerModel serverModel(Light light, int elementAddress, int vendorId, int modelId) {
        int index = elementAddress - light.address;
        if (index < 0 || index >= light.elements.size()) {
            return null;
        }
        return light.elements.get(index).models.get(modelKey(vendorId, modelId));
    }

    static byte[] addressList(Set<Integer> addresses) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int address : addresses) {
            out.write(uint16(address), 0, 2);
        }
        return out.toByteArray();
    }

    /**
     * Proxy service data a provisioned stand-in light advertises (0x1828): type 1 (node
     * identity), an 8-byte hash, then 8 random bytes. The hash here is the first 8 bytes of SHA-256
     * over net key, random bytes and address (the real stack encrypts them with the identity key).
     * For the Bluetooth stand-in of the lights; null while the light is not provisioned.
     */
    public static byte[] proxyServiceData(byte[] uuid) {
        Light light = lights.get(key(uuid));
        if (light == null || !netKeys.containsKey(light.netKeyIndex)) {
            return null;
        }
        byte[] data = new byte[17];
        random.nextBytes(data);
        data[0] = 1;
        System.arraycopy(identityHash(netKeys.get(light.netKeyIndex)[0], Arrays.copyOfRange(data, 9, 17), light.address), 0, data, 1, 8);
        return data;
    }

    static byte[] identityHash(byte[] netKey, byte[] random, int address) {
        return digest(netKey, random, uint16(address));
    }

    /**
     * The light whose node identity the advertisement carries, or null. The advertisement is
     * either the proxy service data itself (17 bytes) or whole advertising data, whose AD
     * structures (length, type, data) are searched for the proxy service data (type 0x16, 0x1828).
     */
    static Light identifiedLight(byte[] data) {
        for (int i = 0; data != null && data.length != 17 && i + 3 < data.length && data[i] != 0; i += (data[i] & 0xFF) + 1) {
            if (data[i + 1] == 0x16 && data[i + 2] == 0x28 && data[i + 3] == 0x18) {
                data = Arrays.copyOfRange(data, i + 4, Math.min(data.length, i + 1 + (data[i] & 0xFF)));
                break;
            }
        }
        if (data == null || data.length < 17 || data[0] != 1) {
            return null;
        }
        for (Light light : lights.values()) {
            byte[][] netKey = netKeys.get(light.netKeyIndex);
            if (netKey != null && Arrays.equals(identityHash(netKey[0], Arrays.copyOfRange(data, 9, 17), light.address), Arrays.copyOfRange(data, 1, 9))) {
                return light;
            }
        }
        return null;
    }

    // endregion

    // region shadows

    @DoNotInstrument
    @Implements(MeshNative.class)
    public static class ShadowMeshNative {
        @Implementation
        protected static void deinit_mesh() {
            Map<String, Light> kept = new LinkedHashMap<>(keptLights);
            for (Light light : lights.values()) {
                light.netKey = netKeys.containsKey(light.netKeyIndex) ? netKeys.get(light.netKeyIndex)[0] : null;
                kept.put(key(light.uuid), light);
            }
            reset();
            keptLights.putAll(kept);
        }

        /**
         * Drops the whole mesh; Robolectric also runs this between tests.
         */
        @Resetter
        public static void reset() {
            netKeys.clear();
            appKeys.clear();
            devKeys.clear();
            lights.clear();
            keptLights.clear();
            localModels.clear();
            localSubscriptions.clear();
            localVendorModels.clear();
            registeredVendorModels.clear();
            filterKinds.clear();
            filterAddresses.clear();
            assignedAddresses.clear();
            virtualAddresses.clear();
            openProxies.clear();
            proxyLinks.clear();
            provisioningLinks.clear();
            sessions.clear();
            scheduled.clear();
            networkBeacons = false;
            provisioningSuspended = false;
            localAddress = 0;
            ivIndex = 0;
            sequence = 0;
        }

        /**
         * The local vendor models: company and model identifier (uint16 each) per model, all on
         * the primary element. The stand-in lights carry them too.
         */
        @Implementation
        protected static void add_vendor_models(byte[] dcd, int vendorModelsCount) {
            localVendorModels.clear();
            for (int i = 0; i < vendorModelsCount; i++) {
                localVendorModels.add(new int[]{0, uint16(dcd, 4 * i), uint16(dcd, 4 * i + 2)});
            }
        }

        @Implementation
        protected static void mesh_device_network_beacon_callback_set() {
            networkBeacons = true;
        }

        /**
         * A link opened for provisioning runs the provisioning of its device; one opened for a
         * proxy reports the proxy connection. A closed link ends either.
         */
        @Implementation
        protected static void mesh_gatt_event(int handle, int state, byte[] data) {
            if (state == Connection.State.CONNECTED.ordinal()) {
                if (provisioningLinks.containsKey(handle)) {
                    startProvisioning(handle, provisioningLinks.get(handle));
                } else if (proxyLinks.containsKey(handle)) {
                    openProxies.add(handle);
                    ProxyConnectCallback callback = proxyLinks.get(handle);
                    later(() -> callback.success(handle, true));
                    sendNetworkBeacons();
                }
            } else if (state == Connection.State.DISCONNECTED.ordinal()) {
                byte[] uuid = provisioningLinks.remove(handle);
                if (uuid != null && sessions.containsKey(key(uuid))) {
                    sessions.remove(key(uuid));
                    later(() -> DeviceProvisionerCallbackNative.cb_mesh_prov_prv_session_end(uuid, STATUS_LINK_CLOSED));
                }
                ProxyConnectCallback callback = proxyLinks.remove(handle);
                openProxies.remove(handle);
                if (callback != null) {
                    later(() -> callback.success(handle, false));
                }
            }
        }
    }

    /**
     * A proxy node sends a secure network beacon for each subnet when the proxy connection opens.
     */
    static void sendNetworkBeacons() {
        if (networkBeacons) {
            for (Map.Entry<Integer, byte[][]> netKey : netKeys.entrySet()) {
                int keyRefresh = netKey.getValue()[1] == null ? 0 : 1;
                later(() -> DeviceCallbackNative.mesh_device_network_beacon_callback(netKey.getKey(), keyRefresh, ivUpdate ? 1 : 0, ivIndex));
            }
        }
    }

    static void startProvisioning(int handle, byte[] uuid) {
        later(() -> {
            DeviceProvisionerCallbackNative.cb_mesh_prov_prv_session_start(uuid);
            if (provisioningSuspended) {
                DeviceProvisionerCallbackNative.provisioner_event_handler_cb(
                        DeviceProvisionerCallback.PROVISION_EVENT_TYPE.PROVISIONING_SUSPENDED.ordinal(), uuid, new byte[0]);
            } else {
                completeProvisioning(handle, uuid);
            }
        });
    }

    /**
     * The device gets the address set for it, or the next free one after the provisioner and the
     * lights, and is added to the device database; then the provisioning link is closed.
     */
    static void completeProvisioning(int handle, byte[] uuid) {
        Integer netKeyIndex = sessions.remove(key(uuid));
        if (netKeyIndex == null) {
            return;
        }
        Integer address = assignedAddresses.remove(key(uuid));
        if (address == null) {
            address = localAddress + 1;
            for (Light light : lights.values()) {
                address = Math.max(address, light.address + light.elements.size());
            }
        }
        newLight(uuid, address, netKeyIndex);
        provisioningLinks.remove(handle);
        later(() -> {
            DeviceProvisionerCallbackNative.cb_mesh_prov_prv_session_end(uuid, 0);
            ConnectionCallbackNative.mesh_platform_gatt_close(handle);
        });
    }

    @DoNotInstrument
    @Implements(StackNative.class)
    public static class ShadowStackNative {
        @Implementation
        protected static void mesh_stack_message_deliver(int messageId, int data) {
            Runnable answer = scheduled.remove(messageId);
            if (answer != null) {
                answer.run();
            }
        }

        @Implementation
        protected static long mesh_stack_keys(int type) {
            return type == 0 ? netKeys.size() : type == 1 ? appKeys.size() : devKeys.size();
        }

        /**
         * The handle names the key: type, index and currency; 0 when there is no such key.
         */
        @Implementation
        protected static long mesh_stack_key_by_index(int type, int index, int currency) {
            return keyData(type, index, currency) == null ? 0 : ((long) (type + 1) << 32) | (long) index << 1 | currency;
        }

        @Implementation
        protected static byte[] mesh_stack_key_data(long handle) {
            return keyData((int) (handle >> 32) - 1, (int) (handle & 0xFFFFFFFFL) >> 1, (int) handle & 1);
        }

        @Implementation
        protected static boolean mesh_stack_key_index_exists(int type, int index) {
            return keyData(type, index, Stack.KEY_CURRENCY.CURRENT.getValue()) != null;
        }

        @Implementation
        protected static void mesh_stack_key_add_net(int netIndex, byte[] key) {
            netKeys.put(netIndex, new byte[][]{key, null});
        }

        @Implementation
        protected static void mesh_stack_key_add_net_full(int netIndex, byte[] key, byte[] oldKey, int phase) {
            netKeys.put(netIndex, new byte[][]{key, oldKey});
        }

        @Implementation
        protected static void mesh_stack_key_add_app(int netIndex, int appIndex, byte[] key) {
            appKeys.put(appIndex, new byte[][]{key, null});
        }

        @Implementation
        protected static void mesh_stack_key_add_app_full(int netIndex, int appIndex, byte[] key, byte[] oldKey) {
            appKeys.put(appIndex, new byte[][]{key, oldKey});
        }

        @Implementation
        protected static void mesh_stack_key_del(int type, int index) {
            if (type == 0) {
                netKeys.remove(index);
            } else if (type == 1) {
                appKeys.remove(index);
            } else {
                devKeys.remove(index);
            }
        }

        @Implementation
        protected static Model mesh_stack_bt_sig_model(int elementIndex, int modelId) {
            for (int id : LOCAL_SIG_MODELS) {
                if (elementIndex == 0 && id == modelId) {
                    return localModel(0, SIG, modelId);
                }
            }
            return null;
        }

        @Implementation
        protected static Model mesh_stack_vendor_model(int elementIndex, int companyId, int modelId) {
            for (int[] vendorModel : localVendorModels) {
                if (vendorModel[0] == elementIndex && vendorModel[1] == companyId && vendorModel[2] == modelId) {
                    return localModel(elementIndex, companyId, modelId);
                }
            }
            return null;
        }

        @Implementation
        protected static Model mesh_stack_iterate_models(Model model) {
            if (model == null) {
                for (int id : LOCAL_SIG_MODELS) {
                    localModel(0, SIG, id);
                }
                for (int[] vendorModel : localVendorModels) {
                    localModel(vendorModel[0], vendorModel[1], vendorModel[2]);
                }
                return localModels.isEmpty() ? null : localModels.get(0);
            }
            int next = localModels.indexOf(model) + 1;
            return next < localModels.size() ? localModels.get(next) : null;
        }

        @Implementation
        protected static void mesh_stack_model_subscription_add(Model model, int address, byte[] virtualLabel) {
            localSubscriptions.computeIfAbsent(model, m -> new LinkedHashSet<>()).add(destination(address, virtualLabel));
        }

        @Implementation
        protected static void mesh_stack_model_subscription_del(Model model, int address, byte[] virtualLabel) {
            localSubscriptions.computeIfAbsent(model, m -> new LinkedHashSet<>()).remove(destination(address, virtualLabel));
        }



        @Implementation
        protected static boolean mesh_stack_model_tx_options(Model model) {
            return false;
        }

        @Implementation
        protected static int mesh_stack_element_addr(int elementIndex) {
            return localAddress + elementIndex;
        }

        /**
         * A stand-in for the virtual address hash (AES-CMAC in the real stack): 0x8000 and 14 bits of
         * a digest of the label.
         */
        @Implementation
        protected static int mesh_crypto_virtual_addr_hash(byte[] label) {
            return 0x8000 | uint16(digest(label), 0) & 0x3FFF;
        }

        @Implementation
        protected static int mesh_stack_virtual_addr_add(byte[] label) {
            Integer index = virtualAddressIndex(label);
            if (index == null) {
                index = virtualAddresses.size();
                virtualAddresses.put(index, label);
            }
            return index;
        }

        @Implementation
        protected static int mesh_stack_virtual_addr_find(byte[] label) {
            Integer index = virtualAddressIndex(label);
            if (index == null) {
                throw error("mesh_stack_virtual_addr_find", STATUS_NOT_FOUND);
            }
            return index;
        }

        @Implementation
        protected static byte[] mesh_stack_virtual_addr(int index) {
            if (!virtualAddresses.containsKey(index)) {
                throw error("mesh_stack_virtual_addr", STATUS_NOT_FOUND);
            }
            return virtualAddresses.get(index);
        }

        @Implementation
        protected static int mesh_stack_iv_index() {
            return ivIndex;
        }

        @Implementation
        protected static void mesh_stack_iv_index_set(int index) {
            ivIndex = index;
        }

        @Implementation
        protected static boolean mesh_stack_ivindex_recovery() {
            return ivRecovery;
        }

        @Implementation
        protected static void mesh_stack_ivindex_recovery_set(boolean state) {
            ivRecovery = state;
        }

        @Implementation
        protected static void mesh_stack_ivindex_update_request() {
            ivUpdate = true;
            later(() -> StackIvCallbackNative.mesh_platform_iv_update_event(ivIndex + 1, 1));
        }

        @Implementation
        protected static boolean mesh_stack_ivindex_update_state() {
            return ivUpdate;
        }

        @Implementation
        protected static void mesh_stack_ivindex_update_state_set(boolean state) {
            ivUpdate = state;
        }

        @Implementation
        protected static boolean mesh_stack_ivindex_update_test_mode() {
            return ivTestMode;
        }

        @Implementation
        protected static void mesh_stack_ivindex_update_test_mode_set(boolean testMode) {
            ivTestMode = testMode;
        }

        @Implementation
        protected static int mesh_stack_seq(int elementIndex) {
            return sequence;
        }

        @Implementation
        protected static void mesh_stack_seq_set(int elementIndex, int seq) {
            sequence = seq;
        }

        @Implementation
        protected static int mesh_stack_seq_wrap_count(int elementIndex) {
            return 0;
        }

        /**
         * Match kind 2 (identity) for a light's node identity, else 0.
         */
        @Implementation
        protected static MatchResult mesh_stack_proxy_service_network_match(int address, byte[] data) {
            Light light = identifiedLight(data);
            return light == null ? new MatchResult(0, 0) : new MatchResult(2, light.netKeyIndex);
        }

        @Implementation
        protected static boolean mesh_stack_proxy_service_network_match_for_address(int address, byte[] data) {
            Light light = identifiedLight(data);
            return light != null && light.address == address;
        }

        @Implementation
        protected static boolean mesh_stack_proxy_service_network_match_key(byte[] netKey, byte[] data) {
            Light light = identifiedLight(data);
            return light != null && Arrays.equals(netKeys.get(light.netKeyIndex)[0], netKey);
        }
    }

    static Integer virtualAddressIndex(byte[] label) {
        for (Map.Entry<Integer, byte[]> entry : virtualAddresses.entrySet()) {
            if (Arrays.equals(entry.getValue(), label)) {
                return entry.getKey();
            }
        }
        return null;
    }

    static byte[] keyData(int type, int index, int currency) {
        if (type == 2) {
            return currency == 1 ? devKeys.get(index) : null;
        }
        byte[][] keys = (type == 0 ? netKeys : appKeys).get(index);
        return keys == null ? null : keys[currency == 1 ? 0 : 1];
    }

    @DoNotInstrument
    @Implements(ProvisionerNative.class)
    public static class ShadowProvisionerNative {
        @Implementation
        protected static int mesh_provisioner_init(ProvisionerConfig config) {
            return ErrorCode.bg_err_bt_error_success();
        }

        @Implementation
        protected static void mesh_provisioner_create_network(int keyIndex, byte[] netKey) {
            netKeys.put(keyIndex, new byte[][]{netKey, null});
        }

        @Implementation
        protected static void mesh_provisioner_create_appkey(int keyIndex, int netKeyIndex, byte[] key) {
            appKeys.put(keyIndex, new byte[][]{key, null});
        }

        @Implementation
        protected static void mesh_provisioner_initialize_network(int address, int ivi) {
            localAddress = address;
            ivIndex = ivi;
        }

        @Implementation
        protected static void mesh_prov_provisioner_create_session(int netKeyIndex, byte[] uuid, int attentionTimerInS) {
            if (!netKeys.containsKey(netKeyIndex)) {
                throw error("mesh_prov_provisioner_create_session", STATUS_NOT_FOUND);
            }
            sessions.put(key(uuid), netKeyIndex);
        }

        /**
         * Adds a device provisioned before, for example by an imported network.
         */
        @Implementation
        protected static void mesh_provisioner_ddb_add(byte[] uuid, byte[] devKey, int netKeyIndex, int address, int elementsNum) {
            Light light = keptLights.get(key(uuid));
            if (light != null && light.address == address && light.netKeyIndex == netKeyIndex
                    && netKeys.containsKey(netKeyIndex) && Arrays.equals(light.netKey, netKeys.get(netKeyIndex)[0])) {
                // The light as it was, found again by a phone holding its net key.
                keptLights.remove(key(uuid));
                light.devKeyIndex = devKeys.isEmpty() ? 0 : devKeys.lastKey() + 1;
                lights.put(key(uuid), light);
            } else {
                light = newLight(uuid, address, netKeyIndex);
            }
            devKeys.put(light.devKeyIndex, devKey);
        }

        @Implementation
        protected static void mesh_provisioner_ddb_delete(byte[] uuid) {
            if (lights.remove(key(uuid)) == null) {
                throw error("mesh_provisioner_ddb_delete", STATUS_NOT_FOUND);
            }
        }

        @Implementation
        protected static int mesh_provisioner_ddb_exists(byte[] uuid) {
            return lights.containsKey(key(uuid)) ? 1 : 0;
        }

        @Implementation
        protected static ProvisionerDeviceInfo mesh_provisioner_ddb_get(byte[] uuid) {
            Light light = lights.get(key(uuid));
            if (light == null) {
                throw error("mesh_provisioner_ddb_get", STATUS_NOT_FOUND);
            }
            return new ProvisionerDeviceInfo(light.devKeyIndex, light.netKeyIndex, light.address, light.elements.size());
        }

        @Implementation
        protected static int mesh_provisioner_ddb_size() {
            return lights.size();
        }

        /**
         * Key refresh runs through its three phases at once: every light of the subnet gets the
         * new keys.
         */
        @Implementation
        protected static int mesh_provisioner_key_refresh_start(int netKeyIndex, int[] appKeyIndexes, int timeoutSeconds) {
            if (!netKeys.containsKey(netKeyIndex)) {
                return STATUS_NOT_FOUND;
            }
            netKeys.put(netKeyIndex, new byte[][]{randomKey(), netKeys.get(netKeyIndex)[0]});
            for (int appKeyIndex : appKeyIndexes) {
                if (appKeys.containsKey(appKeyIndex)) {
                    appKeys.put(appKeyIndex, new byte[][]{randomKey(), appKeys.get(appKeyIndex)[0]});
                }
            }
            later(() -> {
                for (int phase = 1; phase <= 3; phase++) {
                    KeyRefreshCallbackNative.key_refresh_update(netKeyIndex, phase);
                    for (Light light : lights.values()) {
                        if (light.netKeys.contains(netKeyIndex)) {
                            KeyRefreshCallbackNative.key_refresh_node_update(netKeyIndex, light.uuid, phase, false);
                        }
                    }
                }
                KeyRefreshCallbackNative.key_refresh_completed(netKeyIndex, ErrorCode.bg_err_bt_error_success());
            });
            return ErrorCode.bg_err_bt_error_success();
        }

        @Implementation
        protected static int mesh_provisioner_key_refresh_suspend(int netKeyIndex) {
            return ErrorCode.bg_err_wrong_state();
        }

        @Implementation
        protected static int mesh_provisioner_key_refresh_resume(int netKeyIndex) {
            return ErrorCode.bg_err_wrong_state();
        }

        @Implementation
        protected static int mesh_provisioner_key_refresh_blacklist_set(byte[] uuid, int netKeyIndex, boolean blacklisted) {
            Light light = lights.get(key(uuid));
            if (light == null) {
                return STATUS_NOT_FOUND;
            }
            if (blacklisted) {
                light.netKeys.remove(netKeyIndex);
            }
            return ErrorCode.bg_err_bt_error_success();
        }
    }

    @DoNotInstrument
    @Implements(DeviceProvisionerNative.class)
    public static class ShadowDeviceProvisionerNative {
        /**
         * Asks the platform to open the provisioning service on the link; provisioning runs once
         * the link reports CONNECTED.
         */
        @Implementation
        protected static void mesh_provisioner_provision_gatt_device(int handle, byte[] uuid) {
            if (!sessions.containsKey(key(uuid))) {
                throw error("mesh_provisioner_provision_gatt_device", ErrorCode.bg_err_wrong_state());
            }
            provisioningLinks.put(handle, uuid);
            later(() -> ConnectionCallbackNative.mesh_platform_gatt_connect(handle, ConnectionCallback.CONNECTION_SERVICE.PROVISIONING.ordinal()));
        }

        @Implementation
        protected static void mesh_provisioner_set_provisioning_suspension(boolean state) {
            provisioningSuspended = state;
        }

        @Implementation
        protected static void mesh_provisioner_set_device_address(byte[] uuid, int address) {
            assignedAddresses.put(key(uuid), address);
        }

        @Implementation
        protected static void mesh_provisioner_continue(byte[] uuid) {
            for (Map.Entry<Integer, byte[]> link : provisioningLinks.entrySet()) {
                if (Arrays.equals(link.getValue(), uuid)) {
                    completeProvisioning(link.getKey(), uuid);
                    return;
                }
            }
            throw error("mesh_provisioner_continue", ErrorCode.bg_err_wrong_state());
        }

        @Implementation
        protected static void mesh_provisioner_abort(byte[] uuid, int reason) {
            sessions.remove(key(uuid));
            later(() -> DeviceProvisionerCallbackNative.cb_mesh_prov_prv_session_end(uuid, reason == 0 ? STATUS_LINK_CLOSED : reason));
        }
    }

    @DoNotInstrument
    @Implements(ProxyNative.class)
    public static class ShadowProxyNative {

        /**
         * Asks the platform to open the proxy service on the link; the callback hears of it once
         * the link reports CONNECTED. The proxy handle is the link handle.
         */
        @Implementation
        protected static void mesh_proxy_gatt_connect(int handle, ProxyConnectCallback callback) {
            proxyLinks.put(handle, callback);
            later(() -> ConnectionCallbackNative.mesh_platform_gatt_connect(handle, ConnectionCallback.CONNECTION_SERVICE.PROXY.ordinal()));
        }

        @Implementation
        protected static void mesh_proxy_gatt_close(long proxyHandle) {
            if (!proxyLinks.containsKey((int) proxyHandle)) {
                throw error("mesh_proxy_gatt_close", ErrorCode.bg_err_wrong_state());
            }
            later(() -> ConnectionCallbackNative.mesh_platform_gatt_close((int) proxyHandle));
        }

        @Implementation
        protected static void mesh_proxy_gatt_set(long proxyHandle, int kind, int netKeyIndex) {
            filterKinds.put(proxyHandle, kind);
            filterAddresses.put(proxyHandle, new LinkedHashSet<>());
            later(() -> ProxyGattCallbackNative.set_cb(proxyHandle, openProxies.contains((int) proxyHandle) ? 0 : ErrorCode.bg_err_wrong_state()));
        }

        @Implementation
        protected static void mesh_proxy_gatt_allow(long proxyHandle, int address, int netKeyIndex) {
            filterAddresses.computeIfAbsent(proxyHandle, h -> new LinkedHashSet<>()).add(address);
            later(() -> ProxyGattCallbackNative.allow_cb(proxyHandle, openProxies.contains((int) proxyHandle) ? 0 : ErrorCode.bg_err_wrong_state()));
        }

        @Implementation
        protected static void mesh_proxy_gatt_deny(long proxyHandle, int address, int netKeyIndex) {
            filterAddresses.computeIfAbsent(proxyHandle, h -> new LinkedHashSet<>()).remove(address);
            later(() -> ProxyGattCallbackNative.deny_cb(proxyHandle, openProxies.contains((int) proxyHandle) ? 0 : ErrorCode.bg_err_wrong_state()));
        }

        @Implementation
        protected static FilterStatusResult mesh_proxy_gatt_filter_status(long proxyHandle) {
            Set<Integer> addresses = filterAddresses.get(proxyHandle);
            return new FilterStatusResult(filterKinds.getOrDefault(proxyHandle, 0), addresses == null ? 0 : addresses.size());
        }
    }

    /**
     * A configuration request to the light at dst: answered after the delay when the light is
     * reached, never otherwise (the caller's timeout then runs). Returns the request handle.
     */
    static int configure(int dst, Consumer<Light> answer) {
        Light light = lightAt(dst);
        if (proxyConnected()) {
            sequence++;
            if (light != null) {
                later(() -> answer.accept(light));
            }
        }
        return nextHandle++;
    }

    @DoNotInstrument
    @Implements(ConfigurationClientNative.class)
    public static class ShadowConfigurationClientNative {
        @Implementation
        protected static int mesh_configuration_client_lpn_timeout() {
            return lpnTimeout;
        }

        @Implementation
        protected static void mesh_configuration_client_lpn_timeout_set(int timeout) {
            lpnTimeout = timeout;
        }

        @Implementation
        protected static int mesh_configuration_client_dcd(int devKeyIndex, int netKeyIndex, int dst, int page, DCDCallback callback) {
            return configure(dst, light -> callback.success(compositionData(light)));
        }

        @Implementation
        protected static int mesh_configuration_client_reset(int devKeyIndex, int netKeyIndex, int dst, ResetCallback callback) {
            return configure(dst, light -> {
                lights.remove(key(light.uuid));
                callback.success();
            });
        }

        @Implementation
        protected static int mesh_configuration_client_appkey_add(int devKeyIndex, int netKeyIndex, int dst, int boundNetKeyIndex, int appKeyIndex, AppKeyCallback callback) {
            return configure(dst, light -> {
                if (!appKeys.containsKey(appKeyIndex)) {
                    callback.failure(STATUS_INVALID_APP_KEY);
                    return;
                }
                light.appKeys.add(appKeyIndex);
                callback.success(boundNetKeyIndex, appKeyIndex);
            });
        }

        @Implementation
        protected static int mesh_configuration_client_appkey_delete(int devKeyIndex, int netKeyIndex, int dst, int boundNetKeyIndex, int appKeyIndex, AppKeyCallback callback) {
            return configure(dst, light -> {
                light.appKeys.remove(appKeyIndex);
                for (Element element : light.elements) {
                    for (ServerModel model : element.models.values()) {
                        model.boundAppKeys.remove(appKeyIndex);
                    }
                }
                callback.success(boundNetKeyIndex, appKeyIndex);
            });
        }

        @Implementation
        protected static int mesh_configuration_client_netkey_add(int devKeyIndex, int netKeyIndex, int dst, int addedNetKeyIndex, NetKeyCallback callback) {
            return configure(dst, light -> {
                light.netKeys.add(addedNetKeyIndex);
                callback.success(addedNetKeyIndex, 0);
            });
        }

        @Implementation
        protected static int mesh_configuration_client_netkey_delete(int devKeyIndex, int netKeyIndex, int dst, int deletedNetKeyIndex, NetKeyCallback callback) {
            return configure(dst, light -> {
                light.netKeys.remove(deletedNetKeyIndex);
                // Any index is removed, including the one the request came on or the light's last
                // net key. In the Bluetooth Mesh Profile specification, a node answers Cannot
                // Remove when asked to delete the net key the Config NetKey Delete message used.
                callback.success(deletedNetKeyIndex, 0);
            });
        }

        @Implementation
        protected static int mesh_configuration_client_model_app_bind(int devKeyIndex, int netKeyIndex, int dst, int elementAddress, int appKeyIndex, int vendorId, int modelId, ModelCallback callback) {
            return configure(dst, light -> {
                ServerModel model = serverModel(light, elementAddress, vendorId, modelId);
                if (model == null || !light.appKeys.contains(appKeyIndex)) {
                    callback.failure(model == null ? STATUS_INVALID_MODEL : STATUS_INVALID_APP_KEY);
                    return;
                }
                model.boundAppKeys.add(appKeyIndex);
                callback.success();
            });
        }

        @Implementation
        protected static int mesh_configuration_client_model_app_unbind(int devKeyIndex, int netKeyIndex, int dst, int elementAddress, int appKeyIndex, int vendorId, int modelId, ModelCallback callback) {
            return configure(dst, light -> {
                ServerModel model = serverModel(light, elementAddress, vendorId, modelId);
                if (model == null) {
                    callback.failure(STATUS_INVALID_MODEL);
                    return;
                }
                model.boundAppKeys.remove(appKeyIndex);
                callback.success();
            });
        }

        @Implementation
        protected static int mesh_configuration_client_model_app_get(int devKeyIndex, int netKeyIndex, int dst, int elementAddress, int vendorId, int modelId, ModelBoundCallback callback) {
            return configure(dst, light -> {
                ServerModel model = serverModel(light, elementAddress, vendorId, modelId);
                if (model == null) {
                    callback.failure(STATUS_INVALID_MODEL);
                    return;
                }
                callback.success(model.boundAppKeys.stream().mapToInt(Integer::intValue).toArray());
            });
        }

        @Implementation
        protected static int mesh_configuration_client_model_publish(int devKeyIndex, int netKeyIndex, int dst, int elementAddress, int vendorId, int modelId, PublishCallback callback) {
            return configure(dst, light -> {
                ServerModel model = serverModel(light, elementAddress, vendorId, modelId);
                if (model == null) {
                    callback.failure(STATUS_INVALID_MODEL);
                    return;
                }
                callback.success(model.publication);
            });
        }

        @Implementation
        protected static int mesh_configuration_client_model_publish_set(int devKeyIndex, int netKeyIndex, int dst, int elementAddress, int vendorId, int modelId, PublishParameters parameters, PublishCallback callback) {
            return configure(dst, light -> {
                ServerModel model = serverModel(light, elementAddress, vendorId, modelId);
                if (model == null) {
                    callback.failure(STATUS_INVALID_MODEL);
                    return;
                }
                model.publication = parameters;
                callback.success(parameters);
            });
        }

        @Implementation
        protected static int mesh_configuration_client_model_subscription(int devKeyIndex, int netKeyIndex, int dst, int elementAddress, int vendorId, int modelId, SubscriptionCallback callback) {
            return subscription(dst, elementAddress, vendorId, modelId, callback, subscriptions -> {
            });
        }

        @Implementation
        protected static int mesh_configuration_client_model_subscription_add(int devKeyIndex, int netKeyIndex, int dst, int elementAddress, int vendorId, int modelId, int address, byte[] virtualLabel, SubscriptionCallback callback) {
            int subscribed = destination(address, virtualLabel);
            return subscription(dst, elementAddress, vendorId, modelId, callback, subscriptions -> subscriptions.add(subscribed));
        }

        @Implementation
        protected static int mesh_configuration_client_model_subscription_del(int devKeyIndex, int netKeyIndex, int dst, int elementAddress, int vendorId, int modelId, int address, byte[] virtualLabel, SubscriptionCallback callback) {
            int subscribed = destination(address, virtualLabel);
            return subscription(dst, elementAddress, vendorId, modelId, callback, subscriptions -> subscriptions.remove(subscribed));
        }

        @Implementation
        protected static int mesh_configuration_client_model_subscription_set(int devKeyIndex, int netKeyIndex, int dst, int elementAddress, int vendorId, int modelId, int address, byte[] virtualLabel, SubscriptionCallback callback) {
            int subscribed = destination(address, virtualLabel);
            return subscription(dst, elementAddress, vendorId, modelId, callback, subscriptions -> {
                subscriptions.clear();
                subscriptions.add(subscribed);
            });
        }

        @Implementation
        protected static int mesh_configuration_client_model_subscription_clear(int devKeyIndex, int netKeyIndex, int dst, int elementAddress, int vendorId, int modelId, SubscriptionCallback callback) {
            return subscription(dst, elementAddress, vendorId, modelId, callback, Set::clear);
        }

        @Implementation
        protected static int mesh_configuration_client_default_ttl(int devKeyIndex, int netKeyIndex, int dst, DefaultTtlCallback callback) {
            return configure(dst, light -> callback.success(light.ttl));
        }

        @Implementation
        protected static int mesh_configuration_client_default_ttl_set(int devKeyIndex, int netKeyIndex, int dst, int ttl, DefaultTtlCallback callback) {
            // Any value is stored and echoed back. The Bluetooth Mesh Profile specification
            // prohibits default TTL 1 and values from 0x80 up, so a node does not take them.
            return configure(dst, light -> callback.success(light.ttl = ttl));
        }

        @Implementation
        protected static int mesh_configuration_client_beacon(int devKeyIndex, int netKeyIndex, int dst, SNBCallback callback) {
            return configure(dst, light -> callback.success(light.beacon != 0));
        }

        @Implementation
        protected static int mesh_configuration_client_beacon_set(int devKeyIndex, int netKeyIndex, int dst, boolean beacon, SNBCallback callback) {
            return configure(dst, light -> callback.success((light.beacon = beacon ? 1 : 0) != 0));
        }

        @Implementation
        protected static int mesh_configuration_client_friend(int devKeyIndex, int netKeyIndex, int dst, FriendStatusCallback callback) {
            return configure(dst, light -> callback.success(light.friend));
        }

        @Implementation
        protected static int mesh_configuration_client_friend_set(int devKeyIndex, int netKeyIndex, int dst, int friend, FriendStatusCallback callback) {
            return configure(dst, light -> callback.success(light.friend = friend));
        }

        @Implementation
        protected static void mesh_configuration_client_friend_polltimeout(int devKeyIndex, int netKeyIndex, int dst, int lpnAddress, FriendPolltimeoutCallback callback) {
            // The answer is always 0, which in the Bluetooth Mesh Profile specification means the
            // node is not a Friend for that low power node. This stub therefore never reports a
            // friendship, whatever friend was set to.
            configure(dst, light -> callback.success(0));
        }

        @Implementation
        protected static int mesh_configuration_client_gatt_proxy(int devKeyIndex, int netKeyIndex, int dst, ProxyStatusCallback callback) {
            return configure(dst, light -> callback.success(light.proxy));
        }

        @Implementation
        protected static int mesh_configuration_client_gatt_proxy_set(int devKeyIndex, int netKeyIndex, int dst, int proxy, ProxyStatusCallback callback) {
            return configure(dst, light -> callback.success(light.proxy = proxy));
        }

        @Implementation
        protected static int mesh_configuration_client_relay(int devKeyIndex, int netKeyIndex, int dst, RelayStatusCallback callback) {
            return configure(dst, light -> callback.success(light.relay, light.relayCount, light.relaySteps));
        }

        @Implementation
        protected static int mesh_configuration_client_relay_set(int devKeyIndex, int netKeyIndex, int dst, int relay, int count, int steps, RelayStatusCallback callback) {
            return configure(dst, light -> callback.success(light.relay = relay, light.relayCount = count, light.relaySteps = steps));
        }

        @Implementation
        protected static int mesh_configuration_client_nettx(int devKeyIndex, int netKeyIndex, int dst, RetransmissionConfigurationCallback callback) {
            return configure(dst, light -> callback.success(light.nettxCount, light.nettxSteps));
        }

        @Implementation
        protected static int mesh_configuration_client_nettx_set(int devKeyIndex, int netKeyIndex, int dst, int count, int steps, RetransmissionConfigurationCallback callback) {
            return configure(dst, light -> callback.success(light.nettxCount = count, light.nettxSteps = steps));
        }

        @Implementation
        protected static int mesh_configuration_client_identity(int devKeyIndex, int netKeyIndex, int dst, int index, IdentityStatusCallback callback) {
            return configure(dst, light -> callback.success(index, light.identity));
        }

        @Implementation
        protected static int mesh_configuration_client_identity_set(int devKeyIndex, int netKeyIndex, int dst, int index, int identity, IdentityStatusCallback callback) {
            return configure(dst, light -> callback.success(index, light.identity = identity));
        }

        @Implementation
        protected static int mesh_configuration_client_heartbeat_publication(int devKeyIndex, int netKeyIndex, int dst, HeartbeatPublicationCallback callback) {
            return configure(dst, light -> {
                int[] p = light.heartbeatPublication;
                callback.success(p[0], p[1], p[2], p[3], p[4], p[5]);
            });
        }

        @Implementation
        protected static int mesh_configuration_client_heartbeat_publication_set(int devKeyIndex, int netKeyIndex, int dst, int publicationDst, int countLog, int periodLog, int ttl, int features, int publicationNetKeyIndex, HeartbeatPublicationCallback callback) {
            return configure(dst, light -> {
                light.heartbeatPublication = new int[]{publicationDst, countLog, periodLog, ttl, features, publicationNetKeyIndex};
                callback.success(publicationDst, countLog, periodLog, ttl, features, publicationNetKeyIndex);
            });
        }

        @Implementation
        protected static int mesh_configuration_client_heartbeat_subscription(int devKeyIndex, int netKeyIndex, int dst, HeartbeatSubscriptionCallback callback) {
            return configure(dst, light -> {
                int[] s = light.heartbeatSubscription;
                callback.success(s[0], s[1], s[2], s[3], s[4], s[5]);
            });
        }

        @Implementation
        protected static int mesh_configuration_client_heartbeat_subscription_set_log(int devKeyIndex, int netKeyIndex, int dst, int source, int destination, int periodLog, HeartbeatSubscriptionCallback callback) {
            return configure(dst, light -> {
                // The stored subscription always shows count, minimum hops and maximum hops as 0.
                // These never change afterwards, since no heartbeat messages are made. In the
                // Bluetooth Mesh Profile specification, a node counts the heartbeats it receives
                // during the period and records their hop range.
                light.heartbeatSubscription = new int[]{source, destination, 0, periodLog, 0, 0};
                callback.success(source, destination, 0, periodLog, 0, 0);
            });
        }
    }

    static int subscription(int dst, int elementAddress, int vendorId, int modelId, SubscriptionCallback callback, Consumer<Set<Integer>> change) {
        return configure(dst, light -> {
            ServerModel model = serverModel(light, elementAddress, vendorId, modelId);
            if (model == null) {
                callback.failure(STATUS_INVALID_MODEL);
                return;
            }
            change.accept(model.subscriptions);
            callback.success(addressList(model.subscriptions));
        });
    }

    @DoNotInstrument
    @Implements(ConfigurationServerNative.class)
    public static class ShadowConfigurationServerNative {
        @Implementation
        protected static int mesh_configuration_server_ttl() {
            return defaultTtl;
        }

        @Implementation
        protected static void mesh_configuration_server_ttl_set(int ttl) {
            defaultTtl = ttl;
        }

        @Implementation
        protected static void mesh_configuration_server_heartbeat_subscribe_set_log(int src, int dst, int periodLog) {
            heartbeatSubscription.src = src;
            heartbeatSubscription.dst = dst;
            heartbeatSubscription.period_log = periodLog;
            heartbeatSubscription.start = System.currentTimeMillis();
        }

        @Implementation
        protected static HeartbeatSubscribeResult mesh_configuration_server_heartbeat_subscribe_log() {
            return heartbeatSubscription;
        }
    }

    /**
     * The address a message goes to: the virtual address of a label, else dst.
     */
    static int destination(int dst, byte[] virtualLabel) {
        // The SDK sends 16 zero bytes for "no virtual address".
        return virtualLabel == null || Arrays.equals(virtualLabel, new byte[16]) ? dst : ShadowStackNative.mesh_crypto_virtual_addr_hash(virtualLabel);
    }

    /**
     * Applies a generic set to an element's state and returns the kind of state it changed. CTL
     * also sets the lightness; a level delta adds to the level; level move and halt leave it.
     */
    static GenericStateType apply(Element element, GenericRequest request) {
        byte[] data = request.getData();
        switch (request.getGenericRequestType()) {
            case CTL:
                // This CTL set changes only the element it reaches. Element 1's CTL_TEMPERATURE
                // stays as it was. In the Bluetooth Mesh Model specification, the Light CTL
                // Temperature state of the temperature server element is bound to the CTL
                // lightness server and follows a CTL set.
                element.states.put(GenericStateType.CTL_LIGHTNESS_TEMPERATURE, Arrays.copyOf(data, 4));
                element.states.put(GenericStateType.LIGHTNESS_ACTUAL, Arrays.copyOf(data, 2));
                return GenericStateType.CTL_LIGHTNESS_TEMPERATURE;
            case LEVEL_DELTA:
                byte[] level = element.states.getOrDefault(GenericStateType.LEVEL, new byte[2]);
                // Each delta here is added to the level held now, whatever the tid. In the
                // Bluetooth Mesh Model specification, a Generic Delta Set that repeats the tid of
                // the previous one within six seconds is relative to the level at the start of
                // that transaction. There, two such messages with delta 100 leave the level 100
                // higher, not 200.
                int delta = uint16(data, 0) | uint16(data, 2) << 16;
                int value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, (short) uint16(level, 0) + delta));
                element.states.put(GenericStateType.LEVEL, uint16(value));
                return GenericStateType.LEVEL;
            case LEVEL_MOVE:
            case LEVEL_HALT:
                element.states.putIfAbsent(GenericStateType.LEVEL, new byte[2]);
                return GenericStateType.LEVEL;
            default:
                // Each state is kept apart, apart from lightness being copied into the CTL bytes.
                // Setting ON_OFF leaves LIGHTNESS_ACTUAL and LEVEL untouched, and setting the
                // lightness leaves ON_OFF untouched. In the Bluetooth Mesh Model specification,
                // Generic OnOff and Generic Level are bound to Light Lightness Actual, so off
                // gives lightness 0 and lightness 0 reads as off.
                GenericStateType type = GenericStateType.valueOf(request.getGenericRequestType().name());
                element.states.put(type, data.clone());
                byte[] ctl = element.states.get(GenericStateType.CTL_LIGHTNESS_TEMPERATURE);
                if (type == GenericStateType.LIGHTNESS_ACTUAL && ctl != null) {
                    System.arraycopy(data, 0, ctl, 0, 2);
                }
                return type;
        }
    }

    /**
     * Server and client model ids of the models that carry a kind of state, or null.
     */
    static int[] serverAndClient(GenericStateType type) {
        switch (type) {
            case ON_OFF:
                return new int[]{0x1000, 0x1001};
            case LEVEL:
                return new int[]{0x1002, 0x1003};
            case TRANSITION_TIME:
                return new int[]{0x1004, 0x1005};
            case LIGHTNESS_ACTUAL:
            case LIGHTNESS_LINEAR:
                return new int[]{0x1300, 0x1302};
            case CTL_LIGHTNESS_TEMPERATURE:
                return new int[]{0x1303, 0x1305};
            case CTL_TEMPERATURE:
                return new int[]{0x1306, 0x1305};
            default:
                return null;
        }
    }

    static void genericStatus(Model model, int dst, Element element, GenericStateType type, int appKeyIndex, int nonrelayed) {
        GenericState current = new GenericState(type, element.states.get(type).clone());
        later(() -> GenericCallbackNative.mesh_generic_client_impl_status(model, dst, element.address, current, null, 0, nonrelayed, appKeyIndex));
    }

    /**
     * A changed state is published to the publication address of the server model that carries it;
     * local client models subscribed to that address receive it.
     */
    static void publishGeneric(Element element, GenericStateType type, int nonrelayed) {
        int[] models = serverAndClient(type);
        ServerModel server = models == null ? null : element.models.get(modelKey(SIG, models[0]));
        if (server == null || server.publication.getAddress() == 0) {
            return;
        }
        for (Map.Entry<Model, Set<Integer>> subscribed : localSubscriptions.entrySet()) {
            if (subscribed.getKey().getModelId() == models[1] && subscribed.getValue().contains(server.publication.getAddress())) {
                genericStatus(subscribed.getKey(), server.publication.getAddress(), element, type, server.publication.getAppKeyIndex(), nonrelayed);
            }
        }
    }

    @DoNotInstrument
    @Implements(GenericNative.class)
    public static class ShadowGenericNative {
        @Implementation
        protected static void mesh_generic_client_get(Model model, GenericStateType type, int appKeyIndex, int dst, byte[] dstVA, int nonrelayed) {
            for (Element element : targets(destination(dst, dstVA), appKeyIndex)) {
                if (element.states.containsKey(type)) {
                    genericStatus(model, localAddress, element, type, appKeyIndex, nonrelayed);
                }
            }
        }

        @Implementation
        protected static void mesh_generic_client_get_params(Model model, GenericState state, int appKeyIndex, int dst, byte[] dstVA, int nonrelayed) {
            mesh_generic_client_get(model, state.getKind(), appKeyIndex, dst, dstVA, nonrelayed);
        }

        @Implementation
        protected static void mesh_generic_client_set(Model model, int appKeyIndex, int dst, byte[] dstVA, GenericRequest request, int transitionMS, int delayMS, boolean responseRequired, int tid, int nonrelayed) {
            // The transitionMS, delayMS and tid arguments are ignored. The new state takes effect
            // at once, and a repeated tid is applied again. Under the Bluetooth Mesh Model
            // specification, a server moves to the target over the transition time after the
            // delay. It also drops a message that repeats the source, destination and tid of one
            // received within six seconds.
            for (Element element : targets(destination(dst, dstVA), appKeyIndex)) {
                GenericStateType type = apply(element, request);
                if (responseRequired) {
                    genericStatus(model, localAddress, element, type, appKeyIndex, nonrelayed);
                }
                publishGeneric(element, type, nonrelayed);
            }
        }
    }

    static void sceneStatus(Model model, Element element, int appKeyIndex, SceneCallback.EVENT_TYPE type, int status) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(status);
        out.write(uint16(element.currentScene), 0, 2);
        if (type == SceneCallback.EVENT_TYPE.MESH_SCENE_REGISTER_STATUS) {
            for (int scene : element.scenes.keySet()) {
                out.write(uint16(scene), 0, 2);
            }
        }
        byte[] data = out.toByteArray();
        later(() -> SceneCallbackNative.mesh_scene_model_message_handler_fn_cb(model, element.address, localAddress, appKeyIndex, type.ordinal() + 1, data));
    }

    static boolean acknowledged(int flags) {
        return (flags & 2) != 0;
    }

    /**
     * Scenes store and recall the whole generic state of an element.
     */
    @DoNotInstrument
    @Implements(SceneNative.class)
    public static class ShadowSceneNative {
        @Implementation
        protected static void mesh_scene_client_get(Model model, int serverAddress, int appKeyIndex) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                sceneStatus(model, element, appKeyIndex, SceneCallback.EVENT_TYPE.MESH_SCENE_STATUS, 0);
            }
        }

        @Implementation
        protected static void mesh_scene_client_register_get(Model model, int serverAddress, int appKeyIndex) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                sceneStatus(model, element, appKeyIndex, SceneCallback.EVENT_TYPE.MESH_SCENE_REGISTER_STATUS, 0);
            }
        }

        @Implementation
        protected static void mesh_scene_client_store(Model model, int serverAddress, int appKeyIndex, int flags, int selectedScene) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                element.scenes.put(selectedScene, new EnumMap<>(element.states));
                element.currentScene = selectedScene;
                if (acknowledged(flags)) {
                    sceneStatus(model, element, appKeyIndex, SceneCallback.EVENT_TYPE.MESH_SCENE_REGISTER_STATUS, 0);
                }
            }
        }

        @Implementation
        protected static void mesh_scene_client_delete(Model model, int serverAddress, int appKeyIndex, int flags, int selectedScene) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                element.scenes.remove(selectedScene);
                if (element.currentScene == selectedScene) {
                    element.currentScene = 0;
                }
                if (acknowledged(flags)) {
                    sceneStatus(model, element, appKeyIndex, SceneCallback.EVENT_TYPE.MESH_SCENE_REGISTER_STATUS, 0);
                }
            }
        }

        /**
         * A scene that was never stored answers status 1 (scene not found).
         */
        @Implementation
        protected static void mesh_scene_client_recall(Model model, int serverAddress, int appKeyIndex, int flags, int selectedScene, int tid, int transitionTime, int delay) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                Map<GenericStateType, byte[]> scene = element.scenes.get(selectedScene);
                if (scene != null) {
                    element.states.putAll(scene);
                    element.currentScene = selectedScene;
                }
                if (acknowledged(flags)) {
                    sceneStatus(model, element, appKeyIndex, SceneCallback.EVENT_TYPE.MESH_SCENE_STATUS, scene == null ? 1 : 0);
                }
            }
        }
    }

    static void sensorStatus(Model model, Element element, int appKeyIndex, SensorCallback.SENSOR_EVENT_TYPE type, int propertyId, byte[] data) {
        later(() -> SensorCallbackNative.mesh_sensor_model_message_handler_fn_cb(model, element.address, localAddress, appKeyIndex, 0, type.ordinal() + 1, propertyId, data));
    }

    /**
     * Every stand-in light has one ambient light sensor (SENSOR_PROPERTY), which reads its own
     * lightness: lightness x 10 in 0.01 lux.
     */
    @DoNotInstrument
    @Implements(SensorNative.class)
    public static class ShadowSensorNative {

        /**
         * Sensor data in format A: length and property id in 2 bytes, then the 3-byte value.
         */
        @Implementation
        protected static void mesh_sensor_client_get(Model model, int serverAddress, int appKeyIndex, int propertyId) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                if (element.models.containsKey(modelKey(SIG, 0x1100)) && (propertyId == 0 || propertyId == SENSOR_PROPERTY)) {
                    byte[] data = new byte[5];
                    data[0] = (byte) (2 << 1 | (SENSOR_PROPERTY & 0x07) << 5);
                    data[1] = (byte) (SENSOR_PROPERTY >> 3);
                    put(data, 2, uint16(element.states.getOrDefault(GenericStateType.LIGHTNESS_ACTUAL, new byte[2]), 0) * 10L, 3);
                    sensorStatus(model, element, appKeyIndex, SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_STATUS, SENSOR_PROPERTY, data);
                }
            }
        }

        @Implementation
        protected static void mesh_sensor_client_get_descriptor(Model model, int serverAddress, int appKeyIndex, int propertyId) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                if (element.models.containsKey(modelKey(SIG, 0x1100))) {
                    byte[] data = new byte[8];
                    put(data, 0, SENSOR_PROPERTY, 2);
                    data[5] = 1;
                    sensorStatus(model, element, appKeyIndex, SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_DESCRIPTOR_STATUS, SENSOR_PROPERTY, data);
                }
            }
        }

        @Implementation
        protected static void mesh_sensor_client_get_column(Model model, int serverAddress, int appKeyIndex, int propertyId, byte[] column) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                sensorStatus(model, element, appKeyIndex, SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_COLUMN_STATUS, propertyId, uint16(propertyId));
            }
        }

        @Implementation
        protected static void mesh_sensor_client_get_series(Model model, int serverAddress, int appKeyIndex, int propertyId, byte[] series) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                sensorStatus(model, element, appKeyIndex, SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SERIES_STATUS, propertyId, uint16(propertyId));
            }
        }

        @Implementation
        protected static void mesh_sensor_client_get_cadence(Model model, int serverAddress, int appKeyIndex, int propertyId) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                sensorStatus(model, element, appKeyIndex, SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_CADENCE_STATUS, propertyId,
                        withProperty(propertyId, element.sensorCadence.get(propertyId)));
            }
        }

        @Implementation
        protected static void mesh_sensor_client_set_cadence(Model model, int serverAddress, int appKeyIndex, int flags, int propertyId, byte[] cadence) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                element.sensorCadence.put(propertyId, cadence);
                if (acknowledged(flags)) {
                    sensorStatus(model, element, appKeyIndex, SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_CADENCE_STATUS, propertyId, withProperty(propertyId, cadence));
                }
            }
        }

        @Implementation
        protected static void mesh_sensor_client_get_settings(Model model, int serverAddress, int appKeyIndex, int propertyId) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(uint16(propertyId), 0, 2);
                for (int settingKey : element.sensorSettings.keySet()) {
                    if (settingKey >>> 16 == propertyId) {
                        out.write(uint16(settingKey), 0, 2);
                    }
                }
                sensorStatus(model, element, appKeyIndex, SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SETTINGS_STATUS, propertyId, out.toByteArray());
            }
        }

        @Implementation
        protected static void mesh_sensor_client_get_setting(Model model, int serverAddress, int appKeyIndex, int propertyId, int settingId) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                sensorSetting(model, element, appKeyIndex, propertyId, settingId);
            }
        }

        @Implementation
        protected static void mesh_sensor_client_set_setting(Model model, int serverAddress, int appKeyIndex, int flags, int propertyId, int settingId, byte[] value) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                element.sensorSettings.put(propertyId << 16 | settingId, value);
                if (acknowledged(flags)) {
                    sensorSetting(model, element, appKeyIndex, propertyId, settingId);
                }
            }
        }
    }

    static byte[] withProperty(int propertyId, byte[] value) {
        byte[] data = Arrays.copyOf(uint16(propertyId), 2 + (value == null ? 0 : value.length));
        if (value != null) {
            System.arraycopy(value, 0, data, 2, value.length);
        }
        return data;
    }

    /**
     * Sensor setting status: property id, setting id, then the value (none if never set).
     */
    static void sensorSetting(Model model, Element element, int appKeyIndex, int propertyId, int settingId) {
        byte[] value = withProperty(settingId, element.sensorSettings.get(propertyId << 16 | settingId));
        sensorStatus(model, element, appKeyIndex, SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SETTING_STATUS, propertyId, withProperty(propertyId, value));
    }

    static void schedulerStatus(int elemIndex, Element element, int appKeyIndex, SchedulerCallback.EventType type, byte[] data) {
        later(() -> SchedulerCallbackNative.mesh_scheduler_model_message_handler_fn_cb(elemIndex, element.address, localAddress, appKeyIndex, 0, type.getCode(), data));
    }

    static byte[] schedulerAction(Element element, int index) {
        byte[] action = element.schedulerActions[index];
        if (action == null) {
            action = new byte[18];
            action[2] = (byte) index;
            action[11] = 0x0F;
        }
        return action;
    }

    /**
     * Keeps the 16 entries of each light's schedule register; times are stored, not run.
     */
    @DoNotInstrument
    @Implements(SchedulerNative.class)
    public static class ShadowSchedulerNative {

        /**
         * Scheduler status: bit n set when entry n is defined.
         */
        @Implementation
        protected static void mesh_scheduler_client_get(int elemIndex, int serverAddress, int appKeyIndex) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                int schedules = 0;
                for (int index = 0; index < 16; index++) {
                    schedules |= element.schedulerActions[index] == null ? 0 : 1 << index;
                }
                schedulerStatus(elemIndex, element, appKeyIndex, SchedulerCallback.EventType.STATUS, uint16(schedules));
            }
        }

        @Implementation
        protected static void mesh_scheduler_client_get_action(int elemIndex, int serverAddress, int appKeyIndex, int index) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                schedulerStatus(elemIndex, element, appKeyIndex, SchedulerCallback.EventType.ACTION_STATUS, schedulerAction(element, index & 0x0F));
            }
        }

        /**
         * Scheduler action status layout: index at 2, year 3, months (16 bits) 4, day 6, hour 7,
         * minute 8, second 9, days of week 10, action 11, transition time (32 bits) 12, scene 16.
         */
        @Implementation
        protected static void mesh_scheduler_client_set_action(int elemIndex, int serverAddress, int appKeyIndex, int acknowledged, int index, int year, int month, int day,
                                                               int hour, int minute, int second, int dayOfWeek, int action, int transitionTime, int sceneNumber) {
            byte[] entry = new byte[18];
            entry[2] = (byte) index;
            entry[3] = (byte) year;
            put(entry, 4, month, 2);
            entry[6] = (byte) day;
            entry[7] = (byte) hour;
            entry[8] = (byte) minute;
            entry[9] = (byte) second;
            entry[10] = (byte) dayOfWeek;
            entry[11] = (byte) action;
            put(entry, 12, transitionTime, 4);
            put(entry, 16, sceneNumber, 2);
            for (Element element : targets(serverAddress, appKeyIndex)) {
                element.schedulerActions[index & 0x0F] = entry;
                if (acknowledged(acknowledged)) {
                    schedulerStatus(elemIndex, element, appKeyIndex, SchedulerCallback.EventType.ACTION_STATUS, entry);
                }
            }
        }
    }

    static void timeStatus(int elementIndex, Element element, int appKeyIndex, TimeCallback.EVENT_TYPE type, byte[] data) {
        later(() -> TimeCallbackNative.mesh_time_model_message_handler_fn_cb(elementIndex, element.address, localAddress, appKeyIndex, type.getCode(), data.clone()));
    }

    /**
     * Keeps each light's time, time zone, TAI-UTC delta and time role as last set; the time does
     * not run on.
     */
    @DoNotInstrument
    @Implements(TimeNative.class)
    public static class ShadowTimeNative {
        @Implementation
        protected static void mesh_time_client_get_time(int elementIndex, int serverAddress, int appKeyIndex) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                timeStatus(elementIndex, element, appKeyIndex, TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_STATUS, element.time);
            }
        }

        /**
         * Time status layout: TAI seconds (40 bits) at 0, subsecond 8, uncertainty 9, authority 10,
         * TAI-UTC delta (32 bits) 12, time zone offset (16 bits) 16.
         */
        @Implementation
        protected static void mesh_time_client_set_time(int elementIndex, int serverAddress, int appKeyIndex, long taiSeconds, int subsecond, int uncertainty,
                                                        int timeAuthority, int taiUtcDelta, int timeZoneOffset) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                put(element.time, 0, taiSeconds, 5);
                element.time[8] = (byte) subsecond;
                element.time[9] = (byte) uncertainty;
                element.time[10] = (byte) timeAuthority;
                put(element.time, 12, taiUtcDelta, 4);
                put(element.time, 16, timeZoneOffset, 2);
                timeStatus(elementIndex, element, appKeyIndex, TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_STATUS, element.time);
            }
        }

        @Implementation
        protected static void mesh_time_client_get_time_zone(int elementIndex, int serverAddress, int appKeyIndex) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                timeStatus(elementIndex, element, appKeyIndex, TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ZONE_STATUS, element.timeZone);
            }
        }

        /**
         * Time zone status layout: current offset at 0, new offset 2, TAI of the change 8.
         */
        @Implementation
        protected static void mesh_time_client_set_time_zone(int elementIndex, int serverAddress, int appKeyIndex, int timeZoneNew, long taiOfZoneChange) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                put(element.timeZone, 2, timeZoneNew, 2);
                put(element.timeZone, 8, taiOfZoneChange, 5);
                timeStatus(elementIndex, element, appKeyIndex, TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ZONE_STATUS, element.timeZone);
            }
        }

        @Implementation
        protected static void mesh_time_client_get_tai_utc_delta(int elementIndex, int serverAddress, int appKeyIndex) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                timeStatus(elementIndex, element, appKeyIndex, TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TAI_UTC_DELTA_STATUS, element.taiUtcDelta);
            }
        }

        /**
         * TAI-UTC delta status layout: current delta at 0, new delta 4, TAI of the change 8.
         */
        @Implementation
        protected static void mesh_time_client_set_tai_utc_delta(int elementIndex, int serverAddress, int appKeyIndex, int taiUtcDeltaNew, long taiOfDeltaChange) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                put(element.taiUtcDelta, 4, taiUtcDeltaNew, 4);
                put(element.taiUtcDelta, 8, taiOfDeltaChange, 5);
                timeStatus(elementIndex, element, appKeyIndex, TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TAI_UTC_DELTA_STATUS, element.taiUtcDelta);
            }
        }

        @Implementation
        protected static void mesh_time_client_get_time_role(int elementIndex, int serverAddress, int appKeyIndex) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                timeStatus(elementIndex, element, appKeyIndex, TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ROLE_STATUS, new byte[]{(byte) element.timeRole});
            }
        }

        @Implementation
        protected static void mesh_time_client_set_time_role(int elementIndex, int serverAddress, int appKeyIndex, int timeRole) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                element.timeRole = timeRole;
                timeStatus(elementIndex, element, appKeyIndex, TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ROLE_STATUS, new byte[]{(byte) timeRole});
            }
        }
    }

    /**
     * Vendor messages reach the lights' elements; the send callback reports whether a proxy
     * connection carried the message. A light answers with what vendorReplies gives.
     */
    @DoNotInstrument
    @Implements(VendorNative.class)
    public static class ShadowVendorNative {
        @Implementation
        protected static PublishParameters mesh_vendor_model_publish_setting(Model model) {
            return new PublishParameters();
        }

        @Implementation
        protected static void mesh_vendor_model_register(Model model, byte[] opcodes) {
            registeredVendorModels.add(model);
        }

        @Implementation
        protected static int mesh_vendor_model_registered(Model model) {
            return registeredVendorModels.contains(model) ? 1 : 0;
        }

        @Implementation
        protected static void mesh_vendor_model_unregister(Model model) {
            registeredVendorModels.remove(model);
        }

        /**
         * The message starts with its 3-byte vendor opcode; so does a reply, which goes to the
         * sending model when it is registered.
         */
        @Implementation
        protected static void mesh_vendor_model_send(Model model, int appKeyIndex, int dst, byte[] virtualLabel, byte[] data, int messageFlags, SendMessageCallback callback) {
            if (!proxyConnected()) {
                later(() -> callback.failure(ErrorCode.bg_err_wrong_state()));
                return;
            }
            later(callback::success);
            for (Element element : targets(destination(dst, virtualLabel), appKeyIndex)) {
                Light light = lightAt(element.address);
                byte[] reply = light == null || vendorReplies == null ? null : vendorReplies.apply(light.uuid, data.clone());
                if (reply != null && registeredVendorModels.contains(model)) {
                    later(() -> VendorCallbackNative.mesh_vendor_model_message_handler_fn_cb(model, element.address, localAddress, reply[0] & 0xFF,
                            Arrays.copyOf(reply, 3), Arrays.copyOfRange(reply, 3, reply.length), appKeyIndex));
                }
            }
        }
    }

    static void lightControlStatus(Model model, Element element, int appKeyIndex, LightControlCallback.EVENT_TYPE type, byte[] data) {
        later(() -> LightControlCallbackNative.mesh_lc_model_message_handler_fn_cb(model, element.address, localAddress, appKeyIndex, type.ordinal() + 1, data));
    }

    /**
     * Keeps each light's LC mode, occupancy mode, light on/off and properties.
     */
    @DoNotInstrument
    @Implements(LightControlNative.class)
    public static class ShadowLightControlNative {
        @Implementation
        protected static void mesh_lc_client_mode_get(Model model, int serverAddress, int appKeyIndex) {
            mesh_lc_client_mode_set(model, serverAddress, appKeyIndex, 2, -1);
        }

        /**
         * A value of -1 only reads (the get calls use it).
         */
        @Implementation
        protected static void mesh_lc_client_mode_set(Model model, int serverAddress, int appKeyIndex, int flags, int mode) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                element.lcMode = mode < 0 ? element.lcMode : mode;
                if (acknowledged(flags)) {
                    lightControlStatus(model, element, appKeyIndex, LightControlCallback.EVENT_TYPE.MESH_LC_EVENT_MODE_STATUS, new byte[]{(byte) element.lcMode});
                }
            }
        }

        @Implementation
        protected static void mesh_lc_client_om_get(Model model, int serverAddress, int appKeyIndex) {
            mesh_lc_client_om_set(model, serverAddress, appKeyIndex, 2, -1);
        }

        @Implementation
        protected static void mesh_lc_client_om_set(Model model, int serverAddress, int appKeyIndex, int flags, int mode) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                element.lcOccupancyMode = mode < 0 ? element.lcOccupancyMode : mode;
                if (acknowledged(flags)) {
                    lightControlStatus(model, element, appKeyIndex, LightControlCallback.EVENT_TYPE.MESH_LC_EVENT_OM_STATUS, new byte[]{(byte) element.lcOccupancyMode});
                }
            }
        }

        @Implementation
        protected static void mesh_lc_client_light_onoff_get(Model model, int serverAddress, int appKeyIndex) {
            mesh_lc_client_light_onoff_set(model, serverAddress, appKeyIndex, 2, -1, 0, -1, -1);
        }

        @Implementation
        protected static void mesh_lc_client_light_onoff_set(Model model, int serverAddress, int appKeyIndex, int flags, int onOff, int tid, int transitionTime, int delay) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                element.lcLightOnOff = onOff < 0 ? element.lcLightOnOff : onOff;
                if (acknowledged(flags)) {
                    // The transitionTime and delay arguments are ignored. The status therefore
                    // gives the new value as both present and target state, with remaining time 0.
                    // Under the Bluetooth Mesh Model specification, during a transition the
                    // present state keeps its old value until the remaining time runs out.
                    byte[] status = {(byte) element.lcLightOnOff, (byte) element.lcLightOnOff, 0, 0, 0, 0};
                    lightControlStatus(model, element, appKeyIndex, LightControlCallback.EVENT_TYPE.MESH_LC_EVENT_LIGHT_ONOFF_STATUS, status);
                }
            }
        }

        @Implementation
        protected static void mesh_lc_client_property_get(Model model, int serverAddress, int appKeyIndex, int propertyId) {
            mesh_lc_client_property_set(model, serverAddress, appKeyIndex, 2, propertyId, null);
        }

        @Implementation
        protected static void mesh_lc_client_property_set(Model model, int serverAddress, int appKeyIndex, int flags, int propertyId, byte[] value) {
            for (Element element : targets(serverAddress, appKeyIndex)) {
                if (value != null) {
                    element.lcProperties.put(propertyId, value);
                }
                if (acknowledged(flags)) {
                    lightControlStatus(model, element, appKeyIndex, LightControlCallback.EVENT_TYPE.MESH_LC_EVENT_PROPERTY_STATUS, withProperty(propertyId, element.lcProperties.get(propertyId)));
                }
            }
        }
    }

    // endregion
}
