/*
 * A login view type that adds no members beyond LoginView.
 */
package login;

public interface LoginDialogView extends LoginView {
}
