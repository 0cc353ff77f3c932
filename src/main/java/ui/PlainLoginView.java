/*
 * Builds each login view as a TextView message at index 0 followed by buttons chosen by the tag,
 * and rebuilds them on every setMessage. The buttons call LoginManager2, or open further views
 * through its UI controller. finish detaches the view and then notifies the CloseListeners that
 * addCallback collected. On the login page, startLogin marks the chosen type's adapter as pending,
 * shows the loading view, and then starts that adapter's login with the manager's token.
 */
package ui;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.common.R;

import java.util.ArrayList;
import java.util.List;

import app.login.LoginManager2;
import base.CloseListener;
import login.BaseLoginAdapter;
import login.CallbackLoginView;
import login.LoginDialogView;

/**
 * The login views in their plainest form: a message line and the buttons that the view's tag
 * needs. The login page lists the login types and starts the chosen one; confirm views answer
 * yes or no; notices close with OK.
 */
public class PlainLoginView extends LinearLayout implements CallbackLoginView, LoginDialogView {
    private final String tag;
    private final TextView message;
    private final List<CloseListener> callbacks = new ArrayList<>();

    public PlainLoginView(Context context, String tag) {
        super(context);
        this.tag = tag;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // A clickable view consumes the touches it receives, so taps on this view are not passed
        // to views behind it.
        setClickable(true);
        message = new TextView(context);
        addView(message);
    }

    @Override
    public boolean isShowing() {
        // Showing means attached to a parent; finish detaches the view, so isShowing is false
        // after it.
        return getParent() != null;
    }

    /**
     * Fills the view for its tag; msg is the tag's argument (the login types of the page,
     * "success"/"fail" of a status, none while it loads, "update" to show the user centre's
     * account again).
     */
    @Override
    public void setMessage(String msg) {
        // Keeps only the message at index 0, so a second setMessage on a view that is already
        // showing replaces its buttons instead of adding more. On the first call the count is 0
        // and nothing is removed.
        removeViews(1, getChildCount() - 1);
        LoginManager2 manager = LoginManager2.getInstance();
        switch (tag) {
            case "loading_main_tag":
                message.setText(R.string.login_choose_type);
                // Strips brackets and spaces from a list's text before splitting, e.g. "[1, 2]"
                // becomes "1,2" and yields buttons for types "1" and "2". An empty msg yields one
                // button with an empty type.
                for (String type : msg.replaceAll("[\\[\\] ]", "").split(",")) {
                    addButton(getContext().getString(R.string.login_type, type), () -> startLogin(type));
                }
                addButton(R.string.login_close, manager::notifyCloseLogin);
                break;
            case "loading_login_tag":
                message.setText(R.string.login_loading);
                break;
            case "user_security_tag":
                message.setText(getContext().getString(R.string.login_account, manager.getUserId()));
                addButton(R.string.login_logout, () -> manager.getUiController().showView("login_out_tag", "", null));
                addButton(R.string.login_delete, () -> manager.getUiController().showView("Cancellation_out_tag", "", null));
                addButton(R.string.login_close, this::finish);
                break;
            case "login_out_tag":
                message.setText(R.string.login_out_confirm);
                addButton(R.string.login_yes, manager::logout);
                addButton(R.string.login_no, this::finish);
                break;
            case "Cancellation_out_tag":
            case "Cancellation_sure_tag":
            case "Cancellation_third_out_tag":
            case "Cancellation_third_sure_tag":
                message.setText(R.string.login_delete_confirm);
                addButton(R.string.login_yes, manager::cancelAccount);
                addButton(R.string.login_no, this::finish);
                break;
            case "login_status_tag":
                // An empty msg means the result is still pending: the view shows loading with no
                // button, and the next setMessage with the result adds OK.
                if (msg.isEmpty()) {
                    message.setText(R.string.login_loading);
                    break;
                }
                // Any msg other than "success", including "fail", shows the failure text.
                message.setText("success".equals(msg) ? R.string.login_success : R.string.login_fail);
                addButton(R.string.login_ok, this::finish);
                break;
            case "login_un_bind":
                message.setText(R.string.login_unbind);
                addButton(R.string.login_ok, this::finish);
                break;
            case "login_offsite_tag":
                message.setText(R.string.login_offsite);
                addButton(R.string.login_ok, this::finish);
                break;
            case "cancellation_success_tag":
                message.setText(R.string.login_deleted);
                addButton(R.string.login_ok, this::finish);
                break;
            case "bind_fail_exist_account":
                message.setText(R.string.jh_change_notice);
                addButton(R.string.login_ok, this::finish);
                break;
            default:
                // Any other tag shows msg itself as its text.
                message.setText(msg);
                addButton(R.string.login_ok, this::finish);
                break;
        }
    }

    /**
     * Removes the view and tells its listeners, once.
     */
    @Override
    public void finish() {
        // A view already detached returns here, so its listeners are told once even if finish is
        // called again.
        if (getParent() == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        for (CloseListener callback : callbacks) {
            callback.onClose();
        }
    }

    @Override
    public void addCallback(CloseListener callback) {
        callbacks.add(callback);
    }

    /**
     * The page's choice: the type's adapter logs in behind the loading view and receives the
     * activity results meanwhile.
     */
    private void startLogin(String type) {
        LoginManager2 manager = LoginManager2.getInstance();
        BaseLoginAdapter adapter = manager.getAdapter(type);
        if (adapter == null) {
            // A type with no adapter does nothing, and the page stays as it is.
            return;
        }
        // The adapter is set as pending before its login starts, so it is already in place when
        // results arrive during that login.
        manager.setPendingAdapter(adapter);
        manager.getUiController().showView("loading_login_tag", "", null);
        adapter.login("", manager.getToken());
    }

    private void addButton(int textId, Runnable action) {
        addButton(getContext().getString(textId), action);
    }

    private void addButton(String text, final Runnable action) {
        Button button = new Button(getContext());
        button.setText(text);
        // Each button runs its own captured action, such as the type chosen for that page button.
        button.setOnClickListener(v -> action.run());
        addView(button);
    }
}
