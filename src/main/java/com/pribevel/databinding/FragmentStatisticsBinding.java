/*
 * View binding for the statistics fragment layout, holding its ConstraintLayout root and the
 * RecyclerView with id rv_statistics. inflate builds the layout without attaching it, adds it to
 * the parent only when attachToParent is true, and passes the view to bind. bind looks up the
 * RecyclerView and creates the binding, or throws when the view is absent.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

public final class FragmentStatisticsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView statisticsRecycler;

  private FragmentStatisticsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView statisticsRecycler) {
    this.rootView = rootView;
    this.statisticsRecycler = statisticsRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root instead of the parent,
    // which is the view that bind casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.fragment_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatisticsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup break out to the shared throw below, with id still
    // holding the id of the missing view.
    missingId: {
      id = R.id.rv_statistics;
      RecyclerView statisticsRecycler = rootView.findViewById(id);
      if (statisticsRecycler == null) {
        break missingId;
      }

      return new FragmentStatisticsBinding((ConstraintLayout) rootView, statisticsRecycler);
    }
    // Turns the numeric id into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
