/*
 * Fetches the list of permission codes granted to an operator from a remote endpoint and reports
 * it through a listener. run posts a JSON body with the operator code, secret and a random nonce,
 * then reads and decrypts the whole response and parses it as JSON. It accepts the data.scope
 * integers only when data.nonce echoes the sent nonce. Every result, including any exception, is
 * reported through the listener, and the connection is always disconnected in finally.
 */
package app.scope.query;

import sdk.ble.core.codec.MapEncoder;

import com.cyraria.nbiot.enumation.CommandResultEnum;
import com.cyraria.nbiot.interfaces.HttpRequestListener;
import com.cyraria.nbiot.util.EncryptionUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScopeQueryTask implements Runnable {
    public final String operatorCode;
    public final String secretKey;
    public final HttpRequestListener listener;

    public ScopeQueryTask(String operatorCode, String secretKey, HttpRequestListener listener) {
        this.operatorCode = operatorCode;
        this.secretKey = secretKey;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The endpoint can be overridden with the nbiot.scope.url system property; otherwise the
        // built-in default is used.
        String url = System.getProperty("nbiot.scope.url", "http://203.0.113.10:8081/api/v2/app/ble-sdk/query/scope");
        HttpURLConnection connection = null;
        try {
            Map<String, Object> requestMap = new HashMap<>();
            Random random = new Random();
            // nextInt(9999) yields 0 to 9998, and the response must echo it: if 4711 is sent, a
            // response nonce of 4711 is accepted, while 4712 is reported as a permission
            // verification failure.
            int nonce = random.nextInt(9999);
            requestMap.put("operatorCode", operatorCode);
            requestMap.put("bleSdkSecret", secretKey);
            requestMap.put("nonce", nonce);
            String jsonStr = MapEncoder.toJson(requestMap);
            byte[] bytes = jsonStr.getBytes();
            URL requestUrl = new URL(url);
            connection = (HttpURLConnection) requestUrl.openConnection();
            // A connect or read timeout after 5000 ms throws and ends in the catch as an unknown
            // error.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setInstanceFollowRedirects(true);
            connection.connect();
            DataOutputStream os = new DataOutputStream(connection.getOutputStream());
            os.write(bytes);
            os.flush();
            // The body is fully written and the stream closed before getResponseCode, which
            // completes the request and waits for the status.
            os.close();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {//正常返回
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n = 0;
                // Reads in 1024-byte chunks until read returns -1, so the entire body is buffered
                // before decryption.
                while (-1 != (n = inputStream.read(buffer))) {
                    output.write(buffer, 0, n);
                }
                inputStream.close();
                String decryptResult = EncryptionUtil.getInstance().decrypt(output.toString());
                JSONObject resultObject = new JSONObject(decryptResult);
                // A missing data, scope or nonce key, or a non-integer entry, makes org.json
                // throw, so it is reported as an unknown error rather than a partial list.
                JSONObject dataObject = resultObject.getJSONObject("data");
                JSONArray scopeJSONArray = dataObject.getJSONArray("scope");
                int responseNonce = dataObject.getInt("nonce");
                if (responseNonce == nonce) {
                    List<Integer> permissionList = new ArrayList<>();
                    for (int i = 0; i < scopeJSONArray.length(); i++) {
                        permissionList.add(scopeJSONArray.getInt(i));
                    }
                    // An empty scope array still counts as success and is delivered as an empty
                    // list.
                    listener.requestSuccess(permissionList);
                } else {
                    listener.requestFail(CommandResultEnum.RESULT_PERMISSION_VERIFY_FAILED.getCode(),
                            CommandResultEnum.RESULT_PERMISSION_VERIFY_FAILED.getMsg());
                }
            } else {
                // Non-200 statuses pass the HTTP code and message straight to the listener.
                listener.requestFail(connection.getResponseCode(), connection.getResponseMessage());
            }
        } catch (Exception ex) {
            listener.requestFail(CommandResultEnum.RESULT_UNKNOWN_ERROR.getCode(),
                    CommandResultEnum.RESULT_UNKNOWN_ERROR.getMsg());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
