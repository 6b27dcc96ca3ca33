/*
 * Shows the user's orders from WorkModelView as rows with an avatar, a done/count status and a
 * progress bar. onCreateView observes getOrderData and installs a new adapter for each non-null
 * list. Between onAttach and onDetach the fragment is registered with EventBus, and a
 * ShowOrderMessage delivered on the main thread calls getOrderData again. A status of 1 marks an
 * order as done; any other status shows its percent as still processing.
 */
package com.dalvavik.always;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvavik.always.model.OrderData;
import com.dalvavik.always.model.ShowOrderMessage;
import com.dalvavik.always.modelView.WorkModelView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkFragment extends Fragment {
    /**
     * Assigned in onCreateView and reused by the EventBus handler.
     */
    WorkModelView workModelView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work, container, false);
        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        workModelView = ViewModelProviders.of(this).get(WorkModelView.class);
        // Using the view's lifecycle removes the observer when the view is destroyed, so
        // recreating the view does not stack observers.
        workModelView.getOrderData().observe(getViewLifecycleOwner(), new Observer<List<OrderData>>() {
            @Override
            public void onChanged(@Nullable List<OrderData> orderData) {
                // A null list is skipped, leaving the current adapter in place.
                if (orderData != null) {
                    recyclerView.setAdapter(new RecyclerAdapter(orderData));
                }
            }
        });

        return view;
    }


    /**
     * The returned LiveData is not used here; the list changes only through the observer
     * registered in onCreateView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowOrderMessage(ShowOrderMessage message) {
        // now just reload
        workModelView.getOrderData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration is paired with the unregister in onDetach, so the bus stops delivering once
        // the fragment is detached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        List<OrderData> content;

        RecyclerAdapter(List<OrderData> content) {
            this.content = content;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);
            return new ViewHolder(mView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final OrderData orderData = content.get(position);

            Picasso.get().load(content.get(position).getImgUrl()).into(holder.circleImageView);
            holder.dateView.setText(content.get(position).getUserTime());
            holder.userNameView.setText(content.get(position).getUsername());

            // Shows progress as done of count, for example "3 of 10".
            holder.statusView.setText(content.get(position).getDone() + " of " + content.get(position).getCount());
            // Set from the percent here and set again in the status branch below, where a done
            // order is forced to 100.
            holder.progressBar.setProgress(orderData.getPercent());

            // getActivity is null when the fragment is detached, so the colour is skipped then.
            // Resetting the colour on every bind keeps recycled holders consistent.
            if (getActivity() != null) {
                holder.textStatusView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
            }

            // Any status other than 1 counts as processing, with the stored percent shown, e.g. 30
            // gives "30%". Status 1 shows 100% whatever the stored percent is.
            if (orderData.getStatus() != 1) {
                // still in process
                holder.textStatusView.setText(getString(R.string.processing));
                holder.percentView.setText(orderData.getPercent() + "%");
                holder.progressBar.setProgress(orderData.getPercent());
            } else {
                // order is done because the status is 1
                holder.textStatusView.setText(getString(R.string.done));
                holder.percentView.setText("100%");
                holder.progressBar.setProgress(100);
            }

            // Visibility is set on every bind, so recycled holders always show both fields.
            holder.percentView.setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.VISIBLE);

        }

        @Override
        public int getItemCount() {
            return content.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            CircleImageView circleImageView;
            TextView statusView, percentView, userNameView, textStatusView, dateView;
            ProgressBar progressBar;

            ViewHolder(View view) {
                super(view);
                circleImageView = view.findViewById(R.id.photoView);
                userNameView = view.findViewById(R.id.userNameVIew);
                statusView = view.findViewById(R.id.statusView);
                dateView = view.findViewById(R.id.dateView);
                textStatusView = view.findViewById(R.id.statusTextView);
                percentView = view.findViewById(R.id.persentView);
                progressBar = view.findViewById(R.id.determinateBar);
            }
        }

    }
}
