/*
 * Binds an HTTP server to a free loopback port when constructed, so callers read the address from
 * url(). Each request bumps the requests counter, and a malformed body or a failed encryption gets
 * 400. stop() ends the server without delay.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the scope server on 127.0.0.1: a known operatorCode and bleSdkSecret get 200 and their scope with
 * the request's nonce, encrypted as EncryptionUtil decrypts it; any other pair gets 403.
 */
public class ScopeServer {
    private static final String PATH = "/api/v2/app/ble-sdk/query/scope";
    private static final byte[] KEY = "NBIotBleScope16K".getBytes(StandardCharsets.UTF_8);

    private final Map<String, String> secrets = new HashMap<>();
    private final Map<String, JSONArray> scopes = new HashMap<>();
    private final HttpServer server;
    public volatile int requests;

    public ScopeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, exchange -> {
            requests++;
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String operatorCode = request.getString("operatorCode");
                if (!request.getString("bleSdkSecret").equals(secrets.get(operatorCode))) {
                    exchange.sendResponseHeaders(HttpURLConnection.HTTP_FORBIDDEN, -1);
                    return;
                }
                JSONObject data = new JSONObject().put("scope", scopes.get(operatorCode)).put("nonce", request.getInt("nonce"));
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
                byte[] body = Base64.getEncoder().encode(cipher.doFinal(
                        new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8)));
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
                exchange.getResponseBody().write(body);
            } catch (Exception e) {
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_BAD_REQUEST, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public void addOperator(String operatorCode, String secret, int... scope) throws Exception {
        secrets.put(operatorCode, secret);
        scopes.put(operatorCode, new JSONArray(scope));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }
}
