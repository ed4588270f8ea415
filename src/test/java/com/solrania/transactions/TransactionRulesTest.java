/*
 * Pins the rules behind the stock entry screens, each test calling one helper directly. It covers
 * the quantity after an operation for each menu and the quantity error for each type. It also
 * covers the earliest-expiry batch check, saving an issue and correcting it, and the history
 * filter. Views are built on a ContextThemeWrapper with the app theme, and only the issue test
 * initialises and uses the database.
 */
package com.solrania.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.solrania.adapter.TransactionFilter;
import com.solrania.custom_view.BatchTransactionForm;
import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.Inventory;
import com.solrania.model.dao.SavedInventoryData;
import com.solrania.model.request.InventoryTransaction;
import com.solrania.model.view.Transaction;
import com.solrania.model.view.SavedInventoryBlob;
import com.solrania.model.view.VBatch;
import com.solrania.plus.R;
import com.solrania.presenter.InventoryPresenter;
import com.solrania.service.OfflineTransactionService;
import com.solrania.transactions.processtransactions.TransactionFactory;
import com.solrania.util.FragmentUtil.MENUS;
import com.solrania.view.inventory.InventoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The transaction rules the entry screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionRulesTest {

    /**
     * Wraps the application in AppTheme so that views such as BatchTransactionForm can resolve
     * theme attributes when they are built.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void postOperationQuantityFollowsTheType() {
        InventoryPresenter presenter = new InventoryPresenter(context, null);
        // With 20 entered and 50 in stock, issue and discard give 50 − 20 = 30, receipt gives 50 +
        // 20 = 70, and stock count gives 20. VIEW_STOCK gives null.
        assertEquals(30D, presenter.getPostOperationQuatity(20D, 50D, MENUS.ENTER_ISSUE), 0);
        assertEquals(30D, presenter.getPostOperationQuatity(20D, 50D, MENUS.ENTER_DISCARDS), 0);
        assertEquals(70D, presenter.getPostOperationQuatity(20D, 50D, MENUS.ENTER_RECEIPTS), 0);
        assertEquals(20D, presenter.getPostOperationQuatity(20D, 50D, MENUS.ENTER_STOCK_COUNT), 0);
        assertNull(presenter.getPostOperationQuatity(20D, 50D, MENUS.VIEW_STOCK));
    }

    @Test
    public void quantityRulesPerType() {
        // The arguments are menu, entered quantity, available stock and allocated quantity, and 0
        // means no error. Issuing 51 against 50 fails, while issuing 50 passes.
        assertEquals(R.string.quantity_cannot_exceed_avl_stock,
                TransactionTextWatcherFactory.getQuantityError(MENUS.ENTER_ISSUE, 51, 50, 0));
        assertEquals(0, TransactionTextWatcherFactory.getQuantityError(MENUS.ENTER_ISSUE, 50, 50, 0));
        // Receipts must be above 0 but have no upper bound, so 500 against a stock of 50 passes.
        assertEquals(R.string.quantity_should_be_greater_than_0,
                TransactionTextWatcherFactory.getQuantityError(MENUS.ENTER_RECEIPTS, 0, 50, 0));
        assertEquals(0, TransactionTextWatcherFactory.getQuantityError(MENUS.ENTER_RECEIPTS, 500, 50, 0));
        // A count of 15 under an allocation of 20 is refused. A count of 0 with nothing allocated
        // is accepted.
        assertEquals(R.string.qty_under_alq,
                TransactionTextWatcherFactory.getQuantityError(MENUS.ENTER_STOCK_COUNT, 15, 50, 20));
        assertEquals(0, TransactionTextWatcherFactory.getQuantityError(MENUS.ENTER_STOCK_COUNT, 0, 50, 0));
    }

    @Test
    public void batchesThatExpireFirstAreUsedFirst() {
        LinearLayout container = new LinearLayout(context);
        // There are two batches with 10 available each, checked in container order. Taking 4 from
        // the first and 3 from the second draws the later batch before the earlier is used up, so
        // the check is false.
        container.addView(batch(10D, "4"));
        container.addView(batch(10D, "3"));
        InventoryFragment fragment = new InventoryFragment();
        assertFalse(fragment.isEarlyExpiryBatchesUsedFirst(container, true));
        ((BatchTransactionForm) container.getChildAt(0)).batchForm.tietQuantity.setText("10");
        assertTrue(fragment.isEarlyExpiryBatchesUsedFirst(container, true));
    }

    private BatchTransactionForm batch(Double available, String quantity) {
        BatchTransactionForm form = new BatchTransactionForm(context);
        VBatch batch = new VBatch();
        batch.setAvq(available);
        // The check reads each batch's available quantity from the VBatch set as the form's tag.
        form.batchForm.setTag(batch);
        form.batchForm.tietQuantity.setText(quantity);
        return form;
    }

    @Test
    public void savedIssueMovesStockAndItsCorrectionUndoesIt() throws Exception {
        GreenDAOHelper.initialiseDatabase(context);
        Inventory inventory = new Inventory();
        inventory.setKid("1");
        inventory.setMid("2");
        inventory.setSmid("2");
        // The iid joins kid and mid with '#'.
        inventory.setIid("1#2");
        inventory.setQuantity(100D);
        GreenDAOHelper.getInventoryDao().insertOrReplace(inventory);
        InventoryTransaction issue = new InventoryTransaction();
        issue.mid = "2";
        issue.quantity = 5D;
        issue.reason = "Expired";

        // Strategy 10 matches the type 10 recorded on the saved row below. The remaining arguments
        // are passed as null here.
        TransactionFactory.getTransactionStrategy(10)
                .performTransaction(context, issue, "1", null, null, null, null);

        // Stock falls 100 − 5 = 95. The saved blob keeps the quantity 5, the opening stock 100 and
        // the reason.
        assertEquals(95D, GreenDAOHelper.getInventoryDao()
                .queryRaw("WHERE KID= ? AND MID= ?", "1", "2").get(0).getQuantity(), 0);
        List<SavedInventoryData> saved = OfflineTransactionService.getAllSavedData("1", null);
        assertEquals(1, saved.size());
        assertEquals(10, saved.get(0).getType());
        SavedInventoryBlob blob = new Gson().fromJson(saved.get(0).getBlob(), SavedInventoryBlob.class);
        assertEquals(5D, blob.qty, 0);
        assertEquals(100D, blob.ostk, 0);
        assertEquals("Expired", blob.rsn);

        // The correcting entry for store 1 and material 2 brings the stock back to 100 and removes
        // the saved row.
        new InventoryPresenter(context, null).handleCorrectingEntry("true", MENUS.ENTER_ISSUE,
                "1", null, "2");

        assertEquals(100D, GreenDAOHelper.getInventoryDao()
                .queryRaw("WHERE KID= ? AND MID= ?", "1", "2").get(0).getQuantity(), 0);
        assertTrue(OfflineTransactionService.getAllSavedData("1", null).isEmpty());
    }

    @Test
    public void historyFilterTakesBothEndDaysAndMatchesTypeMaterialAndTag() {
        // Times are day/month/year with a clock time. The first row lies late on the from day and
        // the last just after midnight on the to day, so both end days count whole; the row on the
        // following day is excluded.
        Transaction first = transaction("r", "BCG", "Vaccine,Cold", "01/03/2024 23:30:00");
        Transaction last = transaction("r", "BCG", "Vaccine", "05/03/2024 00:10:00");
        Transaction issue = transaction("i", "BCG", "Vaccine", "03/03/2024 10:00:00");
        Transaction after = transaction("r", "BCG", "Vaccine", "06/03/2024 00:00:00");
        Map<String, String> filters = new HashMap<>();
        filters.put("from", "01/03/2024");
        filters.put("to", "05/03/2024");
        filters.put("ty", "r");
        // Type 'r' drops the issue row.
        assertEquals(Arrays.asList(first, last),
                TransactionFilter.multiFilter(filters, Arrays.asList(first, last, issue, after)));
        // The tag matches one entry of a comma-separated list, and the name matches regardless of
        // case, so 'bcg' finds 'BCG'. Only the first row remains.
        filters.put("tag", "Cold");
        filters.put("name", "bcg");
        assertEquals(Collections.singletonList(first),
                TransactionFilter.multiFilter(filters, Arrays.asList(first, last, issue, after)));
    }

    private static Transaction transaction(String type, String material, String tags, String time) {
        Transaction transaction = new Transaction();
        transaction.setType(type);
        transaction.setMaterial_name(material);
        transaction.tg = tags;
        transaction.setTimestamp(time);
        return transaction;
    }
}
