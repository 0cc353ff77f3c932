package crypto;

/**
 * Decrypter of strings that the code keeps hidden. The hidden strings stay hidden: no decoder
 * ships here, so every call throws.
 */
public class Crypto {
    public static String decrypt(String cipherText) throws Exception {
        throw new UnsupportedOperationException("hidden string stays hidden: no decoder here");
    }
}
