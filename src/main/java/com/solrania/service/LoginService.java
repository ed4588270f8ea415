package com.solrania.service;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.DistrictList;
import com.solrania.model.dao.DistrictListDao;
import com.solrania.model.response.Configuration;
import com.solrania.model.response.Entity;
import com.solrania.model.response.LoginResponse;
import com.solrania.model.response.User;
import com.solrania.util.AppUtils;
import com.solrania.util.ConfigurationMgr;
import com.solrania.util.IncrementalLoadingUtil;
import com.solrania.util.SharedPref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keeps what a login returns: the user, the user's stores with their users and materials, the
 * domain configuration, and the preferences the rest of the app reads; and the location lists
 * (states, districts, taluks) the profile forms offer.
 */
public class LoginService {

    @SuppressLint("StaticFieldLeak")
    private static LoginService instance;
    private final Context context;

    private LoginService(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The one service of the application.
     */
    public static synchronized LoginService getInstance(Context context) {
        if (instance == null) {
            instance = new LoginService(context);
        }
        return instance;
    }

    /**
     * Saves a page of the login response. The logged-in user's details, the primary store
     * ("primary_kid", the response's kid, or the only store of a single-store user), the app
     * upgrade version and deadline ("v", "t") and the configuration come with the first page;
     * every page saves its stores. lastDownloadTime, when given, becomes the stores' last
     * download time. The access token itself is saved by the caller.
     */
    public void setLoginData(LoginResponse response, boolean saveAuth, boolean isSingleKiosk,
                             Long lastDownloadTime) {
        if (response == null) {
            return;
        }
        if (response.getUid() != null) {
            User user = new User();
            user.uid = response.getUid();
            user.fn = response.getFn();
            user.ln = response.getLn();
            user.mob = response.getMob();
            user.eml = response.getEml();
            user.rle = response.getRle();
            user.ste = response.getSte();
            user.dst = response.dst;
            user.tlk = response.getTlk();
            user.cty = response.getCty();
            user.pc = response.getPc();
            user.sa = response.getSa();
            user.cn = response.getCn();
            user.lg = response.getLg();
            user.tz = response.getTz();
            user.ll = response.getLl();
            new ProfileService().saveUsers(Collections.singletonList(user), null);
            if (response.getSte() != null) {
                SharedPref.setStringValue("ste", response.getSte());
            }
            if (response.getDst() != null) {
                SharedPref.setStringValue("dst", response.getDst());
            }
        }
        ArrayList<Entity> entities = response.getKi();
        new InventoryService().saveEntities(entities);
        String primaryKid = !AppUtils.isEmpty(response.kid) ? response.kid
                : isSingleKiosk && entities != null && entities.size() == 1 ? entities.get(0).kid : null;
        if (primaryKid != null) {
            SharedPref.setStringValue("primary_kid", primaryKid);
            if (entities != null) {
                for (Entity entity : entities) {
                    if (primaryKid.equals(entity.kid)) {
                        SharedPref.setStringValue("primary_kname", entity.n);
                    }
                }
            }
        }
        Configuration configuration = response.getCf();
        if (configuration != null) {
            if (configuration.aupg != null && !AppUtils.isEmpty(configuration.aupg.v)) {
                SharedPref.setStringValue("v", configuration.aupg.v);
                SharedPref.setStringValue("t", configuration.aupg.t);
            }
            saveConfiguration(configuration);
        }
        if (lastDownloadTime != null && lastDownloadTime > 0 && entities != null) {
            String uid = SharedPref.getStringValue("uid");
            for (Entity entity : entities) {
                String key = IncrementalLoadingUtil.getKeyForLastDownloadTime(uid, entity.kid, 2);
                if (key != null) {
                    SharedPref.setLongValue(key, lastDownloadTime);
                }
            }
        }
    }

    /**
     * Saves the domain configuration for ConfigurationMgr, which reads it afresh.
     */
    public void saveConfiguration(Configuration configuration) {
        if (configuration == null) {
            return;
        }
        ConfigurationMgr configurationMgr = ConfigurationMgr.getInstance(context);
        configurationMgr.saveConfig(configuration);
        configurationMgr.resetConfiguration();
    }

    /**
     * The saved domain configuration, or null.
     */
    public Configuration readConfiguration() {
        return ConfigurationMgr.getInstance(context).getConfiguration();
    }

    /**
     * Replaces the location lists with the country's ones: {"states": {state: {"districts":
     * {district: [taluk, ...]}}}}.
     */
    public void saveLocationConfig(JsonObject locationConfig) {
        if (locationConfig == null || !locationConfig.has("states") || !locationConfig.get("states").isJsonObject()) {
            return;
        }
        List<DistrictList> rows = new ArrayList<>();
        for (Map.Entry<String, JsonElement> state : locationConfig.getAsJsonObject("states").entrySet()) {
            JsonObject districts = state.getValue().isJsonObject()
                    && state.getValue().getAsJsonObject().has("districts")
                    ? state.getValue().getAsJsonObject().getAsJsonObject("districts") : null;
            if (districts == null || districts.size() == 0) {
                rows.add(new DistrictList(state.getKey(), null, null));
                continue;
            }
            for (Map.Entry<String, JsonElement> district : districts.entrySet()) {
                JsonArray taluks = district.getValue().isJsonArray() ? district.getValue().getAsJsonArray() : null;
                if (taluks == null || taluks.size() == 0) {
                    rows.add(new DistrictList(state.getKey(), district.getKey(), null));
                    continue;
                }
                for (JsonElement taluk : taluks) {
                    rows.add(new DistrictList(state.getKey(), district.getKey(), taluk.getAsString()));
                }
            }
        }
        DistrictListDao dao = GreenDAOHelper.getDistrictListDao();
        dao.deleteAll();
        dao.insertInTx(rows);
    }

    /**
     * The states, by name.
     */
    public ArrayList<String> getStates(Context context) {
        return distinct("STATE", "", new String[0]);
    }

    /**
     * The districts of the state, by name.
     */
    public ArrayList<String> getDistricts(String state, Context context) {
        return distinct("DISTRICT", " AND STATE = ?", new String[]{state});
    }

    /**
     * The taluks of the district, by name.
     */
    public List<String> getTaluks(String state, String district, Context context) {
        return distinct("TALUK", " AND STATE = ? AND DISTRICT = ?", new String[]{state, district});
    }

    private ArrayList<String> distinct(String column, String where, String[] args) {
        ArrayList<String> values = new ArrayList<>();
        for (String arg : args) {
            if (arg == null) {
                return values;
            }
        }
        android.database.Cursor cursor = GreenDAOHelper.getDistrictListDao().getDatabase().rawQuery(
                "SELECT DISTINCT " + column + " FROM " + DistrictListDao.TABLENAME + " WHERE " + column
                        + " IS NOT NULL" + where + " ORDER BY " + column, args);
        try {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return values;
    }
}
