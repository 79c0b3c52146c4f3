/*
 * Enumerates three input sources, FILE, INSTRUMENT and SIMULATION, with no fields or methods.
 */
package com.valnotix.edflib;

public enum TrialInterface$InputType{
        FILE,
        INSTRUMENT,
        SIMULATION
    }
