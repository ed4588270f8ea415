/*
 * Shows the transaction history in a RecyclerView where each String item is a day header and every
 * other item is bound as a Transaction. Headers reuse the review screen's date layout, and
 * transaction rows use item_transaction, filled by bindTransaction. updateData replaces the
 * adapter's own copy of the rows and redraws everything, and the constructor fills the list
 * through it.
 */
package com.solrania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrania.model.view.Transaction;
import com.solrania.plus.R;
import com.solrania.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The transaction history: a header per day (a String), then that day's transactions.
 */
public class TransactionHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_DATE = 0;
    private static final int TYPE_TRANSACTION = 1;

    private final Context context;
    private final List<Object> items = new ArrayList<>();

    /**
     * @param context the context
     * @param items   day headers and transactions in display order
     */
    public TransactionHistoryAdapter(Context context, List<Object> items) {
        this.context = context;
        updateData(items);
    }

    /**
     * Shows new rows.
     *
     * @param list day headers and transactions in display order
     */
    public void updateData(List<Object> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Shows a transaction in a row of item_transaction: type and customer or vendor, material,
     * quantity with reason and status, batch, time and user, and the error of a rejected one.
     */
    public static void bindTransaction(View row, Transaction transaction, Context context) {
        // Each line starts from its first value and appendIfSet adds the rest only when non-empty,
        // so type name T with linked name L shows "T, L", and without L just "T".
        StringBuilder type = new StringBuilder(AppUtils.getTranTypeName(transaction.getType(), context));
        appendIfSet(type, transaction.getLinked_knm());
        ((TextView) row.findViewById(R.id.txt_type)).setText(type);
        ((TextView) row.findViewById(R.id.txt_material_name)).setText(transaction.getMaterial_name());
        // The quantity string resource is formatted with ": " as its argument, then the quantity
        // is appended truncated to a whole number, or nothing when null.
        StringBuilder quantity = new StringBuilder(context.getString(R.string.quantity, ": "));
        if (transaction.getQuantity() != null) {
            quantity.append(transaction.getQuantity().longValue());
        }
        appendIfSet(quantity, transaction.getReason());
        appendIfSet(quantity, transaction.getMaterial_status());
        ((TextView) row.findViewById(R.id.txt_quantity_value)).setText(quantity);
        TextView batch = row.findViewById(R.id.txt_batch_name);
        // Visibility is set on both branches because rows are recycled, and a row that showed a
        // batch may next show a transaction without one.
        if (AppUtils.isEmpty(transaction.getBid())) {
            batch.setVisibility(View.GONE);
        } else {
            StringBuilder text = new StringBuilder(context.getString(R.string.batch_id)).append(' ')
                    .append(transaction.getBid());
            if (!AppUtils.isEmpty(transaction.getBatch_expiry())) {
                // The expiry is appended only when present, as the expires_with_date string filled
                // with it.
                appendIfSet(text, context.getString(R.string.expires_with_date,
                        transaction.getBatch_expiry()));
            }
            batch.setText(text);
            batch.setVisibility(View.VISIBLE);
        }
        // A null timestamp starts the line empty, so a user name then appears without a leading
        // comma.
        StringBuilder time = new StringBuilder(transaction.getTimestamp() == null ? ""
                : transaction.getTimestamp());
        appendIfSet(time, transaction.getUser_name());
        ((TextView) row.findViewById(R.id.txt_timestamp)).setText(time);
        TextView error = row.findViewById(R.id.txt_error);
        error.setText(transaction.error);
        // Like the batch line, the error line is both shown and hidden explicitly so recycled rows
        // do not keep an old error.
        error.setVisibility(AppUtils.isEmpty(transaction.error) ? View.GONE : View.VISIBLE);
    }

    private static void appendIfSet(StringBuilder text, String value) {
        if (!AppUtils.isEmpty(value)) {
            // Adds ", " only when something precedes: empty text plus "x" gives "x", while "a"
            // plus "x" gives "a, x".
            text.append(text.length() > 0 ? ", " : "").append(value);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-String item is cast to Transaction when bound.
        return items.get(position) instanceof String ? TYPE_DATE : TYPE_TRANSACTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_DATE ? R.layout.item_review_date : R.layout.item_transaction;
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; binding looks
        // views up on itemView each time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent,
                false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof String) {
            ((TextView) holder.itemView.findViewById(R.id.txt_header)).setText((String) item);
        } else {
            bindTransaction(holder.itemView, (Transaction) item, context);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
