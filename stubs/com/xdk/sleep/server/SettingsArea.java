/* Stand-in server (the app's backend is not available): push configuration of PushConfigManager and the file upload of UploadManager. */
package com.xdk.sleep.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each member has one push configuration (PushConfigBean): the master, report and honour switches
 * and the meditation, nap and night reminders (on/off, time "HH:mm", frequency 0 every day, 1
 * workdays, 2 weekends, 3 custom with the weekdays 0..6 as "0,2,5"). A new member gets all
 * notices on and the reminders off. Uploaded files are kept in memory; the answer is the URL
 * under which the file is filed.
 */
public class SettingsArea implements ApiArea {
    public static final String PUSH_CONFIG_TABLE = "pushConfig";
    public static final String FILE_TABLE = "files";

    private static final Pattern TIME = Pattern.compile("^([01]\\d|2[0-3]):[0-5]\\d$");
    private static final Pattern DAYS = Pattern.compile("^[0-6](,[0-6])*$");
    private static final String[] REMINDERS = {"meditation", "nap", "night"};
    private static final String[] DEFAULT_TIMES = {"20:00", "13:00", "22:00"};

    /** One uploaded file. */
    public static class StoredFile {
        public long id;
        public long memberId;
        public String name;
        public byte[] content;
        public String url;
    }

    private Store store;
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        this.store = server.getStore();
        server.post("/api/rlPushConfig/find", r -> pushConfig(r.member().id));
        server.post("/api/rlPushConfig/update", this::updatePushConfig);
        server.post("/api/file/upload", this::upload);
        server.getPrefix("/files/", this::download);
    }

    // ---------------------------------------------------------------- push configuration

    private JsonObject pushConfig(long memberId) {
        Map<Long, JsonObject> table = store.table(PUSH_CONFIG_TABLE);
        JsonObject config = table.get(memberId);
        if (config == null) {
            config = new JsonObject();
            config.addProperty("noticeStatus", true);
            config.addProperty("reportNoticeStatus", true);
            config.addProperty("honorNoticeStatus", true);
            for (int i = 0; i < REMINDERS.length; i++) {
                config.addProperty(REMINDERS[i] + "NoticeStatus", false);
                config.addProperty(REMINDERS[i] + "NoticeTime", DEFAULT_TIMES[i]);
                config.addProperty(REMINDERS[i] + "NoticeType", 0);
                config.add(REMINDERS[i] + "NoticeDay", JsonNull.INSTANCE);
            }
            table.put(memberId, config);
        }
        return config;
    }

    /**
     * Takes the fields the app sends; a field left out keeps its value. Checks every value before
     * anything is stored.
     */
    private Object updatePushConfig(Request r) throws ApiException {
        long memberId = r.member().id;
        JsonObject body = r.json();
        JsonObject updated = pushConfig(memberId).deepCopy();
        for (String name : new String[]{"noticeStatus", "reportNoticeStatus", "honorNoticeStatus"}) {
            copyBoolean(body, updated, name);
        }
        for (String reminder : REMINDERS) {
            copyBoolean(body, updated, reminder + "NoticeStatus");
            String time = text(body, reminder + "NoticeTime");
            if (time != null) {
                if (!TIME.matcher(time).matches()) {
                    throw new ApiException("提醒时间格式错误");
                }
                updated.addProperty(reminder + "NoticeTime", time);
            }
            JsonElement type = body.get(reminder + "NoticeType");
            if (type != null && !type.isJsonNull()) {
                long value;
                try {
                    value = type.getAsLong();
                } catch (RuntimeException e) {
                    throw new ApiException("提醒频率错误");
                }
                if (value < 0 || value > 3) {
                    throw new ApiException("提醒频率错误");
                }
                updated.addProperty(reminder + "NoticeType", value);
            }
            if (body.has(reminder + "NoticeDay")) {
                String day = text(body, reminder + "NoticeDay");
                updated.add(reminder + "NoticeDay", day == null || day.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(day));
            }
            long frequency = updated.get(reminder + "NoticeType").getAsLong();
            JsonElement day = updated.get(reminder + "NoticeDay");
            if (frequency == 3) {
                if (day == null || day.isJsonNull() || !DAYS.matcher(day.getAsString()).matches()) {
                    throw new ApiException("请至少选择一天");
                }
            } else {
                updated.add(reminder + "NoticeDay", JsonNull.INSTANCE);
            }
        }
        Map<Long, JsonObject> table = store.table(PUSH_CONFIG_TABLE);
        table.put(memberId, updated);
        StubServer.log("[push] member " + memberId + ": " + updated);
        return updated;
    }

    private static void copyBoolean(JsonObject from, JsonObject to, String name) throws ApiException {
        JsonElement value = from.get(name);
        if (value == null || value.isJsonNull()) {
            return;
        }
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isBoolean()) {
            throw new ApiException(name + " 不是开关值");
        }
        to.addProperty(name, value.getAsBoolean());
    }

    private static String text(JsonObject from, String name) {
        JsonElement value = from.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString().trim();
    }

    // ---------------------------------------------------------------- file upload

    /** GET /files/ID/NAME: the stored file's bytes (the URLs that upload and MediaFiles hand out). */
    private Object download(Request r) throws ApiException {
        String id = r.pathRest.contains("/") ? r.pathRest.substring(0, r.pathRest.indexOf('/')) : r.pathRest;
        Map<Long, StoredFile> table = store.table(FILE_TABLE);
        StoredFile file;
        try {
            file = table.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            file = null;
        }
        if (file == null) {
            throw new ApiException(404, "文件不存在");
        }
        return file.content;
    }

    /**
     * A multipart form with the file in the part "file"; the answer ("data") is the file's URL.
     */
    private Object upload(Request r) throws ApiException {
        long memberId = r.member().id;
        String contentType = r.headers.get("content-type");
        Matcher boundaryMatcher = contentType == null ? null
                : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (boundaryMatcher == null || !boundaryMatcher.find() || r.raw == null) {
            throw new ApiException("请以表单方式上传文件");
        }
        // ISO-8859-1 keeps every byte as one char, so the content can be cut out unchanged.
        String data = new String(r.raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundaryMatcher.group(1);
        for (String part : data.split(Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find() || !"file".equals(name.group(1))) {
                continue;
            }
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            StoredFile file = new StoredFile();
            file.id = store.nextId();
            file.memberId = memberId;
            file.name = fileName.find()
                    ? new String(fileName.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
                    : "file" + file.id;
            file.content = content.getBytes(StandardCharsets.ISO_8859_1);
            file.url = "http://127.0.0.1:" + server.getPort() + "/files/" + file.id + "/" + file.name;
            Map<Long, StoredFile> table = store.table(FILE_TABLE);
            table.put(file.id, file);
            StubServer.log("[upload] member " + memberId + ": " + file.name + " (" + file.content.length + " bytes)");
            return file.url;
        }
        throw new ApiException("缺少上传文件");
    }
}
