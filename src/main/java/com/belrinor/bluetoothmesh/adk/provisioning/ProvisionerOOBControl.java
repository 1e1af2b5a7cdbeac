package com.belrinor.bluetoothmesh.adk.provisioning;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Provisioner;

import java.math.BigInteger;
import java.util.regex.Pattern;

/**
 * Class controlling out-of-band authentication method during provisioning process.
 *
 */
@SuppressWarnings("unused")
public abstract class ProvisionerOOBControl implements ProvisionerOOB {
    public static final int AUTH_DATA_SIZE = 16;

    /**
     * Hook for NUMERIC, PUSH and TWIST actions. It does nothing unless a subclass overrides it.
     */
    public void inputOobDisplay(byte[] uuid, ProvisionerOOB.INPUT_ACTIONS action, int size) {}

    @Override
    public void inputOobDisplay(byte[] uuid, INPUT_ACTIONS action, int size, byte[] data) {
        // The size argument is not passed on. Action values other than the four listed are
        // ignored.
        switch (action) {
            case NUMERIC:
            case PUSH:
            case TWIST:
                inputOobDisplay(uuid, action, convertAuthDataToNumeric(data));
                break;
            case ALPHA:
                inputOobDisplay(uuid, convertAuthDataToAlphanumeric(data));
                break;
        }
    }

    public void inputOobDisplay(byte[] uuid, String data) {

    }

    /**
     * Each byte is cast straight to a char, so only single-byte character values map one to one.
     */
    private String convertAuthDataToAlphanumeric(byte[] data) {
        StringBuilder charStringBuilder = new StringBuilder();

        for (byte element : data) {
            charStringBuilder.append((char) element);
        }

        return charStringBuilder.toString();
    }

    private int convertAuthDataToNumeric(byte[] data) {
        // BigInteger reads the bytes as big-endian two's complement. intValue keeps only the low
        // 32 bits, so a high first bit gives a negative number.
        return new BigInteger(data).intValue();
    }

    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }


    Provisioner getProvisioner()  {
        return BluetoothMeshImpl.getInstance().getMesh().getProvisioner();
    }

    /**
     * Provides authentication data required for provisioning. Format of authentication data is accordingly to OOB type.
     *
     * @param uuid device uuid of node that should receive authentication data.
     * @param data authentication data.
     */
    public void provideAuthData(final byte[] uuid, byte[] data) {
        getMainThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                byte[] authData = null;

                // A null data array is passed through as null auth data. Over-long data is dropped
                // silently, with no call and no error.
                if (data != null) {
                    if (data.length > AUTH_DATA_SIZE) {
                        return;
                    }

                    // Shorter data is padded with trailing zeros to the fixed 16-byte size.
                    authData = new byte[AUTH_DATA_SIZE];
                    System.arraycopy(data, 0, authData, 0, data.length);
                }

                try {
                    getProvisioner().mesh_provisioner_oob_auth(uuid, authData);
                } catch (ApiException e) {
                    // Failures are only printed. The caller gets no error, unlike the rethrowing
                    // variants below.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Provides public key value to the node during authentication process.
     *
     * @param uuid device uuid of node that should receive authentication data.
     * @param data public key data.
     */
    @Deprecated
    public void providePublicKey(final byte[] uuid, final byte[] data) {
        getMainThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                try {
                    getProvisioner().mesh_provisioner_oob_pkey(uuid, data);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void supplyPublicKey(final byte[] uuid, final byte[] key) throws BluetoothMeshException {
        // runRethrowing surfaces ApiException to the caller as BluetoothMeshException.
        getMainThreadRunner().runRethrowing(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                ProvisionerOOBControl.this.getProvisioner().mesh_provisioner_oob_pkey(uuid, key);
            }
        });
    }

    /**
     * Provides alphanumeric type of authentication data to the node during authentication process.
     *
     * @param uuid device uuid of node that should receive access data.
     * @param data alphanumeric authentication data.
     * @throws BluetoothMeshException thrown in case of internal processing errors in adk_low.
     */
    public void provideAlphanumericAuthData(final byte[] uuid, final String data) throws BluetoothMeshException {
        if (data != null) {
            // since it is string, we want to make sure that we take bytes
            final byte[] bytes = data.getBytes();
            if (bytes.length > AUTH_DATA_SIZE) {
                throw new BluetoothMeshException("Invalid OOB Auth Data size, max is: " + AUTH_DATA_SIZE);
            }
            // An empty string fails this pattern. Only null skips validation and sends null auth
            // data.
            final Pattern upperCasePattern = Pattern.compile("^[A-Z0-9]+$");
            if (!upperCasePattern.matcher(data).matches()) {
                throw new BluetoothMeshException("Invalid OOB Auth Data format");
            }
        }
        getMainThreadRunner().runRethrowing(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                byte[] authData = null;

                if (data != null) {
                    authData = new byte[AUTH_DATA_SIZE];
                    final byte[] bytes = data.getBytes();
                    // Left-aligned with trailing zero padding, unlike numeric data, which is
                    // right-aligned.
                    System.arraycopy(bytes, 0, authData, 0, bytes.length);
                }

                getProvisioner().mesh_provisioner_oob_auth(uuid, authData);
            }
        });
    }

    /**
     * Provides numeric type of authentication data to the node during authentication process.
     *
     * @param uuid device uuid of node that should receive access data.
     * @param data numeric authentication data.
     * @throws BluetoothMeshException thrown in case of internal processing errors in adk_low.
     */
    public void provideNumericAuthData(final byte[] uuid, final Integer data) throws BluetoothMeshException {
        getMainThreadRunner().runRethrowing(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                byte[] authData = null;

                if (data != null) {
                    // Gives the minimal big-endian two's complement form. For example, 1234
                    // becomes 0x04 0xD2, placed in the last two bytes with leading zeros.
                    byte[] number = BigInteger.valueOf(data).toByteArray();
                    authData = new byte[AUTH_DATA_SIZE];
                    // A negative number fills its bytes with sign bits, but the leading padding
                    // stays zero rather than 0xFF.
                    System.arraycopy(number, 0, authData, AUTH_DATA_SIZE - number.length, number.length);
                }

                getProvisioner().mesh_provisioner_oob_auth(uuid, authData);
            }
        });
    }

}
