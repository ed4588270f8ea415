/*
 * Recycler list of conversation comments with a user-name search: filter rebuilds the visible
 * conversationList from originalList and refreshes, and binding shows each comment's user, text
 * and the time elapsed since it was created. mContext is captured in onCreateViewHolder and later
 * used by onBindViewHolder, which RecyclerView only calls with a holder it has already created.
 */
package com.solrania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrania.model.view.ConversationList;
import com.solrania.plus.R;
import com.solrania.util.TimeUtil;
import com.solrania.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.CommentViewHolder> {
    public List<ConversationList.Comment> conversationList = new ArrayList<>();
    public List<ConversationList.Comment> originalList = new ArrayList<>();
    public Context mContext;

    public ConversationAdapter(List<ConversationList.Comment> conversationList) {
        // Both lists are filled from the input here, so filtering only ever changes
        // conversationList and originalList keeps the full set.
        this.conversationList.addAll(conversationList);
        this.originalList.addAll(conversationList);
    }

    public void filter(String text) {
        // Empty text shows every comment again; otherwise a case-insensitive substring test on
        // userName decides, e.g. "ann" keeps "Joanne".
        if (text.isEmpty()) {
            conversationList.clear();
            conversationList.addAll(originalList);
        } else {
            text = text.toLowerCase();
            final List<ConversationList.Comment> filteredModelList = new ArrayList<>();
            for (ConversationList.Comment model : originalList) {
                final String name = model.userName.toLowerCase();

                if (name.contains(text)) {
                    filteredModelList.add(model);
                }
            }
            conversationList.clear();
            conversationList.addAll(filteredModelList);
        }
        // A full refresh, because any number of rows may have been added or removed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return conversationList.size();
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        ConversationList.Comment comment = conversationList.get(position);
        ViewUtil.setTextView(holder.userName, comment.userName);
        ViewUtil.setTextView(holder.message, comment.data);
        // createdOn, in milliseconds, is turned into a local date-time string and compared with
        // today's date to build the elapsed-time label.
        String localTime = TimeUtil.getDateTimeFromMilliSec(comment.createdOn);
        String timeAgo = TimeUtil.getElapsedTime(localTime,
            TimeUtil.getTodayDate(), mContext);
        ViewUtil.setTextView(holder.timestamp, timeAgo);

    }


    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_comments, parent, false);
        // Kept for TimeUtil.getElapsedTime in onBindViewHolder.
        mContext = parent.getContext();
        return new CommentViewHolder(view);
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public TextView userName;
        public TextView message;
        public TextView timestamp;

        public CommentViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.txt_user_name);
            message = itemView.findViewById(R.id.txt_comments);
            timestamp = itemView.findViewById(R.id.txt_timestamp);

        }
    }
}
