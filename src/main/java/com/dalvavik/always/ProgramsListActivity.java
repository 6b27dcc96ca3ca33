/*
 * Lists programs supplied by ProgramsListViewModel and lets the user open one to read its
 * description and check whether its task is done. The list observer hides the progress bar,
 * installs a new RecyclerAdapter and then consumes the value. Tapping a row or its chip calls
 * showDescription and records the chosen ProgData in the ViewModel. The check button calls
 * loadProgress, whose result comes back through the progress observer as a snackbar and, when
 * done, closes the description. hideDescription clears the selection as well as the panel, so the
 * ViewModel must exist before it is first called.
 */
package com.dalvavik.always;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvavik.always.model.CheckProgResult;
import com.dalvavik.always.model.ProgData;
import com.dalvavik.always.modelView.ProgramsListViewModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ProgramsListActivity extends AppCompatActivity {
    ProgramsListViewModel programsListViewModel;
    RecyclerView recyclerView;
    RecyclerAdapter recyclerAdapter;
    TextView anybodyView;
    ProgressBar progressBar;
    ImageView logoImageView;
    TextView titleView;
    TextView descriptionView;
    ScrollView textScrollView;
    MaterialButton backToList;
    MaterialButton check;
    MaterialButton goBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programs_list);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        anybodyView = findViewById(R.id.anybodyView);
        progressBar = findViewById(R.id.progressView);

        titleView = findViewById(R.id.textView25);
        descriptionView = findViewById(R.id.textView26);
        backToList = findViewById(R.id.button11);
        logoImageView = findViewById(R.id.imageView12);
        // Going back to the list also clears the selected ProgData, since hideDescription resets
        // it.
        backToList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDescription();
            }
        });

        textScrollView = findViewById(R.id.textScrollView);
        check = findViewById(R.id.button12);

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The outcome is not returned here; it comes back through the getProgress observer
                // below.
                programsListViewModel.loadProgress();
            }
        });

        goBack = findViewById(R.id.button9);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The spinner stays until the first list emission, which hides it whether or not the list
        // is null.
        progressBar.setVisibility(View.VISIBLE);
        // Must come before any hideDescription call, including the one at the end of onCreate,
        // because hideDescription calls setProgData on it.
        programsListViewModel = ViewModelProviders.of(this).get(ProgramsListViewModel.class);

        programsListViewModel.getProgress().observe(this, new Observer<CheckProgResult>() {
            @Override
            public void onChanged(@Nullable CheckProgResult checkProgResult) {
                // Cases are checked in order: done wins, then not done without error, then error.
                // Done also closes the description before the reward snackbar, and the null posted
                // after each case shows nothing.
                if (checkProgResult != null && checkProgResult.isDone()){
                    hideDescription();
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.you_got_5_coins), Snackbar.LENGTH_SHORT).show();
                    // Cleared so LiveData does not replay the same result and snackbar to the
                    // observer of a recreated activity.
                    programsListViewModel.getProgress().postValue(null);
                }else if (checkProgResult != null && !checkProgResult.isDone() && !checkProgResult.isError()){
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.you_didnt_done_task), Snackbar.LENGTH_SHORT).show();
                    programsListViewModel.getProgress().postValue(null);
                }else if (checkProgResult != null && checkProgResult.isError()){
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.an_error_happen), Snackbar.LENGTH_SHORT).show();
                    programsListViewModel.getProgress().postValue(null);
                }
            }
        });

        programsListViewModel.getListMutableLiveData().observe(this, new Observer<List<ProgData>>() {
            @Override
            public void onChanged(@Nullable List<ProgData> progDataList) {
                // Hidden on every emission, including the null posted below after a list is used.
                progressBar.setVisibility(View.GONE);

                if (progDataList != null){
                    hideDescription();
                    recyclerAdapter = new RecyclerAdapter(progDataList);
                    recyclerView.setAdapter(recyclerAdapter);
                    anybodyView.setVisibility(View.GONE);

                    // An empty list still gets an adapter, but anybodyView is shown in place of
                    // the blank list.
                    if (progDataList.size() == 0){
                        anybodyView.setVisibility(View.VISIBLE);
                    }

                    // Consumed after use; the adapter keeps its own reference to the list, and a
                    // recreated screen has the list loaded again.
                    programsListViewModel.getListMutableLiveData().postValue(null);
                }
            }
        });

        // Starts on the list with no program selected.
        hideDescription();

    }

    /**
     * Binds each ProgData's name and logo to a row; positions are stored as tags on the row and
     * its chip, so listeners set once per holder find the item they currently show.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        List<ProgData> content;

        RecyclerAdapter(List<ProgData> dataList){
            this.content = dataList;
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_prog, parent, false);
            return new RecyclerAdapter.ViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerAdapter.ViewHolder holder, int position) {
            ProgData progData = content.get(position);
            holder.nickView.setText(progData.getName());

            Picasso.get()
                    .load(content.get(position).getUrl())
                    .into(holder.logoView);

            // Both tags are reset on every bind because holders are reused for other positions.
            holder.chip.setTag(position);
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return content.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            Chip chip;
            CircleImageView circleImageView;
            TextView nickView;
            ImageView logoView;

            ViewHolder(View view){
                super(view);
                circleImageView = view.findViewById(R.id.imageView10);
                nickView = view.findViewById(R.id.nickView);
                logoView = view.findViewById(R.id.imageView11);
                chip = view.findViewById(R.id.some_chip);
                // Row and chip act the same: open the description for the tagged item and record
                // it as the ViewModel's selection.
                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        showDescription(content.get(position));
                        programsListViewModel.setProgData(content.get(position));
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        showDescription(content.get(position));
                        programsListViewModel.setProgData(content.get(position));
                    }
                });
            }
        }
    }

    /**
     * Swaps the list for the description panel and fills it from progData; the caller sets the
     * ViewModel selection, not this method.
     */
    public void showDescription(ProgData progData){
        titleView.setVisibility(View.VISIBLE);
        textScrollView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        backToList.setVisibility(View.VISIBLE);
        check.setVisibility(View.VISIBLE);
        logoImageView.setVisibility(View.VISIBLE);

        Picasso.get()
                .load(progData.getUrl())
                .into(logoImageView);

        titleView.setText(progData.getName());
        descriptionView.setText(progData.getDescription());
    }

    /**
     * Reverses showDescription and also sets the ViewModel selection to null, so leaving the panel
     * in any way (back button, completed check, new list) forgets the choice.
     */
    public void hideDescription(){
        programsListViewModel.setProgData(null);
        logoImageView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        textScrollView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        backToList.setVisibility(View.GONE);
        check.setVisibility(View.GONE);
    }
}
