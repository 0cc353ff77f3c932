/*
 * Shared behaviour of the ad-SDK stand-ins under stubs/java (no vendor class stands here): the
 * rule that an empty or "fail"-prefixed id is answered with an error, values a test carries in an
 * id, callbacks posted on the main looper, and a record of what the SDKs were asked to do.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class StandIn {
    private static final List<String> calls = new CopyOnWriteArrayList<>();

    private StandIn() {
    }

    /**
     * True for a missing, empty or "fail"-prefixed id: the stand-ins answer it with an error.
     */
    public static boolean fails(String id) {
        return id == null || id.isEmpty() || id.startsWith("fail");
    }

    /**
     * A value carried in an id after '?', e.g. "unit?price=1500&network=Mintegral"; def when absent.
     */
    public static String param(String id, String key, String def) {
        int q = id == null ? -1 : id.indexOf('?');
        if (q < 0) {
            return def;
        }
        for (String pair : id.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return pair.substring(eq + 1);
            }
        }
        return def;
    }

    /**
     * The id without the values it carries.
     */
    public static String base(String id) {
        int q = id == null ? -1 : id.indexOf('?');
        return q < 0 ? id : id.substring(0, q);
    }

    /**
     * Runs r on the main looper after the current work, the way the SDKs call back.
     */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * An SDK start or load under id: recorded as "sdk.what id", then ok, or fail with a message
     * when the id fails, on the main looper.
     */
    public static void answer(String sdk, String what, String id, Runnable ok, Consumer<String> fail) {
        record(sdk + "." + what + " " + id);
        post(() -> {
            if (fails(id)) {
                fail.accept(sdk + " " + what + " failed for \"" + id + "\"");
            } else {
                ok.run();
            }
        });
    }

    /**
     * Notes a call an SDK received, e.g. "Vungle.coppa true".
     */
    public static void record(String call) {
        calls.add(call);
    }

    /**
     * The recorded calls that start with prefix, oldest first.
     */
    public static List<String> calls(String prefix) {
        List<String> found = new ArrayList<>();
        for (String call : calls) {
            if (call.startsWith(prefix)) {
                found.add(call);
            }
        }
        return found;
    }

    public static void clear() {
        calls.clear();
    }

    /**
     * True when an id carries "click=1": the stand-in's full-screen ad is then clicked during its
     * show, as a player would.
     */
    public static boolean clicks(String id) {
        return "1".equals(param(id, "click", ""));
    }

    /**
     * Closes a full-screen ad shown under id after the ms the id carries as "shownFor" (at once
     * when absent).
     */
    public static void endShow(String id, Runnable close) {
        long shownFor = Long.parseLong(param(id, "shownFor", "0"));
        if (shownFor > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(close, shownFor);
        } else {
            close.run();
        }
    }
}
