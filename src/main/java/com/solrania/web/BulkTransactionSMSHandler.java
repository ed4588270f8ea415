/*
 * Builds compact SMS texts for offline bulk inventory transactions, and parses the SMS replies to
 * update the local database. getSmsMessagesV2 sorts a kiosk's material transactions and writes a
 * shared header. It then packs each material's encoded entries into messages of about 154
 * characters, starting a new message when text overflows or a material with a new batch is
 * reached. Materials from that point on are recorded in a blocked set, kept as JSON in shared
 * preferences. processSmsResponse parses a reply's headers and matches it to a stored sync record
 * by part id and material ids. It fills a BulkTransactionResponse with inventory, batches, errors
 * and successes, then saves it, clears that record's blocked materials and removes the record.
 */
package com.solrania.web;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.Batch;
import com.solrania.model.dao.Inventory;
import com.solrania.model.dao.InventoryDao;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.Message;
import com.solrania.model.request.SyncData;
import com.solrania.model.request.Transactions;
import com.solrania.model.response.BulkTransactionResponse;
import com.solrania.model.view.TransactionIndexKeyMap;
import com.solrania.proto.ProtocolException;
import com.solrania.receiver.AlarmReceiver;
import com.solrania.service.InventoryService;
import com.solrania.service.OfflineTransactionService;
import com.solrania.service.SyncService;
import com.solrania.transactions.TransactionUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.LogUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.SmsEncodingUtil;
import com.solrania.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.AbstractDao;

public class BulkTransactionSMSHandler {
    public static final String TAG = BulkTransactionSMSHandler.class.getCanonicalName();
    public static final String ENTRY_TIME_SEPARATOR = ";";
    public static final String COMMA_SEPARATOR = ",";
    public static final String FIELD_SEPARATOR = ":";
    public static final String KEY_SEPARATOR = "=";
    public static final String FAIL_INVENTORY = "FI";
    public static final String SUCCESS_INVENTORY = "SI";
    public static final String TRANSACTION_SEPARATOR = "_";
    /**
     * Header marker written as an empty ":P=" slot. getSmsMessagesV2 fills it with a part number
     * once a message is cut, and removePartIdIfOneSms strips it again when only one message
     * results.
     */
    public static final String PARTID_HEADER = ":P";
    public static final String DOUBLE_QUOTE = "\"";
    public static final char TRANSACTION_SEPARATOR_CHAR = '_';
    public final static String KIOSK = "K";
    public final static String PARTID = "P";
    public final static String FAIL_MESSAGE = "E";
    public final static String ERROR_DETAIL_SEPARATOR = "_";
    public final static String STAR_SEPARATOR = "*";
    public final static String REGEX_MATERIAL_DETAIL_SEPARATOR = "\\*";
    public final static String RESPONSE_MATERIAL_SEPARATOR = ";";
    public final static String RESPONSE_TRN_INDEX_KEYS_SEPARATOR = "#";
    /**
     * Lookahead that matches only when an even number of double quotes follows. Appended to a
     * separator, it makes split ignore separators inside quoted text such as batch ids.
     */
    public final static String ESCAPE_INSIDE_DOUBLE_QUOTES = "(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)";
    /**
     * Matches one leading and one trailing double quote, so replaceAll turns "\"B1\"" into "B1".
     */
    public final static String REMOVE_DOUBLE_QUOTES = "^\"|\"$";
    /**
     * Used for the new-batch check, logging, event posting and sync removal, so it must be set
     * before any of those paths run.
     */
    public Context mContext = null;

    public BulkTransactionSMSHandler(Context context) {
        mContext = context;
    }

    /**
     * Adds the lengths of all given strings; a null array gives 0, and each element must be
     * non-null.
     */
    private int sumOfLengths(String... str) {
        int length = 0;
        if (str != null) {
            for (String s : str) {
                length = length + s.length();
            }
        }
        return length;
    }

    /**
     * Walks sync.trns from index count to the end. Each material's small id is mapped to its entry
     * count and added to the persisted blocked set. With five materials and count 3, only indices
     * 3 and 4 are recorded.
     */
    private Map<Long, Integer> getNewBatchSmidToCountAndAddToBlockedList(Transactions sync, TransactionIndexKeyMap transactionIndexKeyMap, int count) {
        Map<Long, Integer> map = new HashMap<>();
        while (count < sync.trns.size()) {
            Long mid = sync.trns.get(count).mid;
            Long smid = getSmallMaterialId(mid, transactionIndexKeyMap);
            addToBlockedList(smid);
            map.put(smid, sync.trns.get(count).trns.size());
            count++;
        }
        return map;
    }

    /**
     * True when the previous message holds exactly one material and that same small id is also in
     * the new message's map, meaning one material's entries run across consecutive messages. An
     * empty list gives false.
     */
    private boolean isWaitTrue(Map<Long, Integer> materialIdToCount, List<SMSMessage> smsMessages) {
        return !smsMessages.isEmpty() &&
                smsMessages.get(smsMessages.size() - 1).smidToCount.size() == 1 &&
                materialIdToCount.keySet()
                        .contains(smsMessages.get(smsMessages.size() - 1).smidToCount.keySet()
                                .iterator().next());

    }

    @NonNull
    private StringBuilder appendSmsHeader(Transactions syncData, String token, Integer partId) {
        // Header layout: O with the last four characters of the token (shorter tokens make
        // substring throw), S with the encoded send time, V=2, the empty part-id slot, U with the
        // user id, K with the encoded kiosk id, and a trailing "I=" so material data follows
        // directly.
        StringBuilder stringBuilder = new StringBuilder("O" + KEY_SEPARATOR + token.substring(token.length() - 4));
        stringBuilder.append(FIELD_SEPARATOR).append("S").append(KEY_SEPARATOR).append(SmsEncodingUtil.encode(syncData.sntm));
        stringBuilder.append(FIELD_SEPARATOR).append("V").append(KEY_SEPARATOR).append("2");
        // The part id is filled in once the sms is split
        stringBuilder.append(PARTID_HEADER).append(KEY_SEPARATOR).append(FIELD_SEPARATOR).append("U").append(KEY_SEPARATOR);
        stringBuilder.append(syncData.uid).append(FIELD_SEPARATOR).append(KIOSK).append(KEY_SEPARATOR).append(SmsEncodingUtil.encode(syncData.kid)).append(FIELD_SEPARATOR).append("I").append(KEY_SEPARATOR);
        return stringBuilder;
    }

    /**
     * Get all transaction entries for a material and populate each entry in an SMS
     *
     * @param syncData transactions to send
     * @param authKey  authentication token
     * @throws ProtocolException ProtocolException
     */
    public List<SMSMessage> getSmsMessagesV2(Transactions syncData, TransactionIndexKeyMap transactionIndexKeyMap, String authKey, Integer partId) throws ProtocolException {
        // A missing or empty token stops before any sorting or encoding is done.
        if (authKey == null || authKey.isEmpty()) {
            throw new ProtocolException("Authentication token and or type are invalid");
        }
        // After sorting, materials without a new batch come first, in ascending entry count, so a
        // new-batch material can end the loop without cutting off ordinary ones.
        sortSyncList(syncData, syncData.kid);
        StringBuilder smsHeaderBuilder = appendSmsHeader(syncData, authKey, partId);
        boolean waitFor = false;
        // Small id to entry count for the message being built; it is replaced by a fresh map after
        // each message is stored.
        Map<Long, Integer> smidToCount = new HashMap<>();
        List<SMSMessage> smsMessageList = new ArrayList<>();
        StringBuilder smsBuilder = new StringBuilder(smsHeaderBuilder);
        // Keeps at most one fractional digit, for example 12.34 formats as "12.3" and 7.0 as "7".
        DecimalFormat decimalFormat = new DecimalFormat("###.#");
        // Number of messages stored so far; also used as the part number when no partId is given.
        int count = 0;
        // Once set, the inner loop stops and the rest of the materials go into a single
        // placeholder message.
        boolean newBatchFound = false;
        for (int i = 0; i < syncData.trns.size(); i++) {
            Transactions.MaterialTransaction sync = syncData.trns.get(i);
            Long smid = getSmallMaterialId(sync.mid, transactionIndexKeyMap);
            if (sync.trns != null && sync.trns.size() != 0) {
                StringBuilder familyBuilder = new StringBuilder();
                // The encoded small id starts every text block for this material; materialBuilder
                // is rebuilt from it whenever the material continues in a new message.
                familyBuilder.append(SmsEncodingUtil.encode(smid));
                StringBuilder materialBuilder = new StringBuilder(familyBuilder);
                for (int j = 0; j < sync.trns.size() && !newBatchFound; j++) {
                    Transactions.Transaction trn = sync.trns.get(j);
                    // Each entry is ";" plus the encoded milliseconds between send time and entry
                    // time, followed by the fields appendTransaction adds.
                    StringBuilder benchBuilder = new StringBuilder(ENTRY_TIME_SEPARATOR);
                    benchBuilder.append(SmsEncodingUtil.encode(getMillisDiff(syncData.sntm, trn.entm)));
                    appendTransaction(syncData, decimalFormat, trn, benchBuilder, true);
                    // Cuts the message when header, count digits, material text and this entry
                    // together exceed 154 characters. For example 120 + 1 + 20 + 15 = 156 cuts.
                    // The new-batch check runs only when the entry fits, because the assignment is
                    // in the second operand of ||.
                    if ((sumOfLengths(smsBuilder.toString(), String.valueOf(count), materialBuilder.toString(), benchBuilder.toString()) > 154 || (newBatchFound = sync.hasNewBatch(syncData.kid, mContext)))) {
                        // Fills the ":P=" slot with the given partId, or the running count.
                        String replacedText = smsBuilder.toString().replace(PARTID_HEADER + KEY_SEPARATOR, PARTID_HEADER + KEY_SEPARATOR + String.valueOf(partId != null ? partId : count));
                        smsBuilder = new StringBuilder(replacedText);
                        boolean trnInCurrentSms = true;
                        boolean removeLast = false;
                        if (smidToCount.size() > 1) {
                            // Several materials in this sms: send it without the current material and restart it
                            smidToCount.remove(smid);
                            materialBuilder = new StringBuilder(familyBuilder);
                            // Set to -1 so the increment brings it to 0: every entry of this
                            // material is encoded again into the fresh message.
                            j = -1;
                        } else {
                            // Only one material counted so far. Its text gets flushed, or, if that
                            // one is an earlier material, the current material has no entries here
                            // yet and containsKey is false.
                            if (smidToCount.size() == 1 && !newBatchFound) {
                                //Within a single material, a returns entry also moves the previous entry
                                //to the next sms
                                if (j > 1 && !AppUtils.isEmpty(trn.local_tid) && isReturnsType(trn.ty)) {
                                    // Splits on underscores outside quotes, so the last element is
                                    // the text after the final entry separator.
                                    String[] arr = materialBuilder.toString().split("_(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
                                    if (arr.length > 1) {
                                        arr[arr.length - 1] = null;
                                        String set = StringUtils.join(Arrays.asList(arr), '_');
                                        materialBuilder = new StringBuilder(set);
                                        smidToCount.put(smid, smidToCount.get(smid) - 1);
                                        j = j - 2;
                                        removeLast = true;
                                    }
                                }
                                if (smidToCount.containsKey(smid)) {
                                    smsBuilder.append(materialBuilder);
                                }
                                materialBuilder = new StringBuilder(familyBuilder);
                                if(!removeLast) {
                                    // The entry that overflowed starts this material's text in
                                    // the next message.
                                    materialBuilder.append(benchBuilder);
                                }
                                // The overflowing entry belongs to the next message, so it is
                                // counted there by the branch below.
                                trnInCurrentSms = false;
                            }
                        }
                        String smsText = smsBuilder.toString();
                        int sid = count;
                        // Evaluated before adding, so the last list element is still the previous
                        // message.
                        waitFor = isWaitTrue(smidToCount, smsMessageList);
                        smsMessageList.add(new SMSMessage(smsText, sid, smidToCount, waitFor));
                        count++;
                        smsBuilder = new StringBuilder(smsHeaderBuilder);
                        // A new map is made rather than cleared, because the stored SMSMessage
                        // keeps a reference to the old one.
                        smidToCount = new HashMap<>();
                        // In the several-materials and returns cases the entries are re-encoded by
                        // the loop, which counts them itself. Only a simple carried-over entry
                        // starts the new map at 1.
                        if (!trnInCurrentSms && !removeLast) {
                            smidToCount.put(smid, 1);
                        }

                    } else {
                        // The entry fits: it joins the material text, and the material's count
                        // rises or starts at 1.
                        materialBuilder.append(benchBuilder);
                        if (smidToCount.containsKey(smid)) {
                            smidToCount.put(smid, smidToCount.get(smid) + 1);
                        } else {
                            smidToCount.put(smid, 1);
                        }
                    }
                }

                if (!newBatchFound) {
                    // A second or later material in the same message is prefixed with "*"; the
                    // first one, or a material that starts a fresh message, is not.
                    if (smidToCount.size() > 1) {
                        smsBuilder.append(STAR_SEPARATOR);
                    }
                    smsBuilder.append(materialBuilder);
                } else {
                    // A placeholder with no text stands for the new-batch material and all
                    // materials after it; they also become blocked, and the loop stops.
                    int sid = partId != null ? partId : count;
                    Map<Long, Integer> materialIDtoCount = getNewBatchSmidToCountAndAddToBlockedList(syncData, transactionIndexKeyMap, i);
                    smsMessageList.add(new SMSMessage(null, sid, materialIDtoCount, true));
                    break;
                }
            }
        }
        if (!newBatchFound) {
            // The final message takes the given partId only if it is the only message; otherwise
            // it takes the running count.
            int sid = smsMessageList.size() == 0 && partId != null ? partId : count;
            String replacedText = smsBuilder.toString().replace(PARTID_HEADER + KEY_SEPARATOR, PARTID_HEADER + KEY_SEPARATOR + String.valueOf(sid));
            smsBuilder = new StringBuilder(replacedText);
            waitFor = isWaitTrue(smidToCount, smsMessageList);
            smsMessageList.add(new SMSMessage(smsBuilder.toString(), sid, smidToCount, waitFor));
        }

        return removePartIdIfOneSms(smsMessageList, partId);
    }

    /**
     * Runs only for exactly one message with no partId given. It removes the text from ":P" up to
     * the next ":", so "...:V=2:P=0:U=..." becomes "...:V=2:U=...". Because replace is used, every
     * copy of that substring goes.
     */
    private List<SMSMessage> removePartIdIfOneSms(List<SMSMessage> smsMessages, Integer partId) {
        if (smsMessages != null && smsMessages.size() == 1 && partId == null) {
            SMSMessage smsMessage = smsMessages.get(0);
            if (smsMessage.message != null && !smsMessage.message.isEmpty()) {
                int smsPIdIndex = smsMessage.message.indexOf(PARTID_HEADER);
                if (smsPIdIndex >= 0) {
                    int smsPIdSeperatorIndex = smsMessage.message.indexOf(FIELD_SEPARATOR, smsPIdIndex + 1);
                    if (smsPIdSeperatorIndex >= 0) {
                        String pid = smsMessage.message.substring(smsPIdIndex, smsPIdSeperatorIndex);
                        smsMessage.message = smsMessage.message.replace(pid, "");
                    }
                }
            }
        }
        return smsMessages;
    }

    /**
     * Appends "_" and comma-separated fields in fixed positions: type, opening stock, quantity,
     * actual date, quoted batch id and lkid. Three more follow when tid or local_tid exists: tid,
     * tracking object type and local_tid. Missing values leave empty slots. Without encoding, type
     * i, stock 10, quantity 5, batch B1 gives _i,10,5,,"B1",
     */
    private void appendTransaction(Transactions syncData, DecimalFormat decimalFormat, Transactions.Transaction trn, StringBuilder benchBuilder, boolean shouldEncode) {
        benchBuilder.append(TRANSACTION_SEPARATOR);
        if (trn.ty != null && !trn.ty.isEmpty()) {
            benchBuilder.append(trn.ty);
        }
        benchBuilder.append(COMMA_SEPARATOR);
        if (trn.ostk != null) {
            if (shouldEncode) {
                benchBuilder.append(SmsEncodingUtil.encode(Long.valueOf(decimalFormat.format(trn.ostk)).longValue()));
            } else {
                benchBuilder.append(decimalFormat.format(trn.ostk));
            }
        }
        benchBuilder.append(COMMA_SEPARATOR);
        if (trn.q != null) {
            if (shouldEncode) {
                benchBuilder.append(SmsEncodingUtil.encode(Long.valueOf(decimalFormat.format(trn.q)).longValue()));
            } else {
                benchBuilder.append(decimalFormat.format(trn.q));
            }
        }
        benchBuilder.append(COMMA_SEPARATOR);
        if (trn.atd != null && !trn.atd.isEmpty()) {
            // The actual date is read as day/month/year and sent as whole days from the send time;
            // an unparsable date leaves the slot empty.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            try {
                Date actualDate = sdf.parse(trn.atd);
                if (shouldEncode) {
                    benchBuilder.append(SmsEncodingUtil.encode(getDaysDiff(actualDate.getTime(), syncData.sntm)));
                } else {
                    benchBuilder.append(getDaysDiff(actualDate.getTime(), syncData.sntm));
                }
            } catch (ParseException e) {
                // Do nothing
            }
        }
        benchBuilder.append(COMMA_SEPARATOR);
        if (trn.bid != null) {
            benchBuilder.append(DOUBLE_QUOTE).append(trn.bid).append(DOUBLE_QUOTE);
        }
        benchBuilder.append(COMMA_SEPARATOR);
        if (trn.lkid != null) {
            if (shouldEncode) {
                benchBuilder.append(SmsEncodingUtil.encode(Long.valueOf(trn.lkid)));
            } else {
                benchBuilder.append(trn.lkid);
            }
        }

        if (!AppUtils.isEmpty(trn.tid) || !AppUtils.isEmpty(trn.local_tid)) {
            benchBuilder.append(COMMA_SEPARATOR);
            if (!AppUtils.isEmpty(trn.tid)) {
                benchBuilder.append(SmsEncodingUtil.encode(Long.valueOf(trn.tid)));
            }
            benchBuilder.append(COMMA_SEPARATOR);
            if (!AppUtils.isEmpty(trn.troty)) {
                benchBuilder.append(TransactionUtils.getTrackingObjectTypeForSms(trn.troty));
            }
            benchBuilder.append(COMMA_SEPARATOR);
            if (!AppUtils.isEmpty(trn.local_tid)) {
                benchBuilder.append(SmsEncodingUtil.encode(Long.valueOf(trn.local_tid)));
            }
        }
    }

    /**
     * Only the exact codes "ri" and "ro" count; null gives false.
     */
    public static boolean isReturnsType(String ty) {
        return Objects.equals(ty, "ri") || Objects.equals(ty, "ro");
    }

    /**
     * Return the number of whole days between the given times
     *
     * @param start Time in milliseconds
     * @param end   Time in milliseconds
     * @return number of whole days between the given times
     */
    public static int getDaysDiff(long start, long end) {
        // The absolute value makes argument order irrelevant, and integer division drops partial
        // days, so 36 hours gives 1.
        long diff = Math.abs(end - start);
        return (int) (diff / (24 * 60 * 60 * 1000));
    }

    /**
     * Return the milliseconds between the given times
     *
     * @param start Time in milliseconds
     * @param end   Time in milliseconds
     * @return absolute difference in milliseconds
     */
    public static long getMillisDiff(long start, long end) {
        return Math.abs(end - start);
    }

    /**
     * Function to sort sync list before the sms creator converts to sms
     *
     * @param syncData transactions whose material transactions are sorted
     */
    private void sortSyncList(Transactions syncData, final Long kioskId) {
        // A material with a new batch sorts after one without. Otherwise materials sort by
        // ascending entry count, which needs trns to be non-null. hasNewBatch is called for both
        // sides in every comparison.
        Collections.sort(syncData.trns, new Comparator<Transactions.MaterialTransaction>() {
            @Override
            public int compare(Transactions.MaterialTransaction sync1, Transactions.MaterialTransaction sync2) {
                boolean isSync1HasNewBatch = sync1.hasNewBatch(kioskId, mContext);
                boolean isSync2HasNewBatch = sync2.hasNewBatch(kioskId, mContext);
                if (isSync1HasNewBatch ^ isSync2HasNewBatch) {
                    if (isSync1HasNewBatch) {
                        return 1;
                    }
                    return -1;
                }
                return Integer.compare(sync1.trns.size(), sync2.trns.size());
            }
        });
    }

    /**
     * Linear search of the index maps; gives null when the map, its list or a matching mid is
     * absent.
     */
    public static Long getSmallMaterialId(Long mid, TransactionIndexKeyMap transactionIndexKeyMap) {
        if (transactionIndexKeyMap != null && transactionIndexKeyMap.indexMaps != null && !transactionIndexKeyMap.indexMaps.isEmpty()) {
            for (TransactionIndexKeyMap.IndexMap indexMap : transactionIndexKeyMap.indexMaps) {
                if (Objects.equals(mid, indexMap.mid)) {
                    return indexMap.smid;
                }
            }
        }
        return null;
    }

    /**
     * Reads the JSON set stored under "blockedsmssmids"; a missing value or any parse failure
     * yields an empty set, never null.
     */
    public static Set<Long> getBlockedSmids() {
        Set<Long> smidList;
        try {
            Gson gson = new Gson();
            smidList = gson.fromJson(SharedPref.getStringValue("blockedsmssmids"), new TypeToken<HashSet<Long>>() {
            }.getType());
            if (smidList == null) {
                smidList = new HashSet<>();
            }
        } catch (Exception e) {
            smidList = new HashSet<>();
        }
        return smidList;
    }

    /**
     * Overwrites the whole stored set, so callers read, change and write it back.
     */
    public static void setBlockedSmids(Set<Long> smidList) {
        Gson gson = new Gson();
        SharedPref.setStringValue("blockedsmssmids", gson.toJson(smidList));
    }

    /**
     * Read, add, write; adding an id that is already there leaves the set unchanged.
     */
    public static void addToBlockedList(Long smid) {
        Set<Long> smidList = getBlockedSmids();
        smidList.add(smid);
        setBlockedSmids(smidList);
    }

    /**
     * Drops every blocked small id that this sync's key map resolves to a material, and keeps the
     * others.
     */
    public static void removeFromBlockedList(Sync sync) {
        Set<Long> smidList = getBlockedSmids();
        TransactionIndexKeyMap transactionIndexKeyMap = sync.getTransactionIndexKeyMapObj();
        Iterator<Long> itr = smidList.iterator();
        while (itr.hasNext()) {
            Long smid = itr.next();
            Long mid = transactionIndexKeyMap.containsSmid(smid);
            if (mid != null) {
                itr.remove();
            }
        }
        setBlockedSmids(smidList);
    }

    private Pair<Sync, BulkTransactionResponse> getResponseFromSMS(String smsMessage) {
        // Only the text before the first space outside quotes is parsed.
        String syncString = smsMessage.split(" " + ESCAPE_INSIDE_DOUBLE_QUOTES)[0];
        Sync sync = null;
        BulkTransactionResponse bt = new BulkTransactionResponse();
        //Parse the headers
        String[] headers = syncString.split(FIELD_SEPARATOR + ESCAPE_INSIDE_DOUBLE_QUOTES);
        //Check headers for the type of message and and process accordingly
        for (int i = 0; i < headers.length; i++) {
            //Split on token and value
            String[] header = headers[i].split(KEY_SEPARATOR + ESCAPE_INSIDE_DOUBLE_QUOTES);
            //if header contains more than key and value than it is simply ignored
            if (header.length == 2) {
                // Headers are handled in message order. K and P must come before SI or FI, because
                // the sync lookup reads bt.pid and quantity lookups read bt.kid.
                String key = header[0];
                String headerValue = header[1];
                switch (key) {
                    case KIOSK:
                        bt.kid = headerValue;
                        break;
                    case PARTID:
                        // A non-numeric part id leaves pid null, and the sync lookup then accepts
                        // any part.
                        try {
                            bt.pid = Integer.valueOf(headerValue);
                        } catch (Exception e) {
                            //Ignore a non-numeric part id
                        }
                        break;
                    case SUCCESS_INVENTORY:
                        if (sync == null) {
                            // The first SI or FI header picks the sync record. If none matches,
                            // the whole reply is dropped by returning null.
                            sync = getSyncInstance(headerValue, bt.pid);
                            if (sync == null) {
                                return null;
                            }
                        }
                        setSuccessInventorySms(sync, bt, headerValue);
                        break;
                    case FAIL_INVENTORY:
                        if (sync == null) {
                            sync = getSyncInstance(headerValue, bt.pid);
                            if (sync == null) {
                                return null;
                            }
                        }
                        setFailedInventorySms(sync, bt, headerValue);
                        break;
                    case FAIL_MESSAGE:
                        setFailMessage(bt, headerValue);
                        break;
                    default:
                        break;
                }
            }
        }
        return Pair.create(sync, bt);
    }


    /**
     * The value holds materials separated by "*", each as "smid;quantities;errors". A material
     * needs all three parts, and each one becomes an Inventory plus an Error keyed by the real
     * material id. Unknown small ids are logged, and unreadable materials are logged and skipped
     * without stopping the others.
     */
    private void setFailedInventorySms(Sync sync, BulkTransactionResponse bt, String headerValue) {
        String[] materialDetails = headerValue.split(REGEX_MATERIAL_DETAIL_SEPARATOR + ESCAPE_INSIDE_DOUBLE_QUOTES);
        List<BulkTransactionResponse.Inventory> invList = bt.inv;
        List<BulkTransactionResponse.Error> errList = bt.errs;
        if (materialDetails.length <= 0) {
            return;
        }
        for (int k = 0; k < materialDetails.length; k++) {
            try {
                String[] materialDetail = materialDetails[k].split(RESPONSE_MATERIAL_SEPARATOR + ESCAPE_INSIDE_DOUBLE_QUOTES);
                if (materialDetail.length > 2) {
                    Long smid = Long.valueOf(materialDetail[0]);
                    TransactionIndexKeyMap transactionIndexKeyMapObj = sync.getTransactionIndexKeyMapObj();
                    if (transactionIndexKeyMapObj != null) {
                        Long mid = transactionIndexKeyMapObj.containsSmid(smid);
                        if (mid != null) {
                            if (errList == null) {
                                errList = new ArrayList<>(materialDetails.length);
                            }
                            if (invList == null) {
                                invList = new ArrayList<>(materialDetails.length);
                            }
                            BulkTransactionResponse.Inventory inventory = new BulkTransactionResponse.Inventory();
                            BulkTransactionResponse.Error error = new BulkTransactionResponse.Error();
                            inventory.mid = String.valueOf(mid);
                            error.mid = mid;
                            updateQuantities(materialDetail[1], bt.kid, inventory);
                            if (materialDetail.length > 2) {
                                updateErrorCodes(materialDetail[2], error);
                            }
                            invList.add(inventory);
                            errList.add(error);
                            continue;
                        }
                    }
                    Log.wtf(TAG, "SMS response material not found in sync object: " + headerValue);
                }
            } catch (Exception e) {
                Log.e(TAG, "Unreadable material in SMS response: " + materialDetails[k], e);
            }
        }
        // New lists are attached only after the whole loop.
        bt.inv = invList;
        bt.errs = errList;
    }

    /**
     * Parses comma-separated "code_index" pairs, for example "code_3,code_5", into two error
     * details. A pair without exactly two parts is skipped, and a non-numeric index is logged with
     * the detail still added and no index set.
     */
    private void updateErrorCodes(String set, BulkTransactionResponse.Error error) {
        String[] indexErrorsList = set.split(COMMA_SEPARATOR + ESCAPE_INSIDE_DOUBLE_QUOTES);
        for (int l = 0; l < indexErrorsList.length; l++) {
            String[] indexErrors = indexErrorsList[l].split(ERROR_DETAIL_SEPARATOR + ESCAPE_INSIDE_DOUBLE_QUOTES);
            if (indexErrors.length == 2) {
                BulkTransactionResponse.ErrorDetail errorDetail = new BulkTransactionResponse.ErrorDetail();
                errorDetail.ec = indexErrors[0];
                try {
                    errorDetail.idx = Integer.valueOf(indexErrors[1]);
                } catch (Exception e) {
                    LogUtils.logR('e', "updateErrorCodes", e.getMessage(), Arrays.toString(e.getStackTrace()), mContext);
                }
                if (error.errdtl == null) {
                    error.errdtl = new ArrayList<>();
                }
                error.errdtl.add(errorDetail);
            }
        }
    }

    /**
     * Like the failure parser, but needs only "smid;quantities". An optional third part carries
     * the transaction index and keys recorded as a success.
     */
    private void setSuccessInventorySms(Sync sync, BulkTransactionResponse bt, String headerValue) {
        String[] materialDetails = headerValue.split(REGEX_MATERIAL_DETAIL_SEPARATOR + ESCAPE_INSIDE_DOUBLE_QUOTES);
        List<BulkTransactionResponse.Inventory> invList = bt.inv;
        if (materialDetails.length <= 0) {
            return;
        }
        for (int k = 0; k < materialDetails.length; k++) {
            try {
                String[] materialDetail = materialDetails[k].split(RESPONSE_MATERIAL_SEPARATOR + ESCAPE_INSIDE_DOUBLE_QUOTES);
                if (materialDetail.length >= 2) {
                    Long smid = Long.valueOf(materialDetail[0]);
                    TransactionIndexKeyMap transactionIndexKeyMapObj = sync.getTransactionIndexKeyMapObj();
                    if (transactionIndexKeyMapObj != null) {
                        Long mid = transactionIndexKeyMapObj.containsSmid(smid);
                        if (mid != null) {
                            if (invList == null) {
                                invList = new ArrayList<>(materialDetails.length);
                            }
                            BulkTransactionResponse.Inventory inventory = new BulkTransactionResponse.Inventory();
                            inventory.mid = String.valueOf(mid);
                            updateQuantities(materialDetail[1], bt.kid, inventory);
                            if (materialDetail.length > 2 && transactionIndexKeyMapObj.indexMaps != null) {
                                // The number of index maps in the sync's key map is passed to
                                // compare against the count of returned keys.
                                updateIndicesForTransactions(mid, materialDetail[2], bt, transactionIndexKeyMapObj.indexMaps.size());
                            }
                            invList.add(inventory);
                            continue;
                        }
                    }
                    Log.wtf(TAG, "SMS response material not found in sync object: " + headerValue);
                }
            } catch (Exception e) {
                Log.e(TAG, "Unreadable material in SMS response: " + materialDetails[k], e);
            }
        }
        bt.inv = invList;
    }

    /**
     * Splits on "#" (not quote-aware) into an index and comma-separated encoded keys; fewer than
     * two parts adds nothing. Index 0 with as many keys as index maps gives code "M015", for
     * example index 0, two keys, two maps. Anything else gives "M016".
     */
    private void updateIndicesForTransactions(Long mid, String s, BulkTransactionResponse bt, int materialDetailsSize) throws UnsupportedEncodingException {
        if (AppUtils.isEmpty(s)) {
            return;
        }
        String[] indexWithKeysArray = s.split(RESPONSE_TRN_INDEX_KEYS_SEPARATOR);
        if (indexWithKeysArray.length < 2) {
            return;
        }
        if (bt.success == null) {
            bt.success = new ArrayList<>();
        }
        BulkTransactionResponse.Success success = new BulkTransactionResponse.Success();
        success.mid = mid;
        success.success_details = Collections.singletonList(new BulkTransactionResponse.SuccessDetail());
        success.success_details.get(0).index = Integer.valueOf(indexWithKeysArray[0]);
        success.success_details.get(0).keys = decodeTrnKeys(indexWithKeysArray[1]);
        if (success.success_details.get(0).index == 0 && materialDetailsSize == success.success_details.get(0).keys.size()) {
            success.success_details.get(0).success_code = "M015";
        } else {
            success.success_details.get(0).success_code = "M016";
        }
        bt.success.add(success);
    }

    private List<String> decodeTrnKeys(String indexWithKey) throws UnsupportedEncodingException {
        // Arrays.asList gives a fixed-size list backed by the array, so set works in place while
        // add would not.
        List<String> keys = Arrays.asList(indexWithKey.split(COMMA_SEPARATOR));
        for (int idx = 0; idx < keys.size(); idx++) {
            keys.set(idx, String.valueOf(SmsEncodingUtil.decode(keys.get(idx))));
        }
        return keys;
    }


    /**
     * Sums quantity, allocated and in-transit over all batches, counting a null allocated or
     * in-transit value as 0. For example (10,2,null) and (5,null,1) give [15.0, 2.0, 1.0].
     */
    private List<Double> getMaterialQuantitiesFromBatches(List<BulkTransactionResponse.Batch> batches) {
        Double newQuantity = 0.0;
        Double newAllocatedQuantity = 0.0;
        Double newInTransitQuantity = 0.0;
        for (BulkTransactionResponse.Batch batch : batches) {
            newQuantity = newQuantity + batch.q;
            newAllocatedQuantity = newAllocatedQuantity + (batch.alq == null ? 0 : batch.alq);
            newInTransitQuantity = newInTransitQuantity + (batch.itq == null ? 0 : batch.itq);
        }
        return new ArrayList<>(Arrays.asList(newQuantity, newAllocatedQuantity, newInTransitQuantity));
    }

    /**
     * Expired batches are removed from the given list in place. The returned pair holds that same
     * list and the expired ones, or null when none expired.
     */
    private Pair<List<BulkTransactionResponse.Batch>, List<BulkTransactionResponse.Batch>> splitExpiredBatches(List<BulkTransactionResponse.Batch> batches) {
        List<BulkTransactionResponse.Batch> expiredBatches = null;
        Iterator<BulkTransactionResponse.Batch> iterator = batches.iterator();
        while (iterator.hasNext()) {
            BulkTransactionResponse.Batch batch = iterator.next();
            if (AppUtils.isExpired(batch.bexp)) {
                if (expiredBatches == null) {
                    expiredBatches = new ArrayList<>();
                }
                expiredBatches.add(batch);
                iterator.remove();
            }
        }
        return Pair.create(batches, expiredBatches);
    }


    /**
     * Returns the first batch with an equal id, or null for a null list or no match.
     */
    private BulkTransactionResponse.Batch getBatchResponseByBid(List<BulkTransactionResponse.Batch>
                                                                        batchResponseList, String bid) {
        if (batchResponseList != null) {
            for (BulkTransactionResponse.Batch batchResponse : batchResponseList) {
                if (Objects.equals(batchResponse.bid, bid)) {
                    return batchResponse;
                }
            }
        }
        return null;
    }

    /**
     * Collects stored batches for every inventory row of this kiosk and material and converts each
     * to a response batch. No inventory rows gives null; rows without batches give an empty list.
     */
    private List<BulkTransactionResponse.Batch> getAllBatchResponse(InventoryDao inventoryDao, String kId,
                                                                    String mId) {
        List<Inventory> inventoryList = inventoryDao.queryRaw("WHERE KID = ? AND MID = ?", kId, mId);
        if (inventoryList == null || inventoryList.isEmpty()) {
            return null;
        }
        AbstractDao<Batch, ?> batchAbstractDao = GreenDAOHelper.getBatchDao();
        List<Batch> batchList = new ArrayList<>();
        for (int i = 0; i < inventoryList.size(); i++) {
            List<Batch> batches = batchAbstractDao.queryRaw("WHERE IID=?", inventoryList.get(i).getIid());
            if (batches != null) {
                batchList.addAll(batches);
            }
        }
        List<BulkTransactionResponse.Batch> batchResponseList = new ArrayList<>();
        for (Batch batch : batchList) {
            BulkTransactionResponse.Batch batchResponse = new BulkTransactionResponse.Batch();
            batchResponse.fillResponse(batch);
            batchResponseList.add(batchResponse);
        }
        return batchResponseList;
    }

    public static void setFailMessage(BulkTransactionResponse bt, String failMessage) {
        bt.ec = failMessage;
    }

    /**
     * Each group of up to four comma-separated values is applied. Without a batch id, for example
     * "10,2,1", the material totals are set directly. With batch ids, the matching stored batch is
     * updated, its available quantity recomputed, and material totals recomputed from all stored
     * batches. A row that isn't found leaves only mid set.
     */
    private void updateQuantities(String s, String kId, BulkTransactionResponse.Inventory inventory) {
        String[] quantities = s.split(COMMA_SEPARATOR + ESCAPE_INSIDE_DOUBLE_QUOTES);
        InventoryDao inventoryDao = GreenDAOHelper.getInventoryDao();
        List<Inventory> inventory1List = inventoryDao.queryRaw("WHERE KID = ? AND MID = ?", kId, inventory.mid);
        if (inventory1List == null || inventory1List.isEmpty()) {
            return;
        }
        inventory.fillResponse(inventory1List.get(0));
        List<BulkTransactionResponse.Batch> batchList = null;
        // Each group of four values is quantity, allocated, in transit and batch id
        for (int i = 0; i <= quantities.length / 4; i++) {
            if (quantities.length <= i * 4) {
                break;
            }
            Double quantity = Double.valueOf(quantities[i * 4]);
            if (quantities.length <= i * 4 + 1) {
                break;
            }
            Double allocatedQuantity = Double.valueOf(quantities[i * 4 + 1]);
            if (quantities.length <= i * 4 + 2) {
                break;
            }
            Double inTranstiQuantity = Double.valueOf(quantities[i * 4 + 2]);
            String batchID = null;
            if (i * 4 + 3 < quantities.length) {
                if (inventory.bt == null) {
                    inventory.bt = new ArrayList<>();
                }
                if (inventory.xbt == null) {
                    inventory.xbt = new ArrayList<>();
                }
                if (batchList == null) {
                    // Stored batches are loaded once, on the first group with a batch id; later
                    // groups reuse and update the same list.
                    batchList = getAllBatchResponse(inventoryDao, kId, inventory.mid);
                }
                batchID = quantities[i * 4 + 3];
                batchID = batchID.replaceAll(REMOVE_DOUBLE_QUOTES, "");
                BulkTransactionResponse.Batch batchResponse = getBatchResponseByBid(batchList, batchID);
                if (batchResponse != null) {
                    batchResponse.q = quantity;
                    batchResponse.alq = allocatedQuantity;
                    batchResponse.itq = inTranstiQuantity;
                    batchResponse.avq = batchResponse.q - (batchResponse.alq == null ? 0 : batchResponse.alq) - (batchResponse.itq == null ? 0 : batchResponse.itq);
                    inventory.bt.add(batchResponse);
                    List<Double> quantitiesFromBatches = getMaterialQuantitiesFromBatches(batchList);
                    inventory.q = quantitiesFromBatches.get(0);
                    inventory.alq = quantitiesFromBatches.get(1);
                    inventory.itq = quantitiesFromBatches.get(2);
                    inventory.avq = inventory.q - (inventory.alq == null ? 0 : inventory.alq) - (inventory.itq == null ? 0 : inventory.itq);
                }
            }
            // Once any batch id has been seen, bt is non-null, so later three-value groups no
            // longer overwrite the totals derived from batches.
            if (inventory.bt == null) {
                inventory.q = quantity;
                inventory.alq = allocatedQuantity;
                inventory.itq = inTranstiQuantity;
            }
        }
        // Stored batches not named in the reply are still reported. Expired ones go to xbt and
        // unexpired ones not already in bt are appended. xbt is non-null here because batchList is
        // only loaded in the branch that creates it.
        if (batchList != null && !batchList.isEmpty()) {
            Pair<List<BulkTransactionResponse.Batch>, List<BulkTransactionResponse.Batch>> pair = splitExpiredBatches(batchList);
            if (pair.first != null && !pair.first.isEmpty()) {
                pair.first.removeAll(inventory.bt);
                inventory.bt.addAll(pair.first);
            }
            if (pair.second != null) {
                inventory.xbt.addAll(pair.second);
            }
        }
    }

    /**
     * Takes the first sync record from SyncService.getSyncData(2) with method 43, a matching part
     * id (any when pid is null), at least one SMS try, and a key map that knows a small id in the
     * reply. After one small id matches, any later unknown one rejects the whole reply. So [known,
     * unknown] gives null while [unknown, known] returns the record. Any exception gives null.
     */
    private Sync getSyncInstance(String headerValue, Integer pid) {
        String[] materialDetailsArray = headerValue.split(REGEX_MATERIAL_DETAIL_SEPARATOR + ESCAPE_INSIDE_DOUBLE_QUOTES);
        try {
            List<Sync> syncList = SyncService.getSyncData(2);
            if (syncList == null) {
                return null;
            }
            for (Sync sync : syncList) {
                sync.getBlob();
                if (Objects.equals(43, sync.getMethod()) && (pid == null || Objects.equals(pid, sync.getPart_id()))) {
                    int transactionCheck = 0;
                    TransactionIndexKeyMap transactionIndexKeyMap1 = sync.getTransactionIndexKeyMapObj();
                    if (sync.getSms_tries() > 0) {
                        for (int i = 0; i < materialDetailsArray.length; i++) {
                            String[] materialDetailsArray1 = materialDetailsArray[i].split(RESPONSE_MATERIAL_SEPARATOR + ESCAPE_INSIDE_DOUBLE_QUOTES);
                            if (materialDetailsArray1.length < 2) {
                                continue;
                            }
                            Long smid = Long.valueOf(materialDetailsArray1[0]);
                            sync.getBlob().toString();
                            if (transactionIndexKeyMap1 != null && transactionIndexKeyMap1.containsSmid(smid) != null) {
                                transactionCheck = 1;
                            } else if (transactionCheck != 0) {
                                return null;
                            }
                        }
                        if (transactionCheck == 1) {
                            sync.toString();
                            return sync;
                        }
                    }
                }
            }
        } catch (Exception e) {
            //Do nothing
        }
        return null;
    }

    /**
     * Status "0" updates inventory and marks transactions successful; "1" only updates inventory;
     * "2" updates inventory and marks a partial success. The record's blocked materials are then
     * cleared. In the foreground the record is removed, an event is posted and both counters
     * reset. In the background the counters grow before removal, with the kiosk name stored for
     * the first kiosk. Every path ends by calling AlarmReceiver.syncSms.
     */
    private void saveBulkTransactionResponse(Sync sync, BulkTransactionResponse bt) {
        //Save inventory info to db
        String kioskId = sync.getKiosk_id();
        if ("0".equals(bt.st)) {
            new InventoryService().updateBulkTransactionInventory(bt, kioskId);
            OfflineTransactionService.markTransactionSuccessful(bt.success, sync.getBlob());

            LogUtils.logR('i', "saveBulkTransactionResponse()", "SUCCESS", null, mContext);
        } else if ("1".equals(bt.st)) {
            new InventoryService().updateBulkTransactionInventory(bt, kioskId);
            LogUtils.logR('e', "saveBulkTransactionResponse()", "ERROR", null, mContext);
        } else if ("2".equals(bt.st)) {
            new InventoryService().updateBulkTransactionInventory(bt, kioskId);
            OfflineTransactionService.markTransactionPartiallySuccessful(mContext, bt.errs, bt.success, sync.getBlob());
            LogUtils.logR('i', "saveBulkTransactionResponse()", "PARTIAL_ERROR", null, mContext);
        }
        removeFromBlockedList(sync);
        if (FragmentHandler.initialize().isAppForeground) {
            SyncData.removeSync(sync.getId(), mContext);
            EventBus.getDefault().post(new Message(kioskId, 43));
            SharedPref.setIntValue("cnt_kiosk", 0);
            SharedPref.setIntValue("cnt_trans", 0);
        } else {
            Transactions syncData = (new Gson()).fromJson(sync.getPayload(), Transactions.class);
            if (syncData != null) {
                if (SharedPref.getIntValue("cnt_kiosk") == 0)
                    SharedPref.setStringValue("off_kname", sync.getKiosk_name());
                SharedPref.setIntValue("cnt_kiosk", (SharedPref.getIntValue("cnt_kiosk")) + 1);
                // trns.size() counts material entries in the payload, not individual transactions.
                SharedPref.setIntValue("cnt_trans", (SharedPref.getIntValue("cnt_trans") + syncData.trns.size()));
            }
            SyncData.removeSync(sync.getId(), mContext);
        }
        AlarmReceiver.syncSms(mContext, false, null, true);
    }

    /**
     * Token-invalid code "M014" triggers token handling and stops. Otherwise the status is
     * derived: any error code gives "1", a non-empty error list gives "2", and anything else gives
     * "0". The response is saved only when inventory was parsed and a sync record matched.
     */
    public void processSmsResponse(String smsMessage) {
        Pair<Sync, BulkTransactionResponse> res = getResponseFromSMS(smsMessage);
        if (res == null || res.second == null) {
            return;
        }
        if (Objects.equals(res.second.ec, "M014")) {
            AlarmReceiver.handleTokenInvalidity(mContext);
            return;
        }
        Sync sync = res.first;
        BulkTransactionResponse bt = res.second;
        if (bt.inv != null && bt.inv.size() > 0 && sync != null) {
            if (bt.ec != null && !bt.ec.isEmpty()) {
                bt.st = "1";
            } else if (bt.errs != null && bt.errs.size() > 0) {
                bt.st = "2";
            } else {
                bt.st = "0";
            }
            saveBulkTransactionResponse(sync, bt);
        }
    }
}
