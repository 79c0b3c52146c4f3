/*
 * Chart entry with one extra flag, highlighted, which starts as false.
 */
package com.valnotix.sleep.common;

import com.github.mikephil.charting.data.Entry;

public class CustomEntry extends Entry {
    public boolean highlighted=false;

}
