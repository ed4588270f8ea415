/*
 * A flat data holder for a login reply: public fields, most with a getter and setter, plus one
 * check on raw JSON. When read with Gson's default naming, each field is filled from the JSON key
 * of the same name, and a key missing from the JSON leaves its field null. The accessors only read
 * or assign the field, with no checks, and callers may also use the public fields directly.
 * isConfigEmpty reads the JsonObject it is given, not the parsed fields, so it agrees with cf only
 * when passed the JSON this object came from.
 */
package com.solrania.model.response;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class LoginResponse {
    public java.lang.String lg;
    public java.lang.String tlk;
    public java.lang.String cn;
    public java.lang.String tz;
    public java.lang.String sa;
    public java.lang.String ln;
    /**
     * ki is null, not empty, when its key is missing; setKi stores the given list itself, so later
     * changes to that list show through getKi.
     */
    public ArrayList<Entity> ki;
    public java.lang.String v;
    public java.lang.String ms;
    public java.lang.String ll;
    public java.lang.String ste;
    public java.lang.String df;
    public java.lang.String prms;
    public java.lang.String fn;
    public java.lang.String cty;
    /**
     * kid has no getter or setter, unlike the other fields, so it is read and written only through
     * the public field.
     */
    public java.lang.String kid;
    /**
     * An empty {} under cf still gives a non-null Configuration with unset fields, so cf alone
     * cannot tell an empty object from a missing one; isConfigEmpty answers that from the raw
     * JSON.
     */
    public Configuration cf;
    public java.lang.String uid;
    public java.lang.String st;
    public java.lang.String rle;
    public java.lang.String pc;
    public java.lang.String eml;
    public java.lang.String mob;
    public java.lang.String cs;
    public java.lang.String dst;
    /**
     * numvnds and numcsts are Integer, not int, so a missing key gives null, and unboxing them
     * without a null check throws NullPointerException.
     */
    public Integer numvnds;
    public Integer numcsts;

    public Configuration getCf() {
        return cf;
    }

    public java.lang.String getCn() {
        return cn;
    }

    public void setCn(java.lang.String cn) {
        this.cn = cn;
    }

    public java.lang.String getCs() {
        return cs;
    }

    public void setCs(java.lang.String cs) {
        this.cs = cs;
    }

    public java.lang.String getCty() {
        return cty;
    }

    public void setCty(java.lang.String cty) {
        this.cty = cty;
    }

    public java.lang.String getDf() {
        return df;
    }

    public void setDf(java.lang.String df) {
        this.df = df;
    }

    public java.lang.String getDst() {
        return dst;
    }

    public void setDst(java.lang.String dst) {
        this.dst = dst;
    }

    public java.lang.String getEml() {
        return eml;
    }

    public void setEml(java.lang.String eml) {
        this.eml = eml;
    }

    public java.lang.String getFn() {
        return fn;
    }

    public void setFn(java.lang.String fn) {
        this.fn = fn;
    }

    public void setCf(Configuration cf) {
        this.cf = cf;
    }

    public ArrayList<Entity> getKi() {
        return ki;
    }

    public void setKi(ArrayList<Entity> ki) {
        this.ki = ki;
    }

    public java.lang.String getLg() {
        return lg;
    }

    public void setLg(java.lang.String lg) {
        this.lg = lg;
    }

    public java.lang.String getLl() {
        return ll;
    }

    public void setLl(java.lang.String ll) {
        this.ll = ll;
    }

    public java.lang.String getLn() {
        return ln;
    }

    public void setLn(java.lang.String ln) {
        this.ln = ln;
    }

    public java.lang.String getMob() {
        return mob;
    }

    public void setMob(java.lang.String mob) {
        this.mob = mob;
    }

    public java.lang.String getMs() {
        return ms;
    }

    public void setMs(java.lang.String ms) {
        this.ms = ms;
    }

    public Integer getNumcsts() {
        return numcsts;
    }

    public void setNumcsts(Integer numcsts) {
        this.numcsts = numcsts;
    }

    public Integer getNumvnds() {
        return numvnds;
    }

    public void setNumvnds(Integer numvnds) {
        this.numvnds = numvnds;
    }

    public java.lang.String getPc() {
        return pc;
    }

    public void setPc(java.lang.String pc) {
        this.pc = pc;
    }

    public java.lang.String getPrms() {
        return prms;
    }

    public void setPrms(java.lang.String prms) {
        this.prms = prms;
    }

    public java.lang.String getRle() {
        return rle;
    }

    public void setRle(java.lang.String rle) {
        this.rle = rle;
    }

    public java.lang.String getSa() {
        return sa;
    }

    public void setSa(java.lang.String sa) {
        this.sa = sa;
    }

    public java.lang.String getSt() {
        return st;
    }

    public void setSt(java.lang.String st) {
        this.st = st;
    }

    public java.lang.String getSte() {
        return ste;
    }

    public void setSte(java.lang.String ste) {
        this.ste = ste;
    }

    public java.lang.String getTlk() {
        return tlk;
    }

    public void setTlk(java.lang.String tlk) {
        this.tlk = tlk;
    }

    public java.lang.String getTz() {
        return tz;
    }

    public void setTz(java.lang.String tz) {
        this.tz = tz;
    }

    public java.lang.String getUid() {
        return uid;
    }

    public void setUid(java.lang.String uid) {
        this.uid = uid;
    }

    public java.lang.String getV() {
        return v;
    }

    public void setV(java.lang.String v) {
        this.v = v;
    }

    /**
     * Returns true only when the key "cf" exists and its object has no entries: {"cf":{}} gives
     * true, {"cf":{"a":1}} gives false, and JSON with no "cf" key gives false. The && skips the
     * cast when the key is missing, but a "cf" holding a non-object such as null or a string fails
     * the cast with an exception. object must not be null.
     */
    public boolean isConfigEmpty(JsonObject object) {
        return object.has("cf") && object.getAsJsonObject("cf").entrySet().size() == 0;
    }
}
