/*
 * Static helpers. MD5 returns the 32-character uppercase hex digest of a string's UTF-8 bytes and
 * is used for request signs. encryptDes encrypts a string with DES in CBC mode and returns the
 * ciphertext Base64-encoded twice.
 */
package com.cyrorel.verity.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class BillingEncode {

    /**
     * MD5，大写十六进制
     */
    public static String MD5(String value) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8))) {
                // %02X prints each signed byte as two uppercase hex digits (for example, -1
                // becomes FF), so the 16 digest bytes give 32 characters.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * DES/CBC/PKCS5Padding 加密，结果做两次 Base64；出错返回 null
     */
    public static String encryptDes(String data, byte[] key, byte[] iv) {
        // Null or empty input returns null before any cipher work starts.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // DESKeySpec uses the first 8 bytes of key and throws on fewer, and the IV must be 8
            // bytes; either failure is caught below and returns null.
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(iv));
            // The first Base64 string is turned into UTF-8 bytes and encoded again, so a reader
            // must undo two Base64 passes before decrypting.
            byte[] once = Base64.encodeToString(cipher.doFinal(data.getBytes()), Base64.NO_WRAP).getBytes("UTF-8");
            return Base64.encodeToString(once, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
