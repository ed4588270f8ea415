/*
 * Maps Conversation objects to the CONVERSATION SQLite table for greenDAO. createTable and
 * dropTable manage the schema, the two bindValues methods copy an entity's fields into a prepared
 * statement, and the two readEntity methods copy a cursor row back. All of them share the same
 * column positions: column n of the CREATE statement is bind index n+1, cursor column offset+n and
 * the ordinal of the matching Properties entry. The key is the string id, so the row id SQLite
 * assigns on insert is never used as a key.
 */
package com.solrania.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ConversationDao
  extends AbstractDao<Conversation, String>
{
  public static final String TABLENAME = "CONVERSATION";
  
  public ConversationDao(DaoConfig config)
  {
    super(config);
  }
  
  public ConversationDao(DaoConfig config, DaoSession session)
  {
    super(config, session);
  }
  
  /**
   * With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on a
   * database that already has the table does nothing instead of failing.
   */
  public static void createTable(Database database, boolean ifNotExists)
  {
    String constraint;
    if (ifNotExists) {
      constraint = "IF NOT EXISTS ";
    } else {
      constraint = "";
    }
    // ID is the text primary key and MESSAGE_ID is NOT NULL; every other column accepts NULL.
    database.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION\" (\"ID\" TEXT PRIMARY KEY NOT NULL ,\"MESSAGE_ID\" TEXT NOT NULL ,\"USER_NAME\" TEXT,\"TYPE\" TEXT,\"DATA\" TEXT,\"CREATED_ON\" TEXT,\"OBJECT_ID\" TEXT,\"OBJECT_TYPE\" TEXT);");
  }
  
  /**
   * ifExists adds IF EXISTS, so a missing table passes without error.
   */
  public static void dropTable(Database database, boolean ifExists)
  {
    String sql = "DROP TABLE ";
    if (ifExists) {
      sql = "DROP TABLE IF EXISTS ";
    }
    database.execSQL(sql + "\"CONVERSATION\"");
  }
  
  @Override
  public final void bindValues(SQLiteStatement statement, Conversation conversation)
  {
    // The statement is reused across entities, so old bindings are cleared first. Any parameter
    // left unbound after this is NULL, which is how the null checks below store null fields.
    statement.clearBindings();
    String id = conversation.getId();
    if (id != null) {
      statement.bindString(1, id);
    }
    // Unlike the other fields, message_id is bound without a null check, matching its NOT NULL
    // column.
    statement.bindString(2, conversation.getMessage_id());
    String userName = conversation.getUser_name();
    if (userName != null) {
      statement.bindString(3, userName);
    }
    String type = conversation.getType();
    if (type != null) {
      statement.bindString(4, type);
    }
    String data = conversation.getData();
    if (data != null) {
      statement.bindString(5, data);
    }
    String createdOn = conversation.getCreated_on();
    if (createdOn != null) {
      statement.bindString(6, createdOn);
    }
    String objectId = conversation.getObject_id();
    if (objectId != null) {
      statement.bindString(7, objectId);
    }
    String objectType = conversation.getObject_type();
    if (objectType != null) {
      statement.bindString(8, objectType);
    }
  }
  
  /**
   * Binds the same columns at the same indexes as the SQLiteStatement overload, for greenDAO's
   * Database abstraction; both must change together when a column is added or moved.
   */
  @Override
  public final void bindValues(DatabaseStatement statement, Conversation conversation)
  {
    statement.clearBindings();
    String id = conversation.getId();
    if (id != null) {
      statement.bindString(1, id);
    }
    statement.bindString(2, conversation.getMessage_id());
    String userName = conversation.getUser_name();
    if (userName != null) {
      statement.bindString(3, userName);
    }
    String type = conversation.getType();
    if (type != null) {
      statement.bindString(4, type);
    }
    String data = conversation.getData();
    if (data != null) {
      statement.bindString(5, data);
    }
    String createdOn = conversation.getCreated_on();
    if (createdOn != null) {
      statement.bindString(6, createdOn);
    }
    String objectId = conversation.getObject_id();
    if (objectId != null) {
      statement.bindString(7, objectId);
    }
    String objectType = conversation.getObject_type();
    if (objectType != null) {
      statement.bindString(8, objectType);
    }
  }
  
  /**
   * Returns null both for a null entity and for an entity without an id.
   */
  @Override
  public String getKey(Conversation conversation)
  {
    String key = null;
    if (conversation != null) {
      key = conversation.getId();
    }
    return key;
  }
  
  @Override
  public boolean hasKey(Conversation conversation)
  {
    return conversation.getId() != null;
  }
  
  @Override
  public final boolean isEntityUpdateable()
  {
    return true;
  }
  
  @Override
  public String readKey(Cursor cursor, int offset)
  {
    // offset is the index of this entity's first column in the cursor; with offset 0, ID is column
    // 0.
    if (cursor.isNull(offset + 0)) {
      return null;
    }
    return cursor.getString(offset + 0);
  }
  
  @Override
  public Conversation readEntity(Cursor cursor, int offset)
  {
    String id;
    if (cursor.isNull(offset + 0)) {
      id = null;
    } else {
      id = cursor.getString(offset + 0);
    }
    // Read without an isNull check, matching the NOT NULL column; every other column maps SQL NULL
    // to a Java null. Example: with offset 3, MESSAGE_ID comes from cursor column 4.
    String messageId = cursor.getString(1 + offset);
    String userName;
    if (cursor.isNull(2 + offset)) {
      userName = null;
    } else {
      userName = cursor.getString(2 + offset);
    }
    String type;
    if (cursor.isNull(3 + offset)) {
      type = null;
    } else {
      type = cursor.getString(3 + offset);
    }
    String data;
    if (cursor.isNull(4 + offset)) {
      data = null;
    } else {
      data = cursor.getString(4 + offset);
    }
    String createdOn;
    if (cursor.isNull(5 + offset)) {
      createdOn = null;
    } else {
      createdOn = cursor.getString(5 + offset);
    }
    String objectId;
    if (cursor.isNull(6 + offset)) {
      objectId = null;
    } else {
      objectId = cursor.getString(6 + offset);
    }
    String objectType;
    if (cursor.isNull(offset + 7)) {
      objectType = null;
    } else {
      objectType = cursor.getString(offset + 7);
    }
    return new Conversation(id, messageId, userName, type, data, createdOn, objectId, objectType);
  }
  
  /**
   * Fills an existing Conversation in place from the same columns as the other readEntity. It
   * overwrites every field, and a NULL column sets the field to null.
   */
  @Override
  public void readEntity(Cursor cursor, Conversation conversation, int offset)
  {
    String id;
    if (cursor.isNull(offset + 0)) {
      id = null;
    } else {
      id = cursor.getString(offset + 0);
    }
    conversation.setId(id);
    conversation.setMessage_id(cursor.getString(1 + offset));
    String userName;
    if (cursor.isNull(2 + offset)) {
      userName = null;
    } else {
      userName = cursor.getString(offset + 2);
    }
    conversation.setUser_name(userName);
    String type;
    if (cursor.isNull(3 + offset)) {
      type = null;
    } else {
      type = cursor.getString(offset + 3);
    }
    conversation.setType(type);
    String data;
    if (cursor.isNull(4 + offset)) {
      data = null;
    } else {
      data = cursor.getString(offset + 4);
    }
    conversation.setData(data);
    String createdOn;
    if (cursor.isNull(5 + offset)) {
      createdOn = null;
    } else {
      createdOn = cursor.getString(offset + 5);
    }
    conversation.setCreated_on(createdOn);
    String objectId;
    if (cursor.isNull(6 + offset)) {
      objectId = null;
    } else {
      objectId = cursor.getString(offset + 6);
    }
    conversation.setObject_id(objectId);
    String objectType;
    if (cursor.isNull(offset + 7)) {
      objectType = null;
    } else {
      objectType = cursor.getString(offset + 7);
    }
    conversation.setObject_type(objectType);
  }
  
  @Override
  public final String updateKeyAfterInsert(Conversation conversation, long rowId)
  {
    // Returns the entity's own string id and ignores rowId, because the table key is ID and not
    // SQLite's row id.
    return conversation.getId();
  }
  
  /**
   * Each Property gives the column ordinal, Java type, field name, whether it is the primary key,
   * and the column name. The ordinals 0 to 7 must match the bind indexes minus one and the cursor
   * offsets used above.
   */
  public static class Properties
  {
    public static final Property Created_on = new Property(5, String.class, "created_on", false, "CREATED_ON");
    public static final Property Data = new Property(4, String.class, "data", false, "DATA");
    public static final Property Id = new Property(0, String.class, "id", true, "ID");
    public static final Property Message_id = new Property(1, String.class, "message_id", false, "MESSAGE_ID");
    public static final Property Object_id = new Property(6, String.class, "object_id", false, "OBJECT_ID");
    public static final Property Object_type = new Property(7, String.class, "object_type", false, "OBJECT_TYPE");
    public static final Property Type = new Property(3, String.class, "type", false, "TYPE");
    public static final Property User_name = new Property(2, String.class, "user_name", false, "USER_NAME");
  }
}
