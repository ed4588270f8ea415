/*
 * Builds the settings for one order sync record. It fills SyncRequestTemplate's abstract steps
 * with a header, method, id and query string taken from the constructor arguments and the stored
 * "uid" preference. The query joins the kiosk id, uid, order type and transfer flag, then appends
 * any filters.
 */
package com.solrania.model.sync;

import android.content.Context;

import com.solrania.util.SharedPref;

public class OrderSyncRequest extends SyncRequestTemplate {
    public int header;
    public int method;
    public boolean isTransferOrder;
    public boolean isSales;

    public OrderSyncRequest(String kioskId, Context context, int header, int method, boolean isTransferOrder, boolean isSales) {
        this.kioskId = kioskId;
        this.context = context;
        this.header = header;
        this.method = method;
        this.isTransferOrder = isTransferOrder;
        this.isSales = isSales;
    }

    @Override
    public void createUrl() {

        StringBuilder urlBuilder = new StringBuilder();
        // When this runs through createSyncRequest, kioskId is never null or empty, so the string
        // always starts with kid and every later part is joined with "&".
        if (!(kioskId == null)) {
            urlBuilder.append("kid").append("=").append(kioskId);
        }
        if (!SharedPref.getStringValue("uid").isEmpty()) {
            urlBuilder.append("&").append("uid").append("=").append(SharedPref.getStringValue("uid"));
        }
        // For example, kiosk K1, uid U1, sales, not a transfer and no filters give
        // "kid=K1&uid=U1&oty=sle&transfers=0".
        if (isSales) {
            urlBuilder.append("&").append("oty").append("=").append("sle");
        } else {
            urlBuilder.append("&").append("oty").append("=").append("prc");
        }
        if (isTransferOrder) {
            urlBuilder.append("&").append("transfers").append("=").append(1);
        } else {
            urlBuilder.append("&").append("transfers").append("=").append(0);
        }
        // addFilters adds nothing when filterMap is empty, and otherwise adds "&" followed by the
        // filter map.
        urlBuilder = urlBuilder.append(addFilters());
        sync.setUrl(urlBuilder.toString());
    }

    @Override
    public void setHeaderId() {

        sync.setHeader(header);
    }

    @Override
    public void setId() {

        StringBuilder idBuilder = new StringBuilder();
        // The id joins uid, kiosk id and method with "#", so uid U1, kiosk K1 and method 3 give
        // "U1#K1#3".
        idBuilder = idBuilder.append(SharedPref.getStringValue("uid")).append("#").append(kioskId).append("#").append(method);
        sync.setId(String.valueOf(idBuilder));
    }

    @Override
    public void setMethod() {

        sync.setMethod(method);
    }

}
