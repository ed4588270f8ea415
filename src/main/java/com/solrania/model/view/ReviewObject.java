/*
 * Groups a batch-enabled flag, false by default, with a list of inventory materials that starts
 * empty.
 */
package com.solrania.model.view;

import com.solrania.model.request.RInventory;

import java.util.ArrayList;

public class ReviewObject {
  public boolean isBatchEnabled = false;
  public ArrayList<RInventory.RInventoryMaterial> materials = new ArrayList<>();
}
