package com.cyteria.net.bean;

/**
 * The envelope of every server answer: {"code":..,"msg":..,"data":..}. Code 200 is success,
 * code 1000 means the login token is no longer valid.
 */
public class ReturnData<T> {

    public static final int CODE_OK = 200;
    public static final int CODE_TOKEN_EXPIRED = 1000;

    private int code;
    private String msg;
    private T data;

    public boolean isOK() {
        return code == CODE_OK;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ReturnData{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
