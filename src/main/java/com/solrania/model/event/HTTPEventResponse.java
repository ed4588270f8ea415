/*
 * Public fields only, with no constructor; each starts at 0, false or null.
 */
package com.solrania.model.event;

public class HTTPEventResponse {
    public int syncId;
    public boolean isSuccess;
    public boolean isGet;
    public String msg;
    public String code;
    public String kid;
    public String mid;


}
