package com.valnotix.edflib.Layouts;

import java.util.HashMap;
import java.util.Set;

import unnamed.ElectrodePosition;

public class STANDARD_10_10_LAYOUT extends HashMap<String, ElectrodePosition> {
    private static final String ELECTRODE_MAP = "";

    /**
     * Each line holds a label and three coordinates separated by spaces. A later duplicate label
     * replaces the earlier one.
     */
    public STANDARD_10_10_LAYOUT() {
        String[] lines = ELECTRODE_MAP.split("\n");
        for (String line : lines) {
            // " +" treats a run of spaces as one separator, but a leading space yields an empty
            // first field.
            String[] s = line.split(" +");
            double x = Double.valueOf(s[1].trim());
            double y = Double.valueOf(s[2].trim());
            double z = Double.valueOf(s[3].trim());
            put(s[0].trim(), new ElectrodePosition(x, y, z));
        }
    }

    public static void main(String[] args) {
        HashMap<String, ElectrodePosition> emap = new STANDARD_10_10_LAYOUT();
        System.out.println(emap.size());
        Set<String> keys = emap.keySet();
        for (String key : keys) {
            System.out.println(key  + ": " + emap.get(key));
        }
    }
}
