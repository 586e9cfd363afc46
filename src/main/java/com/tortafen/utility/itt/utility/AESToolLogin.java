package com.tortafen.utility.itt.utility;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the iListen login code: AES/CBC with PKCS5 padding, the key's UTF-8 bytes as key and
 * IV, Base64 without line breaks. Encryption only: the code is sent, never read back.
 */
public final class AESToolLogin {

    private AESToolLogin() {
    }

    public static String encrypt(String plain, String key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException, InvalidAlgorithmParameterException,
            UnsupportedEncodingException {
        byte[] keyBytes = key.getBytes("UTF-8");
        // An empty key is refused with its own message before the Cipher is asked for.
        if (keyBytes.length == 0) {
            throw new InvalidKeyException("No key");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key bytes double as the IV, and AES/CBC needs a 16-byte IV. So only a 16-byte key
        // gets through init; a 24- or 32-byte key fails on the IV.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        // Because the key and IV are fixed, the same input always gives the same output.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
