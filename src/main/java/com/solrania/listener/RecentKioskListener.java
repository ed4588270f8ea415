package com.solrania.listener;

/**
 * Reports the id of the kiosk the user last tapped.
 */
public interface RecentKioskListener {

    String getRecentKiosk();
}
