/*
 * Declares no members, so implementing it adds no methods to provide.
 */
package com.solrania.contract;

public interface TransactionRepository {
}
