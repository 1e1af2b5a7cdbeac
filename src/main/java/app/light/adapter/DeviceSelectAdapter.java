/*
 * Shows a checkable list of remote Bluetooth devices, filtered by text, and tracks which ones are
 * selected (by address) and how each one's connection stands. setData and filter rebuild the shown
 * list, devices, from allDevices through matchesFilter. setConnections and updateConnection fill a
 * map of connection records keyed by address. bindItem reads that map to pick each row's status
 * icon and to decide whether the row can be toggled. Each selection change tells SelectionListener
 * whether every shown device is selected, and edit mode locks the rows so that selected devices
 * show their connection progress instead.
 */
package app.light.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.DeviceData;
import cn.fenvovan.light.bean.remote.BTDeviceConn;
import cn.fenvovan.light.bean.remote.BTDeviceConnStatus;
import cn.fenvovan.light.bean.remote.RemoteBTDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.ui.binding.DeviceItemBinding;
import app.addDevice.DeviceCatalog;

public class DeviceSelectAdapter extends RecyclerBaseAdapter<RecyclerView.ViewHolder> {

    /**
     * Addresses of checked devices. Selection checks here use exact equals on the address, while
     * getSelectedAddresses prunes this list with a case-insensitive match.
     */
    private List<String> selectedAddresses;
    /**
     * Unfiltered source list. setData keeps the caller's list object, so clearAll empties that
     * same list.
     */
    private List<RemoteBTDevice> allDevices;
    /**
     * Devices currently shown, a filtered subset of allDevices in the same order; RecyclerView
     * positions index into this list.
     */
    private List<RemoteBTDevice> devices;
    /**
     * Connection records keyed by device address; a device with no entry is treated as waiting.
     */
    private Map<String, BTDeviceConn> connections;
    /**
     * Trimmed, lower-cased filter text; the empty string means every device is shown.
     */
    private String filterText = "";
    private Activity activity;
    private SelectionListener listener;
    /**
     * When true, rows cannot be toggled, and selected devices show connection progress instead of
     * an active checkbox.
     */
    public boolean editMode = false;

    public interface SelectionListener {
        /**
         * Receives true only when the shown list is non-empty and every shown address is selected.
         */
        void onSelectionChanged(boolean allSelected);
    }

    public DeviceSelectAdapter(Activity activity, RecyclerView recyclerView, SelectionListener listener) {
        super(recyclerView);
        this.activity = activity;
        this.listener = listener;
        this.selectedAddresses = new ArrayList<>();
        this.allDevices = new ArrayList<>();
        this.devices = new ArrayList<>();
        this.connections = new HashMap<>();
    }

    /**
     * Replaces the source list, clears connection records and rebuilds the shown list under the
     * current filter. Selections are kept, even for addresses that are no longer present.
     */
    public void setData(List<RemoteBTDevice> allDevices) {
        this.allDevices = allDevices;
        if (connections != null) {
            connections.clear();
        }
        if (devices != null) {
            devices.clear();
        } else {
            devices = new ArrayList<>();
        }
        if (this.allDevices != null && this.allDevices.size() > 0) {
            if (filterText.equals("")) {
                devices.addAll(this.allDevices);
            } else {
                for (RemoteBTDevice device: allDevices) {
                    // The result is ignored because matchesFilter itself appends each match to
                    // devices; unlike filter, this path does not drop the selections of devices
                    // that do not match.
                    matchesFilter(device);
                }
            }
        }
        notifyIfLaidOut();
        if (listener != null) {
            // Reports after the rebuild so the listener sees the new shown list, for example false
            // when it ended up empty.
            listener.onSelectionChanged(isAllSelected());
        }
    }

    @Override
    public void bindHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((DeviceViewHolder)holder, position);
    }

    public void bindItem(DeviceViewHolder holder, int position) {
        RemoteBTDevice device = devices.get(position);
        boolean b = selectedAddresses.contains(device.getAddress());
        // Default used for devices that have no connection record.
        BTDeviceConnStatus connStatus = BTDeviceConnStatus.waiting;
        BTDeviceConn deviceConn = connections.get(device.getAddress());
        if (deviceConn != null) {
            connStatus = deviceConn.getConnStatus();
        }

        holder.binding.checkBox.setChecked(b);
        // The catalog entry for the device type supplies the product line shown before the device
        // name and, together with the type, the row icon.
        DeviceData data = DeviceCatalog.getDeviceByModel(device.getDeviceType());
        String deviceName = data.getProductLine() + "-" + device.getName();
        holder.binding.iconLight.setImageDrawable(activity.getDrawable(DeviceCatalog.getModelIcon(device.getDeviceType())));
        // Provisional visibility. The branches below override it in every case except an
        // unselected row in edit mode, where this choice stands.
        holder.binding.failedView.setVisibility(connStatus.equals(BTDeviceConnStatus.waiting) ? View.GONE : View.VISIBLE);
        holder.binding.textView.setText(deviceName);

        // In edit mode nothing can be toggled. A selected row shows a notice on failure, a tick on
        // success, and the loading view while waiting or in any other state.
        if (editMode) {
            holder.binding.contentLayout.setClickable(false);
            holder.binding.contentLayout.setFocusable(false);
            holder.binding.checkBox.setClickable(false);
            holder.binding.checkBox.setFocusable(false);
            holder.binding.checkBox.setEnabled(false);
            if (b) {
                if (connStatus.equals(BTDeviceConnStatus.failed)) {
                    holder.binding.failedView.setImageDrawable(activity.getResources().getDrawable(R.mipmap.notice, null));
                    holder.binding.failedView.setVisibility(View.VISIBLE);
                    holder.binding.loadingView.setVisibility(View.GONE);
                } else if (!connStatus.equals(BTDeviceConnStatus.succeeded)) {
                    holder.binding.failedView.setVisibility(View.GONE);
                    holder.binding.loadingView.setVisibility(View.VISIBLE);
                } else {
                    holder.binding.failedView.setImageDrawable(activity.getResources().getDrawable(R.mipmap.tick, null));
                    holder.binding.failedView.setVisibility(View.VISIBLE);
                    holder.binding.loadingView.setVisibility(View.GONE);
                }
            } else {
                holder.binding.loadingView.setVisibility(View.GONE);
            }
        } else {
            // Outside edit mode, a device that connected successfully is locked so it cannot be
            // toggled; every other status leaves the row toggleable.
            holder.binding.checkBox.setEnabled(!connStatus.equals(BTDeviceConnStatus.succeeded));
            holder.binding.checkBox.setFocusable(!connStatus.equals(BTDeviceConnStatus.succeeded));
            holder.binding.checkBox.setClickable(!connStatus.equals(BTDeviceConnStatus.succeeded));

            holder.binding.contentLayout.setClickable(!connStatus.equals(BTDeviceConnStatus.succeeded));
            holder.binding.contentLayout.setFocusable(!connStatus.equals(BTDeviceConnStatus.succeeded));
            holder.binding.loadingView.setVisibility(View.GONE);

            if (connStatus.equals(BTDeviceConnStatus.failed)) {
                holder.binding.failedView.setImageDrawable(activity.getResources().getDrawable(R.mipmap.notice, null));
                holder.binding.failedView.setVisibility(View.VISIBLE);
            } else if (!connStatus.equals(BTDeviceConnStatus.succeeded)) {
                holder.binding.failedView.setVisibility(View.GONE);
            } else {
                holder.binding.failedView.setImageDrawable(activity.getResources().getDrawable(R.mipmap.tick, null));
                holder.binding.failedView.setVisibility(View.VISIBLE);
            }
        }

        // A tap on the row is forwarded to the checkbox only while the checkbox is enabled,
        // focusable and clickable, so rows locked above ignore taps.
        holder.binding.contentLayout.setOnClickListener(new CheckBoxClickListener(holder.binding.checkBox));
        holder.binding.checkBox.setOnClickListener(v -> onCheckChanged(holder, v));
    }

    /**
     * Runs after the checkbox has toggled itself, so isChecked already holds the new state.
     */
    private void onCheckChanged(DeviceViewHolder holder, View v) {
        int i = holder.getBindingAdapterPosition();
        // A -1 position from an unbound holder and positions past the end are skipped.
        if (i >= 0 && i < devices.size()) {
            RemoteBTDevice device = devices.get(i);
            boolean b = ((CheckBox)v).isChecked();
            if (b) {
                selectedAddresses.add(device.getAddress());
            } else {
                selectedAddresses.remove(device.getAddress());
            }
            if (listener != null) {
                listener.onSelectionChanged(isAllSelected());
            }
        }
    }

    /**
     * Applies a new filter; null or empty text shows all devices. A non-empty filter also
     * unselects every device it hides, so filtering and then clearing the filter does not bring
     * those selections back.
     */
    public void filter(String text) {
        if (!TextUtils.isEmpty(text)) {
            filterText = text.trim().toLowerCase();
        } else {
            filterText = "";
        }
        if (filterText.equals("")) {
            devices.clear();
            devices.addAll(allDevices);
            notifyIfLaidOut();
        } else {
            devices.clear();
            for (RemoteBTDevice device: allDevices) {
                boolean b = matchesFilter(device);
                if (!b) {
                    if (selectedAddresses != null) {
                        selectedAddresses.remove(device.getAddress());
                    }
                }
            }
            notifyIfLaidOut();
            // The listener is notified only when something matched. An empty result, and the
            // clear-filter branch, leave the last report in place.
            if (devices.size() > 0 && listener != null) {
                listener.onSelectionChanged(isAllSelected());
            }
        }
    }

    // Adds the device to the shown list when its address tail, name, product line or model name matches
    private boolean matchesFilter(RemoteBTDevice d) {
        boolean flag = false;
        // Only the last five characters of the address are searched. For example, an address
        // ending in 12:34 matches the filter 2:3 but not a filter aimed at earlier characters.
        // Addresses shorter than five characters skip this test.
        if (d.getAddress().length() >= 5 && d.getAddress().substring(d.getAddress().length() - 5).toLowerCase().contains(filterText)) {
            flag = true;
            devices.add(d);
        }
        // The flag guards each later test, so a device is appended at most once.
        if (!flag && d.getName().toLowerCase().contains(filterText)) {
            flag = true;
            devices.add(d);
        }
        if (!flag) {
            // The catalog entry for the device type is consulted only when both address and name
            // miss: first its product line, then its model name.
            DeviceData data = DeviceCatalog.getDeviceByModel(d.getDeviceType());
            if (data.getProductLine().toLowerCase().contains(filterText)) {
                flag = true;
                devices.add(d);
            }
            if (!flag && data.getName().toLowerCase().contains(filterText)) {
                flag = true;
                devices.add(d);
            }
        }
        return flag;
    }

    /**
     * Selects exactly the shown devices, or none; hidden devices lose their selection either way.
     * The listener is not called here.
     */
    public void setSelectAll(boolean selectAll) {
        selectedAddresses.clear();
        if (selectAll && devices != null && devices.size() > 0) {
            for (RemoteBTDevice device: devices) {
                selectedAddresses.add(device.getAddress());
            }
        }
        notifyIfLaidOut();
    }

    /**
     * Replaces all connection records; a null list is ignored and leaves the current records. When
     * two records share an address, the later one wins.
     */
    public void setConnections(List<BTDeviceConn> deviceConns) {
        if (deviceConns != null) {
            connections.clear();
            for (BTDeviceConn deviceConn: deviceConns) {
                connections.put(deviceConn.getAddress(), deviceConn);
            }
            notifyIfLaidOut();
        }
    }

    /**
     * Adds or overwrites the record for one address and leaves the others intact.
     */
    public void updateConnection(BTDeviceConn deviceConn) {
        if (deviceConn != null) {
            connections.put(deviceConn.getAddress(), deviceConn);
            notifyIfLaidOut();
        }
    }

    @Override
    public int getItemCount() {
        return devices != null ? devices.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with no parent, so layout params set on the item's root are not applied.
        return new DeviceViewHolder(DeviceItemBinding.inflate(activity.getLayoutInflater()));
    }

    public class DeviceViewHolder extends BindingViewHolder<DeviceItemBinding> {
        public DeviceViewHolder(@NonNull ViewBinding viewBinding) {
            super(viewBinding);
        }
    }

    /**
     * Empties the shown list, the source list and the connection records but keeps selected
     * addresses, so the listener is told false.
     */
    public void clearAll() {
        if (devices != null) {
            devices.clear();
        }
        if (allDevices != null) {
            allDevices.clear();
        }
        if (connections != null) {
            connections.clear();
        }
        notifyIfLaidOut();
        if (listener != null) {
            listener.onSelectionChanged(isAllSelected());
        }
    }

    // Drops already connected devices from the list, then selections no longer listed
    public List<String> getSelectedAddresses() {
        // This changes the shown list itself: successfully connected devices are removed from
        // devices, not only from the result, so they disappear from the screen until setData or
        // filter rebuilds it.
        Iterator<RemoteBTDevice> it = devices.iterator();
        if (connections.size() > 0) {
            while (it.hasNext()) {
                RemoteBTDevice device = it.next();
                BTDeviceConn deviceConn = connections.get(device.getAddress());
                if (deviceConn != null && deviceConn.getConnStatus().equals(BTDeviceConnStatus.succeeded)) {
                    it.remove();
                }
            }
        }

        // Matching here ignores case, while selection and isAllSelected compare addresses exactly.
        Iterator<String> ss = selectedAddresses.iterator();
        while (ss.hasNext()) {
            String address = ss.next();
            boolean b = false;
            if (devices != null && devices.size() > 0) {
                for (RemoteBTDevice device: devices) {
                    if (device.getAddress().equalsIgnoreCase(address)) {
                        b = true;
                        break;
                    }
                }
            }
            if (!b) {
                ss.remove();
            }
        }

        notifyIfLaidOut();
        // Returns the live selection list, so changes the caller makes to it alter the adapter's
        // selection.
        return selectedAddresses;
    }

    /**
     * False for an empty shown list; otherwise true only if every shown address is selected. For
     * example, 3 shown devices with 2 selected gives false, and extra selections of hidden devices
     * do not matter.
     */
    public boolean isAllSelected() {
        boolean b = false;
        if (devices != null && devices.size() > 0) {
            synchronized (this) {
                try {
                    b = true;
                    for (RemoteBTDevice device: devices) {
                        if (!selectedAddresses.contains(device.getAddress())) {
                            b = false;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return b;
    }

    /**
     * Drops old connection records first, so every row starts as waiting until new records arrive.
     */
    public void enterEditMode() {
        if (connections != null) {
            connections.clear();
        }
        editMode = true;
        notifyIfLaidOut();
    }

    /**
     * Records gathered during edit mode are kept, so rows afterwards show their last status.
     */
    public void exitEditMode() {
        editMode = false;
        notifyIfLaidOut();
    }

    /**
     * Lets a whole row toggle its checkbox. performClick goes through the checkbox's own click
     * listener, so onCheckChanged still runs.
     */
    public static class CheckBoxClickListener implements View.OnClickListener {

        private CheckBox checkBox;

        public CheckBoxClickListener(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            // These are the three flags that bindItem always sets together, so the row follows the
            // checkbox's lock state.
            if (checkBox.isEnabled() && checkBox.isFocusable() && checkBox.isClickable()) {
                checkBox.performClick();
            }
        }
    }
}
