package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelSettingsImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Import form of model publication and subscriptions.
 */
public class ModelSettingsImport extends Validatable {

    private PublishImport publish;
    /**
     * Duplicate addresses, equal by value or label content, are stored once.
     */
    private Set<AddressImport> subscriptions = new HashSet<>();

    /**
     * Set a subscription for the model.
     *
     * @param address subscription address
     * @return model address import object
     */
    public AddressImport createSubscription(int address) {
        AddressImport ai = new AddressImport(address);
        subscriptions.add(ai);
        return ai;
    }

    /**
     * Set a subscription for the model.
     *
     * @param virtualAddress virtual address label
     * @return model address import object
     */
    public AddressImport createSubscription(byte[] virtualAddress) {
        AddressImport ai = new AddressImport(virtualAddress);
        subscriptions.add(ai);
        return ai;
    }

    ModelSettingsImport() {

    }

    /**
     * Initialize model publication.
     *
     * @return publication object
     */
    public PublishImport createPublish() {
        // Replaces any earlier publication object.
        publish = new PublishImport();
        return publish;
    }

    /**
     * @return publication object
     */
    public PublishImport getPublish() {
        return publish;
    }

    /**
     * @return set of subscriptions
     */
    public Set<AddressImport> getSubscriptions() {
        return Collections.unmodifiableSet(subscriptions);
    }

    ModelSettingsImpl performImport() {
        ModelSettingsImpl msi = new ModelSettingsImpl();
        // Publication is optional; without it the settings carry no publish entry.
        if (publish != null) {
            msi.setPublish(publish.performImport());
        }
        for (AddressImport ai : subscriptions) {
            msi.getSubscriptionsImpl().add(ai.performImport());
        }
        return msi;
    }

    @Override
    void setValidators() {
        // Validates publish even when it is null.
        validators.add(new Validator(publish));
    }
}
