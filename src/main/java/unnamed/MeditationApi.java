package unnamed;

import com.cyteria.net.bean.CreateMeditationReportBean;
import com.cyteria.net.bean.FinishReportBean;
import com.cyteria.net.util.HTTPUtil;

/**
 * Meditation courses and reports. Every call POSTs a JSON body to getBaseUrl() and hands the whole
 * ReturnData JSON to the callback.
 */
public class MeditationApi extends LoginSession {

    /**
     * The course with its lessons and music.
     */
    public static void getClassInfo(String classId, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlMeditationCourse/find/" + classId, "{}", callBack);
    }

    /**
     * The response data is the new report, with its id.
     */
    public static void createMeditationReport(CreateMeditationReportBean reportBean, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlMeditationReport/add", gson.toJson(reportBean), callBack);
    }

    /**
     * Sends the uploaded recording's URL and the index list; error code 91230 means the session was too short.
     */
    public static void finishMeditationReport(FinishReportBean reportBean, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlMeditationReport/finish", gson.toJson(reportBean), callBack);
    }

    public static void getMeditationReport(long reportId, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlMeditationReport/find/" + reportId, "{}", callBack);
    }

    /**
     * date is "yyyy-MM-dd", dateType WEEK, MONTH or YEAR.
     */
    public static void getMeditationTrend(String date, String dateType, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlMeditationReport/trend", "{\"date\":\"" + date + "\",\"dateType\":\"" + dateType + "\"}", callBack);
    }

    public static void getMeditationReports(HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlMeditationReport/findByMemberAll", "{}", callBack);
    }
}
