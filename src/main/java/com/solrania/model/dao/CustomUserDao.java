/*
 * Stores User rows through a wrapped UserDao while keeping thirteen personal fields encrypted in
 * the database and plain in memory. Writes run getEncryptedDaoUser on each user before handing it
 * to UserDao, and load runs getDecryptedDaoUser on the result. Both go field by field through
 * encrypt and decrypt, using the cipher from MyApplication.getSecurityUtil(). The static cache is
 * shared by every instance and maps uid#field to the plain value, so a value that was written or
 * decrypted once is later returned without decrypting.
 */
package com.solrania.model.dao;

import com.solrania.app.MyApplication;

import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Wraps UserDao. Only insertOrReplace, insertOrReplaceInTx, update, updateInTx and load encrypt or decrypt personal
 * fields. The other methods pass users and queries straight through.
 */
public class CustomUserDao
{
  /**
   * These field codes form the second part of the cache key; getEncryptedDaoUser and
   * getDecryptedDaoUser pass the same strings as literals.
   */
  public static final String CITY = "ct";
  public static final String DISTRICT = "dstrct";
  public static final String EMAIL = "eml";
  public static final String FIRST_NAME = "fn";
  public static final String LANDLINE = "lndln";
  public static final String LAST_NAME = "ln";
  public static final String MOBILE = "mbl";
  public static final String PASS = "dwp";
  public static final String PINCODE = "pncd";
  public static final String ROLE = "rl";
  public static final String STATE = "stt";
  public static final String STREET_ADDRESS = "strt_drs";
  public static final String TAG = "CustomUserDao";
  public static final String TALUK = "tlk";
  // Plain values keyed by user id and field
  public static final ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();
  public UserDao userDao;
  
  public CustomUserDao(UserDao userDao)
  {
    this.userDao = userDao;
  }
  
  /**
   * The ciphertext is decrypted only on a cache miss; for uid "u1" and field "fn" the key is
   * "u1#fn". On a hit the value argument is ignored, so the cached plain text wins over whatever
   * ciphertext was passed. A null result is returned but not cached, so the next call tries to
   * decrypt again.
   */
  public static String decrypt(String uid, String field, String value)
  {
    String cached = cache.get(uid + "#" + field);
    if (cached != null) {
      return cached;
    }
    String decrypted = MyApplication.getSecurityUtil().decrypt(value);
    if (decrypted != null) {
      cache.put(uid + "#" + field, decrypted);
    }
    return decrypted;
  }
  
  /**
   * The plain value is cached before it is encrypted, so a later decrypt for the same uid and
   * field is answered from the cache. A null value drops the field from the cache and is still
   * passed to encrypt.
   */
  public static String encrypt(String uid, String field, String value)
  {
    if (value != null) {
      cache.put(uid + "#" + field, value);
    } else {
      cache.remove(uid + "#" + field);
    }
    return MyApplication.getSecurityUtil().encrypt(value);
  }
  
  /**
   * Overwrites the fields of the given user and returns the same object. uid is used unchanged as
   * the cache key, so it is not one of the encrypted fields.
   */
  public static User getDecryptedDaoUser(User user)
  {
    user.setFirst_name(decrypt(user.getUid(), "fn", user.getFirst_name()));
    user.setLast_name(decrypt(user.getUid(), "ln", user.getLast_name()));
    user.setMobile(decrypt(user.getUid(), "mbl", user.getMobile()));
    user.setEmail(decrypt(user.getUid(), "eml", user.getEmail()));
    user.setLandline(decrypt(user.getUid(), "lndln", user.getLandline()));
    user.setRole(decrypt(user.getUid(), "rl", user.getRole()));
    user.setState(decrypt(user.getUid(), "stt", user.getState()));
    user.setCity(decrypt(user.getUid(), "ct", user.getCity()));
    user.setDistrict(decrypt(user.getUid(), "dstrct", user.getDistrict()));
    user.setTaluk(decrypt(user.getUid(), "tlk", user.getTaluk()));
    user.setPincode(decrypt(user.getUid(), "pncd", user.getPincode()));
    user.setStreet_address(decrypt(user.getUid(), "strt_drs", user.getStreet_address()));
    user.setPassword(decrypt(user.getUid(), "dwp", user.getPassword()));
    return user;
  }
  
  /**
   * Replaces the fields of the passed user with ciphertext in place. After insertOrReplace or
   * update, the caller's object therefore holds encrypted values, not the plain ones.
   */
  public static User getEncryptedDaoUser(User user)
  {
    user.setFirst_name(encrypt(user.getUid(), "fn", user.getFirst_name()));
    user.setLast_name(encrypt(user.getUid(), "ln", user.getLast_name()));
    user.setMobile(encrypt(user.getUid(), "mbl", user.getMobile()));
    user.setEmail(encrypt(user.getUid(), "eml", user.getEmail()));
    user.setLandline(encrypt(user.getUid(), "lndln", user.getLandline()));
    user.setRole(encrypt(user.getUid(), "rl", user.getRole()));
    user.setState(encrypt(user.getUid(), "stt", user.getState()));
    user.setCity(encrypt(user.getUid(), "ct", user.getCity()));
    user.setDistrict(encrypt(user.getUid(), "dstrct", user.getDistrict()));
    user.setTaluk(encrypt(user.getUid(), "tlk", user.getTaluk()));
    user.setPincode(encrypt(user.getUid(), "pncd", user.getPincode()));
    user.setStreet_address(encrypt(user.getUid(), "strt_drs", user.getStreet_address()));
    user.setPassword(encrypt(user.getUid(), "dwp", user.getPassword()));
    return user;
  }
  
  public void deleteAll()
  {
    this.userDao.deleteAll();
  }
  
  public void deleteInTx(List<User> list)
  {
    this.userDao.deleteInTx(list);
  }
  
  public long insertOrReplace(User user)
  {
    return this.userDao.insertOrReplace(getEncryptedDaoUser(user));
  }
  
  public void insertOrReplaceInTx(List<User> userList)
  {
    // A null or empty list is ignored, and UserDao is not called at all.
    if ((userList != null) && (!userList.isEmpty()))
    {
      ListIterator<User> iterator = userList.listIterator();
      while (iterator.hasNext()) {
        // set writes the encrypted user back at the current position; it is the same object that
        // next returned.
        iterator.set(getEncryptedDaoUser(iterator.next()));
      }
      this.userDao.insertOrReplaceInTx(userList);
    }
  }
  
  public User load(String key)
  {
    User user = this.userDao.load(key);
    if (user != null) {
      user = getDecryptedDaoUser(user);
    }
    return user;
  }
  
  public QueryBuilder<User> queryBuilder()
  {
    return QueryBuilder.internalCreate(this.userDao);
  }
  
  public List<User> queryRaw(String where, String... selectionArgs)
  {
    return this.userDao.queryRaw(where, selectionArgs);
  }
  
  public void update(User user)
  {
    this.userDao.update(getEncryptedDaoUser(user));
  }
  
  public void updateInTx(List<User> list)
  {
    // getEncryptedDaoUser changes each user in place, so its return value is not needed before the
    // list goes to UserDao.
    for (User user : list) {
      getEncryptedDaoUser(user);
    }
    this.userDao.updateInTx(list);
  }
}
