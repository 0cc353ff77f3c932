/*
 * Stands in for the pay server (a billing service) that PayApi, PayExecutor, SubsStatusQuery and
 * net.HttpClient call. It pays nothing: every order is unpaid and every subscription inactive.
 * Uploads are recorded and answered with code "0"; the refund list is the pay results uploaded
 * for the install and not yet finished. A request without its key field gets a bad code; a path
 * it does not know gets an empty reply.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PayServer extends StandInServer {
    private final Gson gson = new Gson();
    private final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
    private int orderCount;

    public PayServer() throws IOException {
        super("YOUR_RESPONSE_KEY");
    }

    /**
     * The fields of each request to path, in order.
     */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (received) {
            for (Map<String, String> fields : received) {
                if (path.equals(fields.get("path"))) {
                    out.add(fields);
                }
            }
        }
        return out;
    }

    @Override
    protected synchronized String answer(String path, Map<String, String> fields) {
        Map<String, String> record = new HashMap<>(fields);
        record.put("path", path);
        received.add(record);
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", "0");
        reply.put("msg", "ok");
        switch (path) {
            case "/PayServer/pay/qryOrderStatus.do":
                String orderNos = fields.get("orderNos");
                if (orderNos == null || orderNos.isEmpty()) {
                    return bad("no order number");
                }
                List<Map<String, String>> orders = new ArrayList<>();
                for (String orderNo : orderNos.split(",")) {
                    orders.add(Map.of("orderNo", orderNo.trim(), "payStatus", "0"));
                }
                reply.put("orders", orders);
                break;
            case "/PayServer/pay/newOrder.do":
                if (fields.get("prodId") == null) {
                    return bad("no product");
                }
                reply.put("orderNo", "order-" + (++orderCount));
                break;
            case "/PayServer/refund/orderList":
                List<String> refunds = new ArrayList<>();
                for (Map<String, String> up : received("/PayServer/pay/upPayResultNew.do")) {
                    if (Objects.equals(up.get("dbtId"), fields.get("dbtId")) && !finished(up.get("orderNo"))) {
                        refunds.add(up.get("orderNo"));
                    }
                }
                reply.put("orderNos", refunds);
                break;
            case "/PayServer/publish/querySubStatus.do":
                List<Map<String, Object>> items = gson.fromJson(fields.get("spList"), new TypeToken<List<Map<String, Object>>>() {}.getType());
                List<Map<String, Object>> statuses = new ArrayList<>();
                for (Map<String, Object> item : items) {
                    statuses.add(Map.of("productId", item.get("productId"), "active", false));
                }
                reply.put("code", "0000");
                reply.put("spList", statuses);
                break;
            case "/PayServer/pay/upPayResultNew.do":
            case "/PayServer/pay/upSendResultNew.do":
            case "/PayServer/pay/upResendResult.do":
            case "/PayServer/refund/finish":
            case "/PayServer/pay/qryFixOrder.do":
            case "/PayServer/pay/upExperience.do":
                if (fields.get("dbtId") == null) {
                    return bad("no dbtId");
                }
                break;
            default:
                return null;
        }
        return gson.toJson(reply);
    }

    private boolean finished(String orderNo) {
        for (Map<String, String> done : received("/PayServer/refund/finish")) {
            if (orderNo.equals(done.get("orderNo"))) {
                return true;
            }
        }
        return false;
    }

    private String bad(String msg) {
        return gson.toJson(Map.of("code", "1001", "msg", msg));
    }
}
