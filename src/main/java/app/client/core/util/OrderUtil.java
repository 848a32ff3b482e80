package app.client.core.util;

import com.obbevel.mygold.model.OrderModel;
import com.obbevel.mygold.utils.Reporter;
import com.tencent.mmkv.MMKV;

import java.util.List;

/**
 * Reports each completed order (a withdrawal or a paid reward) once, by its id.
 */
public class OrderUtil {
    public static void recordOrder(String orderId, int amount) {
        if (orderId == null || orderId.isEmpty()) {
            return;
        }
        MMKV store = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        if (store.getBoolean("order:" + orderId, false)) {
            return;
        }
        store.putBoolean("order:" + orderId, true);
        java.util.Map<String, String> extra = new java.util.HashMap<>();
        extra.put("orderId", orderId);
        extra.put("amount", String.valueOf(amount));
        Reporter.report("Order", "", 0L, TimeUtil.now(), "recordOrder", "ok", extra);
    }

    public static void recordOrders(List<OrderModel> orders) {
        if (orders == null) {
            return;
        }
        for (OrderModel order : orders) {
            recordOrder(order.orderId, order.amount);
        }
    }
}
