/*
 * Wraps the in-app billing client to sell four coin packs and credit the purchased coins on the
 * server. prepare builds the client and connects it, and once setup succeeds the SKU details are
 * queried and only logged. buyCoin maps a coin count to a SKU and launches the purchase flow. The
 * purchase listener then takes the last purchase, consumes it through the billing client, and
 * after a successful consume reports it to WebApi.buyCoin on another thread, posting the returned
 * UserInfo. prepare must run before buyCoin, and getUserInfoMutableLiveData must be called before
 * a purchase completes, because the nested task posts to that field directly.
 */
package com.dalvavik.always.modelView;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerLib;
import com.dalvavik.always.App;
import com.dalvavik.always.model.UserInfo;
import com.dalvavik.always.model.WebApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyCoinViewModel extends AndroidViewModel {
    /**
     * Holds the coin count last passed to buyCoin, for callers to read back. The credited amount
     * is taken from the purchased SKU instead.
     */
    private int tempCoinCount = 0;
    private static final String TAG = "InAppBilling";
    /**
     * The four SKU ids are used both to map a coin count to a product in makeAnPurchase and to map
     * a completed purchase back to a coin amount in the listener.
     */
    private static final String ITEM_SKU_100 = "0001";
    private static final String ITEM_SKU_500 = "0002";
    private static final String ITEM_SKU_1000 = "0003";
    private static final String ITEM_SKU_3000 = "0004";

    private BillingClient mBillingClient;
    private MutableLiveData<UserInfo> userInfoMutableLiveData;

    public BuyCoinViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Coin amount of the latest purchase, written by the purchase listener and read later by the
     * server-credit thread. A SKU that matches none of the four leaves the previous value in
     * place, which starts at 0.
     */
    int amount = 0;

    public void createBillingClient() {
        // The listener is attached to this client, so all purchase results arrive here, including
        // those from launchBillingFlow.
        mBillingClient = BillingClient.newBuilder(getApplication()).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, @Nullable final List<Purchase> purchases) {
                if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                    final int size = purchases.size();
                    if (size > 0){
                        // Only the last purchase in the update is handled. Any earlier entries in
                        // the same list are not consumed or credited.
                        final Purchase purchase = purchases.get(size - 1);
                        // For example, a purchase of SKU ITEM_SKU_500 sets amount to 500, and that
                        // value is sent to the server after the consume succeeds.
                        if (purchase.getSku().equals(ITEM_SKU_100)){
                            amount = 100;
                        } else if (purchase.getSku().equals(ITEM_SKU_500)){
                            amount = 500;
                        } else if (purchase.getSku().equals(ITEM_SKU_1000)){
                            amount = 1000;
                        } else if (purchase.getSku().equals(ITEM_SKU_3000)){
                            amount = 3000;
                        }
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                // Nothing is consumed or credited unless a logged-in client with a
                                // username exists. Without one, the purchase is left unconsumed.
                                if (((App)getApplication()).getClient4Android() != null &&
                                        ((App)getApplication()).getClient4Android().getUsername() != null){
                                    try {
                                        // Consuming the purchase lets the same pack be bought
                                        // again. Crediting waits for the consume callback, so
                                        // coins are added only after the consume is confirmed.
                                        mBillingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                                            @Override
                                            public void onConsumeResponse(int i, String s) {
                                                // 0 is the billing library's OK response code. Any
                                                // other consume result skips the server credit.
                                                if (i== 0) {

                                                    Runnable task = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The server call blocks, so it gets its own thread
                                                            // rather than running on the callback thread.
                                                            UserInfo userInfo = WebApi.buyCoin(((App)getApplication()).getClient4Android().getUsername(), amount, purchase);
                                                            // The analytics event is sent only when the server
                                                            // returns a user with a positive score. The raw
                                                            // UserInfo object is stored as the score value.
                                                            if (userInfo != null && userInfo.getScore() > 0){
                                                                Map<String, Object> eventValue = new HashMap<>();
                                                                eventValue.put("af_content", ((App)getApplication()).getClient4Android().getUsername());
                                                                eventValue.put("af_score", userInfo);
                                                                AppsFlyerLib.getInstance().trackEvent(getApplication(), "purchase", eventValue);
                                                            }
                                                            // Posted even when the server returned null, so
                                                            // observers must handle a null UserInfo.
                                                            userInfoMutableLiveData.postValue(userInfo);
                                                        }
                                                    };
                                                    new Thread(task).start();
                                                }
                                            }
                                        });
                                    } catch (Exception e){
                                    }
                                }
                            }
                        };

                        new Thread(task).start();



                    }

                } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                    Log.d(TAG, "User Canceled" + responseCode);
                } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED){

                } else {
                    // Handle any other error codes.
                    Log.d(TAG, "Other code" + responseCode);
                }
            }
        }).build();

        // The connection is asynchronous. launchBillingFlow and querySkuDetailsAsync should only
        // be used after onBillingSetupFinished reports OK.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    // The billing client is ready. You can query purchases here.
                    Log.e("Debug", "ready to query");
                    // Despite its name, this queries product details, not owned purchases.
                    queryPurchases();
                } else {
                    Log.e("Debug", "error ");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Asks for details of all four in-app SKUs. The response is only logged, and nothing is stored
     * or posted to observers.
     */
    public void queryPurchases() {
        List<String> skus = new ArrayList<>();
        skus.add(ITEM_SKU_100);
        skus.add(ITEM_SKU_500);
        skus.add(ITEM_SKU_1000);
        skus.add(ITEM_SKU_3000);
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skus).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(builder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        Log.e("Debug", "responce code " + responseCode);
                        if (responseCode == 0 && skuDetailsList != null){
                            for (SkuDetails details : skuDetailsList){
                                Log.e("Debug", "sku " + details.getSku() + " price " + details.getPrice());
                            }
                        }
                    }
                });
    }

    /**
     * Any count other than 500, 1000 or 3000 falls back to the 100-coin SKU. For example, 250
     * launches the purchase for ITEM_SKU_100.
     */
    private void makeAnPurchase(Activity activity, int amount){
        String itemId = ITEM_SKU_100;
        if (amount  == 500){
            itemId = ITEM_SKU_500;
        } else if (amount  == 1000){
            itemId = ITEM_SKU_1000;
        } else if (amount  == 3000){
            itemId = ITEM_SKU_3000;
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(itemId)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        // Shows the store's purchase screen over the given activity. The result arrives later in
        // the PurchasesUpdatedListener set in createBillingClient.
        mBillingClient.launchBillingFlow(activity, flowParams);
    }

    public MutableLiveData<UserInfo> getUserInfoMutableLiveData(){
        if (userInfoMutableLiveData == null){
            userInfoMutableLiveData = new MutableLiveData<>();
        }
        return userInfoMutableLiveData;
    }

    public void prepare(){
        createBillingClient();
    }

    public int getTempCoinCount() {
        return tempCoinCount;
    }

    /**
     * Records the requested count before launching the flow, so getTempCoinCount reflects it while
     * the purchase is pending.
     */
    public void buyCoin(int coins, Activity activity) {
        tempCoinCount = coins;
        makeAnPurchase(activity, coins);
    }
}
