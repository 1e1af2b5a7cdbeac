/*
 * Holds a model's publish setting and its set of subscription addresses. Subscriptions are added
 * and removed using SubscriptionSettings, which createAddress turns into an AddressImpl. Each
 * change to the set saves the database via saveDatabaseNoException, while setPublish only assigns
 * the field.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import com.belrinor.bluetoothmesh.adk.data_model.model.Address;
import com.belrinor.bluetoothmesh.adk.data_model.model.ModelSettings;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ModelSettingsImpl implements ModelSettings {
    private PublishImpl publish;

    @Exclude
    private BluetoothMeshImpl bluetoothMesh = BluetoothMeshImpl.getInstance();

    private Set<AddressImpl> subscriptions = new HashSet<>();

    @Override
    public PublishImpl getPublish() {
        return publish;
    }

    /**
     * Node kinds use the node's primary element address, groups their group address, and virtual
     * addresses go through the label-hashing constructor; any other kind returns null.
     */
    private AddressImpl createAddress(SubscriptionSettings subscriptionSettings) {
        AddressImpl address = null;

        switch (subscriptionSettings.getKind()) {
            case NODE:
                address = new AddressImpl(subscriptionSettings.getNode().getPrimaryElementAddress().intValue());
                break;
            case GROUP:
                address = new AddressImpl(subscriptionSettings.getGroup().getAddress().intValue());
                break;
            case VIRTUAL_ADDRESS:
                address = new AddressImpl(subscriptionSettings.getVirtualAddress());
                break;
        }

        return address;
    }

    /**
     * A null address skips both the add and the save. Adding an address whose value is already
     * present leaves the set unchanged but still saves.
     */
    public void addSubscription(SubscriptionSettings subscriptionSettings) {
        AddressImpl address = createAddress(subscriptionSettings);
        if (address != null) {
            subscriptions.add(address);
            bluetoothMesh.saveDatabaseNoException();
        }
    }

    public void clearSubscriptions() {
        subscriptions.clear();
        bluetoothMesh.saveDatabaseNoException();
    }

    @Override
    public Set<Address> getSubscriptions() {
        return Collections.unmodifiableSet(subscriptions);
    }

    public Set<AddressImpl> getSubscriptionsImpl() {
        return subscriptions;
    }

    /**
     * Removal works with a newly built address because AddressImpl equality compares only the
     * integer value; a null address skips both removal and save.
     */
    public void removeSubscription(SubscriptionSettings subscriptionSettings) {
        AddressImpl address = createAddress(subscriptionSettings);
        if (address != null) {
            subscriptions.remove(address);
            bluetoothMesh.saveDatabaseNoException();
        }
    }

    public void setPublish(PublishImpl publish) {
        this.publish = publish;
    }
}
