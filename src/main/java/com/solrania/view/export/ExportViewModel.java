/*
 * Supplies the export screen's lookups: the address to prefill, the string resource for an export
 * type, and an optional note about filters that the export leaves out. It keeps no state between
 * calls.
 */
package com.solrania.view.export;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solrania.model.view.User;
import com.solrania.plus.R;
import com.solrania.service.ProfileService;
import com.solrania.util.AppConstants;
import com.solrania.util.AppUtils;
import com.solrania.util.SharedPref;

import java.util.Objects;

/**
 * This ViewModel helps to extend the functionality for export screen
 */
public class ExportViewModel extends ViewModel {

    /**
     * Returns a new LiveData that already holds a value: the address saved under ueml if it is
     * non-empty, otherwise the stored user's email, otherwise an empty string. It does not update
     * afterwards.
     */
    public LiveData<String> getEmailId(String userId) {
        MutableLiveData<String> mExportEmailId = new MutableLiveData<>();
        // To get the email id
        if (!AppUtils.isEmpty(SharedPref.getStringValue("ueml")))
            mExportEmailId.setValue(SharedPref.getStringValue("ueml"));
        else {
            User user = new ProfileService().getUser(userId);
            if (user == null || user.getEmail() == null)
                mExportEmailId.setValue("");
            else
                mExportEmailId.setValue(user.getEmail());
        }
        return mExportEmailId;
    }


    /**
     * Compares case-insensitively with each type's getType value. A null or unknown string gives
     * -1, which callers treat as "no text".
     */
    @StringRes
    public int getExportedTypeString(String exportType) {
        if (AppConstants.ExportType.INVENTORY.getType().equalsIgnoreCase(exportType)) {
            return R.string.inventory;
        } else if (AppConstants.ExportType.ORDERS.getType().equalsIgnoreCase(exportType)) {
            return R.string.orders;
        } else if (AppConstants.ExportType.TRANSACTIONS.getType().equalsIgnoreCase(exportType)) {
            return R.string.transactions;
        }
        return -1;
    }

    @StringRes
    public int getNoteIfAny(@NonNull ExportData exportData) {
        // A non-empty tag gives a note only for ORDERS or TRANSACTIONS. INVENTORY or a null type
        // gives -1, the same as an empty tag.
        if (!TextUtils.isEmpty(exportData.getTag())) {
            if (Objects.equals(AppConstants.ExportType.ORDERS, exportData.getExportType())) {
                return R.string.export_order_tag_filter_will_not_be_exported;
            } else if (Objects.equals(AppConstants.ExportType.TRANSACTIONS, exportData.getExportType())) {
                return R.string.export_material_tag_filter_will_not_be_exported;
            }
        }
        return -1;
    }
}
