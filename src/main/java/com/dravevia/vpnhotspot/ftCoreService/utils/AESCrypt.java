/*
 * Encrypts and decrypts text for the exchange with the server. encrypt puts a fresh random IV in
 * front of the cipher text, so the same message gives different output on each call. decrypt
 * splits that IV back off the front before decrypting. key() rebuilds the key on every call.
 */
package com.dravevia.vpnhotspot.ftCoreService.utils;

import android.util.Base64;

import com.dravevia.vpnhotspot.Common;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES exchange shared with the server: AES/CBC/PKCS5Padding with the SHA-256 digest of
 * Common.kGetEncryAndDecryKey() as key, a random IV before the cipher text, all in Base64.
 */
public class AESCrypt {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static String encrypt(String message) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] cipherText = cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));
        // copyOf fills the extra length with zeros, and the cipher text then fills it from byte
        // 16. For example, a 5-byte message pads to one 16-byte block, which gives 32 bytes and 44
        // Base64 characters.
        byte[] all = Arrays.copyOf(iv, IV_LENGTH + cipherText.length);
        System.arraycopy(cipherText, 0, all, IV_LENGTH, cipherText.length);
        return Base64.encodeToString(all, Base64.NO_WRAP);
    }

    public static String decrypt(String base64Text) throws GeneralSecurityException {
        byte[] all;
        try {
            all = Base64.decode(base64Text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("not Base64", e);
        }
        // A valid input holds the IV plus at least one cipher block, so 16 bytes or fewer cannot
        // decrypt. A wrong key or bad padding fails later, in doFinal.
        if (all.length <= IV_LENGTH) {
            throw new GeneralSecurityException("too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(all, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key() throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(Common.kGetEncryAndDecryKey().getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
