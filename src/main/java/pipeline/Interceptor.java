package pipeline;

/**
 * One step of the game's launch; it calls {@code chain.proceed()} once when it is done.
 */
public interface Interceptor {
    void intercept(Chain chain);

    interface Chain {
        void proceed();
    }
}
