package com.solrania.util;

import com.solrania.model.response.Configuration;

/**
 * Alarm utility class
 */
public final class AlarmUtils {

  /**
   * Get sync interval in seconds
   *
   * @param configuration - configuration holding the intervals
   * @param alarmType     - alarm type
   * @return interval in seconds
   */
  public static long getSyncIntervalInSeconds(Configuration configuration, int alarmType) {
    // Stays 0 when the configuration, its intervals or the value are missing, or the value fails
    // to parse.
    long syncInterval = 0;
    if (configuration == null) {
      return syncInterval;
    }
    try {
      if (configuration.intrvls != null) {
        switch (alarmType) {
          case 102:
            if (configuration.intrvls.mdrf != null) {
              syncInterval = Long.parseLong(configuration.intrvls.mdrf);
            }
            // falls through: the interval is configured in hours
          default:
            // Hours to seconds, e.g. "2" gives 7200. Any other alarm type yields 0.
            syncInterval = syncInterval * 3600;
        }
      }
    } catch (Exception e) {
      LogUtils.logR('e', "getSyncIntervalInSeconds", e.getMessage(), null, null);
    }
    return syncInterval;
  }
}
