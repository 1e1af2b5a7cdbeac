/*
 * Describes a vendor model hosted on the local device. Its element index, company identifier and
 * assigned model identifier are fixed when it is constructed, and each construction logs those
 * three values. It also holds a mutable set of bound app keys and optional settings that start out
 * null. The two-argument constructor places the model on element 0.
 */
package com.belrinor.bluetoothmesh.adk.configuration;

import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.LocalVendorSettings;

import java.util.HashSet;
import java.util.Set;

public class LocalVendorModel {
    private static final String TAG = LocalVendorModel.class.getSimpleName();

    private final int assignedModelIdentifier;
    private final int companyIdentifier;
    private final int indexOfElement;
    /**
     * A HashSet, so adding an equal key twice keeps a single entry; whether two keys count as
     * equal depends on AppKey's equality.
     */
    private final Set<AppKey> boundAppKeys = new HashSet<>();
    /**
     * Null until setLocalVendorSettings is called, and reset to null by removeLocalVendorSettings.
     */
    private LocalVendorSettings localVendorSettings;

    //--- constructors --------------------------------------------------------

    public LocalVendorModel(int companyIdentifier, int assignedModelIdentifier) {
        // Defaults the element index to 0 and passes the company and model identifiers through
        // unchanged.
        this(0, companyIdentifier, assignedModelIdentifier);
    }

    public LocalVendorModel(int indexOfElement, int companyIdentifier, int assignedModelIdentifier) {
        Logger.v(TAG, "LocalVendorModel: indexOfElement " + indexOfElement +
                " companyIdentifier " + companyIdentifier + " assignedModelIdentifier " + assignedModelIdentifier);
        this.indexOfElement = indexOfElement;
        this.companyIdentifier = companyIdentifier;
        this.assignedModelIdentifier = assignedModelIdentifier;
    }

    //--- public methods -----------------------------------------------------

    public void addBoundAppKey(AppKey appKey) {
        // Adding a key that is already present leaves the set unchanged.
        boundAppKeys.add(appKey);
    }

    public int getAssignedModelIdentifier() {
        return assignedModelIdentifier;
    }

    public Set<AppKey> getBoundAppKeys() {
        // Returns the live set rather than a copy, so a caller's changes to it affect this model
        // directly.
        return boundAppKeys;
    }

    public int getCompanyIdentifier() {
        return companyIdentifier;
    }

    public int getIndexOfElement() {
        return indexOfElement;
    }

    public LocalVendorSettings getLocalVendorSettings() {
        return localVendorSettings;
    }

    public void removeLocalVendorSettings() {
        localVendorSettings = null;
    }

    public void removeUnboundAppKey(AppKey appKey) {
        // Removing a key that is not bound has no effect.
        boundAppKeys.remove(appKey);
    }

    public void setLocalVendorSettings(LocalVendorSettings localVendorSettings) {
        this.localVendorSettings = localVendorSettings;
    }
}
