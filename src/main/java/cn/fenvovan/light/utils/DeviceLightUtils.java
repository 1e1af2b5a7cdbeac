/*
 * Keeps a local cache of mesh light state in four stores. A node-info table holds on/off,
 * intensity, curve, mode, versions, name, type, online flag and refresh time. A last-data store
 * holds the latest attribute detail per string key. A keyframe store and a group-membership store
 * hold the rest. Mesh Node objects become keys by hex-encoding their UUID with
 * CommonUtils.bytesToHex, so most Node overloads convert and then delegate to the String-uuid
 * methods. init must run before any other method, because every DAO field is null until then;
 * loadNodeInfo is the shared read path that fills in missing type, product line and name, and
 * applyDeviceInfo merges status reports into stored rows.
 */
package cn.fenvovan.light.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArraySet;

import cn.fenvovan.light.bean.DeviceData;
import cn.fenvovan.light.bean.MusicExtra;
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.event.CurrDeviceInfo;
import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.light.KFKey;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.type.LightColor;
import cn.fenvovan.light.database.GroupNodeDao;
import cn.fenvovan.light.database.KeyframeSequenceDao;
import cn.fenvovan.light.database.LastDataDao;
import cn.fenvovan.light.database.NodeInfoDao;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.node.NodeChangeNameException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.addDevice.DeviceCatalog;
import app.resources.MeshHelper;
import app.mesh.MeshManager;
import app.provision.RemoteController;

/**
 * Has only static members; being abstract, it is never instantiated directly.
 */
public abstract class DeviceLightUtils {
    /**
     * Latest attribute detail per key, where a key is either a bare uuid or a uuid with a key type
     * appended; every read and write here uses slot 0.
     */
    private static LastDataDao keyDetailDao;
    private static NodeInfoDao nodeInfoDao;
    private static GroupNodeDao groupDao;

    private static KeyframeSequenceDao keyDao;

    /**
     * Application context rather than the caller's, so the static DAOs do not hold on to an
     * Activity.
     */
    private static Context appContext;

    //设置亮度及曲线并将参数保存到缓存中
    public static void setIntensityForAddresses(List addresses, float intensity) {
        // No curve is passed, so what is stored for the curve is up to setIntensityByUuids when it
        // receives null.
        applyIntensityAsync(addresses, intensity, null);
    }

    /**
     * Writes intensity and curve to the node-info table on the caller's thread, then starts a new
     * thread that copies the intensity into the last-data store for each uuid. A null or empty
     * list does nothing. Elements must be String uuids, since the thread casts each one.
     */
    public static void applyIntensityAsync(List addresses, float intensity, Integer curve) {
        if (addresses != null && addresses.size() > 0) {
            nodeInfoDao.setIntensityByUuids(intensity, curve, addresses);

            // One thread is started per call and nothing waits for it, so the last-data write may
            // still be pending when this method returns.
            IntensityThread intensityThread = new IntensityThread(addresses, intensity);
            intensityThread.start();
        }
    }

    /**
     * Writes one intensity value into the last-data store for each key it is given, away from the
     * thread that changed the table.
     */
    private static class IntensityThread extends Thread {
        private List addresses;
        private List nodes;
        private float intensity;

        public IntensityThread(List addresses, float intensity) {
            this.addresses = addresses;
            this.intensity = intensity;
        }

        @Override
        public void run() {
            super.run();
            // A node list, when present, takes precedence over the address list; each node's UUID
            // is hex-encoded into the same key form the address list already uses.
            if (nodes != null && nodes.size() > 0) {
                for (int i = 0; i < nodes.size(); i++) {
                    // Each element has its own try, so a null, a wrong element type or a failed
                    // write only skips that element and the loop goes on.
                    try {
                        Node node = (Node) nodes.get(i);
                        if (node != null) {
                            DeviceLightUtils.getKeyDetailDao().updateIntensity(
                                    CommonUtils.bytesToHex(node.getUuid()), intensity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (addresses != null && addresses.size() > 0) {
                for (int i = 0; i < addresses.size(); i++) {
                    try {
                        String uuid = (String) addresses.get(i);
                        DeviceLightUtils.getKeyDetailDao().updateIntensity(uuid, intensity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //应用一个关键帧
    public static void applyKeyFrame(int keyId) {
        // Ids of 0 or below are ignored without a lookup.
        if (keyId > 0) {
            KFKey key = keyDao.getKeyByKfId(keyId);
            // A non-empty extra takes the music branch; otherwise the detail branch runs.
            if (key != null) {
                // Keys carrying extra data are music keys and never touch node state; their extra
                // is read only while the remote controller is in music mode, otherwise the key has
                // no effect.
                if (!TextUtils.isEmpty(key.getExtra())) {
                    if (RemoteController.getInstance().isMusicMode()) {
                        MusicExtra musicExtra = JsonUtils.fromJson(key.getExtra(), MusicExtra.class);
                        // A negative mode is skipped, so only modes of 0 or above replace the
                        // stored play mode.
                        if (musicExtra != null && musicExtra.getMode() >= 0) {
                            PreferenceUtils.getInstance().setPlayMode(musicExtra.getMode());
                        }
                    }
                } else {
                    List<KFKeyDetail> details = keyDao.getKeyDetails(key.getKeyId());
                    // Details with an empty uuid are skipped. For any other uuid loadNodeInfo
                    // returns a row even when none is stored, so a detail for an unknown node
                    // still leads to a saved row.
                    for (AttrDetail detail : details) {
                        if (!TextUtils.isEmpty(detail.getUuid())) {
                            NodeInfo nodeInfo = loadNodeInfo(detail.getUuid());
                            if (nodeInfo != null) {
                                // Only the value 1 counts as on; 0 or any other value stores off.
                                nodeInfo.setLightOn(detail.lightOn == 1);
                                nodeInfo.setIntensity(detail.getIntensity());
                                saveNodeInfo(nodeInfo);

                                // The same detail also becomes the latest data for that uuid, so
                                // later reads through getKeyDetailForAddress return this
                                // keyframe's state.
                                saveDetail(detail.getUuid(), detail);
                            }
                        }
                    }
                }
            }
        }
    }

    //设置是否开灯并存储开关状态到缓存
    public static void setLightOnForNode(Node node, boolean enable) {
        if (node != null) {
            // The single node is wrapped in a set so the batch path below does all the work.
            Set nodes = new ArraySet();
            nodes.add(node);
            setLightOnForNodes(nodes, enable);
        }
    }

    public static void setLightOnForAddress(String uuid, boolean enable) {
        if (!TextUtils.isEmpty(uuid)) {
            List uuidList = new ArrayList();
            uuidList.add(uuid);
            setLightOnForAddresses(uuidList, enable);
        }
    }

    /**
     * Each node's UUID is collected for one batched table update, and the node's latest detail, if
     * it has one with a key type, gets its on/off flag flipped. Nodes without such a detail are
     * still switched in the table.
     */
    public static void setLightOnForNodes(Set nodes, boolean enable) {
        if (nodes != null && nodes.size() > 0) {
            List nodeList = new ArrayList(nodes);
            List uuids = new ArrayList();
            for (int i = 0; i < nodeList.size(); i++) {
                try {
                    Node node = (Node) nodeList.get(i);
                    if (node != null) {
                        uuids.add(CommonUtils.bytesToHex(node.getUuid()));

                        // getKeyDetailForNode also replaces the detail's intensity with the
                        // table's value, so the saved detail carries the current intensity along
                        // with the new on/off flag.
                        AttrDetail detail = getKeyDetailForNode(node);
                        if (detail != null) {
                            detail.setLightOn(enable ? 1 : 0);
                            saveDetail(CommonUtils.bytesToHex(node.getUuid()), detail);
                        }
                    }
                } catch (Exception e) {
                    // A failing element, such as a non-Node entry, is printed and skipped; its
                    // uuid is never added, so the table update leaves it out.
                    e.printStackTrace();
                }
            }

            // Runs once after the loop with every uuid gathered, even when no node had a stored
            // detail.
            nodeInfoDao.setLightOnByUuids(enable, uuids);
        }
    }

    /**
     * Same flow as setLightOnForNodes, but the caller's list goes to the table update unchanged,
     * so every element should be a String uuid.
     */
    public static void setLightOnForAddresses(List uuids, boolean enable) {
        if (uuids != null && uuids.size() > 0) {
            for (int i = 0; i < uuids.size(); i++) {
                try {
                     String uuid = (String) uuids.get(i);

                    AttrDetail detail = getKeyDetailForAddress(uuid);
                    if (detail != null) {
                        detail.setLightOn(enable ? 1 : 0);
                        saveDetail(uuid, detail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            nodeInfoDao.setLightOnByUuids(enable, uuids);
        }
    }

    //设置Mesh灯的亮度曲线
    public static void setDimmingCurveForAddresses(List addresses, int curve) {
        // Every element must be a String uuid. This loop has no per-element catch, so a cast
        // failure leaves the method before the table update runs.
        if (addresses != null && addresses.size() > 0) {
            for (int i = 0; i < addresses.size(); i++) {
                String uuid = (String) addresses.get(i);

                AttrDetail detail = getKeyDetailForAddress(uuid);
                if (detail != null) {
                    detail.setDimmingCurve(curve);
                    saveDetail(uuid, detail);
                }
            }

            // The curve is written to the table for all addresses, including those without a
            // stored detail.
            nodeInfoDao.setCurveByUuids(curve, addresses);
        }
    }

    /**
     * Writes the whole row as given; a null row is ignored.
     */
    public static void saveNodeInfo(NodeInfo nodeInfo) {
        if (nodeInfo != null) {
            nodeInfoDao.save(nodeInfo);
        }
    }

    //存储接收到的节点详细状态参数
    public static boolean updateNodeInfo(Node node, CurrDeviceInfo deviceInfo) {
        if (node != null) {
            // The Node is passed along so applyDeviceInfo can also push a generated name to the
            // mesh.
            return applyDeviceInfo(CommonUtils.bytesToHex(node.getUuid()), deviceInfo, node);
        }

        return false;
    }

    public static boolean updateAddressInfo(String uuid, CurrDeviceInfo deviceInfo) {
        // With no Node, applyDeviceInfo updates the stored row but never renames anything in the
        // mesh.
        return applyDeviceInfo(uuid, deviceInfo, null);
    }

    private static boolean applyDeviceInfo(String uuid, CurrDeviceInfo deviceInfo, Node node) {
        if (!TextUtils.isEmpty(uuid)) {
            // loadNodeInfo builds a row when none is stored yet; a null deviceInfo fails on the
            // first comparison.
            NodeInfo nodeInfo = loadNodeInfo(uuid);
            // Set only by battery, version, mode, on/off, intensity, curve and CCT-expansion
            // changes. Type, CCT range, refresh time and online status are written on every report
            // but never set it, so a report that matches the row except for those returns false
            // yet is still saved.
            boolean hasChanges = false;
            if (nodeInfo.getBattery() != deviceInfo.getBattery()) {
                nodeInfo.setBattery(deviceInfo.getBattery());
                hasChanges |= true;
            }
            // A stored null version name counts as changed even if the report also carries null,
            // so the first report after a row is created always returns true.
            if (nodeInfo.getBleVerName() == null || !nodeInfo.getBleVerName().equals(deviceInfo.getBleVerName())) {
                nodeInfo.setBleVerName(deviceInfo.getBleVerName());
                hasChanges |= true;
            }
            if (nodeInfo.getBleVerCode() != deviceInfo.getBleVerCode()) {
                nodeInfo.setBleVerCode(deviceInfo.getBleVerCode());
                hasChanges |= true;
            }
            if (nodeInfo.getCtlVerName() == null || !nodeInfo.getCtlVerName().equals(deviceInfo.getCtlVerName())) {
                nodeInfo.setCtlVerName(deviceInfo.getCtlVerName());
                hasChanges |= true;
            }
            if (nodeInfo.getCtlVerCode() != deviceInfo.getCtlVerCode()) {
                nodeInfo.setCtlVerCode(deviceInfo.getCtlVerCode());
                hasChanges |= true;
            }
            if (nodeInfo.getMode() != deviceInfo.getMode()) {
                nodeInfo.setMode(deviceInfo.getMode());
                hasChanges |= true;
            }
            // The report marks on with the value 1; any other value is compared as off.
            if (nodeInfo.isLightOn() != (deviceInfo.lightOn == 1)) {
                nodeInfo.setLightOn(deviceInfo.lightOn == 1);
                hasChanges |= true;
            }
            // Floats are compared exactly, so even a tiny difference in reported intensity counts
            // as a change.
            if (nodeInfo.getIntensity() != deviceInfo.getIntensity()) {
                nodeInfo.setIntensity(deviceInfo.getIntensity());
                hasChanges |= true;
            }
            if (nodeInfo.getCurve() != deviceInfo.getDimmingCurve()) {
                nodeInfo.setCurve(deviceInfo.getDimmingCurve());
                hasChanges |= true;
            }

            // The reported range replaces the stored one on every report; the CCT check below may
            // overwrite it again.
            nodeInfo.setCctRange(deviceInfo.getRangeOfCCT());
            DeviceData deviceData  = DeviceCatalog.getDeviceByModel(nodeInfo.getType());

            // Attribute details are stored only when the report carries them together with a key
            // type; otherwise only the node row is updated.
            if (deviceInfo.isHasDetail() && deviceInfo.getKeyType() != null) {
                deviceInfo.setIntensity(deviceInfo.getIntensity());
                String keyType = deviceInfo.getKeyType();
                // A reported CCT outside 2700..10000 marks the node as expanded and widens its
                // range to 1400..20000, replacing the reported range set just above.
                if (keyType.equals("cct") && (deviceInfo.getCct() > 10000 || deviceInfo.getCct() < 2700)) {
                    nodeInfo.setCCTExpanded(true);
                    nodeInfo.setCctRange(new int[]{1400, 20000});
                    hasChanges |= true;
                }

                // Normalises the storage key type. Any type starting with "effect", such as
                // "effect3", becomes "effect". A type starting with "cct" becomes "cct" only when
                // the catalog lists the model as white; otherwise the reported type is kept in
                // full.
                keyType = deviceInfo.getKeyType();
                if (deviceInfo.getKeyType().startsWith("effect")) {
                    keyType = "effect";
                } else if (deviceInfo.getKeyType().startsWith("cct")) {
                    if (deviceData.getLightColor().equals(LightColor.white)) {
                        keyType = "cct";
                    }
                }

                // The detail is stored under two keys. The bare uuid is read by
                // getKeyDetailForAddress; uuid plus key type is read by
                // getKeyDetailForAddressAndKey. For uuid "AB12" with type "effect7" the keys are
                // "AB12" and "AB12effect".
                List uuids = new ArrayList();
                uuids.add(uuid);
                uuids.add(uuid + keyType);

                saveDetailForAddresses(uuids, deviceInfo);
            }


            // The reported type replaces the stored one each time, even when the report's type is
            // empty.
            nodeInfo.setType(deviceInfo.getDeviceType());
            nodeInfo.setRefreshTime(System.currentTimeMillis());
            nodeInfo.setOnline(true);

            // Runs once per address: it needs a Node, no type saved in preferences for the address
            // yet, and a non-empty reported type. Saving the type first makes later reports skip
            // this block.
            if (node != null && TextUtils.isEmpty(PreferenceUtils.getInstance().getDeviceType(nodeInfo.getAddress(), ""))
                    && !TextUtils.isEmpty(deviceInfo.getDeviceType())) {
                PreferenceUtils.getInstance().saveDeviceType(nodeInfo.getAddress(), deviceInfo.getDeviceType());
                String deviceName = deviceData.getName();
                String name = nodeInfo.getAddress();
                // The generated name is the catalog name, a space and the last five characters of
                // the address in lower case; an address ending in "ABCDE" gives "<name> abcde".
                // The address must have at least five characters.
                deviceName = (deviceName + " " + name.substring(name.length() - 5).toLowerCase()).trim();
                nodeInfo.setName(deviceName);

                //由UUID保存名称到Mesh网络
                if (!deviceName.equals(node.getName())) {
                    try {
                        node.setName(deviceName);
                    } catch (NodeChangeNameException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Saves the whole row, so every field read above is written back, not only the fields
            // that changed.
            nodeInfoDao.save(nodeInfo);
            return hasChanges;
        }

        return false;
    }

    public static void saveDetail(String uuid, AttrDetail detail) {
        List uuids = new ArrayList();
        // Only null is dropped here; an empty string is still stored as a key.
        if (uuid != null) {
            uuids.add(uuid);
        }
        if (uuids.size() > 0) {
            saveDetailForAddresses(uuids, detail);
        }
    }

    public static void saveDetailForAddresses(List uuids, AttrDetail detail) {
        // Slot 0 matches the findLastData(key, 0) reads below; a detail written to any other slot
        // would not be seen by them.
        keyDetailDao.replaceLastData(detail, uuids, 0);
    }

    public static void setModeForAddress(String uuid, int mode) {
        if (!TextUtils.isEmpty(uuid)) {
            List uuids = new ArrayList();
            uuids.add(uuid);
            setModeForAddresses(uuids, mode);
        }
    }

    /**
     * Mode is written to the node table only; stored attribute details are not touched.
     */
    public static void setModeForAddresses(List uuids, int mode) {
        if (uuids != null && uuids.size() > 0) {
            nodeInfoDao.setModeByUuids(mode, uuids);
        }
    }

    /**
     * An empty name is replaced by the model name plus the lower-cased last five characters of the
     * address. The stored name is trimmed but the returned one is not, so " Lamp " is stored as
     * "Lamp" and returned as " Lamp ".
     */
    public static String setNameForNode(Node node, String name) {
        if (node != null) {
            NodeInfo nodeInfo = getNodeInfo(node);
            if (nodeInfo != null) {
                if (TextUtils.isEmpty(name)) {
                    name = DeviceCatalog.getModelName(nodeInfo.getType());
                    String address = nodeInfo.getAddress();
                    name = name + " " + address.substring(address.length() - 5).toLowerCase();
                }

                nodeInfo.setName(name.trim());
                nodeInfoDao.save(nodeInfo);
            } else {
                name = null;
            }

            return name;
        }

        return null;
    }

    /**
     * Updates an existing row only; unlike loadNodeInfo, it never creates one for an unknown uuid.
     */
    public static void setRefreshTimeForNode(Node node, long time) {
        if (node != null) {
            String uuid = CommonUtils.bytesToHex(node.getUuid());
            NodeInfo nodeInfo = nodeInfoDao.getByUuid(uuid);
            if (nodeInfo != null) {
                nodeInfo.setRefreshTime(time);
                nodeInfoDao.save(nodeInfo);
            }
        }
    }

    public static void setRefreshTimeForAddress(String uuid, long time) {
        if (!TextUtils.isEmpty(uuid)) {
            NodeInfo nodeInfo = nodeInfoDao.getByUuid(uuid);
            if (nodeInfo != null) {
                nodeInfo.setRefreshTime(time);
                nodeInfoDao.save(nodeInfo);
            }
        }
    }

    /**
     * A list of Node objects. Elements that are null or fail to convert are skipped, and the rest
     * are switched in one batched call.
     */
    public static void setOnlineForNodeList(List nodeList, boolean enable) {
        if (nodeList != null && nodeList.size() > 0) {
            List uuids = new ArrayList();
            for (int i = 0; i < nodeList.size(); i++) {
                try {
                    Node node = (Node) nodeList.get(i);
                    if (node != null) {
                        uuids.add(CommonUtils.bytesToHex(node.getUuid()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            nodeInfoDao.setOnlineByUuids(enable, uuids);
        }
    }

    //设置节点群组
    public static void saveNodesToGroup(List nodes, int groupAddress) {
        // Bluetooth Mesh group addresses start at 0xC000 (49152), so lower addresses are ignored.
        // An empty list is still saved.
        if (nodes != null && groupAddress >= 49152) {
            groupDao.saveGroupNodes(nodes, groupAddress);
        }
    }

    //设置节点在线状态
    public static void setOnlineForAddresses(List uuids, boolean isOnline) {
        if (uuids != null && uuids.size() > 0) {
            nodeInfoDao.setOnlineByUuids(isOnline, uuids);
        }
    }

    public static void setOnlineForNodeSet(Set nodes, boolean isOnline) {
        if (nodes != null && nodes.size() > 0) {
            List nodeList = new ArrayList(nodes);
            List uuids = new ArrayList();
            for (int i = 0; i < nodeList.size(); i++) {
                try {
                    Node node = (Node) nodeList.get(i);
                    if (node != null) {
                        uuids.add(CommonUtils.bytesToHex(node.getUuid()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            nodeInfoDao.setOnlineByUuids(isOnline, uuids);
        }
    }

    /**
     * Package-private; IntensityThread reads the DAO through this getter.
     */
    static LastDataDao getKeyDetailDao() {
        return keyDetailDao;
    }

    /**
     * Returns 0 both for a null node and for a node with no stored row, so callers cannot tell
     * these cases from a real intensity of 0.
     */
    public static float getIntensityForNode(Node node) {
        if (node != null) {
            return getIntensityForAddress(CommonUtils.bytesToHex(node.getUuid()));
        }

        return 0;
    }

    //读取节点亮度
    public static float getIntensityForAddress(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            NodeInfo nodeInfo = nodeInfoDao.getByUuid(uuid);
            if (nodeInfo != null) {
                return nodeInfo.getIntensity();
            }
        }

        return 0;
    }

    public static String getAddressForNode(Node node) {
        if (node != null) {
            String uuid = CommonUtils.bytesToHex(node.getUuid());
            NodeInfo nodeInfo = nodeInfoDao.getByUuid(uuid);
            if (nodeInfo != null) {
                return nodeInfo.getAddress();
            }
        }
        return "";
    }

    public static NodeInfo getNodeInfo(Node node) {
        if (node != null) {
            String uuid = CommonUtils.bytesToHex(node.getUuid());
            return loadNodeInfo(uuid);
        }
        return null;
    }

    /**
     * Returns null only for a null uuid; any other uuid gets a row, stored or newly built. A
     * stored row with an empty type takes its type from preferences; a row with a type but no
     * product line takes the product line from the catalog; an unknown uuid gets a new row built
     * from the preference address and the mesh name.
     */
    public static NodeInfo loadNodeInfo(String uuid) {
        if (uuid != null) {
            NodeInfo nodeInfo = nodeInfoDao.getByUuid(uuid);
            if (nodeInfo != null) {
                if (TextUtils.isEmpty(nodeInfo.getType())) {
                    String type = PreferenceUtils.getInstance().getDeviceType(nodeInfo.getAddress(), "");
                    // With no type saved for the address either, the row is returned as stored and
                    // nothing is written.
                    if (TextUtils.isEmpty(type)) {
                        return nodeInfo;
                    }

                    nodeInfo.setType(type);
                    String deviceName = nodeInfo.getName();
                    String name = nodeInfo.getAddress();
                    name = name.substring(name.length() - 5).toLowerCase();

                    DeviceData deviceData = DeviceCatalog.getDeviceByModel(nodeInfo.getType());
                    // Only a bare suffix name is prefixed. A stored name "abcde" for an address
                    // ending in "ABCDE" becomes "<catalog name> abcde", while a name the user
                    // chose is left alone.
                    if (deviceName.equals(name)) {
                        deviceName = (deviceData.getName() + " " + deviceName).trim();
                        nodeInfo.setName(deviceName);
                    }
                    deviceName = deviceData.getProductLine();
                    nodeInfo.setProductLine(deviceName);

                } else if (!TextUtils.isEmpty(nodeInfo.getProductLine())) {
                    return nodeInfo;
                } else {
                    String productLine = DeviceCatalog.getDeviceByModel(nodeInfo.getType()).getProductLine();
                    nodeInfo.setProductLine(productLine);
                }
            } else{
                // Builds a new row; its type is not set here.
                nodeInfo = new NodeInfo();
                nodeInfo.setUuid(uuid);
                String address = PreferenceUtils.getInstance().getAddressByUuid(uuid);
                // With no address known for this uuid, the new row, which holds only the uuid, is
                // returned without being saved.
                if (address != null && address.trim().length() > 0) {
                    String type = PreferenceUtils.getInstance().getDeviceType(address, "");
                    String name = address.substring(address.length() - 5).toLowerCase();
                    if (!TextUtils.isEmpty(type)) {
                        DeviceData deviceData = DeviceCatalog.getDeviceByModel(type);
                        nodeInfo.setAddress(address);
                        nodeInfo.setName(deviceData.getName() + " " + name);
                        nodeInfo.setProductLine(deviceData.getProductLine());
                    } else {
                        nodeInfo.setName(name);
                        nodeInfo.setAddress(address);
                    }

                    // A name set on the matching mesh node overrides the generated one. The loop
                    // does not stop at the first match, so if several nodes matched, the last
                    // one's name would win.
                    MeshManager meshNetwork = MeshHelper.getInstance().getNetworkHolder();
                    if (meshNetwork != null && meshNetwork.getSubnet() != null) {
                        Set<Node> networkNodes = meshNetwork.getSubnet().getNodes();
                        if (networkNodes.size() > 0) {
                            Iterator<Node> iter = networkNodes.iterator();
                            while (iter.hasNext()) {
                                Node node = iter.next();
                                if (uuid.equals(CommonUtils.bytesToHex(node.getUuid()))) {
                                    String newName = node.getName();
                                    if (newName != null) {
                                        nodeInfo.setName(newName);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    return nodeInfo;
                }
            }

            // Only what was filled in here is written: this runs on worker threads too (the
            // project screen's light status), where the whole row read above would put back an
            // older on/off over the status the main thread recorded meanwhile.
            nodeInfoDao.saveFilledIn(nodeInfo);

            return nodeInfo;
        }
        return null;
    }

    //查询NodeInfo实体
    public static NodeInfo getNodeInfoForAddress(String address) {
        // Addresses shorter than five characters after trimming return null without a query, which
        // matches the five-character suffix the naming code needs.
        if (!TextUtils.isEmpty(address) && address.trim().length() >= 5) {
            return nodeInfoDao.getByAddress(address);
        }
        return null;
    }

    /**
     * The list is looked up by uuid. Rows with no type get it from preferences, along with the
     * same suffix-name prefix as loadNodeInfo, but their product line is not filled. A null or
     * empty input gives a new empty list, and a null result from the DAO is returned as is.
     */
    public static List loadNodeInfos(List addressList) {
        List nodeInfos = new ArrayList();
        if (addressList != null && addressList.size() > 0) {
            nodeInfos = nodeInfoDao.getByUuids(addressList);
            if (nodeInfos != null && nodeInfos.size() > 0) {
                for (int i = 0; i < nodeInfos.size();i++) {
                    NodeInfo nodeInfo = (NodeInfo) nodeInfos.get(i);
                    if (TextUtils.isEmpty(nodeInfo.getType())) {
                        String type = PreferenceUtils.getInstance().getDeviceType(nodeInfo.getAddress(), "");
                        if (!TextUtils.isEmpty(type)) {
                            nodeInfo.setType(type);
                            String deviceName = nodeInfo.getName();
                            String name = nodeInfo.getAddress();
                            name = name.substring(name.length() - 5).toLowerCase();

                            if (deviceName.equals(name)) {
                                deviceName = (DeviceCatalog.getModelName(type) + " " + deviceName).trim();
                                nodeInfo.setName(deviceName);
                            }

                            nodeInfoDao.saveFilledIn(nodeInfo);
                        }
                    }
                }
            }
        }

        return nodeInfos;
    }

    /**
     * A stored detail without a key type counts as absent. The returned detail's intensity is
     * replaced with the table value, which applyIntensityAsync updates on the caller's thread,
     * rather than the possibly older value kept in last data.
     */
    public static KFKeyDetail getKeyDetailForNode(Node node) {
        if (node != null) {
            KFKeyDetail detail = keyDetailDao.findLastData(CommonUtils.bytesToHex(node.getUuid()), 0);
            if (detail != null && detail.getKeyType() != null) {
                detail.setIntensity(getIntensityForNode(node));
                return detail;
            }
        }

        return null;
    }

    /**
     * Unlike the Node version, the uuid is passed to the DAO without a null or empty check.
     */
    public static KFKeyDetail getKeyDetailForAddress(String uuid) {
        KFKeyDetail detail = keyDetailDao.findLastData(uuid, 0);
        if (detail != null && detail.getKeyType() != null) {
            detail.setIntensity(getIntensityForAddress(uuid));
            return detail;
        }

        return null;
    }

    //使用keyType读取数据
    public static KFKeyDetail getKeyDetailForAddressAndKey(String uuid, String keyType) {
        if (uuid != null) {
            // The key is built the same way as applyDeviceInfo's second key, for example "AB12"
            // with "effect" gives "AB12effect". A null keyType appends the text "null", so no
            // effect detail would match.
            KFKeyDetail detail = keyDetailDao.findLastData(uuid + keyType, 0);
            if (detail != null && detail.getKeyType() != null) {
                detail.setIntensity(getIntensityForAddress(uuid));
                return detail;
            }
        }

        return null;
    }

    /**
     * Mode 1 is the default for a null node or an unknown uuid.
     */
    public static int getModeForNode(Node node) {
        if (node != null) {
            return getModeForAddress(CommonUtils.bytesToHex(node.getUuid()));
        }

        return 1;
    }

    public  static int getModeForAddress(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            NodeInfo nodeInfo = nodeInfoDao.getByUuid(uuid);
            if (nodeInfo != null) {
                return nodeInfo.getMode();
            }
        }

        return 1;
    }

    public static String getNameForNode(Node node) {
        if (node != null) {
            String uuid = CommonUtils.bytesToHex(node.getUuid());
            NodeInfo nodeInfo = nodeInfoDao.getByUuid(uuid);
            if (nodeInfo != null) {
                return nodeInfo.getName();
            }
        }
        return "";
    }

    public static String getTypeForNode(Node node) {
        if (node != null) {
            return getTypeForAddress(CommonUtils.bytesToHex(node.getUuid()));
        }
        return "";
    }

    /**
     * Fills a missing type from preferences and writes back only the filled fields; unlike
     * loadNodeInfo, it never sets the product line or creates a row.
     */
    public static String getTypeForAddress(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            NodeInfo nodeInfo = nodeInfoDao.getByUuid(uuid);
            if (nodeInfo != null) {
                if (TextUtils.isEmpty(nodeInfo.getType())) {
                    String type = PreferenceUtils.getInstance().getDeviceType(nodeInfo.getAddress(), "");
                    if (!TextUtils.isEmpty(type)) {
                        nodeInfo.setType(type);
                        String deviceName = nodeInfo.getName();
                        String name = nodeInfo.getAddress();
                        name = name.substring(name.length() - 5).toLowerCase();

                        if (deviceName.equals(name)) {
                            deviceName = (DeviceCatalog.getModelName(type) + " " + deviceName).trim();
                            nodeInfo.setName(deviceName);
                        }

                        nodeInfoDao.saveFilledIn(nodeInfo);
                    }
                }

                return nodeInfo.getType();
            }
        }
        return "";
    }

    /**
     * The same hex form used as the key for every store here.
     */
    public static String getUuidKey(Node node) {
        if (node != null) {
            return CommonUtils.bytesToHex(node.getUuid());
        }
        return "";
    }

    //读取群组内的节点并重新保存群组关系
    public static List getNodesOfGroup(Group group) {
        List nodeList = new ArrayList();
        if (group != null) {
            Set groupNodes = group.getNodes();
            if (groupNodes != null && groupNodes.size() > 0) {
                nodeList = groupDao.getNodesInGroup(groupNodes, group.getAddress());
            }

            groupDao.saveGroupNodes(nodeList, group.getAddress());
        }

        return nodeList;
    }

    public static void init(Context context) {
        // Must be called before any other method. Calling it again replaces every DAO.
        appContext = context.getApplicationContext();
        nodeInfoDao = new NodeInfoDao(appContext);
        keyDetailDao = new LastDataDao(appContext);
        keyDao = new KeyframeSequenceDao(appContext);

        groupDao = new GroupNodeDao(appContext);
    }

    public static boolean isLightOnForAddress(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            // Goes through loadNodeInfo, so reading the flag may create or fill in a row. An
            // unknown uuid with no address in preferences gives false.
            NodeInfo nodeInfo = loadNodeInfo(uuid);
            if (nodeInfo != null) {
                return nodeInfo.isLightOn();
            }
        }
        return false;
    }

    public static void deleteNode(Node node) {
        if (node != null) {
            Set nodes = new ArraySet();
            nodes.add(node);
            deleteNodes(nodes);
        }
    }

    /**
     * Only the node table is reset for the collected uuids; last-data details and group rows are
     * left as they are.
     */
    public static void deleteNodes(Set nodes) {
        if (nodes != null && nodes.size() > 0) {
            List nodeList = new ArrayList(nodes);
            List uuids = new ArrayList();
            for (int i = 0; i < nodeList.size(); i++) {
                try {
                    Node node = (Node) nodeList.get(i);
                    if (node != null) {
                        uuids.add(CommonUtils.bytesToHex(node.getUuid()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            nodeInfoDao.resetStatus(uuids);
        }
    }

    public static void setIntensityForNode(Node node, float intensity) {
        applyIntensityToNode(node, intensity, null);
    }

    public static void applyIntensityToNode(Node node, float intensity, Integer curve) {
        if (node != null) {
            Set set = new ArraySet();
            set.add(node);
            applyIntensityToNodes(set, intensity, curve);
        }
    }

    /**
     * Converts the nodes to uuids and uses the same path as the address versions: a synchronous
     * table write followed by the background last-data update.
     */
    public static void applyIntensityToNodes(Set nodes, float intensity, Integer curve) {
        if (nodes != null && nodes.size() > 0) {
            List nodeList = new ArrayList(nodes);
            List uuids = new ArrayList();
            for (int i = 0; i < nodeList.size(); i++) {
                try {
                    Node node = (Node) nodeList.get(i);
                    if (node != null) {
                        uuids.add(CommonUtils.bytesToHex(node.getUuid()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            applyIntensityAsync(uuids, intensity, curve);
        }
    }

    public static void setIntensityForAddress(String uuid, float intensity) {
        if (!TextUtils.isEmpty(uuid)) {
            applyIntensityToAddress(uuid, intensity, null);
        }
    }

    /**
     * An empty uuid does nothing; the list is built only to reuse the batch path.
     */
    public static void applyIntensityToAddress(String uuid, float intensity, Integer curve) {
        List uuids = new ArrayList();
        if (!TextUtils.isEmpty(uuid)) {
            uuids.add(uuid);
            applyIntensityAsync(uuids, intensity, curve);
        }
    }

    // Names the callers use for the helpers above.

    public static List getGroupNodes(Group group) {
        return getNodesOfGroup(group);
    }

    public static void setGroupNodeOrder(List uuids, int groupAddress) {
        // Passes through to saveNodesToGroup, so its group-address check applies here as well.
        saveNodesToGroup(uuids, groupAddress);
    }

    public static String setNodeName(Node node, String name) {
        return setNameForNode(node, name);
    }

    public static String renameNode(Node node, String name) {
        // Identical to setNodeName; both fall back to the generated name when given an empty one.
        return setNameForNode(node, name);
    }

    /**
     * After a firmware upgrade the node's cached info counts as stale, so the next status poll
     * reads its versions again.
     */
    public static void onNodeUpgraded(Node node) {
        setRefreshTimeForNode(node, 0);
    }
}
