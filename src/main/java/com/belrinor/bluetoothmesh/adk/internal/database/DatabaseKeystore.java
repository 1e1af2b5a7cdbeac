/*
 * Keeps an AES key, made for CBC with PKCS7 padding, under a fixed alias in the Android keystore.
 * It encrypts bytes into a string of Base64 ciphertext, a separator and the Base64 IV, and
 * decrypts that form back. One Cipher instance is shared and re-initialised on every call, and
 * each call fetches the key again through getKey.
 */
package com.belrinor.bluetoothmesh.adk.internal.database;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseKeystore {

    private static final String PROVIDER = "AndroidKeyStore";
    private static final String ALIAS = "BluetoothMeshDatabase";
    /**
     * '-' and '_' are not in the standard Base64 alphabet used with Base64.DEFAULT, so this
     * separator cannot occur inside either encoded part. String.split reads it as a regex, and it
     * has no special characters.
     */
    private static final String CIPHER_IV_SEPARATOR = "-_-";

    private final KeyStore keyStore;
    private final Cipher cipher;

    public DatabaseKeystore() throws DatabaseException {
        try {
            keyStore = KeyStore.getInstance(PROVIDER);
            // The keystore must be loaded before any entry can be read or created.
            keyStore.load(null);
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            if (getKey() == null) createKey();
        } catch (KeyStoreException | NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException | CertificateException | NoSuchPaddingException | IOException e) {
            throw new DatabaseException(e);
        }
    }

    private SecretKey createKey() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER);

        keyGenerator.init(new KeyGenParameterSpec.Builder(
                ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build());

        return keyGenerator.generateKey();
    }

    /**
     * Reloads the keystore and creates the key when the alias has no entry, so a missing key is
     * regenerated rather than returned as null.
     */
    private SecretKey getKey() throws DatabaseException {

        try {
            keyStore.load(null);

            KeyStore.SecretKeyEntry secretKeyEntry = ((KeyStore.SecretKeyEntry)keyStore.getEntry(ALIAS, null));

            if (secretKeyEntry != null) {
                return secretKeyEntry.getSecretKey();
            }
            else {
                return createKey();
            }

        } catch (IOException | InvalidAlgorithmParameterException | NoSuchProviderException | NoSuchAlgorithmException | CertificateException | KeyStoreException | UnrecoverableEntryException e) {
            throw new DatabaseException(e);
        }
    }

    byte[] decryptBytes(String encodedBytes) throws DatabaseException {

        try {
            // split[0] is the ciphertext and split[1] is the IV. Input without the separator
            // throws an uncaught ArrayIndexOutOfBoundsException, not a DatabaseException.
            String[] split = encodedBytes.split(CIPHER_IV_SEPARATOR);

            cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(Base64.decode(split[1], Base64.DEFAULT)));

            byte[] decodedBytes = cipher.doFinal(Base64.decode(split[0], Base64.DEFAULT));

            return decodedBytes;
        } catch (InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | InvalidKeyException e) {
            throw new DatabaseException(e);
        }
    }

    String decryptString(String encodedBytes) throws DatabaseException {
        return new String(decryptBytes(encodedBytes));
    }

    String encryptBytes(byte[] bytes) throws DatabaseException {

        try {
            // No IV is passed, so the cipher supplies its own. getIV below reads it so it can be
            // stored beside the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, getKey());

            byte[] encodedBytes = cipher.doFinal(bytes);
            String encodedString = Base64.encodeToString(encodedBytes, Base64.DEFAULT);
            String encodedIv = Base64.encodeToString(cipher.getIV(), Base64.DEFAULT);

            return encodedString + CIPHER_IV_SEPARATOR + encodedIv;
        } catch (IllegalBlockSizeException | BadPaddingException | InvalidKeyException e) {
            throw new DatabaseException(e);
        }
    }

    String encryptString(String string) throws DatabaseException {
        return encryptBytes(string.getBytes(StandardCharsets.UTF_8));
    }
}
