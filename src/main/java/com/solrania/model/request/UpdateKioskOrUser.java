/*
 * Groups an optional Kiosk record, an optional User record and a string v into one plain data
 * holder. Every leaf value is a public String or a list of String, set field by field.
 */
package com.solrania.model.request;

import java.util.ArrayList;

public class UpdateKioskOrUser {

    /**
     * Both parts start null, and nothing here requires either one to be set.
     */
    public Kiosk k;
    public User u;
    public String v;

    /**
     * Numeric-looking values such as lat, lng and gacc are held as Strings, so callers must format
     * numbers themselves before assigning them.
     */
    public static class Kiosk {
        public String kid;
        public String sl;
        public String aam;
        public String nn;
        public String n;
        public String type;
        public String tx;
        public String tlk;
        public String cn;
        public String dst;
        public String sa;
        public String ste;
        public String pc;
        public String lat;
        public String lng;          // Longitude
        public String gacc;
        public String gerr;
        public String cu;
        public String cty;
        public String pkid;
        public String rti;
        public String rtt;
        public String ip;
        /**
         * These lists start null, not empty, until a caller assigns them.
         */
        public ArrayList<String> csts;
        public ArrayList<String> us;    // Users
        public ArrayList<String> ett;
        public ArrayList<String> vnds;
    }

    public static class User {
        public String uid;
        public String cn;
        public String dst;
        public String sa;
        public String pc;
        public String fn;
        public String ln;
        public String gn;
        public String nn;
        public String lg;
        public String p;
        public String rle;
        public String ll;
        public String eml;
        public String mob;
        public String tz;
        public String ag;
        public String ste;
        public String cty;
        public String tlk;
    }
}
