/*
 * Gson model of one material's inventory at one entity: stock levels, prices, batch and
 * handling-unit settings and consumption figures map from snake_case JSON keys, with nested Batch,
 * HandlingUnit, Stock and StockEvent types for structured parts.
 */
package com.solrania.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InventoryResponse {

    /**
     * The JSON entity_id and entity_name keys land in fields named kioskId and kioskName.
     */
    @SerializedName("entity_id")
    @Expose
    public String kioskId;
    @SerializedName("entity_name")
    @Expose
    public String kioskName;
    @SerializedName("material_id")
    @Expose
    public String materialId;
    @SerializedName("short_material_id")
    @Expose
    public String shortMaterialId;
    @SerializedName("material_name")
    @Expose
    public String materialName;
    @SerializedName("material_tags")
    @Expose
    public String materialTags;
    @SerializedName("custom_material_id")
    @Expose
    public String customMaterialId;
    /**
     * Max and min stock arrive as numbers here, while InventorySearchResponse holds the same keys
     * as strings.
     */
    @SerializedName("max")
    @Expose
    public Double maxStock;
    @SerializedName("min")
    @Expose
    public Double minStock;
    /**
     * Allocated, in-transit and available stock are separate Double fields and stay null when
     * their keys are absent.
     */
    @SerializedName("allocated_stock")
    @Expose
    public Double allocatedStock;
    @SerializedName("in_transit_stock")
    @Expose
    public Double inTransitStock;
    @SerializedName("retailer_price")
    @Expose
    public Double retailerPrice;
    @SerializedName("manufacturer_price")
    @Expose
    public Double manufacturerPrice;
    @SerializedName("available_stock")
    @Expose
    public Double availableStock;
    @SerializedName("last_updated_timestamp")
    @Expose
    public String lastUpdatedTimestamp;
    /**
     * This flag and the temperature bounds are strings, so callers must parse them rather than
     * read a boolean or number.
     */
    @SerializedName("is_temperature_sensitive")
    @Expose
    public String isTemperatureSensitive;
    @SerializedName("min_temperature")
    @Expose
    public String minTemperature;
    @SerializedName("max_temperature")
    @Expose
    public String maxTemperature;
    /**
     * A nested object holding quantity, availability duration and update time, separate from the
     * flat stock fields above.
     */
    @SerializedName("stock")
    @Expose
    public Stock stock;
    @SerializedName("stock_event")
    @Expose
    public StockEvent stockEvent;
    /**
     * Starts as null, not an empty list, so it stays null when the key is missing.
     */
    @SerializedName("batches")
    @Expose
    public List<Batch> batches = null;
    /**
     * Like the serial-number and handling-unit flags below, this is held as a string rather than a
     * boolean.
     */
    @SerializedName("batch_enabled")
    @Expose
    public String isBatchEnabled;
    @SerializedName("slno_enabled")
    @Expose
    public String isSerialnoEnabled;
    @SerializedName("enforce_handling_unit")
    @Expose
    public String isHandlingUnitEnabled;
    /**
     * The key is plural, yet it maps to a single HandlingUnit object, not a list.
     */
    @SerializedName("handling_units")
    @Expose
    public HandlingUnit handlingUnit;
    /**
     * The daily, weekly, monthly and frequency rates, and predicted days of stock, are all held as
     * strings.
     */
    @SerializedName("consumption_rate_daily")
    @Expose
    public String consumptionRateDaily;
    @SerializedName("consumption_rate_weekly")
    @Expose
    public String consumptionRateWeekly;
    @SerializedName("consumption_rate_monthly")
    @Expose
    public String consumptionRateMonthly;
    @SerializedName("consumption_rate_frequency")
    @Expose
    public String consumptionRateFrequency;
    @SerializedName("predicted_days_of_stock")
    @Expose
    public String predictedDaysOfStock;
    /**
     * Uses the same Batch shape as batches and also defaults to null.
     */
    @SerializedName("expired_batches")
    @Expose
    public List<Batch> expiredBatches = null;
    @SerializedName("minimum_duration_stock")
    @Expose
    public String minDurationOfStock;
    @SerializedName("maximum_duration_stock")
    @Expose
    public String maxDurationOfStock;
    @SerializedName("manufacturers")
    public List<ManufacturerResponse> manufacturerResponses;

    /**
     * One batch's dates, manufacturer and its own stock, allocated and available quantities, held
     * for each material.
     */
    public static class Batch {

        @SerializedName("id")
        @Expose
        public String batchId;
        @SerializedName("manufactured_date")
        @Expose
        public String manufacturedDate;
        @SerializedName("expiry")
        @Expose
        public String expiry;
        @SerializedName("manufacturer_name")
        @Expose
        public String manufacturerName;
        @SerializedName("stock")
        @Expose
        public Double stock;
        @SerializedName("allocated_stock")
        @Expose
        public Double allocatedStock;
        @SerializedName("available_stock")
        @Expose
        public Double availableStock;
        @SerializedName("last_updated_timestamp")
        @Expose
        public String lastUpdatedTimestamp;
    }

    public static class HandlingUnit {

        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("name")
        @Expose
        public String name;
        /**
         * The JSON quantity key is stored in a field named units.
         */
        @SerializedName("quantity")
        @Expose
        public Double units;
    }

    public static class Stock {
        @SerializedName("quantity")
        @Expose
        public Double quantity;
        @SerializedName("availability_duration_in_days")
        @Expose
        public String availabilityDurationInDays;

        @SerializedName("last_updated_timestamp")
        @Expose
        public String lastUpdatedTimestamp;
    }

    /**
     * Type and duration are both kept as strings.
     */
    public static class StockEvent {

        @SerializedName("type")
        @Expose
        public String type;
        @SerializedName("duration")
        @Expose
        public String duration;
    }
}
