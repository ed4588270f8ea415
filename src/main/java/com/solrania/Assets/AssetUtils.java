/*
 * Static, stateless helpers that turn asset configuration data and coded values into display text
 * and styling. One group looks up names in asset type, manufacturer, monitoring point and working
 * status lists, or splits strings on their first '#'. Another maps a temperature status and an
 * abnormality type (0 normal, 1 low, 2 high, as getTempAlarmString reads it) to wording, colours,
 * icons and backgrounds. getTempIcon, getTempStatusActivityColor and getTempStatusString treat
 * status 4 as the alarm tier. getTempStatusColor and setTempColorBackground treat 3 as their red
 * tier.
 */
package com.solrania.Assets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solrania.Assets.AssetConfiguration.AssetType;
import com.solrania.Assets.AssetConfiguration.Manufacturers;
import com.solrania.Assets.AssetConfiguration.MonitoringPoints;
import com.solrania.Assets.AssetConfiguration.WorkingStatus;
import com.solrania.plus.R;
import com.solrania.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetUtils {

  /**
   * Builds "model • manufacturer name". The model and bullet are added only when the model is
   * non-empty. The name comes from the first manufacturer of this asset type whose id matches the
   * code, ignoring case. A model with no matching manufacturer leaves the text ending in the
   * separator.
   */
  public static String getAssetManufacturerModel(AssetItemViewModel assetItemViewModel,
                                                 List<AssetType> assetTypes) {
    StringBuilder builder = new StringBuilder();
    if (!AppUtils.isEmpty(assetItemViewModel.getModel())) {
      builder.append(assetItemViewModel.getModel()).append(" \u2022 ");
    }
    if (!AppUtils.isEmpty(assetItemViewModel.getManufacturerCode())) {
      List<Manufacturers> manufacturers = getManufacturersList(assetItemViewModel.assetType, assetTypes);
      for (Manufacturers manufacturer : manufacturers) {
        if (manufacturer.id.equalsIgnoreCase(assetItemViewModel.getManufacturerCode())) {
          builder.append(manufacturer.name);
          break;
        }
      }
    }
    return builder.toString();
  }

  /**
   * A type missing from the map gives an empty string.
   */
  public static String getAssetTypeText(int type, Map<Integer, String> assetTypesMap) {
    if (assetTypesMap.containsKey(type)) {
      return assetTypesMap.get(type);
    }
    return "";
  }

  /**
   * Maps asset type id to name; a null list gives an empty map, and a repeated id keeps the last
   * name seen.
   */
  public static Map<Integer, String> getAssetsTypeMap(List<AssetType> assetTypes) {
    Map<Integer, String> assetTypesMap = new HashMap<>();
    if (assetTypes != null) {
      for (AssetType assetType : assetTypes) {
        assetTypesMap.put(assetType.id, assetType.name);
      }
    }
    return assetTypesMap;
  }

  /**
   * Returns the monitoring_point of the first point flagged defaultPoint for the matching type. A
   * null configuration, an unknown type or a type with no flagged point all give 0.
   */
  public static int getDefaultMonitoringPosition(int assetType, AssetConfiguration assetConfiguration) {
    if (assetConfiguration != null && assetConfiguration.asset_types != null) {
      for (AssetType assetType1 : assetConfiguration.asset_types) {
        if (assetType == assetType1.id) {
          for (MonitoringPoints monitoringPoint : assetType1.monitoring_points) {
            if (monitoringPoint.defaultPoint) {
              return monitoringPoint.monitoring_point;
            }
          }
        }
      }
    }
    return 0;
  }

  /**
   * Raw keys are cast to int, so they must be Integer. A value that no entry holds returns -1.
   * The value comparison ignores case.
   */
  public static int getKeyFromValue(Map map, String value) {
    int key = -1;
    // Walks entries in the map's own iteration order, so when several keys share a value the first
    // one reached wins, and for a HashMap that is not insertion order.
    for (Object o : map.entrySet()) {
      Map.Entry entry = (Map.Entry) o;
      String type = entry.getValue().toString();
      if (type != null && value.equalsIgnoreCase(type)) {
        key = (int) entry.getKey();
        break;
      }
    }
    return key;
  }

  /**
   * Returns the text after the first '#': "123#AB" gives "AB" and "123#" gives "". Input with no
   * '#', or empty input, also gives "".
   */
  public static String getManufacturerCode(String manufacturerCode) {
    String temp = "";
    if (AppUtils.isEmpty(manufacturerCode)) {
      return temp;
    }
    int index = manufacturerCode.indexOf("#");
    if (index != -1) {
      // Pre-increment moves the start past the '#' itself.
      temp = manufacturerCode.substring(++index, manufacturerCode.length());
    }
    return temp;
  }

  /**
   * Scans every type without stopping, so if ids repeat the last match wins. No match returns
   * Collections.emptyList(), which cannot be added to.
   */
  public static List<Manufacturers> getManufacturersList(int assetType, List<AssetType> assetTypes) {
    List<Manufacturers> manufacturersList = Collections.emptyList();
    if (assetTypes != null) {
      for (AssetType item : assetTypes) {
        if (item.id == assetType) {
          manufacturersList = item.manufacturers;
        }
      }
    }
    return manufacturersList;
  }

  /**
   * Maps ids 1 to 5 onto letters A to E; null and any other id give an empty string.
   */
  public static String getMonitoringPointPosition(Integer monitoringPointId) {

    if (monitoringPointId == null) {
      return "";
    }
    switch (monitoringPointId) {
      case 1:
        return "A";
      case 2:
        return "B";
      case 3:
        return "C";
      case 4:
        return "D";
      case 5:
        return "E";
      default:
        return "";
    }
  }

  /**
   * Maps asset type id to that type's monitoring points list; a repeated id keeps the last list.
   */
  public static Map<Integer, List<MonitoringPoints>> getMonitoringPointsListMap(List<AssetType> assetTypes) {
    Map<Integer, List<MonitoringPoints>> monitoringPointsListMap = new HashMap<>();
    if (assetTypes != null) {
      for (AssetType assetType : assetTypes) {
        monitoringPointsListMap.put(assetType.id, assetType.monitoring_points);
      }
    }
    return monitoringPointsListMap;
  }

  /**
   * monitoringPointsMap must be non-null. An absent type leaves the empty default list, so the
   * loop does not run and the result is "". Otherwise the position of the first point with a
   * matching number is returned.
   */
  public static String getMonitoringPosition(Map<Integer, List<MonitoringPoints>> monitoringPointsMap,
                                             int assetType, int monitoringPoint) {
    List<MonitoringPoints> monitoringPointsList = new ArrayList<>();
    if (monitoringPointsMap.containsKey(assetType)) {
      monitoringPointsList = monitoringPointsMap.get(assetType);
    }
    for (MonitoringPoints monitoringPoints : monitoringPointsList) {
      if (monitoringPoints.monitoring_point == monitoringPoint) {
        return monitoringPoints.position;
      }
    }
    return "";
  }

  /**
   * Get asset serial number form serialnunber#manufacturer code
   */
  public static String getSerialNo(String serialCode) {
    String temp = "";
    if (AppUtils.isEmpty(serialCode)) {
      return temp;
    }
    // "123#AB" gives "123". Input with no '#' gives "", not the whole string.
    int index = serialCode.indexOf("#");
    if (index != -1) {
      temp = serialCode.substring(0, index);
    }
    return temp;
  }

  /**
   * tempAlarm 0 uses normal_temp_string with the status word and temperature. Values 1 and 2 use
   * lowhigh_temp_string with the low or high word first, so 2 with status 4 formats high, the
   * alarm_temp text and the temperature. Any other tempAlarm gives "".
   */
  public static String getTempAlarmString(Context context, Double temperature, int temperatureStatus,
                                          int tempAlarm) {
    String currentTemp = "";
    if (tempAlarm == 0) {
      currentTemp = String.format(context.getString(R.string.normal_temp_string),
          getTempStatusString(context, temperatureStatus),
          temperature);
    } else if (tempAlarm == 1) {
      currentTemp = String
          .format(context.getString(R.string.lowhigh_temp_string),
              context.getString(R.string.low),
              getTempStatusString(context, temperatureStatus), temperature);
    } else if (tempAlarm == 2) {
      currentTemp = String
          .format(context.getString(R.string.lowhigh_temp_string),
              context.getString(R.string.high),
              getTempStatusString(context, temperatureStatus), temperature);
    }
    return currentTemp;
  }

  /**
   * Null status gives the green icon. Status 1 is green only when alarmType is 0, otherwise
   * orange, and 2 and 3 are orange. Status 4 is blue for alarmType 1 and red otherwise, and any
   * other status is green. alarmType must be non-null for statuses 1 and 4.
   */
  public static int getTempIcon(Context context, Integer temperatureStatus, Integer alarmType) {
    if (temperatureStatus == null) {
      return R.drawable.ic_green_tick_cross;
    }
    switch (temperatureStatus) {
      case 1:
        if (alarmType.equals(0)) {
          return R.drawable.ic_green_tick_cross;
        }
        return R.drawable.ic_orange_warning_cross;
      case 2:
        return R.drawable.ic_orange_warning_cross;
      case 3:
        return R.drawable.ic_orange_warning_cross;
      case 4:
        if (alarmType.equals(2)) {
          return R.drawable.ic_red_alarm_cross;
        } else if (alarmType.equals(1)) {
          return R.drawable.ic_blue_alarm_cross;
        }
        return R.drawable.ic_red_alarm_cross;
      default:
        return R.drawable.ic_green_tick_cross;
    }
  }

  /**
   * Starts from grey, which a null status or any unlisted status keeps. Status 4 is red, refined
   * to high_temp_red for type 2 or low_temp_blue for type 1. Status 3 is orange, while 1 and 2 are
   * orange unless the type is 0, which gives green. Status 0 is green.
   */
  public static int getTempStatusActivityColor(Context context, Integer temperatureStatus, Integer alarmType) {
    int color = context.getResources().getColor(R.color.grey);
    if (temperatureStatus == null) {
      return color;
    }
    switch (temperatureStatus) {
      case 4:

        color = context.getResources().getColor(R.color.red);
        if (alarmType.equals(2)) {
          color = context.getResources().getColor(R.color.high_temp_red);
        } else if (alarmType.equals(1)) {
          color = context.getResources().getColor(R.color.low_temp_blue);
        }
        break;
      case 3:
        color = context.getResources().getColor(R.color.warning_temp_orange);
        break;
      case 2:
        color = context.getResources().getColor(R.color.warning_temp_orange);
        if (alarmType.equals(0)) {
          color = context.getResources().getColor(R.color.green);
        }
        break;
      case 1:
        color = context.getResources().getColor(R.color.warning_temp_orange);
        if (alarmType.equals(0)) {
          color = context.getResources().getColor(R.color.green);
        }
        break;
      case 0:
        color = context.getResources().getColor(R.color.green);
        break;
    }
    return color;
  }

  /**
   * Same scheme with the red tier at 3. Status 2 is always orange, status 1 is orange unless the
   * type is 0 (then green), and 0 is green. Status 4 and other values stay grey.
   */
  public static int getTempStatusColor(Context context, Integer temperatureStatus, Integer alarmType) {
    int color = context.getResources().getColor(R.color.grey);
    if (temperatureStatus == null) {
      return color;
    }
    switch (temperatureStatus) {
      case 3:

        color = context.getResources().getColor(R.color.red);
        if (alarmType.equals(2)) {
          color = context.getResources().getColor(R.color.high_temp_red);
        } else if (alarmType.equals(1)) {
          color = context.getResources().getColor(R.color.low_temp_blue);
        }
        break;
      case 2:
        color = context.getResources().getColor(R.color.warning_temp_orange);
        break;
      case 1:
        color = context.getResources().getColor(R.color.warning_temp_orange);
        if (alarmType.equals(0)) {
          color = context.getResources().getColor(R.color.green);
        }
        break;
      case 0:
        color = context.getResources().getColor(R.color.green);
        break;
    }
    return color;
  }

  /**
   * Status 4 alarm, 3 warning, 2 excursion, 1 incursion; 0, null and any other value give an empty
   * string.
   */
  public static String getTempStatusString(Context context, Integer temperatureStatus) {
    String statusString = "";
    if (temperatureStatus == null) {
      return statusString;
    }
    switch (temperatureStatus) {
      case 4:
        statusString = context.getString(R.string.alarm_temp);
        break;
      case 3:
        statusString = context.getString(R.string.warning_temp);
        break;
      case 2:
        statusString = context.getString(R.string.excursion);
        break;
      case 1:
        statusString = context.getString(R.string.incursion);
        break;
      case 0:
        statusString = "";
        break;
    }
    return statusString;
  }

  /**
   * @param statusId to fetch status String
   * @param asset    fetch all status in Asset Item View Model
   * @return String of status
   */
  public static String getWorkingStatus(int statusId, Map<Integer, String> asset) {
    // An id missing from the map gives an empty string.
    if (asset.containsKey(statusId)) {
      String status = asset.get(statusId);
      return status;
    }
    return "";
  }

  public static int getWorkingStatusColor(Context context, String status) {
    // Uppercases both sides so the uppercase values built by getWorkingStatusMap still match;
    // status must be non-null.
    if (status.toUpperCase().equals(context.getString(R.string.working).toUpperCase())) {
      return ContextCompat.getColor(context, R.color.green);
    }
    return ContextCompat.getColor(context, R.color.gray);
  }

  /**
   * Order follows codes 1 to 6 in getWorkingStatusMap, so index i holds the text for code i+1.
   */
  public static List<String> getWorkingStatusList(Context statusContext) {
    List<String> status = new ArrayList<>();
    status.add((statusContext.getString(R.string.working)));
    status.add((statusContext.getString(R.string.under_repair)));
    status.add((statusContext.getString(R.string.beyond_repair)));
    status.add((statusContext.getString(R.string.condemned)));
    status.add((statusContext.getString(R.string.stand_by)));
    status.add((statusContext.getString(R.string.defrosting)));
    return status;
  }

  /**
   * Codes 1 to 6 map to their status strings, and any other code maps to the unknown text. Every
   * value is uppercased, which getWorkingStatusColor allows for. A null list gives an empty map.
   */
  public static Map<Integer, String> getWorkingStatusMap(Context statusContext,
                                                         List<WorkingStatus> list) {
    Map<Integer, String> statusMap = new HashMap<>();
    if (list != null) {
      for (WorkingStatus assetStatus : list) {
        String status;
        switch (assetStatus.status) {
          case 1:
            status = statusContext.getString(R.string.working);
            break;
          case 2:
            status = statusContext.getString(R.string.under_repair);
            break;
          case 3:
            status = statusContext.getString(R.string.beyond_repair);
            break;
          case 4:
            status = statusContext.getString(R.string.condemned);
            break;
          case 5:
            status = statusContext.getString(R.string.stand_by);
            break;
          case 6:
            status = statusContext.getString(R.string.defrosting);
            break;
          default:
            status = statusContext.getString(R.string.unknown);
            break;
        }
        status = status.toUpperCase();
        statusMap.put(assetStatus.status, status);
      }
    }
    return statusMap;
  }

  public static void setAssetStatusColor(Context context, TextView txtState, String assetState) {
    // An empty state leaves the view untouched. Otherwise the background must be a
    // GradientDrawable, which gets a 2-pixel stroke in the status colour and a card_background
    // fill.
    if (AppUtils.isEmpty(assetState)) {
      return;
    }
    txtState.setText(assetState);
    txtState.setTextColor(AssetUtils.getWorkingStatusColor(context, assetState));
    GradientDrawable drawable = (GradientDrawable) txtState.getBackground();
    drawable.setStroke(2, AssetUtils.getWorkingStatusColor(context, assetState));
    drawable.setColor(ContextCompat.getColor(context, R.color.card_background));
  }

  public static void setTempColorBackground(Context context, TextView textView, Integer temperatureStatus, Integer alarmType, boolean isCurrentTemp) {
    // A null status leaves the view untouched. Any other call sets white text, and a reading that
    // is not current always gets the unknown background. Status 3 gives the low alarm background
    // only for alarmType 1 and the high one otherwise. Status 1 and 2 give warning, 0 gives
    // normal, and 4 or any other value gives unknown.
    if (temperatureStatus == null) {
      return;
    }
    textView.setTextColor(ContextCompat.getColor(context, R.color.white));
    if (!isCurrentTemp) {
      textView.setBackground(ContextCompat.getDrawable(context, R.drawable.asset_temp_unknown_background));
      return;
    }
    switch (temperatureStatus) {
      case 3:
        if (alarmType.intValue() == 2) {
          textView.setBackground(ContextCompat.getDrawable(context, R.drawable.asset_temp_alarm_high_background));
        } else if (alarmType.intValue() == 1) {
          textView.setBackground(ContextCompat.getDrawable(context, R.drawable.asset_temp_alarm_low_background));
        } else {
          textView.setBackground(ContextCompat.getDrawable(context, R.drawable.asset_temp_alarm_high_background));
        }
        break;
      case 2:
        textView.setBackground(ContextCompat.getDrawable(context, R.drawable.asset_temp_warning_background));
        break;
      case 1:
        textView.setBackground(ContextCompat.getDrawable(context, R.drawable.asset_temp_warning_background));
        break;
      case 0:
        textView.setBackground(ContextCompat.getDrawable(context, R.drawable.asset_temp_normal_background));
        break;
      default:
        textView.setBackground(ContextCompat.getDrawable(context, R.drawable.asset_temp_unknown_background));
        break;
    }
  }

  public static boolean showWarningIcon(int deviceSize,int temperatureStatus,int isActive ){
    // True only with a non-zero deviceSize, isActive equal to 1 and status 2 or 3; for example (1,
    // 3, 1) gives true and (0, 3, 1) gives false.
    return deviceSize !=0 && isActive == 1 && (3 ==temperatureStatus || 2 ==temperatureStatus) ;
  }
}
