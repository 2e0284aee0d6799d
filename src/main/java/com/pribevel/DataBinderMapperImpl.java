package com.pribevel;

import android.util.SparseIntArray;

import androidx.databinding.c;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends c {
    static {
        new SparseIntArray(0);
    }

    /**
     * Only the base adapters mapper is returned, so lookups for this module's layouts fall through
     * to it.
     */
    @Override
    public List<c> a() {
        ArrayList<c> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
