/* Stand-in server (the app's backend is not available): sign-in and account paths of AccountApi; SMS codes are printed to the log instead of sent. */
package com.xdk.sleep.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Passwords arrive as typed at register, reset, update and set, and as md5(md5(pw) + "rl") at
 * login; the member keeps the latter form. The WeChat and carrier gateways cannot be reached:
 * a WeChat code stands for the WeChat user itself, and a one-key token is "gateway:NUMBER" as the
 * carrier SDK stand-in makes it. The profile's report counters come from the ReportCounter that a
 * report area sets (setReportCounter); without one a member has no reports.
 */
public class AccountArea implements ApiArea {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final List<String> CODE_TYPES = Arrays.asList("LOGIN", "REGISTER", "RESET");
    private static final String GATEWAY_PREFIX = "gateway:";

    /** The report numbers of a member for the profile: kind is "NAP", "NIGHT" or "MEDITATION". */
    public interface ReportCounter {
        /** {"total":n,"duration":"seconds","startDate":"yyyy-MM-dd HH:mm:ss" or ""}. */
        JsonObject count(Store store, long memberId, String kind);
    }

    private ReportCounter reportCounter = (store, memberId, kind) -> {
        JsonObject none = new JsonObject();
        none.addProperty("total", 0);
        none.addProperty("duration", "0");
        none.addProperty("startDate", "");
        return none;
    };

    public void setReportCounter(ReportCounter counter) {
        reportCounter = counter;
    }

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.getStore();
        server.post("/api/rlMember/checkMobile", this::checkMobile);
        server.post("/api/rlMember/sendCode", this::sendCode);
        server.post("/api/rlMember/login", this::login);
        server.post("/api/rlMember/wechatLogin", this::wechatLogin);
        server.post("/api/rlMember/oneKeyLogin", this::oneKeyLogin);
        server.post("/api/rlMember/register", this::register);
        server.post("/api/rlMember/resetPassword", this::resetPassword);
        server.post("/api/rlMember/updatePassword", this::updatePassword);
        server.post("/api/rlMember/setPassword", this::setPassword);
        server.post("/api/rlMember/info", r -> profile(r.member()));
        server.post("/api/rlMember/update", this::update);
        server.post("/api/rlMember/verifyBindPhone", this::verifyBindPhone);
        server.post("/api/rlMember/bindPhone", this::bindPhone);
        server.post("/api/rlMember/bindWechat", this::bindWechat);
        server.post("/api/rlFeedback/add", this::addFeedback);
    }

    // ---------------------------------------------------------------- before login

    private Object checkMobile(Request r) throws ApiException {
        return store.memberByMobile(phone(r, "memberMobile")) != null;
    }

    private Object sendCode(Request r) throws ApiException {
        String type = r.string("type");
        String mobile = phone(r, "memberMobile");
        if (!CODE_TYPES.contains(type)) {
            throw new ApiException("验证码类型错误");
        }
        boolean registered = store.memberByMobile(mobile) != null;
        if ("REGISTER".equals(type) && registered) {
            throw new ApiException("该手机已注册");
        }
        if ("RESET".equals(type) && !registered) {
            throw new ApiException("该手机未注册");
        }
        String code = store.newCode(type, mobile);
        StubServer.log("[sms] " + type + " code for " + mobile + ": " + code);
        return null;
    }

    private Object login(Request r) throws ApiException {
        String mobile = phone(r, "memberMobile");
        Store.Member member = store.memberByMobile(mobile);
        if (member == null) {
            throw new ApiException("该手机未注册");
        }
        String code = r.string("verifyCode");
        String password = r.string("memberPassword");
        if (code != null && !code.isEmpty()) {
            store.checkCode("LOGIN", mobile, code, true);
        } else if (password != null && !password.isEmpty()) {
            if (member.passwordHash == null) {
                throw new ApiException("尚未设置密码，请使用验证码登录");
            }
            if (!member.passwordHash.equals(password)) {
                throw new ApiException("手机号或密码错误");
            }
        } else {
            throw new ApiException("请输入密码或验证码");
        }
        return store.issueToken(member);
    }

    private Object wechatLogin(Request r) throws ApiException {
        String openId = wechatUser(r.string("code"));
        Store.Member member = store.memberByWechat(openId);
        if (member == null) {
            member = store.newMember();
            member.wechatOpenId = openId;
            member.wechatName = wechatName(openId);
            member.memberName = member.wechatName;
        }
        return store.issueToken(member);
    }

    private Object oneKeyLogin(Request r) throws ApiException {
        String token = r.string("token");
        String mobile = token != null && token.startsWith(GATEWAY_PREFIX) ? token.substring(GATEWAY_PREFIX.length()) : null;
        if (mobile == null || !PHONE.matcher(mobile).matches()) {
            throw new ApiException("一键登录凭证无效");
        }
        Store.Member member = store.memberByMobile(mobile);
        if (member == null) {
            member = store.newMember();
            member.memberMobile = mobile;
        }
        JsonObject data = store.issueToken(member);
        data.addProperty("isSetupPassword", member.passwordHash != null ? "Y" : "N");
        return data;
    }

    private Object register(Request r) throws ApiException {
        String mobile = phone(r, "memberMobile");
        String password = password(r);
        if (store.memberByMobile(mobile) != null) {
            throw new ApiException("该手机已注册");
        }
        store.checkCode("REGISTER", mobile, r.string("verifyCode"), true);
        Store.Member member = store.newMember();
        member.memberMobile = mobile;
        member.passwordHash = loginForm(password);
        return null;
    }

    private Object resetPassword(Request r) throws ApiException {
        String mobile = phone(r, "memberMobile");
        String password = password(r);
        Store.Member member = store.memberByMobile(mobile);
        if (member == null) {
            throw new ApiException("该手机未注册");
        }
        store.checkCode("RESET", mobile, r.string("verifyCode"), true);
        member.passwordHash = loginForm(password);
        return null;
    }

    // ---------------------------------------------------------------- signed in

    private Object updatePassword(Request r) throws ApiException {
        Store.Member member = r.member();
        String mobile = phone(r, "memberMobile");
        if (!mobile.equals(member.memberMobile)) {
            throw new ApiException("手机号与当前账号不符");
        }
        String password = password(r);
        store.checkCode("RESET", mobile, r.string("verifyCode"), true);
        member.passwordHash = loginForm(password);
        return null;
    }

    private Object setPassword(Request r) throws ApiException {
        Store.Member member = r.member();
        member.passwordHash = loginForm(password(r));
        return null;
    }

    private Object update(Request r) throws ApiException {
        Store.Member member = r.member();
        String name = r.string("memberName");
        String gender = r.string("memberGender");
        String birthday = r.string("memberBirthday");
        if (name != null && name.isEmpty()) {
            throw new ApiException("昵称不能为空");
        }
        if (gender != null && !gender.equals("M") && !gender.equals("F")) {
            throw new ApiException("性别只能是 M 或 F");
        }
        Integer age = null;
        if (birthday != null && !birthday.isEmpty()) {
            try {
                LocalDate date = LocalDate.parse(birthday);
                if (date.isAfter(LocalDate.now())) {
                    throw new ApiException("生日不能晚于今天");
                }
                age = Period.between(date, LocalDate.now()).getYears();
            } catch (DateTimeParseException e) {
                throw new ApiException("生日格式应为 yyyy-MM-dd");
            }
        }
        if (name != null) {
            member.memberName = name;
        }
        if (gender != null) {
            member.memberGender = gender;
        }
        if (age != null) {
            member.memberBirthday = birthday;
            member.memberAge = age;
        } else if (r.json().has("memberAge")) {
            member.memberAge = (int) r.number("memberAge", member.memberAge);
        }
        return profile(member);
    }

    private Object verifyBindPhone(Request r) throws ApiException {
        Store.Member member = r.member();
        String mobile = phone(r, "mobile");
        if (mobile.equals(member.memberMobile)) {
            throw new ApiException("已绑定该手机号");
        }
        store.checkCode("LOGIN", mobile, r.string("verifyCode"), false);
        return null;
    }

    /**
     * Gives the signed-in member the phone number. When another account already has it, the two
     * become one: type 0 keeps the account of the phone number, type 1 the signed-in one.
     */
    private Object bindPhone(Request r) throws ApiException {
        Store.Member member = r.member();
        String mobile = phone(r, "mobile");
        long type = r.number("type", 0);
        if (mobile.equals(member.memberMobile)) {
            throw new ApiException("已绑定该手机号");
        }
        store.checkCode("LOGIN", mobile, r.string("verifyCode"), true);
        Store.Member owner = store.memberByMobile(mobile);
        Store.Member kept = member;
        if (owner == null) {
            member.memberMobile = mobile;
        } else if (type == 0) {
            takeWechat(owner, member);
            store.mergeInto(member, owner);
            kept = owner;
        } else {
            member.memberMobile = owner.memberMobile;
            member.passwordHash = owner.passwordHash;
            store.mergeInto(owner, member);
        }
        return store.issueToken(kept);
    }

    /**
     * Gives the signed-in member the WeChat user of wechatCode. When another account already has
     * it: type 0 keeps the account of the phone number (the signed-in one), type 1 the WeChat one.
     */
    private Object bindWechat(Request r) throws ApiException {
        Store.Member member = r.member();
        String openId = wechatUser(r.string("wechatCode"));
        long type = r.number("type", 0);
        if (openId.equals(member.wechatOpenId)) {
            throw new ApiException("已绑定该微信");
        }
        Store.Member owner = store.memberByWechat(openId);
        Store.Member kept = member;
        if (owner == null) {
            member.wechatOpenId = openId;
            member.wechatName = wechatName(openId);
        } else if (type == 0) {
            takeWechat(member, owner);
            store.mergeInto(owner, member);
        } else {
            owner.memberMobile = member.memberMobile;
            owner.passwordHash = member.passwordHash;
            store.mergeInto(member, owner);
            kept = owner;
        }
        return store.issueToken(kept);
    }

    private Object addFeedback(Request r) throws ApiException {
        Store.Member member = r.member();
        String text = r.string("text");
        if (text == null || text.isEmpty()) {
            throw new ApiException("反馈内容不能为空");
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", store.nextId());
        item.addProperty("memberId", member.id);
        item.addProperty("text", text);
        item.addProperty("contact", r.string("contact"));
        JsonElement paths = r.json().get("pathList");
        item.add("pathList", paths != null && paths.isJsonArray() ? paths : new JsonArray());
        item.addProperty("createTime", Store.now());
        store.feedback.add(item);
        StubServer.log("[feedback] member " + member.id + ": " + text);
        return item.get("id");
    }

    // ---------------------------------------------------------------- helpers

    /** The NewUserBean of the app. */
    private JsonObject profile(Store.Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("createTime", m.createTime);
        o.addProperty("memberMobile", m.memberMobile);
        o.addProperty("memberName", m.memberName);
        o.addProperty("memberGender", m.memberGender);
        o.addProperty("memberBirthday", m.memberBirthday);
        o.addProperty("memberAge", m.memberAge);
        o.addProperty("memberUrl", m.memberUrl);
        o.addProperty("wechatName", m.wechatName);
        o.add("nap", reportCounter.count(store, m.id, "NAP"));
        o.add("night", reportCounter.count(store, m.id, "NIGHT"));
        o.add("meditation", reportCounter.count(store, m.id, "MEDITATION"));
        return o;
    }

    /** The WeChat identity of the source goes to the target. */
    private static void takeWechat(Store.Member target, Store.Member source) {
        if (source.wechatOpenId != null) {
            target.wechatOpenId = source.wechatOpenId;
            target.wechatName = source.wechatName;
            source.wechatOpenId = null;
            source.wechatName = null;
        }
    }

    private static String phone(Request r, String field) throws ApiException {
        String mobile = r.string(field);
        if (mobile == null || !PHONE.matcher(mobile).matches()) {
            throw new ApiException("请输入正确的手机号码");
        }
        return mobile;
    }

    private static String password(Request r) throws ApiException {
        String password = r.string("memberPassword");
        if (password == null || password.length() < 8 || password.length() > 20) {
            throw new ApiException("密码长度为8-20位");
        }
        return password;
    }

    /** Stand-in for the WeChat code exchange: the code names the WeChat user. */
    private static String wechatUser(String code) throws ApiException {
        if (code == null || code.isEmpty()) {
            throw new ApiException("微信授权码为空");
        }
        return code;
    }

    private static String wechatName(String openId) {
        return "微信用户" + (openId.length() > 4 ? openId.substring(openId.length() - 4) : openId);
    }

    /** md5(md5(password) + "rl"), as the app sends it at password login. */
    static String loginForm(String password) {
        return md5(md5(password) + "rl");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
