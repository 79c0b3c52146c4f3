/* Stand-in server (the app's backend is not available): the meditation paths of MeditationApi (course, create, finish, report, trend, history), each report worked out from the session's index list and the uploaded recording. */
package com.xdk.sleep.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One course (id 1, three lessons) whose music is a background track, three tracks whose volume
 * follows the meditation index (volume rules per lesson for the index ranges starting at 0, 21
 * and 61, in percent), a start and an end guide, all placeholder tones. A report is made when a
 * session starts (RECORD) and worked out at finish (FINISH): the index list the app sends holds
 * the meditation index (0..100) twice a second; sessions under MIN_SECONDS are refused with code
 * 91230. The alpha share of the uploaded EDF gives the coordination index.
 */
public class MeditationArea implements ApiArea {
    public static final String REPORT_TABLE = "meditationReports";
    public static final int TOO_SHORT = 91230;
    public static final long MIN_SECONDS = 60;
    public static final long COURSE_ID = 1;

    /** One meditation report as kept. */
    public static class Report {
        public long id;
        public long memberId;
        public long courseItemId;
        public String status;
        public String isNewData;
        public String channel;
        public String createTime;
        public String finishTime;
        public long duration;
        public String deviceName;
        public String edfUrl;
        public List<String> indexList = new ArrayList<>();
        public int score;
        public int pressure;
        public int relax;
        public int deepness;
        public int attention;
        public int coordinate;
        public int stability;
    }

    private Store store;
    private JsonObject course;

    @Override
    public void register(StubServer server) {
        store = server.getStore();
        course = buildCourse(server);
        server.postPrefix("/api/rlMeditationCourse/find/", this::findCourse);
        server.post("/api/rlMeditationReport/add", this::add);
        server.post("/api/rlMeditationReport/finish", this::finish);
        server.postPrefix("/api/rlMeditationReport/find/", this::find);
        server.post("/api/rlMeditationReport/trend", this::trend);
        server.post("/api/rlMeditationReport/findByMemberAll", this::history);
        store.addMergeListener((from, to) -> {
            for (Report report : reports().values()) {
                if (report.memberId == from) {
                    report.memberId = to;
                }
            }
        });
    }

    private Map<Long, Report> reports() {
        return store.table(REPORT_TABLE);
    }

    // ---------------------------------------------------------------- the course

    private JsonObject buildCourse(StubServer server) {
        JsonObject c = new JsonObject();
        c.addProperty("id", COURSE_ID);
        c.addProperty("name", "正念呼吸");
        c.addProperty("text", "跟随呼吸，觉察当下。音乐会随着您的冥想状态变化，帮助您逐步放松、进入平静。");
        c.addProperty("config", "breath");
        c.addProperty("duration", 600);
        c.addProperty("total", 0);
        JsonArray music = new JsonArray();
        music.add(track(server, 0, "背景音", 196));
        long[] change = new long[3];
        double[] hz = {262, 330, 392};
        for (int i = 0; i < 3; i++) {
            JsonObject t = track(server, 1, "音乐" + (i + 1), hz[i]);
            change[i] = t.get("id").getAsLong();
            music.add(t);
        }
        music.add(track(server, 2, "开始引导", 440));
        music.add(track(server, 3, "结束引导", 523));
        c.add("musicList", music);
        // Volume rules (percent) per change track for the index ranges 0-20, 21-60, 61-100: the first
        // track swells as the index rises, the third fades.
        long[][][] rules = {
                {{20, 30}, {30, 60}, {60, 80}},
                {{50, 50}, {50, 40}, {40, 30}},
                {{80, 60}, {60, 30}, {30, 10}}};
        long[] starts = {0, 21, 61};
        long[] ends = {20, 60, 100};
        String[] names = {"五分钟呼吸练习", "十分钟身体扫描", "十五分钟深度放松"};
        long[] durations = {300, 600, 900};
        JsonArray items = new JsonArray();
        for (int l = 0; l < names.length; l++) {
            JsonObject item = new JsonObject();
            item.addProperty("id", COURSE_ID * 100 + l + 1);
            item.addProperty("name", names[l]);
            item.addProperty("duration", durations[l]);
            item.addProperty("total", 0);
            item.addProperty("status", l == 0 ? "Y" : "N");
            JsonArray rulesOfItem = new JsonArray();
            for (int t = 0; t < 3; t++) {
                for (int range = 0; range < 3; range++) {
                    JsonObject rule = new JsonObject();
                    rule.addProperty("id", store.nextId());
                    rule.addProperty("type", 1);
                    rule.addProperty("musicId", String.valueOf(change[t]));
                    rule.addProperty("startNum", starts[range]);
                    rule.addProperty("endNum", ends[range]);
                    rule.addProperty("startVolume", rules[t][range][0]);
                    rule.addProperty("endVolume", rules[t][range][1]);
                    rulesOfItem.add(rule);
                }
            }
            item.add("itemMusicList", rulesOfItem);
            items.add(item);
        }
        c.add("itemList", items);
        return c;
    }

    private JsonObject track(StubServer server, int type, String name, double hz) {
        JsonObject t = new JsonObject();
        long id = store.nextId();
        t.addProperty("id", id);
        t.addProperty("type", type);
        t.addProperty("name", name);
        t.addProperty("musicUrl", MediaFiles.addTone(server, "meditation_" + id + ".wav", hz, 1.0));
        t.addProperty("isRepetition", type <= 1 ? "Y" : "N");
        return t;
    }

    private Object findCourse(Request r) throws ApiException {
        r.member();
        if (!String.valueOf(COURSE_ID).equals(r.pathRest)) {
            throw new ApiException("课程不存在");
        }
        JsonObject c = course.deepCopy();
        long total = 0;
        for (Report report : reports().values()) {
            if ("FINISH".equals(report.status)) {
                total++;
            }
        }
        c.addProperty("total", total);
        return c;
    }

    private boolean isLesson(long itemId) {
        for (JsonElement item : course.getAsJsonArray("itemList")) {
            if (item.getAsJsonObject().get("id").getAsLong() == itemId) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- reports

    private Object add(Request r) throws ApiException {
        long memberId = r.member().id;
        long itemId = r.number("meditationCourseItemId", 0);
        if (!isLesson(itemId)) {
            throw new ApiException("课程不存在");
        }
        Report report = new Report();
        report.id = store.nextId();
        report.memberId = memberId;
        report.courseItemId = itemId;
        report.status = "RECORD";
        report.isNewData = r.string("isNewData");
        String version = r.headers.get("versionnum");
        report.channel = version == null ? "" : "ANDROID-" + version;
        report.createTime = Store.now();
        reports().put(report.id, report);
        return response(report);
    }

    private Object finish(Request r) throws ApiException {
        long memberId = r.member().id;
        Report report = own(memberId, r.string("id"));
        long duration = r.number("duration", 0);
        if (duration < MIN_SECONDS) {
            throw new ApiException(TOO_SHORT, "冥想时长不足，无法生成报告");
        }
        List<String> indexList = new ArrayList<>();
        JsonElement list = r.json().get("meditationIndexList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                indexList.add(e.getAsString());
            }
        }
        report.duration = duration;
        report.indexList = indexList;
        report.edfUrl = r.string("edfUrl");
        report.deviceName = r.string("deviceName");
        String createTime = r.string("createTime");
        if (createTime != null && !createTime.isEmpty()) {
            report.createTime = createTime;
        }
        String finishTime = r.string("finishTime");
        report.finishTime = finishTime == null || finishTime.isEmpty() ? Store.now() : finishTime;
        work(report);
        report.status = "FINISH";
        return response(report);
    }

    /**
     * score: mean index; pressure: share of time at index 20 or less; relax: share above 50;
     * deepness: share above 80; attention: mean index of the second half; stability: 100 minus
     * ten times the mean change between successive values; coordination: the alpha share
     * (alpha / (alpha + beta)) of the recording's EEG, or the relax share when it can't be read.
     */
    private void work(Report report) {
        double[] values = new double[report.indexList.size()];
        int n = 0;
        for (String s : report.indexList) {
            try {
                values[n++] = Math.max(0, Math.min(100, Double.parseDouble(s)));
            } catch (NumberFormatException e) {
                n--;
            }
        }
        double sum = 0;
        int low = 0;
        int relaxed = 0;
        int deep = 0;
        double change = 0;
        double secondHalf = 0;
        for (int i = 0; i < n; i++) {
            sum += values[i];
            if (values[i] <= 20) {
                low++;
            }
            if (values[i] > 50) {
                relaxed++;
            }
            if (values[i] > 80) {
                deep++;
            }
            if (i > 0) {
                change += Math.abs(values[i] - values[i - 1]);
            }
            if (i >= n / 2) {
                secondHalf += values[i];
            }
        }
        report.score = n == 0 ? 0 : (int) Math.round(sum / n);
        report.pressure = percent(low, n);
        report.relax = percent(relaxed, n);
        report.deepness = percent(deep, n);
        report.attention = n == 0 ? 0 : (int) Math.round(secondHalf / (n - n / 2));
        report.stability = n < 2 ? 0 : (int) Math.round(Math.max(0, 100 - 10 * change / (n - 1)));
        report.coordinate = alphaShare(report.edfUrl, report.relax);
    }

    private static int percent(int part, int whole) {
        return whole == 0 ? 0 : (int) Math.round(100.0 * part / whole);
    }

    private int alphaShare(String edfUrl, int fallback) {
        SettingsArea.StoredFile file = null;
        Map<Long, SettingsArea.StoredFile> files = store.table(SettingsArea.FILE_TABLE);
        for (SettingsArea.StoredFile f : files.values()) {
            if (edfUrl != null && edfUrl.equals(f.url)) {
                file = f;
            }
        }
        if (file == null) {
            return fallback;
        }
        try {
            SleepAnalysis.Night night = SleepAnalysis.analyse(SleepAnalysis.readEdf(file.content));
            double alpha = 0;
            double beta = 0;
            for (double[] bands : night.bands) {
                alpha += bands[2];
                beta += bands[4];
            }
            return alpha + beta == 0 ? fallback : (int) Math.round(100 * alpha / (alpha + beta));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private Object find(Request r) throws ApiException {
        long memberId = r.member().id;
        Report report = own(memberId, r.pathRest);
        JsonObject dto = new JsonObject();
        dto.addProperty("id", report.id);
        dto.addProperty("meditationReportStatus", report.status);
        dto.addProperty("duration", report.duration);
        dto.addProperty("isNewData", report.isNewData);
        JsonArray list = new JsonArray();
        for (String s : report.indexList) {
            list.add(s);
        }
        dto.add("meditationIndexList", list);
        dto.addProperty("meditationScore", String.valueOf(report.score));
        dto.addProperty("meditationPressureIndex", String.valueOf(report.pressure));
        dto.addProperty("meditationRelaxIndex", String.valueOf(report.relax));
        dto.addProperty("meditationDeepnessIndex", String.valueOf(report.deepness));
        dto.addProperty("meditationAttentionIndex", String.valueOf(report.attention));
        dto.addProperty("coordinateIndex", String.valueOf(report.coordinate));
        dto.addProperty("stabilityIndex", String.valueOf(report.stability));
        dto.addProperty("channel", report.channel);
        dto.addProperty("createTime", report.createTime);
        dto.addProperty("finishTime", report.finishTime);
        dto.addProperty("text", "当你专注于呼吸，就回到了此时此刻。");
        dto.addProperty("authorName", "正念练习");
        JsonObject data = new JsonObject();
        data.add("rlMeditationReportDTO", dto);
        JsonArray params = new JsonArray();
        if ("FINISH".equals(report.status)) {
            params.add(param("0", grade(report.score, "冥想状态"), "本次冥想平均指数 " + report.score
                    + "，放松及以上状态占 " + report.relax + "%。", report.score >= 50
                    ? "保持每天练习，可以更快进入平静状态。" : "尝试找一个安静的环境，放慢呼吸，逐步延长练习时间。"));
            params.add(param("1", report.pressure <= 20 ? "压力较低" : report.pressure <= 50 ? "压力适中" : "压力较高",
                    "紧张状态（指数 20 以下）占 " + report.pressure + "%。", ""));
            params.add(param("2", report.relax >= 50 ? "放松良好" : report.relax >= 20 ? "放松一般" : "放松不足",
                    "放松状态（指数 50 以上）占 " + report.relax + "%。", ""));
        }
        data.add("list", params);
        return data;
    }

    private static String grade(int score, String what) {
        return (score >= 80 ? "深度平静" : score >= 50 ? "放松" : score >= 20 ? "平稳" : "活跃") + "的" + what;
    }

    private static JsonObject param(String type, String title, String text, String remark) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("title", title);
        o.addProperty("text", text);
        o.addProperty("remark", remark);
        return o;
    }

    /** Body {"date":"yyyy-MM-dd","dateType":WEEK|MONTH|YEAR}: seconds of meditation per day (per month for YEAR). */
    private Object trend(Request r) throws ApiException {
        long memberId = r.member().id;
        String dateType = r.string("dateType");
        Date day = parseDay(r.string("date"));
        if (day == null) {
            throw new ApiException("日期格式错误");
        }
        Calendar start = Calendar.getInstance(Locale.CHINA);
        start.setTime(day);
        int buckets;
        int field;
        SimpleDateFormat label;
        if ("WEEK".equals(dateType)) {
            start.setFirstDayOfWeek(Calendar.MONDAY);
            start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            if (start.getTime().after(day)) {
                start.add(Calendar.DAY_OF_MONTH, -7);
            }
            buckets = 7;
            field = Calendar.DAY_OF_MONTH;
            label = new SimpleDateFormat("MM-dd", Locale.CHINA);
        } else if ("MONTH".equals(dateType)) {
            start.set(Calendar.DAY_OF_MONTH, 1);
            buckets = start.getActualMaximum(Calendar.DAY_OF_MONTH);
            field = Calendar.DAY_OF_MONTH;
            label = new SimpleDateFormat("dd", Locale.CHINA);
        } else if ("YEAR".equals(dateType)) {
            start.set(Calendar.DAY_OF_YEAR, 1);
            buckets = 12;
            field = Calendar.MONTH;
            label = new SimpleDateFormat("M月", Locale.CHINA);
        } else {
            throw new ApiException("统计类型错误");
        }
        JsonArray durations = new JsonArray();
        Calendar cursor = (Calendar) start.clone();
        for (int i = 0; i < buckets; i++) {
            Calendar next = (Calendar) cursor.clone();
            next.add(field, 1);
            long seconds = 0;
            for (Report report : reports().values()) {
                Date created = parseTime(report.createTime);
                if (report.memberId == memberId && "FINISH".equals(report.status) && created != null
                        && !created.before(cursor.getTime()) && created.before(next.getTime())) {
                    seconds += report.duration;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("label", label.format(cursor.getTime()));
            o.addProperty("value", seconds);
            durations.add(o);
            cursor = next;
        }
        JsonObject data = new JsonObject();
        data.addProperty("dateType", dateType);
        data.add("durationList", durations);
        return data;
    }

    /** The member's finished reports, newest first. */
    private Object history(Request r) throws ApiException {
        long memberId = r.member().id;
        List<Report> list = new ArrayList<>();
        for (Report report : reports().values()) {
            if (report.memberId == memberId && "FINISH".equals(report.status)) {
                list.add(0, report);
            }
        }
        JsonArray out = new JsonArray();
        for (Report report : list) {
            out.add(response(report));
        }
        return out;
    }

    /** The member's finished meditation reports: {"total","duration" seconds,"startDate"} for the profile. */
    public JsonObject count(long memberId) {
        long total = 0;
        long seconds = 0;
        String first = "";
        for (Report report : reports().values()) {
            if (report.memberId == memberId && "FINISH".equals(report.status)) {
                total++;
                seconds += report.duration;
                if (first.isEmpty()) {
                    first = report.createTime;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", total);
        o.addProperty("duration", String.valueOf(seconds));
        o.addProperty("startDate", first);
        return o;
    }

    private JsonObject response(Report report) {
        JsonObject o = new JsonObject();
        o.addProperty("id", report.id);
        o.addProperty("sleepType", "MEDITATION");
        o.addProperty("createTime", report.createTime);
        o.addProperty("finishTime", report.finishTime);
        o.addProperty("duration", String.valueOf(report.duration));
        o.addProperty("score", report.score);
        o.addProperty("finishType", "0");
        return o;
    }

    private Report own(long memberId, String id) throws ApiException {
        Report report = null;
        try {
            report = reports().get(Long.parseLong(id == null ? "" : id.trim()));
        } catch (NumberFormatException ignored) {
            // unknown id
        }
        if (report == null || report.memberId != memberId) {
            throw new ApiException("报告不存在");
        }
        return report;
    }

    private static Date parseTime(String time) {
        try {
            return time == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date parseDay(String day) {
        try {
            return day == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day);
        } catch (ParseException e) {
            return null;
        }
    }
}
