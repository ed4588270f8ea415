/*
 * Walks one downloaded user through ProfileService's local edit states. The user is marked dirty
 * with a JSON blob of changes, then cleared, then submitted and refused, then submitted and
 * accepted. The steps run in a single sequence, so each stage starts from the state the previous
 * one left. The static mark and clear calls take only the user id.
 */
package com.solrania.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.solrania.model.request.UpdateKioskOrUser;
import com.solrania.model.view.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * A user's edit kept locally until it is sent, refused or dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileServiceTest {

    /**
     * The change blob stored with the edit. It is compared by exact string equality.
     */
    private static final String BLOB = "{\"mob\":\"+919800000009\"}";

    private final ProfileService service = new ProfileService();

    /**
     * Saves one user for store 1002 as a download would. Only the first name differs between
     * calls, so a second call shows which fields a download overwrites and which local edit state
     * it keeps.
     */
    private void download(String firstName) {
        com.solrania.model.response.User user = new com.solrania.model.response.User();
        user.uid = "ravi";
        user.fn = firstName;
        user.mob = "+919800000002";
        service.saveUsers(Collections.singletonList(user), "1002");
    }

    @Test
    public void userEditIsMarkedDirtyUntilClearedRefusedOrAccepted() {
        download("Ravi");
        ProfileService.markUserDirty("ravi", BLOB);
        // A later download of the store's users keeps the unsent edit.
        download("Ravi K");
        User read = service.getUser("ravi");
        assertTrue(read.isDirty);
        assertEquals(BLOB, read.blob);
        assertEquals("Ravi K", read.firstName);

        // Cleared on the user's screen.
        ProfileService.clearUserChangedField("ravi");
        // After both calls the user reads back with isDirty false and blob null.
        ProfileService.markUserClean("ravi");
        read = service.getUser("ravi");
        assertFalse(read.isDirty);
        assertNull(read.blob);

        // Sent, then refused: the error shows until the failed edit is dropped.
        ProfileService.markUserDirty("ravi", BLOB);
        // markUserClean drops the dirty flag, and the submitted flag set next reads back true.
        ProfileService.markUserClean("ravi");
        ProfileService.markUserSubmitted("ravi");
        assertTrue(service.getUser("ravi").isSubmitted);
        // The error is kept as text and turns isSubmitted off.
        service.updateUserWithErrorMsg("ravi", "Mobile in use");
        read = service.getUser("ravi");
        assertEquals("Mobile in use", read.error);
        assertFalse(read.isSubmitted);
        ProfileService.clearFailedExistingUser("ravi");
        read = service.getUser("ravi");
        assertNull(read.error);
        assertNull(read.blob);

        // Sent and accepted: the server's details replace the edit.
        ProfileService.markUserDirty("ravi", BLOB);
        ProfileService.markUserSubmitted("ravi");
        // Gson parses the accepted reply. updateUser then takes the mobile from it and clears
        // dirty, submitted and blob together.
        service.updateUser(new Gson().fromJson("{uid:'ravi',fn:'Ravi',mob:'+919800000009'}",
                UpdateKioskOrUser.User.class));
        read = service.getUser("ravi");
        assertEquals("+919800000009", read.mobile);
        assertFalse(read.isDirty);
        assertFalse(read.isSubmitted);
        assertNull(read.blob);
    }
}
