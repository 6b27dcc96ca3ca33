/*
 * Screen where the user picks a coin pack and buys it through BuyCoinViewModel, after which the
 * new score is announced to the rest of the app. The fragment observes the view model's user info.
 * Each non-null value becomes a MessageEvent carrying the score and the buy button's on-screen
 * position and width, which is posted on the default EventBus. The live data is then reset to
 * null.
 */
package com.dalvavik.always;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalvavik.always.model.MessageEvent;
import com.dalvavik.always.model.UserInfo;
import com.dalvavik.always.modelView.BuyCoinViewModel;

import org.greenrobot.eventbus.EventBus;

public class BuyCoinFragment extends Fragment {

    /**
     * Anchor for the animation's start position and width; the observer sets it, and onDestroyView
     * clears it so a recreated view uses its own button.
     */
    Button tempButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_buy_coin, container, false);
        final BuyCoinViewModel buyCoinViewModel = ViewModelProviders.of(this).get(BuyCoinViewModel.class);
        final AppCompatRadioButton check100 = root.findViewById(R.id.check100);
        final AppCompatRadioButton check500 = root.findViewById(R.id.check500);
        final AppCompatRadioButton check1000 = root.findViewById(R.id.check1000);
        final AppCompatRadioButton check3000 = root.findViewById(R.id.check3000);
        final Button buyCoinButton = root.findViewById(R.id.buyButton);

        buyCoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Defaults to 100 when no box is checked. Otherwise the first checked box in the
                // order 100, 500, 1000, 3000 decides, so checking 1000 sends 1000.
                int num = 100;

                if (check100.isChecked()) {
                    num = 100;
                } else if (check500.isChecked()) {
                    num = 500;
                } else if (check1000.isChecked()) {
                    num = 1000;
                } else if (check3000.isChecked()) {
                    num = 3000;
                }

                buyCoinViewModel.buyCoin(num, getActivity());
            }
        });

        // Tied to the view's lifecycle, so the observer stops when the view is destroyed and is
        // not registered twice when the view is recreated.
        buyCoinViewModel.getUserInfoMutableLiveData().observe(getViewLifecycleOwner(), new Observer<UserInfo>() {
            @Override
            public void onChanged(@Nullable UserInfo userInfo) {
                if (userInfo != null) {

                    // The first button captured for this view stays the anchor for the coin
                    // animation's start position and width.
                    if (tempButton == null) {
                        tempButton = buyCoinButton;
                    }

                    MessageEvent messageEvent = new MessageEvent();
                    int[] location = new int[2];
                    tempButton.getLocationInWindow(location);
                    // The score passes through its string form into a float, so a score of 1500
                    // becomes 1500.0f.
                    messageEvent.setCount(Float.valueOf(String.valueOf(userInfo.getScore())));
                    messageEvent.setShowAnim(true);
                    messageEvent.setLocationInWindow(location);
                    messageEvent.setWidth(tempButton.getWidth());
                    EventBus.getDefault().post(messageEvent);

                    // Resetting to null means a later observer, such as one on a recreated view,
                    // receives null and skips the block instead of replaying the same animation.
                    buyCoinViewModel.getUserInfoMutableLiveData().postValue(null);

                }
            }
        });

        // Called only after the observer is attached, so any value this produces reaches it.
        buyCoinViewModel.prepare();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tempButton = null;
    }
}
