/*
 * Declares one callback, hideRefreshMenu, for an implementer to hide its refresh menu.
 */
package com.solrania.listener;

public interface AdapterInterface {

    void hideRefreshMenu();
}
