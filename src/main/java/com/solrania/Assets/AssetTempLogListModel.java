/*
 * Holds one page of temperature log records with its page number and offset; items stays null
 * until setItems is called.
 */
package com.solrania.Assets;

import java.util.List;

public class AssetTempLogListModel {

  public int offset;
  public int pageNo;

  public int getOffset() {
    return offset;
  }

  public int getPageNo() {
    return pageNo;
  }

  public List<AssetTempLogModel> items = null;

  public List<AssetTempLogModel> getItems() {
    return items;
  }

  public void setItems(List<AssetTempLogModel> items) {
    this.items = items;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public void setPageNo(int pageNo) {
    this.pageNo = pageNo;
  }
}
