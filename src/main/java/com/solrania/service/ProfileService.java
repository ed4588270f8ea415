package com.solrania.service;

import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.CustomUserDao;
import com.solrania.model.dao.EntityStatus;
import com.solrania.model.dao.Kiosk;
import com.solrania.model.dao.KioskLink;
import com.solrania.model.dao.KioskPermission;
import com.solrania.model.dao.KioskTag;
import com.solrania.model.dao.KioskUser;
import com.solrania.model.dao.Like;
import com.solrania.model.dao.RefreshStatus;
import com.solrania.model.request.UpdateKioskOrUser;
import com.solrania.model.response.LikeViewDetail;
import com.solrania.model.response.LikeViewModel;
import com.solrania.model.view.Entity;
import com.solrania.model.view.StoreDetail;
import com.solrania.model.view.User;
import com.solrania.util.AppUtils;

import org.greenrobot.greendao.AbstractDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Store and user profiles in the greenDAO database: stores and users as downloaded, the ones
 * created here until the server accepts them (is_new), local edits waiting to be sent (is_dirty
 * with the changed fields' blob), sent ones (is_submitted) and the server's error for a failed
 * one; and the likes of a store.
 */
public class ProfileService {

    // ---- stores -------------------------------------------------------------------------------

    /**
     * The store as a list entry with its permissions, tags, edit state and kept download status,
     * or null.
     */
    public Entity getEntity(String kid) {
        Kiosk kiosk = kid == null ? null : GreenDAOHelper.getKioskDAO().load(kid);
        if (kiosk == null) {
            return null;
        }
        Entity entity = new Entity();
        entity.kid = kiosk.getKid();
        entity.name = kiosk.getName();
        entity.taluk = kiosk.getTaluk();
        entity.city = kiosk.getCity();
        entity.state = kiosk.getState();
        entity.pin = kiosk.getPin_code();
        entity.dbm = kiosk.getDisable_batch();
        entity.prc_approvers = kiosk.getPrc_approvers();
        entity.sle_approvers = kiosk.getSle_approvers();
        entity.currency = kiosk.getCurrency();
        entity.tax_percent = kiosk.getTax_percent();
        entity.entity_tag = getKioskTags(kid);
        entity.isDirty = isTrue(kiosk.getIs_dirty());
        entity.isNew = isTrue(kiosk.getIs_new());
        entity.isSubmitted = isTrue(kiosk.getIs_submitted());
        entity.error = kiosk.getError();
        EntityStatus entityStatus = GreenDAOHelper.getEntityStatusDao().load(kid);
        if (entityStatus != null && entityStatus.getStatus() != null) {
            entity.status = entityStatus.getStatus();
        }
        KioskPermission permission = GreenDAOHelper.getKioskPermissionDao().load(kid);
        if (permission != null) {
            entity.csts_vinv = permission.getCsts_vinv();
            entity.csts_mgmd = permission.getCsts_mgmd();
            entity.vnds_vinv = permission.getVnds_vinv();
            entity.vnds_mgmd = permission.getVnds_mgmd();
        }
        return entity;
    }

    /**
     * The store's details with its users, and its link to the parent store when it is the
     * parent's customer ("c") or vendor ("v"); null when the store is not stored.
     */
    public StoreDetail getStoreDetail(String kid, String relationType, String parentKid) {
        Kiosk kiosk = kid == null ? null : GreenDAOHelper.getKioskDAO().load(kid);
        if (kiosk == null) {
            return null;
        }
        StoreDetail store = new StoreDetail();
        store.kid = kiosk.getKid();
        store.name = kiosk.getName();
        store.taluk = kiosk.getTaluk();
        store.city = kiosk.getCity();
        store.district = kiosk.getDistrict();
        store.state = kiosk.getState();
        store.street = kiosk.getStreet();
        store.pin = kiosk.getPin_code();
        store.latitude = kiosk.getLatitude();
        store.longitude = kiosk.getLongitude();
        store.currency = kiosk.getCurrency();
        store.entity_tag = getKioskTags(kid);
        store.make_me_user = isTrue(kiosk.getMake_me_manager());
        store.is_dirty = isTrue(kiosk.getIs_dirty());
        store.is_new = isTrue(kiosk.getIs_new());
        store.is_submitted = isTrue(kiosk.getIs_submitted());
        store.error = kiosk.getError();
        store.blob = kiosk.getChanged_field_blob();
        if (relationType != null && parentKid != null) {
            KioskLink link = GreenDAOHelper.getKioskLinkDao().load(linkId(parentKid, kid, relationType));
            if (link != null) {
                store.route_tag = link.getRoute_tag();
                store.credit_limit = link.getCredit_limit();
                store.payable = link.getPayable();
            }
        }
        store.users = new ArrayList<>();
        for (KioskUser kioskUser : GreenDAOHelper.getKioskUserDao().queryRaw("WHERE KID = ? ORDER BY UID", kid)) {
            User user = getUser(kioskUser.getUid());
            if (user != null) {
                store.users.add(user);
            }
        }
        return store;
    }

    /**
     * The request that creates or updates the store: its details, tags and users, and for a new
     * customer ("c") or vendor ("v") the parent store as its vendor or customer.
     */
    public UpdateKioskOrUser getKiosk(StoreDetail store, String relationType, String parentKid) {
        UpdateKioskOrUser request = new UpdateKioskOrUser();
        UpdateKioskOrUser.Kiosk k = new UpdateKioskOrUser.Kiosk();
        // The unsent edit kept in the blob wins over the stored value, as in the user's request.
        StoreDetail edit = new StoreDetail(store.blob);
        k.kid = store.kid;
        k.n = edit.name != null ? edit.name : store.name;
        k.ste = edit.state != null ? edit.state : store.state;
        k.dst = edit.district != null ? edit.district : store.district;
        k.tlk = edit.taluk != null ? edit.taluk : store.taluk;
        k.cty = edit.city != null ? edit.city : store.city;
        k.sa = edit.street != null ? edit.street : store.street;
        k.pc = edit.pin != null ? edit.pin : store.pin;
        k.lat = edit.latitude != null ? edit.latitude : store.latitude;
        k.lng = edit.longitude != null ? edit.longitude : store.longitude;
        k.cu = store.currency;
        k.rti = edit.route_tag != null ? edit.route_tag : store.route_tag;
        String tags = edit.entity_tag != null ? edit.entity_tag : store.entity_tag;
        if (!AppUtils.isEmpty(tags)) {
            k.ett = new ArrayList<>(Arrays.asList(AppUtils.stringSplit(tags)));
        }
        if (store.users != null) {
            k.us = new ArrayList<>();
            for (User user : store.users) {
                k.us.add(user.uid);
            }
        }
        if (relationType != null && parentKid != null) {
            k.pkid = parentKid;
            if ("c".equals(relationType)) {
                k.vnds = new ArrayList<>(Arrays.asList(parentKid));
            } else if ("v".equals(relationType)) {
                k.csts = new ArrayList<>(Arrays.asList(parentKid));
            }
        }
        request.k = k;
        return request;
    }

    /**
     * The id of a new store still being drafted here for the store as its customer ("c") or
     * vendor ("v"), or with no relation (null); null when there is none.
     */
    public static String getSavedEntity(String kid, String relationType) {
        List<Kiosk> drafts;
        if (relationType == null) {
            drafts = GreenDAOHelper.getKioskDAO().queryRaw("WHERE T.IS_NEW = 1 AND (T.IS_SUBMITTED IS NULL"
                    + " OR T.IS_SUBMITTED = 0) AND NOT EXISTS (SELECT 1 FROM KIOSK_LINK L WHERE L.LKID = T.KID)");
        } else {
            drafts = GreenDAOHelper.getKioskDAO().queryRaw("WHERE T.IS_NEW = 1 AND (T.IS_SUBMITTED IS NULL"
                    + " OR T.IS_SUBMITTED = 0) AND EXISTS (SELECT 1 FROM KIOSK_LINK L WHERE L.LKID = T.KID"
                    + " AND L.KID = ? AND L.TYPE = ?)", kid, relationType);
        }
        return drafts.isEmpty() ? null : drafts.get(0).getKid();
    }

    /**
     * Saves a store created here (new, not yet sent) with its tags, users and its link to the
     * store it was created from.
     */
    public void saveNewKiosk(StoreDetail store, String linkedKid, String relationType) {
        Kiosk kiosk = GreenDAOHelper.getKioskDAO().load(store.kid);
        if (kiosk == null) {
            kiosk = new Kiosk(store.kid);
        }
        kiosk.setName(store.name);
        kiosk.setState(store.state);
        kiosk.setDistrict(store.district);
        kiosk.setTaluk(store.taluk);
        kiosk.setCity(store.city);
        kiosk.setStreet(store.street);
        kiosk.setPin_code(store.pin);
        kiosk.setLatitude(store.latitude);
        kiosk.setLongitude(store.longitude);
        kiosk.setCurrency(store.currency);
        kiosk.setMake_me_manager(store.make_me_user);
        kiosk.setChanged_field_blob(store.blob);
        kiosk.setIs_new(true);
        kiosk.setIs_submitted(false);
        kiosk.setError(null);
        GreenDAOHelper.getKioskDAO().insertOrReplace(kiosk);
        saveKioskTags(store.kid, store.entity_tag == null ? null
                : Arrays.asList(AppUtils.stringSplit(store.entity_tag)));
        if (relationType != null && linkedKid != null) {
            GreenDAOHelper.getKioskLinkDao().insertOrReplace(new KioskLink(linkId(linkedKid, store.kid, relationType),
                    linkedKid, store.kid, relationType, store.credit_limit, store.route_tag, store.payable, null));
        }
        if (store.users != null) {
            List<KioskUser> links = new ArrayList<>();
            for (User user : store.users) {
                links.add(new KioskUser(store.kid + "#" + user.uid, store.kid, user.uid));
            }
            GreenDAOHelper.getKioskUserDao().insertOrReplaceInTx(links);
        }
    }

    /**
     * Saves a store the server has created, under the server's id, linked to the store it was
     * created from as its customer ("c") or vendor ("v"); the logged-in user manages it when
     * listed among its users.
     */
    public void saveNewKiosk(UpdateKioskOrUser.Kiosk k, String oldKiosk, String linkType) {
        new InventoryService().updateKiosk(k);
        Kiosk kiosk = GreenDAOHelper.getKioskDAO().load(k.kid);
        kiosk.setIs_new(false);
        kiosk.setIs_submitted(false);
        GreenDAOHelper.getKioskDAO().update(kiosk);
        if (linkType != null && oldKiosk != null) {
            GreenDAOHelper.getKioskLinkDao().insertOrReplace(new KioskLink(linkId(oldKiosk, k.kid, linkType),
                    oldKiosk, k.kid, linkType, null, k.rtt, null, k.tx));
        }
        if (k.us != null) {
            List<KioskUser> links = new ArrayList<>();
            for (String uid : k.us) {
                links.add(new KioskUser(k.kid + "#" + uid, k.kid, uid));
            }
            GreenDAOHelper.getKioskUserDao().insertOrReplaceInTx(links);
        }
    }

    /**
     * Deletes a store created here with its tags, users' links and its link to oldKid (any link
     * when oldKid is null).
     */
    public void deleteNewKiosk(String newKid, String oldKid) {
        if (newKid == null) {
            return;
        }
        GreenDAOHelper.getKioskDAO().deleteByKey(newKid);
        AbstractDao<KioskTag, String> tagDao = GreenDAOHelper.getKioskTagDao();
        tagDao.deleteInTx(tagDao.queryRaw("WHERE KID = ?", newKid));
        AbstractDao<KioskUser, String> userDao = GreenDAOHelper.getKioskUserDao();
        userDao.deleteInTx(userDao.queryRaw("WHERE KID = ?", newKid));
        AbstractDao<KioskLink, String> linkDao = GreenDAOHelper.getKioskLinkDao();
        linkDao.deleteInTx(oldKid == null ? linkDao.queryRaw("WHERE LKID = ?", newKid)
                : linkDao.queryRaw("WHERE LKID = ? AND KID = ?", newKid, oldKid));
    }

    /**
     * Keeps the server's error for a store that failed to send.
     */
    public void updateEntityWithErrorMsg(String kid, String msg) {
        Kiosk kiosk = kid == null ? null : GreenDAOHelper.getKioskDAO().load(kid);
        if (kiosk != null) {
            kiosk.setError(msg);
            kiosk.setIs_submitted(false);
            GreenDAOHelper.getKioskDAO().update(kiosk);
        }
    }

    /**
     * True when the store was created here and is not yet on the server.
     */
    public boolean isKioskNew(String kid) {
        Kiosk kiosk = kid == null ? null : GreenDAOHelper.getKioskDAO().load(kid);
        return kiosk != null && isTrue(kiosk.getIs_new());
    }

    /**
     * True when the user manages exactly one store.
     */
    public boolean isSingleStoreUser(String uid) {
        return new InventoryService().getKioskUserObjListManaged(uid).size() == 1;
    }

    /**
     * Marks the store edited here, with the changed fields' blob.
     */
    public static void markKioskDirty(String kid, String blob) {
        Kiosk kiosk = GreenDAOHelper.getKioskDAO().load(kid);
        if (kiosk != null) {
            kiosk.setIs_dirty(true);
            kiosk.setChanged_field_blob(blob);
            kiosk.setError(null);
            GreenDAOHelper.getKioskDAO().update(kiosk);
        }
    }

    /**
     * Marks the store as having no unsent edit.
     */
    public static void markKioskClean(String kid) {
        Kiosk kiosk = GreenDAOHelper.getKioskDAO().load(kid);
        if (kiosk != null) {
            kiosk.setIs_dirty(false);
            GreenDAOHelper.getKioskDAO().update(kiosk);
        }
    }

    /**
     * Marks the store's edit or creation as sent.
     */
    public static void markKioskSubmitted(String kid) {
        Kiosk kiosk = GreenDAOHelper.getKioskDAO().load(kid);
        if (kiosk != null) {
            kiosk.setIs_submitted(true);
            kiosk.setError(null);
            GreenDAOHelper.getKioskDAO().update(kiosk);
        }
    }

    /**
     * Drops the store's changed fields' blob.
     */
    public static void clearKioskChangedField(String kid) {
        Kiosk kiosk = GreenDAOHelper.getKioskDAO().load(kid);
        if (kiosk != null) {
            kiosk.setChanged_field_blob(null);
            GreenDAOHelper.getKioskDAO().update(kiosk);
        }
    }

    /**
     * Drops a failed edit of a stored store: its error, blob and edit flags.
     */
    public static void clearFailedExistingEntity(String kid) {
        Kiosk kiosk = GreenDAOHelper.getKioskDAO().load(kid);
        if (kiosk != null) {
            kiosk.setError(null);
            kiosk.setChanged_field_blob(null);
            kiosk.setIs_dirty(false);
            kiosk.setIs_submitted(false);
            GreenDAOHelper.getKioskDAO().update(kiosk);
        }
    }

    // ---- users --------------------------------------------------------------------------------

    /**
     * The user with the changed fields' blob of an unsent edit, or null.
     */
    public User getUser(String uid) {
        com.solrania.model.dao.User row = uid == null ? null : GreenDAOHelper.getUserDao().load(uid);
        if (row == null) {
            return null;
        }
        User user = new User();
        user.uid = row.getUid();
        user.firstName = row.getFirst_name();
        user.lastName = row.getLast_name();
        user.mobile = row.getMobile();
        user.landline = row.getLandline();
        user.email = row.getEmail();
        user.role = row.getRole();
        user.state = row.getState();
        user.district = row.getDistrict();
        user.taluk = row.getTaluk();
        user.street = row.getStreet_address();
        user.city = row.getCity();
        user.pin = row.getPincode();
        user.pwd = row.getPassword();
        user.isDirty = isTrue(row.getIs_dirty());
        user.isNew = isTrue(row.getIs_new());
        user.manualUserDetails = isTrue(row.getIs_manual_user());
        user.smsUserDetails = isTrue(row.getIs_sms_user());
        user.isSubmitted = isTrue(row.getIs_submitted());
        user.error = row.getError();
        user.blob = row.getChanged_field_blob();
        return user;
    }

    /**
     * True when a user with the id is stored.
     */
    public static boolean isUserExists(String uid) {
        return uid != null && GreenDAOHelper.getUserDao().load(uid) != null;
    }

    /**
     * Saves a user created here (new, and an unsent change until it is submitted), linked to the
     * store.
     */
    public void saveNewUser(User user, String kid) {
        com.solrania.model.dao.User row = userRow(user.uid);
        row.setFirst_name(user.firstName);
        row.setLast_name(user.lastName);
        row.setMobile(user.mobile);
        row.setLandline(user.landline);
        row.setEmail(user.email);
        row.setRole(user.role);
        row.setState(user.state);
        row.setDistrict(user.district);
        row.setTaluk(user.taluk);
        row.setStreet_address(user.street);
        row.setCity(user.city);
        row.setPincode(user.pin);
        row.setPassword(user.pwd);
        row.setIs_manual_user(user.manualUserDetails);
        row.setIs_sms_user(user.smsUserDetails);
        row.setChanged_field_blob(user.blob);
        row.setIs_new(true);
        row.setIs_dirty(true);
        row.setIs_submitted(false);
        row.setError(null);
        GreenDAOHelper.getUserDao().insertOrReplace(row);
        linkUser(kid, user.uid);
    }

    /**
     * Saves a user the server has accepted, linked to the store.
     */
    public void saveNewUser(UpdateKioskOrUser.User u, String kid) {
        if (u == null || u.uid == null) {
            return;
        }
        com.solrania.model.dao.User row = userRow(u.uid);
        fillUser(row, u);
        row.setIs_new(false);
        GreenDAOHelper.getUserDao().insertOrReplace(row);
        linkUser(kid, u.uid);
    }

    /**
     * Deletes a user created here and the user's store links.
     */
    public void deleteNewUser(String kid, String uid, String requestUrl) {
        CustomUserDao userDao = GreenDAOHelper.getUserDao();
        com.solrania.model.dao.User row = uid == null ? null : userDao.load(uid);
        if (row != null) {
            userDao.deleteInTx(Arrays.asList(row));
        }
        AbstractDao<KioskUser, String> kioskUserDao = GreenDAOHelper.getKioskUserDao();
        kioskUserDao.deleteInTx(kioskUserDao.queryRaw("WHERE UID = ?", uid));
    }

    /**
     * Takes the user details the server accepted into the stored user and clears its edit state.
     */
    public void updateUser(UpdateKioskOrUser.User u) {
        if (u == null || u.uid == null) {
            return;
        }
        com.solrania.model.dao.User row = userRow(u.uid);
        fillUser(row, u);
        GreenDAOHelper.getUserDao().insertOrReplace(row);
    }

    /**
     * Keeps the server's error for a user that failed to send.
     */
    public void updateUserWithErrorMsg(String uid, String msg) {
        com.solrania.model.dao.User row = uid == null ? null : GreenDAOHelper.getUserDao().load(uid);
        if (row != null) {
            row.setError(msg);
            row.setIs_submitted(false);
            GreenDAOHelper.getUserDao().insertOrReplace(row);
        }
    }

    /**
     * Marks the user edited here, with the changed fields' blob.
     */
    public static void markUserDirty(String uid, String json) {
        com.solrania.model.dao.User row = GreenDAOHelper.getUserDao().load(uid);
        if (row != null) {
            row.setIs_dirty(true);
            row.setChanged_field_blob(json);
            row.setError(null);
            GreenDAOHelper.getUserDao().insertOrReplace(row);
        }
    }

    /**
     * Marks the user as having no unsent edit.
     */
    public static void markUserClean(String uid) {
        com.solrania.model.dao.User row = GreenDAOHelper.getUserDao().load(uid);
        if (row != null) {
            row.setIs_dirty(false);
            GreenDAOHelper.getUserDao().insertOrReplace(row);
        }
    }

    /**
     * Marks the user's edit or creation as sent.
     */
    public static void markUserSubmitted(String uid) {
        com.solrania.model.dao.User row = GreenDAOHelper.getUserDao().load(uid);
        if (row != null) {
            row.setIs_submitted(true);
            row.setError(null);
            GreenDAOHelper.getUserDao().insertOrReplace(row);
        }
    }

    /**
     * Drops the user's changed fields' blob.
     */
    public static void clearUserChangedField(String uid) {
        com.solrania.model.dao.User row = GreenDAOHelper.getUserDao().load(uid);
        if (row != null) {
            row.setChanged_field_blob(null);
            GreenDAOHelper.getUserDao().insertOrReplace(row);
        }
    }

    /**
     * Drops a failed edit of a stored user: its error, blob and edit flags.
     */
    public static void clearFailedExistingUser(String uid) {
        com.solrania.model.dao.User row = GreenDAOHelper.getUserDao().load(uid);
        if (row != null) {
            row.setError(null);
            row.setChanged_field_blob(null);
            row.setIs_dirty(false);
            row.setIs_submitted(false);
            GreenDAOHelper.getUserDao().insertOrReplace(row);
        }
    }

    /**
     * Saves the users of a downloaded store and links them to it; a user's unsent edit stays.
     */
    void saveUsers(List<com.solrania.model.response.User> users, String kid) {
        for (com.solrania.model.response.User u : users) {
            if (u == null || u.uid == null) {
                continue;
            }
            com.solrania.model.dao.User row = userRow(u.uid);
            row.setFirst_name(u.fn);
            row.setLast_name(u.ln);
            row.setMobile(u.mob);
            row.setLandline(u.ll);
            row.setEmail(u.eml);
            row.setRole(u.rle);
            row.setState(u.ste);
            row.setDistrict(u.dst);
            row.setTaluk(u.tlk);
            row.setCity(u.cty);
            row.setPincode(u.pc);
            row.setStreet_address(u.sa);
            row.setCountry_code(u.cn);
            row.setLanguage_code(u.lg);
            row.setTime_zone(u.tz);
            row.setIs_new(false);
            GreenDAOHelper.getUserDao().insertOrReplace(row);
            linkUser(kid, u.uid);
        }
    }

    // ---- likes --------------------------------------------------------------------------------

    /**
     * Replaces the store's stored likes with the downloaded ones.
     */
    public static void saveLikes(String kid, LikeViewModel likeViewModel) {
        AbstractDao<Like, String> likeDao = GreenDAOHelper.getLikeDao();
        likeDao.deleteInTx(likeDao.queryRaw("WHERE KID = ?", kid));
        if (likeViewModel == null || likeViewModel.getLikes() == null) {
            return;
        }
        List<Like> likes = new ArrayList<>();
        for (LikeViewDetail detail : likeViewModel.getLikes()) {
            String likerId = detail.liker == null ? null : detail.liker.liker;
            String likerName = detail.liker == null ? null : detail.liker.name;
            String image = detail.liker == null || AppUtils.isEmpty(detail.liker.userMedia) ? null
                    : detail.liker.userMedia.get(0).servingUrl;
            likes.add(new Like(kid + "#" + likerId, kid, likerId, likerName, image, detail.textSummary,
                    detail.timestamp, null));
        }
        likeDao.insertOrReplaceInTx(likes);
    }

    /**
     * The store's stored likes, newest first.
     */
    public static List<com.solrania.model.view.Like> getLikes(String kid) {
        List<com.solrania.model.view.Like> likes = new ArrayList<>();
        for (Like row : GreenDAOHelper.getLikeDao().queryRaw("WHERE KID = ? ORDER BY TIMESTAMP DESC", kid)) {
            com.solrania.model.view.Like like = new com.solrania.model.view.Like();
            like.setLikerId(row.getLiker_id());
            like.setLikerName(row.getLiker_name());
            like.setImageUrl(row.getLiker_image_url());
            like.setTextSummary(row.getText_summary());
            like.setTimestamp(row.getTimestamp());
            likes.add(like);
        }
        return likes;
    }

    /**
     * The number of the store's stored likes.
     */
    public static int getLikesCount(String kid) {
        return GreenDAOHelper.getLikeDao().queryRaw("WHERE KID = ?", kid).size();
    }

    /**
     * True when the store's like count has been fetched.
     */
    public static boolean isLikeRefreshed(String kid) {
        RefreshStatus status = GreenDAOHelper.getOrderRefreshStatusDao().load(kid);
        return status != null && isTrue(status.getLike());
    }

    /**
     * Keeps whether the store's like count has been fetched.
     */
    public static void setLikeRefreshed(String kid, boolean refreshed) {
        AbstractDao<RefreshStatus, String> dao = GreenDAOHelper.getOrderRefreshStatusDao();
        RefreshStatus status = dao.load(kid);
        if (status == null) {
            status = new RefreshStatus(kid);
        }
        status.setLike(refreshed);
        dao.insertOrReplace(status);
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }

    private static String linkId(String kid, String lkid, String type) {
        return kid + "#" + lkid + "#" + type;
    }

    private static String getKioskTags(String kid) {
        List<String> tags = new ArrayList<>();
        for (KioskTag tag : GreenDAOHelper.getKioskTagDao().queryRaw("WHERE KID = ?", kid)) {
            tags.add(tag.getTag());
        }
        return tags.isEmpty() ? null : android.text.TextUtils.join(",", tags);
    }

    private static void saveKioskTags(String kid, List<String> tags) {
        AbstractDao<KioskTag, String> tagDao = GreenDAOHelper.getKioskTagDao();
        tagDao.deleteInTx(tagDao.queryRaw("WHERE KID = ?", kid));
        if (tags == null) {
            return;
        }
        List<KioskTag> rows = new ArrayList<>();
        for (String tag : tags) {
            rows.add(new KioskTag(kid + "#" + tag, kid, tag));
        }
        tagDao.insertOrReplaceInTx(rows);
    }

    private static com.solrania.model.dao.User userRow(String uid) {
        com.solrania.model.dao.User row = GreenDAOHelper.getUserDao().load(uid);
        if (row == null) {
            row = new com.solrania.model.dao.User(uid);
        }
        return row;
    }

    private static void fillUser(com.solrania.model.dao.User row, UpdateKioskOrUser.User u) {
        row.setFirst_name(u.fn);
        row.setLast_name(u.ln);
        row.setMobile(u.mob);
        row.setLandline(u.ll);
        row.setEmail(u.eml);
        row.setRole(u.rle);
        row.setState(u.ste);
        row.setDistrict(u.dst);
        row.setTaluk(u.tlk);
        row.setCity(u.cty);
        row.setPincode(u.pc);
        row.setStreet_address(u.sa);
        row.setCountry_code(u.cn);
        row.setLanguage_code(u.lg);
        row.setTime_zone(u.tz);
        row.setIs_dirty(false);
        row.setChanged_field_blob(null);
        row.setIs_submitted(false);
        row.setError(null);
    }

    private static void linkUser(String kid, String uid) {
        if (!AppUtils.isEmpty(kid)) {
            GreenDAOHelper.getKioskUserDao().insertOrReplace(new KioskUser(kid + "#" + uid, kid, uid));
        }
    }
}
