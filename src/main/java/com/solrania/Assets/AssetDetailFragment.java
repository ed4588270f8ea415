/*
 * Shows one asset's details (serial number, manufacturer, working status, type, current
 * temperature per monitoring point, assigned users and a list of temperature logs) and lets the
 * user stage and then submit a working-status change. onCreate reads the arguments written by
 * newInstance and builds the presenter; onViewCreated loads the configuration maps, sets up the
 * bottom button and the log adapter, then asks the presenter for data, which comes back through
 * renderAssetDetailView, showAssetTempLog and updateAssetStatusView. The bottom button's ACTION
 * tag decides what ActionListener does, and savedAssetStatus marks an unsubmitted change so that
 * back or up asks for confirmation first. The presenter is registered on the default EventBus only
 * between onResume and onPause.
 */
package com.solrania.Assets;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrania.adapter.DividerItemDecoration;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.listener.BackNavigationListener;
import com.solrania.plus.R;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppConstants;
import com.solrania.util.AppUtils;
import com.solrania.util.ButtonUtils;
import com.solrania.util.ShowToast;
import com.solrania.util.TimeUtil;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AssetDetailFragment extends BaseFragment implements AssetDetailFragmentContract.View, View.OnClickListener,
        BackNavigationListener {

  public static final String TAG = "AssetViewFragment";

  /**
   * Assigned only through setPresenter; every load, save and submit in this fragment goes through
   * it.
   */
  public AssetDetailFragmentContract.Presenter mPresenter;

  /**
   * These views are bound by ButterKnife in onCreateView, so they are null before that call runs.
   */
  @BindView(R.id.img_warning)
  public ImageView imgWarning;

  @BindView(R.id.ll_temp_holder)
  public LinearLayout llTempHolder;

  @BindView(R.id.txt_timestamp)
  public TextView txtTimeStamp;

  @BindView(R.id.txt_serial_no)
  public TextView txtSerialNo;

  @BindView(R.id.txt_working_status)
  public TextView txtWorkingStatus;

  @BindView(R.id.txt_asset_type)
  public TextView txtAssetType;

  @BindView(R.id.img_upload)
  public ImageView imgUploadIcon;

  @BindView(R.id.txt_manufacturer)
  public TextView txtManufacturer;

  @BindView(R.id.ll_button_panel)
  public LinearLayout llBottomButtonPanel;

  @BindView(R.id.txt_templog_heading)
  public TextView txtTempLogHeading;

  @BindView(R.id.layout_empty_message)
  public LinearLayout llEmptyMessage;

  @BindView(R.id.ll_metadata_layout)
  public LinearLayout llAssetDetails;

  @BindView(R.id.rv_temp_log)
  public RecyclerView rvTempLog;

  @BindView(R.id.ll_action)
  public LinearLayout llActionButton;

  /**
   * Its tag holds the string "expand" or "collpase", which showMoreUsersListener reads to decide
   * which way to toggle the user rows.
   */
  @BindView(R.id.img_userlist_expand)
  public ImageView imgUsersExpand;

  @BindView(R.id.ll_user_expand)
  public LinearLayout ll_usersList_expand;

  @BindView(R.id.ll_user_item)
  public LinearLayout llUserItem;

  public OnFragmentInteractionListener mListener;
  /**
   * Filled from the presenter in initializeBottomButtons; false hides the whole bottom button
   * panel.
   */
  public boolean showStatusChange = false;
  /**
   * Maps a working-status code to its display text; filled by initAssetConfiguration and left null
   * when the presenter returns no configuration.
   */
  public Map<Integer, String> assetWorkingStatusMap;
  public Map<Integer, String> assetTypeMap;
  /**
   * Rebuilt on each renderTemperatureDetails call, mapping a monitoring point id to its label, and
   * handed to the log adapter when it is built.
   */
  public Map<Integer, String> monitoringPointsMap;
  /**
   * Keyed by asset type; each value lists the monitoring points configured for that type.
   */
  public Map<Integer, List<AssetConfiguration.MonitoringPoints>> monitoringPointsListMap;
  /**
   * The full set of status texts from which the change-status dialog builds its choices.
   */
  public List<String> workingStatusList;
  /**
   * Filled by the dialog's list click and turned back into a code through a reverse lookup in
   * assetWorkingStatusMap when OK is pressed.
   */
  public String selectedStatusText = "";
  public int selectedStatus = -1;
  public Context mContext;
  public String mSerialNo, mManufacturerCode;
  public Integer mAssetType;
  public String mKid, mKname;
  public String mRelatedEntityPermissions;
  public String mAssetId;
  /**
   * The status code currently shown: the pending changed status if there is one, otherwise the
   * stored working status. The dialog leaves this status out of its choices.
   */
  public int mAssetStatus;
  /**
   * True only while the bottom button shows SUBMIT; while it is true, back or up opens the discard
   * confirmation instead of leaving at once.
   */
  public boolean savedAssetStatus = false;
  public ListView statusListView;
  /**
   * Index of the highlighted dialog row; -1 means no row is highlighted.
   */
  public int selectedPosition;
  public List<AssetTempLogModel> mAssetTempLogList;
  public AssetTempLogListModel mAssetTempLogListModel;
  public CustomProgressDialog mProgressDialog;
  /**
   * Kept from the first showAssetDetail call; when it is already set as the view is recreated,
   * onViewCreated reuses the held log list instead of loading again.
   */
  public AssetItemViewModel mAssetItemViewModel;
  public AssetConfiguration mAssetConfiguration;

  public AssetTempLogAdapter mAdapter;

  public int mPageNo;

  public AssetDetailFragment() {
    // Required empty public constructor
  }

  /**
   * Asks whether to leave and drop the staged status change; only the leave button acts, the stay
   * button does nothing.
   */
  private void clearChangeAssetStatus() {
    AlertDialogUtils.getAlertDialog(mContext, mContext.getString(R.string.confirm),
        mContext.getString(R.string.clear_status_change),
        mContext.getString(R.string.leave),
        mContext.getString(R.string.stay),
        false,
        new AlertDialogUtils.AlertMagnatic() {

          @Override
          public void PositiveMethod(DialogInterface dialog, int id) {
            // Status -1 is the "no pending change" value that showAssetDetail and
            // updateAssetStatusView also test for, so this clears the locally staged change before
            // leaving.
            mPresenter.saveAssetStatus(mContext, mAssetId, -1, false);
            setBottomButtonAction(ACTION.CHANGE_STATUS);
            // The host must be an AssetActivity for this cast and the back-stack pop to work.
            AssetActivity assetActivity = (AssetActivity) getActivity();
            assetActivity.onPopBackStack();
          }

          @Override
          public void NegativeMethod(DialogInterface dialog, int id) {
          }
        });
  }

  /**
   * Builds every lookup map from the presenter's configuration; if that configuration is null the
   * fields keep their earlier values, which are null on the first call.
   */
  private void initAssetConfiguration() {
    mAssetConfiguration = mPresenter.getAssetConfig();
    if (mAssetConfiguration != null) {
      assetWorkingStatusMap = AssetUtils.getWorkingStatusMap(mContext,
          mAssetConfiguration.working_statuses);
      assetTypeMap = AssetUtils.getAssetsTypeMap(
          mAssetConfiguration.asset_types);
      monitoringPointsListMap = AssetUtils.getMonitoringPointsListMap(
          mAssetConfiguration.asset_types);
      workingStatusList = AssetUtils.getWorkingStatusList(mContext);
    }
  }

  /**
   * Picks the bottom button from presenter state: an asset with an unsubmitted stored change gets
   * SUBMIT, any other asset gets CHANGE_STATUS. The panel is hidden when status changes are not
   * allowed.
   */
  private void initializeBottomButtons() {
    showStatusChange = mPresenter.showAssetStatusChange(mContext, mAssetId);
    boolean dirtyFlag = mPresenter.isAssetDirty(mContext, mAssetId);
    if (!showStatusChange) {
      ViewUtil.setViewVisibilityGone(llBottomButtonPanel);

    } else {
      // A new listener replaces the previous one each time this runs, which happens from both
      // onViewCreated and renderAssetDetailView.
      llActionButton.setOnClickListener(new ActionListener());
      if (!dirtyFlag)
        setBottomButtonAction(ACTION.CHANGE_STATUS);
      else
        setBottomButtonAction(ACTION.SUBMIT);
      ButtonUtils.enableSave(mContext, llActionButton);
      ViewUtil.setViewVisible(llBottomButtonPanel);
    }
  }

  /**
   * The bundle keys written here must match the ones onCreate reads back.
   */
  public static AssetDetailFragment newInstance(String kioskId, String knm, String id, String viewOrManageStore) {
    AssetDetailFragment fragment = new AssetDetailFragment();
    Bundle args = new Bundle();
    args.putString("kid", kioskId);
    args.putString("knm", knm);
    args.putString("ASSETID", id);
    args.putString("viewOrManageStore", viewOrManageStore);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * While a change is staged, leaving goes through clearChangeAssetStatus, whose leave button
   * clears the change and pops. Otherwise the back stack is popped directly, but only while an
   * activity is attached. The action argument is not read.
   */
  private void onBackOrUpPressed(String action) {
    AssetActivity a = (AssetActivity) getActivity();
    if (savedAssetStatus) {
      clearChangeAssetStatus();
    } else if (a != null) {
      a.onPopBackStack();
    }

  }

  @Override
  public void onNavigationUp() {
    onBackOrUpPressed(null);
  }

  /**
   * Shows one cell per current reading whose monitoring position id is above zero. Each cell gets
   * its label from monitoringPointsMap, which is built from the configured points for the asset
   * type and then overlaid with related-asset entries.
   */
  private void renderTemperatureDetails(AssetItemViewModel assetItemModel) {

    ArrayList<AssetTempLogModel> assetTemp = new ArrayList<>();
    for (AssetTempLogModel assetTemperature : assetItemModel.getTemp()) {
      if (assetTemperature.getMonitoringPositionId() > 0 && assetTemperature.isCurrentTemperature)
        assetTemp.add(assetTemperature);
    }

    monitoringPointsMap = new HashMap<>();
    List<AssetConfiguration.MonitoringPoints> monitoringPoints = new ArrayList<>();
    if (monitoringPointsListMap.containsKey(mAssetItemViewModel.assetType)) {
      monitoringPoints = monitoringPointsListMap.get(mAssetItemViewModel.assetType);
      if (monitoringPoints != null) {
        for (AssetConfiguration.MonitoringPoints monitoringPoint : monitoringPoints) {
          monitoringPointsMap.put(monitoringPoint.monitoring_point, monitoringPoint.position);
        }
      }
    }

    for (AssetItemViewModel.RelatedAsset relatedAsset : assetItemModel.getRelatedAssets()) {
      String monitoringPointName = AssetUtils.getMonitoringPosition(monitoringPointsListMap,
          assetItemModel.assetType, relatedAsset.monitoringPoint);
      // A related asset overwrites the configured label for its monitoring point, so a position
      // named "P" with sensor "S" is shown as "P: S".
      monitoringPointsMap
          .put(relatedAsset.monitoringPoint, monitoringPointName + ": " + relatedAsset.sensor);
    }

    // Set to the number of readings that passed the filter, one cell per reading.
    llTempHolder.setWeightSum(assetTemp.size());
    for (AssetTempLogModel assetTemperature : assetTemp) {
      if (assetTemperature.getMonitoringPositionId() > 0) {
        TextView textViewPosition = null;
        TextView textViewTemperature = null;
        TextView textViewDate = null;
        TextView textViewTime = null;
        FrameLayout frameLayout =
            (FrameLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.asset_detail_position_temp, llTempHolder, false);
        textViewPosition = frameLayout.findViewById(R.id.txt_asset_position);
        textViewTemperature = frameLayout.findViewById(R.id.txt_asset_temp);
        textViewDate = frameLayout.findViewById(R.id.txt_date);
        textViewTime = frameLayout.findViewById(R.id.txt_time);

        // With an empty map the position label is left as the layout's default. An id missing from
        // a non-empty map falls back to "N/A: " followed by AssetUtils' position text.
        if (!monitoringPointsMap.isEmpty()) {
          String position =
              monitoringPointsMap.containsKey(assetTemperature.getMonitoringPositionId()) ?
                  monitoringPointsMap.get(assetTemperature.getMonitoringPositionId()) :
                  "N/A" + ": " + AssetUtils.getMonitoringPointPosition(
                      assetTemperature.getMonitoringPositionId());
          textViewPosition.setText(position);
        }

        // A zero timestamp means there is no reading yet: the date and time are hidden and a gray
        // "?" stands in for the temperature.
        if (assetTemperature.getTimeStamp() == 0) {
          textViewDate.setVisibility(View.GONE);
          textViewTime.setVisibility(View.GONE);
          textViewTemperature.setText("?");
          textViewTemperature.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else {
          textViewDate.setVisibility(View.VISIBLE);
          textViewTime.setVisibility(View.VISIBLE);
          textViewDate.setText(
              TimeUtil.getDate(TimeUtil.getDateFromSec(assetTemperature.getTimeStamp())));
          textViewTime.setText(
              TimeUtil.getTimeOnly(TimeUtil.getDateFromSec(assetTemperature.getTimeStamp())));
          // The value is formatted through the degree_celsius string resource.
          textViewTemperature.setText(String.format(getActivity().getString(R.string.degree_celsius),
              assetTemperature.getTemperature()));
          // Active readings are coloured from their temperature status and abnormality type;
          // inactive ones are gray.
          if (assetTemperature.isActive()) {
            textViewTemperature.setTextColor(
                AssetUtils.getTempStatusColor(mContext, assetTemperature.getTemperatureStatus(),
                    assetTemperature.getAbnormalityType()));
          } else {
            textViewTemperature.setTextColor(mContext.getResources().getColor(R.color.gray));
          }
        }

        llTempHolder.addView(frameLayout);
      }
    }
  }

  /**
   * Values stored as the bottom button's tag. setBottomButtonAction sets only CHANGE_STATUS and
   * SUBMIT; OVERFLOW_MORE has no case of its own and falls to the default, which presses back.
   */
  public enum ACTION {
    CHANGE_STATUS, SUBMIT, CLEAR_ALL, MORE_ACTIONS, OVERFLOW_MORE
  }

  public class ActionListener implements View.OnClickListener {

    private ActionListener() {
    }

    @Override
    public void onClick(View v) {
      // The tag is set by setBottomButtonAction; a button without a tag does nothing.
      ACTION action = (ACTION) v.getTag();
      if (action == null) {
        return;
      }

      switch (action) {
        case CHANGE_STATUS:
          showChangeStatusDialog(
              mAssetStatus);
          break;
        case SUBMIT:
          // Cleared before submitting so that a later back press does not ask to discard a change
          // that has already been sent.
          savedAssetStatus = false;
          //Submit Asset status
          mPresenter
              .submitAssetStatus(mContext, mKid, mAssetId, mSerialNo, mManufacturerCode,
                  mAssetItemViewModel.getChangedAssetStatus());
          break;
        case CLEAR_ALL:
          clearChangeAssetStatus();
          break;
        case MORE_ACTIONS:
          llBottomButtonPanel.setVisibility(View.GONE);
          break;
        default:
          getActivity().onBackPressed();
          break;
      }
    }
  }

  /**
   * Resets savedAssetStatus first, so it ends up true only for SUBMIT, and the reset happens even
   * when the views are not bound yet. Any other action leaves the label and tag as they are and
   * only re-enables the button and shows the panel.
   */
  private void setBottomButtonAction(ACTION action) {
    savedAssetStatus = false;
    if (llActionButton == null) {
      return;
    }
    if (action == ACTION.CHANGE_STATUS) {
      ButtonUtils.setBottomButton(llActionButton, getString(R.string.change_status), R.drawable.ic_edit);
      llActionButton.setTag(ACTION.CHANGE_STATUS);
    } else if (action == ACTION.SUBMIT) {
      ButtonUtils.setBottomButton(llActionButton, getString(R.string.submit), R.drawable.ic_checkmark);
      savedAssetStatus = true;
      llActionButton.setTag(ACTION.SUBMIT);
    }
    ButtonUtils.enableSave(mContext, llActionButton);
    // The panel may have been hidden earlier by updateAssetStatusView or by MORE_ACTIONS.
    if (llBottomButtonPanel.getVisibility() != View.VISIBLE) {
      ViewUtil.setViewVisible(llBottomButtonPanel);
    }
  }

  /**
   * The serial number and manufacturer code are derived from the asset id by AssetUtils, so the
   * title has a value before any details load.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mKid = getArguments().getString("kid");
      mKname = getArguments().getString("knm");
      mAssetId = getArguments().getString("ASSETID");
      mSerialNo = AssetUtils.getSerialNo(mAssetId);
      mManufacturerCode = AssetUtils.getManufacturerCode(mAssetId);
      mRelatedEntityPermissions = getArguments()
          .getString("viewOrManageStore");
    }
    mContext = getContext();
    // The presenter instance is not kept here; mPresenter is set only through setPresenter.
    new AssetDetailPresenter(mContext, this, mKid, mAssetId, mRelatedEntityPermissions);
    // Needed so that onPrepareOptionsMenu is called and can hide the menu items.
    setHasOptionsMenu(true);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setActionBarTitle(mSerialNo, mKname);
    setBackButtonStatus(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.asset_details, container, false);
    ButterKnife.bind(this, view);
    mContext = getContext();
    return view;
  }

  @Override
  public void hideLoading() {
    if (isAdded()) {
      ViewUtil.dismissProgressDialog(mProgressDialog);
    }
  }

  /**
   * The order of these steps matters: the adapter must exist before setupRecyclerView attaches it,
   * or the list would get a null or stale adapter.
   */
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initAssetConfiguration();
    initializeBottomButtons();
    //Init list for activity logs
    setupTempLogListAdapter(getActivity());
    //Setup Recycler view for Temp log
    setupRecyclerView(getContext());
    //Loading asset log temp history
    if (mAssetItemViewModel != null) {
      rvTempLog.setVisibility(View.VISIBLE);
      mAdapter.updateList(mAssetTempLogList);
    } else {
      mPresenter.loadAssetDetail(mContext, mKid, mAssetId);
      // The first page of the log is requested, with the page size from
      // AppConstants.ASSETACTIVITYSIZE.
      mPresenter.loadAssetTempLog(mContext, mKid, mAssetId, 1, AppConstants.ASSETACTIVITYSIZE);
    }
  }

  /**
   * initializeBottomButtons runs again so the button reflects the dirty state read after the
   * details arrive.
   */
  @Override
  public void renderAssetDetailView(AssetItemViewModel assetItemModel) {
    showAssetDetail(assetItemModel);
    initializeBottomButtons();
  }

  @Override
  public void showAlertDialog(String message) {
    if (isAdded()) {
      AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(getContext(), getString(R.string.warning), message);
    }
  }

  /**
   * Only the first model passed in is kept in mAssetItemViewModel; later calls refresh the views
   * from their argument but leave that field as it was.
   */
  public void showAssetDetail(AssetItemViewModel assetItemModel) {
    if(mAssetItemViewModel == null)
      mAssetItemViewModel = assetItemModel;
    txtSerialNo.setText(assetItemModel.getSerialNo());
    mSerialNo = assetItemModel.getSerialNo();
    if (mAssetConfiguration != null) {
      txtManufacturer.setText(
          AssetUtils.getAssetManufacturerModel(assetItemModel, mAssetConfiguration.asset_types));
    }

    String statusText = "";
    if (assetWorkingStatusMap != null) {
      int changedStatus = assetItemModel.getChangedAssetStatus();
      // -1 means no staged change, so the stored working status is shown and the upload icon
      // hidden. For example, changed -1 and working 2 shows the text for 2; changed 3 shows the
      // text for 3 with the icon.
      if (changedStatus == -1) {
        changedStatus = assetItemModel.getWorkingStatus();
        imgUploadIcon.setVisibility(View.GONE);
      } else {
        imgUploadIcon.setVisibility(View.VISIBLE);
      }
      //Show Warning Icon
      if (assetItemModel.getIsDeviceActive() && AssetUtils
          .showWarningIcon(assetItemModel.getAbnormalityType(),
              assetItemModel.getTemperatureStatus(),
              assetItemModel.getWorkingStatus())) {
        imgWarning.setVisibility(View.VISIBLE);
      } else {
        imgWarning.setVisibility(View.GONE);
      }

      statusText = assetWorkingStatusMap.get(changedStatus);
      mAssetStatus = changedStatus;
    }
    // An empty text, because the map is missing or the code is unknown, hides both the status and
    // its timestamp.
    if (!AppUtils.isEmpty(statusText)) {
      AssetUtils.setAssetStatusColor(mContext, txtWorkingStatus, statusText);
      txtTimeStamp.setText(TimeUtil.getDateFromSec(assetItemModel.getStatusTimeStamp()));
    } else {
      txtWorkingStatus.setVisibility(View.GONE);
      txtTimeStamp.setVisibility(View.GONE);
    }

    mAssetType = assetItemModel.getAssetType();
    String assetType = "";
    if (assetTypeMap != null) {
      assetType = assetTypeMap.get(assetItemModel.getAssetType());
    }
    if (!AppUtils.isEmpty(assetType)) {
      txtAssetType.setText(assetType);
    } else {
      txtAssetType.setText(mContext.getString(R.string.unknown));
    }

    // With no users the user area is hidden. With exactly one it shows without the expand arrow.
    // With two or more the arrow appears, tagged "expand".
    if (assetItemModel.getTemp() == null || assetItemModel.getTemp().size() <= 0) {
      llTempHolder.setVisibility(View.GONE);
    } else {
      llTempHolder.setVisibility(View.VISIBLE);
    }

    if(assetItemModel.getAssetUsers() == null || assetItemModel.getAssetUsers().size() <= 0) {
      llUserItem.setVisibility(View.GONE);
    } else {
      llUserItem.setVisibility(View.VISIBLE);
    }

    if (assetItemModel.getAssetUsers() == null || assetItemModel.getAssetUsers().size() <= 1) {
      ll_usersList_expand.setVisibility(View.GONE);
      imgUsersExpand.setVisibility(View.GONE);
    } else {
      ll_usersList_expand.setVisibility(View.VISIBLE);
      imgUsersExpand.setVisibility(View.VISIBLE);
      imgUsersExpand.setOnClickListener(showMoreUsersListener);
      imgUsersExpand.setTag("expand");
    }
    // Only the row for list index 0 starts visible; the others wait for the expand arrow.
    showUserList(assetItemModel.assetUsers, 1);
    renderTemperatureDetails(assetItemModel);
    // The adapter is rebuilt here because mAssetType and monitoringPointsMap were only just set,
    // and the list is then rewired to the new adapter.
    setupTempLogListAdapter(getActivity());
    setupRecyclerView(getActivity());
  }

  @Override
  public void showAssetDetailDataNotFound() {
    llEmptyMessage.setVisibility(View.VISIBLE);
    llAssetDetails.setVisibility(View.GONE);
    llBottomButtonPanel.setVisibility(View.GONE);
  }

  /**
   * A missing list view or an empty item list hides the log and its heading; otherwise the items
   * are kept for reuse and passed to the adapter.
   */
  @Override
  public void showAssetTempLog(AssetTempLogListModel mAssetTempLogs) {
    if (rvTempLog == null || mAssetTempLogs.getItems() == null
        || mAssetTempLogs.getItems().size() == 0) {
      ViewUtil.setViewVisibilityGone(rvTempLog);
      txtTempLogHeading.setVisibility(View.GONE);
    } else {
      rvTempLog.setVisibility(View.VISIBLE);
      txtTempLogHeading.setVisibility(View.VISIBLE);
      mAssetTempLogListModel = mAssetTempLogs;
      mAssetTempLogList = mAssetTempLogListModel.getItems();
      mAdapter.updateList(mAssetTempLogList);
    }
  }

  @Override
  public void showError(String message) {
    ShowToast.setText(message);
  }

  /**
   * The dialog is created once and its message is set only then, so later calls show the first
   * message again.
   */
  @Override
  public void showLoading(String message) {
    if (isAdded()) {
      if (mProgressDialog == null) {
        mProgressDialog = new CustomProgressDialog(mContext);
        mProgressDialog.setMessage(message);
      }
      mProgressDialog.show();
    }
  }

  /**
   * Shows the outcome of a status save: assetStatus -1 means the staged change was cleared, and
   * isAssetSaved picks whether the upload icon may appear.
   */
  @Override
  public void updateAssetStatusView(int assetStatus, boolean isAssetDirty, boolean isAssetSaved) {
    if (mAssetItemViewModel != null) {
      String pendingStatus = assetWorkingStatusMap.get(assetStatus);

      AssetUtils.setAssetStatusColor(mContext, txtWorkingStatus, pendingStatus);
      txtTimeStamp.setText(TimeUtil.getTodayDate());
      mAssetItemViewModel.setIsDirty(isAssetDirty);
      mAssetItemViewModel.setChangedAssetStatus(assetStatus);
      // Unsaved: the shown status becomes the new one, or the stored working status when it was
      // cleared. Saved: the current mAssetStatus is copied into the model's working status.
      if (!isAssetSaved) {
        if (assetStatus != -1) {
          mAssetStatus = assetStatus;
        } else
          mAssetStatus = mAssetItemViewModel.getWorkingStatus();
        imgUploadIcon.setVisibility(View.GONE);
      } else {
        mAssetItemViewModel.setWorkingStatus(mAssetStatus);
        if (assetStatus != -1) {
          imgUploadIcon.setVisibility(View.VISIBLE);
        } else {
          imgUploadIcon.setVisibility(View.GONE);
        }
      }
      // Repaints with mAssetStatus whenever it is positive. For example, a cleared change with
      // working status 2 first paints the text for -1, then repaints with the text for 2.
      if (mAssetStatus > 0) {
        AssetUtils.setAssetStatusColor(mContext, txtWorkingStatus,
            assetWorkingStatusMap.get(mAssetStatus));
      }
      // A dirty asset offers SUBMIT and a cleared change offers CHANGE_STATUS; any other case
      // hides the panel.
      if (isAssetDirty) {
        //Show Submit option
        setBottomButtonAction(ACTION.SUBMIT);
      } else if (assetStatus == -1) {
        setBottomButtonAction(ACTION.CHANGE_STATUS);
      } else {
        llBottomButtonPanel.setVisibility(View.GONE);
      }
    }
  }

  private void setupRecyclerView(Context context) {
    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
    rvTempLog.setLayoutManager(layoutManager);
    rvTempLog.setItemAnimator(new DefaultItemAnimator());
    // Off so the list scrolls along with its surrounding layout instead of on its own.
    rvTempLog.setNestedScrollingEnabled(false);
    rvTempLog.setAdapter(mAdapter);
    // This runs on every showAssetDetail as well as in onViewCreated, so the count check keeps the
    // dividers from stacking.
    if (rvTempLog.getItemDecorationCount() == 0)
      rvTempLog.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
  }

  private void setupTempLogListAdapter(Context context) {
    // The adapter starts with the log page already shown, if any, and is filled later through
    // updateList.
    List<AssetTempLogModel> tempLogList = mAssetTempLogList != null ? mAssetTempLogList : new ArrayList<>();
    // mAssetType and monitoringPointsMap are taken at construction, which is why callers rebuild
    // the adapter after those values change.
    mAdapter = new AssetTempLogAdapter(context, mAssetType, tempLogList, monitoringPointsMap);
  }

  /**
   * Offers every status except the current one, compared ignoring case: with A, B, C and current
   * B, the choices are A and C. No dialog opens when the current status has no text.
   */
  private void showChangeStatusDialog(int assetStatus) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    selectedStatusText = "";
    selectedPosition = -1;
    List<String> cleanWorkingStatusList = new ArrayList<>();
    String currentWorkingStatus = assetWorkingStatusMap.get(assetStatus);
    if (AppUtils.isEmpty(currentWorkingStatus)) {
      return;
    }
    for (String workingStatus : workingStatusList) {
      if (!workingStatus.equalsIgnoreCase(currentWorkingStatus)) {
        cleanWorkingStatusList.add(workingStatus);
      }
    }
    // No item listener is given here; the list's click listener set below only highlights a row,
    // and the choice is applied on OK.
    builder.setItems(cleanWorkingStatusList.toArray(new String[cleanWorkingStatusList.size()]),
        null);

    builder.setPositiveButton(mContext.getString(R.string.ok),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Pressing OK with no row chosen just closes the dialog.
            if (!AppUtils.isEmpty(selectedStatusText)) {
              selectedStatus = AssetUtils
                  .getKeyFromValue(assetWorkingStatusMap, selectedStatusText);
              //Save new asset status to local database
              mPresenter.saveAssetStatus(mContext, mAssetId, selectedStatus, true);
            }
            dialog.dismiss();
          }
        });

    builder.setNegativeButton(mContext.getString(R.string.cancel),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
    AlertDialog alert = builder.create();
    statusListView = alert.getListView();
    alert.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The child index is relative to the first visible row; with selectedPosition -1 the index
        // is negative, getChildAt returns null, and nothing is un-highlighted.
        if (statusListView.getChildAt(
            selectedPosition - statusListView.getFirstVisiblePosition()) != null) {
          statusListView.getChildAt(
              selectedPosition - statusListView.getFirstVisiblePosition())
              .setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        selectedStatusText = (String) parent.getItemAtPosition(position);
        selectedPosition = position;
        v.setSelected(true);
        v.setBackgroundColor(mContext.getResources().getColor(R.color.highlight_blue));
      }
    });
    alert.getListView()
        .setDivider(new ColorDrawable(getResources().getColor(R.color.gray_light)));
    alert.getListView().setDividerHeight(1);
    alert.show();
  }

  /**
   * Rebuilds the user rows from scratch; users without a name get no row.
   */
  private void showUserList(List<AssetItemViewModel.AssetUser> assetUsers, int totalUserCount) {
    if(llUserItem.getChildCount() > 0)
      llUserItem.removeAllViews();
    for(int i=0;i<assetUsers.size();i++) {
      final AssetItemViewModel.AssetUser assetUser = assetUsers.get(i);

      if(assetUser.name != null) {
        LinearLayout linearLayout =
            (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.user_details, llTempHolder, false);

        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.userName = linearLayout.findViewById(R.id.txt_user_name);
        viewHolder.userType = linearLayout.findViewById(R.id.txt_user_type);
        viewHolder.phoneIcon = linearLayout.findViewById(R.id.img_phone);
        viewHolder.smsIcon = linearLayout.findViewById(R.id.img_sms);
        viewHolder.userName.setVisibility(View.VISIBLE);
        viewHolder.userType.setVisibility(View.VISIBLE);
        viewHolder.userName.setText(assetUser.name);
        if (assetUser.type != null) {
          // Only the exact strings "owner" and "maintainer" get a label; any other type, or a null
          // type, hides it.
          if (assetUser.type.equals("owner")) {
            viewHolder.userType.setText(mContext.getString(R.string.owner));
          } else if (assetUser.type.equals("maintainer")) {
            viewHolder.userType.setText(mContext.getString(R.string.maintainer));
          } else {
            viewHolder.userType.setVisibility(View.GONE);
          }
        } else {
          viewHolder.userType.setVisibility(View.GONE);
        }
        // Without a phone number both the call and the SMS icons are hidden.
        if (assetUser.phone == null) {
          viewHolder.phoneIcon.setVisibility(View.GONE);
          viewHolder.smsIcon.setVisibility(View.GONE);
        } else {
          viewHolder.smsIcon.setVisibility(View.VISIBLE);
          viewHolder.phoneIcon.setVisibility(View.VISIBLE);
          viewHolder.phoneIcon.setOnClickListener(view ->
              AppUtils.callUser(mContext, assetUser.name, assetUser.phone));

          viewHolder.smsIcon.setOnClickListener(view ->
              AppUtils.smsUser(mContext, assetUser.name, assetUser.phone));
        }
        linearLayout.setTag(viewHolder);
        // Rows for list indices above 0 start hidden; showMoreUsersListener reveals them.
        if(i > 0) {
          linearLayout.setVisibility(View.GONE);
        }

        llUserItem.addView(linearLayout);
      }
    }
  }

  /**
   * Toggles on the arrow's tag: "expand" shows every row and switches the tag and icon; otherwise
   * every row after the first is hidden again. With one row or fewer it does nothing.
   */
  public View.OnClickListener showMoreUsersListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if(llUserItem == null || llUserItem.getChildCount() <= 1 || imgUsersExpand.getTag() == null) {
        return;
      }
      if(imgUsersExpand.getTag().equals("expand")) {
        for(int i=0; i<llUserItem.getChildCount();i++) {
          llUserItem.getChildAt(i).setVisibility(View.VISIBLE);
        }
        imgUsersExpand.setTag("collpase");
        imgUsersExpand.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_keyboard_arrow_up_black_24px));
      } else {
        for(int i=1; i<llUserItem.getChildCount();i++) {
          llUserItem.getChildAt(i).setVisibility(View.GONE);
        }
        imgUsersExpand.setTag("expand");
        imgUsersExpand.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_keyboard_arrow_down_black_24px));
      }

    }
  };

  /**
   * The host context must implement OnFragmentInteractionListener; otherwise attaching throws a
   * RuntimeException.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  public void onButtonPressed(Uri uri) {
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public void onBackPressed() {
    onBackOrUpPressed(null);
  }

  @Override
  public void setPresenter(AssetDetailFragmentContract.Presenter presenter) {
    mPresenter = presenter;
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // Both items must be in the menu the host inflates, since findItem returns null for an id it
    // does not find.
    menu.findItem(R.id.menu_refresh).setVisible(false);
    menu.findItem(R.id.menu_draft).setVisible(false);
    super.onPrepareOptionsMenu(menu);
  }

  /**
   * Unregistering here balances the registration in onResume; EventBus throws if the same
   * subscriber is registered twice.
   */
  @Override
  public void onPause() {
    EventBus.getDefault().unregister(mPresenter);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    EventBus.getDefault().register(mPresenter);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  public interface OnFragmentInteractionListener {
  }

  /**
   * Stored as the tag of each user row built in showUserList.
   */
  public static class ViewHolder {
    public TextView userName, userType;
    public ImageView phoneIcon, smsIcon;
  }
}
