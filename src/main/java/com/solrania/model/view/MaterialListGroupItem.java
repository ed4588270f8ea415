/*
 * Groups a list of InventoryListItem rows under a tag with a count; count is stored on its own and
 * is not derived from listItems, so setting one does not change the other.
 */
package com.solrania.model.view;

import java.util.List;

public class MaterialListGroupItem {
    public int count;
    public String tag;
    public List<InventoryListItem> listItems;

    public int getCount() {
        return count;
    }

    public List<InventoryListItem> getListItems() {
        return listItems;
    }

    public String getTag() {
        return tag;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setListItems(List<InventoryListItem> listItems) {
        this.listItems = listItems;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


}
