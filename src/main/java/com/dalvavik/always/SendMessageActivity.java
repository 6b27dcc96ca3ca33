/*
 * Shows a list of user summaries from AddCoinViewModel and sends a message for the user whose chip
 * is tapped, reporting the outcome in a Snackbar. onCreate wires two LiveData observers: one
 * builds the list adapter, the other shows the send result. Each observer posts null back into its
 * LiveData after handling a value, so a value is acted on once and later deliveries of null are
 * ignored. Each row's chip carries its adapter position as a tag, which the click handler reads to
 * pick the user passed to sendMessage.
 */
package com.dalvavik.always;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.button.MaterialButton;
import android.support.design.chip.Chip;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvavik.always.model.requests.payload.UserSummary;
import com.dalvavik.always.modelView.AddCoinViewModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SendMessageActivity extends AppCompatActivity {

    /**
     * Empty-list notice; the list observer shows it only when a delivered list has zero entries.
     */
    TextView anybodyView;
    ProgressBar progressBar;

    MaterialButton goBack;
    RecyclerAdapter recyclerAdapter;
    AddCoinViewModel addCoinViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        // recycler View
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        anybodyView = findViewById(R.id.anybodyView);
        progressBar = findViewById(R.id.progressView);
        goBack = findViewById(R.id.button9);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The spinner stays up until the first delivery to the user-list observer, which hides it.
        progressBar.setVisibility(View.VISIBLE);
        // view model
        addCoinViewModel = ViewModelProviders.of(this).get(AddCoinViewModel.class);
        // true shows the success message and false shows the error message. Resetting to null
        // afterwards stops the same result from being shown again, because null matches neither
        // branch.
        addCoinViewModel.getSendingResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.you_got_1_coin), Snackbar.LENGTH_SHORT).show();
                    addCoinViewModel.getSendingResult().postValue(null);
                } else if (aBoolean != null && !aBoolean) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.an_error_happen), Snackbar.LENGTH_SHORT).show();
                    addCoinViewModel.getSendingResult().postValue(null);

                }
            }
        });

        addCoinViewModel.getUserSummaryMutableLiveData().observe(this, new Observer<List<UserSummary>>() {
            @Override
            public void onChanged(@Nullable List<UserSummary> userSummaries) {
                // The spinner is hidden before the null check, so a null delivery (including the
                // reset posted below) also hides it.
                progressBar.setVisibility(View.GONE);
                if (userSummaries != null) {
                    // Each non-null list gets a fresh adapter that replaces the previous one
                    // rather than updating it.
                    recyclerAdapter = new RecyclerAdapter(userSummaries);
                    recyclerView.setAdapter(recyclerAdapter);
                    // The notice is hidden first and then shown again for an empty list, so a list
                    // of 0 users shows it and a list of 3 does not.
                    anybodyView.setVisibility(View.GONE);
                    if (userSummaries.size() == 0) {
                        anybodyView.setVisibility(View.VISIBLE);
                    }
                    addCoinViewModel.getUserSummaryMutableLiveData().postValue(null);
                }
            }
        });

    }

    /**
     * Declared as an inner (non-static) class so the chip handler can reach addCoinViewModel.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        List<UserSummary> content;

        RecyclerAdapter(List<UserSummary> content) {
            this.content = content;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_send, parent, false);
            return new ViewHolder(mView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            final UserSummary summary = content.get(position);
            Picasso.get().load(content.get(position).getProfile_pic_url()).into(holder.circleImageView);
            holder.nickView.setText(summary.getUsername());
            // Recycled holders are rebound to new rows, so the tag is rewritten on every bind to
            // keep the click handler pointing at the row now shown.
            holder.chip.setTag(position);

        }

        @Override
        public int getItemCount() {
            return content.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            CircleImageView circleImageView;
            TextView nickView;
            Chip chip;

            ViewHolder(View view) {
                super(view);

                nickView = view.findViewById(R.id.nickView);
                circleImageView = view.findViewById(R.id.imageView10);
                chip = view.findViewById(R.id.some_chip);

                // The listener is set once per holder, so the row is read from the tag rather than
                // captured here.
                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final int pos = (Integer) view.getTag();
                        // The result of the send comes back through the getSendingResult observer
                        // in onCreate.
                        addCoinViewModel.sendMessage(content.get(pos));
                    }
                });
            }
        }

    }


}
