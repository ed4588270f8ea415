/*
 * Lookup contract that returns the Order list held for a given kiosk id.
 */
package com.solrania.listener;

import com.solrania.model.view.Order;

import java.util.List;

public interface FetchDataListener {
    List<Order> getOrdersFromMap(String kioskId);
}
