package permission;

/**
 * Called once the permission requests are answered.
 */
public interface Callback {
    void onComplete();
}
