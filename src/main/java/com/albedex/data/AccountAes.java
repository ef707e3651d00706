/*
 * Turns stored account text into Base64 of a fresh 16-byte IV followed by the AES/CBC cipher text,
 * and back again. Both directions rebuild the same key on every call, so text written by encrypt
 * in one run is readable by decrypt in any later run.
 */
package com.albedex.data;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the saved accounts (AES/CBC/PKCS5Padding, a random IV before the cipher text,
 * Base64), so the stored passwords are not kept as plain text.
 */
public class AccountAes {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static SecretKeySpec key() throws GeneralSecurityException {
        // The key is the first 16 bytes of the SHA-256 digest of a fixed string, which gives a
        // 128-bit AES key that is identical on every call.
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest("com.albedex.data.AccountAes".getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static String encrypt(String text) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV for each call makes two encryptions of the same text differ; decrypt finds
            // it again in the first 16 bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // GeneralSecurityException is wrapped in an unchecked exception, so callers of encrypt
            // need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text) throws GeneralSecurityException {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first IV_LENGTH bytes are the IV and the rest is the cipher text. Input shorter than
        // 16 bytes, a different key or bad padding raises an exception instead of returning text.
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
