/*
 * Maps data-binding layouts for this module, which has none of its own, and lists the base
 * adapters mapper as its one dependency so the data-binding runtime can search it as well.
 */
package com.pribevel;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    static {
        new SparseIntArray(0);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity one matches the single dependency added below.
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    // This module has no data-binding layouts or BR ids of its own, so every lookup misses.
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Zero means no layout id is known for the tag, the same miss as the null binders above.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Every id, zero included, converts to null.
        return null;
    }
}
