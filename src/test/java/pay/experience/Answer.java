package pay.experience;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import net.ResponseCallback;

/**
 * The caller's side of one pay call: keeps the answer, and waits for it (up to 10 s) while the
 * main looper runs, one second of its clock at a time, so delayed retries run too.
 */
public class Answer<T> implements ResponseCallback<T> {
    public T data;
    public String code;
    public String msg;
    private volatile boolean done;

    @Override
    public void onSuccess(T data) {
        this.data = data;
        done = true;
    }

    @Override
    public void onFailed(String code, String msg) {
        this.code = code;
        this.msg = msg;
        done = true;
    }

    public Answer<T> await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(10);
        }
        assertTrue("no answer within 10 s", done);
        return this;
    }
}
