/*
 * Lists saved transactions grouped by date: each DateItem becomes a header row and every other
 * item becomes a material card. Each card is filled with one inflated row per entry, or one row
 * per batch when the entry has batches. A visible undo button on a row calls
 * OfflineTransactionService.undoStock and records the material id in SharedPref under a key built
 * from the material's kid. It then tells the AdapterInterface, which must refresh the data through
 * updateData.
 */
package com.solrania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrania.plus.R;
import com.solrania.service.OfflineTransactionService;
import com.solrania.transactions.TransactionUtils;
import com.solrania.util.AppConstants;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved transactions to review, by date: a header per date, then a card per material with its
 * entries; the latest entry of a material can be undone.
 */
public class ReviewTransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes from getItemViewType; onCreateViewHolder inflates item_review_date for
     * TYPE_DATE and item_review_material for anything else.
     */
    private static final int TYPE_DATE = 0;
    private static final int TYPE_MATERIAL = 1;

    /**
     * Told after an entry was undone.
     */
    public interface AdapterInterface {
        /**
         * Called from the undo click only after undoStock and the preference update have both run,
         * so a refresh sees both.
         */
        void onUndoClicked();
    }

    /**
     * A date's header.
     */
    public static class DateItem {
        public String date;
        public int count;
    }

    /**
     * A material's saved entries.
     */
    public static class ReviewObj {
        public String mName;
        /**
         * kid is passed to undoStock and also ends the preference key that lists undone material
         * ids; mid is the id appended to that list.
         */
        public String kid;
        public String mid;
        public boolean isBatch;
        /**
         * Must not be null, since binding iterates it directly; an entry with no batches yields
         * one row, otherwise one row per batch.
         */
        public List<ReviewTrans> reviewTranses;
    }

    /**
     * One saved entry.
     */
    public static class ReviewTrans {
        public int type;
        public Double qty;
        public String custOrVend;
        public String atd;
        public String rsn;
        public String status;
        public String time;
        public long svtm;
        public boolean canUndo;
        public List<ReviewBatch> batches;
    }

    /**
     * One saved entry's batch.
     */
    public static class ReviewBatch {
        public String id;
        public String bmfnm;
        public String catalogueId;
        public String bmfdt;
        public String exp;
        public String status;
        public Double qty;
        public long svtm;
        public boolean canUndo;
    }

    private final Context context;
    private final AdapterInterface listener;
    /**
     * The adapter's own copy: the constructor and updateData copy the caller's entries, so later
     * edits to the caller's list show only after updateData.
     */
    private final List<Object> items = new ArrayList<>();

    /**
     * @param context  the context
     * @param items    date headers and materials in display order
     * @param listener told after an undo
     */
    public ReviewTransactionAdapter(Context context, ArrayList<Object> items,
                                    AdapterInterface listener) {
        this.context = context;
        this.listener = listener;
        this.items.addAll(items);
    }

    /**
     * Shows new rows.
     *
     * @param list date headers and materials in display order
     */
    public void updateData(ArrayList<Object> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a DateItem is treated as a material card and cast to ReviewObj when
        // bound.
        return items.get(position) instanceof DateItem ? TYPE_DATE : TYPE_MATERIAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_DATE ? R.layout.item_review_date
                : R.layout.item_review_material;
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; it holds no
        // view references, so binding looks views up each time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent,
                false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof DateItem) {
            DateItem dateItem = (DateItem) item;
            ((TextView) holder.itemView.findViewById(R.id.txt_header)).setText(
                    dateItem.date + " (" + dateItem.count + ")");
            return;
        }
        ReviewObj reviewObj = (ReviewObj) item;
        ((TextView) holder.itemView.findViewById(R.id.txt_material_name)).setText(reviewObj.mName);
        LinearLayout rows = holder.itemView.findViewById(R.id.ll);
        // Holders are recycled, so rows left from the material shown before must be cleared before
        // adding this one's.
        rows.removeAllViews();
        for (ReviewTrans trans : reviewObj.reviewTranses) {
            if (trans.batches == null || trans.batches.isEmpty()) {
                rows.addView(getRow(reviewObj, trans, null, rows));
            } else {
                for (ReviewBatch batch : trans.batches) {
                    rows.addView(getRow(reviewObj, trans, batch, rows));
                }
            }
        }
    }

    private View getRow(final ReviewObj reviewObj, ReviewTrans trans, final ReviewBatch batch,
                        ViewGroup parent) {
        View row = LayoutInflater.from(context).inflate(R.layout.item_review_transaction, parent,
                false);
        // A batch row shows the batch's quantity, other rows the entry's; it is truncated to a
        // whole number, so 2.7 shows as 2 and null shows nothing.
        Double quantity = batch != null ? batch.qty : trans.qty;
        StringBuilder text = new StringBuilder(
                AppUtils.getTranTypeName(FragmentUtil.getTransactionType(trans.type), context)).append(": ")
                .append(quantity == null ? "" : String.valueOf(quantity.longValue()));
        if (batch != null) {
            text.append(" (").append(context.getString(R.string.batch_id)).append(' ')
                    .append(batch.id).append(')');
        }
        // Each non-empty detail follows after ", ", giving for example "<type>: 5 (<batch label>
        // B1), <vendor>, <reason>".
        appendIfSet(text, trans.custOrVend);
        appendIfSet(text, trans.rsn);
        appendIfSet(text, trans.status);
        appendIfSet(text, trans.atd);
        ((TextView) row.findViewById(R.id.txt_type)).setText(text);
        ((TextView) row.findViewById(R.id.txt_timestamp)).setText(
                TimeUtil.getDateTimeFromMilliSec(trans.time));
        // The timestamp always comes from the entry, but undo state and save time come from the
        // batch on batch rows.
        final boolean canUndo = batch != null ? batch.canUndo : trans.canUndo;
        final long svtm = batch != null ? batch.svtm : trans.svtm;
        View undo = row.findViewById(R.id.txt_reset);
        undo.setVisibility(canUndo ? View.VISIBLE : View.GONE);
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfflineTransactionService.undoStock(reviewObj.kid, reviewObj.mid,
                        batch != null ? batch.id : null, svtm);
                String key = AppConstants.UNDONE_TRANSACTION_KID + reviewObj.kid;
                String undone = TransactionUtils.getUndoneTransactionMaterialIdsCSV(reviewObj.kid);
                // Extends the comma-separated list for this kid: an empty list becomes "m2", and
                // "m1" becomes "m1,m2"; an id already present is appended again.
                SharedPref.setStringValue(key, AppUtils.isEmpty(undone) ? reviewObj.mid
                        : undone + "," + reviewObj.mid);
                listener.onUndoClicked();
            }
        });
        return row;
    }

    private static void appendIfSet(StringBuilder text, String value) {
        // This variant always adds the comma, because the text already starts with the type name.
        if (!AppUtils.isEmpty(value)) {
            text.append(", ").append(value);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
