/*
 * Shows a fixed set of five transaction-entry rows. Each row is inflated from one item layout and
 * filled from the TypeInfo at the same position in the EnterTransactions object. The status and
 * reason spinners appear only when their lists exist, and the row title is chosen by position
 * alone. The row count is always 5, whatever typeInfos holds, so typeInfos must have entries for
 * positions 0 to 4.
 */
package com.solrania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.solrania.plus.R;
import com.solrania.view.inventory.EnterTransactionsFragment;

public class EnterTransactionsAdapter extends RecyclerView.Adapter<EnterTransactionsAdapter.ViewHolder> {
    public Context context;
    public EnterTransactionsFragment.EnterTransactions enterTransactions;

    public EnterTransactionsAdapter(Context context, EnterTransactionsFragment.EnterTransactions enterTransactions) {
        this.context = context;
        this.enterTransactions = enterTransactions;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enter_transactions, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        renderView(holder, position);
    }

    private void renderView(ViewHolder holder, int position) {
        // get(position) is called for positions 0 to 4 because of getItemCount, so a shorter
        // typeInfos makes binding fail.
        EnterTransactionsFragment.EnterTransactions.TypeInfo typeInfo = enterTransactions.typeInfos.get(position);
        // Only null hides the spinner; an empty non-null list still shows it with no choices. GONE
        // also hides any adapter left on a recycled holder from an earlier bind.
        if (typeInfo.status != null) {
            holder.spnStatus.setVisibility(View.VISIBLE);
            // A new adapter is built on every bind, so the spinner's selection resets whenever the
            // row is rebound.
            CustomArrayAdapter adapter = new CustomArrayAdapter(context, R.layout.spinner_item, typeInfo.status);
            holder.spnStatus.setAdapter(adapter);
        } else {
            holder.spnStatus.setVisibility(View.GONE);
        }
        if (typeInfo.reasons != null) {
            holder.spnReason.setVisibility(View.VISIBLE);
            CustomArrayAdapter adapter = new CustomArrayAdapter(context, R.layout.spinner_item, typeInfo.reasons);
            holder.spnReason.setAdapter(adapter);
        } else {
            holder.spnReason.setVisibility(View.GONE);
        }

        // The title depends only on the position, not on anything in typeInfo.
        setTransactionTypes(holder, position);

        holder.btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        holder.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.tietQty.setText("4");
            }
        });
    }

    /**
     * Maps position to a title: 0 stock counts, 1 issues, 2 receipts, 3 discards, and every other
     * position transfer stocks, which with five rows is only position 4.
     */
    private void setTransactionTypes(ViewHolder holder, int position) {
        switch (position) {
            case 0:
                holder.txtType.setText(context.getString(R.string.stock_counts));
                break;
            case 1:
                holder.txtType.setText(context.getString(R.string.issues));
                break;
            case 2:
                holder.txtType.setText(context.getString(R.string.receipts));
                break;
            case 3:
                holder.txtType.setText(context.getString(R.string.discards));
                break;
            default:
                holder.txtType.setText(context.getString(R.string.transfer_stocks));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Fixed row count that does not depend on the size of enterTransactions.typeInfos.
        return 5;
    }

    /**
     * Looks up each row's views once so binds can reuse them. The reset control is a TextView, not
     * a Button.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtType;
        public Button btnSave;
        public TextView btnReset;
        public Spinner spnReason;
        public Spinner spnStatus;
        public TextInputEditText tietQty;
        public EditText edtAtd;

        public ViewHolder(View itemView) {
            super(itemView);
            txtType = itemView.findViewById(R.id.txt_type);
            btnSave = itemView.findViewById(R.id.btn_save);
            btnReset = itemView.findViewById(R.id.txt_reset);
            spnReason = itemView.findViewById(R.id.spn_reason_list);
            spnStatus = itemView.findViewById(R.id.spn_status_list);
            tietQty = itemView.findViewById(R.id.tiet_qty);
            edtAtd = itemView.findViewById(R.id.tiet_atd);
        }
    }
}
