/*
 * Wraps the data list of an inventory search, where each InventorySearchData maps short JSON keys
 * to named stock fields for one material at one entity.
 */
package com.solrania.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InventorySearchResponse {
    public List<InventorySearchData> data;

    public static class InventorySearchData {
        /**
         * The eId and enm keys fill kioskId and kioskName, matching the field names
         * InventoryResponse uses for entity_id and entity_name.
         */
        @SerializedName("eId")
        @Expose
        public String kioskId;
        @SerializedName("enm")
        @Expose
        public String kioskName;
        @SerializedName("mId")
        @Expose
        public String materialId;
        @SerializedName("mnm")
        @Expose
        public String materialName;
        @SerializedName("material_tags")
        @Expose
        public String materialTags;
        /**
         * Min and max stock are strings here but Doubles in InventoryResponse.
         */
        @SerializedName("min")
        @Expose
        public String minimumStock;
        @SerializedName("max")
        @Expose
        public String maximumStock;
        @SerializedName("a")
        @Expose
        public Double allocatedStock;
        @SerializedName("it")
        @Expose
        public Double inTransitStock;
        /**
         * The tc key holds the total stock count as a Double.
         */
        @SerializedName("tc")
        @Expose
        public Double totalStock;
        @SerializedName("lu")
        @Expose
        public String stockUpdatedTimestamp;
    }
}
