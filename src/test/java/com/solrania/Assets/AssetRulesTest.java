/*
 * Checks the asset rules without a server. setUp stores a small configuration, and asset builds
 * download records in the server's JSON shape. Each test either saves records through AssetService
 * and opens the screens offline, or calls the AssetUtils mappings directly. The configuration has
 * working statuses 1 and 2, and for asset type 2 it names only point 1, as Top, so a reading at
 * point 2 shows how an unnamed point is labelled.
 */
package com.solrania.Assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solrania.plus.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the asset screens rest on: how a reading's temperature status and abnormality show,
 * per monitoring point, and how downloads are stored.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetRulesTest {
    private static final String KID = "1001";
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Every test that renders or maps working statuses depends on this configuration being
        // saved first.
        new AssetConfigurationService(context).saveAssetConfiguration(new Gson().fromJson(
                "{working_statuses:[{status:1},{status:2}],asset_types:[{id:2,name:'Fridge',"
                        + "monitoring_points:[{monitoring_point:1,position:'Top',defaultPoint:true}],"
                        + "manufacturers:[{id:'haier',name:'Haier'}]}]}", AssetConfiguration.class));
    }

    /**
     * An asset of the stand-in's shape; readings are {point, status, abnormality, active}.
     */
    private AssetResponse.Asset asset(String serialNo, int assetType, int[]... readings) {
        // Gson fills the fields that every built asset shares: manufacturer haier, device active,
        // temperature status 3 with abnormality 2, and working status 1. These are the values
        // under which the detail test expects the warning icon.
        AssetResponse.Asset asset = new Gson().fromJson("{manufactureCode:'haier',isDeviceActive:true,"
                + "temperatureStatus:3,abnormalityType:2,workingStatus:{status:1,statusUpdatedTimeStamp:1704067200}}",
                AssetResponse.Asset.class);
        asset.serialNo = serialNo;
        asset.assetType = assetType;
        asset.temp = new java.util.ArrayList<>();
        // Each reading array is read as {point, status, abnormality, active flag}, and the reading
        // is active only when the fourth value is 1. Temperature and time are the same for every
        // reading, 12.0 for the temperature.
        for (int[] r : readings) {
            AssetResponse.TempModel t = new AssetResponse.TempModel();
            t.monitoringPositionId = r[0];
            t.temperatureStatus = r[1];
            t.abnormalityType = r[2];
            t.isActive = r[3] == 1;
            t.temperature = 12.0;
            t.temperatureTimeStamp = 1706745600;
            asset.temp.add(t);
        }
        return asset;
    }

    @Test
    public void detailShowsEachMonitoringPointInTheColourOfItsStatus() {
        // S1 has point 1 at status 3 with abnormality 2, active, and point 2 at status 0,
        // inactive.
        AssetService.saveAssets(KID, Collections.singletonList(
                asset("S1", 2, new int[]{1, 3, 2, 1}, new int[]{2, 0, 0, 0})));
        // Offline, the screens show what is stored.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // With no active network, the activity shows the saved asset. Its intent carries the store
        // id under the kid extra.
        AssetActivity assets = Robolectric.buildActivity(AssetActivity.class,
                new Intent(context, AssetActivity.class).putExtra("kid", KID)).setup().get();
        assets.llAssets.getChildAt(0).performClick();
        assets.getSupportFragmentManager().executePendingTransactions();
        AssetDetailFragment detail = (AssetDetailFragment) assets.getSupportFragmentManager()
                .findFragmentById(R.id.fl_fragment_container);

        // The configuration names point 1 Top, and at status 3 with abnormality 2 it shows in the
        // high-alarm red.
        TextView top = detail.llTempHolder.getChildAt(0).findViewById(R.id.txt_asset_temp);
        assertEquals("Top", ((TextView) detail.llTempHolder.getChildAt(0).findViewById(R.id.txt_asset_position))
                .getText().toString());
        assertEquals(context.getColor(R.color.high_temp_red), top.getCurrentTextColor());
        // A point the configuration doesn't name, with its sensor inactive.
        TextView other = detail.llTempHolder.getChildAt(1).findViewById(R.id.txt_asset_temp);
        assertEquals("N/A: B", ((TextView) detail.llTempHolder.getChildAt(1).findViewById(R.id.txt_asset_position))
                .getText().toString());
        assertEquals(context.getColor(R.color.gray), other.getCurrentTextColor());
        // A high alarm on a working asset.
        assertEquals(View.VISIBLE, detail.imgWarning.getVisibility());
    }

    @Test
    public void temperatureStatusAndAbnormalityPickColourIconAndText() {
        // Current readings: 3 alarm (high 2, low 1), 2 warning, 1 excursion, 0 normal.
        assertEquals(context.getColor(R.color.high_temp_red), AssetUtils.getTempStatusColor(context, 3, 2));
        assertEquals(context.getColor(R.color.low_temp_blue), AssetUtils.getTempStatusColor(context, 3, 1));
        assertEquals(context.getColor(R.color.warning_temp_orange), AssetUtils.getTempStatusColor(context, 1, 1));
        assertEquals(context.getColor(R.color.green), AssetUtils.getTempStatusColor(context, 1, 0));
        // Logged readings: 4 alarm, 3 warning, 2 excursion, 1 incursion.
        assertEquals(context.getColor(R.color.low_temp_blue), AssetUtils.getTempStatusActivityColor(context, 4, 1));
        assertEquals(context.getColor(R.color.warning_temp_orange), AssetUtils.getTempStatusActivityColor(context, 3, 0));
        // Icons take a logged status together with an abnormality: 4 with 2 gives the red alarm
        // cross, 1 with 1 the orange warning cross, and 1 with 0 the green tick.
        assertEquals(R.drawable.ic_red_alarm_cross, AssetUtils.getTempIcon(context, 4, 2));
        assertEquals(R.drawable.ic_orange_warning_cross, AssetUtils.getTempIcon(context, 1, 1));
        assertEquals(R.drawable.ic_green_tick_cross, AssetUtils.getTempIcon(context, 1, 0));
        // The alarm string fills the format with the high word, the alarm word and the
        // temperature, here 12.0 for status 4 with abnormality 2.
        assertEquals(String.format(context.getString(R.string.lowhigh_temp_string), context.getString(R.string.high),
                context.getString(R.string.alarm_temp), 12.0), AssetUtils.getTempAlarmString(context, 12.0, 4, 2));
        // The warning icon: an abnormal reading at warning or alarm level, on a working asset.
        assertTrue(AssetUtils.showWarningIcon(1, 2, 1));
        assertFalse(AssetUtils.showWarningIcon(0, 3, 1));
        assertFalse(AssetUtils.showWarningIcon(2, 1, 1));
        assertFalse(AssetUtils.showWarningIcon(2, 3, 2));
    }

    @Test
    public void pickedStatusMapsToItsKeyAndAStatusTheConfigurationLacksToNone() {
        // The map is built from the configured statuses 1 and 5. getKeyFromValue returns the key
        // for a label, and returns -1 when no entry holds that label, as with Defrosting here.
        Map<Integer, String> statuses = AssetUtils.getWorkingStatusMap(context, Arrays.asList(
                new Gson().fromJson("[{status:1},{status:5}]", AssetConfiguration.WorkingStatus[].class)));
        assertEquals(5, AssetUtils.getKeyFromValue(statuses, context.getString(R.string.stand_by)));
        assertEquals(-1, AssetUtils.getKeyFromValue(statuses, context.getString(R.string.defrosting)));
    }

    @Test
    public void downloadReplacesStoredReadingsAndLoggersAreNotListed() {
        // S1 has asset type 2 and two readings; L1 has type 1 and one reading. Only the type-2
        // asset is listed afterwards.
        AssetService.saveAssets(KID, Arrays.asList(asset("S1", 2, new int[]{1, 0, 0, 1}, new int[]{2, 0, 0, 1}),
                asset("L1", 1, new int[]{1, 0, 0, 1})));
        AssetTempLogResponse log = new Gson().fromJson("{items:[{mpId:1,tmp:5,st:1,aSt:0,time:1706738400,iA:true}]}",
                AssetTempLogResponse.class);
        // The same log is saved twice before the assets are downloaded again.
        AssetService.saveAssetTemperatureLog("S1#haier", log, false);
        AssetService.saveAssetTemperatureLog("S1#haier", log, false);
        // A second download of S1 with a single reading at status 3 must replace both stored
        // readings and leave no stored log for S1, so the count below reads 0.
        AssetService.saveAssets(KID, Collections.singletonList(asset("S1", 2, new int[]{1, 3, 1, 1})));

        List<AssetItemViewModel> listed = AssetService.getAssetsFromLocal(KID, null);
        assertEquals(1, listed.size());
        assertEquals(1, listed.get(0).getTemp().size());
        assertEquals(3, listed.get(0).getTemp().get(0).getTemperatureStatus());
        assertEquals(0, AssetService.getAssetTempLogFromLocal("S1#haier", 2, false, null).size());
        // Saved once after that, the log holds one entry, and it reads the same with the flag
        // false or true.
        AssetService.saveAssetTemperatureLog("S1#haier", log, false);
        assertEquals(1, AssetService.getAssetTempLogFromLocal("S1#haier", 2, false, null).size());
        assertEquals(1, AssetService.getAssetTempLogFromLocal("S1#haier", 2, true, null).size());
    }
}
