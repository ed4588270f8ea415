/*
 * Case-insensitive name filtering over Entity collections: each method rebuilds a caller-owned
 * output container from an original it does not modify, either a flat list or a map of keyed
 * lists.
 */
package com.solrania.adapter;

import com.solrania.model.view.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AdapterHelper {

    //Filter on List
    public static void filterListByName(String newText, List<Entity> outputList, List<Entity> originalList) {
        // An empty query restores every original item; outputList must be a different list from
        // originalList, since it is cleared before the copy.
        if (newText.isEmpty()) {
            outputList.clear();
            outputList.addAll(originalList);
        } else {
            newText = newText.toLowerCase();
            final List<Entity> filteredModelList = new ArrayList<>();
            for (Entity model : originalList) {
                // Substring match on lower-cased names, e.g. query "AB" becomes "ab" and keeps
                // "Cabin" but drops "Cart".
                final String name = model.getName().toLowerCase();

                if (name.contains(newText)) {
                    filteredModelList.add(model);
                }
            }
            outputList.clear();
            outputList.addAll(filteredModelList);
        }
    }

    //Filter on Map
    public static void filterMapByName(String newText, Map<String, List<Entity>> outputMap, Map<String, List<Entity>> originalMap) {
        String filterPattern = newText.toLowerCase();
        // Cleared up front, so outputMap must not be the same map as originalMap.
        outputMap.clear();
        final List<Entity> filterList = new ArrayList<>();

        //empty filter
        if (filterPattern.isEmpty()) {
            // Puts the original lists themselves into outputMap, not copies of them.
            outputMap.putAll(originalMap);
        } else {
            for (Map.Entry<String, List<Entity>> entry : originalMap.entrySet()) {
                String key = entry.getKey();
                List<Entity> value = entry.getValue();
                // One scratch list serves every key, so matches are copied into a new list before
                // storing; keys with no matches are left out of outputMap.
                filterList.clear();

                for (int i = 0, listSize = value.size(); i < listSize; i++) {
                    final String name = value.get(i).getName().toLowerCase();
                    if (name.contains(filterPattern)) {
                        filterList.add(value.get(i));
                    }
                }
                if (!filterList.isEmpty()) {
                    outputMap.put(key, new ArrayList<>(filterList));
                }
            }
        }
    }
}
