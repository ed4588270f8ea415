/*
 * Holds one row of the CONVERSATION table as eight public string fields, which ConversationDao
 * reads and writes through the getters, the setters and the full constructor. The fields are
 * public, so callers can also assign them directly and bypass the setters.
 */
package com.solrania.model.dao;

public class Conversation {
  public String created_on;
  public String data;
  public String id;
  public String message_id;
  public String object_id;
  public String object_type;
  public String type;
  public String user_name;

  public Conversation() {
  }

  /**
   * Sets only the key; every other field stays null.
   */
  public Conversation(String id) {
    this.id = id;
  }

  /**
   * ConversationDao.readEntity calls this with arguments in table column order (id, message_id,
   * user_name, type, data, created_on, object_id, object_type), which is not the field declaration
   * order, so arguments must be passed in exactly this sequence.
   */
  public Conversation(String id, String message_id, String user_name, String type, String data, String created_on, String object_id, String object_type) {
    this.id = id;
    this.message_id = message_id;
    this.user_name = user_name;
    this.type = type;
    this.data = data;
    this.created_on = created_on;
    this.object_id = object_id;
    this.object_type = object_type;
  }

  public String getCreated_on() {
    return this.created_on;
  }

  public String getData() {
    return this.data;
  }

  public String getId() {
    return this.id;
  }

  public String getMessage_id() {
    return this.message_id;
  }

  public String getObject_id() {
    return this.object_id;
  }

  public String getObject_type() {
    return this.object_type;
  }

  public String getType() {
    return this.type;
  }

  public String getUser_name() {
    return this.user_name;
  }

  public void setCreated_on(String created_on) {
    this.created_on = created_on;
  }

  public void setData(String data) {
    this.data = data;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setMessage_id(String message_id) {
    this.message_id = message_id;
  }

  public void setObject_id(String object_id) {
    this.object_id = object_id;
  }

  public void setObject_type(String object_type) {
    this.object_type = object_type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setUser_name(String user_name) {
    this.user_name = user_name;
  }
}
