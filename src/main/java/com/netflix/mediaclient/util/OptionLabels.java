/*
 * Maps the numbers 1 to 8 to eight label strings that the decoder fills at class load. initStrings
 * can be called again with true, which runs the assignments twice and leaves the same values.
 */
package com.netflix.mediaclient.util;

import app.util.StringDecoder;

public abstract class OptionLabels
{
    static String optionLabel3;
    static String optionLabel6;
    static String optionLabel4;
    static String optionLabel7;
    static String optionLabel1;
    static String optionLabel5;
    static String optionLabel2;
    static String optionLabel8;
    
    static {
        initStrings(false);
    }
    
    public static void initStrings(final boolean b) {
        if (b) {
            initStrings(false);
        }
        OptionLabels.optionLabel4 = StringDecoder.decode("");
        OptionLabels.optionLabel6 = StringDecoder.decode("");
        OptionLabels.optionLabel8 = StringDecoder.decode("");
        OptionLabels.optionLabel1 = StringDecoder.decode("");
        OptionLabels.optionLabel2 = StringDecoder.decode("");
        OptionLabels.optionLabel5 = StringDecoder.decode("");
        OptionLabels.optionLabel3 = StringDecoder.decode("");
        OptionLabels.optionLabel7 = StringDecoder.decode("");
    }
    
    /**
     * Callers must pass 1 to 8; for example 3 returns optionLabel3.
     */
    public static String getOptionLabel(final int n) {
        switch (n) {
            default: {
                // Zero, negatives and values above 8 throw NullPointerException instead of
                // returning null.
                throw new NullPointerException();
            }
            case 1: {
                return OptionLabels.optionLabel1;
            }
            case 2: {
                return OptionLabels.optionLabel2;
            }
            case 3: {
                return OptionLabels.optionLabel3;
            }
            case 4: {
                return OptionLabels.optionLabel4;
            }
            case 5: {
                return OptionLabels.optionLabel5;
            }
            case 6: {
                return OptionLabels.optionLabel6;
            }
            case 7: {
                return OptionLabels.optionLabel7;
            }
            case 8: {
                return OptionLabels.optionLabel8;
            }
        }
    }
}
