package unnamed;

import com.cyteria.net.bean.CreateReportBean;
import com.cyteria.net.bean.NewSchemeBean;
import com.cyteria.net.bean.QueryReportBean;
import com.cyteria.net.bean.UpdateStageBean;
import com.cyteria.net.util.HTTPUtil;

/**
 * Sleep schemes, their music and the sleep reports. Every call POSTs a JSON body to getBaseUrl()
 * and hands the whole ReturnData JSON to the callback.
 */
public class SchemeRepository extends LoginSession {

    /**
     * timeType 0 lists the night schemes, 1 the day (nap) schemes.
     */
    public static void querySchemeList(int page, int size, int timeType, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlSleep/findByList/" + page + "/" + size, "{\"timeType\":" + timeType + "}", callBack);
    }

    /**
     * The response data is the saved scheme, with its id.
     */
    public static void addScheme(NewSchemeBean schemeBean, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlSleep/add", gson.toJson(schemeBean), callBack);
    }

    public static void updateScheme(NewSchemeBean schemeBean, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlSleep/update", gson.toJson(schemeBean), callBack);
    }

    public static void deleteScheme(String schemeId, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlSleep/del/" + schemeId, "", callBack);
    }

    /**
     * musicType "1" lists the nature sounds, "2" the sleep music.
     */
    public static void getMusicList(String musicType, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlMusic/findByList", "{\"musicType\":\"" + musicType + "\"}", callBack);
    }

    /**
     * The response data is the new report, with its id.
     */
    public static void createReport(CreateReportBean reportBean, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlSleepReport/add", gson.toJson(reportBean), callBack);
    }

    /**
     * Lists the reports matching the bean's sleep type and/or time range.
     */
    public static void queryReports(QueryReportBean reportBean, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlSleepReport/findByList", gson.toJson(reportBean), callBack);
    }

    /**
     * Returns false when the request could not be sent (no network).
     */
    public static boolean fetchReport(String reportId, HTTPUtil.IResponseCallBack callBack) {
        return HTTPUtil.sendHttpGet(getBaseUrl(), "/api/rlSleepReport/find/" + reportId, callBack, null);
    }

    /**
     * date is "yyyy-MM-dd", dateType WEEK, MONTH or YEAR.
     */
    public static void getSleepTrend(String date, String dateType, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlSleepReport/trend", "{\"date\":\"" + date + "\",\"dateType\":\"" + dateType + "\"}", callBack);
    }

    public static void updateSleepStage(UpdateStageBean stageBean, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlSleepReport/update/stage", gson.toJson(stageBean), callBack);
    }
}
