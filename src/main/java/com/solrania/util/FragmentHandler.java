/*
 * Process-wide mutable holder for navigation state shared between screens. It holds the previous,
 * active and next fragment ids, the active menu, demand-item lists, a string extras map, a lazily
 * created metadata map, a passed object and a configuration. initialize creates the single
 * instance on first use and returns the same object afterwards. Every field is public, so the
 * getters and setters and direct field access reach the same state. One screen writes values
 * before switching and the next reads them; only clearMap and removeKeyFromMap remove entries.
 */
package com.solrania.util;

import android.util.ArrayMap;

import com.solrania.model.response.Configuration;
import com.solrania.model.view.DemandItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FragmentHandler {
    public static final String KID_NAME = "kid_name";
    /**
     * Single shared instance, created by initialize.
     */
    public static FragmentHandler fragmentHandler;
    public FragmentUtil.Frag nextFragId;
    public FragmentUtil.Frag prevFragId;
    public FragmentUtil.Frag activeFragId;
    public String activeMenuTitle;
    public List<DemandItem> addedDemandItem;
    public List<DemandItem> orderDemandItems;
    public FragmentUtil.MENUS activeMenuId;
    public ArrayMap<String, Object> metaData;
    public Object passedData;
    /**
     * Created eagerly, unlike metaData, so the extras methods never see a null map.
     */
    public Map<String, String> extras = new HashMap<>();
    public Configuration configuration;
    /**
     * application in background or foreground
     */
    public boolean isAppForeground;

    /**
     * Creates the instance on the first call only; later calls return the same object with all its
     * state kept.
     */
    public static FragmentHandler initialize() {
        if (fragmentHandler == null) {
            fragmentHandler = new FragmentHandler();
        }
        return fragmentHandler;
    }

    public void addExtraToMap(String key, String value) {
        this.extras.put(key, value);
    }

    public void addMetaData(String key, Object value) {
        // The map is created on the first put, so getMetaDataByKey returns null for every key
        // until then.
        if (this.metaData == null)
            this.metaData = new ArrayMap<>();

        this.metaData.put(key, value);
    }

    public void clearMap() {
        // Empties extras only; metaData, passedData and the other fields keep their values.
        this.extras.clear();
    }

    public FragmentUtil.Frag getActiveFragId() {
        return this.activeFragId;
    }

    public FragmentUtil.MENUS getActiveMenuId() {
        return this.activeMenuId;
    }

    public String getActiveMenuTitle() {
        return this.activeMenuTitle;
    }

    public List<DemandItem> getAddedDemandItem() {
        return this.addedDemandItem;
    }

    public Configuration getConfiguration() {
        return this.configuration;
    }

    public Object getMetaDataByKey(String key) {
        if (this.metaData == null)
            return null;
        return this.metaData.get(key);
    }

    public FragmentUtil.Frag getNextFragId() {
        return this.nextFragId;
    }

    public Object getPassedData() {
        return this.passedData;
    }

    public FragmentUtil.Frag getPrevFragId() {
        return this.prevFragId;
    }

    public String getValueFromMap(String key) {
        // Returns null for an absent key and for a key stored with a null value.
        return extras.get(key);
    }

    /**
     * Checks whether the material is already among the order's demand items
     * @param mid - Material id
     * @return - Is mid in order
     */
    public boolean isMidExistsInOrderMaterials(String mid) {
        // A null list or null mid returns false; each stored DemandItem must have a non-null mid,
        // since equals is called on it.
        if (orderDemandItems != null && mid != null) {
            for (DemandItem demandItem : orderDemandItems) {
                if (demandItem.mid.equals(mid)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void removeKeyFromMap(String key) {
        this.extras.remove(key);
    }

    public void setActiveFragId(FragmentUtil.Frag fragId) {
        this.activeFragId = fragId;
    }

    public void setActiveMenuId(FragmentUtil.MENUS menuId) {
        this.activeMenuId = menuId;
    }

    public void setActiveMenuTitle(String menuTitle) {
        this.activeMenuTitle = menuTitle;
    }

    public void setAddedDemandItem(List<DemandItem> addedDemandItem) {
        this.addedDemandItem = addedDemandItem;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public void setNextFragId(FragmentUtil.Frag frag) {
        this.nextFragId = frag;
    }

    public void setOrderDemandItems(List<DemandItem> orderDemandItems) {
        this.orderDemandItems = orderDemandItems;
    }

    public void setPassedData(Object data) {
        this.passedData = data;
    }

    public void setPrevFragId(FragmentUtil.Frag frag) {
        this.prevFragId = frag;
    }
}
