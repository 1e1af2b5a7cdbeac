/*
 * Describes one model of an element: its identifier, its settings and the groups bound to it.
 * ElementImport picks importSigModel or importVendorModel by identifier. Each of these builds the
 * model, copies in the settings and links the model and its groups in both directions. Both
 * directions read gi.getImpl(), so every bound group must have been imported first, or a null
 * GroupImpl is added or dereferenced.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelBuilder;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SigModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.VendorModelImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ModelImport extends Validatable {
    private int identifier;
    /**
     * Starts as an empty settings object, so getSettings returns null only after
     * setSettings(null).
     */
    private ModelSettingsImport settings = new ModelSettingsImport();
    private Set<GroupImport> boundGroups = new HashSet<>();

    ModelImport(int identifier) {
        this.identifier = identifier;
    }

    /**
     * The part shared by both model kinds. It builds a new settings object on every call and adds
     * each bound group's GroupImpl to the model.
     */
    private void importModel(ModelImpl modelImpl) {
        modelImpl.setModelSettings(settings.performImport());
        for (GroupImport gi : boundGroups) {
            modelImpl.getGroupsImpl().add(gi.getImpl());
        }
    }

    /**
     * Bind a group to this model.
     *
     * @param group group import object
     */
    public void addGroup(GroupImport group) {
        boundGroups.add(group);
    }

    /**
     * @return set of bound groups
     */
    public Set<GroupImport> getBoundGroups() {
        return Collections.unmodifiableSet(boundGroups);
    }

    /**
     * @return model identifier
     */
    public Integer getIdentifier() {
        return identifier;
    }

    /**
     * @return model settings
     */
    public ModelSettingsImport getSettings() {
        return settings;
    }

    SigModelImpl importSigModel(ElementImpl elementImpl) {
        SigModelImpl impl = new ModelBuilder().buildSigModel(identifier, elementImpl);
        importModel(impl);
        for (GroupImport gi : boundGroups) {
            // Back-link from the group to this model, placed in the group's SIG set; the vendor
            // path below uses the vendor set.
            gi.getImpl().getSigModelsImpl().add(impl);
        }
        return impl;
    }

    VendorModelImpl importVendorModel(ElementImpl elementImpl) {
        VendorModelImpl impl = new ModelBuilder().buildVendorModel(identifier, elementImpl);
        importModel(impl);
        for (GroupImport gi : boundGroups) {
            gi.getImpl().getVendorModelsImpl().add(impl);
        }
        return impl;
    }

    void setSettings(ModelSettingsImport settings) {
        this.settings = settings;
    }

    @Override
    void setValidators() {
        // The set itself is passed, not a copy, so groups added after this call are still seen by
        // the check.
        validators.add(new NotEmptyValidator(boundGroups, "Model groups"));
        // The current settings reference is captured, so a later setSettings is not validated.
        validators.add(new Validator(settings));
    }
}
