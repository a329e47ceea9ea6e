/*
 * Holds one alternative barcode string, empty until a caller assigns it.
 */
package com.solrinix.genesis_core.model;

public class STKAltBarcodes {
    public String BARCODE = "";
}
