/*
 * Spinner adapter that draws the collapsed spinner in a hint colour and the open dropdown with its
 * first entry styled as a header and the rest as values. Rows come from originalList, taken from
 * the list or array given to the constructor, and each call inflates a new view.
 */
package com.solrania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solrania.plus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<String> {
    public List<String> originalList = new ArrayList<>();
    public Context mContext;

    public CustomArrayAdapter(Context context, int layoutResourceId, List<String> objects) {
        super(context, layoutResourceId, objects);
        mContext = context;
        originalList = objects;
    }

    public CustomArrayAdapter(Context context, int layoutResourceId, String[] objects) {
        super(context, layoutResourceId, objects);
        mContext = context;
        // Arrays.asList gives a fixed-size list view over the array.
        originalList = Arrays.asList(objects);
    }


// This function is called to show each spinner item

    private View getCustomView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.spinner_dropdown, parent, false);
        TextView textView = view.findViewById(R.id.textView1);
        textView.setText(originalList.get(position));
        // Position 0 gets the key colour on the header background, setting it apart from the
        // entries below.
        if (position == 0) {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.key));
            textView.setBackgroundResource(R.color.header_background);

        } else {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.value));
            textView.setBackgroundResource(R.color.spinner_background);
        }

        return view;
    }

    // this is called when dropdown is clicked
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Delegates so the open list uses the header-aware styling.
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.spinner_text, parent, false);
        TextView textView = view.findViewById(R.id.textView1);
        textView.setText(originalList.get(position));
        // The closed spinner always shows its text in the hint colour, whatever position is
        // selected.
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.hint_color));

        return view;
    }
}
