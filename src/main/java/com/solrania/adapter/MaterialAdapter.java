/*
 * Feeds an ExpandableListView from a map of tag to MaterialListGroupItem. updateData copies the
 * map's keys into tags, and every group position indexes that list before looking its group up in
 * the map. Group rows show the tag, the group's count and a dot when the tag is in dirtyTags.
 * Child rows are a material, a "Load more" row or a loading row, chosen by the item's type. The
 * constructor takes a SortedMap, so groups come in tag order; updateData accepts any Map and keeps
 * whatever order its keys iterate in.
 */
package com.solrania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solrania.model.view.InventoryListItem;
import com.solrania.model.view.MaterialListGroupItem;
import com.solrania.plus.R;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.ViewUtil;
import com.solrania.view.MaterialFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * The store's materials grouped by tag: a group row per tag with its count, marked when materials
 * of the tag have saved transactions, and a row per material, "Load more" or loading.
 */
public class MaterialAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final MaterialFragment fragment;
    /**
     * Group positions index this list, which is rebuilt on each updateData so it stays in step
     * with groups.
     */
    private final List<String> tags = new ArrayList<>();
    private Map<String, MaterialListGroupItem> groups;
    private List<String> dirtyTags;

    /**
     * @param context   the context
     * @param groups    the groups by tag
     * @param dirtyTags the tags with saved transactions
     * @param fragment  the material list
     */
    public MaterialAdapter(Context context, SortedMap<String, MaterialListGroupItem> groups,
                           List<String> dirtyTags, MaterialFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        updateData(groups, dirtyTags);
    }

    /**
     * Shows new groups.
     *
     * @param groups    the groups by tag, in tag order
     * @param dirtyTags the tags with saved transactions
     */
    public void updateData(Map<String, MaterialListGroupItem> groups, List<String> dirtyTags) {
        this.groups = groups;
        // A null list becomes empty, so getGroupView can call contains without a null check.
        this.dirtyTags = dirtyTags != null ? dirtyTags : Collections.<String>emptyList();
        // The tags are cleared before refilling, or the old tags would stay ahead of the new ones.
        tags.clear();
        tags.addAll(groups.keySet());
        notifyDataSetChanged();
    }

    private List<InventoryListItem> getItems(int groupPosition) {
        MaterialListGroupItem group = groups.get(tags.get(groupPosition));
        // A tag missing from the map, or a group without a list, counts as having no children
        // rather than throwing.
        return group == null || group.getListItems() == null
                ? Collections.<InventoryListItem>emptyList() : group.getListItems();
    }

    @Override
    public int getGroupCount() {
        return tags.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getItems(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return tags.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getItems(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are only positions and hasStableIds is false, so ids are not carried across
        // updateData.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // A new view is inflated on each call and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.item_material_group, parent,
                false);
        String tag = tags.get(groupPosition);
        MaterialListGroupItem group = groups.get(tag);
        ((TextView) view.findViewById(R.id.txt_name)).setText(tag);
        ((TextView) view.findViewById(R.id.items_count)).setText(
                String.valueOf(group == null ? 0 : group.getCount()));
        view.findViewById(R.id.img_dot1).setVisibility(
                dirtyTags.contains(tag) ? View.VISIBLE : View.GONE);
        ((android.widget.ImageView) view.findViewById(R.id.img_arrow)).setImageResource(isExpanded
                ? R.drawable.ic_keyboard_arrow_up_black_24px
                : R.drawable.ic_keyboard_arrow_down_black_24px);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        InventoryListItem item = getItems(groupPosition).get(childPosition);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Both paging rows share item_load_more: "Load more" hides the progress bar so only the
        // text shows, and loading hides the text so only the spinner shows.
        if (item.getItemType() == InventoryListItem.ItemType.LOAD_MORE) {
            View view = inflater.inflate(R.layout.item_load_more, parent, false);
            ViewUtil.setViewVisibilityGone(view.findViewById(R.id.progress_bar_inventory));
            return view;
        }
        if (item.getItemType() == InventoryListItem.ItemType.LOADING) {
            View view = inflater.inflate(R.layout.item_load_more, parent, false);
            ViewUtil.setViewVisibilityGone(view.findViewById(R.id.txt));
            return view;
        }
        View view = inflater.inflate(R.layout.item_material, parent, false);
        // The configuration comes from FragmentHandler and the active menu from the fragment, so
        // each material row is filled with the same settings as the material list.
        FragmentHandler handler = FragmentHandler.initialize();
        FragmentUtil.setMaterialInfo(context, view, item.getInventory(), true,
                handler.getConfiguration(), fragment.mActiveMenuId);
        TextView entered = view.findViewById(R.id.txt_message);
        String info = item.getInventory().getTransactionEnteredInfo();
        // The note about entered transactions shows only when it has text; otherwise the view is
        // removed from the layout.
        if (info != null && !info.isEmpty()) {
            ViewUtil.setTextView(entered, info);
            ViewUtil.setViewVisible(entered);
        } else {
            ViewUtil.setViewVisibilityGone(entered);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, the paging rows included, so taps on them reach the
        // list's click listener.
        return true;
    }
}
