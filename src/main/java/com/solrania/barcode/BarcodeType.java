package com.solrania.barcode;

/**
 * The barcode formats the app reads, named as the scanner names them. Linear product codes carry
 * only the product's GTIN; the others carry GS1 element strings (GTIN, batch, dates, serial
 * number, count).
 */
public enum BarcodeType {
    EAN_8(false),
    EAN_13(false),
    UPC_A(false),
    UPC_E(false),
    ITF(false),
    RSS_14(false),
    CODE_128(true),
    RSS_EXPANDED(true),
    DATA_MATRIX(true),
    QR_CODE(true);

    private final boolean elementString;

    BarcodeType(boolean elementString) {
        this.elementString = elementString;
    }

    /**
     * @return true when the format carries GS1 element strings, false when only a GTIN
     */
    public boolean isElementString() {
        return elementString;
    }
}
