/* Stand-in server (the app's backend is not available): an error answer, sent as {"code":code,"msg":msg,"data":null}. */
package com.xdk.sleep.server;

public class ApiException extends Exception {
    /** Any request that is not understood or not allowed. */
    public static final int BAD_REQUEST = 400;
    /** Missing, unknown or expired login token: the app logs out and asks for a new login. */
    public static final int TOKEN_EXPIRED = 1000;

    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public ApiException(String msg) {
        this(BAD_REQUEST, msg);
    }

    public int getCode() {
        return code;
    }
}
