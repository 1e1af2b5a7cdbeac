package app.addDevice;

import android.graphics.PointF;
import android.text.TextUtils;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;
import com.belrinor.bluetoothmesh.adk.cryptography_binder.LocalVendorCryptoBinder;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.notification_control.LocalVendorRegistrator;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.LocalVendorSettings;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.provision.RemoteController;
import app.resources.MeshHelper;

import cn.fenvovan.light.bean.DeviceData;
import cn.fenvovan.light.bean.event.CurrDeviceInfo;
import cn.fenvovan.light.bean.type.GelData;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.EffectListUtils;

/**
 * The app's own vendor model (company 0xAE86) on this phone: it is handed to the mesh at start,
 * bound to the projects' application keys before a send, and hears the lights' device-info
 * replies, which it posts as {@link CurrDeviceInfo} and relays in a remote session.
 */
public class LightStateManager {
    public static final int COMPANY_ID = 0xAE86;
    /**
     * Frame type of a device-info reply, and the key types by mode code (the frame type of each).
     */
    private static final int DEVICE_INFO = 0x09;
    /**
     * The index is the mode code; "intensity" at 0 is never returned by getModeCode.
     */
    private static final List<String> MODES = Arrays.asList("intensity", "cct", "hsi", "xy", "rgbw", "effect", "gel", "music");

    private static LightStateManager instance;
    private final List<LocalVendorModel> models = new ArrayList<>();

    private LightStateManager() {
        // The only model, with id 1; any other id finds nothing and registerModel throws.
        models.add(new LocalVendorModel(COMPANY_ID, 1));
    }

    public static synchronized LightStateManager getInstance() {
        if (instance == null) {
            instance = new LightStateManager();
        }
        return instance;
    }

    public List<LocalVendorModel> getRegisteredModels() {
        // The list itself, not a copy.
        return models;
    }

    public LocalVendorModel getModel(int modelId) {
        for (LocalVendorModel model : models) {
            if (model.getAssignedModelIdentifier() == modelId) {
                return model;
            }
        }
        return null;
    }

    /**
     * Makes the model ready to send to every project of the current subnet and to hear replies.
     */
    public synchronized void registerModel(int modelId) throws BluetoothMeshException {
        LocalVendorModel model = getModel(modelId);
        if (model == null) {
            throw new BluetoothMeshException("vendor model " + modelId + " is not registered");
        }
        Subnet subnet = MeshHelper.getInstance().getNetworkHolder().getSubnet();
        if (subnet != null) {
            for (Group group : subnet.getGroups()) {
                // Only keys not yet bound are bound, so calling again for new projects binds just
                // their keys.
                if (!model.getBoundAppKeys().contains(group.getAppKey())) {
                    new LocalVendorCryptoBinder(group.getAppKey()).bindAppKey(model);
                }
            }
        }
        LocalVendorRegistrator registrator = new LocalVendorRegistrator(model);
        // The reply handler is registered once; later calls only bind new keys.
        if (!registrator.isRegistered()) {
            // The handler passes on only the source and the payload; opcode and key index are
            // dropped.
            registrator.registerSettings(new LocalVendorSettings(new byte[]{(byte) 0xC0},
                    (localModel, source, destination, opCode, opCodeBytes, data, appKeyIndex) -> onMessage(source, data)));
        }
    }

    private void onMessage(int source, byte[] data) {
        Subnet subnet = MeshHelper.getInstance().getNetworkHolder().getSubnet();
        if (subnet == null) {
            return;
        }
        for (Node node : subnet.getNodes()) {
            // The reply is matched to a light by its primary element address; a source outside the
            // current subnet is dropped.
            if (node.getPrimaryElementAddress() == source) {
                String uuid = CommonUtils.bytesToHex(node.getUuid());
                String hex = CommonUtils.bytesToHex(data);
                CurrDeviceInfo info = parseDeviceInfoHex(hex, uuid);
                // Any frame other than device info parses to null and is neither posted nor
                // relayed.
                if (info != null) {
                    info.setSourceAddress(source);
                    EventBus.getDefault().post(info);
                    if (RemoteController.getInstance().isControlled()) {
                        // Relayed as the hex text received, not as the parsed values.
                        RemoteController.getInstance().sendDeviceInfo(uuid, hex);
                    }
                }
                return;
            }
        }
    }

    /**
     * The mode code of a key type: the frame type that sets it (cct 1, hsi 2, xy 3, rgbw 4,
     * effects 5, gel 6, music 7); CCT when the type is unknown.
     */
    public int getModeCode(String keyType) {
        if (TextUtils.isEmpty(keyType)) {
            return 1;
        }
        // Every "effect_" type maps to effects, 5. "intensity" (index 0) and unknown types (-1)
        // give 1, CCT.
        int mode = MODES.indexOf(keyType.startsWith("effect_") ? "effect" : keyType);
        return mode > 0 ? mode : 1;
    }

    /**
     * A device-info reply: 09 00, device code (2), battery (1), controller version (2), Bluetooth
     * version (2), mode (1), intensity in tenths (2), CCT (2), power (1), then the mode's values:
     * CCT its G/M (1, hundredths + 100), HSI hue (2) and saturation (1), xy x and y (2 each, in
     * ten-thousandths), RGBW red, green, blue, white (1 each, percent), gel the card number (2);
     * numbers little-endian. Null for any other frame.
     */
    public CurrDeviceInfo parseDeviceInfoHex(String hex, String uuid) {
        byte[] b = CommonUtils.hexToBytes(hex);
        // Shorter frames are rejected; the fixed fields end at index 14.
        if (b == null || b.length < 16 || b[0] != DEVICE_INFO || b[1] != 0) {
            return null;
        }
        CurrDeviceInfo info = new CurrDeviceInfo();
        info.setUuid(uuid);
        info.setDeviceCode(CommonUtils.byteToInt(new byte[]{b[2], b[3]}));
        // The device code names the light's model (its type) in the product catalogue.
        for (DeviceData device : DeviceCatalog.getDevices()) {
            // No break: when several entries share a code the last one wins; an unknown code
            // leaves the type unset.
            if (device.getTypeCode() == info.getDeviceCode()) {
                info.setDeviceType(device.getModel());
            }
        }
        info.setBattery(b[4] & 0xFF);
        int ctl = CommonUtils.byteToInt(new byte[]{b[5], b[6]});
        int ble = CommonUtils.byteToInt(new byte[]{b[7], b[8]});
        info.setCtlVerCode(ctl);
        // Version 23 reads "2.3" and 105 "10.5".
        info.setCtlVerName(ctl / 10 + "." + ctl % 10);
        info.setBleVerCode(ble);
        info.setBleVerName(ble / 10 + "." + ble % 10);
        int mode = b[9] & 0xFF;
        info.setMode(mode);
        // Effects (5) and codes past the list leave the key type unset.
        if (mode < MODES.size() && mode != 5) {
            info.setKeyType(MODES.get(mode));
        }
        // 755 tenths gives 75.5.
        info.setIntensity(CommonUtils.byteToInt(new byte[]{b[10], b[11]}) / 10f);
        info.setCct(CommonUtils.byteToInt(new byte[]{b[12], b[13]}));
        info.setLightOn(b[14]);
        // Each mode's values are read only from a frame long enough; a shorter frame keeps just
        // the fixed fields. G/M byte 110 gives 0.10, 90 gives -0.10.
        if (mode == 1 && b.length > 17) {
            info.setGm(((b[15] & 0xFF) - 100) / 100f);
        } else if (mode == 2 && b.length > 19) {
            info.setHue(CommonUtils.byteToInt(new byte[]{b[15], b[16]}));
            info.setSat(b[17] & 0xFF);
        } else if (mode == 3 && b.length > 20) {
            // 3127 gives 0.3127.
            info.setPointX(CommonUtils.byteToInt(new byte[]{b[15], b[16]}) / 10000f);
            info.setPointY(CommonUtils.byteToInt(new byte[]{b[17], b[18]}) / 10000f);
        } else if (mode == 4 && b.length > 20) {
            // The channels come in percent and are kept as 0-255, as the app keeps what it sends.
            info.setRed(Math.round(b[15] * 2.55f));
            info.setGreen(Math.round(b[16] * 2.55f));
            info.setBlue(Math.round(b[17] * 2.55f));
            // White stays in percent, as received.
            info.setWhite(b[18]);
        } else if (mode == 6 && b.length > 18) {
            info.setCardNumber(CommonUtils.byteToInt(new byte[]{b[15], b[16]}));
        }
        // Set even when the mode's values were skipped for a short frame.
        info.setHasDetail(true);
        return info;
    }

    /**
     * The brand (0 Lee, 1 Rosco) of the gel with this card number whose colour point under the
     * CCT mode (0 for 3200 K, else 5600 K) lies nearest to (x, y); Lee when none is known.
     */
    public int findGelCode(int cardNumber, int mode, float x, float y) {
        int brand = 0;
        // Strictly nearer only, so of equally near gels the first listed keeps its brand.
        double best = Double.MAX_VALUE;
        // Copied so that adding the extra gels leaves the list getGelList returns unchanged.
        List<GelData> gels = new ArrayList<>(EffectListUtils.getGelList());
        gels.addAll(EffectListUtils.getExtraGelList());
        for (GelData gel : gels) {
            // Mode 0 takes the 3200 K point; any other mode takes the 5600 K point.
            PointF point = mode == 0 ? gel.getPoint3200() : gel.getPoint5600();
            if (gel.getCode() != cardNumber || point == null) {
                continue;
            }
            double distance = Math.hypot(point.x - x, point.y - y);
            if (distance < best) {
                best = distance;
                // Any type but "rosco", in any case, counts as Lee.
                brand = "rosco".equalsIgnoreCase(gel.getType()) ? 1 : 0;
            }
        }
        return brand;
    }
}
