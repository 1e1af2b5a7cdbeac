package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Import form of a node element and the models it holds.
 */
public class ElementImport {
    private int index;
    private int location;
    private String name;
    /**
     * Hash set: import order of models is not defined, and identical ModelImport objects are added
     * once.
     */
    private Set<ModelImport> models = new HashSet<>();

    ElementImport(int index, int location) {
        this.index = index;
        this.location = location;
    }

    /**
     * Create a model.
     *
     * @param identifier model identifier
     * @return model import object
     */
    public ModelImport createModel(int identifier) {
        ModelImport mi = new ModelImport(identifier);
        models.add(mi);
        return mi;
    }

    /**
     * @return element index within its node
     */
    public int getIndex() {
        return index;
    }

    /**
     * @return element location
     */
    public int getLocation() {
        return location;
    }

    /**
     * @return set of models contained by this element
     */
    public Set<ModelImport> getModels() {
        return Collections.unmodifiableSet(models);
    }

    /**
     * @return element name
     */
    public String getName() {
        return name;
    }

    /**
     * Groups bound to the models must already be imported, since model import reads each group's
     * impl.
     */
    ElementImpl performImport(NodeImpl node) {
        ElementImpl elementImpl = new ElementImpl(index, location, node);
        for (ModelImport mi : models) {
            Set modelsImpl;
            ModelImpl modelImpl;
            // identifiers above 16 bits are vendor models
            if (mi.getIdentifier().intValue() <= 65535) {
                modelsImpl = elementImpl.getSigModelsImpl();
                modelImpl = mi.importSigModel(elementImpl);
            } else {
                modelsImpl = elementImpl.getVendorModelsImpl();
                modelImpl = mi.importVendorModel(elementImpl);
            }
            modelsImpl.add(modelImpl);
        }
        // Sets the name without a database save; the caller saves once after the whole import.
        elementImpl.setNameWithoutSavingDatabase(name);
        return elementImpl;
    }

    /**
     * Set the element name.
     *
     * @param name element name
     */
    public void setName(String name) {
        this.name = name;
    }
}
