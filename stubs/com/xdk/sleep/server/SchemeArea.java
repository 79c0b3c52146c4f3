/* Stand-in server (the app's backend is not available): the sleep-scheme paths of SchemeRepository (list, add, update, delete) and the music lists, with placeholder tones as the music files and the wake alarm. */
package com.xdk.sleep.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A scheme is kept as the app sends it (NewSchemeBean fields) plus its id, owner and times. At
 * most one scheme of a type (NIGHT or NAP) is enabled (status "Y"): enabling one turns the
 * others of its type off. Each member also has two default schemes (isDefault "Y", 差旅减压 and
 * 备考提效) that the home page offers; they are not in the member's list. The music catalogue is
 * fixed: musicType "1" nature sounds, "2" sleep music, each file a short tone.
 */
public class SchemeArea implements ApiArea {
    public static final String SCHEME_TABLE = "schemes";
    public static final String MUSIC_TABLE = "music";

    private static final String[][] NATURE = {
            {"雨声", "220"}, {"海浪", "247"}, {"溪流", "262"}, {"虫鸣", "294"},
            {"风声", "330"}, {"篝火", "349"}, {"鸟鸣", "392"}, {"雷声", "440"}};
    private static final String[][] SLEEP = {
            {"助眠音乐银河", "196"}, {"舒缓钢琴", "175"}, {"白噪音", "165"}, {"冥想颂钵", "147"}};

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.getStore();
        addMusic(server, "1", NATURE);
        addMusic(server, "2", SLEEP);
        server.postPrefix("/api/rlSleep/findByList/", this::findByList);
        server.post("/api/rlSleep/add", this::add);
        server.post("/api/rlSleep/update", this::update);
        server.postPrefix("/api/rlSleep/del/", this::delete);
        server.post("/api/rlMusic/findByList", this::musicList);
        // the wake alarm the app plays: a placeholder tone
        byte[] alarm = MediaFiles.tone(880, 3.0);
        server.get("/media/nlyy.mp3", r -> alarm);
        store.addMergeListener((from, to) -> {
            for (JsonObject scheme : schemes().values()) {
                if (scheme.get("memberId").getAsLong() == from) {
                    scheme.addProperty("memberId", to);
                }
            }
        });
    }

    private void addMusic(StubServer server, String type, String[][] list) {
        Map<Long, JsonObject> table = store.table(MUSIC_TABLE);
        for (String[] entry : list) {
            long id = store.nextId();
            JsonObject music = new JsonObject();
            music.addProperty("id", id);
            music.addProperty("labelId", Long.parseLong(type));
            music.addProperty("musicType", type);
            music.addProperty("musicName", entry[0]);
            music.addProperty("musicIntroduction", ("1".equals(type) ? "自然音 · " : "睡眠音乐 · ") + entry[0]);
            music.addProperty("musicPath", MediaFiles.addTone(server, "music_" + id + ".wav", Double.parseDouble(entry[1]), 1.0));
            music.addProperty("musicIco", (String) null);
            music.addProperty("musicTime", 1);
            // Sleep music plays at full volume (percent); a nature sound gets its volume in the mixer.
            music.addProperty("musicNum", "2".equals(type) ? "100" : null);
            table.put(id, music);
        }
    }

    private Map<Long, JsonObject> schemes() {
        return store.table(SCHEME_TABLE);
    }

    /** The member's own schemes of one type ("NIGHT", "NAP" or null for both), oldest first. */
    public List<JsonObject> schemesOf(long memberId, String sleepType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject scheme : schemes().values()) {
            if (scheme.get("memberId").getAsLong() == memberId && !"Y".equals(text(scheme, "isDefault"))
                    && (sleepType == null || sleepType.equals(text(scheme, "sleepType")))) {
                list.add(scheme);
            }
        }
        return list;
    }

    /** The member's two default schemes, made on first use. */
    public List<JsonObject> defaultSchemesOf(long memberId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject scheme : schemes().values()) {
            if (scheme.get("memberId").getAsLong() == memberId && "Y".equals(text(scheme, "isDefault"))) {
                list.add(scheme);
            }
        }
        if (list.isEmpty()) {
            list.add(newDefault(memberId, "差旅减压", "NIGHT", "07:00", "Y"));
            list.add(newDefault(memberId, "备考提效", "NAP", "30分钟", "N"));
        }
        return list;
    }

    private JsonObject newDefault(long memberId, String name, String type, String time, String improve) {
        JsonObject scheme = new JsonObject();
        scheme.addProperty("sleepName", name);
        scheme.addProperty("sleepType", type);
        scheme.addProperty("sleepTime", time);
        scheme.addProperty("isImprovementSleep", improve);
        scheme.addProperty("isReinforceMemory", "N");
        scheme.addProperty("isWake", "Y");
        scheme.addProperty("status", "N");
        scheme.addProperty("isDefault", "Y");
        scheme.add("deviceList", new JsonArray());
        JsonArray music = new JsonArray();
        music.add(firstSleepMusic());
        scheme.add("sleepMusicList", music);
        return save(memberId, scheme);
    }

    private JsonObject firstSleepMusic() {
        for (JsonObject music : store.<JsonObject>table(MUSIC_TABLE).values()) {
            if ("2".equals(text(music, "musicType"))) {
                JsonObject copy = music.deepCopy();
                copy.addProperty("musicId", copy.get("id").getAsString());
                return copy;
            }
        }
        return new JsonObject();
    }

    private JsonObject save(long memberId, JsonObject scheme) {
        long id = store.nextId();
        scheme.addProperty("id", String.valueOf(id));
        scheme.addProperty("memberId", memberId);
        scheme.addProperty("createTime", Store.now());
        scheme.addProperty("updateTime", Store.now());
        schemes().put(id, scheme);
        return scheme;
    }

    /** Path rest "PAGE/SIZE", body {"timeType":0 night | 1 nap}: {"totalCount":..,"data":[one page]}. */
    private Object findByList(Request r) throws ApiException {
        long memberId = r.member().id;
        String[] parts = r.pathRest.split("/");
        int page;
        int size;
        try {
            page = Integer.parseInt(parts[0]);
            size = Integer.parseInt(parts[1]);
        } catch (RuntimeException e) {
            throw new ApiException("分页参数错误");
        }
        if (page < 1 || size < 1) {
            throw new ApiException("分页参数错误");
        }
        long timeType = r.number("timeType", 0);
        List<JsonObject> all = schemesOf(memberId, timeType == 1 ? "NAP" : "NIGHT");
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            data.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("totalCount", all.size());
        result.add("data", data);
        return result;
    }

    private Object add(Request r) throws ApiException {
        long memberId = r.member().id;
        JsonObject scheme = checked(r.json().deepCopy());
        scheme.remove("id");
        scheme.addProperty("isDefault", "N");
        if (!scheme.has("status") || scheme.get("status").isJsonNull()) {
            scheme.addProperty("status", "N");
        }
        JsonObject saved = save(memberId, scheme);
        enableOnly(saved);
        return saved;
    }

    private Object update(Request r) throws ApiException {
        long memberId = r.member().id;
        JsonObject body = checked(r.json().deepCopy());
        JsonObject scheme = own(memberId, text(body, "id"));
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!"id".equals(e.getKey()) && !"memberId".equals(e.getKey()) && !"createTime".equals(e.getKey())) {
                scheme.add(e.getKey(), e.getValue());
            }
        }
        scheme.addProperty("updateTime", Store.now());
        enableOnly(scheme);
        return scheme;
    }

    private Object delete(Request r) throws ApiException {
        long memberId = r.member().id;
        JsonObject scheme = own(memberId, r.pathRest);
        schemes().remove(scheme.get("id").getAsLong());
        return null;
    }

    /** Body {"musicType":"1" nature | "2" sleep}: the catalogue entries of that type. */
    private Object musicList(Request r) throws ApiException {
        r.member();
        String type = r.string("musicType");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new ApiException("音乐类型错误");
        }
        JsonArray list = new JsonArray();
        for (JsonObject music : store.<JsonObject>table(MUSIC_TABLE).values()) {
            if (type.equals(text(music, "musicType"))) {
                list.add(music);
            }
        }
        return list;
    }

    private JsonObject checked(JsonObject scheme) throws ApiException {
        String name = text(scheme, "sleepName");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiException("方案名称不能为空");
        }
        String type = text(scheme, "sleepType");
        if (!"NIGHT".equals(type) && !"NAP".equals(type)) {
            throw new ApiException("方案类型错误");
        }
        if (!scheme.has("deviceList") || scheme.get("deviceList").isJsonNull()) {
            scheme.add("deviceList", new JsonArray());
        }
        return scheme;
    }

    private JsonObject own(long memberId, String id) throws ApiException {
        JsonObject scheme = null;
        try {
            scheme = schemes().get(Long.parseLong(id == null ? "" : id.trim()));
        } catch (NumberFormatException ignored) {
            // unknown id
        }
        if (scheme == null || scheme.get("memberId").getAsLong() != memberId) {
            throw new ApiException("方案不存在");
        }
        return scheme;
    }

    private void enableOnly(JsonObject enabled) {
        if (!"Y".equals(text(enabled, "status"))) {
            return;
        }
        long memberId = enabled.get("memberId").getAsLong();
        for (JsonObject other : schemesOf(memberId, text(enabled, "sleepType"))) {
            if (other != enabled) {
                other.addProperty("status", "N");
            }
        }
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
