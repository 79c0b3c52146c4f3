/* Stand-in server (the app's backend is not available): the sleep-report paths of SchemeRepository and BackgroundTask (create, list, detail, by day, trend, stage edit, finish), the home page of AccountApi.getHomeData and the report numbers of the profile; each report is worked out from the EDF the app uploaded. */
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A report is made at the start of a recording (status RECORD). The finish call brings the URL of
 * the uploaded EDF (SettingsArea keeps the file); the report is then ANALYZE until the file is read
 * on a worker thread, and FINISH afterwards (FAIL when the file can't be read). All numbers of a
 * report come from SleepAnalysis.Night: the stage of each 30-s epoch, its movement level and the
 * snores the app noted. A stage edit from the doctor mode replaces the stages and the numbers are
 * worked out again. Only ANALYZE and FINISH reports are listed. The home page shows the latest
 * finished night and the member's schemes (SchemeArea).
 */
public class ReportArea implements ApiArea {
    public static final String REPORT_TABLE = "sleepReports";

    /** One sleep report as kept. */
    public static class Report {
        public long id;
        public long memberId;
        public String sleepType;
        public String status;
        public String createTime;
        public String finishTime;
        public long duration;
        public long finishType;
        public long sleepId;
        public String deviceName;
        public String deviceId;
        public String acquisitionNumber;
        public String telephoneSn;
        public String edfUrl;
        public SleepAnalysis.Night night;
        /** The stages the report shows: the analysed ones or the doctor's edit. */
        public int[] stages;
        /** rlConsumerSleepReportDataVo of a FINISH report. */
        public JsonObject data;
        public long score;
    }

    private final AccountArea account;
    private final SchemeArea schemes;
    private final MeditationArea meditation;
    private final ExecutorService analyser = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "report-analysis");
        t.setDaemon(true);
        return t;
    });
    private Store store;

    /**
     * account gets the report numbers for the profile, the meditation ones from meditation; the
     * home page lists the schemes of schemes. Any of them may be null (nothing of that kind).
     */
    public ReportArea(AccountArea account, SchemeArea schemes, MeditationArea meditation) {
        this.account = account;
        this.schemes = schemes;
        this.meditation = meditation;
    }

    @Override
    public void register(StubServer server) {
        store = server.getStore();
        server.post("/api/rlSleepReport/add", this::add);
        server.post("/api/rlSleepReport/finish", this::finish);
        server.post("/api/rlSleepReport/findByList", this::findByList);
        server.getPrefix("/api/rlSleepReport/find/", this::find);
        server.post("/api/rlSleepReport/trend", this::trend);
        server.post("/api/rlSleepReport/update/stage", this::updateStage);
        server.get("/api/rlMember/home", this::home);
        store.addMergeListener((from, to) -> {
            for (Report report : reports().values()) {
                if (report.memberId == from) {
                    report.memberId = to;
                }
            }
        });
        if (account != null) {
            account.setReportCounter((s, memberId, kind) -> "MEDITATION".equals(kind)
                    ? (meditation == null ? count(memberId, kind) : meditation.count(memberId))
                    : count(memberId, kind));
        }
    }

    private Map<Long, Report> reports() {
        return store.table(REPORT_TABLE);
    }

    // ---------------------------------------------------------------- paths

    private Object add(Request r) throws ApiException {
        Store.Member member = r.member();
        Report report = new Report();
        report.id = store.nextId();
        report.memberId = member.id;
        String type = r.string("sleepType");
        report.sleepType = "NAP".equals(type) ? "NAP" : "NIGHT";
        report.status = "RECORD";
        String createTime = r.string("createTime");
        report.createTime = parse(createTime) != null ? createTime : Store.now();
        report.finishTime = report.createTime;
        report.sleepId = r.number("sleepId", 0);
        report.deviceName = r.string("deviceName");
        report.deviceId = r.string("deviceId");
        report.acquisitionNumber = r.string("acquisitionNumber");
        report.telephoneSn = r.string("telephoneSn");
        reports().put(report.id, report);
        return row(report);
    }

    private Object finish(Request r) throws ApiException {
        Report report = own(r, r.string("id"));
        String edfUrl = r.string("edfUrl");
        SettingsArea.StoredFile file = fileOf(edfUrl);
        if (file == null) {
            throw new ApiException("找不到上传的数据文件");
        }
        report.edfUrl = edfUrl;
        report.finishType = r.number("finishType", 0);
        if (r.string("deviceName") != null) {
            report.deviceName = r.string("deviceName");
        }
        String finishTime = r.string("finishTime");
        if (parse(finishTime) != null) {
            report.finishTime = finishTime;
        }
        report.duration = r.number("duration", report.duration);
        report.status = "ANALYZE";
        final byte[] content = file.content;
        analyser.execute(() -> analyse(report, content));
        return row(report);
    }

    private Object findByList(Request r) throws ApiException {
        Store.Member member = r.member();
        String start = r.string("startTime");
        String end = r.string("endTime");
        String type = r.string("sleepType");
        List<Report> list = listed(member.id, type, start, end);
        // Without a time range the list page shows the newest first; a day is in time order, so
        // the day view's "last" is the latest.
        if (start == null && end == null) {
            java.util.Collections.reverse(list);
        }
        JsonArray data = new JsonArray();
        for (Report report : list) {
            data.add(row(report));
        }
        JsonObject result = new JsonObject();
        result.addProperty("totalCount", list.size());
        result.add("data", data);
        return result;
    }

    private Object find(Request r) throws ApiException {
        Report report = own(r, r.pathRest);
        JsonObject o = new JsonObject();
        o.addProperty("id", report.id);
        o.addProperty("sleepId", report.sleepId);
        o.addProperty("sleepType", report.sleepType);
        o.addProperty("sleepReportType", report.sleepType);
        o.addProperty("sleepReportStatus", report.status);
        o.addProperty("status", "Y");
        o.addProperty("isDelete", "N");
        o.addProperty("isHospitalSleepReport", "N");
        o.addProperty("isErrorStatus", report.finishType == 0 ? "N" : "Y");
        o.addProperty("createTime", report.createTime);
        o.addProperty("finishTime", report.finishTime);
        o.addProperty("duration", report.duration);
        o.addProperty("finishType", report.finishType);
        o.addProperty("edfUrl", report.edfUrl);
        o.addProperty("signalQuaily", report.data == null ? null : report.data.get("signalQuality").getAsString());
        String day = report.createTime.substring(0, 10);
        o.addProperty("downDay", neighbourDay(report.memberId, day, -1));
        o.addProperty("upDay", neighbourDay(report.memberId, day, 1));
        o.add("rlConsumerSleepReportDataVo", report.data);
        return o;
    }

    /**
     * Night reports by day of the week (Monday first), by day of the month or by month of the
     * year around "date". A point is the mean over that day's or month's reports, 0 without one:
     * sleep minutes, wakings, minutes awake after falling asleep, deep share in %, and the hour
     * of going to bed and of getting up.
     */
    private Object trend(Request r) throws ApiException {
        Store.Member member = r.member();
        Date date = parseDay(r.string("date"));
        if (date == null) {
            throw new ApiException("日期格式错误");
        }
        String dateType = r.string("dateType");
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTime(date);
        List<String> labels = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        SimpleDateFormat dayKey = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        if ("YEAR".equals(dateType)) {
            for (int m = 1; m <= 12; m++) {
                labels.add(m + "月");
                keys.add(String.format(Locale.ROOT, "%04d-%02d", c.get(Calendar.YEAR), m));
            }
        } else if ("MONTH".equals(dateType)) {
            int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            c.set(Calendar.DAY_OF_MONTH, 1);
            for (int d = 1; d <= days; d++) {
                labels.add(d + "日");
                keys.add(dayKey.format(c.getTime()));
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else if ("WEEK".equals(dateType)) {
            c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            for (int d = 0; d < 7; d++) {
                labels.add(new SimpleDateFormat("MM-dd", Locale.CHINA).format(c.getTime()));
                keys.add(dayKey.format(c.getTime()));
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else {
            throw new ApiException("dateType 只能是 WEEK、MONTH 或 YEAR");
        }
        String[] names = {"durationList", "totalWakeNumList", "wakeMinutesList", "deepRateList", "goToBedTimeList", "wakeTimeList"};
        JsonObject result = new JsonObject();
        result.addProperty("dateType", dateType);
        JsonArray[] lists = new JsonArray[names.length];
        for (int i = 0; i < names.length; i++) {
            lists[i] = new JsonArray();
            result.add(names[i], lists[i]);
        }
        List<Report> nights = listed(member.id, "NIGHT", null, null);
        for (int k = 0; k < keys.size(); k++) {
            double[] sums = new double[names.length];
            int n = 0;
            for (Report report : nights) {
                if (report.data == null || !report.createTime.startsWith(keys.get(k))) {
                    continue;
                }
                JsonObject overview = report.data.getAsJsonObject("sleepStageOverview");
                JsonObject structure = report.data.getAsJsonObject("sleepStructureDict");
                sums[0] += sleepMinutes(report.stages);
                sums[1] += overview.get("totalWakeNumSpt").getAsLong();
                sums[2] += wakeAfterOnsetMinutes(report.stages);
                sums[3] += structure.get("deepRate").getAsDouble() * 100;
                sums[4] += hourOf(report.createTime);
                sums[5] += hourOf(report.finishTime);
                n++;
            }
            for (int i = 0; i < names.length; i++) {
                JsonObject point = new JsonObject();
                point.addProperty("label", labels.get(k));
                point.addProperty("value", n == 0 ? 0 : Math.round(sums[i] / n));
                lists[i].add(point);
            }
        }
        return result;
    }

    /** HomeDataBean: the latest finished night (null before the first) and the schemes. */
    private Object home(Request r) throws ApiException {
        Store.Member member = r.member();
        JsonObject o = new JsonObject();
        o.add("sleep", lastSleep(member.id));
        JsonArray own = new JsonArray();
        JsonArray defaults = new JsonArray();
        if (schemes != null) {
            for (JsonObject scheme : schemes.schemesOf(member.id, null)) {
                own.add(scheme);
            }
            for (JsonObject scheme : schemes.defaultSchemesOf(member.id)) {
                defaults.add(scheme);
            }
        }
        o.add("sleepList", own);
        o.add("defaultSleepList", defaults);
        return o;
    }

    private Object updateStage(Request r) throws ApiException {
        Report report = own(r, r.string("sleepReportId"));
        if (!"FINISH".equals(report.status)) {
            throw new ApiException("报告尚未生成");
        }
        JsonElement list = r.json().get("sleepStageList");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw new ApiException("缺少睡眠分期");
        }
        int[] stages = new int[list.getAsJsonArray().size()];
        for (int i = 0; i < stages.length; i++) {
            int stage = list.getAsJsonArray().get(i).getAsInt();
            if (stage < SleepAnalysis.DEEP || stage > SleepAnalysis.WAKE) {
                throw new ApiException("睡眠分期只能是 1 到 4");
            }
            stages[i] = stage;
        }
        report.stages = stages;
        build(report);
        return row(report);
    }

    // ---------------------------------------------------------------- the report

    private void analyse(Report report, byte[] content) {
        SleepAnalysis.Night night = null;
        try {
            night = SleepAnalysis.analyse(SleepAnalysis.readEdf(content));
        } catch (RuntimeException e) {
            StubServer.log("[report] " + report.id + ": EDF not readable: " + e.getMessage());
        }
        synchronized (store) {
            if (night == null || night.epochs == 0) {
                report.status = "FAIL";
                return;
            }
            report.night = night;
            report.stages = night.stages.clone();
            if (night.durationSeconds > 0) {
                report.duration = night.durationSeconds;
                if (night.startMillis > 0) {
                    report.createTime = format(night.startMillis);
                }
                report.finishTime = format(parse(report.createTime).getTime() + night.durationSeconds * 1000);
            }
            build(report);
            report.status = "FINISH";
            StubServer.log("[report] " + report.id + ": " + night.epochs + " epochs, score " + report.score);
        }
    }

    /** Works out rlConsumerSleepReportDataVo from the stages and the rest of the night. */
    private void build(Report report) {
        int[] st = report.stages;
        SleepAnalysis.Night night = report.night;
        boolean nap = "NAP".equals(report.sleepType);
        int epochs = st.length;
        int[] count = new int[5];
        for (int s : st) {
            count[s]++;
        }
        long sleepEpochs = count[1] + count[2] + count[3];
        double sleepMin = sleepEpochs * 0.5;
        double bedMin = epochs * 0.5;
        double deepRate = sleepEpochs == 0 ? 0 : (double) count[1] / sleepEpochs;
        double lightRate = sleepEpochs == 0 ? 0 : (double) count[2] / sleepEpochs;
        double remRate = sleepEpochs == 0 ? 0 : (double) count[3] / sleepEpochs;
        double efficiency = epochs == 0 ? 0 : (double) sleepEpochs / epochs;
        int first = firstSleep(st);
        int last = lastSleep(st);
        int wakings = 0;
        for (int e = first + 1; first >= 0 && e <= last; e++) {
            if (st[e] == SleepAnalysis.WAKE && st[e - 1] != SleepAnalysis.WAKE) {
                wakings++;
            }
        }
        // Score: night 40 efficiency + 30 sleep time (7 h full) + 15 deep share (20 % full) + 15
        // REM share (20 % full); nap 50 efficiency + 50 sleep time (20 min full).
        long score = nap
                ? Math.round(50 * efficiency + 50 * Math.min(1, sleepMin / 20))
                : Math.round(40 * efficiency + 30 * Math.min(1, sleepMin / 420) + 15 * Math.min(1, deepRate / 0.2)
                + 15 * Math.min(1, remRate / 0.2));
        report.score = score;

        String startTime = report.createTime;
        long startMs = parse(startTime).getTime();
        JsonObject data = new JsonObject();
        data.addProperty("recordStartTime", startTime);
        data.addProperty("recordEndTime", format(startMs + epochs * 30000L));
        JsonArray stageList = new JsonArray();
        for (int s : st) {
            stageList.add(String.valueOf(s));
        }
        data.add("sleepStage", stageList);
        JsonArray bodyPosition = new JsonArray();
        int quietSleep = 0;
        for (int e = 0; e < epochs; e++) {
            int level = night.movementLevel[Math.min(e, night.epochs - 1)];
            bodyPosition.add(String.valueOf(level));
            if (st[e] != SleepAnalysis.WAKE && level <= 2) {
                quietSleep++;
            }
        }
        data.add("bodyPosition", bodyPosition);
        long quality = night.durationSeconds == 0 ? 0
                : Math.max(0, Math.round(100 * (1 - night.filledSeconds / night.durationSeconds)));
        data.addProperty("signalQuality", String.valueOf(quality));

        JsonObject structure = new JsonObject();
        structure.addProperty("deepRate", deepRate);
        structure.addProperty("lightRate", lightRate);
        structure.addProperty("remRate", remRate);
        structure.addProperty("deepMinutes", Math.round(count[1] * 0.5));
        structure.addProperty("lightMinutes", Math.round(count[2] * 0.5));
        structure.addProperty("remMinutes", Math.round(count[3] * 0.5));
        structure.addProperty("wakeMinutes", Math.round(count[4] * 0.5));
        data.add("sleepStructureDict", structure);

        Snore snore = snore(night, sleepMin);
        JsonObject overview = new JsonObject();
        overview.addProperty("reportScore", score);
        overview.addProperty("deepRate", deepRate);
        overview.addProperty("totalTimeOnBed", bedMin);
        overview.addProperty("sleepLatency", first < 0 ? bedMin : first * 0.5);
        overview.addProperty("totalWakeNumSpt", wakings);
        overview.addProperty("snoreMinutes", snore.minutes);
        long moves = 0;
        for (int e = 1; e < night.epochs; e++) {
            if (night.movementLevel[e] >= 4 && night.movementLevel[e - 1] < 4) {
                moves++;
            }
        }
        overview.addProperty("totalBodyMoveNum", moves);
        overview.add("stimulateDuration", new JsonArray());
        JsonArray events = new JsonArray();
        events.add(event("go_to_bed", startTime));
        if (first >= 0) {
            events.add(event("fall_asleep", format(startMs + first * 30000L)));
            events.add(event("wake", format(startMs + (last + 1) * 30000L)));
        }
        events.add(event("get_up", format(startMs + epochs * 30000L)));
        overview.add("sleepEventDict", events);
        data.add("sleepStageOverview", overview);

        // Indices 0..100, brain age as years against the 20 % deep-sleep norm (2 points of deep
        // share = 1 year, within +-15).
        JsonObject extension = new JsonObject();
        extension.addProperty("sleepEfficiency", efficiency);
        extension.addProperty("brainAge", Math.max(-15, Math.min(15, Math.round((0.2 - deepRate) * 100 / 2))));
        extension.addProperty("sleepNeedIndex", Math.round(100 * Math.min(1, sleepMin / (nap ? 20 : 480))));
        extension.addProperty("sleepMemoryIndex", Math.round(50 * Math.min(1, remRate / 0.225) + 50 * Math.min(1, lightRate / 0.5)));
        extension.addProperty("sleepQuietIndex", sleepEpochs == 0 ? 0 : Math.round(100.0 * quietSleep / sleepEpochs));
        extension.addProperty("brainRepairIndex", Math.round(100 * Math.min(1, deepRate / 0.225)));
        data.add("sleepExtensionIndex", extension);

        // Spindles and K-complexes belong to light (N2) sleep, slow waves to deep sleep: each is
        // graded by the share of its stage against the normal bands the report shows.
        JsonObject markers = new JsonObject();
        markers.addProperty("remDurationGrade", grade(remRate, 0.20, 0.25));
        markers.addProperty("spindleWaveGrade", grade(lightRate, 0.45, 0.55));
        markers.addProperty("kComplexWaveGrade", grade(lightRate, 0.45, 0.55));
        markers.addProperty("slowWaveGrade", grade(deepRate, 0.20, 0.25));
        data.add("sleepNeuralMarkers", markers);

        JsonObject closedLoop = new JsonObject();
        closedLoop.addProperty("stimulateNum", 0);
        closedLoop.addProperty("totalStimulateTime", 0);
        data.add("closedLoopDict", closedLoop);
        data.addProperty("closedLoopRemark", "本次记录没有闭环刺激。");

        JsonObject snoreDict = new JsonObject();
        snoreDict.addProperty("snoreFrequency", String.format(Locale.ROOT, "%.1f", snore.frequency));
        snoreDict.addProperty("snoreAverageDb", String.format(Locale.ROOT, "%.1f", snore.averageDb));
        snoreDict.addProperty("snoreDuration", String.valueOf(snore.minutes));
        snoreDict.addProperty("suspectedApneaNum", String.valueOf(snore.apneas));
        JsonArray dbs = new JsonArray();
        int[] classes = new int[4];
        for (double[] s : night.snores) {
            dbs.add(String.format(Locale.ROOT, "%.1f", s[1]));
            classes[s[1] < 40 ? 0 : s[1] < 55 ? 1 : s[1] < 70 ? 2 : 3]++;
        }
        snoreDict.add("snoreDbNdarray", dbs);
        JsonObject dbClass = new JsonObject();
        dbClass.addProperty("quiet", String.valueOf(classes[0]));
        dbClass.addProperty("softly", String.valueOf(classes[1]));
        dbClass.addProperty("loud", String.valueOf(classes[2]));
        dbClass.addProperty("veryLoud", String.valueOf(classes[3]));
        snoreDict.add("snoreDbClass", dbClass);
        data.add("snoreDict", snoreDict);
        // The rank is the highest of the four snore levels, with the thresholds the report shows.
        int rank = Math.max(Math.max(level(snore.frequency, 11, 30, 0), level(snore.averageDb, 51, 70, 30)),
                Math.max(level(snore.minutes, 60, 180, 0), level(snore.apneas, 5, 15, 0)));
        data.addProperty("snoreRank", String.valueOf(rank));
        data.addProperty("snoreRemark", night.snores.isEmpty() ? "本次记录未检测到鼾声。"
                : String.format(Locale.CHINA, "检测到鼾声%d次，共%d分钟，平均%.0f分贝，疑似呼吸暂停%d次。",
                night.snores.size(), snore.minutes, snore.averageDb, snore.apneas));
        data.addProperty("snoreText", rank >= 2 ? "鼾声较多，建议侧卧入睡，必要时咨询医生。" : "保持良好的睡姿与作息。");

        data.addProperty("sleepRemark", String.format(Locale.CHINA, "本次睡眠%d分钟，卧床%d分钟，睡眠效率%d%%，得分%d。",
                Math.round(sleepMin), Math.round(bedMin), Math.round(efficiency * 100), score));
        data.addProperty("sleepText", efficiency < 0.8 ? "睡眠效率低于80%，建议固定作息，睡前放松。"
                : "睡眠效率良好，继续保持规律作息。");
        data.addProperty("sleepStageRemark", String.format(Locale.CHINA, "深睡%d%%，浅睡%d%%，REM%d%%。",
                Math.round(deepRate * 100), Math.round(lightRate * 100), Math.round(remRate * 100)));
        report.data = data;
    }

    private static class Snore {
        double frequency;
        double averageDb;
        long minutes;
        long apneas;
    }

    /**
     * Snores per minute of sleep, mean dB, minutes with at least one snore, and suspected apnoeas:
     * a pause of 10 to 60 s after a run of snoring (the two gaps before it under 10 s).
     */
    private static Snore snore(SleepAnalysis.Night night, double sleepMinutes) {
        Snore s = new Snore();
        List<double[]> snores = night.snores;
        if (snores.isEmpty()) {
            return s;
        }
        double sum = 0;
        java.util.Set<Long> minutes = new java.util.HashSet<>();
        for (int i = 0; i < snores.size(); i++) {
            sum += snores.get(i)[1];
            minutes.add((long) (snores.get(i)[0] / 60));
            if (i > 2) {
                double gap = snores.get(i)[0] - snores.get(i - 1)[0];
                boolean afterRun = snores.get(i - 1)[0] - snores.get(i - 2)[0] < 10
                        && snores.get(i - 2)[0] - snores.get(i - 3)[0] < 10;
                if (gap >= 10 && gap <= 60 && afterRun) {
                    s.apneas++;
                }
            }
        }
        s.averageDb = sum / snores.size();
        s.minutes = minutes.size();
        s.frequency = sleepMinutes <= 0 ? 0 : snores.size() / sleepMinutes;
        return s;
    }

    /** 0 none, 1 mild, 2 moderate, 3 high, as the report page grades snore values. */
    private static int level(double value, double moderate, double high, double none) {
        return value <= none ? 0 : value < moderate ? 1 : value > high ? 3 : 2;
    }

    private static int grade(double rate, double low, double high) {
        double percent = Math.floor(rate * 100);
        return percent < low * 100 ? 1 : percent > high * 100 ? 3 : 2;
    }

    private static JsonObject event(String type, String time) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("time", time);
        return o;
    }

    private static int firstSleep(int[] st) {
        for (int e = 0; e < st.length; e++) {
            if (st[e] != SleepAnalysis.WAKE) {
                return e;
            }
        }
        return -1;
    }

    private static int lastSleep(int[] st) {
        for (int e = st.length - 1; e >= 0; e--) {
            if (st[e] != SleepAnalysis.WAKE) {
                return e;
            }
        }
        return -1;
    }

    private static double sleepMinutes(int[] st) {
        int n = 0;
        for (int s : st) {
            if (s != SleepAnalysis.WAKE) {
                n++;
            }
        }
        return n * 0.5;
    }

    private static double wakeAfterOnsetMinutes(int[] st) {
        int first = firstSleep(st);
        int last = lastSleep(st);
        int n = 0;
        for (int e = first; first >= 0 && e <= last; e++) {
            if (st[e] == SleepAnalysis.WAKE) {
                n++;
            }
        }
        return n * 0.5;
    }

    // ---------------------------------------------------------------- lists and numbers

    /** The member's ANALYZE and FINISH reports of the type (null: all) within [start, end], in time order. */
    private List<Report> listed(long memberId, String type, String start, String end) {
        List<Report> list = new ArrayList<>();
        for (Report report : reports().values()) {
            if (report.memberId != memberId || !("ANALYZE".equals(report.status) || "FINISH".equals(report.status))) {
                continue;
            }
            if (type != null && !type.isEmpty() && !type.equals(report.sleepType)) {
                continue;
            }
            if ((start != null && report.createTime.compareTo(start) < 0) || (end != null && report.createTime.compareTo(end) > 0)) {
                continue;
            }
            list.add(report);
        }
        list.sort((a, b) -> a.createTime.compareTo(b.createTime));
        return list;
    }

    /** The closest earlier (step -1) or later (step 1) day with a listed report, "" when none. */
    private String neighbourDay(long memberId, String day, int step) {
        String best = "";
        for (Report report : listed(memberId, null, null, null)) {
            String d = report.createTime.substring(0, 10);
            int cmp = d.compareTo(day);
            if (step < 0 && cmp < 0 && (best.isEmpty() || d.compareTo(best) > 0)) {
                best = d;
            } else if (step > 0 && cmp > 0 && (best.isEmpty() || d.compareTo(best) < 0)) {
                best = d;
            }
        }
        return best;
    }

    /** Profile numbers of "NIGHT" or "NAP": finished reports, their seconds, the first one's time. */
    public JsonObject count(long memberId, String kind) {
        long total = 0;
        long seconds = 0;
        String first = "";
        for (Report report : listed(memberId, kind, null, null)) {
            if (!"FINISH".equals(report.status)) {
                continue;
            }
            if (total == 0) {
                first = report.createTime;
            }
            total++;
            seconds += report.duration;
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", total);
        o.addProperty("duration", String.valueOf(seconds));
        o.addProperty("startDate", first);
        return o;
    }

    /**
     * The latest finished sleep (a night or a nap) of a member for the home page (HomePageSleepDataBean), or null:
     * its score, sleep efficiency in %, minutes to fall asleep, and the best score.
     */
    public JsonObject lastSleep(long memberId) {
        Report last = null;
        long top = 0;
        for (Report report : listed(memberId, null, null, null)) {
            if ("FINISH".equals(report.status)) {
                last = report;
                top = Math.max(top, report.score);
            }
        }
        if (last == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", last.id);
        o.addProperty("createTime", last.createTime);
        o.addProperty("duration", last.duration);
        o.addProperty("averageSleepScore", last.score);
        o.addProperty("sleepQuality", Math.round(last.data.getAsJsonObject("sleepExtensionIndex").get("sleepEfficiency").getAsDouble() * 100));
        o.addProperty("enterSleepTime", Math.round(last.data.getAsJsonObject("sleepStageOverview").get("sleepLatency").getAsDouble()));
        o.addProperty("topScore", top);
        return o;
    }

    /** A list row (ReportResponseBean); duration and finishType as text. */
    private static JsonObject row(Report report) {
        JsonObject o = new JsonObject();
        o.addProperty("id", report.id);
        o.addProperty("sleepType", report.sleepType);
        o.addProperty("sleepReportStatus", report.status);
        o.addProperty("createTime", report.createTime);
        o.addProperty("finishTime", report.finishTime);
        o.addProperty("duration", String.valueOf(report.duration));
        o.addProperty("averageSleepScore", report.score);
        o.addProperty("score", report.score);
        o.addProperty("finishType", String.valueOf(report.finishType));
        return o;
    }

    private Report own(Request r, String id) throws ApiException {
        Store.Member member = r.member();
        Report report = null;
        try {
            report = reports().get(Long.parseLong(id == null ? "" : id.trim()));
        } catch (NumberFormatException e) {
            // reported below
        }
        if (report == null || report.memberId != member.id) {
            throw new ApiException("报告不存在");
        }
        return report;
    }

    private SettingsArea.StoredFile fileOf(String url) {
        if (url == null) {
            return null;
        }
        Map<Long, SettingsArea.StoredFile> files = store.table(SettingsArea.FILE_TABLE);
        for (SettingsArea.StoredFile file : files.values()) {
            if (url.equals(file.url)) {
                return file;
            }
        }
        return null;
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date parseDay(String day) {
        if (day == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    private static int hourOf(String time) {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTime(parse(time));
        return c.get(Calendar.HOUR_OF_DAY);
    }
}
