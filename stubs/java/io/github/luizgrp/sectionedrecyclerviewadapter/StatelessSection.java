// Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection
// (SectionedRecyclerViewAdapter), which no registry here serves: one section of a sectioned
// RecyclerView, an optional header followed by getContentItemsTotal() items, each bound by the
// subclass. The app uses no SectionedRecyclerViewAdapter, so only the section side is here.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class StatelessSection {

    private final SectionParameters parameters;

    public StatelessSection(SectionParameters sectionParameters) {
        if (sectionParameters.itemResourceId == null) {
            throw new IllegalArgumentException("itemResourceId is required");
        }
        this.parameters = sectionParameters;
    }

    public final Integer getItemResourceId() {
        return parameters.itemResourceId;
    }

    public final Integer getHeaderResourceId() {
        return parameters.headerResourceId;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /** A section with a header layout overrides this to hold the header's views. */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }
}
