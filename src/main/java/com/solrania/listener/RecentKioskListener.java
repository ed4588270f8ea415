package com.solrania.listener;

/**
 * Reports the kiosk the user tapped last.
 */
public interface RecentKioskListener {
    String getRecentKiosk();
}
