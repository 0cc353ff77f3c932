/*
 * Base of the stand-in servers (login, pay), which stand for the real sign-in and billing
 * services: a small JDK HTTP server on 127.0.0.1 at a free port. It reads a request's query and
 * form fields, opens ENCODE_DATA (Base64 of the request text, which the UserAppEnv stand-in
 * leaves unencrypted; JSON or "key=value&..."), and answers JSON AES-encrypted under the key the
 * client decrypts with.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class StandInServer {
    private final HttpServer server;
    private final byte[] key;
    /** Paths asked for, in order. */
    public final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    /** How many of the next requests fail with HTTP 503, as a server that is down. */
    public volatile int failNext;

    protected StandInServer(String responseKey) throws IOException {
        key = Arrays.copyOf(responseKey.getBytes(StandardCharsets.UTF_8), 16);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The JSON answer to a request, or null for an empty body.
     */
    protected abstract String answer(String path, Map<String, String> fields);

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        paths.add(path);
        Map<String, String> fields = new HashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), fields);
        readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
        String data = fields.remove("ENCODE_DATA");
        if (data != null) {
            String text = new String(Base64.getDecoder().decode(data.replace(' ', '+')), StandardCharsets.UTF_8);
            if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    JsonElement value = e.getValue();
                    fields.put(e.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            } else {
                readForm(text, fields);
            }
        }
        byte[] out = new byte[0];
        int status = 503;
        if (failNext > 0) {
            failNext--;
        } else {
            String reply = answer(path, fields);
            out = reply == null ? out : encrypt(reply).getBytes(StandardCharsets.UTF_8);
            status = 200;
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static void readForm(String form, Map<String, String> fields) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec("0000000000000000".getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
