package iab;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import iabutil.IabResult;
import iabutil.Inventory;
import iabutil.Purchase;

/**
 * Stand-in for the Myket store's in-app billing helper; no store is reached. It answers unpaid:
 * setup succeeds, the inventory holds only the purchases that a test records with recordPurchase,
 * and every purchase flow ends in a failure result. Results arrive on the main thread.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final Map<String, Purchase> recordedPurchases = new HashMap<>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String publicKey) {
    }

    /**
     * Records a purchase as the store would after a payment. Only tests call it.
     */
    public static synchronized void recordPurchase(Purchase purchase) {
        recordedPurchases.put(purchase.getSku(), purchase);
    }

    public static synchronized void forgetPurchases() {
        recordedPurchases.clear();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        mainHandler.post(() -> listener.onIabSetupFinished(
                new IabResult(BILLING_RESPONSE_RESULT_OK)));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory;
        synchronized (IabHelper.class) {
            inventory = new Inventory(new HashMap<>(recordedPurchases));
        }
        mainHandler.post(() -> listener.onQueryInventoryFinished(
                new IabResult(BILLING_RESPONSE_RESULT_OK), inventory));
    }

    public void launchPurchaseFlow(Activity activity, String sku, OnIabPurchaseFinishedListener listener, String payload) {
        mainHandler.post(() -> listener.onIabPurchaseFinished(
                new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE), null));
    }

    public void dispose() {
    }
}
