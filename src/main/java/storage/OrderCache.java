/*
 * Keeps pending purchase orders as JSON, encrypted with RsaKeyStore and written through
 * CacheFileUtil to the file named by orderFileName. Orders are keyed by onlyCpOrderID: addOrder
 * replaces an entry with the same key, and findOrder and removeOrder look entries up by it. Each
 * call reads and decrypts the whole file and each change rewrites it, so the file is the only
 * state the methods share. getOrders returns null rather than an empty list when nothing is
 * stored.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.yr.gamesdk.bean.OrderJson;
import com.yr.gamesdk.bean.OrderModel;
import com.yr.gamesdk.utils.CacheFileUtil;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.Utility;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import crypto2.RsaKeyStore;

import java.util.ArrayList;
import java.util.List;

public class OrderCache {

    private static final String orderDataKey = "orderData";

    private static OrderCache instance = null;

    private static SharedPreferences prefs;

    private static  String orderFileName = "jo_Data";

    private OrderCache () {
        Context context = ContextUtil.getApplicationContext();
        initContext(context);
    }

    private void initContext(Context context) {
    }

    /**
     * Lazily creates the single instance; the second null test inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static OrderCache getInstance() {
        if (instance == null) {
            synchronized (OrderCache.class) {
                if (instance == null) {
                    instance = new OrderCache();
                }
            }
        }
        return instance;
    }


    /**
     * Builds the new list without saving it: the stored orders minus an entry with the same
     * onlyCpOrderID, plus a fresh copy of orderJson at the end. For example, stored [A, B] and a
     * new B give [A, B'], where B' carries the new values.
     */
    private List<OrderJson> mergeOrder(OrderJson orderJson) {
        List<OrderJson> orders = getOrders();
        if (orders == null || orders.size() <= 0) {
            orders = new ArrayList<OrderJson>();
            SDKLoggerUtil.getLogger().e("create order list");
        } else {
            int delIndex = -1;
            for (int i = 0; i < orders.size(); i++) {
                OrderJson order = orders.get(i);
                // When several entries match, only the last one found is removed.
                if (order.getOnlyCpOrderID().equals(orderJson.getOnlyCpOrderID())) {
                    delIndex = i;
                }
            }
            if (delIndex >= 0) {
                orders.remove(delIndex);
                SDKLoggerUtil.getLogger().e("remove exist order data json");
            }
        }
        // Only the fields set below reach the stored copy; the create time is always set to now,
        // so re-adding an order replaces its earlier create time.
        OrderJson orderCache = new OrderJson();
        orderCache.setOnlyCpOrderID(orderJson.getOnlyCpOrderID());
        orderCache.setGooglePayOrderID(orderJson.getGooglePayOrderID());
        orderCache.setPrice(orderJson.getPrice());
        orderCache.setOrderDataJson(orderJson.getOrderDataJson());
        orderCache.setCreateTime(System.currentTimeMillis());
        orderCache.setCurrency(orderJson.getCurrency());
        orderCache.setExt(orderJson.getExt());
        orderCache.setUserID(orderJson.getUserID());
        orderCache.setCpOrderID(orderJson.getCpOrderID());

        orders.add(orderCache);
        SDKLoggerUtil.getLogger().e("Price:" + orderCache.getPrice() + "Currency:" + orderCache.getCurrency());
        return orders;
    }

    /**
     * Returns an empty string both when the file is missing or empty and when decryption yields
     * nothing, so getOrders treats both as no orders.
     */
    private String readOrderJson() {
        String encryptedString = CacheFileUtil.readCacheFile(orderFileName, "utf-8");
        String readOrderJson;
        if (!Utility.isNullOrEmpty(encryptedString)) {
            readOrderJson = RsaKeyStore.getInstance().decrypt(encryptedString);
            if (Utility.isNullOrEmpty(readOrderJson)) {
                return "";
            } else {
                return readOrderJson;
            }
        } else {
            SDKLoggerUtil.getLogger().e("reader order json is null");
            return "";
        }
    }

    private void saveOrderJson(String orderJson) {
        String encryptedString = RsaKeyStore.getInstance().encrypt(orderJson);
        // The status is only logged, so a failed save is not reported to callers.
        boolean status = CacheFileUtil.writeCacheFile(orderFileName, encryptedString, "utf-8");
        SDKLoggerUtil.getLogger().e("save order info commit status:" + status);
    }


    /**
     * mergeOrder always returns at least the added order, so this always rewrites the file.
     */
    public void addOrder(OrderJson orderJson) {
        List<OrderJson> orders = mergeOrder(orderJson);
        if (orders != null && orders.size() > 0) {
            OrderModel orderModel = new OrderModel();
            orderModel.setOrderJsons(orders);
            saveOrderJson(JSON.toJSONString(orderModel));
        }
    }


    /**
     * Rewrites the file without the matching entry; when nothing is stored, the file is left
     * untouched.
     */
    public void removeOrder(String onlyCpOrderID) {
        SDKLoggerUtil.getLogger().e("need query remove onlyCpOrderID:" + onlyCpOrderID);
        List<OrderJson> orders = getOrders();
        if (orders != null && orders.size() > 0) {
            for (int i = 0; i < orders.size(); i++) {
                OrderJson order = orders.get(i);
                if (order.getOnlyCpOrderID().equals(onlyCpOrderID)) {
                    SDKLoggerUtil.getLogger().e("remove Order:" + order.getOnlyCpOrderID());
                    orders.remove(order);
                }
            }
            OrderModel orderModel = new OrderModel();
            orderModel.setOrderJsons(orders);
            saveOrderJson(JSON.toJSONString(orderModel));
        }
    }

    /**
     * Returns the first stored order with that onlyCpOrderID, or null; the result is freshly
     * parsed, so changing it does not update the file.
     */
    public OrderJson findOrder(String onlyCpOrderID) {
        SDKLoggerUtil.getLogger().i("need query  onlyCpOrderID:" + onlyCpOrderID);
        List<OrderJson> orders = getOrders();
        if (orders != null && orders.size() > 0) {
            for (int i = 0; i < orders.size(); i++) {
                OrderJson order = orders.get(i);
                if (order.getOnlyCpOrderID().equals(onlyCpOrderID)) {
                    SDKLoggerUtil.getLogger().i("查询到了:" + onlyCpOrderID + "这个订单的信息，并将信息返回");
                    return order;
                }
            }
        }
        return null;
    }


    /**
     * Returns null when the file is missing, cannot be decrypted, parses to no model or holds an
     * empty list, so callers test for null rather than emptiness.
     */
    public List<OrderJson> getOrders() {
        String orderJson = readOrderJson();
        if (!Utility.isNullOrEmpty(orderJson)) {
            SDKLoggerUtil.getLogger().i("begin parser order json");
            OrderModel orderModel = JSON.parseObject(orderJson, OrderModel.class);
            if (orderModel != null) {
                List<OrderJson> orders = orderModel.getOrderJsons();
                SDKLoggerUtil.getLogger().i("parser order json  success");
                if (orders != null && orders.size() > 0) {
                    return orders;
                } else {
                    SDKLoggerUtil.getLogger().e("parser order list num is zero ");
                }
            }
        }
        return null;
    }


}
