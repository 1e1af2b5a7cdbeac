/*
 * Shows scanned lights as a searchable, checkable list and connects the checked ones one at a
 * time. addDevice stores each new address in allDevices and, when matchesFilter accepts it, in
 * visibleDevices; filter rebuilds visibleDevices from allDevices. Check changes debounce through
 * scheduleAutoConnect, which tells the listener whether every visible row is checked.
 * narrowToChecked starts connecting: connectCheckedDevice selects the first checked, visible
 * device without a customNames entry, and each later setCustomName or removeDevice call moves on
 * to the next, until resetConnection ends the run. bindDevice draws every row from this shared
 * state.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.DeviceData;
import cn.fenvovan.light.bean.LuminBTDevice;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.PreferenceUtils;
import cn.fenvovan.light.widget.CircleProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.addDevice.DeviceCatalog;
import app.ui.binding.DeviceItemBinding;

public class DeviceListAdapter extends RecyclerBaseAdapter {
    /**
     * Rows currently shown, in the order matchesFilter appended them; every entry is also in
     * allDevices.
     */
    private final List visibleDevices;
    /**
     * Every device accepted by addDevice since the last clearDevices, in arrival order; filter
     * rebuilds visibleDevices from it.
     */
    private final List allDevices;
    /**
     * Addresses already in allDevices, used as a set (key and value are the same address), so
     * repeated scan results for one address are dropped.
     */
    private final Map addedAddresses = new HashMap();
    private final DeviceListListener listener;
    private String searchText = "";
    /**
     * Addresses whose box is checked; their order decides which device connectCheckedDevice picks
     * first. It is not final because narrowToChecked replaces the whole list.
     */
    private List checkedAddresses;
    /**
     * At most one pending delayed report; scheduleAutoConnect cancels the previous one before
     * scheduling.
     */
    private Timer timer;
    /**
     * Device being connected; bindDevice compares it by reference with each row's device.
     */
    private LuminBTDevice selectedDevice;
    /**
     * True from the moment connectCheckedDevice selects a device until resetConnection; while
     * true, addDevice, onCheckToggle and narrowToChecked return at once.
     */
    private boolean connecting = false;
    /**
     * Progress bar of the row showing selectedDevice, captured by bindDevice so setProgress2 can
     * update it without a rebind; cleared when rows go away, because the view may be recycled for
     * another device.
     */
    private CircleProgressBar progressBar;
    /**
     * Address to the string given to setCustomName. An entry makes connectCheckedDevice skip the
     * device, shows the row's failedView and lets onRenameClick reach the listener.
     */
    private final Map customNames;
    /**
     * Parent context captured in onCreateViewHolder for inflating rows.
     */
    private Context context;

    public interface DeviceListListener {
        void onDeviceConnect(LuminBTDevice device);

        /**
         * Sent by the delayed task of scheduleAutoConnect, on the main thread.
         */
        void onAllChecked(boolean all);

        /**
         * Receives whether any device has a customNames entry, when a connection run ends.
         */
        void onHasSelection(boolean hasSelection);

        /**
         * Receives the device and its customNames string when the row's failedView is tapped.
         */
        void onRename(LuminBTDevice device, String name);
    }


    /**
     * Its binding is a DeviceItemBinding, which bindDevice and the click handlers cast to.
     */
    public class DeviceViewHolder extends BindingViewHolder {

        public DeviceViewHolder(ViewBinding binding) {
            super(binding);
        }


    }

    public DeviceListAdapter(RecyclerView r, DeviceListListener listener) {
        super(r);
        this.listener = listener;
        visibleDevices = new ArrayList();
        allDevices = new ArrayList();
        checkedAddresses = new ArrayList();
        customNames = new HashMap();
    }

    // Reports on the main thread, after a short delay, whether every visible device is checked.
    private void scheduleAutoConnect() {
        // Cancelling first makes a burst of check changes yield one report, 200 ms after the last
        // change.
        cancelTimer();
        this.timer = new Timer();
        this.timer.schedule(
                new TimerTask() {
                    private void notifyListener(boolean all) {
                        if (listener != null) {
                            listener.onAllChecked(all);
                        }
                    }

                    @Override
                    public void run() {
                        // The timer runs on its own thread, so the check and the listener call are
                        // posted to the main looper, where the lists are changed.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty visible list counts as not all checked; with three rows
                                // and two checked addresses the loop stops at the unchecked one
                                // and reports false.
                                boolean all = true;
                                if (visibleDevices != null && visibleDevices.size() > 0) {
                                    for (LuminBTDevice device : (List<LuminBTDevice>) visibleDevices) {
                                        if (!checkedAddresses.contains(device.getAddress())) {
                                            all = false;
                                            break;
                                        }
                                    }
                                } else {
                                    all = false;
                                }
                                notifyListener(all);
                            }
                        });
                    }
                },
                200);
    }

    /**
     * cancel drops the pending task and stops the timer thread, purge clears the queue, and
     * nulling the field makes a second call do nothing.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Tests one device against searchText and, as a side effect, appends it to visibleDevices when
     * it matches; a device already visible returns false. Three tests run in order: the last five
     * address characters, then the lowercased display name, then the composed label also shown by
     * bindDevice. For example, an address ending 12:34 matches the search 2:3 on the first test.
     */
    private boolean matchesFilter(LuminBTDevice d) {
        boolean matched = false;
        // The length check keeps substring from failing on addresses shorter than five characters.
        if (d.getAddress().length() >= 5
                && d.getAddress()
                .substring(d.getAddress().length() - 5)
                .contains(searchText)
                && !visibleDevices.contains(d)) {
            visibleDevices.add(d);
            matched = true;
        }
        if (!matched) {
            String customName;
            DeviceData deviceData;
            // Without a node, the advertised name is both the display name and the catalog model
            // key; with one, the model comes from node info looked up by the hex UUID, and the
            // name from preferences with the advertised name as the default.
            if (d.getNode() == null) {
                customName = d.getName();
                deviceData = DeviceCatalog.getDeviceByModel(d.getName());
            } else {
                deviceData = DeviceCatalog.getDeviceByModel(
                        DeviceLightUtils.loadNodeInfo(CommonUtils.bytesToHex(d.getNode().getUuid())).getType());
                customName = PreferenceUtils.getInstance().getDeviceName(d.getAddress(), d.getName());
            }
            // searchText is already lowercased by filter, so only the name needs lowering.
            if (customName.toLowerCase().contains(searchText) && !visibleDevices.contains(d)) {
                visibleDevices.add(d);
                matched = true;
            }
            if (!matched) {
                // Stays null when the node has no name, which skips the third test.
                String otaName = null;
                if (d.getNode() != null) {
                    otaName = d.getNode().getName();
                    if (otaName != null) {
                        otaName = (deviceData.getProductLine() + "-" + otaName).trim();
                    }
                } else {
                    // For a device without a node, product line P, name N and an address ending
                    // AB:CD give the label P-N ab:cd.
                    otaName =
                            deviceData.getProductLine()
                                    + "-"
                                    + deviceData.getName()
                                    + " "
                                    + d.getAddress()
                                    .substring(d.getAddress().length() - 5)
                                    .toLowerCase();
                }
                if (otaName != null
                        && otaName.toLowerCase().contains(searchText)
                        && !visibleDevices.contains(d)) {
                    visibleDevices.add(d);
                    matched = true;
                }
            }
        }

        return matched;
    }

    /**
     * Walks checkedAddresses in order, skips addresses with a customNames entry, and takes the
     * first one whose device is visible, keeping its row index. Example: checked [A, B, C], A has
     * an entry, B is visible at index 4, so B is selected and the list scrolls to row 4. When
     * nothing qualifies, the run ends through resetConnection.
     */
    private void connectCheckedDevice() {
        LuminBTDevice d = null;
        int position = -1;
        for (String address : (List<String>) checkedAddresses) {
            String customName = (String) customNames.get(address);
            if (customName == null) {
                for (int i = 0; i < visibleDevices.size(); i++) {
                    LuminBTDevice device = (LuminBTDevice) visibleDevices.get(i);
                    if (device.getAddress().equals(address)) {
                        d = device;
                        position = i;
                        break;
                    }
                }
            }
            if (d != null) {
                break;
            }
        }
        if (d != null) {
            this.selectedDevice = d;
            // Set before the refresh so the rebound rows show the progress bar on the selected row
            // and loading views on the other checked rows.
            connecting = true;
            notifyIfLaidOut();
            if (listener != null) {
                listener.onDeviceConnect(d);
                // The scroll brings the selected row into view, where bindDevice captures its
                // progress bar.
                if (position < visibleDevices.size()) {
                    recyclerView.scrollToPosition(position);
                }
            }
        } else {
            resetConnection();
        }
    }
    /**
     * Check box listener: adds the address once or removes it, then reschedules the all-checked
     * report; it does not refresh the rows.
     */
    private void onCheckChanged(final DeviceViewHolder holder, CompoundButton button, boolean checked) {
        // The position is -1 for a holder no longer bound, and the bounds test drops such clicks.
        int position = holder.getBindingAdapterPosition();
        if (position < 0 || position >= visibleDevices.size()) {
            return;
        }
        LuminBTDevice d = (LuminBTDevice) visibleDevices.get(position);
        if (checked) {
            if (!checkedAddresses.contains(d.getAddress())) {
                checkedAddresses.add(d.getAddress());
            }
        } else {
            checkedAddresses.remove(d.getAddress());
        }
        scheduleAutoConnect();

    }

    /**
     * Only a device with a customNames entry reaches onRename, with that stored string.
     */
    private void onRenameClick(DeviceViewHolder holder, View view) {
        int position = holder.getBindingAdapterPosition();
        if (position < 0 || position >= visibleDevices.size()) {
            return;
        }
        LuminBTDevice d = (LuminBTDevice) visibleDevices.get(position);
        String name = (String) customNames.get(d.getAddress());
        if (name != null) {
            if (listener != null) {
                listener.onRename(d, name);
            }
        }

    }

    /**
     * Row tap: toggles the address directly and refreshes, so the rebind updates the check box;
     * taps are ignored during a connection run.
     */
    private void onCheckToggle(DeviceViewHolder holder, View view) {
        if (connecting) {
            return;
        }
        int position = holder.getBindingAdapterPosition();
        if (position < 0 || position >= visibleDevices.size()) {
            return;
        }
        LuminBTDevice d = (LuminBTDevice) visibleDevices.get(position);
        if (checkedAddresses.contains(d.getAddress())) {
            checkedAddresses.remove(d.getAddress());
        } else {
            checkedAddresses.add(d.getAddress());
        }
        notifyIfLaidOut();
    }

    /**
     * The refresh only requests a rebind, which runs at the next layout pass, after connecting and
     * selectedDevice are cleared below, so rows drop their loading and progress views.
     */
    private void resetConnection() {
        notifyIfLaidOut();
        connecting = false;
        selectedDevice = null;
        if (listener != null) {
            listener.onHasSelection(customNames.size() > 0);
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindDevice((DeviceViewHolder) holder, position);
    }


    @Override
    public int getItemCount() {
        return visibleDevices.size();
    }

    /**
     * Ignored while connecting. A new address always goes into allDevices, even when the current
     * filter hides it, so a later filter call can show it; a shown device also reschedules the
     * all-checked report.
     */
    public void addDevice(LuminBTDevice device) {
        if (connecting) {
            return;
        }
        if (!addedAddresses.containsKey(device.getAddress())) {
            allDevices.add(device);
            addedAddresses.put(device.getAddress(), device.getAddress());
            if (matchesFilter(device)) {
                notifyIfLaidOut();
                scheduleAutoConnect();
            }
        }
    }

    /**
     * Recording the entry makes connectCheckedDevice skip this device, so the run moves to the
     * next one: with checked [A, B] and A connecting, setCustomName(A) selects B.
     */
    public void setCustomName(LuminBTDevice device, String name) {
        customNames.put(device.getAddress(), name);
        notifyIfLaidOut();
        connectCheckedDevice();
    }

    public void removeDevice(LuminBTDevice device) {
        checkedAddresses.remove(device.getAddress());
        customNames.remove(device.getAddress());
        // The captured bar belongs to the device being dropped, so it must not receive further
        // progress.
        progressBar = null;
        // The loop breaks right after removing from the list it iterates, which avoids a
        // ConcurrentModificationException.
        for (LuminBTDevice d : (List<LuminBTDevice>) visibleDevices) {
            if (d.getAddress().equals(device.getAddress())) {
                addedAddresses.remove(d.getAddress());
                visibleDevices.remove(d);
                allDevices.remove(d);
                break;
            }
        }
        // Connection goes on with the remaining checked devices, or the run ends when none are
        // left.
        if (checkedAddresses.size() > 0) {
            connectCheckedDevice();
        } else {
            resetConnection();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new DeviceViewHolder(DeviceItemBinding.inflate(LayoutInflater.from(context)));
    }

    /**
     * Empties the device lists and customNames but issues no refresh; rows change on the next
     * notify.
     */
    public void clearDevices() {
        visibleDevices.clear();
        allDevices.clear();
        addedAddresses.clear();
        customNames.clear();
        progressBar = null;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * Draws one row: divider, label, icon, failedView for devices with a customNames entry, check
     * state, and during a connection run a progress bar on the selected row or a loading view on
     * other checked rows. Listeners are set anew on each bind because holders are reused for other
     * positions.
     */
    public void bindDevice(DeviceViewHolder holder, int position) {
        if (position < visibleDevices.size()) {
            LuminBTDevice d = (LuminBTDevice) visibleDevices.get(position);
            ((DeviceItemBinding) holder.binding).divider.setVisibility(View.VISIBLE);
            // Only the last row hides its divider; with three rows, row 2 hides it.
            if (position == visibleDevices.size() - 1) {
                ((DeviceItemBinding) holder.binding).divider.setVisibility(View.GONE);
            }
            String customName = null;
            DeviceData deviceData = null;
            // Same name and catalog lookup as matchesFilter, so the label matches what search
            // tests.
            if (d.getNode() == null) {
                customName = d.getName();
                deviceData = DeviceCatalog.getDeviceByModel(d.getName());
            } else {
                deviceData = DeviceCatalog.getDeviceByModel(
                        DeviceLightUtils.loadNodeInfo(CommonUtils.bytesToHex(d.getNode().getUuid())).getType());
                customName = PreferenceUtils.getInstance().getDeviceName(d.getAddress(), d.getName());
            }
            ((DeviceItemBinding) holder.binding).loadingView.setVisibility(View.GONE);
            ((DeviceItemBinding) holder.binding).progressBar.setVisibility(View.GONE);
            ((DeviceItemBinding) holder.binding).failedView.setVisibility(View.GONE);

            // The composed label wins; the display name is only used when a device's node has no
            // name.
            String customNameLocal = null;
            if (d.getNode() != null) {
                customNameLocal = d.getNode().getName();
                if (customNameLocal != null) {
                    customNameLocal = (deviceData.getProductLine() + "-" + customNameLocal).trim();
                }
            } else {
                customNameLocal =
                        deviceData.getProductLine()
                                + "-"
                                + deviceData.getName()
                                + " "
                                + d.getAddress()
                                .substring(d.getAddress().length() - 5)
                                .toLowerCase();
            }
            ((DeviceItemBinding) holder.binding)
                    .textView.setText(customNameLocal != null ? customNameLocal : customName);
            ((DeviceItemBinding) holder.binding).iconLight.setImageResource(deviceData.getIcon());
            ((DeviceItemBinding) holder.binding).contentLayout.setBackgroundResource(R.color.bgDeviceList);
            // customName is reused here for the customNames entry, which drives failedView and the
            // loading view below.
            customName = (String) customNames.get(d.getAddress());
            if (customName != null) {
                ((DeviceItemBinding) holder.binding).failedView.setVisibility(View.VISIBLE);
            }
            if (checkedAddresses.contains(d.getAddress())) {
                ((DeviceItemBinding) holder.binding).checkBox.setChecked(true);
                if (connecting) {
                    if (selectedDevice != null) {
                        if (selectedDevice == d) {
                            // The bar is captured and reset to 0 only when the selected device is
                            // bound to a different holder, so rebinding the same holder keeps the
                            // progress set through setProgress2.
                            if (progressBar != ((DeviceItemBinding) holder.binding).progressBar) {
                                progressBar = ((DeviceItemBinding) holder.binding).progressBar;
                                progressBar.setProgress(0);
                            }
                            ((DeviceItemBinding) holder.binding).loadingView.setVisibility(View.GONE);
                            ((DeviceItemBinding) holder.binding).progressBar.setVisibility(View.VISIBLE);
                        } else {
                            // Other checked rows show the loading view unless they already have a
                            // customNames entry.
                            if (customName == null) {
                                ((DeviceItemBinding) holder.binding).loadingView.setVisibility(View.VISIBLE);
                                ((DeviceItemBinding) holder.binding).progressBar.setVisibility(View.GONE);
                            }

                        }
                    }
                } else {
                    // Outside a run, binding a checked row clears any stale selection and captured
                    // bar.
                    selectedDevice = null;
                    progressBar = null;
                    ((DeviceItemBinding) holder.binding).loadingView.setVisibility(View.GONE);
                    ((DeviceItemBinding) holder.binding).progressBar.setVisibility(View.GONE);
                }
            } else {
                ((DeviceItemBinding) holder.binding).checkBox.setChecked(false);
            }
            ((DeviceItemBinding) holder.binding).checkBox.setOnCheckedChangeListener(
                    (compoundButton, b) -> onCheckChanged((DeviceViewHolder) holder, compoundButton, b)
            );
            ((DeviceItemBinding) holder.binding)
                    .failedView.setOnClickListener(
                    v -> onRenameClick((DeviceViewHolder) holder, v));
            ((DeviceItemBinding) holder.binding).item.setOnClickListener(v -> onCheckToggle((DeviceViewHolder) holder, v));
        }
    }

    /**
     * Trims and lowercases the query, so "  AB " becomes "ab". An empty query shows every device
     * and leaves checks alone; otherwise visibleDevices is rebuilt from matching devices and
     * devices that fail lose their check. The report is scheduled only when something matched.
     */
    public void filter(String s) {
        if (!TextUtils.isEmpty(s)) {
            searchText = s.trim().toLowerCase();
        } else {
            searchText = "";
        }
        if (searchText.equals("")) {
            visibleDevices.clear();
            visibleDevices.addAll(allDevices);
            notifyIfLaidOut();
        } else {
            visibleDevices.clear();
            // Going through allDevices in arrival order keeps that order in the visible rows.
            for (Iterator iterator = allDevices.iterator(); iterator.hasNext(); ) {
                LuminBTDevice d = (LuminBTDevice) iterator.next();
                boolean matched = matchesFilter(d);
                if (!matched) {
                    checkedAddresses.remove(d.getAddress());
                }
            }
            notifyIfLaidOut();
            if (visibleDevices.size() > 0) {
                scheduleAutoConnect();
            }
        }
    }

    /**
     * Updates the captured bar directly with no rebind; it does nothing until the selected row has
     * been bound.
     */
    public void setProgress2(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Clears every check first, so hidden devices lose theirs even when all is true; only visible
     * devices are checked.
     */
    public void selectAll(boolean all) {
        checkedAddresses.clear();
        if (all) {
            for (LuminBTDevice d : (List<LuminBTDevice>) visibleDevices) {
                checkedAddresses.add(d.getAddress());
            }
        }
        notifyIfLaidOut();
    }

    /**
     * Keeps only the checked addresses that are visible, in visible order, and starts a connection
     * run. Example: visible [A, B, C], checked [C, X, A] gives [A, C], and A is selected. Returns
     * false while connecting or when no checked device is visible.
     */
    public boolean narrowToChecked() {
        if (connecting) {
            return false;
        }
        if (checkedAddresses != null && checkedAddresses.size() > 0) {
            List addresses = new ArrayList();
            for (LuminBTDevice d : (List<LuminBTDevice>) visibleDevices) {
                if (checkedAddresses.contains(d.getAddress())) {
                    addresses.add(d.getAddress());
                }
            }
            if (addresses.size() > 0) {
                // The list is replaced, not edited, so its order now follows the visible rows.
                checkedAddresses = addresses;
                connectCheckedDevice();
                return true;
            }
        }
        return false;
    }
}
