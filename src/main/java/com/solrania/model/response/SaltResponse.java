/*
 * Adds one salt string to ApiResponse, read from the JSON key "salt"; @Expose keeps it when Gson
 * is set to use only exposed fields.
 */
package com.solrania.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaltResponse extends ApiResponse {

  @Expose @SerializedName("salt") public String salt;

  public String getSalt() {
    return salt;
  }

  public void setSalt(String salt) {
    this.salt = salt;
  }
}
