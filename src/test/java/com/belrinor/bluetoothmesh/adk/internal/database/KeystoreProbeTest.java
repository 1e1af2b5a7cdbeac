package com.belrinor.bluetoothmesh.adk.internal.database;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeystoreProbeTest {
    @Test
    public void probe() throws Exception {
        for (Provider p : Security.getProviders()) System.out.println("PROBE provider " + p.getName() + " " + p.getClass());
        try { KeyStore ks = KeyStore.getInstance("AndroidKeyStore"); ks.load(null); System.out.println("PROBE keystore ok " + ks.getProvider()); } catch (Throwable t) { System.out.println("PROBE keystore fail " + t); }
        try { Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding"); System.out.println("PROBE cipher ok " + c.getProvider()); } catch (Throwable t) { System.out.println("PROBE cipher fail " + t); }
    }
}
