package com.solrania.networkjob;

import android.content.Context;

import com.solrania.model.dao.Sync;
import com.solrania.returns.domain.services.jobs.GetReturnItemsTask;
import com.solrania.returns.domain.services.jobs.GetReturnsTask;
import com.solrania.service.SyncService;
import com.solrania.util.ConfigurationMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs each immediate request through the task of its method. One task instance is kept per kiosk
 * and method until the task removes it, so a paged download goes on in the same instance and can
 * be cancelled. A request leaves the queue as its task starts; a task that must try again saves it
 * back.
 */
public final class TaskExecutor implements ITaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private static final Map<String, AbstractTask> TASKS = new HashMap<>();

    private TaskExecutor() {
    }

    /**
     * @return the process-wide executor
     */
    public static ITaskExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Forgets the task instance of a kiosk and method, so the next request gets a new one.
     *
     * @param kid    kiosk id of the request
     * @param method method of the request
     */
    public static void removeTaskInstance(String kid, int method) {
        synchronized (TASKS) {
            TASKS.remove(getKey(kid, method));
        }
    }

    private static String getKey(String kid, int method) {
        return kid + "#" + method;
    }

    /**
     * @return a new task for the method, or null for a method that has none
     */
    public static AbstractTask createTask(int method, Context context) {
        switch (method) {
            case 1:
                return new GetCustomerStoresTask(ConfigurationMgr.getInstance(context).getConfiguration());
            case 2:
                return new GetVendorStoresTask();
            case 3:
            case 37:
                return new GetInventoriesTask();
            case 6:
                return new GetForgotPasswordTask();
            case 17:
                return new GetExportTask();
            case 27:
                return new GetConfigurationTask();
            case 29:
                return new GetImagesTask();
            case 45:
            case 46:
                return new DeleteImageTask();
            case 50:
                return new GetConversationTask();
            case 52:
                return new GetApprovalRequestTask();
            case 58:
            case 61:
                return new GenerateOtpTask();
            case 66:
                return new GetLikeCountTask();
            case 70:
                return new GetAssetListDetailTask();
            case 71:
                return new GetAssetConfigurationTask();
            case 72:
                return new GetAssetListTask();
            case 73:
                return new GetAssetActivityTask();
            case 75:
                return new GetInventorySearchTask();
            case 76:
                return new GetInventoryTask();
            case 78:
                return new GetTransporterTask();
            case 403:
                return new GetReturnsTask();
            case 404:
                return new GetReturnItemsTask();
            default:
                return null;
        }
    }

    @Override
    public void executeTask(Sync sync, Context context) {
        if (sync == null || sync.getMethod() == null) {
            return;
        }
        AbstractTask task;
        synchronized (TASKS) {
            String key = getKey(sync.getKiosk_id(), sync.getMethod());
            task = TASKS.get(key);
            if (task == null) {
                task = createTask(sync.getMethod(), context);
                if (task == null) {
                    return;
                }
                TASKS.put(key, task);
            }
        }
        SyncService.removeSyncData(sync.getId());
        task.run(sync, context);
    }

    @Override
    public void cancelRequest(String prefix, int id) {
        AbstractTask task;
        synchronized (TASKS) {
            task = TASKS.get(getKey(prefix, id));
        }
        if (task != null) {
            task.cancel();
        }
    }
}
