/*
 * Mutable static ids passed to the demo check, plus an enabled flag.
 */
package com.obnozo.labimage1d.nhd;

public class ProductCodes {
    public static long primaryId = 100827;
    public static long secondaryId = 10301;
    public static boolean enabled = false;
}
