package net.gouline.droidxing;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the barcode scanner library's camera screen, which no registry here serves. There is no
 * camera to read from, so it ends at once as cancelled; a scan's answer is an Intent whose extra
 * "code_result" is a {@link net.gouline.droidxing.data.CaptureResult}.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
