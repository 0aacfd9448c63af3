/*
 * Callback for a permission query: either a list of granted codes, or a failure code with its
 * message.
 */
package com.cyraria.nbiot.interfaces;

import java.util.List;

/**
 * 权限查询结果回调
 */
public interface HttpRequestListener {
    void requestSuccess(List<Integer> permissionList);

    void requestFail(int code, String msg);
}
