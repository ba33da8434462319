/*
 * Wraps IabHelper to find out whether the user owns one product and to buy it if not. Calls must
 * come in order: initializeIabHelper starts an asynchronous setup and sets isSetupFinished only on
 * success, and checkPurchaseStatus refuses to run until then. After that it queries the inventory
 * and either reports premium or starts the purchase flow. Ownership counts only when the developer
 * payload equals expectedPayload; the premium flag goes to "MyPrefs", and purchase outcomes go to
 * "PurchasePrefs" as a message and a type.
 */
package org.garranix.garranix.androidtop;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.garranix.garranix.R;

import iab.IabHelper;

import iabutil.IabResult;
import iabutil.Purchase;

public class PurchaseManager {
	private static final String PREFS_NAME = "MyPrefs";
	private static final String PREF_IS_PREMIUM = "isPremium";
	public interface PurchaseCompleteListener {
        void onPurchaseComplete(boolean isPremium);
    }
	private final PurchaseCompleteListener purchaseCompleteListener;
	private final String sku;
	private final MyToast myToast;
	private final Context context;
	private final String expectedPayload;
	private final IabHelper mHelper;
	/**
	 * Set only in the setup callback, so if setup fails every status check just shows an error
	 * toast.
	 */
	private boolean isSetupFinished = false;

	
	public PurchaseManager(Context context, String publicKey, String sku, String expectedPayload, MyToast myToast, PurchaseCompleteListener purchaseCompleteListener) {
        this.context = context;
        this.sku = sku;
        this.expectedPayload = expectedPayload;
		this.myToast = myToast;
		this.purchaseCompleteListener = purchaseCompleteListener;
        // Built at once, but nothing can be queried until the setup callback succeeds.
        this.mHelper = new IabHelper(context, publicKey);
    }

	public void initializeIabHelper() {
        mHelper.startSetup(result -> {
            if (!result.isSuccess()) {
				myToast.showToastfa(context.getString(R.string.serverError104));
				return;
			}
			myToast.showToasttru(context.getString(R.string.serverok));
            isSetupFinished = true;
        });
    }

	public void checkPurchaseStatus() {
        if (!isSetupFinished) {
            myToast.showToastfa(context.getString(R.string.serverError104));
            return;
        }

        mHelper.queryInventoryAsync((result, inventory) -> {
            if (result.isFailure()) {
				myToast.showToastfa(context.getString(R.string.serverError104));
                return;
            }

            Purchase premiumPurchase = inventory.getPurchase(sku);
			// A product that is owned but has a different payload counts as not premium, so the
			// purchase flow is launched again.
			boolean isPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
			// Saved before branching, so the stored flag always reflects the latest query, whether
			// true or false.
			setIsPrefs(isPremium);

            if (isPremium) {
				purchaseCompleteListener.onPurchaseComplete(true);
				myToast.showToasttru(context.getString(R.string.yesFailureback));
            } else {
                startPurchaseFlow();
            }
        });
    }

    private void setIsPrefs(boolean isPremium) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREF_IS_PREMIUM, isPremium);
		editor.apply();
	}

	private void startPurchaseFlow() {
        // The cast throws ClassCastException unless context is an Activity; the outcome arrives in
        // mPurchaseFinishedListener.
        mHelper.launchPurchaseFlow((Activity) context, sku, mPurchaseFinishedListener, expectedPayload);
    }

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// The outcome is recorded as a message string plus an "error" or "success" type rather
			// than shown here.
			SharedPreferences sharedPref = context.getSharedPreferences("PurchasePrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			// Every failure, whatever its response code, stores the same message.
			if (result.isFailure()) {
			    if (result.getResponse() == 1) {
			        editor.putString("purchase_result", context.getString(R.string.noFailure));
			        editor.putString("purchase_result_type", "error");
			    } else {
			        editor.putString("purchase_result", context.getString(R.string.noFailure));
			        editor.putString("purchase_result_type", "error");
			    }
    		} else if (!verifyDeveloperPayload(purchase)) {
			    editor.putString("purchase_result", context.getString(R.string.DeveloperPayload));
			    editor.putString("purchase_result_type", "error");
    		} else if (purchase.getSku().equals(sku)) {
				setIsPrefs(true);
			    editor.putString("purchase_result", context.getString(R.string.yesFailure));
			    editor.putString("purchase_result_type", "success");
				purchaseCompleteListener.onPurchaseComplete(true);
    		}
			editor.apply();
        }
    };
	
	private boolean verifyDeveloperPayload(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        // Exact string match; payload and expected value must be identical.
        return payload.equals(expectedPayload);
    }
}
