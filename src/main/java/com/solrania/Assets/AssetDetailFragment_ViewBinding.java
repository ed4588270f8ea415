/*
 * Holds the asset detail fragment's view bindings between the constructor and unbind. The
 * constructor looks each view up by id in the inflated root and writes it into the fragment's
 * field. unbind nulls those same fields and can run only once. Every field set in the constructor
 * is cleared in unbind, so a field added to one needs the same addition in the other.
 */
package com.solrania.Assets;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrania.plus.R;

/**
 * Binds the asset detail views from the inflated root (layout asset_details). It is created in
 * onCreateView.
 */
public class AssetDetailFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and used as the marker that the bindings are still
     * live.
     */
    public AssetDetailFragment target;

    @UiThread
    public AssetDetailFragment_ViewBinding(AssetDetailFragment target, View source) {
        this.target = target;

        // Each required lookup throws, naming the field, when the root lacks the id or the view
        // has another type, so an id renamed in the layout must be renamed here too.
        target.imgWarning = Utils.findRequiredViewAsType(source, R.id.img_warning, "field 'imgWarning'", ImageView.class);
        target.llTempHolder = Utils.findRequiredViewAsType(source, R.id.ll_temp_holder, "field 'llTempHolder'", LinearLayout.class);
        target.txtTimeStamp = Utils.findRequiredViewAsType(source, R.id.txt_timestamp, "field 'txtTimeStamp'", TextView.class);
        target.txtSerialNo = Utils.findRequiredViewAsType(source, R.id.txt_serial_no, "field 'txtSerialNo'", TextView.class);
        target.txtWorkingStatus = Utils.findRequiredViewAsType(source, R.id.txt_working_status, "field 'txtWorkingStatus'", TextView.class);
        target.txtAssetType = Utils.findRequiredViewAsType(source, R.id.txt_asset_type, "field 'txtAssetType'", TextView.class);
        target.imgUploadIcon = Utils.findRequiredViewAsType(source, R.id.img_upload, "field 'imgUploadIcon'", ImageView.class);
        target.txtManufacturer = Utils.findRequiredViewAsType(source, R.id.txt_manufacturer, "field 'txtManufacturer'", TextView.class);
        target.llBottomButtonPanel = Utils.findRequiredViewAsType(source, R.id.ll_button_panel, "field 'llBottomButtonPanel'", LinearLayout.class);
        target.txtTempLogHeading = Utils.findRequiredViewAsType(source, R.id.txt_templog_heading, "field 'txtTempLogHeading'", TextView.class);
        target.llEmptyMessage = Utils.findRequiredViewAsType(source, R.id.layout_empty_message, "field 'llEmptyMessage'", LinearLayout.class);
        // Ids and field names differ here and below (ll_metadata_layout goes to llAssetDetails,
        // ll_user_expand to ll_usersList_expand), so fields are matched by id, not by name.
        target.llAssetDetails = Utils.findRequiredViewAsType(source, R.id.ll_metadata_layout, "field 'llAssetDetails'", LinearLayout.class);
        target.rvTempLog = Utils.findRequiredViewAsType(source, R.id.rv_temp_log, "field 'rvTempLog'", RecyclerView.class);
        target.llActionButton = Utils.findRequiredViewAsType(source, R.id.ll_action, "field 'llActionButton'", LinearLayout.class);
        target.imgUsersExpand = Utils.findRequiredViewAsType(source, R.id.img_userlist_expand, "field 'imgUsersExpand'", ImageView.class);
        target.ll_usersList_expand = Utils.findRequiredViewAsType(source, R.id.ll_user_expand, "field 'll_usersList_expand'", LinearLayout.class);
        target.llUserItem = Utils.findRequiredViewAsType(source, R.id.ll_user_item, "field 'llUserItem'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AssetDetailFragment target = this.target;
        // A second unbind throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so that even a partly finished unbind counts as done.
        this.target = null;

        // Nulling the fields drops the fragment's references to these views, so the views can be
        // freed while the fragment object itself lives on.
        target.imgWarning = null;
        target.llTempHolder = null;
        target.txtTimeStamp = null;
        target.txtSerialNo = null;
        target.txtWorkingStatus = null;
        target.txtAssetType = null;
        target.imgUploadIcon = null;
        target.txtManufacturer = null;
        target.llBottomButtonPanel = null;
        target.txtTempLogHeading = null;
        target.llEmptyMessage = null;
        target.llAssetDetails = null;
        target.rvTempLog = null;
        target.llActionButton = null;
        target.imgUsersExpand = null;
        target.ll_usersList_expand = null;
        target.llUserItem = null;
    }
}
