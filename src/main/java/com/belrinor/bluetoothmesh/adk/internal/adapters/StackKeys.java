/*
 * Adds, creates, reads, checks and deletes network, application and device keys in the mesh stack
 * and provisioner. It also initializes the network and removes devices from the provisioner's
 * device database. One shared instance comes from getInstance and can be swapped with setInstance;
 * the constructor is private. Every operation wraps a single stack or provisioner call and hands
 * it to a new MainThreadRunner. The Stack and Provisioner are looked up from BluetoothMeshImpl on
 * each use.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk.internal.util.NoExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk.internal.util.UuidUtils;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Provisioner;
import com.belrinor.bluetoothmesh.adk_low.Stack;

public class StackKeys {

    /**
     * The field is not final, so setInstance can replace it, and every later getInstance call
     * returns the replacement.
     */
    private static StackKeys instance = new StackKeys();

    private static final String TAG = StackKeys.class.getSimpleName();

    /**
     * The network key index is read from the subnet here, before the runnable is handed to the
     * runner. The app key is then added under that network index.
     */
    public void addAppKey(final byte[] key, final SubnetImpl subnetImpl, final int index) {
        final int net_index = subnetImpl.getNetKey().getKeyIndex();
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                getStack().mesh_stack_key_add_app(net_index, index, key);
            }
        });
    }

    public void addNetKey(final byte[] key, final int index) {
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                getStack().mesh_stack_key_add_net(index, key);
            }
        });
    }

    /**
     * With no old key, this falls back to the plain add of the current key only. Otherwise both
     * keys go to the full add, and the subnet's network key index is read inside the runnable
     * rather than beforehand.
     */
    public void addAppKey(final byte[] currentKey, final byte[] oldKey, final SubnetImpl subnetImpl, final int index) {
        if (oldKey == null) {
            addAppKey(currentKey, subnetImpl, index);
            return;
        }

        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                getStack().mesh_stack_key_add_app_full(subnetImpl.getNetKey().getKeyIndex(), index, currentKey, oldKey);
            }
        });
    }

    /**
     * A null oldKey routes to the plain add, which drops keyRefreshPhase. Only the full add
     * receives the phase, together with both keys.
     */
    public void addNetKey(final byte[] currentKey, final byte[] oldKey, final int index, final int keyRefreshPhase) {
        if (oldKey == null) {
            addNetKey(currentKey, index);
            return;
        }

        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                getStack().mesh_stack_key_add_net_full(index, currentKey, oldKey, keyRefreshPhase);
            }
        });
    }

    private StackKeys() {
    }

    static String getTag() {
        return TAG;
    }

    public static StackKeys getInstance() {
        return instance;
    }

    public static void setInstance(StackKeys instance) {
        StackKeys.instance = instance;
    }

    /**
     * The new key material is a fresh random value from getRandomBytes, generated inside the
     * runnable. This method uses runRethrowing and declares BluetoothMeshException, whereas
     * createNetKey uses run and declares nothing.
     */
    public void createAppKey(final int keyIndex, final int netKeyIndex) throws BluetoothMeshException {
        getMainThreadRunner().runRethrowing(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                getProvisioner().mesh_provisioner_create_appkey(keyIndex, netKeyIndex, getRandomBytes());
            }
        });
    }

    public void createNetKey(final int keyIndex) {
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                getProvisioner().mesh_provisioner_create_network(keyIndex, getRandomBytes());
            }
        });
    }

    public byte[] getCurrentAppKey(int index) {
        return getStackKey(Stack.MESH_CRYPTO_KEY_TYPE.APP, index, Stack.KEY_CURRENCY.CURRENT);
    }

    public byte[] getCurrentDevKey(int index) {
        return getStackKey(Stack.MESH_CRYPTO_KEY_TYPE.DEV, index, Stack.KEY_CURRENCY.CURRENT);
    }

    public byte[] getCurrentNetKey(int index) {
        return getStackKey(Stack.MESH_CRYPTO_KEY_TYPE.NET, index, Stack.KEY_CURRENCY.CURRENT);
    }

    /**
     * Probes indices from 0 upward, one runner call per index, and returns the first index the
     * stack reports as absent. For example, with keys at 0 and 1 and maxKeys 4, it checks 0, 1 and
     * 2 and returns 2. If every index from 0 to maxKeys - 1 exists, or maxKeys is 0, it returns
     * null.
     */
    public Integer getFirstAvailableIndex(Stack.MESH_CRYPTO_KEY_TYPE type, int maxKeys) {
        for (int i = 0; i != maxKeys; i++) {
            if (!stackKeyExist(type, i)) {
                return i;
            }
        }
        return null;
    }

    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    public Long getNumberOfKeys(final Stack.MESH_CRYPTO_KEY_TYPE keyType) {
        return getMainThreadRunner().run(new NoExceptionThrowingCallable<Long>() {
            @Override
            public Long call() {
                return getStack().mesh_stack_keys(keyType);
            }
        });
    }

    public byte[] getOldAppKey(int index) {
        return getStackKey(Stack.MESH_CRYPTO_KEY_TYPE.APP, index, Stack.KEY_CURRENCY.PREVIOUS);
    }

    public byte[] getOldNetKey(int index) {
        return getStackKey(Stack.MESH_CRYPTO_KEY_TYPE.NET, index, Stack.KEY_CURRENCY.PREVIOUS);
    }

    Provisioner getProvisioner() {
        return BluetoothMeshImpl.getInstance().getMesh().getProvisioner();
    }

    byte[] getRandomBytes() {
        return UuidUtils.getRandomUUIDBytes();
    }

    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    /**
     * Resolves the key to a native handle, copies its bytes, then releases the handle. A handle of
     * 0 means there is no key of that type, index and currency, and yields null. An ApiException
     * is logged and also yields null, so callers cannot tell a missing key from a failed lookup.
     */
    byte[] getStackKey(final Stack.MESH_CRYPTO_KEY_TYPE meshCryptoKeyType, final int keyIndex, final Stack.KEY_CURRENCY keyCurrency) {

        return getMainThreadRunner().run(new NoExceptionThrowingCallable<byte[]>() {
            @Override
            public byte[] call() {
                try {
                    long keyHandle = getStack().mesh_stack_key_by_index(meshCryptoKeyType, keyIndex, keyCurrency);
                    if (keyHandle == 0) {
                        return null;
                    }
                    byte[] keyData = getStack().mesh_stack_key_data(keyHandle);
                    // The key handle is released once its data has been copied out
                    getStack().mesh_stack_unref_key(keyHandle);
                    return keyData;
                } catch (ApiException error) {
                    Logger.e(getTag(), "getStackKey: error="+error);
                }
                return null;
            }
        });
    }

    public void initializeNetworkWithAddress(final int address, final int ivi) {
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                getProvisioner().mesh_provisioner_initialize_network(address, ivi);
            }
        });
    }

    public void removeAppKey(int index) throws BluetoothMeshException {
        stackKeyDel(Stack.MESH_CRYPTO_KEY_TYPE.APP, index);
    }

    public void removeDevKey(int index) throws BluetoothMeshException {
        stackKeyDel(Stack.MESH_CRYPTO_KEY_TYPE.DEV, index);
    }

    /**
     * Uses a plain Runnable with its own catch, so a failing delete is only logged and never
     * reaches the caller.
     */
    public void removeDeviceFromTheMeshStack(final byte[] deviceUUID) {

        getMainThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                try {
                    getProvisioner().mesh_provisioner_ddb_delete(deviceUUID);
                } catch (ApiException error) {
                    Logger.e(getTag(), "removeDeviceFromTheMeshStack: error=" + error);
                }
            }
        });
    }

    public void removeNetKey(int index) throws BluetoothMeshException {
        stackKeyDel(Stack.MESH_CRYPTO_KEY_TYPE.NET, index);
    }

    /**
     * Shared by removeAppKey, removeDevKey and removeNetKey. It goes through runRethrowing and
     * declares BluetoothMeshException, as do those three methods.
     */
    void stackKeyDel(final Stack.MESH_CRYPTO_KEY_TYPE meshCryptoKeyType, final int keyIndex) throws BluetoothMeshException {

        getMainThreadRunner().runRethrowing(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                getStack().mesh_stack_key_del(meshCryptoKeyType, keyIndex);
            }
        });
    }

    public boolean stackKeyExist(final Stack.MESH_CRYPTO_KEY_TYPE meshCryptoKeyType, final int keyIndex) {

        return getMainThreadRunner().run(new NoExceptionThrowingCallable<Boolean>() {
            @Override
            public Boolean call() {
                return getStack().mesh_stack_key_index_exists(meshCryptoKeyType, keyIndex);
            }
        });
    }

}
