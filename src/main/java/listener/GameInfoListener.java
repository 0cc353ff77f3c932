package listener;

/**
 * Result of an upload or pull of one key of the game's cloud data.
 */
public interface GameInfoListener {
    void onSuccess(String key, String value);

    void onFail(String key);
}
