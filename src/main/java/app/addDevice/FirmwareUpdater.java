package app.addDevice;

import android.text.TextUtils;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.resources.MeshHelper;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.resp.FirmwareVersionEntity;
import cn.fenvovan.light.utils.DeviceLightUtils;

/**
 * The newest firmware of each model, as the cloud lists it, and which lights are behind it. An
 * update that the user ignored is not offered again until the versions are reset.
 */
public class FirmwareUpdater {
    private static FirmwareUpdater instance;

    private MyApplication app;
    /**
     * One entry per model; a later list for the same model replaces the earlier one.
     */
    private final Map<String, FirmwareVersionEntity> entities = new HashMap<>();
    /**
     * Keys listed by the last buildUpdateMessage; commitVersions moves them to ignored.
     */
    private final Set<String> offered = new HashSet<>();
    private final Set<String> ignored = new HashSet<>();

    public static synchronized FirmwareUpdater getInstance() {
        if (instance == null) {
            instance = new FirmwareUpdater();
        }
        return instance;
    }

    public void init(MyApplication app) {
        this.app = app;
    }

    public synchronized void saveEntity(FirmwareVersionEntity entity) {
        entities.put(entity.getModel(), entity);
    }

    public FirmwareVersionEntity getEntityForNode(Node node) {
        return findUpdate(DeviceLightUtils.getNodeInfo(node));
    }

    public FirmwareVersionEntity findUpdate(String uuid) {
        return findUpdate(DeviceLightUtils.loadNodeInfo(uuid));
    }

    public boolean hasUpdate(String uuid) {
        return findUpdate(uuid) != null;
    }

    /**
     * The model's firmware list when one of its parts is newer than the light's own, else null.
     */
    private synchronized FirmwareVersionEntity findUpdate(NodeInfo info) {
        // A light with no known Bluetooth version never counts as behind.
        if (info == null || info.getBleVerCode() <= 0) {
            return null;
        }
        // The light's type goes through the catalogue, so a type with text after its model still
        // finds the model's list.
        FirmwareVersionEntity entity = entities.get(DeviceCatalog.getModelOf(info.getType()));
        if (entity == null || entity.getFirmwares() == null) {
            return null;
        }
        for (FirmwareVersionEntity.Firmware firmware : entity.getFirmwares()) {
            // Only the "bluetooth" and "control" parts are compared; other firmware names are
            // ignored.
            if ("bluetooth".equals(firmware.getFirmwareName()) && firmware.getVersionCode() > info.getBleVerCode()
                    || "control".equals(firmware.getFirmwareName()) && firmware.getVersionCode() > info.getCtlVerCode()) {
                return entity;
            }
        }
        return null;
    }

    /**
     * The names of the current project's lights that have an update not yet ignored, one a line;
     * empty when there is none.
     */
    public synchronized String buildUpdateMessage() {
        // Cleared first, so a commit ignores only what the latest message listed, and nothing when
        // there is no group.
        offered.clear();
        StringBuilder message = new StringBuilder();
        Group group = MeshHelper.getInstance().getNetworkHolder().getGroup();
        if (group == null) {
            return "";
        }
        for (Node node : group.getNodes()) {
            NodeInfo info = DeviceLightUtils.getNodeInfo(node);
            if (findUpdate(info) == null) {
                continue;
            }
            // The key holds both versions, e.g. "uuid:12:30": once the light's firmware changes,
            // an ignored update is offered again.
            String key = info.getUuid() + ":" + info.getBleVerCode() + ":" + info.getCtlVerCode();
            if (ignored.contains(key)) {
                continue;
            }
            offered.add(key);
            if (message.length() > 0) {
                message.append('\n');
            }
            message.append(TextUtils.isEmpty(info.getName()) ? info.getUuid() : info.getName());
        }
        return message.toString();
    }

    /**
     * Remembers the updates just offered as ignored.
     */
    public synchronized void commitVersions() {
        ignored.addAll(offered);
    }

    public synchronized void resetVersions() {
        ignored.clear();
        offered.clear();
    }
}
