/*
 * Loads a list of users from the server on a background thread, and sends a message to one of
 * them, which earns coins. The list is fetched once, the first time its LiveData is requested.
 * sendMessage runs on its own thread: it sends the message, asks the server to add coins,
 * broadcasts the new count as a sticky event, refreshes the list and reports success or failure
 * through sendingResult. isRunning allows one send at a time, and tempUser remembers the last user
 * a send was started for. getSendingResult must be called before sendMessage, because the worker
 * thread posts straight to that field.
 */
package com.dalvavik.always.modelView;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.dalvavik.always.App;
import com.dalvavik.always.model.MessageEvent;
import com.dalvavik.always.model.WebApi;
import com.dalvavik.always.model.requests.payload.UserSummary;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class AddCoinViewModel extends AndroidViewModel {

    private MutableLiveData<List<UserSummary>> userSummaryMutableLiveData;
    /**
     * True while a send is in flight. It is cleared on every exit path of the send task, including
     * the exception path.
     */
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Username of the last send target. It is set before the network calls and never cleared, so
     * any later send to the same user returns at once, whether or not the earlier send succeeded.
     */
    private String tempUser;
    private MutableLiveData<Boolean> sendingResult;

    public AddCoinViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getSendingResult() {
        if (sendingResult == null){
            sendingResult = new MutableLiveData<>();
        }
        return sendingResult;
    }

    /**
     * The first call creates the LiveData and starts the fetch. Later calls return the same object
     * without refetching.
     */
    public MutableLiveData<List<UserSummary>> getUserSummaryMutableLiveData(){
        if (userSummaryMutableLiveData == null){
            userSummaryMutableLiveData = new MutableLiveData<>();
            loadData();
        }
        return userSummaryMutableLiveData;
    }

    private void loadData(){
        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<UserSummary> summaries = WebApi.getSpecialUsers(((App)getApplication()).getClient4Android(),
                        getApplication().getApplicationContext(), WebApi.getLoginData(getApplication().getApplicationContext()));
                // postValue is used because this runs off the main thread. Observers receive the
                // list on the main thread.
                userSummaryMutableLiveData.postValue(summaries);
            }
        };

        new Thread(task).start();
    }
    /**
     * Runs synchronously on the send thread. If the fetch fails (null), the user that was just
     * messaged is dropped from the current list and that list is reposted. Otherwise the fresh
     * server list replaces it.
     */
    private void invalidateData(){
        List<UserSummary> summaries = WebApi.getSpecialUsers(((App)getApplication()).getClient4Android(),
                getApplication().getApplicationContext(), WebApi.getLoginData(getApplication().getApplicationContext()));

        if (summaries == null){
            if (userSummaryMutableLiveData.getValue() != null) {
                for (int i = 0; i <  userSummaryMutableLiveData.getValue().size(); i++) {
                    if (tempUser != null && userSummaryMutableLiveData.getValue().get(i).getUsername().equals(tempUser)) {
                        userSummaryMutableLiveData.getValue().remove(i);
                    }
                }
            }
            // The same list object is posted again, so observers redraw without the removed user.
            userSummaryMutableLiveData.postValue(userSummaryMutableLiveData.getValue());
        } else {
            userSummaryMutableLiveData.postValue(summaries);
        }
    }

    public void sendMessage(UserSummary userSummary){
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // The flag is checked and set in one step, so a second quick tap returns at once.
                    if (userSummary.getUsername().equals(tempUser) || !isRunning.compareAndSet(false, true)){
                        return;
                    }
                    tempUser = userSummary.getUsername();
                    if (WebApi.sendMessage(((App)getApplication()).getClient4Android(), userSummary)){
                        float addCoin = WebApi.addCoin(((App)getApplication()).getSiteUser().
                                getUser().getUsername(), userSummary.getUsername());
                        // addCoin returns a float, and -1 after truncation marks failure. For
                        // example, 25.0 becomes 25, so the event is sent, while -1.0 becomes -1
                        // and the send is reported as failed.
                        if ((int) addCoin != -1) {
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.setCount(addCoin);
                            messageEvent.setShowAnim(false);
                            // A zero-sized location and zero width go with showAnim false, so the
                            // event carries only the new count and no animation position.
                            messageEvent.setLocationInWindow(new int[2]);
                            messageEvent.setWidth(0);
                            // postSticky keeps this event as the latest of its type, so a
                            // subscriber that registers later still receives the updated count.
                            EventBus.getDefault().postSticky(messageEvent);
                            // The list is refreshed before success is posted, so observers see the
                            // updated list no later than the result.
                            invalidateData();
                            sendingResult.postValue(true);
                        } else
                            sendingResult.postValue(false);
                    } else
                        sendingResult.postValue(false);
                    isRunning.set(false);
                } catch (Exception e){
                    e.printStackTrace();
                    sendingResult.postValue(false);
                    isRunning.set(false);
                }
            }
        };

        new Thread(task).start();
    }
}
