package net.gouline.droidxing.data;

import java.io.Serializable;

/**
 * Stand-in for the barcode scanner library's scan result, which no registry here serves: the text read
 * and the name of its barcode format.
 */
public class CaptureResult implements Serializable {

    private final RawResult rawResult;

    public CaptureResult(String text, String barcodeFormat) {
        rawResult = new RawResult(text, barcodeFormat);
    }

    /** The decoded barcode. */
    public RawResult getRawResult() {
        return rawResult;
    }

    /** A decoded barcode: its text and the name of its format (e.g. "EAN_13"). */
    public static class RawResult implements Serializable {

        private final String text;
        private final String barcodeFormat;

        RawResult(String text, String barcodeFormat) {
            this.text = text;
            this.barcodeFormat = barcodeFormat;
        }

        public String getText() {
            return text;
        }

        public String getBarcodeFormat() {
            return barcodeFormat;
        }
    }
}
