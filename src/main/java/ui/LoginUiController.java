package ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.AppContextProvider;
import base.CloseListener;
import locator.ServiceLocator;
import login.CallbackLoginView;
import login.LoginView;
import login.LoginViewFactory;

/**
 * Shows and closes the login views over the foreground Activity, by tag, and keeps
 * whether a login with views is under way.
 */
public class LoginUiController {
    private volatile boolean showUi;

    public void setShowUi(boolean showUi) {
        this.showUi = showUi;
    }

    public boolean isShowUi() {
        return showUi;
    }

    /**
     * The login has ended: the views that followed it are no longer showing it.
     */
    public void onLoginFinished() {
        showUi = false;
    }

    public void closeViews(String... tags) {
        for (String tag : tags) {
            closeView(tag);
        }
    }

    /**
     * Finishes the view shown with the tag, if any, on the UI thread.
     */
    public void closeView(final String tag) {
        final Activity activity = AppContextProvider.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            View view = activity.getWindow().getDecorView().findViewWithTag(tag);
            if (view instanceof LoginView) {
                ((LoginView) view).finish();
            }
        });
    }

    /**
     * Shows the LoginViewFactory's view for the tag with the message, telling the listener when it
     * closes; a view of the tag that is showing already takes the message (a status that was
     * loading shows its result). Null when no Activity is in front or no factory is registered.
     */
    public LoginView showView(final String tag, String msg, CloseListener listener) {
        final Activity activity = AppContextProvider.getInstance().getCurrentActivity();
        LoginViewFactory factory = ServiceLocator.getInstance().getService(LoginViewFactory.class);
        if (activity == null || factory == null) {
            return null;
        }
        View shown = activity.getWindow().getDecorView().findViewWithTag(tag);
        final LoginView view = shown instanceof LoginView ? (LoginView) shown : factory.create(activity, tag);
        view.setMessage(msg);
        if (listener != null && view instanceof CallbackLoginView) {
            ((CallbackLoginView) view).addCallback(listener);
        }
        if (view == shown) {
            return view;
        }
        activity.runOnUiThread(() -> {
            ((View) view).setTag(tag);
            ((ViewGroup) activity.getWindow().getDecorView()).addView((View) view);
        });
        return view;
    }
}
