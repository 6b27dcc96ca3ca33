/*
 * Shows a profile (picture, username, follower and following counts) in a three-column grid of its
 * posts, and switches to a purchase mode where one chosen post is shown large with buttons that
 * call buyLikes with 5, 10, 100, 500 or 1000. Data reaches the views through two LiveData
 * observers registered in onCreateView. One fills the profile views and the grid adapter; the
 * other turns purchase results into toasts, snackbars or dialogs. The purchase-mode flag and the
 * chosen picture are kept in ProfileViewModel, so they outlive a rebuilt view and are restored
 * once the views are bound. Tapping a grid cell in MyAdapter enters the mode, and
 * setElemVisibility switches every affected view between the two layouts.
 */
package com.dalvavik.always;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.button.MaterialButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalvavik.always.model.MessageEvent;
import com.dalvavik.always.model.PictureToLike;
import com.dalvavik.always.model.ProfileData;
import com.dalvavik.always.model.ShowOrderMessage;
import com.dalvavik.always.model.requests.payload.FeedItem;
import com.dalvavik.always.modelView.ProfileViewModel;
import com.dalvavik.always.utils.BitmapTransform;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProfileFragment extends Fragment {
    CircleImageView  circleImageView;
    TextView textView2, textView4, followingView;
    ImageView imageForLikeView;
    TextView nameView;
    TextView followerView;
    RecyclerView recyclerView;
    MaterialButton getAddCoins, getAddCoins2, backButton;

    MaterialButton followers5;
    MaterialButton followers10;
    MaterialButton followers100;
    MaterialButton followers500;
    MaterialButton followers1000;
    /**
     * Set from the last profile received and null until then, which is what onSaveInstanceState
     * checks before storing them.
     */
    String imgURL, name;
    /**
     * -1 marks that no profile has arrived yet, since the profile observer replaces it with the
     * real count and onSaveInstanceState skips the -1 value.
     */
    int followers = -1;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Scoped to this fragment by ViewModelProviders.of(this), so it survives view recreation and
     * carries the purchase-mode flag and the chosen picture across it.
     */
    ProfileViewModel profileViewModel;


    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Bounds passed to BitmapTransform for every post image; with MAX_WIDTH they also give the
     * square resize side, ceil(sqrt(1024 × 768)) = ceil(886.8) = 887 pixels.
     */
    private static final int MAX_HEIGHT = 768;

    private static final int MAX_WIDTH = 1024;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("Debug", "ProfileFragment onCreateView");

        // Obtained before any listener or observer is set, because the click handlers, both
        // observers and the restore step below all call into it.
        profileViewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);

        final View fragmentView = inflater.inflate(R.layout.fragment_profile, container, false);

        swipeRefreshLayout = fragmentView.findViewById(R.id.swipe_container);

        getAddCoins = fragmentView.findViewById(R.id.getAddCoins);
        getAddCoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SendMessageActivity.class));
            }
        });

        //ProgramsListActivity
        getAddCoins2 = fragmentView.findViewById(R.id.getAddCoins2);
        getAddCoins2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ProgramsListActivity.class));
            }
        });

        textView2 = fragmentView.findViewById(R.id.textView2);
        textView4 = fragmentView.findViewById(R.id.textView4);
        followingView = fragmentView.findViewById(R.id.textView6);

        imageForLikeView = fragmentView.findViewById(R.id.imageForLikesView);

        recyclerView = fragmentView.findViewById(R.id.imageViewer);
        recyclerView.setHasFixedSize(true);
        // Three columns, so posts fill the grid three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        circleImageView = fragmentView.findViewById(R.id.imageView);
        nameView = fragmentView.findViewById(R.id.textView);
        followerView = fragmentView.findViewById(R.id.textView3);

        // Observed with the view lifecycle owner, so callbacks stop when the view is destroyed
        // even if the fragment lives on, and a rebuilt view gets the latest profile again on
        // registering.
        profileViewModel.getUser().observe(getViewLifecycleOwner(), new Observer<ProfileData>() {
            @Override
            public void onChanged(@Nullable ProfileData profileData) {
                // Any emission, including null, ends a pull-to-refresh started by the refresh
                // listener at the end of onCreateView.
                if (swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }

                // A null profile means loading failed; the snackbar needs a host activity, and
                // whatever was shown before is left in place.
                if (profileData == null){
                    if (getActivity() != null){
                        Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.cant_get_profile_info), Snackbar.LENGTH_SHORT).show();
                    }
                    return;
                }

                // The HD picture URL is kept in imgURL for onSaveInstanceState as well as loaded
                // into the round image.
                imgURL = profileData.getUser().getHd_profile_pic_url_info().url;
                Picasso.get()
                        .load(imgURL)
                        .into(circleImageView);
                name = profileData.getUser().getUsername();
                nameView.setText(name);
                followers = profileData.getUser().getFollower_count();
                followerView.setText(String.valueOf(followers));
                followingView.setText(String.valueOf(profileData.getUser().getFollowing_count()));

                // Each non-null emission replaces the grid's adapter with a new one over the
                // latest post list, rather than updating the old adapter in place.
                MyAdapter myAdapter = new MyAdapter(profileData.getAllPosts());
                recyclerView.setAdapter(myAdapter);
            }
        });

        backButton = fragmentView.findViewById(R.id.backButton);
        followers5 = fragmentView.findViewById(R.id.followers5);
        followers10 = fragmentView.findViewById(R.id.followers10);
        followers100 = fragmentView.findViewById(R.id.followers100);
        followers500 = fragmentView.findViewById(R.id.followers500);
        followers1000 = fragmentView.findViewById(R.id.followers1000);

        // Leaves purchase mode by restoring the profile layout and clearing both the flag and the
        // chosen picture in the ViewModel, so a rebuilt view won't enter the mode again.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setElemVisibility(false);
                profileViewModel.setShowList(false);
                profileViewModel.setPictureToLike(null);
            }
        });

        // Runs only after every view is found and the back button is wired, because
        // setElemVisibility touches all of them; a true isShowList relies on getPictureToLike
        // being non-null, which the grid click sets together with the flag.
        setElemVisibility(profileViewModel.isShowList());
        if (profileViewModel.isShowList()) {
            // The post chosen before the view was rebuilt is shown again.
            int size = (int) Math.ceil(Math.sqrt(MAX_WIDTH * MAX_HEIGHT));
            Picasso.get().load(profileViewModel.getPictureToLike().getUrl())
                    .transform(new BitmapTransform(MAX_WIDTH, MAX_HEIGHT)).resize(size, size).centerInside().into(imageForLikeView);
        }

        // Each amount button passes its count straight to buyLikes; the outcome arrives later
        // through getBuyFollowersProgress, not from this call.
        followers5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileViewModel.buyLikes(5);
            }
        });

        followers10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileViewModel.buyLikes(10);
            }
        });

        followers100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileViewModel.buyLikes(100);
            }
        });

        followers500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileViewModel.buyLikes(500);
            }
        });

        followers1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileViewModel.buyLikes(1000);
            }
        });

        // Negative values are error codes: -1 purchase failed, -2 account is private, -3 generic error
        profileViewModel.getBuyFollowersProgress().observe(getViewLifecycleOwner(), new Observer<Float>() {
            @Override
            public void onChanged(@Nullable final Float aFloat) {
                // Codes are compared by truncated int value, so -1.0, -2.0 and -3.0 match; every
                // other non-null value, positive counts included, is handled as a started order.
                if (aFloat != null){
                    if (aFloat.intValue() == -1){
                        Toast.makeText(getActivity(), getString(R.string.cant_buy), Toast.LENGTH_SHORT).show();
                    }else if (aFloat.intValue() == -2){
                        if (getActivity() != null){
                            // For a private account the dialog offers to open it: confirming calls
                            // makePublic and closes the dialog, and since it is cancelable the
                            // user can also dismiss it without action.
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                            sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                            sweetAlertDialog.setTitleText(getString(R.string.change_to_a_public));
                            sweetAlertDialog.setContentText(getString(R.string.you_need_open_acc));
                            sweetAlertDialog.setConfirmText(getString(R.string.yes));
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    profileViewModel.makePublic();
                                    sweetAlertDialog.cancel();
                                }
                            });
                            sweetAlertDialog.setCancelable(true);
                            sweetAlertDialog.show();
                        }
                    }else if (aFloat.intValue() == -3){
                        if (getActivity() != null){
                            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.error), Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any value that is not an error code means the order started;
                        // setCancelable(false) leaves the continue button as the only way to close
                        // the dialog.
                        if (getActivity() != null){
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                            sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                            sweetAlertDialog.setTitleText(getString(R.string.order_in_progress));
                            sweetAlertDialog.setContentText(getString(R.string.wait_please));
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // The received value goes on the default EventBus as the
                                    // count, with animation off and a zero location and width,
                                    // followed by a ShowOrderMessage, for whatever subscribers are
                                    // registered.
                                    MessageEvent messageEvent = new MessageEvent();
                                    messageEvent.setCount(aFloat);
                                    messageEvent.setShowAnim(false);
                                    messageEvent.setLocationInWindow(new int[]{0,0});
                                    messageEvent.setWidth(0);
                                    EventBus.getDefault().post(messageEvent);
                                    EventBus.getDefault().post(new ShowOrderMessage());
                                    sDialog.cancel();
                                }
                            });
                            sweetAlertDialog.setConfirmText(getString(R.string.continue_process));
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.show();
                        }
                    }

                    // Reset after handling so LiveData does not redeliver the same result to the
                    // observer of a rebuilt view and show the dialog again; the null this posts is
                    // skipped by the null check above.
                    profileViewModel.getBuyFollowersProgress().postValue(null);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned on here and turned off by the profile observer when the
                // refreshed result arrives.
                profileViewModel.refreshData();
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        return fragmentView;
    }

    /**
     * true shows purchase mode (amount buttons, large picture, back button); false shows the
     * profile header, both add-coins buttons and the grid. Every view is set in both branches, so
     * the result does not depend on the previous mode.
     */
    private void setElemVisibility(boolean isList){
        if (!isList){
            getAddCoins2.setVisibility(View.VISIBLE);
            getAddCoins.setVisibility(View.VISIBLE);
            followers5.setVisibility(View.GONE);
            followers10.setVisibility(View.GONE);
            followers100.setVisibility(View.GONE);
            followers500.setVisibility(View.GONE);
            followers1000.setVisibility(View.GONE);
            imageForLikeView.setVisibility(View.GONE);
            circleImageView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            followerView.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            textView2.setVisibility(View.VISIBLE);
            followingView.setVisibility(View.VISIBLE);
            textView4.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            getAddCoins.setVisibility(View.GONE);
            getAddCoins2.setVisibility(View.GONE);
            followers5.setVisibility(View.VISIBLE);
            followers10.setVisibility(View.VISIBLE);
            followers100.setVisibility(View.VISIBLE);
            followers500.setVisibility(View.VISIBLE);
            followers1000.setVisibility(View.VISIBLE);
            imageForLikeView.setVisibility(View.VISIBLE);
            circleImageView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            followerView.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.GONE);
            followingView.setVisibility(View.GONE);
            textView4.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Entries are written only once their values are known, so null strings and the -1
        // follower sentinel are left out of the bundle.
        if (imgURL != null) outState.putString("imgURL", imgURL);
        if (name != null) outState.putString("name", name);
        if (followers != -1) outState.putInt("countOfFollower", followers);
    }
    /**
     * Binds posts to grid cells and, on a tap, builds the PictureToLike that drives purchase mode;
     * it keeps the list reference it is given rather than a copy.
     */
    public class MyAdapter extends  RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private List<FeedItem> galleryList;

        public MyAdapter(List<FeedItem> galleryList) {
            this.galleryList = galleryList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_layout, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Posts without image versions get neither an image load nor a position tag, so a
            // recycled holder drops the tag of the post it showed before.
            holder.itemView.setTag(null);
            if (galleryList.get(position).getImage_versions2() != null){

                // Side of a square with the same area as MAX_WIDTH x MAX_HEIGHT
                int min = (int) Math.ceil(Math.sqrt(MAX_WIDTH * MAX_HEIGHT));
                // The first candidate's URL is loaded, bounded by BitmapTransform, resized to the
                // 887-pixel square and fitted inside it, then cropped to the cell by CENTER_CROP.
                Picasso.get()
                        .load(galleryList.get(position).getImage_versions2().candidates.get(0).url)
                        .transform(new BitmapTransform(MAX_WIDTH, MAX_HEIGHT))
                        .resize(min, min)
                        .centerInside()
                        .into(holder.img);

                // The click handler reads this back as the adapter position of the post this cell
                // currently shows.
                holder.itemView.setTag(position);
            }

        }

        @Override
        public int getItemCount() {
            return galleryList.size();
        }
        /**
         * The listener is attached once per holder and reads the position from the tag, because a
         * holder is rebound to other positions as the grid scrolls.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView img;
            public ViewHolder(View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position comes from the tag set in onBindViewHolder; a post without
                        // image versions has none and can't be chosen.
                        if (v.getTag() == null) return;
                        int position = (int) v.getTag();

                        // getActivity must be non-null here because the username below comes from
                        // the App object of the host activity.
                        if (galleryList != null && galleryList.size() > 0 && getActivity() != null) {
                            // Switches to the purchase mode before the picture is prepared, and
                            // keeps the mode in the ViewModel.
                            setElemVisibility(true);
                            profileViewModel.setShowList(true);
                            PictureToLike pictureToLike = new PictureToLike();
                            pictureToLike.setUrl(galleryList.get(position).getImage_versions2().candidates.get(0).url);
                            pictureToLike.setMediaId(galleryList.get(position).getId());
                            pictureToLike.setId(0L);
                            // The username comes from the application's site user rather than from
                            // profileData, and the id is fixed at 0 while the post's own id goes
                            // in as the media id.
                            pictureToLike.setUsername(((App)getActivity().getApplicationContext()).getSiteUser().getUser().getUsername());

                            // Stored before the image loads, so a view rebuilt meanwhile can show
                            // it again through the restore step in onCreateView.
                            profileViewModel.setPictureToLike(pictureToLike);

                            int size = (int) Math.ceil(Math.sqrt(MAX_WIDTH * MAX_HEIGHT));
                            Picasso.get()
                                    .load(pictureToLike.getUrl())
                                    .transform(new BitmapTransform(MAX_WIDTH, MAX_HEIGHT))
                                    .resize(size, size)
                                    .centerInside()
                                    .into(imageForLikeView);
                        }
                    }
                });
            }
        }
    }

}
