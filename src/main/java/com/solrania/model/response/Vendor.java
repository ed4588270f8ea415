/*
 * Three public String fields with no accessors, each filled from the JSON key of the same name.
 */
package com.solrania.model.response;

public class Vendor {
    public java.lang.String vid;
    public java.lang.String vcty;
    public java.lang.String vndr;


}
