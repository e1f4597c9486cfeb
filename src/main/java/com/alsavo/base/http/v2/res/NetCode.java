/*
 * Result code and message passed to ObjectRCB.onError; the code is -1 for local failures.
 */
package com.alsavo.base.http.v2.res;

/**
 * 请求结果码与提示
 */
public class NetCode {
    public int code;
    public String msg;

    public NetCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
