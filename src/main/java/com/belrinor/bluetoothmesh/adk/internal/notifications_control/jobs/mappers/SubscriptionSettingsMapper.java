/*
 * Decodes a subscription-list payload into SubscriptionSettings entries. The private map reads the
 * bytes as consecutive 16-bit addresses and sorts each into unicast, group or virtual-address
 * hash. It resolves the hashes against every virtual address the adapter can list. The public
 * methods return either the first entry or the whole result as a set.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.mappers;

import com.belrinor.bluetoothmesh.adk.internal.adapters.VirtualAddressAdapter;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.SigNotificationResponse;
import com.belrinor.bluetoothmesh.adk.internal.util.MeshAddressUtils;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubscriptionSettingsMapper {

    public SubscriptionSettings map(SigNotificationResponse response) {
        List<SubscriptionSettings> result = map(response.getData());
        // Null when the payload decodes to no entries.
        return result.size() != 0 ? result.get(0) : null;
    }

    private List<SubscriptionSettings> map(byte[] data) {
        // Fewer than two bytes cannot hold one address, so null and short payloads give an empty
        // list.
        if (data == null || data.length < 2) {
            return new ArrayList<>();
        }
        List<SubscriptionSettings> subscriptions = new ArrayList<>();
        List<Integer> virtualAddressHashes = new ArrayList<>();
        // i points at the second byte of each pair, so a trailing odd byte is ignored; e.g. five
        // bytes give addresses at offsets 0 and 2.
        for (int i=1; i<data.length; i+=2) {
            int address = Utils.convertUint16ToInt(data, i-1);
            if (MeshAddressUtils.isUnicastAddress(address)) {
                subscriptions.add(convertUnicastAddress(address));
            } else if (MeshAddressUtils.isGroupAddress(address)) {
                subscriptions.add(convertGroupAddress(address));
            } else if (MeshAddressUtils.isVirtualAddressHash(address)) {
                // Hashes are resolved together after the loop, so virtual entries follow the
                // unicast and group ones; addresses of none of the three kinds are dropped.
                virtualAddressHashes.add(address);
            }
        }
        subscriptions.addAll(convertVirtualAddressHashes(virtualAddressHashes));
        return subscriptions;
    }

    /**
     * Asks the adapter for index 0, 1, 2 and so on until getAddress throws. An address whose hash
     * cannot be calculated is skipped without ending the scan, and a later address with the same
     * hash replaces an earlier one.
     */
    private Map<Integer, byte[]> allRegisteredVirtualAddresses() {
        Map<Integer, byte[]> map = new HashMap<>();

        boolean finished = false;
        int i = 0;
        while(!finished) {
            try {
                VirtualAddressAdapter virtualAddressAdapter = virtualAddressAdapter();
                byte[] address = virtualAddressAdapter.getAddress(i++);
                try {
                    int hash = virtualAddressAdapter().calculateHash(address);
                    map.put(hash, address);
                } catch (Exception e) { }
            } catch (Exception e) {
                finished = true;
            }
        }

        return map;
    }

    private SubscriptionSettings convertGroupAddress(int address) {
        return new SubscriptionSettings();
    }

    private SubscriptionSettings convertUnicastAddress(int address) {
        return new SubscriptionSettings();
    }

    /**
     * Hashes with no registered address are dropped, so the result can be shorter than the input.
     */
    private List<SubscriptionSettings> convertVirtualAddressHashes(List<Integer> virtualAddressHashes) {
        if (virtualAddressHashes == null || virtualAddressHashes.size() == 0) {
            return new ArrayList<>();
        }
        List<SubscriptionSettings> list = new ArrayList<>();
        Map<Integer, byte[]> registeredVirtualAddresses = allRegisteredVirtualAddresses();
        for (Integer hash : virtualAddressHashes) {
            byte[] address = registeredVirtualAddresses.get(hash);
            if (address != null) {
                list.add(new SubscriptionSettings(address));
            }
        }
        return list;
    }

    public Set<SubscriptionSettings> mapAsSet(SigNotificationResponse response) {
        // Duplicates collapse according to SubscriptionSettings equality.
        return new HashSet<>(map(response.getData()));
    }

    VirtualAddressAdapter virtualAddressAdapter() {
        return new VirtualAddressAdapter();
    }
}
