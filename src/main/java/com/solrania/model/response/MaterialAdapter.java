/*
 * Converts an InventoryResponse, which uses descriptive field names, into the short-named
 * Material, including its batches and handling unit. getMaterial copies fields one by one and
 * reformats timestamps through TimeUtil. It hands the batch lists to BatchAdapter.getBatches and
 * the single handling unit to HandlingUnitAdapter. Each adapter keeps its source in a field and
 * reads it on every call, so that source must be non-null before converting.
 */
package com.solrania.model.response;

import com.solrania.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MaterialAdapter {

    /**
     * The field is public and mutable, so reassigning it changes what the next getMaterial call
     * reads; a null value makes getMaterial throw NullPointerException on its first read.
     */
    public InventoryResponse inventoryResponse;
    public MaterialAdapter(InventoryResponse inventoryResponse) {
        this.inventoryResponse = inventoryResponse;
    }

    public Material getMaterial(){
        Material material = new Material();
        material.mid = inventoryResponse.materialId;
        material.smid = inventoryResponse.shortMaterialId;
        material.cmid = inventoryResponse.customMaterialId;
        material.n = inventoryResponse.materialName;
        // The timestamp is parsed with the millisecond pattern shown and rebuilt by
        // getDateTimeFromMilliSec, so Material.t holds the reformatted string, not the raw value.
        long milliSec = TimeUtil.getTimeInMilliSeconds(inventoryResponse.lastUpdatedTimestamp,"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", true);
        material.t = TimeUtil.getDateTimeFromMilliSec(milliSec);
        material.mp = inventoryResponse.manufacturerPrice;
        material.rp = inventoryResponse.retailerPrice;
        material.tg = inventoryResponse.materialTags;
        material.ben = inventoryResponse.isBatchEnabled;
        material.max = inventoryResponse.maxStock;
        material.enslno = inventoryResponse.isSerialnoEnabled;
        material.min = inventoryResponse.minStock;
        material.istmp = inventoryResponse.isTemperatureSensitive;
        // temp, and below it dfr and cu, are always null in the result.
        material.temp = null;
        material.crD = inventoryResponse.consumptionRateDaily;
        material.crW = inventoryResponse.consumptionRateWeekly;
        material.crM = inventoryResponse.consumptionRateMonthly;

        material.alq = inventoryResponse.allocatedStock;
        material.avq = inventoryResponse.availableStock;
        material.itq = inventoryResponse.inTransitStock;

        // q and dsq stay null when stock is missing, so readers of Material.q must handle null.
        if(inventoryResponse.stock != null){
            material.q = inventoryResponse.stock.quantity;
            material.dsq = inventoryResponse.stock.availabilityDurationInDays;
        }


        material.dmin = inventoryResponse.minDurationOfStock;
        material.dmax = inventoryResponse.maxDurationOfStock;
        material.dfr = null;
        material.cu = null;
        // est and ety likewise stay null when there is no stockEvent.
        if(inventoryResponse.stockEvent!=null){
            material.est = inventoryResponse.stockEvent.duration;
            material.ety = inventoryResponse.stockEvent.type;
        }
        material.min_temp = inventoryResponse.minTemperature;
        material.max_temp = inventoryResponse.maxTemperature;
        material.ehuc=inventoryResponse.isHandlingUnitEnabled;
        // Only the exact string "true" becomes "yes"; "false", "TRUE" or null pass through
        // unchanged, and Objects.equals avoids dereferencing null.
        if(Objects.equals("true", material.ehuc))
            material.ehuc = "yes";
        // A one-element list, or an empty list when inventoryResponse.handlingUnit is null,
        // because getHandlingUnit reads its fields.
        ArrayList<Material.HandlingUnit> lhu=new ArrayList<>();
        if(inventoryResponse.handlingUnit != null)
            lhu.add(new HandlingUnitAdapter(inventoryResponse.handlingUnit).getHandlingUnit());
        material.hu =lhu;
        // The same list object is assigned, not copied, so a change made through either object
        // shows in both.
        material.manufacturerResponses = inventoryResponse.manufacturerResponses;
        // bt and xbt are never null: getBatches returns an empty list for a null or empty source.
        material.bt = BatchAdapter.getBatches(inventoryResponse.batches);
        material.xbt = BatchAdapter.getBatches(inventoryResponse.expiredBatches);
        return material;
    }

    public static class BatchAdapter  {

        public InventoryResponse.Batch batch;

        public BatchAdapter(InventoryResponse.Batch batch) {
            this.batch = batch;
        }

        /**
         * The output keeps the input order and length, one BatchResponse per Batch; a null element
         * throws NullPointerException inside getBatch.
         */
        public static List<BatchResponse> getBatches(List<InventoryResponse.Batch> batches){
            if(batches == null || batches.isEmpty())
                return new ArrayList<>();
            List<BatchResponse> batchResponses = new ArrayList<>();
            for (InventoryResponse.Batch batch :
                    batches) {
                batchResponses.add(new BatchAdapter(batch).getBatch());
            }
            return batchResponses;
        }

        public BatchResponse getBatch(){
            BatchResponse batchResponse = new BatchResponse();
            batchResponse.bid = batch.batchId;
            batchResponse.bmfnm = batch.manufacturerName;
            // Manufactured and expiry dates are parsed with a date-only pattern and rewritten as
            // dd/MM/yyyy, so the output carries no time of day.
            long milliSec = TimeUtil.getTimeInMilliSeconds(batch.manufacturedDate,"yyyy-MM-dd'T'", false);
            batchResponse.bmfdt = TimeUtil.getDateFromMilliSec(milliSec,"dd/MM/yyyy");
            batchResponse.alq = batch.allocatedStock;
            batchResponse.avq = batch.availableStock;
            batchResponse.q = batch.stock;
            milliSec = TimeUtil.getTimeInMilliSeconds(batch.expiry,"yyyy-MM-dd'T'", false);
            batchResponse.bexp = TimeUtil.getDateFromMilliSec(milliSec,"dd/MM/yyyy");
            // This pattern stops at minutes and passes false, whereas getMaterial parses its
            // timestamp with milliseconds and true.
            milliSec = TimeUtil.getTimeInMilliSeconds(this.batch.lastUpdatedTimestamp,"yyyy-MM-dd'T'HH:mm", false);
            batchResponse.t = TimeUtil.getDateTimeFromMilliSec(milliSec);
            return batchResponse;
        }

    }
    /**
     * Maps InventoryResponse.HandlingUnit to Material.HandlingUnit: id to hid, name to hnm and
     * units to q.
     */
    public static class HandlingUnitAdapter{
        public InventoryResponse.HandlingUnit handlingUnit;
        public HandlingUnitAdapter(InventoryResponse.HandlingUnit handlingUnit) {
            this.handlingUnit = handlingUnit;
        }

        /**
         * Uses the same rules as BatchAdapter.getBatches: a null or empty source gives an empty
         * list, and order is kept one-to-one.
         */
        public static List<Material.HandlingUnit> getHandlingUnits(List<InventoryResponse.HandlingUnit> handlingUnits){
            if(handlingUnits == null || handlingUnits.isEmpty())
                return new ArrayList<>();
            List<Material.HandlingUnit> materialHandlingUnits = new ArrayList<>();
            for (InventoryResponse.HandlingUnit handlingUnit :
                    handlingUnits) {
                materialHandlingUnits.add(new HandlingUnitAdapter(handlingUnit).getHandlingUnit());
            }
            return materialHandlingUnits;
        }

        public Material.HandlingUnit getHandlingUnit(){
            Material.HandlingUnit handlingUnit = new Material.HandlingUnit();
            handlingUnit.hid = this.handlingUnit.id;
            handlingUnit.hnm = this.handlingUnit.name;
            handlingUnit.q = this.handlingUnit.units;
            return handlingUnit;
        }
    }
}
