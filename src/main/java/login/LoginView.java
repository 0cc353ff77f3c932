/*
 * Operations on a login view: check whether it shows, set its message, finish it.
 */
package login;

public interface LoginView {
    boolean isShowing();

    void setMessage(String msg);

    void finish();
}
