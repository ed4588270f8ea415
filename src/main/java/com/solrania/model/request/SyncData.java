/*
 * Keeps pending sync requests in a static priority queue shared by every SyncData instance, fills
 * it from storage through SyncService, and walks it with an index-based cursor. getInstance builds
 * an instance and runs loadSyncList right away. loadSyncList adds stored requests not yet in
 * memory and rebuilds the id list that hasData, hasNextRequest, nextRequest and currentRequest
 * check. generateMultiPartRequest splits one transaction request into per-SMS parts using each
 * message's per-material counts, saves the parts and removes the original from storage and from
 * the queue.
 */
package com.solrania.model.request;

import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;
import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.Sync;
import com.solrania.model.view.TransactionIndexKeyMap;
import com.solrania.service.SyncService;
import com.solrania.web.BulkTransactionSMSHandler;
import com.solrania.web.ResponseHandler;
import com.solrania.web.SMSMessage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.PriorityQueue;

public class SyncData {
  /**
   * Static, so the queue and its ordering outlive any single SyncData. The comparator decides
   * which Sync peek returns.
   */
  public static Comparator<Sync> comparator = new ResponseHandler.PriorityComparator();
  public static PriorityQueue<Sync> requestSyncList = new PriorityQueue<>(10, comparator);

  /**
   * Snapshotted by loadSyncList in the queue's iteration order, which for a PriorityQueue is not
   * sorted. The cursor methods use only its size.
   */
  public ArrayList<String> ids;

  public Context context;
  public static final String TAG = "SyncData";
  /**
   * Transient, so Gson skips it. It starts at -1 so that the first nextRequest moves it to 0.
   */
  public transient int index = -1;

  public static SyncData getInstance(Context context) {
    SyncData syncData = new SyncData();
    syncData.context = context;
    syncData.loadSyncList();
    return syncData;
  }

  /**
   * Returns the stored syncs not yet held in memory, relying on Sync's equals through contains.
   * With an empty queue, every stored entry is returned. Each check scans the whole queue, so the
   * cost grows with both sizes.
   */
  private LinkedList<Sync> reconcileRequestLinkedList(List<Sync> syncList) {
    //find out the difference between memory sync list and DB sync list
    LinkedList<Sync> difference = new LinkedList<>();
    synchronized (requestSyncList) {
      if (requestSyncList.size() == 0) {
        difference.addAll(syncList);
        return difference;
      }
      int size = syncList.size();
      for (int i = 0; i < size; i++) {
        Sync sync = syncList.get(i);
        if (!requestSyncList.contains(sync)) {
          difference.add(sync);
        }
      }
    }
    return difference;
  }

  /**
   * Deletes the stored row first, then drops only the first queued entry with the same id.
   * Objects.equals lets a null id match a Sync whose id is null.
   */
  public static void removeSync(String id, Context context) {
    SyncService.removeSyncData(id);
    Iterator<Sync> currentMemoryRequests = requestSyncList.iterator();
    while (currentMemoryRequests.hasNext()) {
      Sync next = currentMemoryRequests.next();
      if (!Objects.equals(id, next.getId())) continue;
      currentMemoryRequests.remove();
      break;
    }
  }

  /**
   * index only gates the result; the entry returned is always the queue head. With three ids, an
   * index of -1 or 3 gives null, and an index of 0, 1 or 2 gives the head.
   */
  public Sync currentRequest() {
    if (hasData()) {
      if (index != -1 && index < ids.size()) {
        return requestSyncList.peek();
      }
    }
    return null;
  }

  /**
   * Returns null, leaving the original untouched, when there are fewer than two messages, no
   * payload, no transactions, no usable part, or when any part fails. Each message becomes a Sync
   * copy whose id is the original id followed by _ and the message pid.
   */
  public List<Pair<SMSMessage,Sync>> generateMultiPartRequest(Sync syncRequest, List<SMSMessage> SMSMessages) {
    if (syncRequest == null || SMSMessages == null || SMSMessages.size() <= 1) {
      return null;
    }
    List<Sync> splitSyncRequests = new ArrayList<>();
    Iterator<SMSMessage> iterator = SMSMessages.iterator();
    //List of Pair of smsMessages and  their respective sync objects
    List<Pair<SMSMessage,Sync>> result = new ArrayList<>();
    String jsonString = syncRequest.getPayload();
    if (jsonString == null || jsonString.isEmpty()) {
      return null;
    }
    final Gson gson = new Gson();
    Transactions completeTransactionList = gson.fromJson(jsonString, Transactions.class);
    if (completeTransactionList.trns == null || completeTransactionList.trns.size() == 0) {
      return null;
    }
    // splitIndexKeyMap trims this map on each pass, in step with the particulars consumed below.
    TransactionIndexKeyMap completeTransactionIndexKeyMap = gson.fromJson(syncRequest.getBlob(),
        TransactionIndexKeyMap.class);

    while (iterator.hasNext()) {
      SMSMessage smsMessage = iterator.next();
      // A message without per-material counts produces no part.
      if(smsMessage.smidToCount == null || smsMessage.smidToCount.isEmpty()) {
        continue;
      }

      try {
        Sync newSyncRequest = new Sync();
        newSyncRequest.fillSync(syncRequest);
        newSyncRequest.setId(syncRequest.getId() + "_" + smsMessage.pid);
        newSyncRequest.setPart_id(smsMessage.pid);
        newSyncRequest.setSms_tries(0);

        //Split index and key map for that part
        TransactionIndexKeyMap partIndexKeyMap = splitIndexKeyMap(completeTransactionIndexKeyMap, smsMessage);
        ArrayList<Transactions.MaterialTransaction> partMaterialTransactions = new ArrayList<>();
        for (int i=0; i < completeTransactionList.trns.size(); i++) {
          //This part of code will remove transaction for mids which are not to be included in this part/sms
          Long smId = BulkTransactionSMSHandler.
              getSmallMaterialId(completeTransactionList.trns.get(i).mid, completeTransactionIndexKeyMap);
          final boolean containsKey = smsMessage.smidToCount.containsKey(smId);
          Integer count = smsMessage.smidToCount.get(smId);

          if (containsKey && count != null) {
            if (!Objects.equals(completeTransactionList.trns.get(i).trns.size(), count)) {
              //Supposed to split and take initial ones
              final int size = count;
              ArrayList<Transactions.Transaction> particularsTemp = new ArrayList<>(size);
              for (int j = 0; j < size; j++) {
                // remove(0) consumes the shared list, so later parts get what remains. For
                // example, 5 particulars split 3 then 2: the second part's count equals the
                // remaining size, so the whole packet is added. If the count exceeds what remains,
                // remove throws and the catch below abandons the whole split.
                particularsTemp.add(completeTransactionList.trns.get(i).trns.remove(0));
              }
              // The clone carries the material's other fields. Only its particulars are replaced
              // with the ones taken for this part.
              Transactions.MaterialTransaction partMaterialTransaction =
                  completeTransactionList.trns.get(i).clone();
              partMaterialTransaction.trns = particularsTemp;
              partMaterialTransactions.add(partMaterialTransaction);
            } else {
              //Add the entire trn packet
              partMaterialTransactions.add(completeTransactionList.trns.get(i));
            }
          }
        }

        //shallow copy of transaction object is made
        Transactions partOnlyTransactions;
        partOnlyTransactions = completeTransactionList.shallowCopy();
        //This will override all the material transactions to the split part on which we are working.
        if(!partMaterialTransactions.isEmpty()) {
          partOnlyTransactions.trns = new ArrayList<>(partMaterialTransactions.size());
          partOnlyTransactions.trns.addAll(partMaterialTransactions);
          partOnlyTransactions.pid = smsMessage.pid;
          newSyncRequest.setPayload(gson.toJson(partOnlyTransactions));
          newSyncRequest.setBlob(gson.toJson(partIndexKeyMap));
        }
        splitSyncRequests.add(newSyncRequest);
        result.add(Pair.create(smsMessage,newSyncRequest));
      }catch (Exception e) {
        // a part that fails to split abandons the split; nothing is saved and the original stays
        return null;
      }
    }
    if (splitSyncRequests.isEmpty()) {
      return null;
    }
    Iterator<Sync> iterator2 = splitSyncRequests.iterator();
    SyncService syncService = new SyncService();
    while (iterator2.hasNext()) {
      Sync next = iterator2.next();
      //Save
      if(next.getSms_tries() == null || Objects.equals(next.getSms_tries(), 0) ) {
        syncService.saveSyncData(next);
      }
    }

    //remove original one
    removeSync(syncRequest.getId(), context);
    return result;
  }

  /**
   * returns the queued request matching kioskId and method.
   * Also matches the part id if pid is not null
   */
  public Sync getSyncRequest(String kioskId, Integer method, String pid) {
    if (kioskId == null || method == null) {
      return null;
    }
    if (requestSyncList == null || requestSyncList.isEmpty()) {
      return null;
    }
    for (Sync sync : requestSyncList) {
      if (kioskId.equals(sync.getKiosk_id())) {
        if (method.equals(sync.getMethod())
            && (pid == null || (sync.getPart_id() != null && pid.equals(sync.getPart_id().toString())))) {
          return sync;
        }
      }
    }
    return null;
  }

  /**
   * checks if there is any request
   */
  public boolean hasData() {
    // Needs both a non-empty id list and a non-empty queue. ids stays null until loadSyncList
    // finds queued entries.
    if (ids != null
        && ids.size() > 0 &&
        requestSyncList != null && !requestSyncList.isEmpty()) {
      return true;
    }
    return false;
  }

  public boolean hasNextRequest() {
    if (!hasData()) {
      return false;
    }

    // With three ids, an index of 0 or 1 has a next request and an index of 2 does not. An index
    // of -1 also gives true, which allows the first nextRequest.
    if (index < ids.size() - 1) {
      return true;
    }
    return false;
  }

  public boolean hasSmsEligibleRequests() {
    if(requestSyncList != null && requestSyncList.size() != 0) {
      for(Sync sync : requestSyncList) {
        // Null entries are skipped, and the first eligible Sync ends the scan.
        if(sync != null && sync.isEligibleForSms()) {
          return true;
        }
      }
    }
    return false;
  }

  public void loadSyncList() {
    List<Sync> syncData = SyncService.getSyncData(2);
    if (syncData.size() > 0) {
      // Holding the queue lock across both reconcile and addAll stops another thread from adding
      // the same stored Sync between the check and the insert.
      synchronized (requestSyncList) {
        List<Sync> differences = reconcileRequestLinkedList(syncData);
        requestSyncList.addAll(differences);
      }
    }
    if(requestSyncList != null && requestSyncList.size() != 0) {
      // ids is rebuilt only when the queue is non-empty; otherwise it keeps its previous value.
      ids = new ArrayList<>();
      for (Sync sync : requestSyncList) {
        if(sync == null) {
          continue;
        }
        ids.add(sync.getId());
      }
    }
  }

  public Sync nextRequest() {
    // The cursor advances before reading, so the first call after loading looks at position 0.
    index++;
    return currentRequest();
  }

  /**
   * Mutates the map passed in. For each smid that the message counts, the part's copy gets
   * retainInitial(count) and the caller's map gets removeInitial(count), so later calls on the
   * same map see what is left. Smids the message does not count are removed from the part.
   */
  public TransactionIndexKeyMap splitIndexKeyMap(TransactionIndexKeyMap indexKeyMap, SMSMessage smsMessage) {
    TransactionIndexKeyMap partIndexKeyMap = new TransactionIndexKeyMap();
    partIndexKeyMap.kid = indexKeyMap.kid;
    partIndexKeyMap.indexMaps = new ArrayList<>();
    if (indexKeyMap.indexMaps != null) {
      for (TransactionIndexKeyMap.IndexMap indexMap : indexKeyMap.indexMaps) {
        // Each entry is cloned so that trimming the part does not alter the caller's entries
        // before removeInitial runs on them.
        partIndexKeyMap.indexMaps.add(indexMap.clone());
      }
    }

    for (TransactionIndexKeyMap.IndexMap indexMap : indexKeyMap.indexMaps) {
      if (smsMessage.smidToCount.containsKey(indexMap.smid)) {
        Integer length = smsMessage.smidToCount.get(indexMap.smid);
        TransactionIndexKeyMap.IndexMap partIndexMap = partIndexKeyMap.getBySmid(indexMap.smid);
        if (partIndexMap != null) {
          partIndexMap.retainInitial(length);
          indexMap.removeInitial(length);
        }
      } else {
        partIndexKeyMap.removeIndexBySmid(indexMap.smid);
      }
    }
    return partIndexKeyMap;
  }

  /**
   * Updates sync data to the sync database
   */
  public void updateSyncData(Context context, Sync sync) {
    // greenDAO's update rewrites the stored row that matches the entity's key. The in-memory queue
    // is not changed here.
    GreenDAOHelper.getSyncDao().update(sync);
  }
}
