package base;

/**
 * Told when a login view closes.
 */
public interface CloseListener {
    void onClose();
}
