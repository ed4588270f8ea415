/*
 * A progress dialog that the user cannot cancel and that shows its message in sans serif. A static
 * helper closes a given dialog after a delay.
 */
package com.solrania.custom_view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.solrania.plus.R;
import com.solrania.util.ShowToast;

public class CustomProgressDialog extends ProgressDialog {
    public CustomProgressDialog(Context context) {
        super(context);
    }

    /**
     * Posts a one-shot task to a Handler on the calling thread's looper. After delay milliseconds,
     * it shows a timeout toast only if the dialog is still showing, then dismisses the dialog
     * either way.
     */
    public static void setAutoDismissDialog(final Context context, final CustomProgressDialog progressDialog, long delay) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    ShowToast.setText(context.getString(R.string.timeout_error_message));
                }
                progressDialog.dismiss();
            }
        };
        new Handler().postDelayed(runnable, delay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = (TextView) findViewById(android.R.id.message);
        if (tv != null) {
            tv.setTypeface(Typeface.SANS_SERIF);
        }
        setCancelable(false);
    }
}
