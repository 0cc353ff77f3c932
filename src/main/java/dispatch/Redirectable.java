package dispatch;

import pipeline.Interceptor;

/**
 * A chain that can take a step to run right after the current one.
 */
public interface Redirectable {
    void redirect(Interceptor next);
}
