/*
 * Result codes and messages the SDK reports; they start at 10000, above every HTTP status, so one
 * int code can carry either kind.
 */
package com.cyraria.nbiot.enumation;

/**
 * sdk结果码,与http状态码不重叠
 */
public enum CommandResultEnum {
    /**
     * The codes run 10000 to 10002, so a failure code of 403 must be an HTTP status, never one of
     * these.
     */
    RESULT_SDK_INIT_SUCCESS(10000, "SDK init success"),
    RESULT_PERMISSION_VERIFY_FAILED(10001, "Permission verify failed"),
    RESULT_UNKNOWN_ERROR(10002, "Unknown error");

    public final int code;
    public final String msg;

    CommandResultEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
