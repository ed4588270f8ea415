/*
 * Its sixteen public String fields match, by name, String fields of LoginResponse, so the same
 * JSON keys fill both classes.
 */
package com.solrania.model.response;

/**
 * <class> User</class>
 * <p>
 * Wrapper class for retrieving users
 *
 */

public class User {
    public String cn;
    public String tz;
    public String sa;
    public String cty;
    public String ln;
    public String tlk;
    public String uid;
    public String ll;
    public String eml;
    public String ste;
    public String fn;
    public String lg;
    public String pc;
    public String mob;
    public String dst;
    public String rle;
}
