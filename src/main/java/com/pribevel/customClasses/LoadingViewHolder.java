/*
 * Binds the loading row of a list, showing its loader only while the bound item reports that it is
 * loading.
 */
package com.pribevel.customClasses;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pribevel.databinding.ItemRecyclerLoadingBinding;
import com.pribevel.items.LevelListItem;

/**
 * The row a list shows until its data arrives.
 */
public class LoadingViewHolder extends RecyclerView.ViewHolder {

    private final ItemRecyclerLoadingBinding binding;

    public LoadingViewHolder(ItemRecyclerLoadingBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bind(LevelListItem.LoadingItem loadingItem) {
        // When loading ends, the row stays in place and only the loader is hidden, taking no
        // space.
        binding.loader.setVisibility(loadingItem.getItem().isLoading() ? View.VISIBLE : View.GONE);
    }
}
