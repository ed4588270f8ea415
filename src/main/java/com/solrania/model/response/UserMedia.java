/*
 * Holds the same four values as MediaList.Media, but through @SerializedName alternates both
 * camelCase keys and snake_case keys such as serving_url fill the fields.
 */
package com.solrania.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserMedia {

  /**
   * id is a primitive int, so a missing key reads as 0.
   */
  @Expose @SerializedName("id") public int id;
  /**
   * Gson accepts either servingUrl or serving_url when reading, but writes only servingUrl.
   */
  @Expose @SerializedName(value = "servingUrl",
    alternate = "serving_url") public String servingUrl;
  @Expose @SerializedName(value = "mediaType",
    alternate = "media_type") public String mediaType;
  @Expose @SerializedName(value = "domainKey",
    alternate = "domain_key") public String domainKey;

  public int getId() {
    return id;
  }

  public String getServingUrl() {
    return servingUrl;
  }

  public String getMediaType() {
    return mediaType;
  }

  public String getDomainKey() {
    return domainKey;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setServingUrl(String servingUrl) {
    this.servingUrl = servingUrl;
  }

  public void setMediaType(String mediaType) {
    this.mediaType = mediaType;
  }

  public void setDomainKey(String domainKey) {
    this.domainKey = domainKey;
  }
}
