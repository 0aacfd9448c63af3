/*
 * Provides a process-wide entry point that fetches the SDK's allowed command codes at startup and
 * answers permission checks from them. init validates its arguments and starts a background
 * ScopeQueryTask whose listener copies the returned codes into permissionList. The copy and
 * hasPermission both lock on the singleton, so a check never sees a half-replaced list. Until a
 * request succeeds, every check returns false.
 */
package com.cyraria.nbiot;

import sdk.ble.core.log.SdkLogger;
import sdk.ble.core.log.SdkLoggerImpl;

import android.text.TextUtils;

import app.scope.query.ScopeQueryTask;

import com.cyraria.nbiot.enumation.CommandPermissionEnum;
import com.cyraria.nbiot.enumation.CommandResultEnum;
import com.cyraria.nbiot.interfaces.HttpRequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * sdk启动引导文件
 */
public class NBIotBle {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile NBIotBle instance;
    /**
     * Written by the network thread and read by callers, always while holding this instance's
     * monitor.
     */
    public final List<Integer> permissionList = new ArrayList<>();
    public final SdkLogger logger = SdkLoggerImpl.getInstance();

    public static NBIotBle getInstance() {
        if (instance == null) {
            synchronized (NBIotBle.class) {
                if (instance == null) {
                    instance = new NBIotBle();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param secretKey    密钥
     * @param operatorCode 运营商id
     */
    public void init(String secretKey, String operatorCode, boolean shouldLog) {
        // Logging is set first so that the argument errors below follow the flag.
        logger.setEnabled(shouldLog);
        // An empty or null argument only logs an error, and no request is made.
        if (TextUtils.isEmpty(secretKey)) {
            logger.error("NBBleSDK::", "secretKey can't be empty");
            return;
        }

        if (TextUtils.isEmpty(operatorCode)) {
            logger.error("NBBleSDK::", "operatorCode can't be empty");
            return;
        }

        HttpRequestListener listener = new HttpRequestListener() {
            @Override
            public void requestSuccess(List<Integer> permissionList) {
                // A null or empty result leaves any previously granted codes in place instead of
                // clearing them.
                if (permissionList != null && permissionList.size() > 0) {
                    synchronized (NBIotBle.this) {
                        NBIotBle.this.permissionList.clear();
                        NBIotBle.this.permissionList.addAll(permissionList);
                    }
                }
                logger.info("NBBleSDK::", "Code:" + CommandResultEnum.RESULT_SDK_INIT_SUCCESS.getCode() + "  Msg:" + CommandResultEnum.RESULT_SDK_INIT_SUCCESS.getMsg());
            }

            @Override
            public void requestFail(int code, String msg) {
                logger.error("NBBleSDK::", "Error Code:" + code + "  Error Msg:" + msg);
            }
        };
        //请求http查询权限
        new Thread(new ScopeQueryTask(operatorCode, secretKey, listener)).start();
    }

    /**
     * 判断sdk是否具有某功能的权限
     *
     * @param permission 权限
     * @return 是否具有某功能的权限
     */
    public synchronized boolean hasPermission(CommandPermissionEnum permission) {
        for (Integer code : permissionList) {
            // Linear scan that returns true at the first stored code equal to the permission's
            // code.
            if (code == permission.getCode()) {
                return true;
            }
        }
        return false;
    }
}
