/*
 * Holds four readings keyed by loudness level as Strings, with no parsing or toString;
 * SnoreDictBean keeps one as its snoreDbClass, and nothing here turns the strings into numbers.
 */
package com.cyteria.net.bean;

public class SnoreDbBean {
    private String loud;
    private String quiet;
    private String softly;
    private String veryLoud;

    public String getLoud() {
        return loud;
    }

    public String getQuiet() {
        return quiet;
    }

    public String getSoftly() {
        return softly;
    }

    public String getVeryLoud() {
        return veryLoud;
    }

    public void setLoud(String loud) {
        this.loud = loud;
    }

    public void setQuiet(String quiet) {
        this.quiet = quiet;
    }

    public void setSoftly(String softly) {
        this.softly = softly;
    }

    public void setVeryLoud(String veryLoud) {
        this.veryLoud = veryLoud;
    }
}
