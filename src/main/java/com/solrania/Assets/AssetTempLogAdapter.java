/*
 * Binds a list of temperature log records to RecyclerView rows. Each row shows a monitoring
 * position label, a temperature line whose text, colour and start icon all come from AssetUtils,
 * and a formatted time. Rows are rebound by position from mTempDetailItemList. updateList replaces
 * that list as a whole and then forces a full rebind. The position label is looked up in
 * mMonitoringPointsMap by monitoring point id.
 */
package com.solrania.Assets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrania.plus.R;
import com.solrania.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class AssetTempLogAdapter extends RecyclerView.Adapter<AssetTempLogAdapter.TempActivityListViewHolder> {
    public List<AssetTempLogModel> mTempDetailItemList;
    public Context mContext;
    public Map<Integer, List<AssetConfiguration.MonitoringPoints>> mMonitoringPointsListMap;
    public Map<Integer, String> mMonitoringPointsMap;
    public Integer mAssetType;

    /**
     * Both the list and monitoringPointsMap may be null: a null list gives zero rows, and a null
     * map leaves every position label blank.
     */
    public AssetTempLogAdapter(Context context,Integer assetType, List<AssetTempLogModel> tempDetailItemList,
                               Map<Integer,
            String> monitoringPointsMap) {
        mContext = context;
        mAssetType = assetType;
        mTempDetailItemList = tempDetailItemList;
        mMonitoringPointsMap = monitoringPointsMap;
    }

    @Override
    public AssetTempLogAdapter.TempActivityListViewHolder onCreateViewHolder(ViewGroup parent,
                                                                             int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout params resolve.
        final View mPairedListView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_view_temp_log_item, parent, false);
        return new TempActivityListViewHolder(mPairedListView);
    }

    @Override
    public void onBindViewHolder(AssetTempLogAdapter.TempActivityListViewHolder holder, int position) {
        final AssetTempLogModel tempLog = mTempDetailItemList.get(position);
        // A null map gives an empty label, and a known id gives the mapped name. An unknown id
        // gives the not_available text followed by its letter, so id 3 becomes that text plus "C",
        // while id 9 adds no letter.
        String monitoringPosition="";
        if(mMonitoringPointsMap !=null) {
            if(mMonitoringPointsMap.containsKey(tempLog.getMonitoringPositionId())){
                monitoringPosition = mMonitoringPointsMap.get(tempLog.getMonitoringPositionId());
            }else {
                monitoringPosition = mContext.getString(R.string.not_available)+AssetUtils.getMonitoringPointPosition(tempLog.getMonitoringPositionId());
            }
        }
        holder.txtPosition.setText(monitoringPosition);
        // Text, colour and icon derive from the same status and abnormality pair; for example
        // status 4 with type 2 gives the high wording, high_temp_red and the red alarm icon.
        holder.txtTempText
                .setText(AssetUtils.getTempAlarmString(mContext, tempLog.getTemperature(), tempLog.getTemperatureStatus(),
                        tempLog.getAbnormalityType()));
        holder.txtTempText.setTextColor(AssetUtils.getTempStatusActivityColor(mContext, tempLog.getTemperatureStatus(),
                tempLog.getAbnormalityType()));
        holder.txtDays.setText(TimeUtil.getDateFromSec(tempLog.getTimeStamp()));
        // The relative variant puts the icon at the start edge, which is the right side in
        // right-to-left layouts.
        holder.txtTempText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                AssetUtils.getTempIcon(mContext, tempLog.getTemperatureStatus(), tempLog.getAbnormalityType()), 0, 0, 0);
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows, so the adapter can be attached before any data
        // arrives.
        if (mTempDetailItemList != null && mTempDetailItemList.size() != 0) {
            return mTempDetailItemList.size();
        }
        return 0;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it show up only after another
     * notify call; notifyDataSetChanged rebinds every visible row.
     */
    public void updateList(List<AssetTempLogModel> newList) {
        mTempDetailItemList = newList;
        notifyDataSetChanged();
    }

    /**
     * Caches the three TextViews once per inflated row so each bind does not repeat the view
     * lookups.
     */
    public static class TempActivityListViewHolder extends RecyclerView.ViewHolder {
        public TextView txtPosition;
        public TextView txtTempText;
        public TextView txtDays;

        public TempActivityListViewHolder(View itemView) {
            super(itemView);
            txtPosition = itemView.findViewById(R.id.txt_position_text);
            txtTempText = itemView.findViewById(R.id.txt_temp_text);
            txtDays = itemView.findViewById(R.id.txt_timestamp);
        }
    }

}
