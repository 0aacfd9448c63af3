package sdk.ble.core.log;

public interface SdkLogger {
}
