/*
 * Turns a Base64 text from the permission server into plain UTF-8 text by AES decryption with a
 * fixed key held by a lazily created shared instance. The instance keeps no state between calls,
 * so getInstance() callers share it freely.
 */
package com.cyraria.nbiot.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 权限服务器响应解密: Base64 + AES/ECB/PKCS5Padding
 */
public class EncryptionUtil {
    /**
     * The 16 UTF-8 bytes of this text make a 128-bit AES key.
     */
    private static final byte[] KEY = "NBIotBleScope16K".getBytes(StandardCharsets.UTF_8);
    /**
     * volatile lets threads that skip the lock see the fully constructed instance.
     */
    public static volatile EncryptionUtil instance;

    public static EncryptionUtil getInstance() {
        if (instance == null) {
            synchronized (EncryptionUtil.class) {
                if (instance == null) {
                    instance = new EncryptionUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Decodes Base64, decrypts, strips PKCS5 padding and decodes as UTF-8. Malformed Base64 or bad
     * padding throws to the caller. A fresh Cipher per call keeps concurrent calls from sharing
     * one.
     */
    public String decrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
