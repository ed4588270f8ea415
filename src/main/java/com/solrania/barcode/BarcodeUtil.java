package com.solrania.barcode;

import android.util.Pair;

import com.solrania.barcode.model.BarcodeModel;
import com.solrania.service.CatalogService;

/**
 * Reads a scanned barcode: the GTIN names the material and its manufacturer through the
 * manufacturer catalogue; GS1 element strings add the batch (AI 10), expiry (17) and manufacturing
 * (11) dates as yyMMdd, the serial number (21) and the count (30).
 */
public final class BarcodeUtil {

    /**
     * The GS1 separator that ends a field of variable length.
     */
    static final char GROUP_SEPARATOR = '\u001d';

    private BarcodeUtil() {
    }

    /**
     * Decodes a scanned barcode.
     *
     * @param text the text read
     * @param type its format
     * @return the barcode's data, or null when its GTIN names no downloaded material
     * @throws IllegalArgumentException when the text is not a valid element string
     */
    public static BarcodeModel decode(String text, BarcodeType type) {
        BarcodeModel model = parse(text, type);
        Pair<String, String> materialManufacturer =
                new CatalogService().getMaterialIdManufacturerPair(model.getGtin());
        if (materialManufacturer == null) {
            return null;
        }
        model.setMid(materialManufacturer.first);
        model.setManufacturer(materialManufacturer.second);
        return model;
    }

    /**
     * Reads the barcode's fields without looking up the material.
     *
     * @param text the text read
     * @param type its format
     * @return the fields
     */
    static BarcodeModel parse(String text, BarcodeType type) {
        BarcodeModel model = new BarcodeModel();
        String data = text.trim();
        if (data.startsWith("]")) {
            // symbology identifier, e.g. "]d2"
            data = data.substring(3);
        }
        if (!type.isElementString() || data.matches("\\d{8}|\\d{12,14}")) {
            model.setGtin(padGtin(data));
            return model;
        }
        int i = 0;
        while (i < data.length()) {
            if (data.charAt(i) == GROUP_SEPARATOR) {
                i++;
                continue;
            }
            if (i + 2 > data.length()) {
                throw new IllegalArgumentException("Bad element string: " + text);
            }
            String ai = data.substring(i, i + 2);
            i += 2;
            switch (ai) {
                case "01":
                    model.setGtin(fixed(data, i, 14, text));
                    i += 14;
                    break;
                case "11":
                    model.setMfgDate(fixed(data, i, 6, text));
                    i += 6;
                    break;
                case "17":
                    model.setExpDate(fixed(data, i, 6, text));
                    i += 6;
                    break;
                case "10":
                case "21":
                case "30":
                    int end = data.indexOf(GROUP_SEPARATOR, i);
                    end = end == -1 ? data.length() : end;
                    String value = data.substring(i, end);
                    if ("10".equals(ai)) {
                        model.setBatchId(value);
                    } else if ("21".equals(ai)) {
                        model.setSlno(value);
                    } else {
                        model.setQ(String.valueOf(Long.parseLong(value)));
                    }
                    i = end;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown application identifier " + ai);
            }
        }
        if (model.getGtin() == null) {
            throw new IllegalArgumentException("No GTIN in " + text);
        }
        return model;
    }

    private static String fixed(String data, int start, int length, String text) {
        if (start + length > data.length()) {
            throw new IllegalArgumentException("Bad element string: " + text);
        }
        return data.substring(start, start + length);
    }

    /**
     * GTINs are kept as 14 digits: shorter codes get leading zeros.
     */
    private static String padGtin(String code) {
        StringBuilder gtin = new StringBuilder(code);
        while (gtin.length() < 14) {
            gtin.insert(0, '0');
        }
        return gtin.toString();
    }
}
