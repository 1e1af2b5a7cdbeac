/*
 * Builds vendor-model commands for one mesh node or group, paces their sending on an Android
 * Handler, and mirrors batch frames into stored light details. Builders write a three-byte prefix,
 * a type byte and parameters, wrap them in a CompanyControlSetVendorModel and pass a
 * PendingCommand to enqueueCommand. enqueueCommand either posts sendRunnable at once or defers the
 * newest command through dispatchRunnable until the last command's timeout has elapsed.
 * sendRunnable uses RemoteController in controller mode, otherwise the ControlGroup or
 * ControlElement from getControl, and repeatRunnable sends any second model. sendBatch checks
 * prebuilt frames and times device-info requests through SendScheduler, and scheduleDetailApply
 * decodes them 100 ms later on a Timer thread.
 */
package light.mesh;

import org.greenrobot.eventbus.EventBus;
import android.os.Handler;
import android.text.TextUtils;

import cn.fenvovan.light.bean.event.RefreshMeshSN;
import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.light.CompanyControlSetVendorModel;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.PreferenceUtils;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.functionality_control.ControlElement;
import com.belrinor.bluetoothmesh.adk.functionality_control.ControlGroup;
import com.belrinor.bluetoothmesh.adk.functionality_control.SetVendorElementStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.SetVendorGroupStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetVendorModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import app.provision.RemoteController;
import app.resources.AppFlags;
import app.addDevice.LightStateManager;
import app.resources.AppConfig;

public class MeshLightController {
    /**
     * Non-null when built for a node. Sending then goes through a ControlElement on that node's
     * vendor element, and the mesh callbacks report the element too. Null selects group control.
     */
    protected Node node;
    protected Group group;
    /**
     * Made with the no-argument constructor, so it binds to the Looper of the thread that builds
     * this controller, and that thread must have one. Every runnable here, including the deferred
     * batch sends and key-frame tasks, runs on it.
     */
    private Handler handler = new Handler();
    /**
     * Cache filled by getControl on first use and not reset anywhere in this class, so changing
     * node or group afterwards does not change the mesh target.
     */
    private Object control;
    /**
     * Payloads of the latest sendBatch call with prefix and checksum stripped, indexed like its
     * frames. The Timer task takes them and sets this back to null, so each batch is applied once.
     */
    private byte[][] byteData;
    /**
     * Hex node UUIDs the batch applies to. When null or empty, the Timer task uses every node of
     * group instead.
     */
    private String[] uuids;
    /**
     * At most one pending detail-apply task. cancelTimer drops the previous one before a new Timer
     * is made.
     */
    private Timer timer;
    private int address;
    /**
     * Hex UUID of the node, or the value given to the string constructor. In controller mode, a
     * null value makes sendRunnable address the group with sendCmdWithGroup. sendModeByName also
     * forces intensity mode when both this and node are null.
     */
    private String groupUuid;

    /**
     * Command that the next run of sendRunnable will transmit. It is overwritten by each immediate
     * enqueue and by dispatchRunnable.
     */
    private PendingCommand sendingCommand;
    /**
     * Newest command deferred by enqueueCommand. A later deferred command replaces it before it is
     * dispatched, so during a busy window only the last request goes out.
     */
    private PendingCommand nextCommand;
    /**
     * Most recently transmitted command. Its timeout sets the quiet gap before the next non-urgent
     * command, and repeatRunnable reads its second model.
     */
    private PendingCommand lastCommand;
    private final Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs when the deferral delay ends: it moves the latest deferred command into the
            // send slot and then posts the send.
            sendingCommand = nextCommand;
            handler.post(sendRunnable);
        }
    };

    private Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            // Nothing to send when no command has been set yet.
            if (sendingCommand == null) return;

            // Drops a resend of the very command sent last when it comes within 50 ms of the last
            // send; a different command object always passes. Example: command A is sent at 1000
            // ms and posted again at 1030 ms; 30 is not over 50, so it is skipped.
            // AppConfig.lastSendMillis is static, so the time part is measured against the last
            // send of any controller. A skipped run leaves lastCommand and the send time
            // untouched.
            if (sendingCommand != lastCommand || System.currentTimeMillis() - AppConfig.lastSendMillis > 50) {
                CommandCallback callback = sendingCommand.getCallback();
                // Controller mode bypasses mesh control. Both models go out together in one array
                // instead of through a delayed repeat, and the callback is not invoked on this
                // path.
                if (RemoteController.getInstance().isController()) {
                    final CompanyControlSetVendorModel model1 = sendingCommand.getFirstModel();
                    final CompanyControlSetVendorModel model2 = sendingCommand.getSecondModel();
                    byte[][] arr;
                    if (model2 != null) {
                        arr = new byte[][]{model1.getData(), model2.getData()};
                    } else {
                        arr = new byte[][]{model1.getData()};
                    }
                    // Without a UUID the command is sent with sendCmdWithGroup; otherwise
                    // groupUuid is passed to sendCmd.
                    if (groupUuid == null)
                        RemoteController.getInstance().sendCmdWithGroup(arr);
                    else
                        RemoteController.getInstance().sendCmd(groupUuid, arr);
                } else if (AppFlags.useMeshControl) {
                    // A null control returns before lastCommand and the send time are updated. The
                    // command is therefore treated as not sent and does not delay the next one.
                    Object control = getControl();
                    if (control == null) return;
                    // The cast follows getControl, which builds a ControlGroup only when node is
                    // null and a ControlElement otherwise.
                    if (node == null) {
                        ((ControlGroup) control).setStatus(sendingCommand.getFirstModel(), new SetVendorGroupStatusCallback() {
                            @Override
                            public void error(Group group, ErrorType errorType) {
                                callback.onError(errorType, group);
                            }

                            @Override
                            public void success(Group group) {
                                callback.onSuccess(group);
                                // A successful set posts RefreshMeshSN(false) on the default
                                // EventBus. The repeat of the second model does not post it.
                                EventBus.getDefault().post(new RefreshMeshSN(false));
                            }
                        });
                    } else {
                        ((ControlElement) control).setStatus(sendingCommand.getFirstModel(), new SetVendorElementStatusCallback() {
                            @Override
                            public void error(Element element, Group group, ErrorType errorType) {
                                callback.onError(errorType, group, element);
                            }

                            @Override
                            public void success(Element element, Group group) {
                                callback.onSuccess(group, element);
                                EventBus.getDefault().post(new RefreshMeshSN(false));
                            }
                        });
                    }

                    // A second model is not sent now; repeatRunnable sends it after a delay
                    // derived from a timeout.
                    if (sendingCommand.getSecondModel() != null) {
                        //发送第二条repeat
                        long timeout;
                        // The timeout comes from lastCommand, which at this point is still the
                        // previously sent command, not the one being sent now. With none sent yet,
                        // 200 is used.
                        if (lastCommand != null) {
                            timeout = lastCommand.getTimeout();
                        } else {
                            timeout = 200;
                        }
                        long countDown;
                        // Maps the timeout to the repeat delay. From 110 to 149 ms it subtracts
                        // 60, from 150 to 199 it subtracts 80, from 200 up it subtracts 100, and
                        // below 110 the delay is 50. Example: a previous command with timeout 260
                        // gives 160 ms; with no previous command, 200 gives 100 ms.
                        if (timeout >= 110 && timeout < 150) {
                            countDown = timeout - 60;
                        } else if (timeout >= 150 && timeout < 200) {
                            countDown = timeout - 80;
                        } else if (timeout >= 200) {
                            countDown = timeout - 100;
                        } else {
                            countDown = 50;
                        }
                        // Each posted run reads lastCommand when it fires. If two runs are pending
                        // at once, both send the newest command's second model.
                        handler.postDelayed(repeatRunnable, countDown);
                    }
                }
                // Recorded only after a real send. The 50 ms duplicate check and enqueueCommand's
                // pacing both compare against these two values.
                lastCommand = sendingCommand;
                AppConfig.lastSendMillis = System.currentTimeMillis();
            }
        }
    };

    /**
     * Sends the second model of whichever command is last when it fires, not necessarily the one
     * that scheduled it. If that command has only one model, nothing is sent. Only the mesh path
     * posts this.
     */
    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppFlags.useMeshControl) {
                if (lastCommand != null && lastCommand.getSecondModel() != null) {
                    // Reuses the command's own callback, so one two-model command can produce two
                    // success or error reports.
                    final CommandCallback callback = lastCommand.getCallback();
                    Object control = getControl();
                    if (control == null) return;
                    if (node == null) {
                        ((ControlGroup) control).setStatus(lastCommand.getSecondModel(), new SetVendorGroupStatusCallback() {
                            @Override
                            public void error(Group group, ErrorType errorType) {
                                callback.onError(errorType, group);
                            }

                            @Override
                            public void success(Group group) {
                                callback.onSuccess(group);
                            }
                        });
                    } else {
                        ((ControlElement) control).setStatus(lastCommand.getSecondModel(), new SetVendorElementStatusCallback() {
                            @Override
                            public void error(Element element, Group group, ErrorType errorType) {
                                callback.onError(errorType, group, element);
                            }

                            @Override
                            public void success(Element element, Group group) {
                                callback.onSuccess(group, element);
                            }
                        });
                    }
                }
            }
        }
    };
    /**
     * Last key-frame task posted by the Timer task for a 0x08 payload. It is kept so that a task
     * with an identical value that is still waiting can be replaced.
     */
    private DelayedTask repeatTask;

    /**
     * Address-only controller. With no node or group, getControl returns null, so the mesh path
     * sends nothing. The controller path uses sendCmdWithGroup because groupUuid is null.
     */
    public MeshLightController(int address) {
        this.address = address;
    }
    /**
     * Group controller: mesh sends go through a ControlGroup for this group, and address is copied
     * from it.
     */
    public MeshLightController(Group group) {
        this.group = group;
        this.address = group.getAddress();
    }

    public MeshLightController(Node node, Group group) {
        // Node controller: groupUuid becomes the node UUID in hex, and group is picked from the
        // node's own groups.
        this.node = node;
        this.groupUuid = CommonUtils.bytesToHex(node.getUuid());
        // With a requested group, the first of the node's groups is taken as a fallback. The loop
        // then keeps looking for the identical instance, compared with == and not by address, and
        // uses it if found. If the requested group is not among them, the fallback stays. If the
        // node has no groups, group stays null and address stays 0.
        if(group != null) {
            Set<Group> gs = node.getGroups();
            for(Group g : gs){
                if(this.group == null){
                    this.group = g;
                    this.address = g.getAddress();
                } else {
                    if(group == g) {
                        this.group = g;
                        this.address = g.getAddress();
                        break;
                    }
                }
            }
        } else {
            // Without a requested group, the first group the set yields is used; which one that is
            // depends on the Set's iteration order.
            Set<Group> gs = node.getGroups();
            for(Group g : gs){
                this.group = g;
                this.address = g.getAddress();
                break;
            }
        }
    }
    public MeshLightController(String groupUuid, int address) {
        // UUID and address only, with no node or group. As with the address constructor, the mesh
        // path has no control, while controller mode sends with sendCmd to this UUID.
        this.groupUuid = groupUuid;
        this.address = address;
    }

    /**
     * One unit of sending. It holds the callback, one model or a pair whose second model is
     * repeated later, a timeout that sets the minimum gap before the next non-urgent command, and
     * an urgent flag that lets it skip that gap.
     */
    public class PendingCommand {
        private CommandCallback callback;
        private CompanyControlSetVendorModel firstModel;
        private CompanyControlSetVendorModel secondModel;
        /**
         * Default gap of 200 ms after this command is sent.
         */
        private long timeoutMs = 200;
        private boolean urgent = false;//紧急的
        private long createdAt;

        public PendingCommand(CommandCallback callback, CompanyControlSetVendorModel model1) {
            this.callback = callback;
            this.firstModel = model1;
            this.createdAt = System.currentTimeMillis();
        }

        public PendingCommand(CommandCallback callback, CompanyControlSetVendorModel model1, long timeoutMs) {
            this.callback = callback;
            this.firstModel = model1;
            // Single-model timeouts are clamped to at least 200 ms. sendColorSequence's 50 becomes
            // 200, and the 130 ms calibration delay becomes 200.
            this.timeoutMs = Math.max(timeoutMs, 200);
            this.createdAt = System.currentTimeMillis();
        }

        public PendingCommand(CommandCallback callback, CompanyControlSetVendorModel model1, boolean urgent) {
            this.callback = callback;
            this.firstModel = model1;
            this.createdAt = System.currentTimeMillis();
            this.urgent = urgent;
        }

        public PendingCommand(CommandCallback callback, CompanyControlSetVendorModel model1, CompanyControlSetVendorModel model2, long timeoutMs) {
            this.callback = callback;
            this.firstModel = model1;
            this.secondModel = model2;
            // Two-model timeouts are taken as given, so values under 200 are allowed here. The
            // callers in this class pass 260.
            this.timeoutMs = timeoutMs;
            this.createdAt = System.currentTimeMillis();
        }

        public PendingCommand(CommandCallback callback, CompanyControlSetVendorModel model1, long timeoutMs, boolean urgent) {
            this.callback = callback;
            this.firstModel = model1;
            // Urgent with a clamped timeout; the calibration burst steps build their commands this
            // way.
            this.timeoutMs = Math.max(timeoutMs, 200);
            this.createdAt = System.currentTimeMillis();
            this.urgent = urgent;
        }

        public PendingCommand(CommandCallback callback, CompanyControlSetVendorModel model1, CompanyControlSetVendorModel model2, long timeoutMs, boolean urgent) {
            this.callback = callback;
            this.firstModel = model1;
            this.secondModel = model2;
            this.timeoutMs = timeoutMs;
            this.createdAt = System.currentTimeMillis();
            this.urgent = urgent;
        }

        public CommandCallback getCallback() {
            return callback;
        }

        public long getTimeout() {
            return timeoutMs;
        }

        public CompanyControlSetVendorModel getFirstModel() {
            return firstModel;
        }

        public CompanyControlSetVendorModel getSecondModel() {
            return secondModel;
        }
    }

    private void scheduleDetailApply() {
        // Decodes the payloads of the latest sendBatch into an AttrDetail and per-address settings
        // 100 ms later, on the Timer's own thread rather than the handler's. Cancelling first
        // means back-to-back batches apply only the newest byteData.
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (byteData == null || byteData.length <= 0) return;
                // The fields are copied and then cleared, so a later batch writing new data starts
                // fresh and the same data is not applied twice.
                String[] uuids_m = uuids;
                byte[][] byteData_m = byteData;
                byteData = null;
                uuids = null;
                // Without explicit UUIDs, every node of group is targeted, converted to hex the
                // same way the node constructor does it.
                if (uuids_m == null || uuids_m.length == 0) {
                    Set<Node> nodes = group.getNodes();
                    if (nodes.size() > 0) {
                        uuids_m = new String[nodes.size()];
                        int index = 0;
                        for(Node node : nodes){
                            uuids_m[index] = CommonUtils.bytesToHex(node.getUuid());
                            index++;
                        }
                    }
                }
                // With no targets, nothing is recorded.
                if (uuids_m == null || uuids_m.length == 0) return;
                // One AttrDetail accumulates across all payloads of the batch. A two-frame batch,
                // such as an xy payload followed by a 0x0B cct payload, therefore ends in one
                // saved detail.
                AttrDetail t = null;
                for (int i = 0; i < byteData_m.length; i++) {
                    byte[] bytes = byteData_m[i];
                    // Created on the first pass even when that payload is null. The earlier length
                    // check guarantees at least one pass, so t is non-null at the final save
                    // check.
                    if (t == null) t = new AttrDetail();
                    // Slots that sendBatch left null are skipped; these come from frames shorter
                    // than five bytes.
                    if (bytes == null) continue;
                    // Payload byte 0 is the command type written by the send methods below, and
                    // each branch mirrors one of them.
                    if (bytes[0] == 0x0D) {
                        //开关
                        boolean turnOnSet = bytes[1] == 1;
                        // Turning off also resets the stored play mode to -1. On/off is written
                        // straight to the addresses and does not set a key type on t.
                        if (!turnOnSet) {
                            PreferenceUtils.getInstance().setPlayMode(-1);
                        }
                        List<String> addresses = BtDeviceScanner.toAddressList(uuids_m);
                        DeviceLightUtils.setLightOnForAddresses(addresses, turnOnSet);
                    } else if (bytes[0] == 0x00) {
                        //亮度
                        PreferenceUtils.getInstance().setPlayMode(-1);
                        // Inverse of sendIntensity: the two bytes hold the intensity times ten, so
                        // 523 becomes 52.3.
                        int value = CommonUtils.byteToInt(new byte[]{bytes[1], bytes[2]});
                        float intensity = value;
                        intensity /= 10f;
                        List<String> addresses = BtDeviceScanner.toAddressList(uuids_m);
                        DeviceLightUtils.setIntensityForAddresses(addresses, intensity);
                    } else if (bytes[0] == 0x0e) {
                        //调光曲线
                        PreferenceUtils.getInstance().setPlayMode(-1);
                        byte curve = bytes[1];
                        // The dimming curve is applied per address directly, like on/off and
                        // intensity, rather than through t.
                        DeviceLightUtils.setDimmingCurveForAddresses(BtDeviceScanner.toAddressList(uuids_m), curve);
                    } else if (bytes[0] == 0x01) {
                        //色温
                        PreferenceUtils.getInstance().setPlayMode(-1);
                        t.setKeyType("cct");
                        t.setCct(CommonUtils.byteToInt(new byte[]{bytes[1], bytes[2]}));
                        // Inverse of the gm encoding in sendCctAndGm: a stored byte of 120 gives
                        // (120 - 100) / 100 = 0.2, and 80 gives -0.2.
                        t.setGm((CommonUtils.toUnsigned(bytes[3]) - 100) / 100f);
                    } else if (bytes[0] == 0x02) {
                        //hsi
                        PreferenceUtils.getInstance().setPlayMode(-1);
                        t.setKeyType("hsi");
                        t.setHue(CommonUtils.byteToInt(new byte[]{bytes[1], bytes[2]}));
                        t.setSat(CommonUtils.toUnsigned(bytes[3]));
                    } else if (bytes[0] == 0x03) {
                        //xy
                        PreferenceUtils.getInstance().setPlayMode(-1);
                        t.setKeyType("xy");
                        // Coordinates travel as the value times 10000, so 3127 becomes 0.3127. The
                        // 0x0B payload that follows from sendXyAndCct only adds cct to the same t,
                        // with no key type or play-mode change.
                        t.setPointX(CommonUtils.byteToInt(new byte[]{bytes[1], bytes[2]}) / 10000f);
                        t.setPointY(CommonUtils.byteToInt(new byte[]{bytes[3], bytes[4]}) / 10000f);
                    } else if (bytes[0] == 0x0b) {
                        //cct
                        t.setCct(CommonUtils.byteToInt(new byte[]{bytes[1], bytes[2]}));
                    } else if (bytes[0] == 0x04) {
                        //rgbw
                        PreferenceUtils.getInstance().setPlayMode(-1);
                        // Payload byte 1 picks the rgbw variant written by sendRgbwColor: 0 is raw
                        // rgb, 1 is calibrated rgb and 2 is calibrated cct. A single payload is
                        // handled alone, while a two-payload batch, as from sendRgbwColor mode 2,
                        // fills one detail from both.
                        t.setKeyType("rgbw");
                        if (byteData_m.length == 1) {
                            if (bytes[1] == 0) {
                                //设置rgb
                                for (String address : uuids_m) {
                                    // Intensity is copied from the first address that already has
                                    // a stored detail; addresses without one are passed over.
                                    AttrDetail detail = DeviceLightUtils.getKeyDetailForAddress(address);
                                    if (detail != null) {
                                        t.setIntensity(detail.getIntensity());
                                        break;
                                    }
                                }
                                // Channels travel as percentages and are scaled back to 0–255: 50
                                // gives round(127.5) = 128, and 100 gives 255. White is stored as
                                // sent, without scaling.
                                t.setRed(Math.round(bytes[2] * 2.55f));
                                t.setGreen(Math.round(bytes[3] * 2.55f));
                                t.setBlue(Math.round(bytes[4] * 2.55f));
                                t.setWhite(bytes[5]);
                                t.setCalibratedMode(0);
                                // Raw rgb resets cct to 5600 and gm to 0 in the saved detail.
                                t.setCct(5600);
                                t.setGm(0);
                            } else if (bytes[1] == 1) {
                                //校准之后的rgb模式
                                for (String address : uuids_m) {
                                    // If a stored detail is already rgbw, t becomes that object.
                                    // The calibrated values are then written into it and its other
                                    // stored fields carry over; the intensity copy onto the
                                    // previous t happens just before the switch.
                                    AttrDetail detail = DeviceLightUtils.getKeyDetailForAddress(address);
                                    if (detail != null) {
                                        t.setIntensity(detail.getIntensity());
                                        if(detail.getKeyType().equals("rgbw")){
                                            t = detail;
                                            break;
                                        }
                                    }
                                }
                                t.setRed(Math.round(bytes[2] * 2.55f));
                                t.setGreen(Math.round(bytes[3] * 2.55f));
                                t.setBlue(Math.round(bytes[4] * 2.55f));
                                t.setWhite(bytes[5]);
                                t.setCalibratedMode(1);
                            } else if (bytes[1] == 2) {
                                //校准之后的cct模式
                                for (String address : uuids_m) {
                                    AttrDetail detail = DeviceLightUtils.getKeyDetailForAddress(address);
                                    if (detail != null) {
                                        t.setIntensity(detail.getIntensity());
                                        if(detail.getKeyType().equals("rgbw")){
                                            t = detail;
                                            break;
                                        }
                                    }
                                }
                                // Same cct and gm encoding as sendCctAndGm, shifted one byte later
                                // by the variant byte.
                                int cct = CommonUtils.byteToInt(new byte[]{bytes[2], bytes[3]});
                                float gm = (CommonUtils.toUnsigned(bytes[4]) - 100) / 100f;
                                t.setCct(cct);
                                t.setGm(gm);
                                t.setCalibratedMode(1);
                            }
                        } else if (byteData_m.length == 2) {
                            // Intensity is looked up once, on the first payload. The second
                            // payload then adds its own part to the same t.
                            if(i == 0){
                                for (String address : uuids_m) {
                                    AttrDetail detail = DeviceLightUtils.getKeyDetailForAddress(address);
                                    if (detail != null) {
                                        t.setIntensity(detail.getIntensity());
                                        break;
                                    }
                                }
                            }
                            if (bytes[1] == 1) {
                                //校准之后的rgb模式
                                t.setRed(Math.round(bytes[2] * 2.55f));
                                t.setGreen(Math.round(bytes[3] * 2.55f));
                                t.setBlue(Math.round(bytes[4] * 2.55f));
                                t.setWhite(bytes[5]);
                                t.setCalibratedMode(1);
                            } else if (bytes[1] == 2) {
                                //校准之后的cct模式
                                int cct = CommonUtils.byteToInt(new byte[]{bytes[2], bytes[3]});
                                float gm = (CommonUtils.toUnsigned(bytes[4]) - 100) / 100f;
                                t.setCct(cct);
                                t.setGm(gm);
                                t.setCalibratedMode(1);
                            }
                        }
                    } else if (bytes[0] == 0x06) {
                        PreferenceUtils.getInstance().setPlayMode(-1);
                        //gel滤镜
                        t.setKeyType("gel");
                        t.setGelKMode(bytes[1]);
                        int mode = bytes[1];
                        // Mode 0 sets cct to 3200 and mode 1 sets it to 5600; any other mode keeps
                        // whatever cct t already had.
                        if (mode == 0) {
                            t.setCct(3200);
                        } else if (mode == 1) {
                            t.setCct(5600);
                        }
                        // Card number, x and y use the same encodings as sendGelFilter: two bytes
                        // each, with x and y scaled by 10000.
                        final int cardnumber = CommonUtils.byteToInt(new byte[]{bytes[2], bytes[3]});
                        t.setCardNumber(cardnumber);
                        final float x = CommonUtils.byteToInt(new byte[]{bytes[4], bytes[5]}) / 10000f;
                        t.setPointX(x);
                        final float y = CommonUtils.byteToInt(new byte[]{bytes[6], bytes[7]}) / 10000f;
                        t.setPointY(y);

                        // The gel code is looked up from the card, mode and point only after they
                        // have been set on t.
                        int gelLeeRos = LightStateManager.getInstance().findGelCode(t.getCardNumber(), t.getGelKMode(), t.getPointX(), t.getPointY());
                        t.setGelLeeRos(gelLeeRos);
                    } else if (bytes[0] == 0x05) {
                        PreferenceUtils.getInstance().setPlayMode(-1);
                        // Byte 1 is the effect subtype. Dropping byte 0 shifts the array so the
                        // subtype sits at index 0 and each effect's parameters start at index 1.
                        int mode = bytes[1];
                        bytes = Arrays.copyOfRange(bytes, 1, bytes.length);
                        switch (mode) {
                            case 0x01: {
                                //烟花
                                t.setKeyType("effect_fireworks");
                                // Fireworks speed is two bytes in thousandths, so 1250 gives 1.25.
                                // The colour-combination byte is one-based on the wire and is
                                // stored zero-based.
                                float speed = CommonUtils.byteToInt(new byte[]{bytes[1], bytes[2]}) / 1000f;
                                t.setSpeed(speed);

                                byte colorCombination = bytes[3];
                                t.setColorCombinations(CommonUtils.toUnsigned(colorCombination) - 1);
                                break;
                            }
                            case 0x02: {
                                //闪电
                                t.setKeyType("effect_lightning");
                                // Lightning fields are read in the order sendLightningEffect
                                // writes them: speed, frequency, cct, gm, gel effect, hue and sat.
                                byte speed = bytes[1];
                                t.setSpeed(CommonUtils.toUnsigned(speed));

                                byte frequency = bytes[2];
                                t.setFrequency(CommonUtils.toUnsigned(frequency));

                                int cct = CommonUtils.byteToInt(new byte[]{bytes[3], bytes[4]});
                                t.setCct(cct);

                                byte gm = bytes[5];
                                t.setGm((CommonUtils.toUnsigned(gm) - 100) / 100f);

                                byte gelEffect = bytes[6];
                                t.setFadingCctHsi(CommonUtils.toUnsigned(gelEffect));

                                int value = CommonUtils.byteToInt(new byte[]{bytes[7], bytes[8]});
                                t.setHue(value);

                                byte sat = bytes[9];
                                t.setSat(CommonUtils.toUnsigned(sat));
                                break;
                            }
                            case 0x03: {
                                //狗仔队
                                t.setKeyType("effect_paparazzi");
                                byte flashType = bytes[1];
                                // Flash type is stored as the signed byte, unlike the other
                                // single-byte fields here, which go through toUnsigned.
                                t.setFlashType(flashType);

                                byte frequency = bytes[2];
                                t.setFrequency(CommonUtils.toUnsigned(frequency));

                                int cct = CommonUtils.byteToInt(new byte[]{bytes[3], bytes[4]});
                                t.setCct(cct);

                                byte gm = bytes[5];
                                t.setGm((CommonUtils.toUnsigned(gm) - 100) / 100f);

                                byte gelEffect = bytes[6];
                                t.setFadingCctHsi(CommonUtils.toUnsigned(gelEffect));

                                int value = CommonUtils.byteToInt(new byte[]{bytes[7], bytes[8]});
                                t.setHue(value);

                                byte sat = bytes[9];
                                t.setSat(CommonUtils.toUnsigned(sat));
                                break;
                            }
                            case 0x04: {
                                //party light
                                t.setKeyType("effect_party_light");
                                // Party-light speed is two bytes divided by 1000, like fireworks;
                                // sat is one unsigned byte.
                                int speed = CommonUtils.byteToInt(new byte[]{bytes[1], bytes[2]});
                                t.setSpeed(speed / 1000f);

                                byte sat = bytes[3];
                                t.setSat(CommonUtils.toUnsigned(sat));
                                break;
                            }
                            case 0x05: {
                                // club lights
                                t.setKeyType("effect_club_lights");
                                byte speed = bytes[1];
                                // Club-lights speed is a single byte, not thousandths. Colour
                                // variety is shifted from one-based to zero-based.
                                t.setSpeed(CommonUtils.toUnsigned(speed));

                                byte colorVariety = bytes[2];
                                t.setColorVariety(CommonUtils.toUnsigned(colorVariety) - 1);
                                break;
                            }
                            case 0x06: {
                                // clouds passing
                                t.setKeyType("effect_clouds_passing");
                                byte speed = bytes[1];
                                t.setSpeed(CommonUtils.toUnsigned(speed));

                                byte offset = bytes[2];
                                // Clouds passing stores speed and its offset byte, both unsigned.
                                t.setOffzet(CommonUtils.toUnsigned(offset));
                                break;
                            }
                            case 0x07: {
                                // candle
                                t.setKeyType("effect_candle");
                                byte speed = bytes[1];
                                t.setSpeed(CommonUtils.toUnsigned(speed));

                                byte cctRange = bytes[2];
                                // Candle, fire, television and cct cycling share this layout: one
                                // speed byte and a one-based cct range stored zero-based, so a
                                // wire value of 1 becomes 0.
                                t.setCctRange(CommonUtils.toUnsigned(cctRange) - 1);
                                break;
                            }
                            case 0x08: {
                                // fire
                                t.setKeyType("effect_fire");
                                byte speed = bytes[1];
                                t.setSpeed(CommonUtils.toUnsigned(speed));

                                byte cctRange = bytes[2];
                                t.setCctRange(CommonUtils.toUnsigned(cctRange) - 1);
                                break;
                            }
                            case 0x09: {
                                // cop car
                                t.setKeyType("effect_cop_car");
                                byte colorCombination = bytes[1];
                                // Cop car: both bytes are one-based on the wire, matching the + 1
                                // that sendCopCarEffect adds.
                                t.setColorCombinations(CommonUtils.toUnsigned(colorCombination) - 1);

                                byte flashPattern = bytes[2];
                                t.setFlashPatterns(CommonUtils.toUnsigned(flashPattern) - 1);
                                break;
                            }
                            case 0x0a: {
                                // television
                                t.setKeyType("effect_television");
                                byte speed = bytes[1];
                                t.setSpeed(CommonUtils.toUnsigned(speed));

                                byte cctRange = bytes[2];
                                t.setCctRange(CommonUtils.toUnsigned(cctRange) - 1);
                                break;
                            }
                            case 0x0b: {
                                // welding
                                t.setKeyType("effect_welding");
                                byte speed = bytes[1];
                                t.setSpeed(CommonUtils.toUnsigned(speed));

                                byte minIntensity = bytes[2];
                                // Welding puts the minimum intensity level in the slot where
                                // lightning carries frequency.
                                t.setMinIntensityLevel(CommonUtils.toUnsigned(minIntensity));

                                int cct = CommonUtils.byteToInt(new byte[]{bytes[3], bytes[4]});
                                t.setCct(cct);

                                byte gm = bytes[5];
                                t.setGm((CommonUtils.toUnsigned(gm) - 100) / 100f);

                                byte gelEffect = bytes[6];
                                t.setFadingCctHsi(CommonUtils.toUnsigned(gelEffect));

                                int value = CommonUtils.byteToInt(new byte[]{bytes[7], bytes[8]});
                                t.setHue(value);

                                byte sat = bytes[9];
                                t.setSat(CommonUtils.toUnsigned(sat));
                                break;
                            }
                            case 0x0c: {
                                // strobe
                                t.setKeyType("effect_strobe");
                                byte speed = bytes[1];
                                t.setSpeed(CommonUtils.toUnsigned(speed));

                                // Strobe has only one byte before cct. Cct therefore starts at
                                // index 2, and every later field sits one position earlier than in
                                // lightning.
                                int cct = CommonUtils.byteToInt(new byte[]{bytes[2], bytes[3]});
                                t.setCct(cct);

                                byte gm = bytes[4];
                                t.setGm((CommonUtils.toUnsigned(gm) - 100) / 100f);

                                byte gelEffect = bytes[5];
                                t.setFadingCctHsi(CommonUtils.toUnsigned(gelEffect));

                                int value = CommonUtils.byteToInt(new byte[]{bytes[6], bytes[7]});
                                t.setHue(value);

                                byte sat = bytes[8];
                                t.setSat(CommonUtils.toUnsigned(sat));
                                break;
                            }
                            case 0x0d: {
                                // explosion
                                t.setKeyType("effect_explosion");
                                int value = CommonUtils.byteToInt(new byte[]{bytes[1], bytes[2]});
                                // Explosion decay is two bytes in thousandths. The same local
                                // variable is reused for hue afterwards.
                                t.setDecay(value / 1000f);

                                int cct = CommonUtils.byteToInt(new byte[]{bytes[3], bytes[4]});
                                t.setCct(cct);

                                byte gm = bytes[5];
                                t.setGm((CommonUtils.toUnsigned(gm) - 100) / 100f);

                                byte gelEffect = bytes[6];
                                t.setFadingCctHsi(CommonUtils.toUnsigned(gelEffect));

                                value = CommonUtils.byteToInt(new byte[]{bytes[7], bytes[8]});
                                t.setHue(value);

                                byte sat = bytes[9];
                                t.setSat(CommonUtils.toUnsigned(sat));
                                break;
                            }
                            case 0x0e: {
                                // fluorescent flicker
                                t.setKeyType("effect_fluorescent_flicker");
                                int value = CommonUtils.byteToInt(new byte[]{bytes[1], bytes[2]});
                                // Fluorescent-flicker speed takes two bytes in thousandths, which
                                // pushes frequency, cct and the rest one position later.
                                t.setSpeed(value / 1000f);

                                byte frequency = bytes[3];
                                t.setFrequency(CommonUtils.toUnsigned(frequency));

                                int cct = CommonUtils.byteToInt(new byte[]{bytes[4], bytes[5]});
                                t.setCct(cct);

                                byte gm = bytes[6];
                                t.setGm((CommonUtils.toUnsigned(gm) - 100) / 100f);

                                byte gelEffect = bytes[7];
                                t.setFadingCctHsi(CommonUtils.toUnsigned(gelEffect));

                                value = CommonUtils.byteToInt(new byte[]{bytes[8], bytes[9]});
                                t.setHue(value);

                                byte sat = bytes[10];
                                t.setSat(CommonUtils.toUnsigned(sat));
                                break;
                            }
                            case 0x0f: {
                                // pulsing
                                t.setKeyType("effect_pulsing");
                                byte freq = bytes[1];
                                t.setFrequency(CommonUtils.toUnsigned(freq));

                                int value = CommonUtils.byteToInt(new byte[]{bytes[2], bytes[3]});
                                // The pulsing pause duration is two bytes in thousandths, so 1500
                                // gives 1.5. It is followed by the shared cct, gm, gel, hue and
                                // sat block.
                                t.setPauseDuration(value / 1000f);

                                int cct = CommonUtils.byteToInt(new byte[]{bytes[4], bytes[5]});
                                t.setCct(cct);

                                byte gm = bytes[6];
                                t.setGm((CommonUtils.toUnsigned(gm) - 100) / 100f);

                                byte gelEffect = bytes[7];
                                t.setFadingCctHsi(CommonUtils.toUnsigned(gelEffect));

                                value = CommonUtils.byteToInt(new byte[]{bytes[8], bytes[9]});
                                t.setHue(value);

                                byte sat = bytes[10];
                                t.setSat(CommonUtils.toUnsigned(sat));
                                break;
                            }
                            case 0x10: {
                                // faulty bulb
                                t.setKeyType("effect_faulty_bulb");
                                byte freq = bytes[1];
                                // Faulty bulb has the same layout as strobe, with frequency in
                                // place of speed.
                                t.setFrequency(CommonUtils.toUnsigned(freq));

                                int cct = CommonUtils.byteToInt(new byte[]{bytes[2], bytes[3]});
                                t.setCct(cct);

                                byte gm = bytes[4];
                                t.setGm((CommonUtils.toUnsigned(gm) - 100) / 100f);

                                byte gelEffect = bytes[5];
                                t.setFadingCctHsi(CommonUtils.toUnsigned(gelEffect));

                                int value = CommonUtils.byteToInt(new byte[]{bytes[6], bytes[7]});
                                t.setHue(value);

                                byte sat = bytes[8];
                                t.setSat(CommonUtils.toUnsigned(sat));
                                break;
                            }
                            case 0x11: {
                                //sos
                                t.setKeyType("effect_sos");
                                // SOS carries no parameters; only the key type changes.
                                break;
                            }
                            case 0x12: {
                                //彩虹
                                t.setKeyType("effect_rainbow");
                                byte frequency = bytes[1];
                                t.setFrequency(CommonUtils.toUnsigned(frequency));

                                byte highligt = bytes[2];
                                // Rainbow's second byte is stored as sat. This matches sendDetail,
                                // which sends getSat as the rainbow colour byte.
                                t.setSat(CommonUtils.toUnsigned(highligt));
                                break;
                            }
                            case 0x13: {
                                //cct cycling
                                t.setKeyType("effect_cct_cycling");
                                byte speed = bytes[1];
                                t.setSpeed(CommonUtils.toUnsigned(speed));

                                byte cctRange = bytes[2];
                                t.setCctRange(CommonUtils.toUnsigned(cctRange) - 1);
                                break;
                            }
                            case 0x15: {
                                //flashing alternately
                                t.setKeyType("effect_flashing_alternately");
                                // Flashing alternately has one speed byte and a one-based colour
                                // combination stored zero-based. A subtype without a case here
                                // leaves the key type unchanged.
                                byte speed = bytes[1];
                                t.setSpeed(CommonUtils.toUnsigned(speed));

                                byte colorCombination = bytes[2];
                                t.setColorCombinations(CommonUtils.toUnsigned(colorCombination) - 1);
                                break;
                            }
                        }
                    } else if (bytes[0] == 0x0c) {
                        // Only a six-byte colour-sequence payload is used, and its last byte is
                        // stored as the play mode. Other lengths change nothing.
                        if (bytes.length == 6) {
                            int mode = bytes[5];
                            PreferenceUtils.getInstance().setPlayMode(mode);
                        }
                    } else if (bytes[0] == 0x08) {
                        // The key-frame value comes from bytes 1 and 2, and zero is ignored. A
                        // waiting task with the same value is removed and replaced, so repeats
                        // within 100 ms collapse into one applyKeyFrame call. A different value
                        // leaves the earlier task posted.
                        if (handler != null) {
                            int value = CommonUtils.byteToInt(new byte[]{bytes[1], bytes[2]});
                            if (value > 0) {
                                if (repeatTask != null && !repeatTask.isDone() && repeatTask.getValue() == value) {
                                    handler.removeCallbacks(repeatTask);
                                }
                                repeatTask = new DelayedTask(value);
                                handler.postDelayed(repeatTask, 100);
                            }
                        }
                    }
                }

                // t is saved only when some branch set a key type. On/off, intensity, curve,
                // colour-sequence and key-frame payloads act directly and save nothing through t.
                if (!TextUtils.isEmpty(t.getKeyType())) {
                    DeviceLightUtils.saveDetailForAddresses(BtDeviceScanner.toAddressList(uuids_m), t);
                }
            }
        }, 100);
    }

    public Group getGroup() {
        return group;
    }

    public String getUuid2() {
        // May be null for controllers built from a group or an address alone.
        return groupUuid;
    }

    /**
     * 0x00, 亮度
     */
    public void sendIntensity(float intensity, byte model, CommandCallback callback) {
        // Payload layout: type 0x00, the intensity times ten in two bytes, then the mode byte
        // chosen by sendModeByName; for example, 52.3 gives 523. As in most builders,
        // registerModel(1) runs before getModel(1). A BluetoothMeshException is reported to the
        // callback as API_ERROR with the current group instead of being thrown.
        try {
            LightStateManager.getInstance().registerModel(1);
            byte[] bs = CommonUtils.intToBytes(Math.round(intensity * 10));
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x00, bs[0], bs[1], model};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel));
        } catch (BluetoothMeshException e) {
            callback.onError(new ErrorType(ErrorType.TYPE.API_ERROR), group);
            e.printStackTrace();
        }
    }

    /**
     * 0x01，cct
     */
    public void sendCctAndGm(int cct, float gm, CommandCallback callback) {
        // gm goes in one byte as gm * 100 + 100, truncated: -0.2 gives 80 and 0.155 gives 115. The
        // decoder in scheduleDetailApply subtracts 100 and divides by 100.
        try {
            LightStateManager.getInstance().registerModel(1);
            byte[] bs = CommonUtils.intToBytes(cct);
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x01, bs[0], bs[1], (byte) ((int) (gm * 100) + 100)};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel));
        } catch (BluetoothMeshException e) {
            callback.onError(new ErrorType(ErrorType.TYPE.API_ERROR), group);
            e.printStackTrace();
        }
    }

    /**
     * 0x02, hsi
     */
    public void sendHsi(int hue, int sat, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            // Hue takes two bytes and sat one. A sat above 255 wraps in the byte cast.
            byte[] bs = CommonUtils.intToBytes(hue);
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x02, bs[0], bs[1], (byte) sat};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel));
        } catch (BluetoothMeshException e) {
            callback.onError(new ErrorType(ErrorType.TYPE.API_ERROR), group);
            e.printStackTrace();
        }
    }

    /**
     * Deferred send of models that sendBatch prepared, posted on the handler after the
     * SendScheduler delay.
     */
    private class DelayedSend implements Runnable{
        private CommandCallback callback;
        private List models;
        private boolean urgent;

        public DelayedSend(CommandCallback callback, List models, boolean urgent) {
            this.callback = callback;
            this.models = models;
            this.urgent = urgent;
        }

        @Override
        public void run() {
            // Before sending, windows that have already ended are cleared along with their task
            // lists. The next sendBatch then measures from now instead of from a stale deadline.
            long now = System.currentTimeMillis();
            if(now >= SendScheduler.deviceInfoUntil){
                SendScheduler.pendingGetTasks.clear();
                SendScheduler.deviceInfoUntil = 0;
            }
            if(now >= SendScheduler.setDeviceUntil){
                SendScheduler.pendingSetTasks.clear();
                SendScheduler.setDeviceUntil = 0;
            }

            try {
                LightStateManager.getInstance().registerModel(1);
                // One model is sent as a single command and two as a pair with a 260 ms gap; any
                // other count sends nothing. Failures are only printed, and the callback is not
                // told.
                if (models.size() == 1) {
                    enqueueCommand(new PendingCommand(callback, (CompanyControlSetVendorModel) models.get(0), urgent));
                } else if (models.size() == 2) {
                    enqueueCommand(new PendingCommand(callback, (CompanyControlSetVendorModel) models.get(0), (CompanyControlSetVendorModel) models.get(1), 260, urgent));
                }
            } catch (BluetoothMeshException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Classifies a batch. It is set by the last 0x09 payload with subtype 0 or 1, and it decides
     * how repeats are scheduled.
     */
    private enum CommandKind {
        common,
        get_device_info,
        set_device_resp
    }
    public void sendBatch(String[] addresses, String[] uuids, CommandCallback callback) {
        // Sends prebuilt hex frames. Each entry must decode to the prefix, a payload and a
        // two-byte checksum, and the checksum recomputed over the payload must match. Frames
        // shorter than five bytes are skipped. An empty payload, a wrong prefix, a bad checksum or
        // a payload of type 0x07 ends the whole call: nothing from this call is sent and no detail
        // is applied.
        if (addresses == null || addresses.length <= 0) return;

        CommandKind kind = CommandKind.common;
        List models = new ArrayList();
        byte[][] byteData = new byte[addresses.length][];
        boolean urgent = false;
        // Non-zero only when a 0x09 get or set arrives while the previous window of the same kind
        // is still open; it is then the delay before the deferred send.
        long repeatMills = 0;

        for (int i = 0; i < addresses.length; i++) {
            byte[] data = CommonUtils.hexToBytes(addresses[i]);
            if (data.length < 5) {
                continue;
            }
            byte[] head = new byte[3];
            byte[] crc16 = new byte[2];
            // The payload length is the total minus three prefix bytes and two checksum bytes, so
            // a five-byte frame leaves zero.
            byte[] buffer = new byte[data.length - head.length - crc16.length];
            if (buffer.length == 0) return;
            System.arraycopy(data, 0, head, 0, head.length);
            System.arraycopy(data, head.length, buffer, 0, data.length - head.length - crc16.length);
            System.arraycopy(data, data.length - crc16.length, crc16, 0, crc16.length);
            if (!(head[0] == (byte) 0xC0 && head[1] == (byte) 0x86 && head[2] == (byte) 0xAE)) return;
            //校验crc16
            byte[] crc16_2 = CommonUtils.computeChecksum(buffer);
            if (!(crc16_2.length == 2 && crc16_2[0] == crc16[0] && crc16_2[1] == crc16[1])) return;
            if (buffer[0] == 0x07) {
                return;
            } else if (buffer[0] == 0x08) {
                // 0x08 payloads are urgent, so they skip the pacing gap in enqueueCommand.
                urgent = true;
            } else if (buffer[0] == 0x09) {
                urgent = true;
                // Device-info queries are spaced 1000 ms apart. Example: if the last window ends
                // 400 ms from now, repeatMills is 1400 and the window moves to now + 1400. If the
                // window has ended, it becomes now + 1000 and the frame is sent at once.
                long now = System.currentTimeMillis();
                if (buffer[1] == 0) {
                    //当发送get device info(设备信息查询)
                    kind = CommandKind.get_device_info;
                    if(SendScheduler.deviceInfoUntil - now > 0){
                        //当前命令在其他命令上一次命令后面
                        repeatMills = SendScheduler.deviceInfoUntil - now + 1000;
                        //计算出下一次命令发送时间
                        SendScheduler.deviceInfoUntil = now + repeatMills;
                    } else {
                        //当前命令时间基准当前时间
                        SendScheduler.deviceInfoUntil = now + 1000;
                    }
                } else if (buffer[1] == 1) {
                    //当set device resp(设备信息设置命令)
                    kind = CommandKind.set_device_resp;
                    //当set命令发送的时候,清除所有的get命令
                    if(SendScheduler.pendingGetTasks.size() > 0){
                        //清除所有get命令
                        for(SendScheduler.ScheduledTask task : SendScheduler.pendingGetTasks){
                            // A set cancels every get still waiting on a handler and reopens the
                            // get window, so queued queries do not run after the set.
                            task.getHandler().removeCallbacks(task.getTask());
                        }
                        SendScheduler.pendingGetTasks.clear();
                        SendScheduler.deviceInfoUntil = 0;
                    }

                    // Sets are spaced 200 ms apart: a set window ending 50 ms from now gives
                    // repeatMills of 250.
                    if(SendScheduler.setDeviceUntil - now > 0){
                        //当前命令在其他命令上一次命令后面
                        repeatMills = SendScheduler.setDeviceUntil - now + 200;
                        //计算出下一次命令发送时间
                        SendScheduler.setDeviceUntil = now + repeatMills;
                    } else {
                        //当前命令时间基准当前时间
                        SendScheduler.setDeviceUntil = now + 200;
                    }
                }
            }
            // Stored for scheduleDetailApply at the frame's index; skipped frames leave a null
            // slot.
            byteData[i] = buffer;
            final LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            // Unlike the single-command builders, this model wraps the whole decoded frame,
            // checksum included, and uses the four-argument constructor with true.
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY, true);
            models.add(vendorModel);
        }

        if (repeatMills > 0) {
            //需要重复的命令
            DelayedSend task;
            // A deferred get is registered in pendingGetTasks so that a later set can cancel it
            // before it fires.
            if(kind.equals(CommandKind.get_device_info)) {
                task = new DelayedSend(callback, models, urgent);
                SendScheduler.ScheduledTask pendingTask = new SendScheduler.ScheduledTask(handler, task);
                SendScheduler.pendingGetTasks.add(pendingTask);
                handler.postDelayed(task, repeatMills);
            } else if(kind.equals(CommandKind.set_device_resp)) {
                // A deferred set is posted twice, 100 ms before repeatMills and again at
                // repeatMills, and registered in pendingSetTasks. DelayedSend clears that list
                // once the set window has ended.
                task = new DelayedSend(callback, models, urgent);
                DelayedSend task2 = new DelayedSend(callback, models, urgent);
                List<SendScheduler.ScheduledTask> pendingTasks = SendScheduler.pendingSetTasks;
                pendingTasks.add(new SendScheduler.ScheduledTask(handler, task));
                pendingTasks.add(new SendScheduler.ScheduledTask(handler, task2));
                handler.postDelayed(task, repeatMills - 100);
                handler.postDelayed(task, repeatMills);
            }
        } else {
            //不需要重复的命令
            try {
                LightStateManager.getInstance().registerModel(1);
                // With no open window the models go out now. More than two models, or none, send
                // nothing.
                if (models.size() == 1) {
                    enqueueCommand(new PendingCommand(callback, (CompanyControlSetVendorModel) models.get(0), urgent));
                    //依然为set命令做重发处理.
                    if(kind.equals(CommandKind.set_device_resp)) {
                        // A single set is still repeated once, 100 ms later, through a registered
                        // DelayedSend.
                        DelayedSend task = new DelayedSend(callback, models, urgent);
                        List<SendScheduler.ScheduledTask> pendingTasks = SendScheduler.pendingSetTasks;
                        pendingTasks.add(new SendScheduler.ScheduledTask(handler, task));
                        handler.postDelayed(task, 100);
                    }
                } else if (models.size() == 2) {
                    enqueueCommand(new PendingCommand(callback, (CompanyControlSetVendorModel) models.get(0), (CompanyControlSetVendorModel) models.get(1), 260, urgent));
                }
            } catch (BluetoothMeshException e) {
                e.printStackTrace();
            }
        }

        // The local detail is applied about 100 ms after this call, even when the mesh send is
        // deferred longer.
        this.uuids = uuids;
        this.byteData = byteData;
        scheduleDetailApply();
    }

    /**
     * Posted on the handler to replay a key frame. The done flag lets the Timer task tell whether
     * a task for the same value is still waiting.
     */
    private static class DelayedTask implements Runnable {
        int value;
        boolean done = false;
        public DelayedTask(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public boolean isDone() {
            return done;
        }

        @Override
        public void run() {
            done = true;
            DeviceLightUtils.applyKeyFrame(value);
        }
    }

    private void cancelTimer() {
        // Timer.cancel discards scheduled tasks and ends the Timer's thread, which is why a new
        // Timer is built for every apply.
        if(timer != null){
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
    //=========Send Logic===========

    protected Object getControl() {
        // Returns the cached control when there is one. With a node, it uses the first element
        // that carries a vendor model with identifier 1; with only a group, a ControlGroup. With
        // neither, or with a node lacking such a model, it returns null, and the mesh send paths
        // then return without sending.
        if(control != null) return control;
        if(node != null) {
            Element[] elements = node.getElements();
            for (final Element element : elements) {
                for (VendorModel model : element.getVendorModels()) {
                    if (model.vendorAssignedModelIdentifier() == 1) {
                        //判断子节点的组地址是否为当前组
                        Set<Group> groups = node.getGroups();
                        if( groups != null && groups.size() > 0){
                            for(Group g : groups){
                                if(group != null) {
                                    if(group.getAddress().intValue() != g.getAddress().intValue()){
                                        continue;
                                    }
                                }
                                group = g;
                                address = g.getAddress();
                                break;
                            }
                        }
                        control = new ControlElement(element, group);
                        return control;
                    }
                }
            }
        } else if(group != null) {
            control = new ControlGroup(group);
            return control;
        }
        return null;
    }

    protected void enqueueCommand(PendingCommand command) {
        // Pacing: a non-urgent command that arrives less than lastCommand's timeout after the last
        // send waits out the rest. Example: with a timeout of 200 and the last send 80 ms ago, it
        // is held for 120 ms as nextCommand. Urgent commands, the first command, and commands
        // arriving after the gap are posted at once.
        long delay = 0;
        if (lastCommand != null) {
            long passed = System.currentTimeMillis() - AppConfig.lastSendMillis;
            if (passed < lastCommand.getTimeout() && !command.urgent) {
                delay = lastCommand.getTimeout() - passed;
                nextCommand = command;
                scheduleSend(delay);
                return;
            }
        }
        // Set before posting. If two commands are posted before the handler runs, both runs read
        // the later one, and the 50 ms duplicate check drops the second run.
        sendingCommand = command;
        handler.post(sendRunnable);
    }

    private void scheduleSend(long delay) {
        // Removing the pending dispatch first keeps at most one waiting; its delay restarts from
        // the newest deferral.
        handler.removeCallbacks(dispatchRunnable);
        handler.postDelayed(dispatchRunnable, delay);
    }

    public void sendModeByName(float intensity, String mode, CommandCallback callback) {
        // Maps a mode name to the mode byte appended to the intensity frame: cct 1, hsi 2, xy 3,
        // rgbw 4, gel 6, and any other non-empty name 5. An empty name, "int", and a controller
        // with neither node nor groupUuid all give 0.
        byte m = 0;
        if (TextUtils.isEmpty(mode) || ((node == null && groupUuid == null) || mode.equals("int"))) {
            //强制切换回亮度模式
        } else if (mode.equals("cct")) {
            m = 1;
        } else if (mode.equals("hsi")) {
            m = 2;
        } else if (mode.equals("rgbw")) {
            m = 4;
        } else if (mode.equals("xy")) {
            m = 3;
        } else if (mode.equals("gel")) {
            m = 6;
        } else {
            m = 5;
        }
        sendIntensity(intensity, m, callback);
    }

    public void sendRefresh(CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            // Type 0x09 subcommand 0x02 with no parameters, sent non-urgent with the default 200
            // ms gap.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x09, 0x02};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel));
        } catch (BluetoothMeshException e) {
            callback.onError(new ErrorType(ErrorType.TYPE.API_ERROR), group);
            e.printStackTrace();
        }
    }

    public void sendXyAndCct(float x, float y, int cct, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            // x and y are sent times 10000 (0.3127 gives 3127) in the first model, and cct alone
            // in a 0x0B second model that is sent after the first. When the same pair arrives in a
            // batch, the decoder in scheduleDetailApply merges it into one xy detail.
            byte[] byteArrayX = CommonUtils.intToBytes(Math.round(x * 10000));
            byte[] byteArrayY = CommonUtils.intToBytes(Math.round(y * 10000));
            byte[] byteArrayCct = CommonUtils.intToBytes(cct);
            byte[] data0 = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x03, byteArrayX[0], byteArrayX[1], byteArrayY[0], byteArrayY[1]};
            byte[] data1 = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x0B, byteArrayCct[0], byteArrayCct[1]};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel1 = new CompanyControlSetVendorModel(localVendorModel, data0, ControlValueSetVendorModel.FLAGS.REPLY);
            CompanyControlSetVendorModel vendorModel2 = new CompanyControlSetVendorModel(localVendorModel, data1, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel1, vendorModel2, 260));
        } catch (BluetoothMeshException e) {
            callback.onError(new ErrorType(ErrorType.TYPE.API_ERROR), group);
            e.printStackTrace();
        }
    }

    public void sendResetEffect(CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            // The same bytes as queryState, but sent non-urgent here, so it waits out the pacing
            // gap.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x09, 0x00};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel));
        } catch (BluetoothMeshException e) {
            callback.onError(new ErrorType(ErrorType.TYPE.API_ERROR), group);
            e.printStackTrace();
        }
    }

    public void sendStopEffect(CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            // Urgent, so a stop is not held behind the pacing gap of a preceding command.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x09, 0x03};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, true));
        } catch (BluetoothMeshException e) {
            callback.onError(new ErrorType(ErrorType.TYPE.API_ERROR), group);
            e.printStackTrace();
        }
    }

    //0x04
    public void sendRgbwColor(boolean changeRgb, int r, int g, int b, int w, int cct, float gm, int mode, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            byte[] bsCct = CommonUtils.intToBytes(cct);
            // Channels go out as percentages of 255, so 128 gives round(50.2) = 50. White is cast
            // straight to a byte.
            byte rs = (byte) Math.round((r / 255f) * 100);
            byte gs = (byte) Math.round((g / 255f) * 100);
            byte bs = (byte) Math.round((b / 255f) * 100);
            byte gmv = (byte) (((int) (gm * 100)) + 100);
            final LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);

            // Variant byte: 0 for raw rgb when changeRgb is false. With changeRgb, mode 0 sends
            // calibrated rgb (1), mode 1 sends calibrated cct and gm (2), and mode 2 sends both as
            // a pair with a 260 ms gap. Any other mode sends nothing and leaves the callback
            // uncalled.
            if (!changeRgb) {
                byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x04, 0x00, rs, gs, bs, (byte) w};
                CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);
                enqueueCommand(new PendingCommand(callback, vendorModel));
            } else {
                if (mode == 0) {
                    byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x04, 0x01, rs, gs, bs, (byte) w};
                    CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);
                    enqueueCommand(new PendingCommand(callback, vendorModel));
                } else if (mode == 1) {
                    byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x04, 0x02, bsCct[0], bsCct[1], gmv};
                    final CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);
                    enqueueCommand(new PendingCommand(callback, vendorModel));
                } else if (mode == 2) {
                    byte[] data1 = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x04, 0x01, rs, gs, bs, (byte) w};
                    byte[] data2 = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x04, 0x02, bsCct[0], bsCct[1], gmv};
                    final CompanyControlSetVendorModel vendorModel1 = new CompanyControlSetVendorModel(localVendorModel, data1, ControlValueSetVendorModel.FLAGS.REPLY);
                    final CompanyControlSetVendorModel vendorModel2 = new CompanyControlSetVendorModel(localVendorModel, data2, ControlValueSetVendorModel.FLAGS.REPLY);

                    enqueueCommand(new PendingCommand(callback, vendorModel1, vendorModel2, 260));
                }
            }

        } catch (BluetoothMeshException e) {
            callback.onError(new ErrorType(ErrorType.TYPE.API_ERROR), group);
            e.printStackTrace();
        }
    }

    /**
     * The five repeat helpers build identical urgent single-model commands. The delay becomes the
     * timeout and is clamped to at least 200 ms. Any exception, including one from getModel, is
     * only printed.
     */
    private void sendFirstRepeat(CommandCallback callback, byte[] data, long delay) {
        try {
            enqueueCommand(new PendingCommand(callback, new CompanyControlSetVendorModel(LightStateManager.getInstance().getModel(1), data, ControlValueSetVendorModel.FLAGS.REPLY), delay, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendSecondRepeat(CommandCallback callback, byte[] data, long delay) {
        try {
            enqueueCommand(new PendingCommand(callback, new CompanyControlSetVendorModel(LightStateManager.getInstance().getModel(1), data, ControlValueSetVendorModel.FLAGS.REPLY), delay, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendThirdRepeat(CommandCallback callback, byte[] data, long delay) {
        try {
            enqueueCommand(new PendingCommand(callback, new CompanyControlSetVendorModel(LightStateManager.getInstance().getModel(1), data, ControlValueSetVendorModel.FLAGS.REPLY), delay, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendFourthRepeat(CommandCallback callback, byte[] data, long delay) {
        try {
            enqueueCommand(new PendingCommand(callback, new CompanyControlSetVendorModel(LightStateManager.getInstance().getModel(1), data, ControlValueSetVendorModel.FLAGS.REPLY), delay, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendFifthRepeat(CommandCallback callback, byte[] data, long delay) {
        try {
            enqueueCommand(new PendingCommand(callback, new CompanyControlSetVendorModel(LightStateManager.getInstance().getModel(1), data, ControlValueSetVendorModel.FLAGS.REPLY), delay, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendPowerState(boolean state, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            // Type 0x10 with 1 for on and 0 for off.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x10, (byte) (state ? 1 : 0)};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel));
        } catch (BluetoothMeshException e) {
            callback.onError(new ErrorType(ErrorType.TYPE.API_ERROR), group);
            e.printStackTrace();
        }
    }


    public void sendTemperatureAndLevel(int cct, float d, float intensity, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            byte[] byteArrayCct = CommonUtils.intToBytes(cct);
            // Payload: cct in two bytes, d times 1000 in two bytes, and intensity times 1000
            // padded to four bytes. Example: d 1.5 gives 1500 and intensity 0.75 gives 750. The
            // casts truncate, so 0.7509 also gives 750.
            byte[] byteArrayD = CommonUtils.intToBytes((int) (d * 1000));
            byte[] levelA = CommonUtils.intToBytesPadded((int) (intensity * 1000), 4);
            byte[] data0 = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x08, byteArrayCct[0], byteArrayCct[1], byteArrayD[0], byteArrayD[1], levelA[0], levelA[1], levelA[2], levelA[3]};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data0, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    //0x05
    public void sendFireworksEffect(float speed, int colorCombinations, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            // Effect frames are type 0x05 plus a subtype byte. They pass 200 as the timeout, which
            // equals the clamp minimum. Fireworks speed is sent in thousandths over two bytes
            // (1.25 gives 1250), and the colour combination is sent one-based.
            byte[] speedbs = CommonUtils.intToBytes((int) (speed * 1000));
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x05, 0x01, speedbs[0], speedbs[1], (byte) (colorCombinations + 1)};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 200));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    public void sendLightningEffect(float speed, int frequency, int cct, float gm, float gel, int hue, int sat, int lw, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            byte[] bsCct = CommonUtils.intToBytes(cct);
            byte[] bsHue = CommonUtils.intToBytes(hue);
            // Lightning appends lw after sat. Speed is rounded to one byte, gm is encoded as gm *
            // 100 + 100, and gel is truncated to a byte.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x05, 0x02, (byte) Math.round(speed), (byte) frequency, bsCct[0], bsCct[1], (byte) ((int) (gm * 100) + 100), (byte) gel, bsHue[0], bsHue[1], (byte) sat, (byte) lw};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 200));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    public void sendPaparazziEffect(int flashType, int frequency, int cct, float gm, float gel, int hue, int sat, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            byte[] bsCct = CommonUtils.intToBytes(cct);
            byte[] bsHue = CommonUtils.intToBytes(hue);
            // Same layout as lightning without the final byte, with the flash type in place of
            // speed.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x05, 0x03, (byte) flashType, (byte) frequency, bsCct[0], bsCct[1], (byte) ((int) (gm * 100) + 100), (byte) gel, bsHue[0], bsHue[1], (byte) sat};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 200));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    public void sendPartyLightEffect(float speed, int sat, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            byte[] speedbs = CommonUtils.intToBytes((int) (speed * 1000));
            // Party-light speed goes in thousandths over two bytes, and sat in one byte.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x05, 0x04, speedbs[0], speedbs[1], (byte) sat};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 200));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    public void sendClubLightsEffect(float speed, int colorVariety, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            // Speed is rounded into one byte, and the colour variety is sent one-based.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x05, 0x05, (byte) Math.round(speed), (byte) (colorVariety + 1)};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 200));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    public void sendCloudsPassingEffect(float speed, int offset, int colorCombinations, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            // Unlike the other one-based fields, colorCombinations goes out here without + 1.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x05, 0x06, (byte) Math.round(speed), (byte) offset, (byte) colorCombinations};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 200));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    public void sendCandleEffect(float speed, int cctRange, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            // Candle, fire, television and cct cycling all send the rounded speed and cctRange +
            // 1; they differ only in the subtype byte.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x05, 0x07, (byte) Math.round(speed), (byte) (cctRange + 1)};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 200));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    public void sendFireEffect(float speed, int cctRange, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x05, 0x08, (byte) Math.round(speed), (byte) (cctRange + 1)};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 200));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    public void sendCopCarEffect(int colorCombinations, int flashPatterns, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            // Both indices are sent one-based, so 0 goes out as 1.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x05, 0x09, (byte) (colorCombinations + 1), (byte) (flashPatterns + 1)};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 200));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    public void sendTelevisionEffect(float speed, int cctRange, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x05, 0x0A, (byte) Math.round(speed), (byte) (cctRange + 1)};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 200));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    public void sendWeldingEffect(float speed, int minIntensityLevel, float gelEffect, int cct, float gm, int hue, int sat, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            byte[] bsHue = CommonUtils.intToBytes(hue);
            byte[] bsCct = CommonUtils.intToBytes(cct);
            // Welding: the minimum intensity level takes the frequency slot, and gelEffect is
            // truncated to a byte.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x05, 0x0B, (byte) Math.round(speed), (byte) minIntensityLevel, bsCct[0], bsCct[1], (byte) ((int) (gm * 100) + 100), (byte) gelEffect, bsHue[0], bsHue[1], (byte) sat};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 200));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    public void sendStrobeEffect(float speed, float gel, int cct, float gm, int hue, int sat, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            // Speed is rounded to a single byte, so 12.6 gives 13.
            int speedbs = Math.round(speed);
            byte[] bsCct = CommonUtils.intToBytes(cct);
            byte[] bsHue = CommonUtils.intToBytes(hue);
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x05, 0x0C, (byte) speedbs, bsCct[0], bsCct[1], (byte) ((int) (gm * 100) + 100), (byte) gel, bsHue[0], bsHue[1], (byte) sat};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 200));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    public void sendExplosionEffect(float decay, float gel, int cct, float gm, int hue, int sat, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            // Decay goes in thousandths, truncated, so 1.5 gives 1500.
            byte[] speedBs = CommonUtils.intToBytes((int) (decay * 1000));
            byte[] bsCct = CommonUtils.intToBytes(cct);
            byte[] bsHue = CommonUtils.intToBytes(hue);
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x05, 0x0D, speedBs[0], speedBs[1], bsCct[0], bsCct[1], (byte) ((int) (gm * 100) + 100), (byte) gel, bsHue[0], bsHue[1], (byte) sat};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 200));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    public void sendFluorescentFlickerEffect(float speed, int frequency, float gel, int cct, float gm, int hue, int sat, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            byte[] bsCct = CommonUtils.intToBytes(cct);
            byte[] bsHue = CommonUtils.intToBytes(hue);
            byte[] speedBs = CommonUtils.intToBytes((int) (speed * 1000));
            // Flicker speed goes in thousandths over two bytes, followed by a one-byte frequency
            // before the shared block.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x05, 0x0E, speedBs[0], speedBs[1], (byte) frequency, bsCct[0], bsCct[1], (byte) ((int) (gm * 100) + 100), (byte) gel, bsHue[0], bsHue[1], (byte) sat};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 200));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    public void sendPulsingEffect(int frequency, float pauseDuration, float gel, int cct, float gm, int hue, int sat, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            byte[] bsCct = CommonUtils.intToBytes(cct);
            // Pause duration goes in thousandths, so 1.5 seconds gives 1500.
            byte[] pauseBs = CommonUtils.intToBytes((int) (pauseDuration * 1000));
            byte[] bsHue = CommonUtils.intToBytes(hue);
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x05, 0x0F, (byte) frequency, pauseBs[0], pauseBs[1], bsCct[0], bsCct[1], (byte) ((int) (gm * 100) + 100), (byte) gel, bsHue[0], bsHue[1], (byte) sat};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 200));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    public void sendFaultyBulbEffect(int frequency, int cct, float gm, float gel, int hue, int sat, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            byte[] bsCct = CommonUtils.intToBytes(cct);
            byte[] bsHue = CommonUtils.intToBytes(hue);
            // Strobe's layout, with frequency in the speed slot.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x05, 0x10, (byte) frequency, bsCct[0], bsCct[1], (byte) ((int) (gm * 100) + 100), (byte) gel, bsHue[0], bsHue[1], (byte) sat};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 200));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    public void sendSosEffect(CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            // SOS has no parameters beyond its subtype.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x05, 0x11};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 200));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    private void sendRainbowEffect(int frequency, int color, CommandCallback callback) {
        try {
            // Private and reached only through sendDetail's effect_rainbow case, which passes the
            // stored sat as the colour byte.
            LightStateManager.getInstance().registerModel(1);
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x05, 0x12, (byte) frequency, (byte) color};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 200));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    public void sendCctCyclingEffect(float speed, int cctRange, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x05, 0x13, (byte) Math.round(speed), (byte) (cctRange + 1)};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 200));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    public void sendFlashingAlternatelyEffect(float speed, int colorCombination, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            // Speed is rounded to one byte, and the colour combination is sent one-based.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x05, 0x15, (byte) Math.round(speed), (byte) (colorCombination + 1)};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 200));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    //0x06, gel
    public void sendGelFilter(int mode, int cardNumber, float x, float y, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            // Gel mode goes in one byte, the card number in two, and x and y times 10000 in two
            // each. The batch decoder maps mode 0 to cct 3200 and mode 1 to 5600.
            byte[] cardnumberBs = CommonUtils.intToBytes(cardNumber);
            byte[] xbs = CommonUtils.intToBytes(Math.round(x * 10000));
            byte[] ybs = CommonUtils.intToBytes(Math.round(y * 10000));
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x06, (byte) mode, cardnumberBs[0], cardnumberBs[1], xbs[0], xbs[1], ybs[0], ybs[1]};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel));
        } catch (BluetoothMeshException e) {
            callback.onError(new ErrorType(ErrorType.TYPE.API_ERROR), group);
            e.printStackTrace();
        }
    }

    public void sendLightingMode(int mode, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            byte[] kbs = CommonUtils.intToBytes(mode);
            // Type 0x09 subcommand 0x04 with the mode in two bytes, sent non-urgent.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x09, 0x04, kbs[0], kbs[1]};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel));
        } catch (BluetoothMeshException e) {
            callback.onError(new ErrorType(ErrorType.TYPE.API_ERROR), group);
            e.printStackTrace();
        }
    }

    public void sendPresetRecall(int id, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            byte[] bs = CommonUtils.intToBytes(id);
            // Type 0x07 subcommand 0x00 with the preset id in two bytes, sent urgent. sendBatch
            // returns on 0x07 payloads, so a recall cannot travel inside a batch.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x07, 0x00, bs[0], bs[1]};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, true));
        } catch (BluetoothMeshException e) {
            callback.onError(null, group, new ErrorType(ErrorType.TYPE.API_ERROR));
            e.printStackTrace();
        }
    }

    public void sendSettingCurveToggle(boolean on, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            // Type 0x0D with 1 or 0, sent urgent. In a batch, the decoder treats this type as
            // on/off and applies it per address.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x0D, (on ? (byte) 1 : (byte) 0)};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, true));
        } catch (BluetoothMeshException e) {
            callback.onError(new ErrorType(ErrorType.TYPE.API_ERROR), group);
            e.printStackTrace();
        }
    }

    //设置调光曲线
    private void sendDimmingCurve(int curve, CommandCallback callback) {
        // Type 0x0E with the curve in one byte. This method is private and reached from sendDetail
        // when settingCurve is set.
        try {
            LightStateManager.getInstance().registerModel(1);
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x0E, (byte)curve};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel));
        } catch (BluetoothMeshException e) {
            callback.onError(new ErrorType(ErrorType.TYPE.API_ERROR), group);
            e.printStackTrace();
        }
    }

    //0x09
    public void sendOutputToggle(boolean on, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            // Type 0x09 subcommand 0x01 with 1 or 0, sent urgent.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x09, 0x01, (on ? (byte) 1 : (byte) 0)};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, true));
        } catch (BluetoothMeshException e) {
            callback.onError(new ErrorType(ErrorType.TYPE.API_ERROR), group);
            e.printStackTrace();
        }
    }

    public void sendColorSequence(int[] colorInstruct, int loop, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            LightStateManager.getInstance().registerModel(1);
            // colorInstruct needs at least four entries. Each entry and loop are cast to single
            // bytes, and the 50 ms timeout is raised to 200 by PendingCommand.
            byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x0C, (byte) colorInstruct[0], (byte) colorInstruct[1], (byte) colorInstruct[2], (byte) colorInstruct[3], (byte) loop};
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, 50));
        } catch (BluetoothMeshException e) {
            callback.onError(new ErrorType(ErrorType.TYPE.API_ERROR), group);
            e.printStackTrace();
        }
    }

    public void sendDetail(AttrDetail t, CommandCallback callback) {
        // A null detail sends nothing.
        if(t == null) return;
        // A curve setting is sent on its own and leaves specialParam untouched.
        if(t.settingCurve){
            sendDimmingCurve(t.getDimmingCurve(), callback);
        } else {
            String keyType = t.getKeyType();
            // keyType must be non-null, since a switch on a null String throws
            // NullPointerException. Unknown types, including "int", send nothing.
            switch (keyType){
                case "xy":
                    sendXyAndCct(t.getPointX(), t.getPointY(), t.getCct(), callback);
                    break;
                case "cct":
                    sendCctAndGm(t.getCct(), t.getGm(), callback);
                    break;
                case "hsi":
                    sendHsi(t.getHue(), t.getSat(), callback);
                    break;
                case "gel":
                    sendGelFilter(t.getGelKMode(), t.getCardNumber(), t.getPointX(), t.getPointY(), callback);
                    break;
                case "rgbw":
                    // Calibrated mode 1 selects the changeRgb path, and specialParam picks the
                    // variant as described at sendRgbwColor.
                    sendRgbwColor(t.getCalibratedMode() == 1, t.getRed(), t.getGreen(), t.getBlue(), t.getWhite(), t.getCct(), t.getGm(), t.specialParam, callback);
                    break;
                case "effect_fireworks":
                    sendFireworksEffect(t.getSpeed(), t.getColorCombinations(), callback);
                    break;
                case "effect_lightning":
                    sendLightningEffect(t.getSpeed(), t.getFrequency(), t.getCct(), t.getGm(), t.getFadingCctHsi(), t.getHue(), t.getSat(), t.specialParam, callback);
                    break;
                case "effect_paparazzi":
                    sendPaparazziEffect(t.getFlashType(), t.getFrequency(), t.getCct(), t.getGm(), t.getFadingCctHsi(), t.getHue(), t.getSat(), callback);
                    break;
                case "effect_party_light":
                    sendPartyLightEffect(t.getSpeed(), t.getSat(), callback);
                    break;
                case "effect_club_lights":
                    sendClubLightsEffect(t.getSpeed(), t.getColorVariety(), callback);
                    break;
                case "effect_clouds_passing":
                    sendCloudsPassingEffect(t.getSpeed(), t.getOffzet(), t.specialParam, callback);
                    break;
                case "effect_candle":
                    sendCandleEffect(t.getSpeed(), t.getCctRange(), callback);
                    break;
                case "effect_fire":
                    sendFireEffect(t.getSpeed(), t.getCctRange(), callback);
                    break;
                case "effect_cop_car":
                    sendCopCarEffect(t.getColorCombinations(), t.getFlashPatterns(), callback);
                    break;
                case "effect_television":
                    sendTelevisionEffect(t.getSpeed(), t.getCctRange(), callback);
                    break;
                case "effect_welding":
                    sendWeldingEffect(t.getSpeed(), t.getMinIntensityLevel(), t.getFadingCctHsi(), t.getCct(), t.getGm(), t.getHue(), t.getSat(), callback);
                    break;
                case "effect_strobe":
                    sendStrobeEffect(t.getSpeed(), t.getFadingCctHsi(), t.getCct(), t.getGm(), t.getHue(), t.getSat(), callback);
                    break;
                case "effect_explosion":
                    sendExplosionEffect(t.getDecay(), t.getFadingCctHsi(), t.getCct(), t.getGm(), t.getHue(), t.getSat(), callback);
                    break;
                case "effect_fluorescent_flicker":
                    sendFluorescentFlickerEffect(t.getSpeed(), t.getFrequency(), t.getFadingCctHsi(), t.getCct(), t.getGm(), t.getHue(), t.getSat(), callback);
                    break;
                case "effect_pulsing":
                    sendPulsingEffect(t.getFrequency(), t.getPauseDuration(), t.getFadingCctHsi(), t.getCct(), t.getGm(), t.getHue(), t.getSat(), callback);
                    break;
                case "effect_faulty_bulb":
                    sendFaultyBulbEffect(t.getFrequency(), t.getCct(), t.getGm(), t.getFadingCctHsi(), t.getHue(), t.getSat(), callback);
                    break;
                case "effect_sos":
                    sendSosEffect(callback);
                    break;
                case "effect_cct_cycling":
                    sendCctCyclingEffect(t.getSpeed(), t.getCctRange(), callback);
                    break;
                case "effect_rainbow":
                    sendRainbowEffect(t.getFrequency(), t.getSat(), callback);
                    break;
                case "effect_flashing_alternately":
                    sendFlashingAlternatelyEffect(t.getSpeed(), t.getColorCombinations(), callback);
                    break;
            }
            // specialParam is consumed by this one send and reset to 0 for the next.
            t.specialParam = 0;
        }
    }

    public void sendCalibrationBurst(float b, int cct, boolean powerOn, boolean blink, CommandCallback callback) {
        // 130.43478 rounds to 130, which PendingCommand then raises to a 200 ms timeout.
        long delay = Math.round(130.43478F);
        byte[] bs = CommonUtils.intToBytes(Math.round(b * 10));

        // The intensity frame with mode byte 1 is sent at 0 ms and repeated at 150 ms. With
        // powerOn, a cct frame with gm byte 100 (gm 0) follows at 300 and 450 ms. With blink, a
        // 0x0E frame is sent at 300 and 450 ms, or at 600 and 750 ms after the cct steps. All
        // steps are urgent, so pacing does not hold them.
        final byte[] data = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x00, bs[0], bs[1], 0x01};

        try {
            enqueueCommand(new PendingCommand(callback, new CompanyControlSetVendorModel(LightStateManager.getInstance().getModel(1), data, ControlValueSetVendorModel.FLAGS.REPLY), delay, true));
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler.postDelayed(() -> {
            sendFirstRepeat(callback, data, delay);
        }, 150);

        // Blink starts at 300 ms, or at 600 ms when the two cct steps come first.
        long delay2 = 150 * 2;
        if (powerOn) {
            byte[] cctbs = CommonUtils.intToBytes(cct);
            final byte[] cctData = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x01, cctbs[0], cctbs[1], 100};

            handler.postDelayed(() -> {
                sendSecondRepeat(callback, cctData, delay);
            }, 150 * 2);
            handler.postDelayed(() -> {
                sendThirdRepeat(callback, cctData, delay);
            }, 150 * 3);

            delay2 = 150 * 4;
        }

        if (blink) {
            final byte[] data0E = new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x0E, 0x00};
            handler.postDelayed(() -> {
                sendFourthRepeat(callback, data0E, delay);
            }, delay2);
            handler.postDelayed(() -> {
                sendFifthRepeat(callback, data0E, delay);
            }, delay2 + 150);
        }
    }

    /**
     * Type 0x07 subcommand 0x01: recalls a preset with its fade and hold times, in tenths of a
     * second.
     */
    public void playKeyframe(Integer id, float fadeTime, float holdTime, CommandCallback callback) {
        // id is unboxed, so a null id throws. Fade and hold are rounded, so 1.5 seconds gives 15.
        byte[] bs = CommonUtils.intToBytes(id);
        byte[] fade = CommonUtils.intToBytes(Math.round(fadeTime * 10));
        byte[] hold = CommonUtils.intToBytes(Math.round(holdTime * 10));
        sendFrame(new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x07, 0x01, bs[0], bs[1], fade[0], fade[1], hold[0], hold[1]}, true, callback);
    }

    /**
     * Type 0x09 subcommand 0x00: asks the lights for their device info, which they answer with a
     * device-info reply.
     */
    public void queryState(boolean urgent, CommandCallback callback) {
        // Urgent lets the query bypass the pacing gap; the bytes are the same as
        // sendResetEffect's.
        sendFrame(new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x09, 0x00}, urgent, callback);
    }

    /**
     * Type 0x09 subcommand 0x03: the group address the light reports its state to.
     */
    public void setReportAddress(int address, CommandCallback callback) {
        // Sent non-urgent, with the address in two bytes.
        byte[] bs = CommonUtils.intToBytes(address);
        sendFrame(new byte[]{(byte) 0xC0, (byte) 0x86, (byte) 0xAE, 0x09, 0x03, bs[0], bs[1]}, false, callback);
    }

    /**
     * Shared single-model builder for the three frame helpers above. A failure is reported to the
     * callback as API_ERROR with the current group.
     */
    private void sendFrame(byte[] data, boolean urgent, CommandCallback callback) {
        try {
            LightStateManager.getInstance().registerModel(1);
            LocalVendorModel localVendorModel = LightStateManager.getInstance().getModel(1);
            CompanyControlSetVendorModel vendorModel = new CompanyControlSetVendorModel(localVendorModel, data, ControlValueSetVendorModel.FLAGS.REPLY);

            enqueueCommand(new PendingCommand(callback, vendorModel, urgent));
        } catch (BluetoothMeshException e) {
            callback.onError(new ErrorType(ErrorType.TYPE.API_ERROR), group);
            e.printStackTrace();
        }
    }

    /**
     * Makes the light show itself: full intensity, then the blink of the calibration burst.
     */
    public void identify(CommandCallback callback) {
        // Intensity 100 goes out as 1000. powerOn false skips the cct steps, so frames go out at
        // 0, 150, 300 and 450 ms.
        sendCalibrationBurst(100f, 0, false, true, callback);
    }

    /**
     * The colour of sound-reactive light: rgb scaled by the brightness percentage.
     */
    public void sendColor(int[] rgb, int brightness, CommandCallback callback) {
        // Brightness is clamped to 0–100 before scaling, so 150 gives 1.0. Example: rgb (200, 100,
        // 50) at 50 gives (100, 50, 25), which sendRgbwColor's raw variant sends as the
        // percentages 39, 20 and 10. rgb needs at least three entries.
        float scale = Math.max(0, Math.min(100, brightness)) / 100f;
        // The raw variant ignores cct, gm and mode, and white is sent as 0.
        sendRgbwColor(false, Math.round(rgb[0] * scale), Math.round(rgb[1] * scale), Math.round(rgb[2] * scale), 0, 0, 0, 0, callback);
    }
}
