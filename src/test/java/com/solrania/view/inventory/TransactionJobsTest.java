/*
 * Drives the home activity's inventory screens against the stub server: each test opens a fragment
 * with StubApp.open, fills its views, and asserts on the local stores (InventoryService,
 * OfflineTransactionService, SyncService) or on the next fragment or activity. setUp starts the
 * server, opens home, makes store 1001 the only store context, and posts two transactions through
 * send. The server's history then holds an issue of 10 of material 2003 to the customer and a
 * receipt of 5 of material 2004 from the vendor. Tests that need local stock call
 * downloadInventory first. Each server call is followed by runRequestedSync and a waitFor on the
 * local state it should produce.
 */
package com.solrania.view.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.solrania.custom_view.BatchTransactionForm;
import com.solrania.custom_view.TransactionInputFormView;
import com.solrania.model.dao.SavedInventoryData;
import com.solrania.model.event.Message;
import com.solrania.model.request.InventoryTransaction;
import com.solrania.model.request.Transactions;
import com.solrania.model.view.TransactionIndexKeyMap;
import com.solrania.plus.R;
import com.solrania.plus.StubApp;
import com.solrania.service.CatalogService;
import com.solrania.service.InventoryService;
import com.solrania.service.OfflineTransactionService;
import com.solrania.service.SyncService;
import com.solrania.transactions.processtransactions.TransactionFactory;
import com.solrania.util.AppConstants;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.KioskContextHelper;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.view.HomeActivity;
import com.solrania.view.MaterialFragment;
import com.solrania.view.ReviewTransactionFragment;
import com.solrania.view.export.ExportActivity;
import com.solrania.view.export.ExportData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.greenrobot.eventbus.EventBus;

import net.gouline.droidxing.data.CaptureResult;

import stubserver.StubServer;

/**
 * The inventory jobs (browse and search, scan, a material's stock, an issue, several types on
 * one screen, a new batch, review and send, history with filter and export, returns against past
 * transactions): from the home screen after logging in, against
 * the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionJobsTest {
    /**
     * The store under test; CUSTOMER and VENDOR are linked stores, used as lkid values.
     */
    private static final String KID = "1001";
    private static final String CUSTOMER = "1002";
    private static final String VENDOR = "1003";
    /**
     * These three fields are set again in every setUp.
     */
    private StubServer server;
    private HomeActivity home;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubApp.start();
        home = StubApp.openHome();
        context = RuntimeEnvironment.getApplication();
        // The store is picked as the store list does it.
        SharedPref.setStringValue("kid", KID);
        // Resetting before pushing leaves KID as the only context on the stack, with the
        // permissions read from the stored "prms" value.
        home.kioskContextHelper.reset();
        home.kioskContextHelper.pushKioskContext(home, KID,
                KioskContextHelper.getPermission(SharedPref.getStringValue("prms")));
        // The server's history: an issue of syringes to the customer, a receipt of the fourth
        // material from the vendor, sent as the app sends transactions.
        send("2003", FragmentUtil.ISSUE, 10d, CUSTOMER);
        send("2004", FragmentUtil.RECEIPT, 5d, VENDOR);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a payload of one store, one material and one transaction, timestamped now, and posts
     * it the way the app does. It then runs the requested sync and waits until the queue read by
     * getSyncData(2, 43) is empty again, so the next step starts once the post has left the queue.
     */
    private void send(String mid, String type, Double quantity, String lkid) throws Exception {
        Transactions.Transaction entry = new Transactions.Transaction();
        entry.ty = type;
        entry.q = quantity;
        entry.lkid = lkid;
        entry.entm = System.currentTimeMillis();
        Transactions.MaterialTransaction material = new Transactions.MaterialTransaction();
        material.mid = Long.valueOf(mid);
        material.trns = new ArrayList<>();
        material.trns.add(entry);
        Transactions transactions = new Transactions();
        transactions.kid = Long.valueOf(KID);
        transactions.uid = SharedPref.getStringValue("uid");
        transactions.pid = 1;
        transactions.trns = new ArrayList<>();
        transactions.trns.add(material);
        TransactionIndexKeyMap keys = new TransactionIndexKeyMap();
        keys.kid = Long.valueOf(KID);
        keys.indexMaps = new ArrayList<>();
        RestUtils.postBulkTransactions(context, transactions, KID, lkid, keys);
        StubApp.runRequestedSync(context);
        StubApp.waitFor(() -> SyncService.getSyncData(2, 43).isEmpty());
    }

    /**
     * Requests the store's stock, runs the sync, and waits until material 2003 is stored locally.
     * Only that material is checked, and it is taken as a sign that the download has finished.
     */
    private void downloadInventory() throws Exception {
        RestUtils.getInventory(context, KID);
        StubApp.runRequestedSync(context);
        StubApp.waitFor(() -> new InventoryService().getInventory(KID, "2003") != null);
    }

    @Test
    public void historyIsDownloadedFilteredOnTheServerAndExported() throws Exception {
        TransactionsHistoryFragment history =
                (TransactionsHistoryFragment) StubApp.open(home, FragmentUtil.Frag.FRAG_TRANSACTION, KID);
        // Opening the history screen requests the server's transactions; this runs that request.
        StubApp.runRequestedSync(context);
        // One day's header and the two transactions.
        StubApp.waitFor(() -> history.adapter.getItemCount() == 3);

        // The assertion below shows that position 2 of the type spinner is the receipt filter.
        // Applying it refetches from the server, so only the day header and the receipt of 2004
        // are left: 2 items, down from 3.
        history.transactionFilterView.spnTransactionType.setSelection(2);
        history.transactionFilterView.btnApply.performClick();
        StubApp.runRequestedSync(context);
        StubApp.waitFor(() -> history.adapter.getItemCount() == 2);
        assertEquals(context.getString(R.string.txt_receipt), history.mTxtAppliedFilter.getText().toString());

        // Export carries the screen's state into ExportData: transactions, the applied receipt
        // filter, and the current store.
        shadowOf(home).clickMenuItem(R.id.export);
        Intent export = shadowOf(home).getNextStartedActivity();
        assertEquals(ExportActivity.class.getName(), export.getComponent().getClassName());
        ExportData data = export.getExtras().getParcelable("bundle_obj");
        assertEquals(AppConstants.ExportType.TRANSACTIONS, data.getExportType());
        assertEquals(FragmentUtil.RECEIPT, data.getExportSubType());
        assertEquals(KID, data.getKioskId());
    }

    @Test
    public void returnFromTheCustomerIsSavedAgainstItsIssueUpToTheIssuedQuantity() throws Exception {
        downloadInventory();
        // Stock before the return, so the later check can add the returned quantity to it.
        double stock = new InventoryService().getInventory(KID, "2003").getQuantity();

        SharedPref.setStringValue("lkid", CUSTOMER);
        FragmentHandler handler = FragmentHandler.initialize();
        handler.setActiveMenuId(FragmentUtil.MENUS.ENTER_RETURNS);
        handler.addExtraToMap("mid", "2003");
        handler.addExtraToMap("ty_relation", "c");
        // As the material list hands over: no scanned barcode.
        handler.addMetaData("barcode_key", null);
        ReturnsTransactionListFragment returns =
                (ReturnsTransactionListFragment) StubApp.open(home, FragmentUtil.Frag.FRAG_RETURNS, null);
        // Nothing is stored yet: the customer's issues of the material are downloaded.
        StubApp.runRequestedSync(context);
        StubApp.waitFor(() -> returns.returnTransactionListAdapter != null
                && returns.recyclerView.findViewHolderForAdapterPosition(1) != null);
        // The only issue of 2003 to the customer is the one posted in setUp; returns are recorded
        // against its id.
        String issueId = returns.transactions.get(0).id;
        assertEquals(1, returns.transactions.size());

        // Position 1 is the row whose entry form is filled and saved here.
        View row = returns.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        TransactionInputFormView form = row.findViewById(R.id.input_form);
        form.tietQuantity.setText("4");
        row.findViewById(R.id.btn_save).performClick();
        // The return is saved against the issue's id, and the returned quantity is added to stock;
        // for example, 990 becomes 994.
        Map<String, Double> returned = OfflineTransactionService.getReturnsAgainstTransactionInfo(KID, "2003", 67);
        assertEquals(4d, returned.get(issueId), 0d);
        assertEquals(stock + 4, new InventoryService().getInventory(KID, "2003").getQuantity(), 0d);
        // After a valid save the bottom save panel can still be pressed.
        assertTrue(returns.llBottomButtonPanel.findViewById(R.id.ll_save).isClickable());

        // Six of the ten are left to return.
        StubApp.waitFor(() -> returns.recyclerView.findViewHolderForAdapterPosition(1) != null);
        RecyclerView.ViewHolder again = returns.recyclerView.findViewHolderForAdapterPosition(1);
        ((TransactionInputFormView) again.itemView.findViewById(R.id.input_form)).tietQuantity.setText("7");
        again.itemView.findViewById(R.id.btn_save).performClick();
        // 7 is more than the 6 still returnable, 10 issued minus 4 returned, so the row shows its
        // error and the saved total stays at 4.
        assertEquals(View.VISIBLE, again.itemView.findViewById(R.id.txt_qty_error_msg).getVisibility());
        assertEquals(4d, OfflineTransactionService.getReturnsAgainstTransactionInfo(KID, "2003", 67)
                .get(issueId), 0d);
        // The rejected entry stays in the row, unsaved.
        assertTrue(returns.returnTransactionListAdapter.hasUnsavedData());
    }

    @Test
    public void stockCountEnteredOnTheEnterTransactionsScreenIsSaved() throws Exception {
        downloadInventory();
        FragmentHandler.initialize().setActiveMenuId(FragmentUtil.MENUS.VIEW_STOCK);
        EnterTransactionsFragment enter = (EnterTransactionsFragment) StubApp.open(home, 
                FragmentUtil.Frag.FRAG_ENTER_TRANSACTIONS, new InventoryService().getInventory(KID, "2003"));
        // The stock count card comes first, after the material's box.
        View card = enter.mLLMain.getChildAt(1);
        // Tapping the type header opens the card's entry field.
        card.findViewById(R.id.ll_type_with_arrow).performClick();
        ((EditText) card.findViewById(R.id.tiet_qty)).setText("980");
        card.findViewById(R.id.btn_save).performClick();
        // The count of saved transactions on the card becomes visible once the save is done.
        StubApp.waitFor(() -> card.findViewById(R.id.txt_no_of_transaction).getVisibility() == View.VISIBLE);
        List<SavedInventoryData> saved = OfflineTransactionService.getAllSavedData(KID, null);
        assertEquals(1, saved.size());
        // 12 is the type code the stock count is saved with.
        assertEquals(12, saved.get(0).getType());
        // The count replaces the stock instead of adding to it: the result is 980, not 990 plus
        // 980.
        assertEquals(980d, new InventoryService().getInventory(KID, "2003").getQuantity(), 0d);
    }

    @Test
    public void newBatchEnteredForAReceiptIsAddedToTheMaterial() throws Exception {
        downloadInventory();
        FragmentHandler handler = FragmentHandler.initialize();
        handler.setActiveMenuId(FragmentUtil.MENUS.ENTER_RECEIPTS);
        handler.addMetaData("barcode_key", null);
        NewBatchFragment batch = (NewBatchFragment) StubApp.open(home, FragmentUtil.Frag.FRAG_NEW_BATCH,
                new InventoryService().getInventory(KID, "2001"));
        // The batch id is entered in lower case, but the lookup below uses "NEW-1", so the save
        // stores it upper-cased.
        batch.tietBatchId.setText("new-1");
        batch.autoCompleteManufactures.setText("Serum Labs");
        batch.tietBatchExpiry.setText("31/12/2031");
        batch.tietQuantity.setText("12");
        batch.getView().findViewById(R.id.ll_save).performClick();
        // Finding a catalogue for this material and manufacturer shows that the save also recorded
        // that pair. The batch key combines store, material, upper-cased batch id and catalogue.
        String catalogue = new CatalogService().getCatalogueForMaterialAndManufacturer("2001", "Serum Labs");
        assertTrue(InventoryService.isBatchExist(AppUtils.getId(KID, "2001", "NEW-1", catalogue)));
    }

    @Test
    public void issueToTheCustomerIsSavedWithItsStock() throws Exception {
        downloadInventory();
        SharedPref.setStringValue("lkid", CUSTOMER);
        SharedPref.setStringValue("lkid_name", "District Store");
        FragmentHandler handler = FragmentHandler.initialize();
        handler.setActiveMenuId(FragmentUtil.MENUS.ENTER_ISSUE);
        handler.addMetaData("barcode_key", null);
        // The seed lets the store see its customers' stock, as the store picked keeps it.
        handler.addExtraToMap("csts_vinv", new InventoryService().getKioskPermission(KID).getCsts_vinv());
        InventoryFragment issue = (InventoryFragment) StubApp.open(home, FragmentUtil.Frag.FRAG_ISSUE,
                new InventoryService().getInventory(KID, "2003"));
        // The customer's stock is fetched from its card.
        View refresh = issue.getView().findViewById(R.id.img_refresh);
        assertTrue(refresh.isShown());
        // Refresh first asks for confirmation; the positive button starts the fetch of the
        // customer's stock.
        refresh.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView customerStock = issue.getView().findViewById(R.id.txt_stock_on_hand);
        // Keeps running requested syncs until the customer's stock, 200, is shown on the card.
        StubApp.syncUntil(context, () -> "200".equals(customerStock.getText().toString()));
        assertTrue(customerStock.isShown());
        TransactionInputFormView form = issue.getView().findViewById(R.id.input_form);
        form.tietQuantity.setText("5");
        issue.getView().findViewById(R.id.ll_save).performClick();
        StubApp.waitFor(() -> !OfflineTransactionService.getAllSavedData(KID, CUSTOMER).isEmpty());
        // 10 is the same type code that savedIssueIsReviewedAndSentToTheServer passes to
        // TransactionFactory for an issue.
        assertEquals(10, OfflineTransactionService.getAllSavedData(KID, CUSTOMER).get(0).getType());
        // The issue of 5 is taken from the downloaded 990 at once, before anything is sent.
        assertEquals(985d, new InventoryService().getInventory(KID, "2003").getQuantity(), 0d);
    }

    @Test
    public void returnEnteredWithABatchIssueIsRefusedAboveItAndAddsToTheBatchWithinIt() throws Exception {
        downloadInventory();
        SharedPref.setStringValue("lkid", CUSTOMER);
        FragmentHandler handler = FragmentHandler.initialize();
        handler.setActiveMenuId(FragmentUtil.MENUS.ENTER_ISSUE);
        handler.addMetaData("barcode_key", null);
        InventoryFragment issue = (InventoryFragment) StubApp.open(home, FragmentUtil.Frag.FRAG_ISSUE,
                new InventoryService().getInventory(KID, "2001"));
        // For material 2001 the issue screen shows a batch form; the first child of R.id.ll is the
        // first batch.
        BatchTransactionForm batch = (BatchTransactionForm) ((ViewGroup) issue.getView().findViewById(R.id.ll)).getChildAt(0);
        batch.batchForm.tietQuantity.setText("2");
        // The return tab opens a second form on the same batch, tied to the issue quantity entered
        // above.
        batch.batchReturnTab.performClick();
        batch.returnForm.tietQuantity.setText("3");
        issue.getView().findViewById(R.id.ll_save).performClick();
        // A return of 3 against an issue of 2 is refused: the error names the limit of 2, and
        // nothing is saved.
        assertTrue(batch.returnForm.txtMaterialError.isShown());
        assertEquals(context.getString(R.string.returnable_quantity_should_be_less_than_selected_quantity, "2"),
                batch.returnForm.txtMaterialError.getText().toString());
        assertTrue(OfflineTransactionService.getAllSavedData(KID, CUSTOMER).isEmpty());

        // A return within the issue is saved with it and adds to the batch's available stock.
        batch.returnForm.tietQuantity.setText("1");
        issue.getView().findViewById(R.id.ll_save).performClick();
        StubApp.waitFor(() -> !OfflineTransactionService.getAllSavedData(KID, CUSTOMER).isEmpty());
        // The batch key joins store, material and batch id with "#"; 99 is the batch's available
        // quantity after the issue and the return have been saved.
        assertEquals(99d, InventoryService.getBatch(KID + "#2001#BCG-A1").getAvailable_quantity(), 0d);
    }

    @Test
    public void savedIssueIsReviewedAndSentToTheServer() throws Exception {
        downloadInventory();
        InventoryTransaction entry = new InventoryTransaction();
        entry.mid = "2003";
        entry.quantity = 5d;
        // Saves an issue of 5 locally through the type-10 strategy, as the entry screens do,
        // without opening one.
        TransactionFactory.getTransactionStrategy(10).performTransaction(context, entry, KID, CUSTOMER,
                "District Store", null, null);
        ReviewTransactionFragment review = (ReviewTransactionFragment) StubApp.open(home, 
                FragmentUtil.Frag.FRAG_REVIEW_TRANSACTION, KID);
        review.getView().findViewById(R.id.ll_send).performClick();
        // Pressing send queues one sync entry, which is not run until runRequestedSync below.
        StubApp.waitFor(() -> !SyncService.getSyncData(2, 43).isEmpty());
        // A location message that comes after the send sends nothing again.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EventBus.getDefault().post(new Message(AppConstants.LOCATION_UPDATE_RESOLVED, 27));
        // Still exactly one entry: the location message did not queue the send a second time.
        assertEquals(1, SyncService.getSyncData(2, 43).size());
        StubApp.runRequestedSync(context);
        StubApp.waitFor(() -> SyncService.getSyncData(2, 43).isEmpty());
        // Once sent, the locally saved transactions are cleared.
        assertTrue(OfflineTransactionService.getAllSavedData(KID, null).isEmpty());
        // The server took the issue: a fresh download shows its stock.
        downloadInventory();
        // 985 is 990 less the issue of 5; it is read from a new download, so it comes from the
        // server.
        StubApp.waitFor(() -> new InventoryService().getInventory(KID, "2003").getQuantity() == 985d);
    }

    private MaterialFragment openMaterials() throws Exception {
        downloadInventory();
        // Clears the linked store, so the list is not tied to a customer or vendor.
        SharedPref.setStringValue("lkid", null);
        FragmentHandler.initialize().setActiveMenuId(FragmentUtil.MENUS.VIEW_STOCK);
        MaterialFragment materials = (MaterialFragment) StubApp.open(home, FragmentUtil.Frag.FRAG_MATERIAL, KID);
        // The list fills after the screen opens, so the test waits for its first group.
        StubApp.waitFor(() -> materials.materialAdapter.getGroupCount() > 0);
        return materials;
    }

    @Test
    public void materialsAreListedByTagAndFoundBySearch() throws Exception {
        MaterialFragment materials = openMaterials();
        // Vaccine and Consumable, the tags of the store's four materials.
        assertEquals(2, materials.materialAdapter.getGroupCount());
        materials.getView().findViewById(R.id.img_search).performClick();
        ((EditText) materials.materialSearchView.findViewById(R.id.auto_material)).setText("syr");
        materials.materialSearchView.findViewById(R.id.btn_apply).performClick();
        // Of the four materials, only the syringe matches "syr".
        StubApp.waitFor(() -> materials.searchAdapter.getItemCount() == 1);
        assertEquals("Syringe 0.5ml", materials.searchResults.get(0).getName());
    }

    @Test
    public void scannedBarcodeOpensItsMaterial() throws Exception {
        MaterialFragment materials = openMaterials();
        Intent scan = new Intent().putExtra("code_result", new CaptureResult("8901000000011", "EAN_13"));
        // Hands the scan result straight to the fragment, as the scanner screen would return it;
        // this barcode leads to material 2001.
        materials.onActivityResult(MaterialFragment.BARCODE_REQUEST_CODE, Activity.RESULT_OK, scan);
        StubApp.waitFor(() -> current() instanceof InventoryFragment);
        assertEquals("2001", ((InventoryFragment) current()).mInventory.getMid());
    }

    @Test
    public void materialTappedShowsItsStock() throws Exception {
        MaterialFragment materials = openMaterials();
        // Runs the same search as the search panel's apply button, without opening the panel.
        materials.onApplyFilter("syr");
        StubApp.waitFor(() -> materials.recyclerViewSearchResults.findViewHolderForAdapterPosition(0) != null);
        materials.recyclerViewSearchResults.findViewHolderForAdapterPosition(0).itemView.performClick();
        StubApp.waitFor(() -> current() instanceof InventoryFragment);
        InventoryFragment stock = (InventoryFragment) current();
        TextView quantity = stock.getView().findViewById(R.id.txt_quantity_value);
        // 990 is the downloaded stock of 2003 after setUp's issue of 10 reached the server.
        assertEquals("990", quantity.getText().toString());
        assertTrue(quantity.isShown());
    }

    private Fragment current() {
        // Runs any pending replacement, so the fragment found is the one now shown.
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }
}
