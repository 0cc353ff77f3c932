package app.launch;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the player.
 */
public class ToastHelper {
    private static final ToastHelper instance = new ToastHelper();

    private ToastHelper() {
    }

    public static ToastHelper getInstance() {
        return instance;
    }

    /**
     * Shows the message as a toast, a long one when longDuration is set.
     */
    public void showMessage(Context context, String message, boolean longDuration) {
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
