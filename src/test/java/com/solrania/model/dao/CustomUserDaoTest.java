package com.solrania.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import com.solrania.database.GreenDAOHelper;
import com.solrania.util.SecurityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Users' personal fields are kept encrypted at rest (MyApplication's key, CustomUserDao).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomUserDaoTest {

    private static String rawFirstName(CustomUserDao dao, String uid) {
        try (Cursor cursor = dao.userDao.getDatabase().rawQuery(
                "SELECT FIRST_NAME FROM " + UserDao.TABLENAME + " WHERE UID = ?", new String[]{uid})) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void personalFieldsAreStoredEncryptedAndReadBackPlain() {
        Context context = ApplicationProvider.getApplicationContext();
        CustomUserDao dao = GreenDAOHelper.getUserDao();
        User user = new User("asha");
        user.setFirst_name("Asha");
        user.setMobile("+919800000001");
        dao.insertOrReplace(user);

        String stored = rawFirstName(dao, "asha");
        assertFalse(stored.contains("Asha"));
        // Read back by decrypting, not from the cache of plain values; a new start reads the
        // same key from the app's files.
        CustomUserDao.cache.clear();
        User read = GreenDAOHelper.getUserDao().load("asha");
        assertEquals("Asha", read.getFirst_name());
        assertEquals("+919800000001", read.getMobile());
        assertEquals("Asha", new SecurityUtil(context).decrypt(stored));
        // A field cleared later reads back as cleared.
        read.setMobile(null);
        dao.insertOrReplace(read);
        assertNull(dao.load("asha").getMobile());

        // A value that is not this key's cipher text (plain, or altered) reads as null.
        dao.userDao.getDatabase().execSQL("UPDATE " + UserDao.TABLENAME
                + " SET FIRST_NAME = ?, MOBILE = ? WHERE UID = ?",
                new Object[]{"Asha", (stored.charAt(0) == 'A' ? "B" : "A") + stored.substring(1), "asha"});
        dao.userDao.detachAll();
        CustomUserDao.cache.clear();
        read = dao.load("asha");
        assertNull(read.getFirst_name());
        assertNull(read.getMobile());
    }
}
