/*
 * Checks BarcodeUtil.parse on a GS1 element string, on a bare product code, and on an identifier
 * it does not know.
 */
package com.solrania.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solrania.barcode.model.BarcodeModel;

import org.junit.Test;

/**
 * Reading GS1 element strings and product codes.
 */
public class BarcodeUtilTest {

    @Test
    public void elementStringGivesBatchDatesSerialAndCount() {
        BarcodeModel model = BarcodeUtil.parse(
                "0109501101530003172512311123010110AB-12\u001d21S9\u001d3024", BarcodeType.DATA_MATRIX);
        assertEquals("09501101530003", model.getGtin());
        assertEquals("251231", model.getExpDate());
        assertEquals("230101", model.getMfgDate());
        assertEquals("AB-12", model.getBatchId());
        assertEquals("S9", model.getSlno());
        assertEquals("24", model.getQ());
    }

    @Test
    public void productCodeIsAGtinOnly() {
        // The 13-digit code is padded with a leading zero into the 14-digit GTIN, and no batch is
        // set.
        BarcodeModel model = BarcodeUtil.parse("9501101530003", BarcodeType.EAN_13);
        assertEquals("09501101530003", model.getGtin());
        assertNull(model.getBatchId());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownIdentifierIsRejected() {
        BarcodeUtil.parse("99XYZ", BarcodeType.QR_CODE);
    }
}
