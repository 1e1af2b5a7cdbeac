package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.AppKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;

/**
 * Import form of an application key, bound to a subnet when imported.
 */
public class AppKeyImport extends Validatable {
    private final int index;
    private final byte[] key;
    private final byte[] oldKey;
    private String name;
    private AppKeyImpl impl;

    /**
     * Constructor
     * @param index    application key index
     * @param key      application key value
     * @param oldKey   old application key value
     */
    public AppKeyImport(int index, byte[] key, byte[] oldKey) {
        this.index = index;
        this.key = key;
        this.oldKey = oldKey;
    }

    /**
     * @return application key index
     */
    public int getIndex() {
        return index;
    }

    /**
     * @return application key value
     */
    public byte[] getKey() {
        return key;
    }

    /**
     * @return application key name
     */
    public String getName() {
        return name;
    }

    /**
     * @return old application key value
     */
    public byte[] getOldKey() {
        return oldKey;
    }

    /**
     * The first subnet passed is kept: later calls return the cached key, so groups sharing this
     * import share one key object.
     */
    AppKeyImpl performImport(SubnetImpl subnet) {
        if (impl == null) {
            // The name is read at first import, so setName after that has no effect on the
            // imported key.
            impl = new AppKeyImpl(key, oldKey, index, subnet, name);
        }
        return impl;
    }

    /**
     * Set the application key name.
     *
     * @param name application key name
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    void setValidators() {
        // Only the key value is required; oldKey may be null.
        validators.add(new NotNullValidator(key, "AppKeyImport.key"));
    }
}
