/*
 * Builds a map from electrode name to a three-coordinate ElectrodePosition by parsing the
 * ELECTRODE_MAP text table once in each instance's constructor. The constructor splits the table
 * into rows and each row into a name and three numbers. It stores one entry per row through the
 * inherited HashMap put, so the object works as an ordinary map once it is constructed. The older
 * names are separate keys with the same coordinates as the newer ones, so either spelling finds
 * the same point. main builds one instance and prints its size and then every entry.
 */
package com.valnotix.edflib.Layouts;

import java.util.HashMap;
import java.util.Set;

import unnamed.ElectrodePosition;

/**
 * Each instance parses the shared constant string itself and owns its 93 entries, so later put or
 * remove calls on one instance leave other instances unchanged.
 */
public class STANDARD_10_10_LAYOUT extends HashMap<String, ElectrodePosition> {
    /**
     * The 10-10 rows of the STANDARD_10_5_LAYOUT table (same points, same format), with T3, T4, T5
     * and T6, the older names of T7, T8, P7 and P8.
     */
    private static final String ELECTRODE_MAP = "LPA       0.0000  0.9237 -0.3826\n" + "RPA       0.0000 -0.9237 -0.3826\n"
            + "Nz        0.9230  0.0000 -0.3824\n" + "Fp1       0.9511  0.3090  0.0001\n"
            + "Fpz       1.0000 -0.0000  0.0001\n" + "Fp2       0.9511 -0.3091  0.0000\n"
            + "AF9       0.7467  0.5425 -0.3825\n" + "AF7       0.8090  0.5878  0.0000\n"
            + "AF5       0.8553  0.4926  0.1552\n" + "AF3       0.8920  0.3554  0.2782\n"
            + "AF1       0.9150  0.1857  0.3558\n" + "AFz       0.9230  0.0000  0.3824\n"
            + "AF2       0.9150 -0.1857  0.3558\n" + "AF4       0.8919 -0.3553  0.2783\n"
            + "AF6       0.8553 -0.4926  0.1552\n" + "AF8       0.8090 -0.5878  0.0000\n"
            + "AF10      0.7467 -0.5425 -0.3825\n" + "F9        0.5430  0.7472 -0.3826\n"
            + "F7        0.5878  0.8090  0.0000\n" + "F5        0.6343  0.7210  0.2764\n"
            + "F3        0.6726  0.5399  0.5043\n" + "F1        0.6979  0.2888  0.6542\n"
            + "Fz        0.7067  0.0000  0.7067\n" + "F2        0.6979 -0.2888  0.6542\n"
            + "F4        0.6726 -0.5399  0.5043\n" + "F6        0.6343 -0.7210  0.2764\n"
            + "F8        0.5878 -0.8090  0.0000\n" + "F10       0.5429 -0.7472 -0.3826\n"
            + "FT9       0.2852  0.8777 -0.3826\n" + "FT7       0.3090  0.9511  0.0000\n"
            + "FC5       0.3373  0.8709  0.3549\n" + "FC3       0.3612  0.6638  0.6545\n"
            + "FC1       0.3770  0.3581  0.8532\n" + "FCz       0.3826  0.0000  0.9233\n"
            + "FC2       0.3770 -0.3581  0.8532\n" + "FC4       0.3612 -0.6638  0.6545\n"
            + "FC6       0.3373 -0.8709  0.3549\n" + "FT8       0.3090 -0.9511  0.0000\n"
            + "FT10      0.2852 -0.8777 -0.3826\n" + "T9       -0.0001  0.9237 -0.3826\n"
            + "T7        0.0000  1.0000  0.0000\n" + "C5        0.0001  0.9237  0.3826\n"
            + "C3        0.0001  0.7066  0.7066\n" + "C1        0.0002  0.3824  0.9231\n"
            + "Cz        0.0002  0.0000  1.0000\n" + "C2        0.0001 -0.3824  0.9231\n"
            + "C4        0.0001 -0.7066  0.7066\n" + "C6        0.0001 -0.9237  0.3826\n"
            + "T8        0.0000 -1.0000  0.0000\n" + "T10       0.0000 -0.9237 -0.3826\n"
            + "TP9      -0.2852  0.8777 -0.3826\n" + "TP7      -0.3090  0.9511 -0.0001\n"
            + "CP5      -0.3372  0.8712  0.3552\n" + "CP3      -0.3609  0.6635  0.6543\n"
            + "CP1      -0.3767  0.3580  0.8534\n" + "CPz      -0.3822  0.0000  0.9231\n"
            + "CP2      -0.3767 -0.3580  0.8534\n" + "CP4      -0.3608 -0.6635  0.6543\n"
            + "CP6      -0.3372 -0.8712  0.3552\n" + "TP8      -0.3090 -0.9511 -0.0001\n"
            + "TP10     -0.2853 -0.8777 -0.3826\n" + "P9       -0.5429  0.7472 -0.3826\n"
            + "P7       -0.5878  0.8090 -0.0001\n" + "P5       -0.6342  0.7211  0.2764\n"
            + "P3       -0.6724  0.5401  0.5045\n" + "P1       -0.6975  0.2889  0.6545\n"
            + "Pz       -0.7063  0.0000  0.7065\n" + "P2       -0.6975 -0.2889  0.6545\n"
            + "P4       -0.6724 -0.5401  0.5045\n" + "P6       -0.6342 -0.7211  0.2764\n"
            + "P8       -0.5878 -0.8090 -0.0001\n" + "P10      -0.5429 -0.7472 -0.3826\n"
            + "PO9      -0.7467  0.5425 -0.3825\n" + "PO7      -0.8090  0.5878  0.0000\n"
            + "PO5      -0.8553  0.4929  0.1555\n" + "PO3      -0.8918  0.3549  0.2776\n"
            + "PO1      -0.9151  0.1858  0.3559\n" + "POz      -0.9230 -0.0000  0.3824\n"
            + "PO2      -0.9151 -0.1859  0.3559\n" + "PO4      -0.8918 -0.3549  0.2776\n"
            + "PO6      -0.8553 -0.4929  0.1555\n" + "PO8      -0.8090 -0.5878  0.0000\n"
            + "PO10     -0.7467 -0.5425 -0.3825\n" + "O1       -0.9511  0.3090  0.0000\n"
            + "Oz       -1.0000  0.0000  0.0000\n" + "O2       -0.9511 -0.3090  0.0000\n"
            + "I1       -0.8785  0.2854 -0.3824\n" + "Iz       -0.9230  0.0000 -0.3823\n"
            + "I2       -0.8785 -0.2854 -0.3824\n" + "T3        0.0000  1.0000  0.0000\n"
            + "T5       -0.5878  0.8090 -0.0001\n" + "T4        0.0000 -1.0000  0.0000\n"
            + "T6       -0.5878 -0.8090 -0.0001";

    public STANDARD_10_10_LAYOUT() {
        // Rows are separated by single newline characters and the last row has none, so the split
        // gives exactly one element per row with no empty trailing element.
        String[] lines = ELECTRODE_MAP.split("\n");
        for (String line : lines) {
            // Runs of one or more spaces separate the columns, and each row starts with its name,
            // so s[0] is the name and s[1] to s[3] are x, y and z; for "Fpz       1.0000 -0.0000
            // 0.0001" this gives Fpz, 1.0000, -0.0000 and 0.0001. A leading space would make s[0]
            // empty and shift every column by one.
            String[] s = line.split(" +");
            // Double.valueOf throws NumberFormatException on a malformed number, which makes the
            // constructor fail; "-0.0000" parses to negative zero.
            double x = Double.valueOf(s[1].trim());
            double y = Double.valueOf(s[2].trim());
            double z = Double.valueOf(s[3].trim());
            // A repeated name would overwrite the earlier entry, but all 93 names in the table are
            // distinct, so size() is 93.
            put(s[0].trim(), new ElectrodePosition(x, y, z));
        }
    }

    public static void main(String[] args) {
        HashMap<String, ElectrodePosition> emap = new STANDARD_10_10_LAYOUT();
        System.out.println(emap.size());
        Set<String> keys = emap.keySet();
        // HashMap key order is unspecified, so the entries print in no particular order rather
        // than in table order.
        for (String key : keys) {
            System.out.println(key  + ": " + emap.get(key));
        }
    }
}
