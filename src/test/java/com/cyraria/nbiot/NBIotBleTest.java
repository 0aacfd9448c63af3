/*
 * Runs the SDK against a local scope server under Robolectric, so ShadowLog captures Android log
 * calls. It checks that init logs each missing field and sends a query only when both are set. It
 * also checks that a query task reports an HTTP refusal and an unreachable server through
 * requestFail.
 */
package com.cyraria.nbiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.scope.query.ScopeQueryTask;

import com.cyraria.nbiot.enumation.CommandPermissionEnum;
import com.cyraria.nbiot.enumation.CommandResultEnum;
import com.cyraria.nbiot.interfaces.HttpRequestListener;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.ScopeServer;

@RunWith(RobolectricTestRunner.class)
public class NBIotBleTest {
    private static final String TAG = "NBBleSDK::";
    private ScopeServer server;

    @Before
    public void setUp() throws Exception {
        server = new ScopeServer();
        server.addOperator("OP1", "secret1", CommandPermissionEnum.PERMISSION_OPEN_LOCK.getCode());
        // Points the scope query at the local server's random port before any test runs.
        System.setProperty("nbiot.scope.url", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initLoadsPermissionsOnlyWithBothFields() throws Exception {
        NBIotBle sdk = NBIotBle.getInstance();
        // With the third argument false, the test expects no log under TAG, even though secretKey
        // is empty.
        sdk.init("", "OP1", false);
        assertTrue(ShadowLog.getLogsForTag(TAG).isEmpty());
        sdk.init("", "OP1", true);
        sdk.init("secret1", "", true);
        sdk.init("secret1", "OP1", true);
        List<ShadowLog.LogItem> logs;
        // The success line may come after init returns, so this polls every 50 ms, up to 200 times
        // (about 10 s), for three entries.
        for (int i = 0; (logs = ShadowLog.getLogsForTag(TAG)).size() < 3 && i < 200; i++) {
            Thread.sleep(50);
        }
        assertEquals("secretKey can't be empty", logs.get(0).msg);
        assertEquals("operatorCode can't be empty", logs.get(1).msg);
        assertEquals("Code:10000  Msg:SDK init success", logs.get(2).msg);
        // Only the call with both fields reached the server. The two calls with an empty field
        // sent nothing.
        assertEquals(1, server.requests);
        // OP1 was registered with code 1 alone, so open-lock is granted and read-record (code 2)
        // is not.
        assertTrue(sdk.hasPermission(CommandPermissionEnum.PERMISSION_OPEN_LOCK));
        assertFalse(sdk.hasPermission(CommandPermissionEnum.PERMISSION_READ_RECORD));
    }

    @Test
    public void scopeQueryReportsFailures() {
        final String[] result = new String[1];
        HttpRequestListener listener = new HttpRequestListener() {
            @Override
            public void requestSuccess(List<Integer> permissionList) {
                result[0] = "success";
            }

            @Override
            public void requestFail(int code, String msg) {
                result[0] = code + " " + msg;
            }
        };
        // run() is called directly on this thread, so result[0] is set when it returns. A wrong
        // secret draws the server's 403.
        new ScopeQueryTask("OP1", "wrong", listener).run();
        assertTrue(result[0].startsWith("403 "));
        server.stop();
        // With the server stopped the connection fails. The expected result is "10002 Unknown
        // error", not an HTTP status.
        new ScopeQueryTask("OP1", "secret1", listener).run();
        assertEquals(CommandResultEnum.RESULT_UNKNOWN_ERROR.getCode() + " "
                + CommandResultEnum.RESULT_UNKNOWN_ERROR.getMsg(), result[0]);
    }
}
