package net;

import com.common.pay.NetResultBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import pay.experience.PayNetClient;

/**
 * Posts a request bean (nested values allowed) to the pay server and parses the reply.
 */
public class HttpClient {

    /**
     * Sends the bean's fields as encoded JSON, as PayNetClient.sendEncodedMap does, and parses the
     * reply into type.
     */
    public static <T extends NetResultBean> void post(Object request, String baseUrl, String path, Type type,
            ResponseCallback<T> callback) {
        Gson gson = new Gson();
        Map<String, Object> params = gson.fromJson(gson.toJson(request), new TypeToken<Map<String, Object>>() {}.getType());
        PayNetClient.sendEncodedMap(params, baseUrl, path, type, callback);
    }
}
