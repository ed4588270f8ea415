/*
 * An inventory item record with public fields for Gson, plus two factories that build a reduced
 * Material from an update result. Both factories look the item up through InventoryService by smid
 * only to copy its mid, and parse q from text into a Double.
 */
package com.solrania.model.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.solrania.proto.UpdateInvTransOutput;
import com.solrania.service.InventoryService;

import java.util.List;

public class Material {
    /**
     * Gson fills manufacturerResponses from the JSON key "mfrs"; the other fields use their own
     * names as keys.
     */
    @SerializedName("mfrs")
    public List<ManufacturerResponse> manufacturerResponses;
    public java.lang.String cmid;
    public java.lang.String n;
    public java.lang.String smid;
    public Double max;
    public java.lang.String istmp;
    public Double avq;
    public java.lang.String min_temp;
    public java.lang.String temp;
    public java.lang.String mid;
    public Double itq;
    public java.lang.String enslno;
    public java.lang.String crW;
    public java.lang.String crM;
    public java.lang.String ety;
    public java.lang.String dfr;
    public List<HandlingUnit> hu;
    public java.lang.String ms;
    public Double alq;
    public java.lang.String t;
    public java.lang.String cu;
    public java.lang.String crD;
    public java.lang.String dmin;
    public java.lang.String dmax;
    public List<BatchResponse> bt;
    public java.lang.String ben;
    public List<BatchResponse> xbt;
    public Double q;
    public java.lang.String max_temp;
    public java.lang.String dsq;
    public java.lang.String tg;
    public Double rp;
    public Double mp;
    public Double min;

    public java.lang.String est;

    public java.lang.String ehuc;

    /**
     * Returns null if either argument is null. Otherwise it copies smid, ms and q from the error,
     * and mid from the local record when one is found; if none is found, mid stays null. For q,
     * null becomes 0.0 and "3" becomes 3.0, while non-numeric text throws NumberFormatException.
     */
    public static Material getErrorMaterial(Context context, UpdateInvTransOutput.Error error){
        if(context == null || error == null)
            return null;
        com.solrania.model.dao.Material mat = InventoryService.getMaterialBySmid(error.smid);
        Material material = new Material();
        if(mat != null)
            material.mid = mat.getMid();
        material.smid = error.smid;
        material.q = error.q == null?0d:Double.parseDouble(error.q);
        material.ms = error.ms;
        return material;
    }

    /**
     * Same mapping without the null guard or ms: material must be non-null, and q follows the same
     * null-to-0.0 rule.
     */
    public static Material getMaterial(Context context, UpdateInvTransOutput.Material material){
        com.solrania.model.dao.Material mat = InventoryService.getMaterialBySmid(material.smid);
        Material material1 = new Material();
        if(mat != null)
            material1.mid = mat.getMid();
        material1.smid = material.smid;
        material1.q = material.q == null?0d:Double.parseDouble(material.q);
        return material1;
    }

    public static class HandlingUnit {

        public java.lang.String hnm;
        public java.lang.String hid;

        public Double q;
    }
}
