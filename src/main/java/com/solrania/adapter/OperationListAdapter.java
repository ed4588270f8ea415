/*
 * Feeds an ExpandableListView from an ordered map of group title to item names. The titles and
 * item lists are split into two parallel lists at construction. modifiedMenu and unsyncedMenu,
 * either of which may be null, decide the markers: a child shows a dot when modified and a sync
 * icon when unsynced. A group shows a dot when any of its items is in either list.
 * updateDirtyMenuString replaces both lists and redraws; the groups themselves are fixed once
 * built.
 */
package com.solrania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrania.plus.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The store's operations menu: a group per title (inventory, orders, assets, profile) with its
 * items; an item with saved entries or with requests not yet sent is marked.
 */
public class OperationListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> titles;
    private final List<ArrayList<String>> items;
    private List<String> modifiedMenu;
    private List<String> unsyncedMenu;

    /**
     * @param context      the context
     * @param groups       the items by group title, in display order
     * @param modifiedMenu the items with saved entries
     * @param unsyncedMenu the items with requests not yet sent
     */
    public OperationListAdapter(Context context, LinkedHashMap<String, ArrayList<String>> groups,
                                List<String> modifiedMenu, List<String> unsyncedMenu) {
        this.context = context;
        // Both lists come from the same map in its iteration order, and a LinkedHashMap keeps
        // insertion order, so titles[i] and items[i] belong to the same group.
        this.titles = new ArrayList<>(groups.keySet());
        this.items = new ArrayList<>(groups.values());
        // The lists are kept by reference and may be null; isMarked and getChildView check for
        // null before use.
        this.modifiedMenu = modifiedMenu;
        this.unsyncedMenu = unsyncedMenu;
    }

    /**
     * Marks the items again.
     *
     * @param modifiedMenu the items with saved entries
     * @param unsyncedMenu the items with requests not yet sent
     */
    public void updateDirtyMenuString(List<String> modifiedMenu, List<String> unsyncedMenu) {
        this.modifiedMenu = modifiedMenu;
        this.unsyncedMenu = unsyncedMenu;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return titles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_material_group, parent,
                false);
        String title = titles.get(groupPosition);
        ((TextView) view.findViewById(R.id.txt_name)).setText(title);
        // The group layout is shared with the material list, whose count view has no use here.
        view.findViewById(R.id.items_count).setVisibility(View.GONE);
        boolean dirty = false;
        // With items [A, B] and modifiedMenu [B], the group gets a dot; |= does not short-circuit,
        // so every item is checked.
        for (String item : items.get(groupPosition)) {
            dirty |= isMarked(item);
        }
        view.findViewById(R.id.img_dot1).setVisibility(dirty ? View.VISIBLE : View.GONE);
        ((ImageView) view.findViewById(R.id.img_arrow)).setImageResource(isExpanded
                ? R.drawable.ic_keyboard_arrow_up_black_24px
                : R.drawable.ic_keyboard_arrow_down_black_24px);
        return view;
    }

    private boolean isMarked(String item) {
        // An item is marked if either list names it, so a group dot can stand for saved entries,
        // for unsent requests or for both.
        return (modifiedMenu != null && modifiedMenu.contains(item))
                || (unsyncedMenu != null && unsyncedMenu.contains(item));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_operation, parent, false);
        String item = items.get(groupPosition).get(childPosition);
        ((TextView) view.findViewById(R.id.txt_name)).setText(item);
        // The two markers are set independently, so an item with saved entries and unsent requests
        // shows both the dot and the sync icon.
        view.findViewById(R.id.img_dot1).setVisibility(
                modifiedMenu != null && modifiedMenu.contains(item) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.img_sync).setVisibility(
                unsyncedMenu != null && unsyncedMenu.contains(item) ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every item is selectable so taps reach the list's child click listener.
        return true;
    }
}
