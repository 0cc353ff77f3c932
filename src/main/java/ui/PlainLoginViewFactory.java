package ui;

import android.content.Context;

import login.LoginView;
import login.LoginViewFactory;

/**
 * Makes the plain login views (PlainLoginView) for every tag.
 */
public class PlainLoginViewFactory implements LoginViewFactory {
    @Override
    public LoginView create(Context context, String type) {
        return new PlainLoginView(context, type);
    }
}
