/*
 * Opens the home screen with store KID's inventory pulled from the stub server, grants the SMS and
 * phone permissions and gives the device a line number. sendIssueOffline saves an issue, drops the
 * network and sends from the review screen, which leaves one request in the queue. The alarms that
 * alarmOfType finds are fired by hand, and the outgoing text is read from ShadowSmsManager.
 * receiveSms then feeds the gateway's reply back as raw PDUs. The second test checks how a bulk
 * request is split into messages.
 */
package com.solrania.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.Sync;
import com.solrania.model.dao.Transaction;
import com.solrania.model.request.InventoryTransaction;
import com.solrania.plus.R;
import com.solrania.plus.StubApp;
import com.solrania.receiver.AlarmHandler;
import com.solrania.service.InventoryService;
import com.solrania.service.SyncService;
import com.solrania.transactions.processtransactions.TransactionFactory;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.RestUtils;
import com.solrania.view.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Transactions sent while offline go by SMS to the gateway when their alarm fires, again when
 * the retry alarm fires, and the gateway's reply, received as an SMS, is applied to the stock and
 * the saved transactions.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsFallbackTest {
    /**
     * Store and material the tests work on; setUp waits until the stock of MID at KID is stored
     * locally.
     */
    private static final String KID = "1001";
    private static final String MID = "2004";
    /**
     * The number the outgoing SMS must be addressed to, and the only sender whose reply the first
     * test expects to be applied.
     */
    private static final String GATEWAY = "+919900000000";
    private StubServer server;
    private Context context;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = StubApp.start();
        home = StubApp.openHome();
        context = ApplicationProvider.getApplicationContext();
        shadowOf((Application) context).grantPermissions(Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setLine1Number("+919812345678");
        // Fetches KID's inventory and runs the sync it requests, then waits for the local stock
        // record, since saveIssue and the final quantity check both use it.
        RestUtils.getInventory(context, KID);
        StubApp.runRequestedSync(context);
        StubApp.waitFor(() -> new InventoryService().getInventory(KID, MID) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * An issue of 5 saved as the entry screen saves it, then sent from the review screen with no
     * network: the screen queues the request and sets its SMS alarm.
     */
    private String sendIssueOffline() throws Exception {
        saveIssue(MID, 5d);
        // With no active network, the review screen takes the offline path and queues the request.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // The handler carries the store id and the next screen to HomeActivity.
        // onFragmentInteraction opens the review screen, and executePendingTransactions puts it in
        // place before ll_send is clicked.
        FragmentHandler handler = FragmentHandler.initialize();
        handler.setPassedData(KID);
        handler.setNextFragId(FragmentUtil.Frag.FRAG_REVIEW_TRANSACTION);
        home.onFragmentInteraction();
        home.getSupportFragmentManager().executePendingTransactions();
        home.findViewById(R.id.ll_send).performClick();
        StubApp.waitFor(() -> !SyncService.getSyncData(2, 43).isEmpty());
        // The first queued request is the one just sent; its id lets the first test show that the
        // retry resent the same request.
        return SyncService.getSyncData(2, 43).get(0).getId();
    }

    private void saveIssue(String mid, double quantity) throws Exception {
        InventoryTransaction entry = new InventoryTransaction();
        entry.kid = KID;
        entry.mid = mid;
        entry.quantity = quantity;
        TransactionFactory.getTransactionStrategy(10).performTransaction(context, entry, KID, null, null, null, null);
    }

    /**
     * Returns the first scheduled alarm whose saved intent carries that ALARM_TYPE, or null if
     * none does. An intent without the extra reads as 103, so it would also match a search for
     * 103.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarmOfType(ShadowAlarmManager alarms, int type) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra(AlarmHandler.ALARM_TYPE, 103) == type) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * An SMS as the radio delivers it: SMS-DELIVER PDUs in UCS-2, 70 characters each.
     */
    private void receiveSms(String from, String text) {
        List<byte[]> pdus = new ArrayList<>();
        // Strips the plus sign and pads with F to an even digit count. A 13-character number such
        // as GATEWAY gives 12 digits and no pad; a 12-character one would gain an F.
        String digits = from.substring(1) + (from.length() % 2 == 0 ? "F" : "");
        // One PDU per 70-character slice, because 70 UCS-2 characters fill the 140 bytes of user
        // data one SMS can carry.
        for (int start = 0; start < text.length(); start += 70) {
            byte[] body = text.substring(start, Math.min(text.length(), start + 70))
                    .getBytes(StandardCharsets.UTF_16BE);
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            // The sender-length byte is the digit count without the plus sign, taken before any F
            // pad.
            pdu.writeBytes(new byte[] {0, 0x04, (byte) (from.length() - 1), (byte) 0x91});
            for (int i = 0; i < digits.length(); i += 2) {
                // Each pair of digits is written second digit first and read as one hex byte, so
                // the pair 9,1 becomes 0x19.
                pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
            }
            pdu.writeBytes(new byte[] {0, 0x08, 0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0, (byte) body.length});
            pdu.writeBytes(body);
            pdus.add(pdu.toByteArray());
        }
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        intent.putExtra("pdus", pdus.toArray(new Object[0]));
        intent.putExtra("format", "3gpp");
        context.sendBroadcast(intent);
        // Idling the main looper lets the broadcast reach the app's receiver before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineIssueGoesBySmsAndTheGatewayReplyIsApplied() throws Exception {
        String requestId = sendIssueOffline();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The review screen sets the type-103 alarm. The test fires it by hand and idles the
        // looper so the send completes before the checks.
        StubApp.waitFor(() -> alarmOfType(alarms, 103) != null);
        ShadowSmsManager smsManager = shadowOf(SmsManager.getDefault());
        alarms.fireAlarm(alarmOfType(alarms, 103));
        shadowOf(Looper.getMainLooper()).idle();

        String sms = smsManager.getLastSentTextMessageParams().getText();
        assertEquals(GATEWAY, smsManager.getLastSentTextMessageParams().getDestinationAddress());
        assertNull(smsManager.getLastSentTextMessageParams().getScAddress());
        assertTrue(sms.startsWith("EVSL O="));
        // The first send counts as one try on the queued request.
        assertEquals(1, (int) SyncService.getSyncData(2, 43).get(0).getSms_tries());

        // No reply yet: the retry alarm sends it again.
        smsManager.clearLastSentTextMessageParams();
        // The earlier parameters were cleared, so the next check can pass only on a message sent
        // by the type-105 alarm.
        alarms.fireAlarm(alarmOfType(alarms, 105));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sms, smsManager.getLastSentTextMessageParams().getText());
        Sync request = SyncService.getSyncData(2, 43).get(0);
        assertEquals(requestId, request.getId());
        assertEquals(2, (int) request.getSms_tries());

        // The id of the unsettled transaction (STATUS 0) saved by sendIssueOffline, kept to show
        // later that nothing remains under that key.
        String pending = GreenDAOHelper.getTransactionDao()
                .queryRaw("WHERE KID = ? AND MID = ? AND STATUS = 0", KID, MID).get(0).getId();

        // The gateway's reply sent from any other number changes nothing.
        String reply = server.sms(sms);
        receiveSms("+919811111111", reply);
        assertEquals(requestId, SyncService.getSyncData(2, 43).get(0).getId());
        // From GATEWAY the same reply is applied: the queue empties, the stock of MID changes and
        // the saved transaction is settled.
        receiveSms(GATEWAY, reply);

        assertTrue(SyncService.getSyncData(2, 43).isEmpty());
        assertEquals(35, new InventoryService().getInventory(KID, MID).getQuantity(), 0.001);
        // The saved transaction now stands under the server's key, settled.
        assertNull(GreenDAOHelper.getTransactionDao().load(pending));
        List<Transaction> settled = GreenDAOHelper.getTransactionDao().queryRaw("WHERE KID = ? AND MID = ?", KID, MID);
        assertEquals(1, settled.size());
        // A null status marks the settled row, as against the 0 queried while the request was
        // waiting.
        assertNull(settled.get(0).getStatus());
    }

    @Test
    public void eachSmsCarriesTheTextOfEveryEntryItCounts() throws Exception {
        // Eight issues of this material fill the first message, so the first of nine issues of
        // another material does not fit there and opens the next one.
        for (int i = 0; i < 9; i++) {
            saveIssue("2003", 1d);
        }
        for (int i = 0; i < 7; i++) {
            saveIssue(MID, 1d);
        }
        // sendIssueOffline adds an issue of 5 for MID, which brings MID to the eight issues the
        // comment above counts on.
        sendIssueOffline();
        // startSmsSync splits the queued request into messages. For each one, the per-material
        // counts in smidToCount must add up to the entries found in its text.
        for (SMSMessage sms : new SMSHandler(context).startSmsSync(SyncService.getSyncData(2, 43).get(0), 0)) {
            int counted = 0;
            for (int entries : sms.smidToCount.values()) {
                counted += entries;
            }
            // Splitting with limit -1 keeps trailing empty pieces, so n separators always give n +
            // 1 pieces; a text with no separator counts zero entries.
            assertEquals(sms.message, counted,
                    sms.message.split(BulkTransactionSMSHandler.ENTRY_TIME_SEPARATOR, -1).length - 1);
        }
    }
}
