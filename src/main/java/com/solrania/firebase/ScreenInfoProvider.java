package com.solrania.firebase;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface ScreenInfoProvider {
}
