/*
 * Shows one picture at a time from a FreeCoinViewModel and lets the user like it, skip it or
 * reload the list. onCreateView inflates the layout, wires the buttons to view-model calls and
 * observes two LiveData streams. The picture stream switches between the content views and a
 * placeholder text. The follow-progress stream turns a numeric result into an EventBus animation
 * event or a snackbar, then resets itself to null.
 */
package com.dalvavik.always;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.dalvavik.always.model.LikeResult;
import com.dalvavik.always.model.MessageEvent;
import com.dalvavik.always.model.PictureToLike;
import com.dalvavik.always.modelView.FreeCoinViewModel;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FreeCoinFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The view model is scoped to this fragment, so it outlives configuration changes and is
        // shared by every observer and listener below.
        final FreeCoinViewModel freeCoinViewModel = ViewModelProviders.of(this).get(FreeCoinViewModel.class);

        View view = inflater.inflate(R.layout.fragment_free_coin, container, false);

        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.updateList);

        final TextView anybody = view.findViewById(R.id.textView5);
        final TextView viewNick = view.findViewById(R.id.userNameView);
        final ImageView circleImageView = view.findViewById(R.id.userAvatarView);
        final Button likeIt = view.findViewById(R.id.button3);
        final Button next = view.findViewById(R.id.next_btn);
        final TextView textView10 = view.findViewById(R.id.textView10);
        Button send = view.findViewById(R.id.button8);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),SendMessageActivity.class));
            }
        });

        // The like button and nickname start hidden and appear only once a picture arrives with
        // neither flag set. The other views keep their layout defaults until then.
        likeIt.setVisibility(View.GONE);
        viewNick.setVisibility(View.GONE);

        // Observers use the view lifecycle, so they are dropped when the view is destroyed and are
        // not stacked when the view is recreated.
        freeCoinViewModel.getPicture().observe(getViewLifecycleOwner(), new Observer<PictureToLike>() {
            @Override
            public void onChanged(@Nullable PictureToLike pictureToLike) {
                // Any emission, including null or an error, stops the pull-to-refresh spinner that
                // onRefresh started.
                if(swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if(pictureToLike != null)
                {
                    // There are three outcomes. A usable picture shows the content views. The
                    // no-picture flag alone shows the placeholder silently. The error flag also
                    // shows the connection snackbar.
                    if(!pictureToLike.isError() && !pictureToLike.isNoPicture()) {

                        textView10.setVisibility(View.VISIBLE);
                        likeIt.setVisibility(View.VISIBLE);
                        viewNick.setVisibility(View.VISIBLE);
                        circleImageView.setVisibility(View.VISIBLE);
                        next.setVisibility(View.VISIBLE);

                     // Picasso is only asked to load a non-empty URL. Otherwise the avatar keeps
                     // whatever image it last showed.
                     if(pictureToLike.getUrl() != null &&
                                pictureToLike.getUrl().length()>0
                                )
                         Picasso.get().load(pictureToLike.getUrl()).into(circleImageView);
                        else
                            Log.e("Debug","empty img url");

                        anybody.setVisibility(View.GONE);
                    }
                    else
                    {
                        likeIt.setVisibility(View.GONE);
                        viewNick.setVisibility(View.GONE);
                        circleImageView.setVisibility(View.GONE);
                        anybody.setVisibility(View.VISIBLE);
                        next.setVisibility(View.GONE);
                        textView10.setVisibility(View.GONE);
                        if(pictureToLike.isError())
                        {
                            showError();
                        }
                    }
                }
                else
                {
                    // A null picture hides only the next button, so the other views stay as the
                    // previous emission left them.
                    next.setVisibility(View.GONE);
                    showError();
                }
            }
        });

        freeCoinViewModel.getFollowProgress().observe(getViewLifecycleOwner(), new Observer<LikeResult>() {
            @Override
            public void onChanged(@Nullable LikeResult value) {
                if(value!=null)
                {
                    // Code 1 posts an animation event, codes 0 and 2 show different snackbars, and
                    // any other code only triggers the reset below.
                    if(value.getValue()==1)
                    {
                        Log.e("Debug","get new score "+value.getUserInfo().getScore());
                        MessageEvent event = new MessageEvent();
                        // getLocationInWindow fills this as {x, y}. Together with the button
                        // width, it tells the event's receiver where the like button sits.
                        int[] location = new int[2];
                        likeIt.getLocationInWindow(location);
                        // The score goes through its string form to become a Float, so a score of
                        // 150 becomes 150.0f.
                        event.setCount(Float.valueOf(String.valueOf(value.getUserInfo().getScore())));
                        event.setShowAnim(true);
                        event.setLocationInWindow(location);
                        event.setWidth(likeIt.getWidth());

                        EventBus.getDefault().post(event);


                    }
                    else if(value.getValue() == 0)
                    {
                        if(getActivity()!=null)
                        Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.userFollowError), Snackbar.LENGTH_SHORT).show();
                    }
                    else if(value.getValue()==2)
                    {
                        if(getActivity()!=null)
                            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.you_reached_the_limit), Snackbar.LENGTH_SHORT).show();
                    }

                    // LiveData hands its last value to any newly active observer, so clearing it
                    // stops an old result being shown again. The null this posts is skipped by the
                    // check above.
                    freeCoinViewModel.getFollowProgress().postValue(null);
                }
            }
        });

        likeIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tracking needs the activity for its context, so it is skipped when the fragment
                // is detached. The like itself is still sent.
                if(getActivity()!=null)
                {
                    Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put(AFInAppEventParameterName.LEVEL, 1);
                    // The score reported is the stored "coinCount" float, or 0.0 when none is
                    // stored.
                    eventValue.put(AFInAppEventParameterName.SCORE, ((App)getActivity().getApplicationContext()).getSharedPreferences().getFloat("coinCount",0.0f));
                    AppsFlyerLib.getInstance().trackEvent(getActivity(), "levelup", eventValue);
                }

                freeCoinViewModel.likePost();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                freeCoinViewModel.getNextUser();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                freeCoinViewModel.updateList();
                // The spinner stays on until the picture observer receives the reloaded data.
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        return view;
    }

    private void showError()
    {
        // Callbacks can arrive after the fragment is detached, when getActivity returns null and
        // there is no content view for the snackbar.
        if(getActivity()!=null)
        Snackbar.make(getActivity().findViewById(android.R.id.content),
                getString(R.string.bad_conn), Snackbar.LENGTH_SHORT).show();
    }
}
