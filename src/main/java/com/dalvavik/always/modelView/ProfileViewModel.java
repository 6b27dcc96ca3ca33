/*
 * Holds the signed-in profile and a like-purchase flow for a screen, doing each network call on a
 * new thread and publishing results through LiveData. getUser creates the user LiveData once and
 * either posts the site user cached in App or loads it through refreshData. buyLikes needs a
 * PictureToLike set first; if the account is private it stores the count in tempCount and posts
 * -2. makePublic then sends an AccessChangeRequest and, on success, retries the stored purchase.
 * getBuyFollowersProgress must be called before buyLikes or makePublic, because both post to that
 * field without creating it.
 */
package com.dalvavik.always.modelView;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.dalvavik.always.App;
import com.dalvavik.always.model.PictureToLike;
import com.dalvavik.always.model.ProfileData;
import com.dalvavik.always.model.WebApi;
import com.dalvavik.always.model.requests.AccessChangeRequest;
import com.dalvavik.always.model.requests.payload.StatusResult;

import java.io.IOException;

/**
 * Progress values posted to {@link #getBuyFollowersProgress()}:
 * -2 means the account is private and has to be made public first,
 * -3 means making the account public failed.
 */
public class ProfileViewModel extends AndroidViewModel {

    /**
     * Created only in getUser; refreshData and signInOrRefresh post to it, so getUser must run
     * before either of them is called.
     */
    private MutableLiveData<ProfileData> user = null;
    private MutableLiveData<Float> buyFollowersProgress = null;
    private PictureToLike pictureToLike;
    private boolean showList = false;
    /**
     * Like count held back while the account is private, where zero means nothing is pending;
     * buyLikes writes it on its worker thread, and the makePublic worker reads and clears it.
     */
    int tempCount = 0;



    public ProfileViewModel(@NonNull Application application) {
        super(application);
    }

    public void setPictureToLike(PictureToLike pictureToLike) {
        this.pictureToLike = pictureToLike;
    }

    public PictureToLike getPictureToLike() {
        return pictureToLike;
    }

    public boolean isShowList() {
        return showList;
    }

    public void setShowList(boolean showList) {
        this.showList = showList;
    }

    public MutableLiveData<Float> getBuyFollowersProgress() {
        if (buyFollowersProgress == null) {
            buyFollowersProgress = new MutableLiveData<>();
        }
        return buyFollowersProgress;
    }

    public void makePublic() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                StatusResult res = null;
                try {
                    res = ((App) getApplication()).getClient4Android().sendRequest(new AccessChangeRequest());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Success needs status "ok" and a cached site user that has a user; every other
                // case, including an IOException that leaves res null, posts -3.
                if (res != null && res.getStatus() != null && res.getStatus().equals("ok") && ((App) getApplication()).getSiteUser() != null && ((App) getApplication()).getSiteUser().getUser() != null) {
                    ((App) getApplication()).getSiteUser().getUser().set_private(false);
                    Log.e("Debug", res.getStatus());
                    // resume the purchase that was postponed because the account was private
                    if (tempCount != 0) {
                        // buyLikes starts its own thread and checks is_private again, which was
                        // just cleared, so this time it goes on to the purchase.
                        buyLikes(tempCount);
                        tempCount = 0;
                    }
                }else {
                    buyFollowersProgress.postValue(-3f);
                    Log.e("Debug","Some trouble...");
                }
            }
        };
        (new Thread(r)).start();
    }

    public void buyLikes(int count) {
        // With no picture chosen it returns without posting anything, so observers see no change.
        if (pictureToLike == null) return;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // This runs on the worker thread and expects the site user and its user to be
                // loaded already.
                if (((App) getApplication()).getSiteUser().getUser().is_private()) {
                    tempCount = count;
                    buyFollowersProgress.postValue(-2.f);
                } else {
                    String name = ((App) getApplication()).getClient4Android().getUsername();
                    // Whatever WebApi.buyLikes returns is posted unchanged as the progress value.
                    buyFollowersProgress.postValue(WebApi.buyLikes(name, pictureToLike, count));
                }
            }
        };
        (new Thread(r)).start();
    }


    public MutableLiveData<ProfileData> getUser() {
        if (user == null) {
            user = new MutableLiveData<ProfileData>();
            // Runs only when the LiveData is first made; later calls return the same object
            // without loading again.
            signInOrRefresh();
        }
        return user;
    }

    public void refreshData() {
        Runnable r = new Runnable() {
            @Override
            public void run() {

                try {
                    // When prepareData returns true, the App's current site user is posted; false
                    // or an IOException posts null, so observers can see the failure.
                    if (WebApi.prepareData(getApplication(), WebApi.getLoginData(getApplication().getApplicationContext()))) {
                        user.postValue(((App) getApplication()).getSiteUser());
                    } else {
                        user.postValue(null);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    user.postValue(null);
                }
            }
        };
        (new Thread(r)).start();
    }

    public void signInOrRefresh() {
        // When a site user is already cached, it is reused and no network call is made.
        if (((App) getApplication()).getSiteUser() != null) {
            user.postValue(((App) getApplication()).getSiteUser());
        } else {
            refreshData();
        }
    }

}
