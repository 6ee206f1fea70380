/*
 * Binds the fragment_treatments layout: a RelativeLayout root with a SearchView, a LinearLayout, a
 * ListView and an ExpandableListView. inflate builds the tree and hands it to bind, which finds
 * all four by id. If any is missing, bind throws and names the first id not found. Because every
 * field is required, both lists must be present in the layout for binding to succeed.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class FragmentTreatmentsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView searchResultsList;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final LinearLayout searchViewLayout;

  /**
   * Must be an ExpandableListView; a plain ListView with this id would fail the cast at
   * assignment.
   */
  @NonNull
  public final ExpandableListView treatmentsExpandableList;

  private FragmentTreatmentsBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView searchResultsList, @NonNull SearchView searchView,
      @NonNull LinearLayout searchViewLayout,
      @NonNull ExpandableListView treatmentsExpandableList) {
    this.rootView = rootView;
    this.searchResultsList = searchResultsList;
    this.searchView = searchView;
    this.searchViewLayout = searchViewLayout;
    this.treatmentsExpandableList = treatmentsExpandableList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTreatmentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root; callers add getRoot() to a container themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTreatmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the flag is honoured by the addView call that follows.
    View root = inflater.inflate(R.layout.fragment_treatments, parent, false);
    // Needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTreatmentsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in field order, so search_results_list is reported whenever it is missing,
      // whatever later views are also missing.
      id = R.id.search_results_list;
      ListView searchResultsList = rootView.findViewById(id);
      if (searchResultsList == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.search_view_layout;
      LinearLayout searchViewLayout = rootView.findViewById(id);
      if (searchViewLayout == null) {
        break missingId;
      }

      id = R.id.treatments_expandable_list;
      ExpandableListView treatmentsExpandableList = rootView.findViewById(id);
      if (treatmentsExpandableList == null) {
        break missingId;
      }

      // Constructed only after all four lookups returned non-null, with the root cast to
      // RelativeLayout.
      return new FragmentTreatmentsBinding((RelativeLayout) rootView, searchResultsList, searchView,
          searchViewLayout, treatmentsExpandableList);
    }
    // For example, "com.dallarix.users:id/search_view" when the search view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
