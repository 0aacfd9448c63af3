/*
 * Tag-and-message logging with an on/off switch set by setEnabled.
 */
package sdk.ble.core.log;

public interface SdkLogger {
    void setEnabled(boolean enabled);

    void info(String tag, String msg);

    void error(String tag, String msg);
}
