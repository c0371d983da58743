package com.talvotro.welove.shop.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop orders handed to a payment app and not settled yet: a payment's order id to the
 * purchase it pays, and when each purchase was handed over (a purchase handed over in the last
 * ten minutes may still be in progress, so the screens don't start a second payment).
 */
public class PendingShopOrderCache {

    private static final PendingShopOrderCache INSTANCE = new PendingShopOrderCache();

    private final Map<Integer, String> purchases = new HashMap<>();
    private final Map<String, Long> times = new HashMap<>();

    public static PendingShopOrderCache getInstance() {
        return INSTANCE;
    }

    /** Remembers that the payment orderId of the purchase was handed over now. */
    public synchronized void save(int orderId, String purchaseId) {
        purchases.put(orderId, purchaseId);
        times.put(purchaseId, System.currentTimeMillis());
    }

    public synchronized String getPurchaseId(int orderId) {
        return purchases.get(orderId);
    }

    /** When the purchase was handed over (ms), or 0. */
    public synchronized long getOrderTime(String purchaseId) {
        Long time = times.get(purchaseId);
        return time == null ? 0 : time;
    }

    public synchronized void removeByOrderId(int orderId) {
        String purchaseId = purchases.remove(orderId);
        if (purchaseId != null) {
            times.remove(purchaseId);
        }
    }

    public synchronized void removeByPurchaseId(String purchaseId) {
        times.remove(purchaseId);
        purchases.values().removeIf(p -> p.equals(purchaseId));
    }
}
