/*
 * Fills an order's receiver and shipper panel inside a given view, labelling the sides from string
 * resources and hiding the side whose name is missing.
 */
package com.solrania.view.order;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrania.model.view.Order;
import com.solrania.plus.R;
import com.solrania.util.ViewUtil;

public class OrderUiService {

    public Context context;

    public OrderUiService(Context mContext) {
        context = mContext;
    }

    /**
     * The view must contain every id looked up below, because each result is used without a null
     * check.
     */
    public void setCustomerVendorUiData(Order order, View view) {
        LinearLayout ll_vendor = view.findViewById(R.id.ll_vendor);
        LinearLayout ll_customer = view.findViewById(R.id.ll_customer);
        TextView txtStrVendor = view.findViewById(R.id.txt_str_vendor);
        txtStrVendor.setText(context.getString(R.string.shipper));

        ImageView imageView = view.findViewById(R.id.img_right);

        TextView txt_str_customer = view.findViewById(R.id.txt_str_customer);
        txt_str_customer.setText(context.getString(R.string.receiver));

        TextView txtCustomer = view.findViewById(R.id.txt_customer);
        TextView txt_customer_address = view.findViewById(R.id.txt_customer_address);
        TextView txt_vendor = view.findViewById(R.id.txt_cust_or_vend);
        TextView txt_vendor_address = view.findViewById(R.id.txt_cust_or_vend_address);

        // Without a customer name the whole customer block and the image between the blocks are
        // hidden.
        if (order.getCname() != null) {
            ViewUtil.setTextView(txtCustomer, order.getCname());
            ViewUtil.setTextView(txt_customer_address, order.getCcty());

            // The customer texts are left-aligned only when getVendorName is null, which is a
            // different getter from the getVname check below.
            if (order.getVendorName() == null) {
                txt_str_customer.setGravity(Gravity.LEFT);
                txtCustomer.setGravity(Gravity.LEFT);
                txt_customer_address.setGravity(Gravity.LEFT);
            }
        } else {
            ll_customer.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }
        // Without a vendor name the vendor block is hidden and the image is hidden as well,
        // whichever side was missing.
        if (order.getVname() != null) {
            ViewUtil.setTextView(txt_vendor, order.getVname());
            ViewUtil.setTextView(txt_vendor_address, order.getVcty());
        } else {
            ll_vendor.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);

        }

    }
}
