/*
 * Shows a flat list that mixes Like.LikeTimestamp headers with Like rows. getItemViewType picks
 * the row kind from the item's class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the item back by the holder's class. The list is held by reference and
 * not copied, so the caller's ordering alone decides which likes fall under which header.
 * updateList swaps in a new list and redraws every row.
 */
package com.solrania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrania.model.view.Like;
import com.solrania.plus.R;

import java.text.DateFormatSymbols;
import java.util.List;

/**
 * The likes of a store grouped by month: a Like.LikeTimestamp row heads each month with its
 * count, followed by that month's Like rows, in the order the list holds them.
 */
public class LikeViewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LIKE = 1;

    public Context mContext;
    public List<Object> mItems;

    /**
     * @param items Like.LikeTimestamp headers and Like rows
     */
    public LikeViewListAdapter(Context context, List<Object> items) {
        mContext = context;
        mItems = items;
    }

    /**
     * Shows a new list in place of the current one.
     */
    public void updateList(List<Object> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a LikeTimestamp is treated as a like row, so any other item must be
        // a Like or the cast in onBindViewHolder fails.
        return mItems.get(position) instanceof Like.LikeTimestamp ? TYPE_HEADER : TYPE_LIKE;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return mItems == null ? 0 : mItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_like_header, parent, false));
        }
        return new LikeHolder(inflater.inflate(R.layout.item_like, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = mItems.get(position);
        if (holder instanceof HeaderHolder) {
            // The month indexes the zero-based month names, so month 3 with year 2024 reads "March
            // 2024" in the default locale's names.
            Like.LikeTimestamp timestamp = (Like.LikeTimestamp) item;
            HeaderHolder header = (HeaderHolder) holder;
            // month is 1 to 12
            header.txtMonthYear.setText(new DateFormatSymbols().getMonths()[timestamp.month - 1] + " "
                    + timestamp.year);
            // getQuantityString picks the plural form by count and also passes count as the format
            // argument, so a count of 1 gets the singular form with "1" filled in.
            header.txtCount.setText(mContext.getResources().getQuantityString(R.plurals.pl_likes_count,
                    timestamp.count, timestamp.count));
        } else {
            Like like = (Like) item;
            LikeHolder row = (LikeHolder) holder;
            row.txtLikerName.setText(like.getLikerName());
            row.txtSummary.setText(like.getTextSummary());
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView txtMonthYear;
        final TextView txtCount;

        HeaderHolder(View view) {
            super(view);
            txtMonthYear = view.findViewById(R.id.txt_month_year);
            txtCount = view.findViewById(R.id.txt_count);
        }
    }

    static class LikeHolder extends RecyclerView.ViewHolder {
        final TextView txtLikerName;
        final TextView txtSummary;

        LikeHolder(View view) {
            super(view);
            txtLikerName = view.findViewById(R.id.txt_liker_name);
            txtSummary = view.findViewById(R.id.txt_like_summary);
        }
    }
}
