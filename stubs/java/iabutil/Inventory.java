package iabutil;

import java.util.Map;

/**
 * Stand-in for the billing helper's inventory: the purchases owned, by product.
 */
public class Inventory {
    private final Map<String, Purchase> purchases;

    public Inventory(Map<String, Purchase> purchases) {
        this.purchases = purchases;
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
