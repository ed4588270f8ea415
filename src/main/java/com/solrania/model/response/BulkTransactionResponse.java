/*
 * Models a bulk transaction reply: status strings, per-material error and success lists, and
 * inventory snapshots with their batches. getSuccessObject finds the success entry for one
 * material id. The nested Inventory and Batch types can be overlaid from stored DAO records
 * through fillResponse, which copies only non-null values, so fields that are already set survive
 * gaps in the stored record.
 */
package com.solrania.model.response;

import java.util.List;

/**
 * Represents the bulk transaction response that is sent by the server.
 */
public class BulkTransactionResponse {
    public List<Inventory> inv;
    public String st;
    public String ms;
    public String ec;
    public String v;
    public String kid;
    public Integer pid;
    public List<Error> errs;
    public List<Success> success;

    /**
     * Scans in list order and returns the first entry whose mid equals the given id, or null when
     * sList is null or nothing matches. For mid 5 over entries with mid 3 and 5, it returns the
     * second entry. Any exception during the scan is printed and also yields null.
     */
    public static Success getSuccessObject(long mid, List<Success> sList) {
        try {
            if (sList != null) {
                for (Success s : sList) {
                    if (mid == s.mid) {
                        return s;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Errors are grouped by material, and each ErrorDetail carries its own ec, msg and idx values.
     */
    public static class Error {
        public Long mid;
        public List<ErrorDetail> errdtl;
    }

    public static class ErrorDetail {
        public String ec;
        public String msg;
        public Integer idx;
    }

    public static class Success {
        public Long mid;
        public List<SuccessDetail> success_details;
    }

    public static class SuccessDetail {
        public String success_code;
        public Integer index;
        public List<String> keys;
    }

    /**
     * mid is a String here, while Error and Success key materials by Long, so matching across them
     * needs a conversion.
     */
    public static class Inventory {
        public String mid;
        public String t;
        public Double q;
        public Double min;
        public Double max;
        public Double alq;
        public Double avq;
        public Double itq;
        public List<Batch> bt;
        public ConsumptionRate cr;
        public Double dmin;
        public Double dmax;
        public Double dsq;
        public List<Batch> xbt;

        /**
         * Overlays values from the stored inventory record. A null getter leaves the current field
         * untouched, so on a fresh Inventory the missing values stay null. The three duration
         * values pass through Double.valueOf to fit the Double fields. t, bt, xbt and cr are never
         * written here.
         */
        public void fillResponse(com.solrania.model.dao.Inventory ret) {
            if (ret.getMid() != null) {
                mid = ret.getMid();
            }
            if (ret.getQuantity() != null) {
                q = ret.getQuantity();
            }
            if (ret.getAllocated_quantity() != null) {
                alq = ret.getAllocated_quantity();
            }
            if (ret.getIn_transit_quantity() != null) {
                itq = ret.getIn_transit_quantity();
            }
            if (ret.getAvailable_quantity() != null) {
                avq = ret.getAvailable_quantity();
            }
            if (ret.getMin_quantity() != null) {
                min = ret.getMin_quantity();
            }
            if (ret.getMax_quantity() != null) {
                max = ret.getMax_quantity();
            }
            if (ret.getMin_duration() != null) {
                dmin = Double.valueOf(ret.getMin_duration());
            }
            if (ret.getMax_duration() != null) {
                dmax = Double.valueOf(ret.getMax_duration());
            }
            if (ret.getStock_quantity_duration() != null) {
                dsq = Double.valueOf(ret.getStock_quantity_duration());
            }
        }
    }

    public static class Batch {
        public String bid;
        public String t;
        public Double q;
        public Double alq;
        public Double avq;
        public Double itq;
        public String bexp;
        public String bmfnm;
        public String bmfdt;

        /**
         * Uses the same non-null overlay as Inventory.fillResponse, here including the timestamp
         * t. A batch filled from a record that lacks a value keeps whatever value the field
         * already held.
         */
        public void fillResponse(com.solrania.model.dao.Batch ret) {
            if (ret.getBid() != null) {
                bid = ret.getBid();
            }
            if (ret.getQuantity() != null) {
                q = ret.getQuantity();
            }
            if (ret.getAllocated_quantity() != null) {
                alq = ret.getAllocated_quantity();
            }
            if (ret.getAvailable_quantity() != null) {
                avq = ret.getAvailable_quantity();
            }
            if (ret.getIn_transit_quantity() != null) {
                itq = ret.getIn_transit_quantity();
            }
            if (ret.getBatch_expiry() != null) {
                bexp = ret.getBatch_expiry();
            }
            if (ret.getBatch_manufacturer_name() != null) {
                bmfnm = ret.getBatch_manufacturer_name();
            }
            if (ret.getBatch_manufacturer_date() != null) {
                bmfdt = ret.getBatch_manufacturer_date();
            }

            if (ret.getTimestamp() != null) {
                t = ret.getTimestamp();
            }
        }
    }

    /**
     * ty is a primitive int, so an unset value reads as 0 rather than null, unlike val.
     */
    public static class ConsumptionRate {
        public int ty;
        public Float val;
    }
}
