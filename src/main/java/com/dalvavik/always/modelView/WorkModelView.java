/*
 * Fetches order data for the current user on a new thread and publishes it through one LiveData.
 * getOrderData creates that LiveData once but starts a new fetch on every call, so each caller
 * triggers a fresh request and later results replace earlier ones.
 */
package com.dalvavik.always.modelView;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.dalvavik.always.App;
import com.dalvavik.always.model.OrderData;
import com.dalvavik.always.model.WebApi;

import java.util.List;

public class WorkModelView extends AndroidViewModel {
    private MutableLiveData<List<OrderData>> orderData;

    public WorkModelView(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<OrderData>> getOrderData() {
        if (orderData == null) {
            orderData = new MutableLiveData<List<OrderData>>();
        }
        fetchData();
        return orderData;
    }

    private void fetchData() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Log.e("Debug", "fetch new order data");
                // Without a cached site user and user, nothing is posted and observers keep the
                // previous value.
                if (((App) getApplication()).getSiteUser() != null && ((App) getApplication()).getSiteUser().getUser() != null) {
                    orderData.postValue(WebApi.getOrderData(((App) getApplication()).getClient4Android().getUsername()));
                }
            }
        };
        (new Thread(r)).start();
    }

}
