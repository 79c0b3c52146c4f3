/*
 * Builds a name-to-ElectrodePosition map from the 29-row ELECTRODE_MAP table, parsing it in the
 * constructor the same way STANDARD_10_10_LAYOUT does and storing each row through the inherited
 * put. T3, T4, T5 and T6 are separate keys with the same coordinates as T7, T8, P7 and P8. main
 * prints the size, 29, and then each entry.
 */
package com.valnotix.edflib.Layouts;

import java.util.HashMap;
import java.util.Set;

import unnamed.ElectrodePosition;

public class STANDARD_10_20_LAYOUT extends HashMap<String, ElectrodePosition> {
    /**
     * The 10-20 rows of the STANDARD_10_5_LAYOUT table (same points, same format): the ear points,
     * Nz and Iz, the 10-20 electrodes, and T3, T4, T5 and T6, the older names of T7, T8, P7 and P8.
     */
    private static final String ELECTRODE_MAP = "LPA       0.0000  0.9237 -0.3826\n" + "RPA       0.0000 -0.9237 -0.3826\n"
            + "Nz        0.9230  0.0000 -0.3824\n" + "Fp1       0.9511  0.3090  0.0001\n"
            + "Fpz       1.0000 -0.0000  0.0001\n" + "Fp2       0.9511 -0.3091  0.0000\n"
            + "F7        0.5878  0.8090  0.0000\n" + "F3        0.6726  0.5399  0.5043\n"
            + "Fz        0.7067  0.0000  0.7067\n" + "F4        0.6726 -0.5399  0.5043\n"
            + "F8        0.5878 -0.8090  0.0000\n" + "T7        0.0000  1.0000  0.0000\n"
            + "C3        0.0001  0.7066  0.7066\n" + "Cz        0.0002  0.0000  1.0000\n"
            + "C4        0.0001 -0.7066  0.7066\n" + "T8        0.0000 -1.0000  0.0000\n"
            + "P7       -0.5878  0.8090 -0.0001\n" + "P3       -0.6724  0.5401  0.5045\n"
            + "Pz       -0.7063  0.0000  0.7065\n" + "P4       -0.6724 -0.5401  0.5045\n"
            + "P8       -0.5878 -0.8090 -0.0001\n" + "O1       -0.9511  0.3090  0.0000\n"
            + "Oz       -1.0000  0.0000  0.0000\n" + "O2       -0.9511 -0.3090  0.0000\n"
            + "Iz       -0.9230  0.0000 -0.3823\n" + "T3        0.0000  1.0000  0.0000\n"
            + "T5       -0.5878  0.8090 -0.0001\n" + "T4        0.0000 -1.0000  0.0000\n"
            + "T6       -0.5878 -0.8090 -0.0001";

    public STANDARD_10_20_LAYOUT() {
        String[] lines = ELECTRODE_MAP.split("\n");
        for (String line : lines) {
            // Splitting on runs of spaces gives name, x, y and z, so each row must start with its
            // name and have at least three numbers after it; with fewer, reading s[3] throws
            // ArrayIndexOutOfBoundsException.
            String[] s = line.split(" +");
            double x = Double.valueOf(s[1].trim());
            double y = Double.valueOf(s[2].trim());
            double z = Double.valueOf(s[3].trim());
            put(s[0].trim(), new ElectrodePosition(x, y, z));
        }
    }

    public static void main(String[] args) {
        HashMap<String, ElectrodePosition> emap = new STANDARD_10_20_LAYOUT();
        System.out.println(emap.size());
        Set<String> keys = emap.keySet();
        // Entries print in HashMap order, not in table order.
        for (String key : keys) {
            System.out.println(key  + ": " + emap.get(key));
        }
    }
}
