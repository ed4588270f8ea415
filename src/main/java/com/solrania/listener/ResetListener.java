/*
 * Single no-argument callback that an implementer provides as onResetListener.
 */
package com.solrania.listener;

public interface ResetListener {

    void onResetListener();
}
