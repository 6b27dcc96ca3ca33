/*
 * Loads the list of ProgData for the current username and checks whether one selected ProgData is
 * finished, doing network work on new threads and posting results to LiveData.
 * getListMutableLiveData starts loadData, which posts the list from WebApi.getProgList, or null.
 * loadProgress needs setProgData first. It signs in through WebApi if App has no site user, asks
 * WebApi.isDoneProgLoad, and posts a CheckProgResult with error and done flags. On completion it
 * also posts a sticky EventBus MessageEvent with the count and reloads the list, and
 * isCheckingProgress stops a second check from starting while one runs.
 */
package com.dalvavik.always.modelView;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.dalvavik.always.App;
import com.dalvavik.always.model.CheckProgResult;
import com.dalvavik.always.model.MessageEvent;
import com.dalvavik.always.model.ProgData;
import com.dalvavik.always.model.WebApi;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProgramsListViewModel extends AndroidViewModel {



    /**
     * Created eagerly, so observers can attach before any check has run.
     */
    private MutableLiveData<CheckProgResult> progress = new MutableLiveData<>();
    private ProgData progData;
    private MutableLiveData<List<ProgData>> listMutableLiveData;
    /**
     * Volatile so that the worker thread's reset is seen by the thread that calls loadProgress
     * next.
     */
    private volatile boolean isCheckingProgress = false;

    public ProgramsListViewModel(@NonNull Application application) {
        super(application);
    }


    public MutableLiveData<CheckProgResult> getProgress() {
        return progress;
    }

    public void setProgData(ProgData progData) {
        this.progData = progData;
    }

    /**
     * Created on first access, and that first access triggers loadData; so does an access after the
     * list was consumed, as by a recreated screen. The list becomes null when no client or username
     * is available.
     */
    public MutableLiveData<List<ProgData>> getListMutableLiveData() {
        if (listMutableLiveData==null){
            listMutableLiveData = new MutableLiveData<>();
            loadData();
        } else if (listMutableLiveData.getValue() == null) {
            loadData();
        }
        return listMutableLiveData;
    }

    public void loadProgress() {

        // Does nothing when a check is already running or no ProgData has been set.
        if (!isCheckingProgress && progData != null) {
            // The flag is set before the worker thread starts, so every exit path there, including
            // the early return below, must clear it again.
            isCheckingProgress = true;
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    CheckProgResult checkProgResult = new CheckProgResult();

                    // Signs in first when no site user is cached; an IOException ends the check
                    // with error true and done false.
                    if (((App) getApplication()).getSiteUser() == null) {
                        String login = null;
                        try {
                            login = WebApi.getLoginData(getApplication().getApplicationContext());
                            WebApi.prepareData(getApplication().getApplicationContext(), login);
                        } catch (IOException e) {
                            e.printStackTrace();
                            isCheckingProgress = false;
                            checkProgResult.setError(true);
                            checkProgResult.setDone(false);
                            progress.postValue(checkProgResult);
                            return;
                        }
                    }
                    // A null username is reported as an error, not as finished or pending.
                    if (((App) getApplication()).getSiteUser().getUser().getUsername() != null) {

                        float count = WebApi.isDoneProgLoad(((App) getApplication()).getSiteUser().getUser().getUsername(), progData.getName());
                        // A result of -1 means not done yet, and any other value is taken as the
                        // completed count. The cast truncates toward zero, so -1.5 also becomes
                        // -1.
                        if ((int) count != -1) {
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.setCount(count);
                            messageEvent.setShowAnim(false);
                            // The event carries no animation, a location of {0, 0} and zero width,
                            // only the count.
                            messageEvent.setLocationInWindow( new int[2]);
                            messageEvent.setWidth(0);
                            // postSticky keeps this latest event, so a subscriber that registers
                            // later still receives it.
                            EventBus.getDefault().postSticky(messageEvent);
                            //done successfully
                            loadData();
                            checkProgResult.setError(false);
                            checkProgResult.setDone(true);
                            progress.postValue(checkProgResult);

                        } else {
                            // Pending: neither error nor done, so observers can tell it apart from
                            // a failure.
                            checkProgResult.setError(false);
                            checkProgResult.setDone(false);
                            progress.postValue(checkProgResult);
                        }
                    } else {
                        checkProgResult.setError(true);
                        checkProgResult.setDone(false);
                        progress.postValue(checkProgResult);
                    }
                    isCheckingProgress = false;
                }
            };
            (new Thread(r)).start();

        }
    }

    /**
     * Each call starts a new thread, so overlapping calls can post their lists in either order.
     */
    private void loadData() {


        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (((App) getApplication()).getClient4Android() != null && ((App) getApplication()).getClient4Android().getUsername() != null) {
                    // A null from getProgList is posted as is, so the next getListMutableLiveData
                    // call loads again.
                    listMutableLiveData.postValue(WebApi.getProgList(((App) getApplication()).getClient4Android().getUsername()));
                } else {
                    listMutableLiveData.postValue(null);
                }
            }
        };
        (new Thread(r)).start();

    }
}
