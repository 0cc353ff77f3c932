package app.launch;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) decryption of Base64 text.
 */
public class CipherUtil {

    /**
     * The plain text of Base64 data under the key and IV, each fitted to 16 bytes (zero-padded
     * or cut); "" when the data does not decrypt.
     */
    public static String decrypt(String data, String key, String iv) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(fit(key), "AES"), new IvParameterSpec(fit(iv)));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.log("CipherUtil", "decrypt failed: " + e);
            return "";
        }
    }

    /**
     * Decoder of a string the code keeps hidden. It stays hidden: no decoder ships here.
     */
    public static byte[] decrypt(byte[] data) {
        throw new UnsupportedOperationException("hidden string stays hidden: no decoder here");
    }

    private static byte[] fit(String text) {
        return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), 16);
    }
}
