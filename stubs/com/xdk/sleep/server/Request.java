/* Stand-in server (the app's backend is not available): one API request as the routes see it. */
package com.xdk.sleep.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class Request {
    public final String method;
    public final String path;
    /** For a prefix route: the part of the path after the prefix, e.g. the id of "/api/rlDevice/del/12". */
    public final String pathRest;
    public final Map<String, String> query;
    public final Map<String, String> headers;
    /** The JSON body; an empty body is an empty object. */
    public final JsonElement body;
    /** The body as sent (the multipart form of a file upload). */
    public final byte[] raw;
    private final Store store;

    Request(String method, String path, String pathRest, Map<String, String> query, Map<String, String> headers,
            JsonElement body, Store store, byte[] raw) {
        this.method = method;
        this.path = path;
        this.pathRest = pathRest;
        this.query = query;
        this.headers = headers;
        this.body = body;
        this.raw = raw;
        this.store = store;
    }

    public JsonObject json() throws ApiException {
        if (!body.isJsonObject()) {
            throw new ApiException("请求内容不是 JSON 对象");
        }
        return body.getAsJsonObject();
    }

    /** A text field of the body, null when absent or null. */
    public String string(String name) throws ApiException {
        JsonElement value = json().get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString().trim();
    }

    /** A number field of the body (a number or a numeric text), or def when absent. */
    public long number(String name, long def) throws ApiException {
        String value = string(name);
        if (value == null || value.isEmpty()) {
            return def;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new ApiException(name + " 不是数字");
        }
    }

    /** The signed-in member of the Authorization header ("Bearer TOKEN"), or code 1000. */
    public Store.Member member() throws ApiException {
        String auth = headers.get("authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        Store.Member member = store.memberOfToken(token);
        if (member == null) {
            throw new ApiException(ApiException.TOKEN_EXPIRED, "登录已过期，请重新登录");
        }
        return member;
    }
}
