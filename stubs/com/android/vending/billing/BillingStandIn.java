// Stand-in for the store's billing service, which is not rebuilt. It lists each product asked for
// and gives a purchase screen's intent for it, but it answers unpaid: the purchase screen's answer
// (answer) is "canceled" unless a test's own call to pay says the product was paid.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BillingStandIn extends IInAppBillingService.Stub {

    private final Context context;
    private final Map<String, String> started = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final Set<String> owned = new HashSet<>();

    public BillingStandIn(Context context) {
        this.context = context;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            // Each entry holds only productId and type, while the store's entries also carry
            // price, title and description.
            details.add("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\"}");
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        started.put(sku, developerPayload);
        Intent purchase = new Intent("com.android.vending.billing.PURCHASE").putExtra("productId", sku);
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) ? 0 : 8;
    }

    /** A test's own call: the next purchase of sku is paid. */
    public void pay(String sku) {
        paid.add(sku);
    }

    /** The purchase screen's answer for sku, or null when no purchase of it was started. */
    public Instrumentation.ActivityResult answer(String sku) {
        String token = started.remove(sku);
        if (token == null) {
            return null;
        }
        if (!paid.remove(sku)) {
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        }
        owned.add(token);
        // The purchase token is the developer payload given to getBuyIntent, and no
        // INAPP_DATA_SIGNATURE extra is added, which the store's answer carries.
        String data = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}";
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data));
    }
}
