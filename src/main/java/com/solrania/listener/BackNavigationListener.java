/*
 * Callback pair an implementer uses to handle back presses and up-navigation.
 */
package com.solrania.listener;

public interface BackNavigationListener {
    void onBackPressed();

    void onNavigationUp();
}
