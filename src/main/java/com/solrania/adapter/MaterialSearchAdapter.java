/*
 * Lists search results in a RecyclerView, one item_material row per Inventory, filled the way the
 * material list fills its rows. updateData replaces the results and redraws. Each bind sets the
 * row's click handler, which passes the material and its current position to the
 * OnItemClickListener.
 */
package com.solrania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrania.model.view.Inventory;
import com.solrania.plus.R;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.ViewUtil;
import com.solrania.view.MaterialFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The materials a search found, one row each; a tap hands the material on.
 */
public class MaterialSearchAdapter extends RecyclerView.Adapter<MaterialSearchAdapter.ViewHolder> {

    /**
     * Told when a found material is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(Inventory inventory, int position);
    }

    private final Context context;
    private final List<Inventory> inventories = new ArrayList<>();
    private final OnItemClickListener listener;
    private final MaterialFragment fragment;

    /**
     * @param context     the context
     * @param inventories the found materials
     * @param listener    told of taps
     * @param fragment    the material list
     */
    public MaterialSearchAdapter(Context context, List<Inventory> inventories,
                                 OnItemClickListener listener, MaterialFragment fragment) {
        this.context = context;
        this.listener = listener;
        this.fragment = fragment;
        updateData(inventories);
    }

    /**
     * Shows new results.
     *
     * @param list the found materials
     */
    public void updateData(List<Inventory> list) {
        // The copy is taken before clearing, so a call that passes the adapter's own list still
        // works; without it, clear would empty the source before addAll read it.
        List<Inventory> copy = new ArrayList<>(list);
        inventories.clear();
        inventories.addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_material, parent,
                false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Inventory inventory = inventories.get(position);
        // The configuration is fetched on every bind, and the active menu is read from the
        // fragment at that moment.
        FragmentUtil.setMaterialInfo(context, holder.itemView, inventory, true,
                FragmentHandler.initialize().getConfiguration(), fragment.mActiveMenuId);
        String info = inventory.getTransactionEnteredInfo();
        // The note about entered transactions shows only when it has text; otherwise the view is
        // hidden so a recycled row loses the previous row's note.
        if (info != null && !info.isEmpty()) {
            ViewUtil.setTextView(holder.txtMessage, info);
            ViewUtil.setViewVisible(holder.txtMessage);
        } else {
            ViewUtil.setViewVisibilityGone(holder.txtMessage);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so it tracks
                // moves; RecyclerView reports NO_POSITION (-1) for a holder that is no longer
                // bound.
                listener.onItemClick(inventory, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return inventories.size();
    }

    /**
     * One found material's row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder so that each bind can reuse it.
         */
        final TextView txtMessage;

        ViewHolder(View itemView) {
            super(itemView);
            txtMessage = itemView.findViewById(R.id.txt_message);
        }
    }
}
