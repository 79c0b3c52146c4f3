/*
 * Groups a meditation report: a list of parameter entries and one summary object, each stored and
 * returned as the same reference through plain accessors with no checks.
 */
package com.cyteria.net.bean;

import java.util.List;

public class MeditationReportBean {

    private List<MeditationReportParamBean> list;

    private RlMeditationReportDTOBean rlMeditationReportDTO;

    public List<MeditationReportParamBean> getList() {
        return list;
    }

    public void setList(List<MeditationReportParamBean> list) {
        this.list = list;
    }

    public RlMeditationReportDTOBean getRlMeditationReportDTO() {
        return rlMeditationReportDTO;
    }

    public void setRlMeditationReportDTO(RlMeditationReportDTOBean rlMeditationReportDTO) {
        this.rlMeditationReportDTO = rlMeditationReportDTO;
    }

    @Override
    public String toString() {
        // The list and summary parts print through their own types' toString, and a null part
        // prints as null.
        return "MeditationReportBean{" +
                "list=" + list +
                ", rlMeditationReportDTO=" + rlMeditationReportDTO +
                '}';
    }
}
