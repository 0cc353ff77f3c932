/*
 * Stand-in for the login server (the sign-in service behind LoginNet). It issues a token per
 * account, knows the token again on a token login (an unknown one is answered "-99"), logs a
 * third-party open id into the account it is linked to (a new one at first), links and unlinks
 * open ids (bind, updateUnionInfo; removeBind; "-4" when the open id is another account's), keeps
 * the game data uploaded per account for the pull, and answers logout and account deletion.
 * Replies are {code, msg, data{userId, token, accountInfo[{openId}...]}} (pull: {code, msg,
 * kvmap{...}}), AES-encrypted under the key LoginUtils decrypts with.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginServer extends StandInServer {
    /** Login type code of a login by token. */
    private static final String TOKEN_LOGIN_TYPE = "0";
    private final Map<String, String> userByToken = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> dataByUser = new ConcurrentHashMap<>();
    /** The open ids each account can log in with. */
    private final Map<String, List<String>> openIdsByUser = new ConcurrentHashMap<>();
    /** The fields of the last request to each path. */
    public final Map<String, Map<String, String>> lastFields = new ConcurrentHashMap<>();
    private final AtomicInteger lastUserId = new AtomicInteger(10000);
    /** When set, the next reply carries this code (e.g. "-4") instead of its own. */
    public volatile String nextCode;

    public LoginServer() throws IOException {
        super("YOUR_AES_KEY");
    }

    @Override
    protected String answer(String path, Map<String, String> fields) {
        lastFields.put(path, fields);
        String code = nextCode;
        if (code != null) {
            nextCode = null;
            return reply(code, "stand-in reply " + code).toString();
        }
        String token = fields.getOrDefault("token", "");
        String userId = userByToken.get(token);
        if (path.endsWith("/ctrlztn/login/version/v3")) {
            return login(fields, token, userId);
        }
        if (userId == null) {
            return reply("-99", "token expired").toString();
        }
        String openId = fields.getOrDefault("openId", "");
        if (path.endsWith("/aggreLogin/bind") || path.endsWith("/aggreLogin/updateUnionInfo")) {
            String owner = ownerOf(openId);
            if (owner != null && !owner.equals(userId)) {
                return reply("-4", "account already exists").toString();
            }
            if (owner == null) {
                openIdsByUser.get(userId).add(openId);
            }
            return account(userId, token);
        } else if (path.endsWith("/aggreLogin/removeBind")) {
            openIdsByUser.get(userId).remove(openId);
            return account(userId, token);
        } else if (path.endsWith("/ctrlztn/logout/version/v3")) {
            userByToken.remove(token);
        } else if (path.endsWith("/ctrlztn/cancel/version/v3")) {
            userByToken.values().removeIf(userId::equals);
            dataByUser.remove(userId);
            openIdsByUser.remove(userId);
        } else if (path.endsWith("/userdata/reportUserData")) {
            Map<String, String> kv = new Gson().fromJson(fields.get("kvmap"), new TypeToken<Map<String, String>>() { }.getType());
            dataByUser.computeIfAbsent(userId, k -> new ConcurrentHashMap<>()).putAll(kv);
        } else if (path.endsWith("/userdata/getUserData")) {
            String key = fields.get("dataKey");
            String value = dataByUser.getOrDefault(userId, new HashMap<>()).get(key);
            if (value == null) {
                return reply("1", "no data").toString();
            }
            JsonObject kvmap = new JsonObject();
            kvmap.addProperty(key, value);
            JsonObject out = reply("0", "ok");
            out.add("kvmap", kvmap);
            return out.toString();
        } else {
            return reply("1", "unknown path").toString();
        }
        return reply("0", "ok").toString();
    }

    /**
     * A known token logs its account in again, an open id the account it is linked to; a token
     * login with an unknown token is "-99"; any other login opens a new account, with a new token.
     */
    private String login(Map<String, String> fields, String token, String userId) {
        String openId = fields.getOrDefault("openId", "");
        if (!openId.isEmpty()) {
            userId = ownerOf(openId);
        }
        if (userId == null) {
            if (TOKEN_LOGIN_TYPE.equals(fields.get("type"))) {
                return reply("-99", "token expired").toString();
            }
            userId = String.valueOf(lastUserId.incrementAndGet());
            openIdsByUser.put(userId, new CopyOnWriteArrayList<>(List.of(openId.isEmpty() ? "open-" + userId : openId)));
        }
        if (!userId.equals(userByToken.get(token))) {
            token = UUID.randomUUID().toString();
            userByToken.put(token, userId);
        }
        return account(userId, token);
    }

    /**
     * The account an open id is linked to, or null.
     */
    private String ownerOf(String openId) {
        for (Map.Entry<String, List<String>> e : openIdsByUser.entrySet()) {
            if (e.getValue().contains(openId)) {
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * The reply "0" with the account's data: user id, token and linked open ids.
     */
    private String account(String userId, String token) {
        JsonArray accounts = new JsonArray();
        for (String openId : openIdsByUser.get(userId)) {
            JsonObject account = new JsonObject();
            account.addProperty("openId", openId);
            accounts.add(account);
        }
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        data.addProperty("token", token);
        data.add("accountInfo", accounts);
        JsonObject out = reply("0", "ok");
        out.add("data", data);
        return out.toString();
    }

    private static JsonObject reply(String code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        return out;
    }
}
