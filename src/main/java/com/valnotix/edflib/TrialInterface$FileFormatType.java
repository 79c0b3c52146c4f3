/*
 * Enumerates five format constants: EDF and BDF, each with a PLUS variant, and CSV.
 */
package com.valnotix.edflib;

public enum TrialInterface$FileFormatType {
        EDF,
        EDF_PLUS,
        BDF,
        BDF_PLUS,
        CSV
    }
