package com.garbezo.cch.training.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts a password with the server's RSA public key (Message.PUBLIC_KEY) for login and
 * password change.
 */
public class LoginControl {
    private static final String TAG = "LoginControl";

    /**
     * Returns the cipher text as Base64, or null when encryption fails. Without padding the same
     * password always gives the same text, which the server compares.
     */
    public static String getPublicKeyDoFinal(String plainText) {
        try {
            byte[] keyBytes = Base64.decode(Message.PUBLIC_KEY, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            LogManage.e(TAG, e.toString());
            return null;
        }
    }
}
