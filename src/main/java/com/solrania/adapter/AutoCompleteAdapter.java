/*
 * Autocomplete suggestions backed by a string list: StringFilter matches the typed text in
 * performFiltering, then publishResults refills the adapter's filteredList, which alone drives the
 * count, items and rows shown. Nothing is shown until a filter pass has published, because
 * filteredList starts empty.
 */
package com.solrania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.solrania.plus.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<String> {
  public static final String TAG = "AutoCompleteAdapter";
  public List<String> originalList;
  public List<String> filteredList = new ArrayList<>();

  public AutoCompleteAdapter(Context context, List<String> menuList) {
    super(context, 0, menuList);
    this.originalList = menuList;
  }

  @Override
  public int getCount() {
    // Counts filteredList rather than the list given to the superclass, so the dropdown reflects
    // only the last published filter result.
    return filteredList.size();
  }

  @Override
  public String getItem(int position) {
    return filteredList.get(position);
  }

  @Override
  public Filter getFilter() {
    // A new filter per call, each reading the same originalList.
    return new StringFilter(this, originalList);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    String menuItem = filteredList.get(position);
    // Inflates a fresh row on every call and sets its text to the suggestion at that position.
    convertView =
        LayoutInflater.from(getContext()).inflate(R.layout.row_auto_complete, parent, false);
    TextView lblName = convertView.findViewById(R.id.txt);
    lblName.setText(menuItem);
    return convertView;
  }

  public static class StringFilter extends Filter {
    public AutoCompleteAdapter adapter;
    public List<String> originalList;
    public List<String> filteredList;

    public StringFilter(AutoCompleteAdapter adapter, List<String> originalList) {
      super();
      this.adapter = adapter;
      this.originalList = originalList;
      this.filteredList = new ArrayList<>();
    }

    /**
     * Runs on a background thread. filteredList is replaced on each run and handed over as
     * results.values, so the adapter must copy it, not keep it.
     */
    @Override
    public FilterResults performFiltering(CharSequence constraint) {
      if (filteredList != null) {
        filteredList = new ArrayList<>();
      }
      final FilterResults results = new FilterResults();

      // Null or empty input keeps every original item.
      if ((constraint == null || constraint.length() == 0)
          && filteredList != null && originalList != null) {
        filteredList.addAll(originalList);
      } else {
        // Input is lower-cased and trimmed, so " Pa " becomes "pa" and matches both "Spain" and
        // "Paris".
        constraint = constraint.toString().toLowerCase().trim();
        for (String toStringFilter : originalList) {
          if (toStringFilter.toLowerCase().contains(constraint)) {
            filteredList.add(toStringFilter);
          }
        }
      }
      results.values = filteredList;
      // count mirrors the list size, or 0 when there is no list.
      results.count = filteredList == null ? 0 : filteredList.size();
      return results;
    }

    @Override
    public void publishResults(CharSequence contraint, Filter.FilterResults results) {
      try {

        // Any exception while refilling is swallowed; the notify below still runs, so the view
        // redraws with whatever the list holds.
        adapter.filteredList.clear();
        // The copy detaches the adapter from the filter's list.
        adapter.filteredList.addAll((List<String>) results.values);
      } catch (Exception e) {
        //ignore
      }
      adapter.notifyDataSetChanged();
    }
  }
}
