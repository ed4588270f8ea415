package com.solrania.returns.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrania.model.view.DemandItem;
import com.solrania.plus.R;
import com.solrania.returns.model.Return;
import com.solrania.returns.model.ReturnItem;
import com.solrania.returns.utils.ReturnsHelper;
import com.solrania.util.ViewUtil;

import java.util.List;

/**
 * The order's items in the order's own sequence, each with its fulfilled quantity and the
 * quantity it has in the return being made. A row is handed to the listener on a tap.
 */
public class ReturnItemsAdapter extends RecyclerView.Adapter<ReturnItemsAdapter.ReturnItemViewHolder> {
    public Context mContext;
    public List<DemandItem> demandItems;
    public Return mReturn;
    public View.OnClickListener mOnClickListener;

    /**
     * @param demandItems the order's items, listed in this order
     * @param aReturn     the return being made, or null when there is none yet
     * @param listener    told of a tap on a row
     */
    public ReturnItemsAdapter(Context context, List<DemandItem> demandItems, Return aReturn,
                              View.OnClickListener listener) {
        this.mContext = context;
        this.demandItems = demandItems;
        this.mReturn = aReturn;
        this.mOnClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return demandItems == null ? 0 : demandItems.size();
    }

    @Override
    public ReturnItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_return_item_row, parent, false);
        view.setOnClickListener(mOnClickListener);
        return new ReturnItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReturnItemViewHolder holder, int position) {
        DemandItem item = demandItems.get(position);
        ViewUtil.setTextView(holder.txtName, item.name);
        ViewUtil.setTextView(holder.txtFulfilledQty, mContext.getString(R.string.fulfilled_quantity,
                String.valueOf(item.flq == null ? 0 : item.flq.longValue())));
        ReturnItem returnItem = ReturnsHelper.getReturnItem(item, mReturn);
        if (returnItem != null) {
            ViewUtil.setTextView(holder.txtReturnQty,
                    mContext.getString(R.string.return_quantity_in_return, returnItem.getQty()));
            ViewUtil.setViewVisible(holder.txtReturnQty);
        } else {
            ViewUtil.setViewVisibilityGone(holder.txtReturnQty);
        }
    }

    public class ReturnItemViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName;
        public TextView txtFulfilledQty;
        public TextView txtReturnQty;

        public ReturnItemViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
            txtFulfilledQty = itemView.findViewById(R.id.txt_material_qty);
            txtReturnQty = itemView.findViewById(R.id.txt_return_qty);
        }
    }
}
