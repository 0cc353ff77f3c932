/*
 * Wraps two decryption back ends, cipher.Cipher and crypto.Crypto, so that callers get an empty
 * string instead of an exception when decryption fails. The context-taking variant goes through
 * the cipher.Cipher path.
 */
package app.launch;

import android.content.Context;

/**
 * 解密工具类
 */
public class CipherHelper {
    public static String decryptSafely(String cipherText) {
        // Stays empty when decryption throws, so callers cannot tell a failure from an empty
        // plaintext.
        String plainText = "";
        try {
            plainText = cipher.Cipher.decrypt(cipherText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plainText;
    }

    public static String decrypt(String cipherText) {
        String plainText = "";
        try {
            plainText = crypto.Crypto.decrypt(cipherText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plainText;
    }

    public static String decryptWithContext(Context context, String cipherText) {
        return decryptSafely(cipherText);
    }
}
