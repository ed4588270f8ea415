package com.solrania.service.cleanup;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.Transaction;
import com.solrania.syncadapter.SyncUtils;

import org.greenrobot.greendao.AbstractDao;

import java.util.List;

/**
 * The weekly clean-up (the CLEANUP alarm): deletes settled transaction history older than four
 * weeks. Pending transactions (STATUS 0) stay.
 */
public class AppCleanUpService extends JobIntentService {

    private static final int JOB_ID = 1068;
    private static final long MAX_AGE_MILLIS = 28L * 24 * 60 * 60 * 1000;

    /**
     * Queues the clean-up for the alarm type.
     */
    public static void enqueueWork(Context context, SyncUtils.AlarmType alarmType) {
        Intent intent = new Intent(context, AppCleanUpService.class);
        intent.putExtra("type", alarmType.getType());
        enqueueWork(context, AppCleanUpService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        cleanUp(System.currentTimeMillis());
    }

    /**
     * Deletes the settled transactions whose time is before now less four weeks. The bound time
     * comes as text, and COALESCE gives no column affinity to convert it: it is cast, or every
     * number would sort before it.
     */
    static void cleanUp(long now) {
        AbstractDao<Transaction, String> transactionDao = GreenDAOHelper.getTransactionDao();
        List<Transaction> old = transactionDao.queryRaw(
                "WHERE (STATUS IS NULL OR STATUS <> 0)"
                        + " AND COALESCE(SVTM, SERVER_TIMEMILLIS, 0) < CAST(? AS INTEGER)",
                String.valueOf(now - MAX_AGE_MILLIS));
        transactionDao.deleteInTx(old);
    }
}
