/*
 * Buys the 500-coin pack from the fourth tab. The launch logs a user cancel, and the balance stays
 * at 20.0 until completeLaunchedPurchase returns the purchase of sku 0002; after that 520.0 shows.
 */
package com.dalvavik.always;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BuyCoinTest extends AppHarness {

    @Test
    public void aPackEndsUnpaidUntilItsPurchaseIsCompletedThenIsCredited() {
        HomeActivity home = signIn("anna", "anna-pass");
        tab(home, 3);
        click(home, R.id.check500);
        click(home, R.id.buyButton);
        assertTrue(ShadowLog.getLogsForTag("InAppBilling").get(0).msg.startsWith("User Canceled"));
        assertTrue(shows(home, "20.0"));

        Purchase purchase = BillingClient.completeLaunchedPurchase();
        assertEquals("0002", purchase.getSku());
        waitForText(home, "520.0");
    }
}
