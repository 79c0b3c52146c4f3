/*
 * Gathers the full contents of one sleep report: text remarks, time bounds, signal quality, two
 * string lists, and nested beans for extension indices, neural markers, stage overview, stage
 * structure, snore data and closed-loop data. It only stores and returns references, so nested
 * beans and lists are shared with whoever set them. Anything that is never set stays null.
 * V2ReportResponseBean carries one of these and folds this class's toString into its own.
 */
package com.cyteria.net.bean;

import java.util.List;

public class V2ReportDataBean {
    private List<String> bodyPosition;
    private ClosedLoopDictBean closedLoopDict;
    private String closedLoopRemark;
    /**
     * Start and end times are Strings, so this class neither parses them nor checks that the end
     * comes after the start.
     */
    private String recordEndTime;
    private String recordStartTime;
    /**
     * V2ReportResponseBean has its own signalQuaily String, and nothing here keeps the two values
     * in step.
     */
    private String signalQuality;
    private SleepExtensionIndexBean sleepExtensionIndex;
    private NeuralMarkerDataBean sleepNeuralMarkers;
    private String sleepRemark;
    /**
     * Stage entries are kept as Strings, whereas UpdateStageBean's stage list holds Integers;
     * nothing in these two classes converts between the forms.
     */
    private List<String> sleepStage;
    private SleepStageOverviewBean sleepStageOverview;
    private String sleepStageRemark;
    private SleepStructureDictBean sleepStructureDict;
    /**
     * The remark and text fields are plain Strings with no length or format rules.
     */
    private String sleepText;
    private SnoreDictBean snoreDict;
    private String snoreRank;
    private String snoreRemark;
    private String snoreText;

    public List<String> getBodyPosition() {
        return bodyPosition;
    }

    public ClosedLoopDictBean getClosedLoopDict() {
        return closedLoopDict;
    }

    public String getClosedLoopRemark() {
        return closedLoopRemark;
    }

    public String getRecordEndTime() {
        return recordEndTime;
    }

    public String getRecordStartTime() {
        return recordStartTime;
    }

    public String getSignalQuality() {
        return signalQuality;
    }

    public SleepExtensionIndexBean getSleepExtensionIndex() {
        return sleepExtensionIndex;
    }

    public NeuralMarkerDataBean getSleepNeuralMarkers() {
        return sleepNeuralMarkers;
    }

    public String getSleepRemark() {
        return sleepRemark;
    }

    public List<String> getSleepStage() {
        return sleepStage;
    }

    public SleepStageOverviewBean getSleepStageOverview() {
        return sleepStageOverview;
    }

    public String getSleepStageRemark() {
        return sleepStageRemark;
    }

    public SleepStructureDictBean getSleepStructureDict() {
        return sleepStructureDict;
    }

    public String getSleepText() {
        return sleepText;
    }

    public SnoreDictBean getSnoreDict() {
        return snoreDict;
    }

    public String getSnoreRank() {
        return snoreRank;
    }

    public String getSnoreRemark() {
        return snoreRemark;
    }

    public String getSnoreText() {
        return snoreText;
    }

    public void setBodyPosition(List<String> bodyPosition) {
        this.bodyPosition = bodyPosition;
    }

    public void setClosedLoopDict(ClosedLoopDictBean closedLoopDict) {
        this.closedLoopDict = closedLoopDict;
    }

    public void setClosedLoopRemark(String closedLoopRemark) {
        this.closedLoopRemark = closedLoopRemark;
    }

    public void setRecordEndTime(String recordEndTime) {
        this.recordEndTime = recordEndTime;
    }

    public void setRecordStartTime(String recordStartTime) {
        this.recordStartTime = recordStartTime;
    }

    public void setSignalQuality(String signalQuality) {
        this.signalQuality = signalQuality;
    }

    public void setSleepExtensionIndex(SleepExtensionIndexBean sleepExtensionIndex) {
        this.sleepExtensionIndex = sleepExtensionIndex;
    }

    public void setSleepNeuralMarkers(NeuralMarkerDataBean sleepNeuralMarkers) {
        this.sleepNeuralMarkers = sleepNeuralMarkers;
    }

    public void setSleepRemark(String sleepRemark) {
        this.sleepRemark = sleepRemark;
    }

    public void setSleepStage(List<String> sleepStage) {
        this.sleepStage = sleepStage;
    }

    public void setSleepStageOverview(SleepStageOverviewBean sleepStageOverview) {
        this.sleepStageOverview = sleepStageOverview;
    }

    public void setSleepStageRemark(String sleepStageRemark) {
        this.sleepStageRemark = sleepStageRemark;
    }

    public void setSleepStructureDict(SleepStructureDictBean sleepStructureDict) {
        this.sleepStructureDict = sleepStructureDict;
    }

    public void setSleepText(String sleepText) {
        this.sleepText = sleepText;
    }

    public void setSnoreDict(SnoreDictBean snoreDict) {
        this.snoreDict = snoreDict;
    }

    public void setSnoreRank(String snoreRank) {
        this.snoreRank = snoreRank;
    }

    public void setSnoreRemark(String snoreRemark) {
        this.snoreRemark = snoreRemark;
    }

    public void setSnoreText(String snoreText) {
        this.snoreText = snoreText;
    }

    /**
     * Leaves out the bodyPosition and sleepStage lists, so two reports that differ only there
     * print the same. Nested beans print through their own toString: sleepExtensionIndex and
     * sleepStructureDict list their fields, while sleepStageOverview and snoreDict show Object's
     * default form, and a null nested bean prints as null. String fields are wrapped in single
     * quotes, so an unset one appears as 'null'.
     */
    @Override
    public String toString() {
        return "V2ReportDataBean{" +
                ", closedLoopDict=" + closedLoopDict +
                ", recordEndTime='" + recordEndTime + '\'' +
                ", recordStartTime='" + recordStartTime + '\'' +
                ", signalQuality='" + signalQuality + '\'' +
                ", sleepExtensionIndex=" + sleepExtensionIndex +
                ", sleepNeuralMarkers=" + sleepNeuralMarkers +
                ", sleepStageOverview=" + sleepStageOverview +
                ", sleepStructureDict=" + sleepStructureDict +
                ", snoreDict=" + snoreDict +
                ", sleepRemark='" + sleepRemark + '\'' +
                ", sleepText='" + sleepText + '\'' +
                ", sleepStageRemark='" + sleepStageRemark + '\'' +
                ", closedLoopRemark='" + closedLoopRemark + '\'' +
                ", snoreRemark='" + snoreRemark + '\'' +
                ", snoreText='" + snoreText + '\'' +
                ", snoreRank='" + snoreRank + '\'' +
                '}';
    }
}
