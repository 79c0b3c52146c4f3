/* Stand-in server (the app's backend is not available): everything the server keeps, in memory. */
package com.xdk.sleep.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

/**
 * Members, SMS codes, login tokens and devices. Other areas keep their records in tables of their
 * own (table(name)) and can follow account merges with addMergeListener. Every route runs while
 * the server holds this object's lock.
 */
public class Store {
    public static final long DEFAULT_TOKEN_LIFETIME_MS = 30L * 24 * 3600 * 1000;
    public static final long CODE_LIFETIME_MS = 5L * 60 * 1000;

    public static class Member {
        public long id;
        public String createTime;
        public String memberMobile;
        /** md5(md5(password) + "rl"), the form the app sends at password login; null when none is set. */
        public String passwordHash;
        public String memberName;
        public String memberGender;
        public String memberBirthday;
        public int memberAge;
        public String memberUrl;
        public String wechatOpenId;
        public String wechatName;
    }

    public static class Device {
        public long id;
        public long memberId;
        public String createTime;
        public String deviceName;
        public String deviceNumber;
        public long deviceType;
        public String electricQuantity;
        public String mac;
        public String semaphore;
        public String status;
    }

    private static class Code {
        final String code;
        final long expiresAt;

        Code(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private static class Token {
        final long memberId;
        final long expiresAt;

        Token(long memberId, long expiresAt) {
            this.memberId = memberId;
            this.expiresAt = expiresAt;
        }
    }

    public final Map<Long, Member> members = new LinkedHashMap<>();
    public final Map<Long, Device> devices = new LinkedHashMap<>();
    /** Device events of sleep reports, as the app sent them, each with its memberId. */
    public final List<JsonObject> deviceEvents = new ArrayList<>();
    /** Feedback messages, each with its memberId. */
    public final List<JsonObject> feedback = new ArrayList<>();

    private final Map<String, Code> codes = new HashMap<>();
    private volatile String lastCode;
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Map<Long, Object>> tables = new HashMap<>();
    private final List<BiConsumer<Long, Long>> mergeListeners = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long lastId;
    private long tokenLifetimeMs = DEFAULT_TOKEN_LIFETIME_MS;

    public long nextId() {
        return ++lastId;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** A table of another area's records, by id; made empty on first use. */
    @SuppressWarnings("unchecked")
    public <T> Map<Long, T> table(String name) {
        return (Map<Long, T>) (Map<Long, ?>) tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    // ---------------------------------------------------------------- members

    public Member memberByMobile(String mobile) {
        for (Member m : members.values()) {
            if (mobile != null && mobile.equals(m.memberMobile)) {
                return m;
            }
        }
        return null;
    }

    public Member memberByWechat(String openId) {
        for (Member m : members.values()) {
            if (openId != null && openId.equals(m.wechatOpenId)) {
                return m;
            }
        }
        return null;
    }

    public Member newMember() {
        Member m = new Member();
        m.id = nextId();
        m.createTime = now();
        members.put(m.id, m);
        return m;
    }

    /**
     * Removes member "from" after its data went to "to": its devices move, its tokens end, and
     * the merge listeners move what other areas keep.
     */
    public void mergeInto(Member from, Member to) {
        for (Device d : devices.values()) {
            if (d.memberId == from.id) {
                d.memberId = to.id;
            }
        }
        for (BiConsumer<Long, Long> listener : mergeListeners) {
            listener.accept(from.id, to.id);
        }
        endTokens(from);
        members.remove(from.id);
    }

    public void addMergeListener(BiConsumer<Long, Long> listener) {
        mergeListeners.add(listener);
    }

    // ---------------------------------------------------------------- SMS codes

    /** Makes a 6-digit code for (type, mobile), replacing an earlier one; the caller delivers it. */
    public String newCode(String type, String mobile) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(type + ":" + mobile, new Code(code, System.currentTimeMillis() + CODE_LIFETIME_MS));
        lastCode = code;
        return code;
    }

    /** The code made last, for any number (what the user reads on the phone that got it), else null. */
    public String lastCode() {
        return lastCode;
    }

    /** The code last made for (type, mobile) while it is still good, else null. */
    public String currentCode(String type, String mobile) {
        Code c = codes.get(type + ":" + mobile);
        return c == null || c.expiresAt < System.currentTimeMillis() ? null : c.code;
    }

    /** Checks a code; a used code is gone when consume is true. */
    public void checkCode(String type, String mobile, String code, boolean consume) throws ApiException {
        if (code == null || code.isEmpty()) {
            throw new ApiException("请输入验证码");
        }
        if (!code.equals(currentCode(type, mobile))) {
            throw new ApiException("验证码错误或已过期");
        }
        if (consume) {
            codes.remove(type + ":" + mobile);
        }
    }

    // ---------------------------------------------------------------- tokens

    public void setTokenLifetime(long millis) {
        tokenLifetimeMs = millis;
    }

    /** A new token for the member: {"accessToken":..,"expiredAt": epoch ms}. */
    public JsonObject issueToken(Member member) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long expiresAt = System.currentTimeMillis() + tokenLifetimeMs;
        tokens.put(token, new Token(member.id, expiresAt));
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", token);
        data.addProperty("expiredAt", expiresAt);
        return data;
    }

    public Member memberOfToken(String token) {
        Token t = token == null ? null : tokens.get(token);
        if (t == null) {
            return null;
        }
        if (t.expiresAt < System.currentTimeMillis()) {
            tokens.remove(token);
            return null;
        }
        return members.get(t.memberId);
    }

    public void endTokens(Member member) {
        tokens.values().removeIf(t -> t.memberId == member.id);
    }
}
