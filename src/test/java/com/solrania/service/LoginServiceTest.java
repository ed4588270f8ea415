package com.solrania.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.solrania.model.response.LoginResponse;
import com.solrania.util.AppUtils;
import com.solrania.util.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What a login's pages leave for the rest of the app: the user, the primary store, the allocation
 * setting ("api") and the upgrade keys that LoginActivity checks at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

    private static LoginResponse page(String json) {
        return new Gson().fromJson(json, LoginResponse.class);
    }

    @Test
    public void loginDataSavesTheUserThePrimaryStoreAndTheUpgradeKeys() {
        LoginService login = LoginService.getInstance(ApplicationProvider.getApplicationContext());
        // Two stores and no kid in the response: no primary store.
        login.setLoginData(page("{st:'0',uid:'asha',fn:'Asha',ste:'Maharashtra',"
                + "ki:[{kid:'1001',n:'Central'},{kid:'1002',n:'Ward'}],"
                + "cf:{aupg:{v:'99.0.0',t:'1700000000000'},ords:{api:true}}}"), true, false, null);
        assertEquals("", SharedPref.getStringValue("primary_kid"));
        assertEquals("99.0.0", SharedPref.getStringValue("v"));
        assertEquals("1700000000000", SharedPref.getStringValue("t"));
        assertFalse(AppUtils.isSameOrHigherAppVersion(SharedPref.getStringValue("v")));
        assertEquals("Asha", new ProfileService().getUser("asha").firstName);
        assertEquals("Maharashtra", SharedPref.getStringValue("ste"));
        assertTrue(SharedPref.getBooleanValue("api"));

        // A single-store login makes its store primary; a configuration without an upgrade keeps
        // the keys.
        login.setLoginData(page("{st:'0',ki:[{kid:'1002',n:'Ward'}],cf:{}}"), false, true, null);
        assertEquals("1002", SharedPref.getStringValue("primary_kid"));
        assertEquals("Ward", SharedPref.getStringValue("primary_kname"));
        assertEquals("99.0.0", SharedPref.getStringValue("v"));
        assertFalse(SharedPref.getBooleanValue("api"));

        // The response's kid comes first.
        login.setLoginData(page("{st:'0',kid:'1001',ki:[{kid:'1001',n:'Central'},{kid:'1002',n:'Ward'}]}"),
                false, false, null);
        assertEquals("1001", SharedPref.getStringValue("primary_kid"));
        assertEquals("Central", SharedPref.getStringValue("primary_kname"));
    }
}
