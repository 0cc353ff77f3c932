/*
 * Shared behaviour of the ad-SDK banner and native stand-ins (no vendor class stands here): an ad
 * view counts as shown once it is on screen (attached to a window), a click on it is the ad's
 * click, and a long click stands for the user closing it.
 */
package standin;

import android.view.View;

public final class ViewEvents {
    private ViewEvents() {
    }

    /**
     * Posts shown on the main looper each time view is attached to a window; runs clicked on a
     * click and closed on a long click. Any of them may be null.
     */
    public static void watch(View view, Runnable shown, Runnable clicked, Runnable closed) {
        if (shown != null) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    StandIn.post(shown);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        if (clicked != null) {
            view.setOnClickListener(v -> clicked.run());
        }
        if (closed != null) {
            view.setOnLongClickListener(v -> {
                closed.run();
                return true;
            });
        }
    }
}
