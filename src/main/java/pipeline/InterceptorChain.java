package pipeline;

import java.util.ArrayList;
import java.util.List;

import app.launch.Logger;
import dbt.DbtTracker;
import dispatch.Redirectable;

/**
 * Runs its steps in order: each proceed() starts the next step, and the one after the last ends
 * the chain and with it the timing of the whole start. A redirected step runs right after the
 * current one.
 */
public class InterceptorChain implements Interceptor.Chain, Redirectable {
    private static final String TAG = "GameTask-Chain";
    private final List<Interceptor> interceptors;
    private int next;

    public InterceptorChain(List<Interceptor> interceptors) {
        this.interceptors = new ArrayList<>(interceptors);
    }

    @Override
    public void proceed() {
        if (next < interceptors.size()) {
            Interceptor step = interceptors.get(next++);
            Logger.log(TAG, "run " + step.getClass().getSimpleName());
            step.intercept(this);
        } else if (next++ == interceptors.size()) {
            Logger.log(TAG, "launch steps finished");
            DbtTracker.onEnd(DbtTracker.startTotalTag);
        }
    }

    @Override
    public void redirect(Interceptor interceptor) {
        interceptors.add(next, interceptor);
    }
}
