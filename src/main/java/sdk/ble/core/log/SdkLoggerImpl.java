/*
 * Writes SDK log lines to android.util.Log through one shared instance, only while the enabled
 * flag is on.
 */
package sdk.ble.core.log;

import android.util.Log;

public class SdkLoggerImpl implements SdkLogger {
    public static volatile SdkLoggerImpl instance;
    /**
     * Starts false, so nothing is logged until setEnabled(true). volatile makes a change visible
     * to logging threads.
     */
    public volatile boolean enabled;

    /**
     * Double-checked locking: the synchronized block runs only while the instance is still null.
     */
    public static SdkLoggerImpl getInstance() {
        if (instance == null) {
            synchronized (SdkLoggerImpl.class) {
                if (instance == null) {
                    instance = new SdkLoggerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    @Override
    public void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
