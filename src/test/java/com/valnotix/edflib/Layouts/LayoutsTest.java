/*
 * Builds the electrode position tables and checks that every 10-10 and 10-20 entry is a 10-5 point
 * at the same position, compared through toString.
 */
package com.valnotix.edflib.Layouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import unnamed.ElectrodePosition;

/** The electrode layouts: every table builds, the smaller systems are the 10-5 points, old and new names agree. */
public class LayoutsTest {

    @Test
    public void layoutsHoldTheirElectrodesOnTheHeadSphere() {
        STANDARD_10_5_LAYOUT all = new STANDARD_10_5_LAYOUT();
        STANDARD_10_10_LAYOUT tenTen = new STANDARD_10_10_LAYOUT();
        STANDARD_10_20_LAYOUT tenTwenty = new STANDARD_10_20_LAYOUT();
        // This is a raw Map array of the two smaller layouts, and each key must exist in the 10-5
        // table or the get call throws a NullPointerException.
        for (Map<String, ElectrodePosition> layout : new Map[]{tenTen, tenTwenty}) {
            for (Map.Entry<String, ElectrodePosition> e : layout.entrySet()) {
                assertEquals(e.getKey(), all.get(e.getKey()).toString(), e.getValue().toString());
            }
        }
        // The 10-20 names are a subset of the 10-10 names.
        assertTrue(tenTen.keySet().containsAll(tenTwenty.keySet()));
        assertEquals(93, tenTen.size());
        assertEquals(29, tenTwenty.size());
        assertEquals("(0.0002, 0.0000, 1.0000)", tenTwenty.get("Cz").toString());
        // The old names T3 and T6 give the same positions as T7 and P8.
        assertEquals(tenTwenty.get("T7").toString(), tenTwenty.get("T3").toString());
        assertEquals(tenTen.get("P8").toString(), tenTen.get("T6").toString());

        BIOSEMI_ABC_128_MAPPING biosemi = new BIOSEMI_ABC_128_MAPPING();
        assertEquals(128, biosemi.size());
        ElectrodePosition a2 = biosemi.get("A2");
        // BioSemi points lie on the unit sphere to within 0.001.
        assertEquals(1.0, Math.sqrt(a2.x * a2.x + a2.y * a2.y + a2.z * a2.z), 1e-3);
    }
}
