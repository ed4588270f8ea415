/*
 * Receives scroll changes as current l, t and previous oldl, oldt values.
 */
package com.solrania.listener;

public interface OrderScrollListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
