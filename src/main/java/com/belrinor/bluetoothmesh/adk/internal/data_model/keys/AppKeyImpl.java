/*
 * Represents an application key by its index, keeping only the index and a display name here while
 * the key bytes live in the shared StackKeys instance. The constructors that take key bytes
 * register the key with StackKeys when the object is built. getKey and getOldKey read the bytes
 * back by index, and removeKey deletes the key there. setName persists a rename by saving the mesh
 * database.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.keys;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.data_model.key.AppKeyChangeNameException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackKeys;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;

import java.util.Set;

public class AppKeyImpl extends AppKey {
    @Exclude
    public BluetoothMeshImpl bluetoothMesh = BluetoothMeshImpl.getInstance();

    private int keyIndex;
    private String name;

    /**
     * Leaves keyIndex at 0 and name null; the other constructors chain here.
     */
    AppKeyImpl() {}

    /**
     * Records the index only and registers nothing with StackKeys, so getKey relies on the key
     * having been added elsewhere.
     */
    public AppKeyImpl(int keyIndex) {
        this();

        this.keyIndex = keyIndex;
    }

    public AppKeyImpl(byte[] key, int keyIndex, Subnet subnet) {
        this();

        this.keyIndex = keyIndex;
        // The subnet must be a SubnetImpl, otherwise the cast throws ClassCastException before any
        // key is added.
        getStackKeys().addAppKey(key, (SubnetImpl) subnet, keyIndex);
    }

    public AppKeyImpl(byte[] key, byte[] updatedKey, int keyIndex, SubnetImpl subnetImpl, String name) {
        this();

        this.keyIndex = keyIndex;
        this.name = name;

        getStackKeys().addAppKey(key, updatedKey, subnetImpl, keyIndex);

    }

    private StackKeys getStackKeys() {
        return StackKeys.getInstance();
    }

    @Override
    public byte[] getKey() {
        return StackKeys.getInstance().getCurrentAppKey(getKeyIndex());
    }

    @Override
    public int getKeyIndex() {
       return keyIndex;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public byte[] getOldKey() {
        return StackKeys.getInstance().getOldAppKey(getKeyIndex());
    }

    /**
     * Matches groups by key index rather than by object identity. For example, groups using
     * indexes 0, 0 and 1 give a count of 2 for index 0 (shared) and 1 for index 1 (not shared).
     */
    public boolean isSharedBetweenGroups(Set<GroupImpl> allGroups) {
        int count = 0;
        for (GroupImpl group : allGroups) {
            if (group.getAppKeyImpl().getKeyIndex() == this.keyIndex) {
                count++;
            }
        }
        return count > 1;
    }

    @Override
    public void removeKey() throws BluetoothMeshException {
        getStackKeys().removeAppKey(keyIndex);
    }

    @Override
    public void setName(String name) throws AppKeyChangeNameException {
        // The name is assigned before saving, so if saving fails, AppKeyChangeNameException is
        // thrown while the in-memory name stays changed.
        this.name = name;
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new AppKeyChangeNameException(e);
        }
    }
}
