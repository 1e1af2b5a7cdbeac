package app.addDevice;

import java.util.ArrayList;
import java.util.List;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.DeviceData;
import cn.fenvovan.light.bean.type.LightColor;
import cn.fenvovan.light.bean.type.RangePoints;
import cn.fenvovan.light.utils.PreferenceUtils;

/**
 * The product catalogue: the device models that the cloud lists, kept locally and looked up by
 * model. A light's type is its model, and its advertised name or stored address starts with it.
 */
public class DeviceCatalog {
    /**
     * Null until the first getDevices or reload.
     */
    private static List<DeviceData> devices;

    /**
     * Reads the catalogue saved by the last product sync again.
     */
    public static synchronized void reload() {
        List<DeviceData> saved = PreferenceUtils.getInstance().getDeviceList();
        // With nothing saved the catalogue is empty, so lookups give null or the defaults instead
        // of failing.
        devices = saved != null ? saved : new ArrayList<>();
    }

    public static synchronized List<DeviceData> getDevices() {
        if (devices == null) {
            reload();
        }
        // Callers get the cached list itself; reload puts a new list in its place rather than
        // changing this one.
        return devices;
    }

    public static List<String> getModels() {
        List<String> models = new ArrayList<>();
        for (DeviceData device : getDevices()) {
            models.add(device.getModel());
        }
        return models;
    }

    /**
     * The device whose model begins the given model, name or "model address" text.
     */
    public static DeviceData getDeviceByModel(String model) {
        if (model == null) {
            return null;
        }
        // Only the first word counts: "M2 12" gives the key "M2".
        String key = model.trim().split(" ")[0];
        for (DeviceData device : getDevices()) {
            // The first entry in catalogue order whose model starts the key wins: with "M2" listed
            // before "M20", the key "M20" matches "M2".
            if (device.getModel() != null && key.startsWith(device.getModel())) {
                return device;
            }
        }
        return null;
    }

    public static DeviceData findDevice(String address) {
        // A stored address begins with the model, so it is looked up like one.
        return getDeviceByModel(address);
    }

    public static String getModelOf(String type) {
        DeviceData device = getDeviceByModel(type);
        // An unknown type comes back unchanged, so it still serves as a key.
        return device != null ? device.getModel() : type;
    }

    public static String getModelName(String model) {
        DeviceData device = getDeviceByModel(model);
        return device != null ? device.getName() : model;
    }

    public static int getTypeCode2(String model) {
        DeviceData device = getDeviceByModel(model);
        return device != null ? device.getTypeCode() : 0;
    }

    public static LightColor getModelLightColor(String model) {
        DeviceData device = getDeviceByModel(model);
        return device != null && device.getLightColor() != null ? device.getLightColor() : LightColor.white;
    }

    public static int getModelIcon(String model) {
        DeviceData device = getDeviceByModel(model);
        return device != null && device.getIcon() != 0 ? device.getIcon() : R.mipmap.rgbw;
    }

    public static int getDarkIconForType(int typeCode) {
        for (DeviceData device : getDevices()) {
            // The first entry of that type code that has a dark icon; entries without one are
            // skipped.
            if (device.getTypeCode() == typeCode && device.getDarkIcon() != 0) {
                return device.getDarkIcon();
            }
        }
        return R.mipmap.rgbw;
    }

    /**
     * A light of the model carries a controller and a Bluetooth firmware.
     */
    public static boolean hasTwoFirmwares(String model) {
        DeviceData device = getDeviceByModel(model);
        return device != null && device.getFirmwares() != null && device.getFirmwares().length > 1;
    }

    /**
     * Of two colour abilities, the one declared later (white, then double CCT, then full colour).
     */
    public static LightColor laterColor(LightColor current, LightColor other) {
        if (current == null) {
            return other;
        }
        // Goes by enum declaration order; on a tie the current value stays.
        return other != null && other.ordinal() > current.ordinal() ? other : current;
    }

    public static RangePoints laterRangePoints(RangePoints current, RangePoints other) {
        if (current == null) {
            return other;
        }
        return other != null && other.ordinal() > current.ordinal() ? other : current;
    }
}
