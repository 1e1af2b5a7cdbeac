package crypto;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing helpers. hash gives 32 hex characters, so its halves serve as a 16-byte AES key
 * and IV; symmetric results and the public-key result travel as Base64 text.
 */
public abstract class CryptoUtils {

    /**
     * Lowercase hex MD5 of the UTF-8 text, always 32 characters; null text or a missing MD5
     * provider yields null.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null on any failure, e.g. a key that is not 16, 24 or 32 bytes or an IV that is not
     * 16 bytes.
     */
    public static String encrypt(String data, String iv, String key) {
        try {
            byte[] out = aes(Cipher.ENCRYPT_MODE, iv, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when the text is not Base64 or does not decrypt under the IV and key.
     */
    public static String decrypt(String data, String iv, String key) {
        try {
            byte[] out = aes(Cipher.DECRYPT_MODE, iv, key).doFinal(Base64.getDecoder().decode(data));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Encrypts with an RSA public key given as Base64 X.509 text.
     */
    public static String encryptWithKey(String data, String publicKey) {
        try {
            // Padding costs 11 bytes, so a 2048-bit key takes at most 245 bytes of UTF-8 data;
            // longer data returns null.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Key and IV are the raw UTF-8 bytes of the strings; a non-ASCII character takes several bytes
     * and changes the length.
     */
    private static Cipher aes(int mode, String iv, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
