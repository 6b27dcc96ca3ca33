/*
 * Holds a LiveData flag that any caller can set to true from any thread to tell the home screen
 * observer that new data exists.
 */
package com.dalvavik.always.modelView;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class HomeActivityViewModel extends ViewModel {
    MutableLiveData<Boolean> newData = new MutableLiveData<>();

    public MutableLiveData<Boolean> getNewData() {
        return newData;
    }

    public void pushNewData(){
        newData.postValue(true);
    }
}
