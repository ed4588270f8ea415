/*
 * Turns pending bulk-transaction sync requests into SMS texts, sends them to the configured
 * gateway number, and applies the gateway's SMS replies back to the stored sync data. startSmsSync
 * filters the pending list and gets texts from getBulkTransactionsAsSms. It pairs them with their
 * Sync records and hands them to sendNextSetOfSms, which uses the shared blocked-SMID set and
 * sendSingleSMS to count tries. processSmsResponse matches a reply to its request by kid, method
 * and pid. The receiver is enabled when texts are produced and disabled once nothing SMS-eligible
 * remains.
 */
package com.solrania.web;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.google.gson.Gson;
import com.solrania.model.dao.Sync;
import com.solrania.model.request.SyncData;
import com.solrania.model.request.SyncDataMgr;
import com.solrania.model.request.Transactions;
import com.solrania.model.response.Configuration;
import com.solrania.model.view.TransactionIndexKeyMap;
import com.solrania.proto.UpdateInvTransOutput;
import com.solrania.receiver.AlarmHandler;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.AuthUtils;
import com.solrania.util.ConfigurationException;
import com.solrania.util.ConfigurationMgr;
import com.solrania.util.LogFile;
import com.solrania.util.SharedPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * To handle all SMS messages both incoming and outgoing
 */

public class SMSHandler {

    public static final String X_ACCESS_TOKEN = "x-access-token";


    public static final int MAX_SMS_LIMIT = 160; // size of one SMS message
    public static final String TAG = "SMSHandler";
    public static final int MAX_SMS_TRIES = 3; // maximum number of times SMS for a given message is sent

    /**
     * Counts attempts for one text inside sendTextMessage, separate from MAX_SMS_TRIES, which
     * counts successful sends recorded on the Sync record.
     */
    public static final int MAX_SMS_SEND_FAILURE_RETRIES = 3;
    /**
     * Prefixed to every outgoing text unless sms.gwky is set in the configuration.
     */
    public static final String GATEWAY_KEYWORD_DEFAULT = "EVSL";
    /**
     * Maps each method code to the one-letter type that a reply carries, and getReverseOpTypeMap
     * inverts it. The double-brace form creates an anonymous HashMap subclass.
     */
    public static final Map<Integer, String> OP2TYPE = new HashMap<Integer, String>() {
        {
            put(10, "i");
            put(21, "w");
            put(13, "t");
            put(12, "p");
            put(11, "r");
        }
    };
    public SmsManager mSmsManager = null;
    public Context mContext = null;
    public Configuration mConfig = null;
    public LogFile mLogFile = null;

    public SMSHandler(Context context) throws ConfigurationException {
        try {
            mContext = context;
            mSmsManager = SmsManager.getDefault();
            mLogFile = LogFile.getInstance(mContext);
            mConfig = ConfigurationMgr.getInstance(mContext).getConfiguration();

        } catch (Exception e) {
            throw new ConfigurationException(e.getMessage());
        }
    }

    /**
     * DONT_KILL_APP keeps the process alive while the receiver component is switched. Exceptions
     * are swallowed, so the caller cannot tell whether the change took effect.
     */
    public static void disableSmsReceiver(Context context) {
        try {
            ComponentName receiver = new ComponentName(context, SmsReceiver.class);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            // Receiver state could not be changed; ignored
        }
    }

    /**
     * The request qualifies once its age exceeds the wait in hours converted to milliseconds. A
     * wait of 2 gives 7,200,000 ms, so a request stamped 3 hours ago qualifies, while one stamped
     * 1 hour ago does not, and an exact match does not count.
     */
    private boolean eligibleForSmsSync(Sync syncRequest, Configuration config) {
        boolean ret = false;
        if ((System.currentTimeMillis() - syncRequest.getTimestamp()) > (config.getSmsWaitInterval() * 60 * 60 * 1000)) {
            ret = true;
        }

        return ret;
    }

    public static void enableSmsReceiver(Context context) {
        try {
            ComponentName receiver = new ComponentName(context, SmsReceiver.class);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            // Receiver state could not be changed; ignored
        }
    }

    /**
     * The payload is parsed as Transactions and the blob as TransactionIndexKeyMap, and
     * BulkTransactionSMSHandler splits them into texts for the request's part id. Null comes back
     * when the payload or stored auth is missing, on any parse exception, and for an empty result.
     */
    private List<SMSMessage> getBulkTransactionsAsSms(Sync syncRequest) {
        String jsonContent = syncRequest.getPayload();
        if (jsonContent == null) {
            return null;
        }

        if (SharedPref.getStringValue("auth") == null) {
            return null;
        }

        // Extract last 4 characters from MD5 hash of auth key
        String authKey = AuthUtils.MD5(SharedPref.getStringValue("auth"));
        if (authKey == null || authKey.isEmpty()) {
            return null;
        }

        authKey = authKey.substring(authKey.length() - 4);

        try {
            Transactions ts = new Gson().fromJson(jsonContent, Transactions.class);
            TransactionIndexKeyMap tikm = new Gson().fromJson(syncRequest.getBlob(), TransactionIndexKeyMap.class);
            BulkTransactionSMSHandler bth = new BulkTransactionSMSHandler(mContext);
            List<SMSMessage> ret = bth.getSmsMessagesV2(ts, tikm, authKey, syncRequest.getPart_id());
            if (ret != null && !ret.isEmpty()) {
                enableSmsReceiver(mContext);
                return ret;
            }

        } catch (Exception e) {
            // Payload could not be converted to SMS; nothing to send
        }

        return null;
    }

    /**
     * Inverts OP2TYPE, so "i" maps back to 10 and "w" to 21, while a letter absent from OP2TYPE
     * yields null from get.
     */
    private Map<String, Integer> getReverseOpTypeMap() {
        Map<String, Integer> ret = new HashMap();
        for (Integer i : OP2TYPE.keySet()) {
            ret.put(OP2TYPE.get(i), i);
        }
        return ret;
    }

    /**
     * Walks the pairs in order and sends a text when none of its SMID keys is blocked, or when its
     * request has 1 or 2 recorded tries and anyRetry is set. For example, with blocked {5} and
     * texts A {7} and B {7,8}, A is sent and the set becomes {5,7}, so B is skipped unless it is a
     * retry. The final set is stored back, and the method returns true if any send succeeded.
     */
    private boolean sendNextSetOfSms(List<Pair<SMSMessage, Sync>> smsMessagePairs, SyncData syncData, boolean anyRetry) {
        // Send each SMS only if none of its SMIDs is blocked, unless it is a retry
        boolean ret = false;
        Set<Long> blockedSmids = BulkTransactionSMSHandler.getBlockedSmids();
        Set<Long> newlyBlocked = new HashSet<Long>();
        Set<Long> currentBlock = null;
        for (Pair<SMSMessage, Sync> smsMessagePair : smsMessagePairs) {
            SMSMessage sM = smsMessagePair.first;
            Sync syncRequest = smsMessagePair.second;
            // Keeps a copy because retainAll below shrinks blockedSmids to its overlap with this
            // text's SMIDs. The copy plus newlyBlocked becomes the set checked for the next text.
            currentBlock = new HashSet<Long>(blockedSmids);
            blockedSmids.retainAll(sM.smidToCount.keySet());
            if (blockedSmids.isEmpty() || (syncRequest.getSms_tries() != null && syncRequest.getSms_tries() > 0 && syncRequest.getSms_tries() < MAX_SMS_TRIES && anyRetry)) {
                if (sendSingleSMS(sM, syncRequest, syncData)) {
                    ret = true;
                    newlyBlocked.addAll(sM.smidToCount.keySet());
                }
            }
            currentBlock.addAll(newlyBlocked);
            blockedSmids = currentBlock;
        }

        blockedSmids.addAll(newlyBlocked);
        BulkTransactionSMSHandler.setBlockedSmids(blockedSmids);

        return ret;
    }

    /**
     * Sends only while the request has fewer than MAX_SMS_TRIES recorded sends and the text is not
     * marked wait. An empty text or a missing SMS configuration returns false without counting a
     * try.
     */
    private boolean sendSingleSMS(SMSMessage sM, Sync syncRequest, SyncData syncData) {
        boolean ret = false;
        if ((syncRequest.getSms_tries() == null || syncRequest.getSms_tries() < MAX_SMS_TRIES) && !sM.wait) {
            if (sM.message == null || sM.message.isEmpty() || mConfig.sms == null) {
                return ret;
            }

            ret = sendTextMessage(sM.message, mConfig.sms.gwph);
            if (ret) {
                syncRequest.setSms_tries(syncRequest.getSms_tries() == null ? 1 : syncRequest.getSms_tries().intValue() + 1);
                syncData.updateSyncData(mContext, syncRequest);
            }
        }

        return ret;
    }

    /**
     * A reply is dropped if its text fails validation, its parsed object is invalid, or it matches
     * no stored request. A match is written through SyncDataMgr, and every exception is swallowed.
     */
    public void processSmsResponse(String smsNum, String keyword, String smsMessage) {
        if (smsMessage == null || smsMessage.isEmpty()) {
            return;
        }

        SyncDataMgr sdm = SyncDataMgr.getInstance(mContext);
        try {
            if (!UpdateInvTransOutput.isMessageValid(smsMessage)) {
                return;
            }

            UpdateInvTransOutput stor = new UpdateInvTransOutput();
            stor.fromSMSMessage(smsMessage);
            if (!stor.isObjectValid()) {
                return;
            }

            SyncData syncData = sdm.readSyncData();
            if (syncData != null) {
                Integer method = getReverseOpTypeMap().get(stor.type);
                Sync syncRequest = syncData.getSyncRequest(stor.kid, method, stor.pid);
                if (syncRequest == null) {
                    return;
                }

                sdm.writeSyncData(syncRequest, stor);

                if (!syncData.hasSmsEligibleRequests()) {
                    disableSmsReceiver(mContext);
                }
            }

        } catch (Exception e) {
            e.getClass().getName();
            e.getMessage();
        }
    }

    /**
     * The keyword and one space are prefixed, so with the default keyword "ABC" goes out as "EVSL
     * ABC". Attempts stop at the first that does not throw. The log records the text without the
     * keyword, and the file is flushed only after every attempt has failed.
     */
    public boolean sendTextMessage(String message, String destPhone) {
        String srcPhone = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        // Update the message with the gateway keyword
        String gatewayKeyword = GATEWAY_KEYWORD_DEFAULT;
        if (mConfig.sms != null && mConfig.sms.gwky != null) {
            gatewayKeyword = mConfig.sms.gwky;
        }
        String msg = gatewayKeyword + " " + message;
        for (int i = 0; i < MAX_SMS_SEND_FAILURE_RETRIES; ++i) {

            try {
                // No sent or delivery intents are passed, so success only means the platform
                // accepted the text, not that it was delivered.
                mSmsManager.sendTextMessage(destPhone, null, msg, null, null);
                mLogFile.log("i", "sendTextMessage", "src:" + srcPhone + ",msg:" + message, null, null, null);
                return true;
            } catch (Exception e) {
                mLogFile.log("e", "sendTextMessage", "srcPhone:" + srcPhone + "err:" + e.getClass().getName() + ": " + e.getMessage(), null, null, null);
            }
        }

        try {
            mLogFile.flush();
        } catch (Exception e1) {
            // Log could not be flushed; ignored
        }
        return false;
    }

    /**
     * Start SMS sync
     *
     * @param smsWaitIntervalInHours wait interval before SMS can be sent
     * @param manual                 flag indicating whether this SMS alarm was invoked manually
     * @param smid                   id of the only sync request to send, or null for all
     * @param waitForSms             whether to send only requests older than the SMS wait interval
     */
    public void startSmsSync(int smsWaitIntervalInHours, boolean manual, String smid, boolean waitForSms) {
        try {
            SyncDataMgr sdm = SyncDataMgr.getInstance(mContext);
            SyncData syncData = sdm.readSyncData();

            List<Sync> syncList = SyncService.getSyncData(2);
            // Only bulk-transaction requests are kept, and if none are left the 105 alarm is
            // removed and nothing is sent.
            syncList = SyncUtils.retainBulkTransactionSync(syncList);
            if (syncList == null || syncList.isEmpty()) {
                // Unregister alarm since there are no pending SMS syncs
                AlarmHandler.unregisterAlarm(mContext, 105);
                return;
            }

            boolean hasSmsEligibleRequests = false;
            for (Sync syncRequest : syncList) {
                if (syncRequest == null) {
                    // A null entry ends the whole run; an empty message list below skips just
                    // this request.
                    return;
                }
                // Manual runs ignore both filters. In a scheduled run a request is skipped when
                // smid names a different request, or when waitForSms is set and the request is not
                // yet older than the configured wait. For example, smid "s1" skips request "s2" in
                // a scheduled run but not in a manual one.
                if (!manual && ((smid != null && !smid.equals(syncRequest.getId())) || (waitForSms && !eligibleForSmsSync(syncRequest, mConfig)))) {
                    continue;
                }
                if (syncRequest.getSms_tries() == null || syncRequest.getSms_tries() < SMSHandler.MAX_SMS_TRIES) {
                    List<SMSMessage> smsMessages = null;
                    try {
                        smsMessages = startSmsSync(syncRequest, smsWaitIntervalInHours);
                        if (smsMessages == null || smsMessages.isEmpty()) {
                            continue;
                        }
                    } catch (Exception e) {
                        // Failure is handled by the outer catch
                    }

                    List<Pair<SMSMessage, Sync>> smsMessagePairs = new ArrayList<>();
                    // For several texts, SyncData registers a multipart request and returns the
                    // pairs to send, or null to skip the request. A single text is paired directly
                    // after its request is written back.
                    if (smsMessages.size() > 1) {
                        List<Pair<SMSMessage, Sync>> parts = syncData.generateMultiPartRequest(syncRequest, smsMessages);
                        if (parts == null) {
                            continue;
                        }
                        smsMessagePairs.addAll(parts);
                    } else {
                        syncData.updateSyncData(mContext, syncRequest);
                        smsMessagePairs.add(Pair.create(smsMessages.get(0), syncRequest));
                    }

                    // manual is passed as anyRetry, so only manual runs resend requests that
                    // already have 1 or 2 tries. Once any send succeeds, the flag stays true for
                    // the rest of the loop.
                    if (sendNextSetOfSms(smsMessagePairs, syncData, manual) || hasSmsEligibleRequests) {
                        hasSmsEligibleRequests = true;
                    }
                }
            }// ends for loop

            // A successful send registers the 105 alarm with argument 4. When nothing was sent, a
            // manual run removes that alarm, while a scheduled run leaves it as it is.
            if (hasSmsEligibleRequests) {
                AlarmHandler.registerAlarm(mContext, 4, 105);
            } else {
                if (manual) {
                    AlarmHandler.unregisterAlarm(mContext, 105);
                }
            }

        } catch (Exception e) {
            // SMS sync is abandoned on failure
        }
    }

    /**
     * Returns texts only for a non-null request that reports isEligibleForSms, has a payload and
     * carries method code 43. Every other case returns null.
     */
    public List<SMSMessage> startSmsSync(Sync syncRequest, int smsWaitIntervalInHours) {
        if (syncRequest == null || !syncRequest.isEligibleForSms()) {
            return null;
        }

        if (syncRequest.getPayload() == null) {
            return null;
        }

        if (syncRequest.getMethod() == 43) {
            return getBulkTransactionsAsSms(syncRequest);
        }

        return null;
    }

}
