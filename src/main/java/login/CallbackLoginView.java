/*
 * A login view that can also accept extra close listeners through addCallback.
 */
package login;

import base.CloseListener;

public interface CallbackLoginView extends LoginView {
    void addCallback(CloseListener callback);
}
