package com.solrania.model.response;

import java.util.ArrayList;

/**
 * <class> Response</class>
 * To store standard response of a service
 *
 */
public class Response {
    public java.lang.String st;
    public java.lang.String ms;
    public java.lang.String kid;
    public java.lang.String v;
    /**
     * Null when the key is absent, so check it before iterating.
     */
    public  ArrayList <java.lang.String> er;

}
