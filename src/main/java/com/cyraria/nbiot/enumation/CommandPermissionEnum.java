/*
 * Names the SDK command permissions as fixed integer codes; getCode() and the public code field
 * give the same value.
 */
package com.cyraria.nbiot.enumation;

/**
 * sdk指令权限,code为权限服务器scope中的权限码
 */
public enum CommandPermissionEnum {
    PERMISSION_OPEN_LOCK(1),
    PERMISSION_READ_RECORD(2);

    public final int code;

    CommandPermissionEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
