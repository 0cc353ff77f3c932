/*
 * Puts a transparent, touch-absorbing view over an Activity's decor view while a full-screen ad
 * shows, and takes it away again. Adding and removing are both posted to the UI thread. The single
 * overlay field links the two, so each add first drops the previous overlay this helper placed.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A transparent overlay over the whole Activity, shown with a full-screen ad; touching it calls
 * the close listener.
 */
public class FullScreenViewUtil {
    private final Context ctx;
    private View overlay;

    public interface FullScreenCloseListener {
        void onTouchCloseAd();
    }

    public FullScreenViewUtil(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Adds the overlay to the Activity's window (replacing one this helper added before); a
     * Context that is not an Activity gets none.
     */
    public void addFullScreenView(final FullScreenCloseListener listener) {
        if (!(ctx instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) ctx;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeOverlay();
                View view = new View(activity);
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                            listener.onTouchCloseAd();
                        }
                        // Consumes every touch, not only the press, so nothing reaches the views
                        // below while the overlay is up; the listener fires once per ACTION_DOWN.
                        return true;
                    }
                });
                ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                overlay = view;
            }
        });
    }

    public void removeFullScreenView() {
        if (ctx instanceof Activity) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeOverlay();
                }
            });
        }
    }

    private void removeOverlay() {
        // Guards against an overlay already detached from its parent, so a second remove does
        // nothing.
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        // Cleared even when no parent was found, so the next add starts fresh.
        overlay = null;
    }
}
