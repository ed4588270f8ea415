/*
 * Marker interface with no members, so implementing it adds no behaviour.
 */
package com.solrania.listener;

public interface RestCallListener {
}
