/*
 * Spinner adapter whose dropdown rows come from originalList, with the first row drawn as a header
 * in the key colour and every other row in the value colour. Only the dropdown is customised; the
 * collapsed view comes from ArrayAdapter using the layout id passed in.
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

public class CustomSpinnerAdapter extends ArrayAdapter<String> {
    public List<String> originalList = new ArrayList<>();
    public Context mContext;

    public CustomSpinnerAdapter(Context context, int layoutResourceId, List<String> objects) {
        super(context, layoutResourceId, objects);
        mContext = context;
        originalList = objects;
    }
    public CustomSpinnerAdapter(Context context, int layoutResourceId, String[] objects) {
        super(context, layoutResourceId, objects);
        mContext = context;
        // A fixed-size list view over the array, read by position in getCustomView.
        originalList = Arrays.asList(objects);
    }

// This function is called to show each spinner item




    private View getCustomView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.spinner_dropdown, parent, false);
        TextView textView = view.findViewById(R.id.textView1);
        textView.setText(originalList.get(position));
        // Index 0 is styled apart; index 1 onward share the spinner background.
        if(position == 0){
            textView.setTextColor(ContextCompat.getColor(mContext,R.color.key));
            textView.setBackgroundResource(R.color.header_background);

        }else {
            textView.setTextColor(ContextCompat.getColor(mContext,R.color.value));
            textView.setBackgroundResource(R.color.spinner_background);
        }

        return view;
    }

    // this is called when dropdown is clicked
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Each dropdown row is a freshly inflated view; convertView is not reused.
        return getCustomView(position, convertView, parent);
    }
}
