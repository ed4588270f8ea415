/*
 * Presenter for batch allocations with no members of its own.
 */
package com.solrania.presenter;

import com.solrania.contract.OrderBatchAllocationsContract;

public class OrderBatchAllocationsPresenter implements OrderBatchAllocationsContract.Presenter {
}
