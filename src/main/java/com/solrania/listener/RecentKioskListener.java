package com.solrania.listener;

/**
 * Declares no methods, so implementing it adds no behavior.
 */
public interface RecentKioskListener {
}
